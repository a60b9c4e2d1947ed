/*
 * Converts preference records between a six-column CSV form and a packed big-endian binary form,
 * and builds CSV tables for result and resource output. PreferenceElement is the shared record.
 * CheetahFormat reads and writes it as CSV rows and keeps binary values in side files. SpFormat
 * packs each record as a 15-byte fixed header followed by UTF-8 name bytes and value bytes.
 * convertToSp, convertToSpAppend and convertToCheetah chain one format's reader to the other's
 * writer, while the file and stream helpers below do the raw CSV and byte I/O, creating missing
 * parent directories and opening permissions to all users.
 */
package jp.co.velralio.advop.remotecontrolservice.controllerneed;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import com.orangesignal.csv.Csv;
import com.orangesignal.csv.CsvConfig;
import com.orangesignal.csv.handlers.StringArrayListHandler;

/**
 * CSV操作に関するユーティリティクラス.
 */
public class CsvUtil {
    private static final String TAG = "RemoteControlService:CTL";

    /**
     * Column index of the PrefID field in resource rows; it matches the position of "PrefID" in
     * DEFAULT_ITEM_LIST, and addResourceDataSystem compares that column against the 27
     * PREFID_SWITCHABLE_LANG strings below.
     */
    private static final int PREFID_INDEX = 2;
    /**
     * Compared as exact strings, so a value with extra spaces or leading zeros does not match;
     * these constants are read only by addResourceDataSystem.
     */
    private static final String PREFID_SWITCHABLE_LANG1 = "10100085";
    private static final String PREFID_SWITCHABLE_LANG2 = "10100086";
    private static final String PREFID_SWITCHABLE_LANG3 = "10100087";
    private static final String PREFID_SWITCHABLE_LANG4 = "10100088";
    private static final String PREFID_SWITCHABLE_LANG5 = "10100089";
    private static final String PREFID_SWITCHABLE_LANG6 = "10100099";
    private static final String PREFID_SWITCHABLE_LANG7 = "10100100";
    private static final String PREFID_SWITCHABLE_LANG8 = "10100101";
    private static final String PREFID_SWITCHABLE_LANG9 = "10100102";
    private static final String PREFID_SWITCHABLE_LANG10 = "10100103";
    private static final String PREFID_SWITCHABLE_LANG11 = "10100104";
    private static final String PREFID_SWITCHABLE_LANG12 = "10100105";
    private static final String PREFID_SWITCHABLE_LANG13 = "10100106";
    private static final String PREFID_SWITCHABLE_LANG14 = "10100107";
    private static final String PREFID_SWITCHABLE_LANG15 = "10100108";
    private static final String PREFID_SWITCHABLE_LANG16 = "10100109";
    private static final String PREFID_SWITCHABLE_LANG17 = "10100110";
    private static final String PREFID_SWITCHABLE_LANG18 = "10100111";
    private static final String PREFID_SWITCHABLE_LANG19 = "10100112";
    private static final String PREFID_SWITCHABLE_LANG20 = "10100113";
    private static final String PREFID_SWITCHABLE_LANG21 = "10100114";
    private static final String PREFID_SWITCHABLE_LANG22 = "10100115";
    private static final String PREFID_SWITCHABLE_LANG23 = "10100116";
    private static final String PREFID_SWITCHABLE_LANG24 = "10100117";
    private static final String PREFID_SWITCHABLE_LANG25 = "10100118";
    private static final String PREFID_SWITCHABLE_LANG26 = "10100119";
    private static final String PREFID_SWITCHABLE_LANG27 = "10100120";

    /**
     * key情報.
     */
    public static class PreferenceElement {
        /**
         * Decimal integer text; SpFormat stores it as a 4-byte int, so an id outside the int range
         * cannot be written to the binary form.
         */
        public String id;
        /**
         * These three flags map to bits 0x01, 0x02 and 0x04 of the SpFormat flag byte and to CSV
         * columns 1 to 3, where only the exact text "1" reads as true.
         */
        public boolean isConfidential; // 1bit
        public boolean isDeviceUnique; // 1bit
        public boolean isBinary; // 1bit
        /**
         * Must be non-null for SpFormat.write, which encodes it as UTF-8 and stores its byte
         * length.
         */
        public String localName;
        /**
         * Text value for non-binary records; in the CSV form a binary record keeps here the path
         * of the side file that holds its bytes.
         */
        public String value;
        /**
         * Raw bytes, filled only when isBinary is set; SpFormat.write uses it in place of value
         * for binary records.
         */
        public byte[] binValue;

