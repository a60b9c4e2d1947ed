/*
 * Sends the monitor's resource-change broadcast for each prefs request type and reads the first
 * notification CATS received. A request without a resource object gets no answer. A version newer
 * than 2.0 answers result 24. A missing folder path answers 6, and the same request with another
 * export target answers 4. The last case shows that an older message version is served, with
 * result 1.
 */
package jp.co.velralio.advop.remotecontrolservice.controllerneed;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.JobTest;

/** The controller's requests through CATS that are refused: no resource object, a version newer than 2.0, or no folder path. */
public class PreferenceManagerTest extends JobTest {
    private static final String DID_CHANGE = "jp.co.velralio.advop.monitorservice.DID_CHANGE_RESOURCE.";

    /**
     * Builds a map from alternating key and value arguments. Keys must be Strings, and an odd
     * argument count fails on pairs[i + 1].
     */
    private static HashMap<String, Object> map(Object... pairs) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** The CATS notification the request gets, null for none. */
    private String ask(String resource, HashMap<String, Object> object) {
        List<String> notifications = devices.cats.notifications;
        // Clearing first makes the returned notification belong to this request alone.
        notifications.clear();
        Intent intent = new Intent(DID_CHANGE + resource);
        if (object != null) {
            intent.putExtra("RESOURCE_OBJECT", object);
        }
        host.app.sendBroadcast(intent);
        host.run(20000);
        return notifications.isEmpty() ? null : notifications.get(0);
    }

    /**
     * Request maps carry an interface version and a file version. Either one newer than 2.0 is
     * refused, as request(3, 0, 2, 0) and request(2, 0, 2, 1) show.
     */
    private static HashMap<String, Object> request(int ifMajor, int ifMinor, int fileMajor, int fileMinor) {
        return map("module_id", 7, "request_id", 1, "request_kind", 0, "export_target", 0x1000, "folder_path", RuntimeEnvironment.getApplication().getCacheDir().getPath(),
                "language_kind", 1, "if_version_major", ifMajor, "if_version_minor", ifMinor,
                "file_version_major", fileMajor, "file_version_minor", fileMinor);
    }

    /**
     * Message maps carry one nested version. 2.1 and 3.0 are refused, while 1.9 is served.
     */
    private static HashMap<String, Object> message(int major, int minor) {
        return map("message_kind", 0, "module_id", 7, "request_kind", 4, "mode", 0, "export_target", 0x1000,
                "version", map("major", major, "minor", minor));
    }

    @Test
    public void requestsWithoutResourceOrOfANewerVersionAreRefused() throws Exception {
        assertEquals(null, ask("PrefsExportRequest", null));
        assertEquals("prefs_export_req_res all=0 module_id=7 now=0 request_id=1 request_kind=0 result=24",
                ask("PrefsExportRequest", request(3, 0, 2, 0)));
        assertEquals("prefs_import_req_res all=0 module_id=7 now=0 request_id=1 request_kind=0 result=24",
                ask("PrefsImportRequest", request(2, 0, 2, 1)));
        assertEquals("prefs_export_msg_res message_kind=0 module_id=7 request_kind=4 result=24 target_num=0",
                ask("PrefsExportMsg", message(2, 1)));
        assertEquals("prefs_import_msg_res message_kind=0 module_id=7 request_kind=4 result=24",
                ask("PrefsImportMsg", message(3, 0)));
        HashMap<String, Object> noPath = request(2, 0, 2, 0);
        noPath.remove("folder_path");
        assertEquals("prefs_export_req_res all=0 module_id=7 now=0 request_id=1 request_kind=0 result=6",
                ask("PrefsExportRequest", noPath));
        // folder_path stays removed and only export_target changes, which turns result 6 into 4.
        noPath.put("export_target", 0x80000001);
        assertEquals("a resource request", "prefs_export_req_res all=0 module_id=7 now=0 request_id=1 request_kind=0 result=4",
                ask("PrefsExportRequest", noPath));
        // An older version is served.
        assertEquals("prefs_import_msg_res message_kind=0 module_id=7 request_kind=4 result=1",
                ask("PrefsImportMsg", message(1, 9)));
    }
}
