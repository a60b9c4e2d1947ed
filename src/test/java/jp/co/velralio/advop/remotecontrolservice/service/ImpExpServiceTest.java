package jp.co.velralio.advop.remotecontrolservice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import host.Host;
import host.JobTest;
import jp.co.velralio.advop.remotecontrolservice.R;
import standin.RemoteServer;

/** The remote server's export and import, and the overlay they show; the rules of the file. */
public class ImpExpServiceTest extends JobTest {

    /** Sends EXPORT or IMPORT (of the server's file) as the remote server does, runs the app, and gives its reply. */
    public static Intent request(Host host, String action, String password) {
        Intent intent = new Intent(SV + action).putExtra("username", "admin").putExtra("password", password);
        host.app.sendBroadcast(intent.putExtra("file_name", "settings.csv").putExtra("package_name", RemoteServer.PACKAGE));
        // host.run returns once the app falls quiet, moving app time on to timers that lie within
        // 20 s.
        host.run(20000);
        // Null when the app sent no reply, so callers fail on their first read of an extra.
        return host.sent(SV + action + "_RETURN");
    }

    private static String reply(Intent intent) {
        // Joins result and error_code, for example "1 0"; -1 stands for a missing extra.
        return intent.getIntExtra("result", -1) + " " + intent.getIntExtra("error_code", -1);
    }

    private Path serverFile() {
        return new File(devices.server.files, "settings.csv").toPath();
    }

    /** The lines of the app's import history. */
    private List<String> history() throws Exception {
        List<String> lines = new ArrayList<>();
        // Collects the lines of every file named import_result*.txt in the app's files folder.
        // Host's constructor makes that folder, so listFiles finds a folder.
        for (File file : host.app.getFilesDir().listFiles((dir, name) -> name.matches("import_result.*\\.txt"))) {
            lines.addAll(Files.readAllLines(file.toPath()));
        }
        return lines;
    }

