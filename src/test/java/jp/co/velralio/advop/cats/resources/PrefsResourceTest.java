/*
 * Checks that the Prefs message classes and NfsMountInfo read numbers the same whether the map
 * came from Gson or was built in Java. Gson gives a Double for every number and a nested map for
 * each object, while the Java map holds Integer values. The first test parses JSON, the second
 * builds the map by hand, and the third stores values through the setters of the three storage
 * sub-objects and reads them back.
 */
package jp.co.velralio.advop.cats.resources;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import org.junit.Test;

/** The Prefs* and NfsMountInfo maps read the same whether their numbers came from JSON (Double) or from Java (Integer). */
public class PrefsResourceTest {

    @Test
    public void readsMapParsedFromJson() {
        // Parsing into HashMap<String, Object> makes Gson produce Doubles for 0, 7, 3 and
        // 3221225488, and a nested map for "version".
        HashMap<String, Object> map = new Gson().fromJson(
                "{\"message_kind\":0,\"module_id\":7,\"request_kind\":3,\"mode\":2,"
                        + "\"export_target\":3221225488,\"version\":{\"major\":2,\"minor\":1}}",
                new TypeToken<HashMap<String, Object>>() {}.getType());
        PrefsExportMsg msg = new PrefsExportMsg(map);

        assertEquals(0, msg.getMsgKind());
        assertEquals(3, msg.getReqKind());
        // 3221225488 equals 0xC0000010, which is above Integer.MAX_VALUE. The getter must
        // therefore keep the low 32 bits of the parsed Double and return that negative int.
        assertEquals(0xC0000010, msg.getTarget());
        assertEquals(2, msg.getVersion().getMajor());
        assertEquals(1, msg.getVersion().getMinor());
    }

    @Test
    public void readsJavaMapFromIntent() {
        HashMap<String, Object> version = new HashMap<>();
        version.put("major", 2);
        version.put("minor", 0);
        HashMap<String, Object> map = new HashMap<>();
        map.put("message_kind", 1);
        map.put("request_kind", 5);
        map.put("version", version);
        PrefsImportMsg msg = new PrefsImportMsg(map);

        assertEquals(1, msg.getMsgKind());
        assertEquals(5, msg.getRequestKind());
        assertEquals(2, msg.getVersion().getMajor());
    }

    @Test
    public void mountReadyReadsBackWhatItsSetterStored() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("hdd_info", new HashMap<String, Object>());
        map.put("microsd_info", new HashMap<String, Object>());
        map.put("ram_disk_info", new HashMap<String, Object>());
        NfsMountInfo info = new NfsMountInfo(map);
        info.getHddInfo().setMountReady(1);
        info.getMicroSdInfo().setMountReady(2);
        info.getRamDiskInfo().setMountReady(3);

        assertEquals(1, info.getHddInfo().getMountReady());
        assertEquals(2, info.getMicroSdInfo().getMountReady());
        assertEquals(3, info.getRamDiskInfo().getMountReady());
    }
}
