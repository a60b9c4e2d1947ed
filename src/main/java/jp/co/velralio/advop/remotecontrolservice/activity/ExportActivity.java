/*
 * Lets the user export a CSV settings file to external storage through a broadcast request and
 * reply. Clicking the export button greys it and sends EXPORT_FROM_ACTIVITY; the EXPORT_RETURN
 * reply names a file and a package, and the activity copies that package's internal files entry
 * into a prefs folder on external storage. On success it deletes its own local files ending in csv
 * and closes; on failure it shows an error dialog and re-evaluates the button. A second receiver
 * keeps the button usable only while external storage is mounted, and both receivers live from
 * onCreate to onDestroy.
 */
package jp.co.velralio.advop.remotecontrolservice.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.IOException;

import jp.co.velralio.advop.remotecontrolservice.R;
import jp.co.velralio.advop.remotecontrolservice.data.LocalFile;

public class ExportActivity extends Activity {

    private static final String TAG = "RemoteControlService:" + ExportActivity.class.getSimpleName();
    private static final String ACTION_SDMOUNT = "android.intent.action.MEDIA_MOUNTED";
    private static final String ACTION_SDUNMOUNT = "android.intent.action.MEDIA_UNMOUNTED";
    private static final String CSV_END_STRING = "csv";
    private static final int DISPLAY_COLOR = 0xFF000000;
    private static final int UNDISPLAY_COLOR = 0xFFBBBBBB;

    //ServerService Action
    private static final String EXPORT_FROM_ACTIVITY ="jp.co.velralio.advop.serverservice.EXPORT_FROM_ACTIVITY";
    private static final String ACTION_EXPORT_RESULT = "jp.co.velralio.advop.serverservice.EXPORT_RETURN";
    private static final String EXPORT_RESULT_RESULT = "result";
    private static final String EXPORT_RESULT_FILENAME = "file_name";
    private static final String EXPORT_RESULT_PACKAGENAME = "package_name";

    private static final String SD_ERROR = "-12";
    private static final String SD_STRAGE_ERROR = "-13";

    /**
     * Appended after the failure message in displayErrorDialog and reset to empty in onDestroy.
     */
    private String error_code = "";

    private File sdFile = null;

    /**
     * Re-checks the button on every mount or unmount broadcast, so it greys out as soon as the
     * storage goes away.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG,"onReceive action:"+intent.getAction());
            if( intent.getAction().equals(ACTION_SDMOUNT) || intent.getAction().equals(ACTION_SDUNMOUNT) ){
                checkSdConnect();
            }
        }
    };

    private BroadcastReceiver result_receiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG,"onReceive action:"+intent.getAction());
            if( intent.getAction().equals(ACTION_EXPORT_RESULT) ){
                boolean ret;
                // The result extra defaults to -1 and is only logged; the copy outcome alone
                // decides between the error dialog and finishing.
                int result = intent.getIntExtra(EXPORT_RESULT_RESULT, -1);
                String fileName = intent.getStringExtra(EXPORT_RESULT_FILENAME);
                String packageName = intent.getStringExtra(EXPORT_RESULT_PACKAGENAME);
                Log.v(TAG,"result_receiver result:"+result+" file_name:"+fileName+" package_name:"+packageName);
                ret = makeCsvAtSd(fileName, packageName);
                if( !ret ){
                    Log.v(TAG,"write error");
                    displayErrorDialog();
                    // The click handler disabled the button, so this re-enables it if storage is
                    // still mounted and lets the user retry.
                    checkSdConnect();
                }else{
                    // Removes every file in this app's private files directory whose name ends in
                    // the letters csv, not only the exported one.
                    deleteLocalCsv();
                    finish();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exportscreen);
        setAction();
        checkSdConnect();
        setButtonListenerOfExport();
    }

    /**
     * SDカードのマウント状態とエクスポート結果を受け取るレシーバーを登録する
     */
    private void setAction(){
        IntentFilter filter = new IntentFilter();
        // Media mount broadcasts carry a file: URI, and a filter without a data scheme does not
        // match intents that have data, so the scheme is needed here; the result filter has none
        // because its intents carry no data.
        filter.addDataScheme("file");
        filter.addAction(ACTION_SDMOUNT);
        filter.addAction(ACTION_SDUNMOUNT);
        registerReceiver(receiver, filter);
        IntentFilter result_filter = new IntentFilter();
        result_filter.addAction(ACTION_EXPORT_RESULT);
        registerReceiver(result_receiver, result_filter);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pairs with the registrations made in setAction during onCreate; unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
        unregisterReceiver(result_receiver);
        error_code = "";
    }


