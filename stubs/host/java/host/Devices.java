package host;

import android.content.Context;

import standin.Auth;
import standin.Monitor;
import standin.Settings;

/** The device's other apps and services, as stand-ins on this machine. */
public final class Devices {
    public final Auth auth;
    public final Monitor monitor;
    public final Settings settings;

    private Devices(Context context) {
        auth = new Auth(context);
        monitor = new Monitor(context);
        settings = new Settings(context);
    }

    public static Devices start(Context context) {
        return new Devices(context);
    }

    public void stop() {
    }
}
