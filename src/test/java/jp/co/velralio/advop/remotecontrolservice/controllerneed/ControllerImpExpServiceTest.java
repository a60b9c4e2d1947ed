/*
 * Exercises the controller's backup and restore of the settings module through the impexp
 * broadcasts. Each of export and import has a start step and an execute step, and an end notice
 * follows. The send helper broadcasts one request with fixed extras, runs 20000 ms of app time,
 * and returns the reply with the given action, or null when none is awaited. The second test
 * registers a receiver that answers as an SDK app, to check the counts when one item answer lacks
 * its module id.
 */
package jp.co.velralio.advop.remotecontrolservice.controllerneed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import host.Host;
import host.JobTest;

/** The controller backs up the settings module's values and restores them, by the impexp broadcasts. */
public class ControllerImpExpServiceTest extends JobTest {
    static final String IEN = "jp.co.velralio.advop.impexpservice.controllerneed.";

    /** Sends an impexp request for the controller's settings and runs the app until it answers. */
    static Intent send(Host host, String action, String reply, File dir, int exportTarget, int target) {
        host.app.sendBroadcast(new Intent(IEN + action).putExtra("folderPath", dir.getPath()).putExtra("exportTarget", exportTarget)
                .putExtra("isNeedSercretInfo", false).putExtra("isNeedUniqueInfo", false)
                .putExtra("target", target).putExtra("type", 3).putExtra("lang", 1).putExtra("actionKind", 1));
        host.run(20000);
        // With reply null no lookup is made, for requests such as the end notice that get no
        // direct answer.
        return reply == null ? null : host.sent(IEN + reply);
    }

    @Test
    public void exportThenImportRestoresTheModulesValues() throws Exception {
        File dir = new File(host.app.getCacheDir(), "ctl");
        // Exporting with exportTarget 1 and target 2 reports three targets. The backup then
        // answers result 0, all 3, now 3.
        assertEquals(3, send(host, "EXPORT_START", "EXPORT_START_RES", dir, 1, 2).getIntExtra("target_num", 0));
        Intent backup = send(host, "EXPORT_EXECUTE", "PROCESS_BACKUP_APPS", dir, 1, 2);
        assertEquals("0 3 3", backup.getIntExtra("result", -1) + " " + backup.getIntExtra("all", -1) + " " + backup.getIntExtra("now", -1));
        assertTrue(new File(dir, "export_ch.data").length() > 0);
        assertTrue(new File(dir, "log_ch.data").length() > 0);

        // Setting volume to 9 after the backup lets the restore show that it wrote the backed-up 3
        // again.
        devices.module.values.put("volume", "9");
        assertEquals(1, send(host, "IMPORT_START", "IMPORT_START_RES", dir, 0, 1).getIntExtra("result", 0));
        Intent restore = send(host, "IMPORT_EXECUTE", "PROCESS_RESTORE_APPS", dir, 0, 1);
        assertEquals("0 3 3", restore.getIntExtra("result", -1) + " " + restore.getIntExtra("all", -1) + " " + restore.getIntExtra("now", -1));
        assertEquals("3", devices.module.values.get("volume"));
        assertTrue(new File(dir, "import_ch.csv").exists());
        // The restore turns export_ch.data into import_ch.csv and deletes the data file.
        assertFalse(new File(dir, "export_ch.data").exists());

        // The import went to the SDK apps too (target 1), so its end is told to both.
        send(host, "NOTIFY_IMPEXP_END", null, dir, 0, 1);
        // Only NOTIFY_END broadcasts with actionKind 1 are counted, so other broadcasts sent
        // earlier do not raise the total.
        assertEquals(2, shadowOf(host.app).getBroadcastIntents().stream()
                .filter(i -> (IEN + "NOTIFY_END").equals(i.getAction()) && i.getIntExtra("actionKind", 0) == 1).count());
    }

    @Test
    public void anSdkItemAnswerWithoutModuleIdLeavesTheOtherReturnsCounted() throws Exception {
        File dir = new File(host.app.getCacheDir(), "ctl");
        send(host, "EXPORT_EXECUTE", "PROCESS_BACKUP_APPS", dir, 1, 2);
        // An SDK app with two modules, whose item answer for the first one lacks its id.
        IntentFilter filter = new IntentFilter(IEN + "IMPORT_PRE_COMFIRM_SDK");
        filter.addAction(IEN + "IMPORT_ITEM_SDK");
        host.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // To the pre-confirm the receiver answers with two module ids, both exportable.
                // Any other action it gets is the item request.
                if (intent.getAction().endsWith("PRE_COMFIRM_SDK")) {
                    context.sendBroadcast(new Intent(IEN + "IMPORT_PRE_COMFIRM_SDK_RES")
                            .putStringArrayListExtra("mIdList", new ArrayList<>(List.of("a", "b")))
                            .putIntegerArrayListExtra("canExport", new ArrayList<>(List.of(1, 1))));
                    return;
                }
                // The first item answer has no mId and the second names b. Only b then sends an
                // IMPORT_RETURN, with one success.
                context.sendBroadcast(new Intent(IEN + "IMPORT_ITEM_SDK_RES").putExtra("totalNum", 1));
                context.sendBroadcast(new Intent(IEN + "IMPORT_ITEM_SDK_RES").putExtra("mId", "b").putExtra("totalNum", 1));
                context.sendBroadcast(new Intent(IEN + "IMPORT_RETURN").putExtra("mId", "b")
                        .putExtra("resultFilePath", new File(dir, "b.csv").getPath()).putExtra("successCount", 1));
            }
        }, filter);
        send(host, "IMPORT_START", "IMPORT_START_RES", dir, 0, 1);
        Intent restore = send(host, "IMPORT_EXECUTE", "PROCESS_RESTORE_APPS", dir, 0, 1);
        // The two SDK modules raise all from 3 to 5. now reaches only 4: the answer without a
        // module id leaves one item uncounted, while b's return still counts.
        assertEquals("0 5 4", restore.getIntExtra("result", -1) + " " + restore.getIntExtra("all", -1) + " " + restore.getIntExtra("now", -1));
    }
}
