package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.RemoteServer;

/**
 * The start: what Android's am broadcast / am start does on the device. Boots the app in
 * Robolectric from its manifest with the device's stand-ins, sends the broadcast (or starts the
 * activity) given on the command line, and runs the app until it falls quiet.
 *
 * <pre>
 * start ACTION [--ordered] [extras] [--then ACTION ...]   broadcasts, one after the other
 * start -n ACTIVITY [--click ID | --item N]...   an activity, a PNG of its window after each step
 * start ACTION [extras] --then -n ACTIVITY ...   broadcasts first, then the activity
 * extras: --es K V  --ep K PASSWORD (encrypted as the server sends it)  --ei K N  --ez K true|false  --esa K A,B  --eia K 1,2  --ehm K k=v,a.b=v (HashMap, a.b in its inner map a; numbers as Integer)
 * --wait MS   app time to run at most (default 90000)
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final File OUT = new File("target/start");

    public static void main(String[] args) {
        System.setProperty("start.args", String.join("\u0000", args));
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> f.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String[] args = System.getProperty("start.args").split("\u0000");
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        Host host = new Host();
        host.verbose = true;
        List<Intent> intents = new ArrayList<>();
        List<Boolean> ordered = new ArrayList<>();
        Intent intent = new Intent();
        intents.add(intent);
        ordered.add(false);
        String activity = null;
        long wait = 90000;
        List<String[]> steps = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            switch (a) {
                case "-n": activity = args[++i]; break;
                case "--then": intents.add(intent = new Intent()); ordered.add(false); break;
                case "--ordered": ordered.set(ordered.size() - 1, true); break;
                case "--wait": wait = Long.parseLong(args[++i]); break;
                case "--click": case "--item": steps.add(new String[] {a, args[++i]}); break;
                case "--es": intent.putExtra(args[++i], args[++i]); break;
                case "--ep": intent.putExtra(args[++i], RemoteServer.encrypt(args[++i])); break;
                case "--ei": intent.putExtra(args[++i], Integer.parseInt(args[++i])); break;
                case "--ez": intent.putExtra(args[++i], Boolean.parseBoolean(args[++i])); break;
                case "--esa": intent.putExtra(args[++i], args[++i].split(",")); break;
                case "--eia": intent.putExtra(args[++i], ints(args[++i])); break;
                case "--ehm": intent.putExtra(args[++i], map(args[++i])); break;
                default: intent.setAction(a);
            }
        }
        Devices devices = Devices.start(host.app);
        try {
            if (activity == null || intents.size() > 1) {
                for (int b = 0; b < intents.size() - (activity == null ? 0 : 1); b++) {
                    System.out.println("send " + Host.describe(intents.get(b)));
                    Bundle result = new Bundle();
                    if (ordered.get(b)) {
                        host.app.sendOrderedBroadcast(intents.get(b), null, null, null, Activity.RESULT_OK, null, result);
                    } else {
                        host.app.sendBroadcast(intents.get(b));
                    }
                    host.run(wait);
                    if (ordered.get(b)) {
                        System.out.println("ordered result " + result);
                    }
                }
            }
            if (activity != null) {
                intent.setComponent(new ComponentName(Host.PACKAGE, Host.PACKAGE + ".activity." + activity));
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity screen = Robolectric.buildActivity(type, intent).setup().get();
                host.run(wait);
                save(activity + "-0");
                for (int s = 0; s < steps.size(); s++) {
                    String[] step = steps.get(s);
                    if (step[0].equals("--click")) {
                        screen.findViewById(screen.getResources().getIdentifier(step[1], "id", Host.PACKAGE)).performClick();
                    } else {
                        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                        shadowOf(dialog).clickOnItem(Integer.parseInt(step[1]));
                    }
                    host.run(wait);
                    save(activity + "-" + (s + 1));
                }
            }
            windows();
        } finally {
            devices.stop();
        }
    }

    private static int[] ints(String list) {
        String[] parts = list.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i]);
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> map(String list) {
        HashMap<String, Object> map = new HashMap<>();
        for (String pair : list.split(",")) {
            String[] kv = pair.split("=", 2);
            Object value = kv[1].matches("-?\\d+") ? Integer.valueOf(kv[1]) : kv[1];
            String[] key = kv[0].split("\\.", 2);
            if (key.length == 2) {
                ((HashMap<String, Object>) map.computeIfAbsent(key[0], k -> new HashMap<String, Object>())).put(key[1], value);
            } else {
                map.put(kv[0], value);
            }
        }
        return map;
    }

    /** Prints the text each window on the screen shows. */
    private static void windows() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            StringBuilder s = new StringBuilder();
            texts(global.getRootView(name), s);
            System.out.println("window " + name + ":" + s);
        }
    }

    private static void texts(View view, StringBuilder s) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            s.append(" [").append(((TextView) view).getText().toString().replace("\n", " ")).append(']');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), s);
            }
        }
    }

    /** Saves the topmost window as a PNG. */
    private static void save(String name) throws IOException {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        String[] names = global.getViewRootNames();
        View view = global.getRootView(names[names.length - 1]);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        OUT.mkdirs();
        File file = new File(OUT, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
