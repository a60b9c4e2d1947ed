package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * The host's part that Android plays on the device and Robolectric does not: the device's steps
 * before the app runs, services started by intent, and a run until the app falls quiet.
 */
public final class Host {
    public static final String PACKAGE = "jp.co.velralio.advop.remotecontrolservice";
    /** Real time without any change after which the app counts as quiet. */
    private static final long QUIET_MS = 400;

    public final Application app = RuntimeEnvironment.getApplication();
    private final ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int startId;
    private int printed;
    /** Print each broadcast sent, as the start does. */
    public boolean verbose;

    public Host() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        link(PACKAGE, app.getDataDir());
        app.getFilesDir(); // its files folder, there on the device once the app has written a file
        // Android gives apps targeting 12 or lower the thread-pool executor.
        if (app.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.HONEYCOMB_MR1) {
            AsyncTask.setDefaultExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        printed = shadowOf(app).getBroadcastIntents().size();
    }

    /**
     * /data/data/&lt;package&gt;, an app's data folder on the device: a real folder, as the import's
     * real-path check needs, emptied and given dir's contents; dir is made to point at it.
     */
    private static void link(String packageName, File dir) {
        Path path = new File("/data/data", packageName).toPath();
        try {
            delete(path);
            Files.createDirectories(path.getParent());
            try (Stream<Path> files = Files.walk(dir.toPath())) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Files.copy(file, path.resolve(dir.toPath().relativize(file).toString()));
                }
            }
            delete(dir.toPath());
            Files.createSymbolicLink(dir.toPath(), path);
        } catch (IOException e) {
            throw new IllegalStateException("cannot make " + path, e);
        }
    }

    private static void delete(Path path) throws IOException {
        if (Files.exists(path, LinkOption.NOFOLLOW_LINKS)) {
            try (Stream<Path> files = Files.walk(path)) {
                for (Path file : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) {
                    Files.delete(file);
                }
            }
        }
    }

    /**
     * Runs the app until it falls quiet: when nothing happens for a while, app time moves on to
     * its next timer as long as that lies within appLimitMs; without one it ends once no
     * background task is left.
     */
    public void run(long appLimitMs) {
        long end = SystemClock.uptimeMillis() + appLimitMs;
        long last = System.currentTimeMillis();
        while (true) {
            boolean busy = !looper.isIdle();
            looper.idle();
            busy |= serve();
            busy |= print();
            long now = System.currentTimeMillis();
            if (busy) {
                last = now;
            } else if (now - last > QUIET_MS) {
                long next = looper.getNextScheduledTaskTime().toMillis();
                if (next > 0 && next <= end) {
                    looper.idleFor(Duration.ofMillis(next - SystemClock.uptimeMillis()));
                    last = now;
                } else if (!working() || now - last > appLimitMs) {
                    return;
                }
            }
            sleep(10);
        }
    }

    /** Whether another thread is at work in the app's code or an AsyncTask runs; a timer's thread waiting to fire is not. */
    private static boolean working() {
        if (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
            return true;
        }
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("jp.co.velralio.advop.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts and stops the services the app asked for, as the system would. */
    private boolean serve() {
        boolean changed = false;
        for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> c = it.next();
            if (shadowOf(c.get()).isStoppedBySelf()) {
                c.destroy();
                it.remove();
                changed = true;
            }
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> c = services.remove(intent.getComponent().getClassName());
            if (c != null) {
                c.destroy();
            }
            changed = true;
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> c = services.get(name);
            if (c == null) {
                c = Robolectric.buildService(serviceClass(name), intent).create();
                services.put(name, c);
            }
            // One start id counter serves all services and never resets; Android numbers each
            // service's starts anew from 1 when it is created.
            c.withIntent(intent).startCommand(0, ++startId);
            changed = true;
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean print() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        boolean changed = sent.size() > printed;
        for (; printed < sent.size(); printed++) {
            if (verbose) {
                System.out.println("broadcast " + describe(sent.get(printed)));
            }
        }
        return changed;
    }

    /** The last broadcast sent with this action, or null. */
    public Intent sent(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    /** An intent's action and extras on one line. */
    public static String describe(Intent intent) {
        StringBuilder s = new StringBuilder(String.valueOf(intent.getAction()));
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                s.append(' ').append(key).append('=').append(value instanceof Object[] ? Arrays.deepToString((Object[]) value)
                        : value instanceof int[] ? Arrays.toString((int[]) value)
                        : value instanceof byte[] ? Arrays.toString((byte[]) value) : String.valueOf(value));
            }
        }
        return s.toString();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
