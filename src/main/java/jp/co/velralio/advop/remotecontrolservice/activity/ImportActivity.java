/*
 * Lets the user pick a CSV file from the prefs folder on external storage and hand it over by
 * broadcast for import. The choice button lists matching names in a dialog, the picked name
 * appears in a text view, and the execute button copies that file into this app's internal files
 * directory before sending IMPORT_FROM_ACTIVITY with the file name and this package's name. When
 * IMPORT_RETURN arrives, the activity deletes its local files ending in csv and closes. A mount
 * receiver and checkSdConnect keep both buttons' appearance in step with whether storage is
 * mounted and a file is chosen.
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
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.velralio.advop.remotecontrolservice.R;
import jp.co.velralio.advop.remotecontrolservice.data.LocalFile;

public class ImportActivity extends Activity {

    private static final String TAG = "RemoteControlService:" + ImportActivity.class.getSimpleName();
    private static final String ACTION_SDMOUNT = "android.intent.action.MEDIA_MOUNTED";
    private static final String ACTION_SDUNMOUNT = "android.intent.action.MEDIA_UNMOUNTED";
    private static final String CSV_END_STRING = "csv";
    /**
     * Names offered for import must start with this prefix, end in csv and be exactly
     * CSV_STRING_LENGTH characters long, as tested in getCsvFile.
     */
    private static final String CSV_FRONT_STRING = "c_";

    private static final int DISPLAY_COLOR = 0xFF000000;
    private static final int UNDISPLAY_COLOR = 0xFFBBBBBB;

    //ServerService Action
    private static final String IMPORT_FROM_ACTIVITY ="jp.co.velralio.advop.serverservice.IMPORT_FROM_IMP_ACTIVITY";
    private static final String ACTION_IMPORT_RESULT = "jp.co.velralio.advop.serverservice.IMPORT_RETURN";
    private static final String IMPORT_FILENAME = "file_name";
    private static final String IMPORT_PACKAGENAME = "package_name";
    public static final String CSV_PLACE = "prefs";

    private static final int CSV_STRING_LENGTH =31;

    /**
     * Re-runs checkSdConnect on every mount or unmount broadcast, which also clears the chosen
     * name when storage is gone.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG,"receiver onReceive action:"+intent.getAction());
            if( intent.getAction().equals(ACTION_SDMOUNT) || intent.getAction().equals(ACTION_SDUNMOUNT) ){
                checkSdConnect();
            }
        }
    };

    private BroadcastReceiver result_receiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG,"result_receiver onReceive action:"+intent.getAction());
            if( intent.getAction().equals(ACTION_IMPORT_RESULT) ){
                // Deletes the copied input, plus any other local file ending in csv, whatever the
                // reply contains, then closes the screen.
                String[] fileList = fileList();
                for( String file:fileList ){
                    if( file.endsWith(CSV_END_STRING)){
                        Log.v(TAG,"delete file:"+file);
                        deleteFile(file);
                    }
                }
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.importscreen);
        setAction();
        checkSdConnect();
        setButtonListenerOfImport();
    }

    private void setAction(){
        IntentFilter filter = new IntentFilter();
        // Media mount broadcasts carry a file: URI, so the filter needs the file scheme to match
        // them.
        filter.addDataScheme("file");
        filter.addAction(ACTION_SDMOUNT);
        filter.addAction(ACTION_SDUNMOUNT);
        registerReceiver(receiver, filter);
        IntentFilter result_filter = new IntentFilter();
        result_filter.addAction(ACTION_IMPORT_RESULT);
        registerReceiver(result_receiver, result_filter);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pairs with the two registrations made in setAction during onCreate.
        unregisterReceiver(receiver);
        unregisterReceiver(result_receiver);
    }
    /**
     *
     * @return　ＳＤカード有無の判定
     */
    private boolean checkSdConnect(){
        // Returns false only when external storage is not mounted.
        boolean result = true;
        if( Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ){
            Button choice_button =(Button)findViewById(R.id.button_import_choice);
            choice_button.setTextColor(DISPLAY_COLOR);
            choice_button.setClickable(true);
            checkFileChoice();
        }else{
            Button choice_button =(Button)findViewById(R.id.button_import_choice);
            choice_button.setTextColor(UNDISPLAY_COLOR);
            choice_button.setClickable(false);
            TextView importFile = (TextView) findViewById(R.id.tx_importfile);
            // Clearing the shown name when storage goes away makes checkFileChoice grey the
            // execute button, since the chosen file can no longer be read.
            importFile.setText("");
            checkFileChoice();
            result = false;
        }
        return result;
    }

    /**
     * ファイル選択したか否かの判定
     */
    private void checkFileChoice(){
        TextView importfile = (TextView)findViewById(R.id.tx_importfile);
        Button importButton = (Button)findViewById(R.id.button_import_exe);
        // Only the text colour changes here; the click handler itself returns early when no name
        // is set.
        if( importfile.getText().equals("")){
            Log.v(TAG,"exe undisp");
            importButton.setTextColor(UNDISPLAY_COLOR);
        }else{
            Log.v(TAG,"exe disp");
            importButton.setTextColor(DISPLAY_COLOR);
        }
    }

    private void setButtonListenerOfImport(){
        Button seleceButton =(Button)findViewById(R.id.button_import_choice);
        seleceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG,"setButtonListenerOfExport choice");
                // Listing happens only while mounted; if prefs is missing the dialog simply shows
                // no items.
                if( Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)){
                    final String[] str_items = getCsvFile();
                    new AlertDialog.Builder(ImportActivity.this)
                     .setTitle(getString(R.string.impexp_title_file_setting))
                     .setItems(str_items, new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int which) {
                             // Guards the array index before reading the picked name.
                             if( which < str_items.length ){
                                 Log.v(TAG,"string");
                                 String val = str_items[which];
                                 TextView edit_text = (TextView) findViewById(R.id.tx_importfile);
                                 edit_text.setText(val);
                                 // Re-running checkSdConnect refreshes the choice button and,
                                 // through checkFileChoice, darkens the execute button now that a
                                 // name is set.
                                 checkSdConnect();
                             }
                         }
                     })
                     .setPositiveButton(getString(R.string.impexp_btn_setting_cancel), null)
                     .show();
                }
            }
        });

        Button exeButton =(Button)findViewById(R.id.button_import_exe);
        exeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG,"setButtonListenerOfExport exe");
                TextView t = (TextView)findViewById(R.id.tx_importfile);
                String fileName=t.getText().toString();
                if( fileName == null || fileName.equals("") ){
                    Log.v(TAG,"setButtonListenerOfExport non fileName");
                    return;
                }
                boolean ret = false;
                // If storage was unmounted in the meantime, nothing happens and no dialog is
                // shown.
                if( (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) ){
                    // The copy runs before the broadcast, so the file name and package name sent
                    // already point at a file in this app's files directory.
                    ret = makeCsvFile(fileName);
                    if( ret == false ){
                        displayErrorDialog();
                    }else{
                        // Nothing else here sets this button clickable again; the screen closes
                        // when the reply arrives.
                        Button choice =(Button)findViewById(R.id.button_import_exe);
                        choice.setTextColor(UNDISPLAY_COLOR);
                        choice.setClickable(false);
                        Intent intent = new Intent();
                        intent.setAction(IMPORT_FROM_ACTIVITY);
                        intent.putExtra(IMPORT_FILENAME, fileName);
                        intent.putExtra(IMPORT_PACKAGENAME, getPackageName());
                        Log.v(TAG,"send IMPORT_FROM_ACTIVITY fileName:"+fileName+" packeage_name:"+getPackageName());
                        sendBroadcast(intent);
                    }
                }
            }
        });
    }

    /**
     * ＳＤカードのＣＳＶファイルをローカルストレージにコピーする
     * @param fileName:ＣＳＶファイル名
     * @return　書き込み結果
     */
    private boolean makeCsvFile(String fileName) {
        boolean result = true;
        // The same name is used at both ends, e.g. <name> is read from <external
        // storage>/prefs/<name> and written to /data/data/<own package>/files/<name>.
        String readPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/prefs/"+fileName;
        String writePath = "/data/data/"+getPackageName()+"/files/"+fileName;
        try {
            LocalFile.copyTransfer(readPath, writePath);
        } catch (IOException e1) {
            e1.printStackTrace();
            // An IOException becomes false, which makes the click handler show the error dialog
            // and skip the broadcast.
            result = false;
        }
        return result;
    }

    /**
     * CSVファイル名をＳＤカードより取得
     * @return　ファイル名
     */
    private String[] getCsvFile() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + CSV_PLACE;
        Log.v(TAG,"path:"+path);
        File dir = new File(path);
        // listFiles returns null when the folder does not exist or cannot be read, which leaves
        // the list empty; names come in whatever order the file system returns.
        File[] files= dir.listFiles();
        List<String> filterItemList = new ArrayList<String>();

        if( files != null ){
            for( int i = 0; i < files.length; i++ ){
                Log.v(TAG,"string length:"+files[i].getName().length());
                // All three tests must hold; e.g. "c_x.csv" has the right prefix and suffix but
                // length 7, so it is left out, while the suffix test also accepts names ending in
                // csv without a dot.
                if( files[i].getName().endsWith(CSV_END_STRING) && files[i].getName().startsWith(CSV_FRONT_STRING) && files[i].getName().length() == CSV_STRING_LENGTH ){
                    filterItemList.add(files[i].getName());
                }
            }
        }
        // Copied into an array because AlertDialog.Builder.setItems takes one.
        String[] str_items =new String[filterItemList.size()];
        for( int i = 0; i <filterItemList.size(); i++ ){
            str_items[i] =filterItemList.get(i);
        }
        return str_items;
    }

    /**
     * エラーダイアログ出力
     */
    private void displayErrorDialog(){
        // Unlike the export screen, which appends error_code, the code shown after the message is
        // fixed here.
        final String[] str_items = new String[]{getString(R.string.impexp_msg_imp_media_err)+"  -34"};
        new AlertDialog.Builder(ImportActivity.this)
                .setTitle(getString(R.string.impexp_msg_imp_title))
                .setItems(str_items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(getString(R.string.impexp_btn_setting_cancel), null)
                .show();
    }
}
