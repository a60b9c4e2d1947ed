package jp.co.velralio.advop.remotecontrolservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import jp.co.velralio.advop.remotecontrolservice.service.ImportService;

/**
 * Relays the import broadcast to ImportService. Other actions are ignored.
 */
public class ImportReceiver extends BroadcastReceiver {
    /** ACTION_IMPORT (subscribe) */
    public static final String ACTION_IMPORT = "jp.co.velralio.advop.impexpservice.IMPORT";

    /** File name of the import file (metadata) */
    public static final String IMPORT_FILENAME = "file_name";

    /** The package name of the APK if it available to restore (metadata) */
    public static final String IMPORT_PACKAGENAME = "package_name";

    /** Tag name displayed in the log */
    private static final String TAG = "RemoteControlService:" + ImportReceiver.class.getSimpleName();

    /** When receiving the broadcast, this handler is called. */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Intent is ACTION_IMPORT
        if (intent.getAction().equals(ACTION_IMPORT)) {

            Log.v(TAG, "receive ACTION_IMPORT file_name:" + intent.getStringExtra(IMPORT_FILENAME) + " package_name:" + intent.getStringExtra(IMPORT_PACKAGENAME));

            // The file and package names keep their keys. An extra the sender omitted is forwarded
            // as null.
            Intent send_intent = new Intent(context, ImportService.class);
            send_intent.putExtra(IMPORT_FILENAME, intent.getStringExtra(IMPORT_FILENAME));
            send_intent.putExtra(IMPORT_PACKAGENAME, intent.getStringExtra(IMPORT_PACKAGENAME));
            context.startService(send_intent);
        }
    }
}
