package standin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/** Base of the stand-ins of the device's other apps: a receiver for their actions that says what it was asked. */
public abstract class Device extends BroadcastReceiver {
    private final String name;

    protected Device(String name) {
        this.name = name;
    }

    public void register(Context context, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        context.registerReceiver(this, filter);
    }

    protected void say(String what) {
        System.out.println("[" + name + "] " + what);
    }
}
