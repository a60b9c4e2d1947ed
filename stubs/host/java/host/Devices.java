package host;

import android.content.Context;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.robolectric.shadows.ShadowEnvironment;

import standin.Auth;
import standin.CatsServer;
import standin.Installer;
import standin.Launcher;
import standin.Monitor;
import standin.RemoteServer;
import standin.Settings;
import standin.SettingsModule;
import standin.WebApiServer;

/** The device's other apps and services, as stand-ins on this machine. */
public final class Devices {
    public final Auth auth;
    public final Monitor monitor;
    public final Settings settings;
    public final Launcher launcher;
    public final SettingsModule module;
    public final CatsServer cats;
    public final WebApiServer webapi;
    public final Installer installer;
    public final RemoteServer server;

    private Devices(Context context) throws Exception {
        auth = new Auth(context);
        monitor = new Monitor(context);
        settings = new Settings(context);
        launcher = new Launcher(context);
        module = new SettingsModule(context);
        cats = CatsServer.start();
        webapi = WebApiServer.start();
        installer = new Installer(context);
        server = new RemoteServer(context);
        // Setting sdcard: a folder kept as the device's SD card from one run to the next.
        if (System.getProperty("sdcard") != null) {
            Path sdcard = Files.createDirectories(Paths.get(System.getProperty("sdcard")).toAbsolutePath());
            ShadowEnvironment.setExternalStorageDirectory(sdcard);
        }
    }

    public static Devices start(Context context) throws Exception {
        return new Devices(context);
    }

    public void stop() {
        cats.stop();
        webapi.stop();
    }
}
