package standin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import jp.co.velralio.advop.remotecontrolservice.app.RemoteControlServiceApplication;

/** Base of the stand-ins of the device's other apps: a receiver for their actions that says what it was asked. */
public abstract class Device extends BroadcastReceiver {
    /** The permission the device's apps hold to exchange logins and results with the app. */
    protected static final String PERMISSION = RemoteControlServiceApplication.PERMISSION_DEVICE_BROADCAST;
    private final String name;

    protected Device(String name) {
        this.name = name;
    }

    public void register(Context context, String... actions) {
        registerPermitted(context, null, actions);
    }

    /** Registers for actions that only a holder of the permission may send (null: anyone). */
    public void registerPermitted(Context context, String permission, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        context.registerReceiver(this, filter, permission, null);
    }

    protected void say(String what) {
        System.out.println("[" + name + "] " + what);
    }
}
