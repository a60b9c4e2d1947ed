package host;

import android.content.Context;

import standin.Auth;
import standin.CatsServer;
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
    public final RemoteServer server;

    private Devices(Context context) throws Exception {
        auth = new Auth(context);
        monitor = new Monitor(context);
        settings = new Settings(context);
        launcher = new Launcher(context);
        module = new SettingsModule(context);
        cats = CatsServer.start();
        webapi = WebApiServer.start();
        server = new RemoteServer(context);
    }

    public static Devices start(Context context) throws Exception {
        return new Devices(context);
    }

    public void stop() {
        cats.stop();
        webapi.stop();
    }
}