        /**
         * Prints the lengths of value and binValue rather than their contents, so log lines from
         * read and write carry sizes only; a null field is left out.
         */
        @Override
        public String toString() {
            StringBuffer strbuf = new StringBuffer();
            strbuf.append("PrfElm{");
            strbuf.append("id:").append(id);
            strbuf.append(", conf:").append(isConfidential);
            strbuf.append(", uniq:").append(isDeviceUnique);
            strbuf.append(", bin:").append(isBinary);
            strbuf.append(", name:").append(localName);
            if (null != value) {
                strbuf.append(", data:").append(value.length());
            }
            if (isBinary && null != binValue) {
                strbuf.append(", bdata:").append(binValue.length);
            }
            strbuf.append("}");

            return strbuf.toString();
        }
    }

    /**
     * log情報.
     */
    public static class LogElement {
        public String id;
        public int reason;
        public String localName;

        @Override
        public String toString() {
            StringBuffer strbuf = new StringBuffer();
            strbuf.append("LogElm{");
            strbuf.append("id:").append(id);
            strbuf.append(", reason:").append(reason);
            strbuf.append(", name:").append(localName);
            strbuf.append("}");

            return strbuf.toString();
        }
    }

    /**
     * spファイルフォーマット.
     * すべての格納データはバイナリで格納される.
     */
    public static class SpFormat {
        // 先頭から固定データ, 設定名, 設定値
        // メモリ情報              ヘッダ
        // ID                      int(4)
        // PrefType(1)             byte(1)
        // 予約(2)                 byte(1+1)
        // ローカル名長            int(4)
        // データ長                int(4)

        private static Charset CHARCODE_UTF8 = Charset.forName("UTF-8");

        /**
         * 固定データの読込.
         * bufからpe.idとflagとname.length, data.lengthを読み取る。
         * 成功時はlen[0]に読み取ったname.lengthを、len[1]にvalue.lengthを設定する。
         * 長さが負の場合は両方0を設定する。
         * 失敗時はlenは設定されない。
         * return 成否
         */
        private static boolean readFixedData(
               byte[] buf, int offset, PreferenceElement pe, int[] len) {
            // Each record needs 15 fixed bytes (4 id + 1 flag + 2 reserved + 4 name length + 4
            // value length); with fewer left, false stops the caller's loop and any trailing bytes
            // are ignored.
            if (buf.length < offset + 15) {
                return false;
            }

            // データの読み込み
            ByteBuffer idbuf = ByteBuffer.wrap(buf, offset, 15);
            // Big-endian to match SpFormat.write; the bytes 00 00 00 0A decode to id 10.
            idbuf.order(ByteOrder.BIG_ENDIAN);
            int id = idbuf.getInt();
            byte flag = idbuf.get();
            // The two reserved bytes are skipped without checking; write puts 0x21 in each.
            idbuf.get(); // 予約
            idbuf.get(); // 予約
            int len0 = idbuf.getInt();
            int len1 = idbuf.getInt();

            // データの更新
            pe.id = String.valueOf(id);
            // Example: flag 0x05 sets isConfidential and isBinary but not isDeviceUnique; bits
            // above 0x04 are ignored.
            pe.isConfidential  = ((flag & 0x01) != 0);
            pe.isDeviceUnique  = ((flag & 0x02) != 0);
            pe.isBinary        = ((flag & 0x04) != 0);
            // If either length is negative, both become 0, so the caller advances only past the
            // header; with len0=5 and len1=-1, the 5 name bytes are then read as the next header.
            if ((0 > len0) || (0 > len1)) {
                len[0] = 0;
                len[1] = 0;
            } else {
                len[0] = len0;
                len[1] = len1;
            }

            return true;
        }

