/*
 * Moves large field data between a CSV file and separate files in the app's private files
 * directory. makeLocalFileAllLine scans the CSV one character at a time for lines whose third
 * field is the flag 1, and passes each such line number to makeLocalFile. makeLocalFile copies
 * that line's sixth field into a new file, then deleteLocalFileData rewrites the CSV with that
 * field replaced by the file's path. writeLocalFileData goes the other way and inlines a file's
 * bytes, quoted, at a given line through reWriteFile. Each rewrite builds tmp.csv, deletes the
 * original CSV and renames tmp.csv over it.
 */
package jp.co.velralio.advop.remotecontrolservice.data;

import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.util.Arrays;

public class LocalFile {

    private static final String IMPORT_ISFILENAME = "localfile_import_";
    public static final String TAG = "RemoteControlService:"+ LocalFile.class.getSimpleName();
    /**
     * Static counter shared by every call in the process and appended to the name prefix, so
     * successive extractions get names such as localfile_import_0, localfile_import_1. It is only
     * reset to 0 at the start of a scan, once it has passed 100.
     */
    private static int localFileNum = 0;

    /**
     * Appends the whole of readFile to writeFile between two double quotes and returns true. It
     * returns false when readFile does not exist or any read, write or close fails.
     */
    public static boolean reWriteFile(String readFile, String writeFile){
        int readsize = 1024;
        byte[] writebuff = new byte[readsize];
        BufferedOutputStream bo = null;
        FileOutputStream fos = null;
        FileInputStream fio = null;
        File rf = new File(readFile);
        if(rf.exists()){// read file exist
            try {
                fio = new FileInputStream(rf);
                // Append mode is what lets writeLocalFileData write the line prefix first and the
                // quoted content after it.
                fos = new FileOutputStream(writeFile,true);
                bo = new BufferedOutputStream(fos);
                bo.write('"');// opening quote
                int size = 0;
                while((size = fio.read(writebuff)) != -1){// read flow
                    // For a 2500-byte file the reads usually return 1024, 1024 and 452, so only
                    // the last chunk goes through copyOf.
                    if(size == readsize)bo.write(writebuff);
                    else {
                        byte[] endbuff = Arrays.copyOf(writebuff, size);// write only the bytes actually read
                        bo.write(endbuff);
                    }
                }
                bo.write('"');
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "Export " + writeFile + "Failed!");
                return false;
            } finally {// close
                try {
                    if (fio != null) {
                        fio.close();
                    }
                    if (bo != null) {
                        bo.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    // A return in finally replaces the true returned from the try block, so a
                    // close failure still reports false.
                    return false;
                }
            }
        }else{
            Log.e(TAG, "exportFromFile "+readFile + " is not exists.");
            return false;
        }
    }

