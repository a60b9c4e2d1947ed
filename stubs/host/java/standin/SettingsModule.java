/*
 * Holds three fixed values in memory and answers both the remote export/import broadcasts and the
 * controller backup broadcasts from that one map, so an import in either flow changes what the
 * next export reports; nothing outlives the object.
 */
package standin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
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

    // ---- the remote export and import ----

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
            add(getResultExtras(true), "mIdList", MODULE_ID);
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

    // ---- the controller settings backup and restore ----

    private static final String CTL = "jp.co.velralio.advop.impexpservice.controllerneed.";
    /** The module's id in the controller backup; its items have ids 1000, 1001, ... in the order of values. */
    public static final String CTL_ID = "settings_module";

    private void registerController(Context context) {
        register(context, CTL + "EXPORT_PRE_COMFIRM", CTL + "EXPORT_COMFIRM", CTL + "IMPORT_PRE_COMFIRM",
                CTL + "IMPORT_ITEM", CTL + "NOTIFY_END");
    }

    private void controller(Context context, Intent intent) {
        String action = intent.getAction().substring(CTL.length());
        try {
            switch (action) {
                case "EXPORT_PRE_COMFIRM":
                case "IMPORT_PRE_COMFIRM":
                    Bundle result = getResultExtras(true);
                    add(result, "mIdList", CTL_ID);
                    add(result, "canExport", 1);
                    if (action.startsWith("EXPORT")) add(result, "totalNum", values.size());
                    say(action.toLowerCase() + ": can, " + values.size() + " items");
                    break;
                case "EXPORT_COMFIRM":
                    result = getResultExtras(true);
                    add(result, "mIdList", CTL_ID);
                    add(result, "totalNum", values.size());
                    // The time limit is the fixed value 10, whatever the size of the export.
                    add(result, "limitSeconds", 10);
                    List<String> items = new ArrayList<>(), log = new ArrayList<>();
                    int id = 1000;
                    for (Map.Entry<String, String> e : values.entrySet()) {
                        items.add(id + ",0,0,0," + e.getKey() + "," + e.getValue());
                        log.add(id++ + ",0," + e.getKey());
                    }
                    context.sendBroadcast(new Intent(CTL + "EXPORT_ITEM").putExtra("mId", CTL_ID)
                            .putExtra("filePath", write("export", items)).putExtra("resultFilePath", write("exportlog", log)));
                    say("exported " + values);
                    break;
                case "IMPORT_ITEM":
                    List<String> done = new ArrayList<>();
                    for (String line : Files.readAllLines(Paths.get(intent.getStringExtra("filePath")))) {
                        String[] f = line.replace("\"", "").split(",", 6);
                        if (f.length == 6 && values.containsKey(f[4])) {
                            values.put(f[4], f[5]);
                            done.add(f[0] + ",0," + f[4]);
                        }
                    }
                    context.sendBroadcast(new Intent(CTL + "IMPORT_ITEM_RES").putExtra("mIdList", CTL_ID)
                            .putExtra("totalNum", done.size()).putExtra("limitSeconds", 10));
                    context.sendBroadcast(new Intent(CTL + "IMPORT_RETURN").putExtra("mId", CTL_ID)
                            .putExtra("resultFilePath", write("importlog", done)).putExtra("successCount", done.size()));
                    say("imported " + values);
                    break;
                default:
                    // NOTIFY_END only logs; the stub keeps no session state to close.
                    say("end of " + (intent.getIntExtra("actionKind", 0) == 1 ? "import" : "export"));
            }
        } catch (IOException e) {
            say(action + " failed: " + e);
        }
    }

    private static <T extends java.io.Serializable> void add(Bundle bundle, String key, T value) {
        @SuppressWarnings("unchecked")
        ArrayList<T> list = (ArrayList<T>) bundle.getSerializable(key);
        list = list == null ? new ArrayList<>() : list;
        list.add(value);
        bundle.putSerializable(key, list);
    }

    private static String write(String name, List<String> lines) throws IOException {
        // The export and log files go to the JVM's temp folder and are never deleted here.
        Path file = Files.createTempFile("module-" + name, ".csv");
        Files.write(file, lines);
        return file.toString();
    }
}
