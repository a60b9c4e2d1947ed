/*
 * Drives the export, import and import-history screens under Robolectric. After each screen setup
 * and each click, JobTest's host advances 20000 ms of app time so the jobs they start finish
 * before the assertions. Exported files land in a prefs folder under external storage, and the
 * import test fills that folder by hand.
 */
package jp.co.velralio.advop.remotecontrolservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import host.JobTest;
import jp.co.velralio.advop.remotecontrolservice.R;
import jp.co.velralio.advop.remotecontrolservice.service.ImpExpServiceTest;

/** The export, import and import history screens. */
public class ImpExpActivitiesTest extends JobTest {
    private final File prefs = new File(Environment.getExternalStorageDirectory(), "prefs");

    /**
     * setup() takes the screen through create, start and resume before time advances, so jobs
     * started there can already reply.
     */
    private <T extends Activity> T open(Class<T> type) {
        T screen = Robolectric.buildActivity(type, new Intent()).setup().get();
        host.run(20000);
        return screen;
    }

    private void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        host.run(20000);
    }

    @Test
    public void exportScreenCopiesTheExportToTheSdCard() throws Exception {
        click(open(ExportActivity.class), R.id.button_export_exe);
        File[] files = prefs.listFiles();
        assertEquals(1, files.length);
        // Only the shape of the name is fixed: c_, fourteen digits that differ from run to run,
        // AB123456789 and .csv.
        assertTrue(files[0].getName().matches("c_\\d{14}AB123456789\\.csv"));
        List<String> lines = Files.readAllLines(files[0].toPath());
        assertEquals("\"7\",\"2\",\"0\",\"0\",\"brightness\",\"5\"", lines.get(12));
    }

    @Test
    public void importScreenImportsTheFilePickedOnTheSdCard() throws Exception {
        // An export through the service first supplies the file name the import screen will list.
        // The server's settings.csv is then copied into the prefs folder under that name.
        String name = ImpExpServiceTest.request(host, "EXPORT", "password").getStringExtra("file_name");
        prefs.mkdirs();
        Files.copy(new File(devices.server.files, "settings.csv").toPath(), new File(prefs, name).toPath());
        devices.module.values.put("language", "ja");
        ImportActivity screen = open(ImportActivity.class);
        click(screen, R.id.button_import_choice);
        // clickOnItem(0) picks the first entry of the file-choice dialog, which the next assertion
        // requires to be the copied file.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(name, ((TextView) screen.findViewById(R.id.tx_importfile)).getText().toString());
        click(screen, R.id.button_import_exe);
        assertEquals(1, host.sent(ImpExpServiceTest.SV + "IMPORT_RETURN").getIntExtra("result", 0));
        assertEquals("en", devices.module.values.get("language"));
    }

    @Test
    public void historyScreenShowsOneRowPerImport() throws Exception {
        ImpExpServiceTest.request(host, "EXPORT", "password");
        ImpExpServiceTest.request(host, "IMPORT", "password");
        // Overwriting settings.csv with a single quoted field makes the later import fail. Its
        // failed row therefore comes before the earlier 3/3 success.
        Files.write(new File(devices.server.files, "settings.csv").toPath(), List.of("\"1.0.0\""));
        ImpExpServiceTest.request(host, "IMPORT", "password");
        LinearLayout rows = open(ImportHistoryActivity.class).findViewById(R.id.scroll_layout);
        assertTrue(((TextView) rows.getChildAt(0)).getText().toString().endsWith("    failed  (0/0)"));
        assertTrue(((TextView) rows.getChildAt(2)).getText().toString().endsWith("    succeed  (3/3)"));
    }

    @Test
    public void historyScreenSkipsABlankLine() throws Exception {
        // This history file is written by hand with a blank line between two records. The record
        // after the blank must still be shown.
        Files.write(new File(host.app.getFilesDir(), "import_result2024-01-02T100000.txt").toPath(),
                List.of("\"2024-01-02T10:00:00\",\"0\",\"0\",\"0\"", "", "\"2024-01-01T10:00:00\",\"1\",\"3\",\"3\""));
        LinearLayout rows = open(ImportHistoryActivity.class).findViewById(R.id.scroll_layout);
        assertTrue(((TextView) rows.getChildAt(0)).getText().toString().endsWith("    failed  (0/0)"));
        assertTrue(((TextView) rows.getChildAt(4)).getText().toString().endsWith("    succeed  (3/3)"));
    }
}
