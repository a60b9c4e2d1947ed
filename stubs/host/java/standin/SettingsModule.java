package standin;

import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in of one of the device's settings modules: it exports a few values of its own and
 * applies and reports the values an import hands it, both for the remote export/import
 * (impexpservice) and for the controller settings backup (impexpservice.controllerneed).
 */
public class SettingsModule extends Device {
    /** The module's own values, by item name. */
    public final Map<String, String> values = new LinkedHashMap<>();

    public SettingsModule(Context context) {
        super("module");
        values.put("volume", "3");
        values.put("brightness", "5");
        values.put("language", "en");
        registerImpexp(context);
        registerController(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().contains(".controllerneed.")) {
            controller(context, intent);
        } else {
            impexp(context, intent);
        }
    }

    // ---- the remote export and import (jobs 11 and 12) ----

    private void registerImpexp(Context context) {
    }

    private void impexp(Context context, Intent intent) {
    }

    // ---- the controller settings backup and restore (job 18) ----

    private void registerController(Context context) {
    }

    private void controller(Context context, Intent intent) {
    }
}