        /**
         * metaデータ読み込み.
         */
        public static PreferenceElement[] read(String spPath) throws IOException {
            // Reads the whole file into memory, then walks it record by record; an empty file
            // yields an empty array.
            Log.i(TAG, "[Csv]Sp-read start: " + spPath);

            ArrayList<PreferenceElement> pelist = new ArrayList<PreferenceElement>();
            // spファイルから全データ読み込み
            byte[] buf = readBinaryFile(spPath);

            int pos = 0;
            // pos always points at the start of a record header; each pass advances it by 15 +
            // name length + value length, so a record with a 2-byte name and a 3-byte value moves
            // pos from 0 to 20.
            while (buf.length > pos) {
                PreferenceElement pe = new PreferenceElement();
                // 固定データ読み込み
                int[] len = {0, 0};
                if (!readFixedData(buf, pos, pe, len)) {
                    break;
                }

                // 可変データを読み込む
                // メモリ情報の保持長を読み飛ばす
                pos += 15; // 4+1+1+1+4+4
                // ローカル名
                if (buf.length > pos) {
                    // Skipped when the header ends exactly at the buffer end, which leaves
                    // localName null; a zero length gives an empty string.
                    pe.localName = new String(buf, pos , len[0], CHARCODE_UTF8);
                }
                // データ値
                pos += len[0];
                // Same check for the value: if no bytes remain after the name, value and binValue
                // both stay null, even when the stored length is 0.
                if (buf.length > pos) {
                    if (pe.isBinary) {
                        // isBinary from the flag byte decides between a raw byte copy and UTF-8
                        // decoding of the same len[1] bytes.
                        pe.binValue = Arrays.copyOfRange(buf, pos, pos + len[1]);
                    } else {
                        pe.value = new String(buf, pos, len[1], CHARCODE_UTF8);
                    }
                }

                // 可変データ長分読み進める
                pos += len[1];

                // メモリ情報の保持リストに一時保持
                pelist.add(pe);

                Log.d(TAG, "[Csv]readsp:" + pe.toString());
            }
            PreferenceElement[] result = pelist.toArray(new PreferenceElement[pelist.size()]);
            Log.d(TAG, "[Csv]Sp-read done");
            return result;
        }

        /**
         * metaデータ読み込み.
         */
        public static PreferenceElement[] read(InputStream in_stream) throws IOException {
            // Same parse as read(String), but over bytes pulled from the stream; readBinaryFile
            // closes the stream, so the caller must not reuse it.
            Log.i(TAG, "[Csv]Sp-read start: stream");

            ArrayList<PreferenceElement> pelist = new ArrayList<PreferenceElement>();
            // spファイルから全データ読み込み
            byte[] buf = readBinaryFile(in_stream);

            int pos = 0;
            while (buf.length > pos) {
                PreferenceElement pe = new PreferenceElement();
                // 固定データ読み込み
                int[] len = {0, 0};
                if (!readFixedData(buf, pos, pe, len)) {
                    break;
                }

                // 可変データを読み込む
                // メモリ情報の保持長を読み飛ばす
                pos += 15; // 4+1+1+1+4+4
                // ローカル名
                if (buf.length > pos) {
                    pe.localName = new String(buf, pos , len[0], CHARCODE_UTF8);
                }
                // データ値
                pos += len[0];
                if (buf.length > pos) {
                    if (pe.isBinary) {
                        pe.binValue = Arrays.copyOfRange(buf, pos, pos + len[1]);
                    } else {
                        pe.value = new String(buf, pos, len[1], CHARCODE_UTF8);
                    }
                }

                // 可変データ長分読み進める
                pos += len[1];

                // メモリ情報の保持リストに一時保持
                pelist.add(pe);

                Log.d(TAG, "[Csv]readsp:" + pe.toString());
            }
            PreferenceElement[] result = pelist.toArray(new PreferenceElement[pelist.size()]);
            Log.d(TAG, "[Csv]Sp-read done");
            return result;
        }

        /**
         * metaデータ書き込み.
         */
        public static void write(PreferenceElement[] data, String spPath, boolean append)
                throws IOException {
            // Each element becomes a 15-byte header, then its UTF-8 name, then its value bytes.
            // With append=true the records are added after existing ones, and because every record
            // carries its own lengths, read parses the combined file as one sequence.
            Log.i(TAG, "[Csv]Sp-write start: " + spPath);
            File sp = new File(spPath);
            // permissionのみ再設定しておく
            sp.setReadable(true, false);
            sp.setWritable(true, false);

            // ownerOnly=false applies each permission to all users; only a directory created here
            // gets them, and an existing one is left unchanged.
            File dir = sp.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs(); // 親ディレクトリの作成
                // permissionの設定
                dir.setReadable(true, false);
                dir.setWritable(true, false);
                dir.setExecutable(true, false);
            }