    private void deleteLocalCsv(){
        String[] fileList = fileList();
        for( String file:fileList ){
            if( file.endsWith(CSV_END_STRING)){
                Log.v(TAG,"delete file:"+file);
                deleteFile(file);
            }
        }
    }

    /**
     * エラー発生時、エラーダイアログ出力
     */
    private void displayErrorDialog(){
        final String[] str_items = {getString(R.string.impexp_msg_failed)+"  "+error_code};
        new AlertDialog.Builder(ExportActivity.this)
         .setTitle(getString(R.string.impexp_msg_exp_title))
         .setItems(str_items, new DialogInterface.OnClickListener() {
             // The single item only carries the message text; tapping it closes the dialog with no
             // further action.
             public void onClick(DialogInterface dialog, int which) {
             }
         })
         .setPositiveButton(getString(R.string.impexp_btn_setting_cancel), null)
         .show();
    }




    /**
     * SD有無に応じてエクスポートボタンの表示を切り替える
     */
    private void checkSdConnect(){
        // The button is greyed and made unclickable rather than hidden.
        if( Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ){
            Button choice_button =(Button)findViewById(R.id.button_export_exe);
            choice_button.setTextColor(DISPLAY_COLOR);
            choice_button.setClickable(true);
        }else{
            Button choice_button =(Button)findViewById(R.id.button_export_exe);
            choice_button.setTextColor(UNDISPLAY_COLOR);
            choice_button.setClickable(false);
        }
    }

    /**
     * エクスポート要求を送信するボタンの設定
     */
    private void setButtonListenerOfExport(){
        Button exeButton =(Button)findViewById(R.id.button_export_exe);
        exeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG,"setButtonListenerOfExport");
                // Checked again at click time because storage may have been removed since the last
                // broadcast.
                if( (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) ){
                    Button choice =(Button)findViewById(R.id.button_export_exe);
                    // Stays disabled until a reply arrives, so a second request cannot be sent
                    // while one is pending.
                    choice.setTextColor(UNDISPLAY_COLOR);
                    choice.setClickable(false);
                    Intent intent = new Intent();
                    intent.setAction(EXPORT_FROM_ACTIVITY);
                    Log.v(TAG,"send EXPORT_FROM_ACTIVITY");
                    sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * ＣＳＶファイルをＳＤカードに書き込む
     * @return 書き込み結果
     */
    private boolean makeCsvAtSd(String fileName, String packageName) {
        // Both names arrive in another component's broadcast and are joined into paths, so each
        // must be a single path element; e.g. a file_name of "../x.csv" contains '/' and is
        // rejected before any file is touched.
        if( !isSingleSegment(fileName) || !isSingleSegment(packageName) ){
            Log.v(TAG,"invalid name file_name:"+fileName+" package_name:"+packageName);
            return false;
        }
        // Source is the sender package's internal files directory; the destination keeps the same
        // file name under <external storage>/prefs.
        String readPath = "/data/data/"+packageName+"/files/"+fileName;
        Log.v(TAG,"readPath:"+readPath);
        String writePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/prefs/"+fileName;
        Log.v(TAG,"writePath"+writePath);
        boolean ret;
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/prefs");
        if( !dir.exists()){
            // mkdir creates only the prefs level itself; a false result aborts the export before
            // any copy.
            ret = dir.mkdir();
            if( ret == false ){
                Log.v(TAG,"make folder failed.");
                return false;
            }
        }

        // Any IOException from the copy becomes a false result, which makes the receiver show the
        // error dialog.
        try {
            LocalFile.copyTransfer(readPath, writePath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        Log.v(TAG,"write end");
        return true;
    }

    /**
     * 名前がパス区切りを含まない単一の要素であるかを判定する
     */
    private static boolean isSingleSegment(String name) {
        // Rejects null, empty, "." and "..", and any name holding a forward slash, backslash or
        // NUL character; e.g. "c_a.csv" passes while "a/b" fails.
        return name != null && name.length() > 0
                && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf('\0') < 0;
    }

}
