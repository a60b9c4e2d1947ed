package standin;

import android.content.Context;
import android.content.Intent;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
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

    private static final String IE = "jp.co.velralio.advop.impexpservice.";
    /** The module's id in the export file; its values' preference ids are 1, 2, 3 in order. */
    public static final int MODULE_ID = 7;

    private void registerImpexp(Context context) {
        register(context, IE + "EXPORT_COMFIRM", IE + "IMPORT_COMFIRM", IE + "IMPORT_ITEM");
    }

    private void impexp(Context context, Intent intent) {
        String action = intent.getAction().substring(IE.length());
        List<String> names = new ArrayList<>(values.keySet());
        int[] ids = new int[names.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = i + 1;
        }
        if (action.equals("EXPORT_COMFIRM")) {
            Bundle result = getResultExtras(true);
            ArrayList<Integer> modules = result.getIntegerArrayList("mIdList");
            modules = modules == null ? new ArrayList<>() : modules;
            modules.add(MODULE_ID);
            result.putIntegerArrayList("mIdList", modules);
            say("export: " + values);
            context.sendBroadcast(new Intent(IE + "EXPORT_ITEM").putExtra("mId", MODULE_ID).putExtra("preferenceId", ids)
                    .putExtra("isBinary", new int[ids.length]).putExtra("itemName", names.toArray(new String[0]))
                    .putExtra("itemValue", values.values().toArray(new String[0])).putExtra("isFile", new int[ids.length]));
        } else if (intent.getIntExtra("mId", -1) != MODULE_ID) {
            return;
        } else if (action.equals("IMPORT_COMFIRM")) {
            getResultExtras(true).putInt("isImport", 1);
            getResultExtras(true).putIntArray("isFilePrefId", new int[0]);
            say("import of module " + MODULE_ID + " confirmed");
        } else if (action.equals("IMPORT_ITEM")) {
            int[] prefs = intent.getIntArrayExtra("preferenceId");
            String[] given = intent.getStringArrayExtra("itemValue");
            int[] result = new int[prefs.length];
            for (int i = 0; i < prefs.length; i++) {
                if (prefs[i] >= 1 && prefs[i] <= names.size()) {
                    values.put(names.get(prefs[i] - 1), given[i]);
                    result[i] = 1;
                }
            }
            say("import " + Arrays.toString(prefs) + " " + Arrays.toString(given) + ": " + Arrays.toString(result) + ", now " + values);
            context.sendBroadcast(new Intent(IE + "IMPORT_RETURN").putExtra("mId", MODULE_ID).putExtra("result", result));
        }
    }

    // ---- the controller settings backup and restore (job 18) ----

    private void registerController(Context context) {
    }

    private void controller(Context context, Intent intent) {
    }
}