            OutputStream out = null;
            try {
                // データ出力
                out = new BufferedOutputStream(new FileOutputStream(sp, append));
                // One 15-byte buffer is reused for every element; its backing array is written out
                // before the next iteration refills it.
                ByteBuffer idbuf = ByteBuffer.allocate(15);
                idbuf.order(ByteOrder.BIG_ENDIAN);

                for (PreferenceElement pe : data) {
                    // ここであまりに長い数値は弾いておく
                    int value = 0;
                    try {
                        // An id that is not decimal int text, such as "abc" or "2147483648", skips
                        // the element entirely, so the file may hold fewer records than data has.
                        value = Integer.valueOf(pe.id);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    idbuf.limit(idbuf.capacity());
                    idbuf.putInt(value);

                    // Inverse of readFixedData: a confidential binary element gets flag 0x05.
                    byte flag = 0;
                    if (pe.isConfidential) flag |= 0x01;
                    if (pe.isDeviceUnique) flag |= 0x02;
                    if (pe.isBinary)       flag |= 0x04;
                    idbuf.put(flag);

                    // Fills the two reserved bytes; readFixedData discards them.
                    idbuf.put((byte) 0x21);
                    idbuf.put((byte) 0x21);

                    // ここで可変データ(name,data)を確認
                    // ローカル設定名
                    byte[] name = pe.localName.getBytes(CHARCODE_UTF8);
                    // データ値
                    byte[] valueBytes = pe.binValue;
                    // Binary elements write binValue and text elements write value as UTF-8;
                    // whichever is used must be non-null, as must localName.
                    if (!pe.isBinary) {
                        valueBytes = pe.value.getBytes(CHARCODE_UTF8);
                    }

                    // Lengths are byte counts, not character counts: a name of two 3-byte UTF-8
                    // characters is stored as 6.
                    idbuf.putInt(name.length);
                    idbuf.putInt(valueBytes.length);

                    // 設定を書き込み
                    // 設定用の固定データ書き込み
                    byte[] fixed = idbuf.array();
                    // clear resets the position to 0 without erasing content, so fixed still holds
                    // this element's header when it is written just below.
                    idbuf.clear();

                    // データの書き込み
                    idbuf.limit(idbuf.capacity());
                    out.write(fixed);
                    out.write(name);
                    out.write(valueBytes);

                }
            } finally {
                // Closing flushes the buffered stream; if an exception stops the loop, records
                // already written stay in the file.
                if (out != null) {
                    out.close();
                }
            }
            Log.d(TAG, "[Csv]Sp-write done");
        }
    }

    /**
     * cheetahフォーマット.
     */
    public static class CheetahFormat {
        /**
         * Columns per CSV row: id, confidential, device-unique, binary, local name, value.
         */
        private static final int DATA_COUNT = 6;

        /**
         * metaデータ読み込み.
         */
        public static PreferenceElement[] read(String csvPath)
                throws IOException {
            // Rows with fewer than six columns are skipped and extra columns are ignored; a flag
            // column counts as true only for the exact text "1".
            Log.i(TAG, "[Csv]Cheetah-read start: " + csvPath);

            // オリジナルデータを読み込む
            List<String[]> data = readCsvFile(new File(csvPath));

            ArrayList<PreferenceElement> list = new ArrayList<PreferenceElement>();
            // 読み込んだCSVを要素に変換
            for (String[] strings : data) {
                // 安全のため、無視できるものはスキップ
                if (strings.length < DATA_COUNT) {
                    continue;
                }

                PreferenceElement elm = new PreferenceElement();
                elm.id = strings[0];
                elm.isConfidential = "1".equals(strings[1]);
                elm.isDeviceUnique = "1".equals(strings[2]);
                elm.isBinary = "1".equals(strings[3]);
                elm.localName = strings[4];
                elm.value = strings[5];

                // バイナリの場合はvalueのパスから読み込む
                if (elm.isBinary) {
                    // For binary rows column 5 is a file path; its bytes are loaded into binValue
                    // while value keeps the path, and a missing file throws IOException, which
                    // aborts the whole read.
                    elm.binValue = readBinaryFile(elm.value);
                }

                list.add(elm);
                Log.d(TAG, "[Csv]readch:" + elm.toString());
            }

            PreferenceElement[] result = list.toArray(new PreferenceElement[list.size()]);
            Log.d(TAG, "[Csv]Cheetah-read done");
            return result;
        }

