package jp.co.velralio.advop.remotecontrolservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import jp.co.velralio.advop.remotecontrolservice.service.ExportService;

/**
 * Relays the export broadcast to ExportService. Other actions are ignored.
 */
public class ExportReceiver extends BroadcastReceiver {
	/** ACTION_EXPORT (subscribe) */
	public static final String ACTION_EXPORT = "jp.co.velralio.advop.impexpservice.EXPORT";

	/** Extra data representing the name of an export file. (metadata of export) */
	public static final String EXPORT_FILENAME = "file_name";

	/** Extra data indicating the package name of the export APK. (metadata of export) */
	public static final String EXPORT_PACKAGENAME = "package_name";

	/** Tag name displayed in the log */
	private static final String TAG = "RemoteControlService:" + ExportReceiver.class.getSimpleName();

	/** When receiving the broadcast, this handler is called. */
	@Override
	public void onReceive(Context context, Intent intent) {

		// Intent is ACTION_EXPORT
		if (intent.getAction().equals(ACTION_EXPORT)) {

			Log.v(TAG, "receive ACTION_EXPORT file_name:" + intent.getStringExtra(EXPORT_FILENAME) + " package_name:" + intent.getStringExtra(EXPORT_PACKAGENAME));

			// The work is handed to a service so onReceive returns quickly. Both extras keep their
			// keys, and an extra the sender omitted is forwarded as null.
			Intent send_intent = new Intent(context, ExportService.class);
			send_intent.putExtra(EXPORT_FILENAME, intent.getStringExtra(EXPORT_FILENAME));
			send_intent.putExtra(EXPORT_PACKAGENAME, intent.getStringExtra(EXPORT_PACKAGENAME));
			context.startService(send_intent);
		}
	}

}
