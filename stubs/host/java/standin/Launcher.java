package standin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in of the device's launcher: its functions, function keys, priority function, home-key
 * function and home-screen icons, the lists of them it writes to its own files, and the changes
 * it is asked for. Settings: launcher.icons (free icon places, default 4), launcher.modes (the
 * home-key list modes it knows, default normal,simple).
 */
public class Launcher extends Device {
    private static final String PREFIX = "com.android.launcher.action.";
    private static final File FILES = new File("/data/data/com.android.launcher/files");

    public final List<String> functions = new ArrayList<>(Arrays.asList("copy", "scan", "fax", "print", "box"));
    /** Function key id to {function id, label}. */
    public final Map<Integer, String[]> keys = new TreeMap<>();
    public boolean keysAvailable = true;
    public String priority = "copy";
    public String homeKey = "copy";
    public final List<String> icons = new ArrayList<>();
    public int iconPlaces = Integer.getInteger("launcher.icons", 4);
    public final List<String> modes = Arrays.asList(System.getProperty("launcher.modes", "normal,simple").split(","));

    public Launcher(Context context) {
        super("launcher");
        keys.put(1, new String[] {"copy", "Copy"});
        keys.put(2, new String[] {"scan", "Scan"});
        keys.put(3, new String[] {"fax", "Fax"});
        register(context, PREFIX + "GET_FUNCTION_APP_LIST", PREFIX + "GET_PRIORITY_APP_LIST",
                PREFIX + "GET_HOME_KEY_APP_LIST", PREFIX + "GET_HOME_SCREEN_ICON_APP_LIST",
                PREFIX + "SET_FUNCTION_KEY", PREFIX + "SET_FUNCTION_KEY_AVAILABLE", PREFIX + "SET_PRIORITY_APP",
                PREFIX + "SET_HOME_KEY_APP", PREFIX + "INSTALL_APPLICATION_ICON");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction().substring(PREFIX.length());
        String client = intent.getStringExtra("client_name");
        Bundle result = getResultExtras(true);
        switch (action) {
            case "GET_FUNCTION_APP_LIST":
                StringBuilder list = new StringBuilder("available," + keysAvailable + "\n");
                keys.forEach((id, key) -> list.append("key,").append(id).append(',').append(key[0]).append(',').append(key[1]).append('\n'));
                functions.forEach(f -> list.append("function,").append(f).append('\n'));
                String path = write("function_key_list.csv", list);
                say("function keys and apps asked by " + client + ": " + path);
                context.sendBroadcast(new Intent(PREFIX + "FUNCTION_APP_LIST").putExtra("client_name", client)
                        .putExtra("result", path != null).putExtra("filepath", path));
                break;
            case "GET_PRIORITY_APP_LIST":
            case "GET_HOME_KEY_APP_LIST":
            case "GET_HOME_SCREEN_ICON_APP_LIST":
                StringBuilder apps = new StringBuilder();
                String current = action.contains("PRIORITY") ? priority : action.contains("HOME_KEY") ? homeKey : null;
                for (String f : functions) {
                    apps.append(f).append(',').append(action.contains("ICON") ? icons.contains(f) : f.equals(current)).append('\n');
                }
                String file = write(action.toLowerCase().replace("get_", "") + ".csv", apps);
                boolean modeKnown = !intent.hasExtra("mode") || modes.contains(intent.getStringExtra("mode"));
                result.putInt("result", !modeKnown ? -4 : file != null ? 0 : -2);
                result.putString("filepath", file);
                say(action.toLowerCase() + " (mode " + intent.getStringExtra("mode") + "): " + file);
                break;
            case "SET_FUNCTION_KEY":
                int id = intent.getIntExtra("id", -1);
                String function = intent.getStringExtra("func_id");
                String label = intent.getStringExtra("name");
                int reason = !keys.containsKey(id) ? 4 : function != null && !functions.contains(function) ? 3
                        : label != null && (label.isEmpty() || label.length() > 16) ? 5 : 0;
                if (reason == 0) {
                    String[] key = keys.get(id);
                    keys.put(id, new String[] {function != null ? function : key[0], label != null ? label : key[1]});
                }
                say("set function key " + id + " to " + function + " \"" + label + "\": reason " + reason);
                context.sendBroadcast(new Intent(PREFIX + "SET_FUNCTION_KEY_RESULT").putExtra("client_name", client)
                        .putExtra("result", reason == 0).putExtra("id", id).putExtra("reason", reason));
                break;
            case "SET_FUNCTION_KEY_AVAILABLE":
                keysAvailable = intent.getIntExtra("setting", 0) == 0;
                say("function keys available: " + keysAvailable);
                context.sendBroadcast(new Intent(PREFIX + "SET_FUNCTION_KEY_AVAILABLE_RESULT").putExtra("client_name", client)
                        .putExtra("result", true));
                break;
            case "SET_PRIORITY_APP":
            case "SET_HOME_KEY_APP":
                String app = intent.getStringExtra("app_id");
                boolean known = functions.contains(app);
                if (known && action.equals("SET_PRIORITY_APP")) {
                    priority = app;
                } else if (known) {
                    homeKey = app;
                }
                result.putInt("result", known ? 0 : -1);
                say(action.toLowerCase() + " " + app + " " + intent.getExtras() + ": " + (known ? 0 : -1));
                break;
            default:
                String icon = intent.getStringExtra("add_package_name");
                boolean duplicate = icons.contains(icon);
                int answer = !functions.contains(icon) ? -1
                        : duplicate && !intent.getBooleanExtra("duplicate_permission", true) ? 1
                        : icons.size() >= iconPlaces ? -2 : 0;
                if (answer == 0) {
                    icons.add(icon);
                }
                say("install icon " + icon + ": " + answer);
                context.sendBroadcast(new Intent(PREFIX + "INSTALL_APPLICATION_ICON_RESULT")
                        .putExtra("request_package_name", intent.getStringExtra("request_package_name"))
                        .putExtra("request_id", intent.getLongExtra("request_id", -1)).putExtra("result", answer));
        }
    }

    private static String write(String name, CharSequence text) {
        File file = new File(FILES, name);
        FILES.mkdirs();
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            out.print(text);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