        /**
         * metaデータ書き込み.
         */
        public static void write(PreferenceElement[] data, String csvPath)
                throws IOException {
            // Text values go straight into column 5; binary values are written to side files in
            // the CSV's directory, and column 5 gets their absolute path, which read later loads
            // back.
            Log.i(TAG, "[Csv]Cheetah-write start: " + csvPath);
            File csv = new File(csvPath);

            // Counts only side files actually written, which keeps names unique: two binary
            // elements both with id 7 produce bin_7_0 and bin_7_1.
            int bcnt = 0;
            File dir = csv.getParentFile();
            List<String[]> list = new ArrayList<String[]>();
            for (PreferenceElement elm : data) {
                String[] strings = new String[DATA_COUNT];
                strings[0] = elm.id;
                strings[1] = elm.isConfidential ? "1" : "0";
                strings[2] = elm.isDeviceUnique ? "1" : "0";
                strings[3] = elm.isBinary ? "1" : "0";
                strings[4] = elm.localName;
                if (elm.isBinary) {
                    // バイナリ情報のときだけ、別ファイルに書き込む
                    if (null == elm.binValue) {
                        // データがなければスキップ
                        continue;
                    }
                    // A binary element with a null binValue was dropped just above with no row at
                    // all, so the CSV can have fewer rows than data.
                    File bin = new File(dir, "bin_" + elm.id + "_" + bcnt);
                    bcnt++;
                    writeBinaryFile(bin, elm.binValue);
                    strings[5] = bin.getAbsolutePath();
                } else {
                    strings[5] = elm.value;
                }
                list.add(strings);
            }
            // The CSV is written only after all side files, and it overwrites any existing file.
            writeCsvFile(csv, list);
            Log.d(TAG, "[Csv]Cheetah-write done");
        }
    }

    /**
     * SPデータへ格納.
     */
    public static int convertToSp(String chPath, String spPath)
            throws IOException {
        // Returns the number of elements parsed from the CSV, which includes any that
        // SpFormat.write skips for a non-int id.
        Log.i(TAG, "[Csv]convert " + chPath + " to " + spPath);

        // Cheetahフォーマットを読み込み
        PreferenceElement[] pe = CheetahFormat.read(chPath);

        // append=false truncates any existing binary file.
        SpFormat.write(pe, spPath, false);

        return pe.length;
    }
    /**
     * Same as convertToSp, but appends the new records after those already in spPath; the returned
     * count covers only the newly parsed elements.
     */
    public static int convertToSpAppend(String chPath, String spPath)
            throws IOException {
        Log.i(TAG, "[Csv]convert " + chPath + " to " + spPath);

        // Cheetahフォーマットを読み込み
        PreferenceElement[] pe = CheetahFormat.read(chPath);

        SpFormat.write(pe, spPath, true);

        return pe.length;
    }

    /**
     * Cheetahフォーマットへ変換.
     */
    public static PreferenceElement[] convertToCheetah(String chPath, String spPath)
            throws IOException {
        // Arguments are in the same order as convertToSp, but data flows from spPath to chPath;
        // the returned array also holds binary elements that CheetahFormat.write dropped for a
        // null binValue.
        Log.i(TAG, "[Csv]convert " + spPath + " to " + chPath);

        // Spフォーマットを読み込む
        PreferenceElement[] pe = SpFormat.read(spPath);

        CheetahFormat.write(pe, chPath);

        return pe;
    }

