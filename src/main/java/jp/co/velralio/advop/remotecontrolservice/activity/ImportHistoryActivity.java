/*
 * Shows an import history read from the first file in the app's private storage whose name ends in
 * .txt, one styled line per CSV row. onCreate inflates the screen, readLogFile parses the file
 * with the OrangeSignal CSV loader and turns each row into a display string, and addLogData
 * appends those strings to the scroll_layout container. When no such file exists, the file cannot
 * be read or is empty, or a row has the wrong number of fields, nothing is added and the list
 * stays blank.
 */
package jp.co.velralio.advop.remotecontrolservice.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.velralio.advop.remotecontrolservice.R;
import com.orangesignal.csv.Csv;
import com.orangesignal.csv.CsvConfig;
import com.orangesignal.csv.handlers.StringArrayListHandler;

public class ImportHistoryActivity extends Activity {
    private static final String TAG = "RemoteControlService:"
            + ImportHistoryActivity.class.getSimpleName();
    /**
     * Suffix that picks the history file out of the names returned by fileList().
     */
    private static final String LOG_END_TEXT = ".txt";
    private static final int TEXT_SIZE = 20;
    private static final int SPACE_TEXT_SIZE = 10;
    /**
     * Labels for the status code in a row's second field: 0 gives failed, 1 succeed, 2 part
     * failed, and any other number error.
     */
    private static final String LOG_RESULT_SUCCEED = "succeed";
    private static final String LOG_RESULT_PARTFAILED = "part failed";
    private static final String LOG_RESULT_FAILED = "failed";
    private static final String LOG_RESULT_ERROR = "error";
    private static final String LOG_SPACE = "  ";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.import_history_screen);
        String[] logData = readLogFile();
        if (logData != null) {
            addLogData(logData);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void addLogData(String[] logData) {
        LinearLayout scrollLayout = (LinearLayout) findViewById(R.id.scroll_layout);
        // Each entry adds two children: the white 20sp text, then an empty 10sp TextView that
        // serves as a gap before the next entry.
        for (int i = 0; i < logData.length; i++) {
            Log.v(TAG, "view:" + logData[i]);
            TextView text = new TextView(this);
            text.setTextSize(TEXT_SIZE);
            text.setTextColor(Color.WHITE);
            text.setText(logData[i]);
            scrollLayout.addView(text);
            TextView text_space = new TextView(this);
            text_space.setTextSize(SPACE_TEXT_SIZE);
            text_space.setText("");
            scrollLayout.addView(text_space);
        }
    }

    private String[] readLogFile() {
        boolean isExistLog = false;
        String inputfileName = "";
        // The order of fileList() decides which file is read when several end in .txt; the first
        // match wins and the rest are ignored.
        for (String fileName : fileList()) {
            Log.v(TAG, "string :" + fileName);
            if (fileName.endsWith(LOG_END_TEXT)) {
                isExistLog = true;
                inputfileName = fileName;
                break;
            }
        }
        List<String[]> list = new ArrayList<String[]>();
        if (isExistLog) {
            Log.v(TAG, "file exist");
            FileInputStream input = null;
            // list is only replaced when loading succeeds, so an open or read failure leaves it
            // empty and the method reaches the size-0 branch and returns null.
            try {
                input = openFileInput(inputfileName);
                // Comma separator, with the double quote as both the quote and its escape, so a
                // doubled quote inside a quoted field reads as one literal quote.
                CsvConfig cfg = new CsvConfig(',', '"', '"');
                list = Csv
                        .load(input, cfg, new StringArrayListHandler());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // input is still null when openFileInput threw, so only a stream that was actually
                // opened is closed.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (list.size() > 0) {
            String[] logData = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                String[] a = list.get(i);
                for (int j = 0; j < a.length; j++) {
                    Log.v(TAG, "a:" + a[j]);
                }
            }
            for (int i = 0; i < list.size() - 1; i++) {
                // A row with a non-empty first field must have exactly four fields, and a single
                // bad row makes the whole history null; rows whose first field is empty are
                // skipped and their slot in logData stays null.
                if (!list.get(i)[0].equals("") && list.get(i).length != 4) {
                    Log.v(TAG, "format error length:" + list.get(i).length);
                    return null;
                }
                if (list.get(i)[0].equals("")) {
                    continue;
                }
                String result;
                if (Integer.parseInt(list.get(i)[1]) == 0) {
                    result = LOG_RESULT_FAILED;
                } else if (Integer.parseInt(list.get(i)[1]) == 1) {
                    result = LOG_RESULT_SUCCEED;
                } else if (Integer.parseInt(list.get(i)[1]) == 2) {
                    result = LOG_RESULT_PARTFAILED;
                } else {
                    Log.v(TAG, "format error!!");
                    result = LOG_RESULT_ERROR;
                }
                // For example the row {"A","1","3","4"} becomes "  A    succeed  (3/4)": two
                // spaces, the first field, four spaces, the label, two spaces, then fields three
                // and four in parentheses.
                logData[i] = LOG_SPACE + list.get(i)[0] + LOG_SPACE + LOG_SPACE
                        + result + LOG_SPACE + "(" + list.get(i)[2] + "/"
                        + list.get(i)[3] + ")";
            }
            return logData;
        } else {
            Log.v(TAG, "size is 0");
            return null;
        }
    }
}
