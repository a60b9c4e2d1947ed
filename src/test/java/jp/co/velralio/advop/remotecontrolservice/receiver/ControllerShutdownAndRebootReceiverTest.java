/*
 * Checks that the controller reboot notice clears the import post-process flag in the shared
 * preferences only when ready is false. With ready true the flag stays set.
 */
package jp.co.velralio.advop.remotecontrolservice.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A controller reboot that is not ready clears the import post-process flag. */
@RunWith(RobolectricTestRunner.class)
public class ControllerShutdownAndRebootReceiverTest {
    private static final String REBOOT_INFO = "jp.co.velralio.advop.monitorservice.NOTIFY_CONTROLLER_REBOOT_INFO";

    @Test
    public void rebootInfoNotReadyClearsImportPostProcess() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("world_read_shared", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the flag is already true when the broadcast is
        // delivered.
        prefs.edit().putBoolean("import_post_process", true).commit();

        app.sendBroadcast(new Intent(REBOOT_INFO).putExtra("ready", true));
        // Idling the main looper delivers the broadcast before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("import_post_process", false));

        app.sendBroadcast(new Intent(REBOOT_INFO).putExtra("ready", false));
        shadowOf(Looper.getMainLooper()).idle();
        // With a default of true, a removed key would fail this check; only a stored false passes.
        assertFalse(prefs.getBoolean("import_post_process", true));
    }
}