    /**
     * CSVデータ読込.
     * @param csv 読込対象
     * @return 読込データ
     * @throws IOException ファイルアクセスエラー
     */
    public static List<String[]> readCsvFile(File csv)
            throws IOException {
        // The config uses a comma separator and a double quote as both the quote and the escape
        // character; each row comes back as a String array whose length is that row's field count.
        Log.i(TAG, "[Csv]read csv from " + csv.getAbsolutePath() + " size:" + csv.length());
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(csv));
            CsvConfig cfg = new CsvConfig(',', '"', '"');
            return Csv.load(in, cfg, new StringArrayListHandler());
        } finally {
            if (null != in) {
                in.close();
            }
        }
    }

    /**
     * CSVデータ読込.
     * @param csv 読込対象
     * @return 読込データ
     * @throws IOException ファイルアクセスエラー
     */
    public static List<String[]> readCsvStream(InputStream csv)
            throws IOException {

        // A null stream yields an empty list instead of an exception; available() in the log is
        // only an estimate for a stream.
        if (null == csv) {
            Log.e(TAG, "[Csv]read csv stream null");
            return new ArrayList<String[]>(0);
        }

        Log.i(TAG, "[Csv]read csv from stream size:" + csv.available());
        CsvConfig cfg = new CsvConfig(',', '"', '"');
        return Csv.load(csv, cfg, new StringArrayListHandler());
    }

    /**
     * CSVデータ書込.
     * @param csv 書込対象
     * @param data 書込データ
     * @throws IOException ファイルアクセスエラー
     */
    public static void writeCsvFile(File csv, List<String[]> data)
            throws IOException {
        // Overwrites csv using CRLF line endings, then grants read and write on the file to all
        // users.
        Log.i(TAG, "[Csv]write csv to " + csv.getAbsolutePath());

        File dir = csv.getParentFile();
        // Only a directory created here gets its permissions widened; a pre-existing one keeps its
        // own.
        if (!dir.exists()) {
            dir.mkdirs(); // 親ディレクトリの作成
            // permissionの設定
            dir.setReadable(true, false);
            dir.setWritable(true, false);
            dir.setExecutable(true, false);
        }

        CsvConfig cfg = new CsvConfig(',', '"', '"');
        cfg.setLineSeparator("\r\n");
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(csv));
            Csv.save(data, out, cfg, new StringArrayListHandler());
        } finally {
            if (null != out) {
                out.close();
            }
        }

        // 権限を付与
        csv.setReadable(true, false);
        csv.setWritable(true, false);
    }

    public static void createCsvZipFile(File csv, List<String[]> data)
            throws IOException {
        // Writes the same CSV as writeCsvFile, but through DeflaterOutputStream, so the file holds
        // a zlib-compressed stream with no zip archive entries; readers must inflate it rather
        // than unzip it.
        Log.i(TAG, "[Csv]write csv lzip to " + csv.getAbsolutePath());

        File dir = csv.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs(); // 親ディレクトリの作成
            // permissionの設定
            dir.setReadable(true, false);
            dir.setWritable(true, false);
            dir.setExecutable(true, false);
        }

        CsvConfig cfg = new CsvConfig(',', '"', '"');
        cfg.setLineSeparator("\r\n");
        DeflaterOutputStream zipStream = null;
        FileOutputStream fos = new FileOutputStream(csv);
        try {
            zipStream = new DeflaterOutputStream(fos);
            Csv.save(data, zipStream, cfg, new StringArrayListHandler());
        } finally {
            // Closing the deflater finishes the compressed data and also closes fos, so the later
            // fos.close has no further effect.
            if (null != zipStream) {
                zipStream.close();
            }
            if (null != fos) {
                fos.close();
            }
        }

        // 権限を付与
        csv.setReadable(true, false);
        csv.setWritable(true, false);
    }

    /**
     * バイナリデータ読込.
     * @param source 読込対象
     * @return 読込データ
     * @throws IOException ファイルアクセスエラー
     */
    public static byte[] readBinaryFile(String source) throws IOException {

        // Loads the whole file into memory in 4096-byte chunks until read returns -1; an empty
        // file gives a zero-length array, and a missing one throws FileNotFoundException.
        File inFile = new File(source);
        Log.i(TAG, "[Csv]read bin from " + source + " size:"
                + inFile.length());
        InputStream in = null;
        ByteArrayOutputStream byteout = new ByteArrayOutputStream();
        try {
            in = new BufferedInputStream(new FileInputStream(inFile));
            final int DEFAULT_BUFFER_SIZE = 4096;
            byte[] buf = new byte[DEFAULT_BUFFER_SIZE];
            while (true) {
                int readLen = in.read(buf);
                if (-1 == readLen) {
                    break;
                }
                byteout.write(buf, 0, readLen);
            }
        } finally {
            if (null != in) {
                in.close();
            }
        }

        return byteout.toByteArray();
    }

    /**
     * Same chunked read over the caller's stream; the stream is wrapped and then closed in
     * finally, so ownership passes to this method.
     */
    public static byte[] readBinaryFile(InputStream in_stream) throws IOException {

        Log.i(TAG, "[Csv]read bin from stream size:"
                + in_stream.available());
        ByteArrayOutputStream byteout = new ByteArrayOutputStream();
        try {
            in_stream = new BufferedInputStream(in_stream);
            final int DEFAULT_BUFFER_SIZE = 4096;
            byte[] buf = new byte[DEFAULT_BUFFER_SIZE];
            while (true) {
                int readLen = in_stream.read(buf);
                if (-1 == readLen) {
                    break;
                }
                byteout.write(buf, 0, readLen);
            }
        } finally {
            if (null != in_stream) {
                in_stream.close();
            }
        }

        return byteout.toByteArray();
    }

    /**
     * バイナリデータ書込.
     * @param target 書込対象
     * @param data 書込データ
     * @throws IOException ファイルアクセスエラー
     */
    public static void writeBinaryFile(File target, byte[] data) throws IOException {
        // Overwrites target with data, then grants read and write to all users; data must be
        // non-null.
        Log.i(TAG, "[Csv]write bin to " + target.getAbsolutePath());

        File dir = target.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs(); // 親ディレクトリの作成
            // permissionの設定
            dir.setReadable(true, false);
            dir.setWritable(true, false);
            dir.setExecutable(true, false);
        }

        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(target));
            out.write(data);
        } finally {
            if (null != out) {
                out.close();
            }
        }

        // 権限を付与
        target.setReadable(true, false);
        target.setWritable(true, false);
    }

    /**
     * 結果データフォーマット.
     * リストのデータ数は要素数3
     */
    public static class ResultFormat {
        /**
         * Rows of exactly three columns, read by getData as id, result and name text.
         */
        private List<String[]> csvData;

        /**
         * コンストラクタ.
         */
        public ResultFormat() {
            this.csvData = new ArrayList<String[]>();
        }

        /**
         * 実行メッセージリストを追加.
         * @param data 追加する結果リスト
         */
        public void addResultData(List<String[]> data) {
            // Null adds nothing; rows of any length other than 3, such as a 2-column row, are
            // dropped without a log.
            if (null == data) {
                return;
            }
            for (String[] csvLine : data) {
                if (3 == csvLine.length) {
                    // 要素3のものだけ受け入れ
                    this.csvData.add(csvLine);
                }
            }
        }

        /**
         * 内部のリストを取得.
         * @return 内部リスト
         */
        public List<String[]> getInternalData() {
            // Returns the live list, so changes a caller makes affect later getData output.
            return this.csvData;
        }

        /**
         * バイナリデータを取得.
         * @return ID(4), 結果(1), 名前長(4), 名前 の連結データ
         */
        public byte[] getData() {
            // Each row becomes a 4-byte id, a 1-byte result, a 4-byte byte length and then the
            // UTF-8 name, all big-endian; row {"12","1","ok"} gives 00 00 00 0C 01 00 00 00 02
            // plus the 2 name bytes, 11 bytes in all.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            for (String[] rs : this.csvData) {
                int intDstId;
                int intResult;
                try {
                    // Rows whose id or result is not int text are skipped; the result is cast to a
                    // byte, so only its low 8 bits survive, and 257 is stored as 1.
                    intDstId = Integer.valueOf(rs[0]);
                    intResult = Integer.valueOf(rs[1]);
                } catch (NumberFormatException e) {
                    continue;
                }

                ByteBuffer idbuf = ByteBuffer.allocate(9);
                idbuf.order(ByteOrder.BIG_ENDIAN);
                idbuf.putInt(intDstId);
                idbuf.put((byte) intResult);

                byte[] baData = rs[2].getBytes(Charset.forName("UTF-8"));
                idbuf.putInt(baData.length);

                // The catch only satisfies the checked exception declared by OutputStream.write;
                // writes into a ByteArrayOutputStream do not fail with IOException.
                try {
                    baos.write(idbuf.array());
                    baos.write(baData);
                } catch (IOException e) {
                }
            }
            return baos.toByteArray();
        }
    }

    /**
     * 定数データ格納用リソース.
     */
    public static class ResourceFormat {
        // header
        private static final String VERSION = "2.0.0";
        // 固定格納値(Fix)
        private static final String UTF8 = "33";

        /**
         * Column names of the item layout row, 32 in all; "PrefID" sits at index 2, the column
         * that PREFID_INDEX reads.
         */
        private static final String[] DEFAULT_ITEM_LIST = {
                "TargetID",
                "ModuleID",
                "PrefID",
                "CommID1",
                "CommID2",
                "Secret",
                "Unique",
                "Rev1",
                "ValueType",
                "AccessRight",
                "ComDisable",
                "RegionOfRepeat",
                "IDStepOfRepeat",
                "SizeOfRepeat",
                "StartNumOfItemName",
                "StepOfItemName",
                "GloupID",
                "SubIDUnit",
                "SubIDPos",
                "SubIDLen",
                "LengthFlag",
                "Category",
                "Max",
                "Min",
                "Step",
                "FloatPos",
                "ValidString",
                "ItemNum",
                "Item",
                "SelectNum",
                "SelectValue",
                "Select",
        };

        private List<String[]> csvData;

        /**
         * コンストラクタ.
         */
        public ResourceFormat() {
            // Preloads six rows: the version, the three-column language header, 23 language names,
            // 23 matching code entries, the item names and an empty row; added resource rows
            // follow these.
            this.csvData = new ArrayList<String[]>();

            // header
            this.csvData.add(new String[]{VERSION});

            // Language(ローカル名)
            this.csvData.add(new String[]{"Lang", "Code", "Identifier"});
            // 言語名(国語)
            this.csvData.add(new String[]{
                "日本語", "English", "Français", "Deutsch", "Italiano", "Español",
                "Nederlands", "Norsk", "Dansk", "Svenska", "Polski", "Português", "Magyar", "Čeština", "Suomi",
                "中文(简体字)", "中文(繁體字)", "Русский", "ελληνικά", "한국어", "Català", "Türkçe", "Português do Brasil"});

            // Language（文字コード、言語ごとに1つ）
            this.csvData.add(new String[]{
                UTF8, UTF8, UTF8, UTF8, UTF8, UTF8,
                UTF8, UTF8, UTF8, UTF8, UTF8, UTF8,
                UTF8, UTF8, UTF8, UTF8, UTF8, UTF8,
                UTF8, UTF8, UTF8, UTF8, UTF8});

            // Item
            this.csvData.add(DEFAULT_ITEM_LIST);

            // 空行
            this.csvData.add(new String[0]);
        }

        /**
         * 情報追加.
         *
         * @param data 追加するリソースCSVデータ
         */
        public void addResourceData(List<String[]> data) {
            // Null or single-row input adds nothing and only logs an error.
            if (null == data) {
                Log.e(TAG, "[Csv]list is null");
                return;
            }
            // レイアウトの確認
            if (2 > data.size()) {
                Log.e(TAG, "[Csv]list is insufficient");
                return;
            }

            // 2行目の要素数からデータ部の開始行を求める
            String[] layoutRow = data.get(1);
            // Data starts at index layoutRow.length + 2: with a three-column row 1 as in the
            // constructor's layout, rows 0 to 4 are header and copying starts at index 5; input
            // with no more rows than that adds nothing.
            for (int cnt = layoutRow.length + 2; cnt < data.size(); cnt++) {
                String[] elm = data.get(cnt);
                // Only rows made of exactly one empty field are skipped; a zero-length row does
                // not match this test and is copied.
                if (1 == elm.length && elm[0].isEmpty()) {
                    // 空っぽ要素は読み飛ばす
                    continue;
                }

                // The row array itself is added, not a copy, so later edits to a row in data show
                // up here.
                this.csvData.add(elm);
            }
        }

       /**
        * Uses the same header skip and blank-row rule as addResourceData, but a row whose PrefID
        * column equals one of the 27 PREFID_SWITCHABLE_LANG ids is swapped for the matching row
        * from partslist.
        */
       public void addResourceDataSystem(List<String[]> data, List<String[]> partslist) {
            if (null == data) {
                Log.e(TAG, "[Csv]list is null");
                return;
            }
            // レイアウトの確認
            if (2 > data.size()) {
                Log.e(TAG, "[Csv]list is insufficient");
                return;
            }

            // 2行目の要素数からデータ部の開始行を求める
            String[] layoutRow = data.get(1);
            for (int cnt = layoutRow.length + 2; cnt < data.size(); cnt++) {
                String[] elm = data.get(cnt);
                if (1 == elm.length && elm[0].isEmpty()) {
                    // 空っぽ要素は読み飛ばす
                    continue;
                }
                /* SWITCHABLE_LANGからの投入の場合はlangpartsの値と置き換える。 */
                if (elm.length > PREFID_INDEX && (elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG1)
                        || elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG2)
                        || elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG3)
                        || elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG4)
                        || elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG5)
                        || elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG6)
                        || elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG7)
                        || elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG8)
                        || elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG9)
                        || elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG10)
                        || elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG11)
                        || elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG12)
                        || elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG13)
                        || elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG14)
                        || elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG15)
                        || elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG16)
                        || elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG17)
                        || elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG18)
                        || elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG19)
                        || elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG20)
                        || elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG21)
                        || elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG22)
                        || elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG23)
                        || elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG24)
                        || elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG25)
                        || elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG26)
                        || elm[PREFID_INDEX].equals(PREFID_SWITCHABLE_LANG27))) {
                    // 同じリソースID
                    Log.i(TAG,"Will be replaced: " + elm[PREFID_INDEX]);
                    // A linear search takes the first partslist row with the same PrefID and adds
                    // it in place of the original; with no match the original row is kept. Every
                    // partslist row must have at least three columns, and partslist must be
                    // non-null when such a row appears.
                    for (int j = 0; j < partslist.size(); j++) {
                        String[] partselm = partslist.get(j);
                        if (elm[PREFID_INDEX].equals(partselm[PREFID_INDEX])) {
                            Log.i(TAG,"Replaced ID: " + partselm[PREFID_INDEX]);
                            elm = partselm;
                            break;
                        }
                    }
                }
                this.csvData.add(elm);
            }
        }

        /**
         * 内部のリストを取得.
         * @return 内部リスト
         */
        public List<String[]> getInternalData() {
            // Returns the live list, including the six preloaded header rows.
            return this.csvData;
        }
    }
}