    /* write the local file content into the CSV at the given line */
    public static boolean writeLocalFileData(String readFile, String localFilePath, int n, String packageName){
        // 読み込むcsvファイルのパス
        Log.v(TAG, "writeLocalFileData readFile:"+readFile +" localFile:"+localFilePath+" addLine:"+n+" packageName:"+packageName);
        // Same temp path as deleteLocalFileData uses, so the two must not run on the same package
        // at the same time.
        String writeFile = "/data/data/" + packageName +"/" + "files" +"/"+"tmp.csv";

        BufferedReader br = null;
        FileWriter fw = null;
            try {
                File file = new File( readFile);
                br = new BufferedReader(new FileReader(file));
                fw = new FileWriter(writeFile);
                int line = 0;
                String str = null;//lineCSV
                while((str = br.readLine()) != null){
                    line++;
                    // Example: if line n ends with an empty quoted field, ,"" becomes , and the
                    // file content is then appended as a new quoted field.
                    if(line == n){
                        // strip trailing empty double quotes
                        if(str.endsWith("\"\""))str = str.substring(0,str.length() - 2);
                        fw.write(str);
                        // The writer is closed so the prefix reaches the file before reWriteFile
                        // opens its own stream on it. The writer is then reopened in append mode
                        // so that content is not truncated.
                        fw.close();// flush
                        // append the local file content in quotes
                        if(!reWriteFile(localFilePath, writeFile)) return false;
                        fw = new FileWriter(writeFile,true);
                    }else{
                        fw.write(str);
                    }
                    // Written after every line, including line n, so the closing quote that
                    // reWriteFile adds is followed by a newline.
                    fw.write("\n");
                    fw.flush();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.v(TAG, "writeLocalFileData FileNotFoundException");
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                Log.v(TAG, "writeLocalFileData IOException");
                return false;
            }finally{
                try {
                    if(br != null)br.close();
                    if(fw != null)fw.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            File oldFile = new File(readFile);
            if(oldFile.exists()){
                Log.v(TAG, "delete oldFile");
                oldFile.delete();//delete localfile
            }
            File tmpFile = new File(writeFile);
            File newFile = new File(readFile);
            if(tmpFile.exists() && !tmpFile.renameTo(newFile))	return false;// rename
            newFile.setWritable(true, true);
            // Write permission is for the owner only, while read permission is for all users.
            newFile.setReadable(true, false);
            Log.v(TAG, "end write!");
        return	true;
    }

    /**
     * Returns false only when the CSV cannot be opened or read. Any exception thrown by
     * makeLocalFile also ends the scan here with false.
     */
    public  static boolean makeLocalFileAllLine(String readFile, String packageName, Context mContext){
        Log.v(TAG, "makeLocalFileAllLine readFile:"+readFile +" packageName:"+packageName);
        BufferedReader br = null;
        FileReader fr = null;

        File file = new File(readFile);
        try {
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            char[] c1 = {0};
            int n = 0;
            int lineNum = 1;

            // wrap the file name counter around
            if(localFileNum > 100)localFileNum = 0;

            // n counts the commas on the current line and resets at each newline, so n == 2 means
            // the character just read is the second comma.
            while(br.read(c1) != -1){
                if(c1[0] == '\n'){
                    lineNum++;
                    n = 0;
                }
                if(c1[0] == ',')n = n+1;
                //Check flag
                if(n == 2){
                    br.read(c1);// read flag value
                    // With a line such as a,b,"1",... the next character is the opening quote, so
                    // one more character is read to reach the flag.
                    if(c1[0] == '\"') br.read(c1);// skip opening double quotation
                    if(c1[0] == '1'){
                        Log.v(TAG, "localfile exist!");
                        String localFilePath = IMPORT_ISFILENAME + Integer.toString(localFileNum);
                        makeLocalFile(readFile, localFilePath, lineNum, packageName, mContext);
                        localFileNum++;
                    }
                    // Pushing n to 3 keeps it above 2 for the rest of this line, so the flag is
                    // checked once per line.
                    n = n+1;// check the flag only once per line
                }

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.v(TAG, "makeLocalFileAllLine FileNotFoundException");
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            Log.v(TAG, "makeLocalFileAllLine IOException");
            return false;
        }finally {
            try {
                if(br != null)br.close();
                if(fr != null)fr.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return true;
    }

    /* localfile作成　*/
    public static void makeLocalFile(String readFile, String localFilePath, int	n, String packageName, Context mContext) throws FileNotFoundException, IOException {
        // 読み込むcsvファイルのパス
        Log.v(TAG, "makeLocalFile start readfile:"+readFile +" localFile:"+localFilePath+" addLine:"+n+"packageName:"+packageName);
        File file = new File(readFile);
        // Path string that deleteLocalFileData writes into the CSV in place of the extracted data.
        String writefileName = "/data/data/" + packageName +"/" + "files" +"/"+ localFilePath;

        // 読み込むファイルをbufferに
        FileReader fr = new FileReader(file);
        BufferedReader br = new BufferedReader(fr);

        // openFileOutput creates the file, or truncates it, under localFilePath in the app's files
        // directory before anything is read.
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(mContext.openFileOutput(localFilePath, Context.MODE_WORLD_READABLE)));
        int line = 0;
        String str = null;
        boolean btmp = false;

        // read lines until the data line is reached
        while(((str = br.readLine()) != null) && (!btmp)){
            // The data is on line n, so the scan stops reading whole lines at n-1 and reads line n
            // character by character. If n is 1, no line matches and an empty file is left.
            line++;

            //ファイル名  --5つカンマ1つ
            if(line == (n-1)){

                char[] c1 = {0};
                int m = 0;
                while((br.read(c1) != -1) && (!btmp)){

                    if(c1[0] == ',') m = m+1;
                    // Once m reaches 5, the fifth comma and an opening quote are skipped and the
                    // first other character starts the copy. For a,b,c,d,e,"name" this writes n,
                    // and writeLocalFile adds ame.
                    if(m == 5){
                        // a " or , here means the field is empty
                        if((c1[0] != '\"')&&(c1[0] != ',')){
                            bw.write(c1[0]);// ファイル名最初の一文字
                            // writeLocalFile carries on from the reader's current position, just
                            // after the first character.
                            writeLocalFile(bw, br);// write the rest of the field
                            btmp = true;// done
                        }else Log.v("makeLocalFile", "double quotation");
                    }
                }

            }
        }

        //ファイル閉じる（CVS）
        if(br != null) br.close();
        //ファイル閉じる（Localfile）
        if(bw != null) bw.close();
        // All streams are closed before deleteLocalFileData reopens the CSV and replaces it.
        if(fr != null)	fr.close();
        // replace the field in the CSV with the local file path
        deleteLocalFileData(readFile, n, packageName, writefileName);
    }

    // copy the rest of the current CSV field into the local file
    public static void writeLocalFile(BufferedWriter bw, BufferedReader br) throws IOException{
        // Copies characters in blocks of up to 1024 until a block contains a newline. That last
        // block is cut at the newline and then at the first double quote, so only the rest of the
        // field is written.
        int Locnum = 1024;
        char[] chbf = new char[Locnum];
        int charSize = 0;
        String str = null;
        while((charSize = br.read(chbf,0,Locnum)) != -1){
            int n = 0;
            str = String.valueOf(chbf);
            n = str.indexOf("\n");
            if(n != -1){
                Log.v(TAG, "index:"+n);
                str = str.substring(0,n);
                // drop everything from the closing double quote
                n = str.indexOf("\"");
                if(n != -1) str = str.substring(0,n);
                bw.write(str.toCharArray(),0,str.toCharArray().length);
                bw.flush();
                return;
            }else{
                Log.v(TAG, "writelocalfile str:"+str);
                bw.write(str.toCharArray(),0,charSize);// write only the chars read, the rest of the buffer may be stale or null chars
                bw.flush();
            }
        }
    }

    /* replace the local file data of the given line with the local file path */
    public static void deleteLocalFileData(String readFile, int n, String packageName, String srcImgPath) throws FileNotFoundException, IOException{
        // 読み込むcsvファイルのパス
        String writeFile = "/data/data/" + packageName +"/" +"files"+"/" + "tmp.csv";
        // Rewrites the CSV into tmp.csv. Lines before n are copied whole. Line n is copied up to
        // and including its fifth comma and then ends with srcImgPath in quotes.
        BufferedReader br = null;
        FileWriter fw = null;
        FileReader fr = null;

        File file = new File(readFile);
        br = new BufferedReader(fr  = new FileReader(file));
        fw = new FileWriter(writeFile);
        int line = 0;
        String str = null;
        while((str = br.readLine()) != null){
            line++;
            fw.write(str);
            fw.write("\n");
            //ファイル名  --5つカンマ1つ
            if(line == (n-1)){
                char[] c1 = {0};
                int m = 0;
                while(br.read(c1) != -1){
                    if(c1[0] == ',') m = m+1;// count commas
                    // Example: a,b,c,d,e,"data..." becomes a,b,c,d,e,"path" followed by a newline.
                    if(m == 5){
                        Log.v(TAG, "delete localfile data");
                        // write the quoted local file path instead of the data
                        fw.write(c1);
                        fw.write(0x22);// opening quote
                        fw.write(srcImgPath.toCharArray());
                        fw.write(0x22);// closing quote
                        fw.write(0x0A);//改行
                        // Consumes the rest of line n, including the old data, so none of it is
                        // copied.
                        br.readLine();
                        break;
                    }else{
                        fw.write(c1);
                    }
                }
            }
            fw.flush();
        }

        br.close();
        fw.close();
        fr.close();
        File	oldFile = new File(readFile);
        if(oldFile.exists()){
            Log.v(TAG, "delete oldFile");
            oldFile.delete();//前のファイル削除
        }
        File tmpFile = new File(writeFile);// temp file
        File newFile = new File(readFile);
        // The original is deleted before the rename, so at that moment only tmp.csv holds the
        // data.
        if(tmpFile.exists()) tmpFile.renameTo(newFile);// rename the temp file to the CSV
    }

    /**
     * Copies srcFile over destFile, truncating any existing content, through file channels, and
     * closes all four handles even if the transfer fails.
     */
    public static void copyTransfer(String srcFile, String destFile) throws IOException {
        FileInputStream fis = new FileInputStream(srcFile);
        FileOutputStream fio = null;
        try {
            fio = new FileOutputStream(destFile);
        } catch (IOException e) {
            fis.close();// the input is already open
            throw e;
        }
        FileChannel srcChannel = fis.getChannel();
        FileChannel destChannel = fio.getChannel();

        try{
            // One transferTo call is asked for every byte from position 0 to the source size.
            srcChannel.transferTo(0, srcChannel.size(), destChannel);
            destChannel.force(true);// force the data to disk
        }finally{
            srcChannel.close();
            destChannel.close();
            if(fis != null) fis.close();
            if(fio != null) fio.close();
        }
    }


}
