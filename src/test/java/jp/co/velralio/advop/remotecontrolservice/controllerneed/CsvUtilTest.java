package jp.co.velralio.advop.remotecontrolservice.controllerneed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The conversions between the modules' CSV and the controller's binary export_ch.data and log_ch.data. */
@RunWith(RobolectricTestRunner.class)
public class CsvUtilTest {

    @Test
    public void csvAndBinaryConvertBothWays() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "csv");
        dir.mkdirs();
        File blob = new File(dir, "blob");
        // Raw bytes, including 0xff, that must survive the round trip unchanged.
        Files.write(blob.toPath(), new byte[] {0, 1, (byte) 0xff});
        File first = new File(dir, "first.csv");
        File second = new File(dir, "second.csv");
        CsvUtil.writeCsvFile(first, Arrays.asList(new String[] {"100", "1", "0", "0", "näme", "välue"},
                new String[] {"too", "short"}));
        // The sixth field is the path of the file holding the binary value.
        CsvUtil.writeCsvFile(second, Arrays.asList(new String[][] {{"101", "0", "1", "1", "blob", blob.getPath()}}));

        // Each module's export is appended to export_ch.data; rows short of six fields are left out.
        File data = new File(dir, "export_ch.data");
        // Returns the rows written. The two-field row is dropped, so the result is 1.
        assertEquals(1, CsvUtil.convertToSpAppend(first.getPath(), data.getPath()));
        assertEquals(1, CsvUtil.convertToSpAppend(second.getPath(), data.getPath()));
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(data.toPath()));
        // ByteBuffer reads big-endian, so the ints in the file are big-endian.
        assertEquals(100, bytes.getInt());
        assertEquals(0x01, bytes.get());
        // Skips the two bytes after the type byte.
        bytes.position(bytes.position() + 2);
        assertEquals("näme".getBytes(StandardCharsets.UTF_8).length, bytes.getInt());
        assertEquals("välue".getBytes(StandardCharsets.UTF_8).length, bytes.getInt());
        // The first record is 15 header bytes (4 + 1 + 2 + 4 + 4), then "näme" at 5 UTF-8 bytes
        // and "välue" at 6, so the second record starts at 26.
        bytes.position(15 + 5 + 6);
        assertEquals(101, bytes.getInt());
        assertEquals(0x06, bytes.get());

        // Back to CSV for the import: a binary value goes to a file of its own, named in the row.
        File csv = new File(dir, "import_ch.csv");
        // One row per record in export_ch.data, so 2 here.
        assertEquals(2, CsvUtil.convertToCheetah(csv.getPath(), data.getPath()).length);
        List<String[]> rows = CsvUtil.readCsvFile(csv);
        assertArrayEquals(new String[] {"100", "1", "0", "0", "näme", "välue"}, rows.get(0));
        // Only five fields are compared, because the sixth is the path of a newly written file.
        assertEquals("101 0 1 1 blob", String.join(" ", Arrays.copyOf(rows.get(1), 5)));
        assertArrayEquals(new byte[] {0, 1, (byte) 0xff}, Files.readAllBytes(new File(rows.get(1)[5]).toPath()));

        // log_ch.data: id, result byte, name length, name; only rows of three with numbers are kept.
        CsvUtil.ResultFormat log = new CsvUtil.ResultFormat();
        log.addResultData(Arrays.asList(new String[] {"100", "2", "ab"}, new String[] {"x", "0", "skip"},
                new String[] {"101", "0"}));
        // For 100 the bytes are 0,0,0,100, then result byte 2, then length 2 as four bytes, then
        // 'a' and 'b'. The "x" id and the two-field row add nothing.
        assertArrayEquals(new byte[] {0, 0, 0, 100, 2, 0, 0, 0, 2, 'a', 'b'}, log.getData());
    }
}