    /** The overlay's texts, or null when it is not shown. */
    private static String overlay() {
        // Walks the window manager's root views and takes the first one that holds text_exp1 as
        // the overlay. The failure code and the OK button count only while they are visible, for
        // example "The export has finished. | OK".
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View view = windows.getRootView(name);
            TextView text = view.findViewById(R.id.text_exp1);
            if (text != null) {
                TextView error = view.findViewById(R.id.text_login_failcode);
                View ok = view.findViewById(R.id.bt_fail_ok);
                return text.getText() + (error.getVisibility() == View.VISIBLE ? " | " + error.getText() : "")
                        + (ok.getVisibility() == View.VISIBLE ? " | OK" : "");
            }
        }
        return null;
    }

    @Test
    public void exportWritesTheModulesValuesToTheCsvFile() throws Exception {
        Intent done = request(host, "EXPORT", "password");
        assertEquals(1, done.getIntExtra("result", 0));
        // The exported name is "c_", fourteen digits and a fixed suffix, kept in the app's own
        // files folder as well.
        assertTrue(done.getStringExtra("file_name").matches("c_\\d{14}AB123456789\\.csv"));
        List<String> lines = Files.readAllLines(new File(host.app.getFilesDir(), done.getStringExtra("file_name")).toPath());
        // Rows 11 and 13 are item rows; the header occupies rows 0 to 10.
        assertEquals("\"7\",\"1\",\"0\",\"0\",\"volume\",\"3\"", lines.get(11));
        assertEquals("\"7\",\"3\",\"0\",\"0\",\"language\",\"en\"", lines.get(13));
    }

    @Test
    public void exportHeaderCountsTheItemsAndCarriesTheChecksumOfItsFields() throws Exception {
        devices.cats.destination = 4;
        request(host, "EXPORT", "password");
        List<String> lines = Files.readAllLines(serverFile());
        assertEquals("\"1.0.0\"", lines.get(0));
        assertEquals("\"FileID\",\"Date\",\"Model\",\"Destination\",\"NumOfExport\",\"Encript\",\"Identifier\",\"Sum\"", lines.get(1));
        // Rows 2 to 7 are FileID, Date, Model, Destination, NumOfExport and Encript. The regex
        // drops the date token, which contains a T, leaving "1 - 4 3 0".
        assertEquals("1 - 4 3 0", String.join(" ", lines.subList(2, 8)).replace("\"", "").replaceFirst(" \\S+T\\S+", ""));
        StringBuilder fields = new StringBuilder();
        // The checksum covers rows 2 to 8, FileID through Identifier, with quotes and commas
        // stripped and no separator. Its SHA-256, as 64 zero-padded lowercase hex digits in
        // quotes, must be row 9, and row 10 is blank before the items.
        lines.subList(2, 9).forEach(line -> fields.append(line.replace("\"", "").replace(",", "")));
        byte[] sum = MessageDigest.getInstance("SHA-256").digest(fields.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals("\"" + String.format("%064x", new BigInteger(1, sum)) + "\"", lines.get(9));
        assertEquals("", lines.get(10));
    }

    @Test
    public void importHandsTheFilesItemsToTheModuleAndKeepsAHistoryLine() throws Exception {
        request(host, "EXPORT", "password");
        // Changing volume after the export makes the import's restored value 3 visible.
        devices.module.values.put("volume", "9");
        assertEquals("1 0", reply(request(host, "IMPORT", "password")));
        assertEquals("3", devices.module.values.get("volume"));
        assertEquals(1, history().size());
        assertTrue(history().get(0).endsWith(",\"1\",\"3\",\"3\""));
    }

    @Test
    public void importRefusesAFileOfWrongFormatOrChecksum() throws Exception {
        request(host, "EXPORT", "password");
        List<String> lines = Files.readAllLines(serverFile());
        devices.module.values.put("volume", "9");
        List<String> format = new ArrayList<>(lines);
        // Row 1, the column names, cut to two names gives -36.
        format.set(1, "\"FileID\",\"Date\"");
        Files.write(serverFile(), format);
        assertEquals("0 -36", reply(request(host, "IMPORT", "password")));
        // The header alone, without the Sum row or any item, joined by CRLF, gives result 0 with
        // error 0.
        Files.write(serverFile(), String.join("\r\n", lines.subList(0, 9)).getBytes());
        assertEquals("0 0", reply(request(host, "IMPORT", "password")));
        List<String> checksum = new ArrayList<>(lines);
        // Row 6 is NumOfExport; changing 3 to 4 without a new Sum gives -35 and leaves volume at
        // 9.
        checksum.set(6, "\"4\"");
        Files.write(serverFile(), checksum);
        assertEquals("0 -35", reply(request(host, "IMPORT", "password")));
        assertEquals("9", devices.module.values.get("volume"));
        assertTrue(overlay().endsWith("The import file is not valid. | Error: -35 | OK"));
    }

    @Test
    public void importHistoryGetsOneLinePerImportNewestFirst() throws Exception {
        request(host, "EXPORT", "password");
        request(host, "IMPORT", "password");
        // A file of only the version row makes the second import fail, adding a history line of
        // zeros.
        Files.write(serverFile(), List.of("\"1.0.0\""));
        request(host, "IMPORT", "password");
        List<String> lines = history();
        assertEquals(2, lines.size());
        // The newer, failed import's line comes first, with its date-time and then 0, 0 and 0.
        assertTrue(lines.get(0).matches("\"\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\",\"0\",\"0\",\"0\""));
        assertTrue(lines.get(1).endsWith(",\"1\",\"3\",\"3\""));
    }

    @Test
    public void overlayShowsTheResultAndItsErrorUntilOk() throws Exception {
        // The wrong password is sent without file_name or package_name, so export fails and the
        // overlay shows a failure code.
        host.app.sendBroadcast(new Intent(SV + "EXPORT").putExtra("username", "admin").putExtra("password", "wrong"));
        host.run(20000);
        assertTrue(overlay().matches("The export has finished.\n\nFailed. \\| Error: -\\d+ \\| OK"));
        request(host, "EXPORT", "password");
        assertEquals("The export has finished. | OK", overlay());
        // The overlay is taken as the first root view; clicking OK and running must remove it.
        View root = WindowManagerGlobal.getInstance().getRootView(WindowManagerGlobal.getInstance().getViewRootNames()[0]);
        root.findViewById(R.id.bt_fail_ok).performClick();
        host.run(20000);
        assertEquals(null, overlay());
    }

    @Test
    public void importReachesAModuleAfterTenOthers() throws Exception {
        request(host, "EXPORT", "password");
        List<String> lines = new ArrayList<>(Files.readAllLines(serverFile()));
        for (int id = 20; id < 30; id++) {
            // Each insert at row 11 pushes the earlier ones down, so ten foreign rows, 29 first
            // and 20 last, come before the module's own rows.
            lines.add(11, "\"" + id + "\",\"1\",\"0\",\"0\",\"other\",\"1\"");
        }
        Files.write(serverFile(), lines);
        devices.module.values.put("volume", "9");
        // The import reports result 2 with error 0 here, and still restores volume.
        assertEquals("2 0", reply(request(host, "IMPORT", "password")));
        assertEquals("3", devices.module.values.get("volume"));
    }

    @Test
    public void importHandsTheItemsAModuleMarksAsFilesAsFiles() throws Exception {
        request(host, "EXPORT", "password");
        host.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Marks item 2 as a file in the confirm broadcast's result extras.
                getResultExtras(true).putIntArray("isFilePrefId", new int[] { 2 });
            }
        }, new IntentFilter("jp.co.velralio.advop.impexpservice.IMPORT_COMFIRM") {{ setPriority(-1); }});
        request(host, "IMPORT", "password");
        // A file item reaches the module as a path in the app's data folder, named after the item.
        assertEquals("/data/data/jp.co.velralio.advop.remotecontrolservice/files/localfile_import_2", devices.module.values.get("brightness"));
    }

    @Test
    public void servicesStartedAgainWithoutAnIntentStopAndReportNothing() {
        for (ServiceController<? extends Service> service : List.of(Robolectric.buildService(ExportService.class),
                Robolectric.buildService(ImportService.class))) {
            // A null intent with the start flag 0 is what a sticky restart delivers; each service
            // must stop itself.
            service.create().get().onStartCommand(null, 0, 1);
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
            service.destroy();
        }
        host.run(20000);
        // Even after a run, neither service may have sent its reply broadcast.
        assertEquals(null, host.sent("jp.co.velralio.advop.impexpservice.EXPORT_RETURN"));
        assertEquals(null, host.sent("jp.co.velralio.advop.remotecontrolservice.IMPORT_RETURN"));
    }
}
