package jp.co.velralio.advop.remotecontrolservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import jp.co.velralio.advop.remotecontrolservice.service.RemoteCommonService;
import jp.co.velralio.advop.remotecontrolservice.service.RfuService;

/**
 * Single entry point for export, import, RFU and firmware actions and their results. Each action
 * is forwarded to one service, with the extras chosen by the action.
 */
public class RemoteCommonReceiver extends BroadcastReceiver {

	/**
	 * Intent subscribed from the server side application to export
	 */
	final static String EXPORT_ACTION = "jp.co.velralio.advop.serverservice.EXPORT";

	/**
	 * Internal Intent for export initialization process
	 */
	final static String PRIVATE_EXPORT_ACTION = "jp.co.velralio.advop.serverservice.EXPORT_FROM_ACTIVITY";

	/** Intent subscribed from the export module to process behavior after export */
	final static String EXPORT_RESULT_ACTION   = "jp.co.velralio.advop.impexpservice.EXPORT_RETURN";

	/**
	 * Intent subscribed from the server side application to import
	 */
	final static String IMPORT_ACTION = "jp.co.velralio.advop.serverservice.IMPORT";

	/**
	 * Internal Intent for import initialization process
	 */
	final static String PRIVATE_IMPORT_ACTION = "jp.co.velralio.advop.serverservice.IMPORT_FROM_IMP_ACTIVITY";

	/** Intent subscribed from the import module to process behavior after import*/
	final static String IMPORT_RESULT_ACTION   = "jp.co.velralio.advop.remotecontrolservice.IMPORT_RETURN";

	/** Intent subscribed from the server side application to install RFU APK */
	final static String RFU_ACTION = "jp.co.velralio.advop.serverservice.REMORTE_INSTALL";

	/** Intent subscribed from remote services to process after RFU module update installation */
	final static String RFU_RESULT_ACTION = "jp.co.velralio.advop.rfuservice.REMORTE_INSTALL_RETURN";

	/** Intent requesting a firmware update */
	final static String RFU_FIRM_UPDATE_ACTION = "jp.co.velralio.advop.serverservice.REMORTE_FIRM_UPDATE";

	/** Intent notifying the update result */
	final static String RFU_UPDATE_RESULT_ACTION = "jp.co.velralio.advop.rfuservice.REMORTE_UPDATE_RETURN";

	/** Intent forwarded to RfuService */
	final static String RFU_GET_FIRM_UPDATE_RETRUN_ACTION = "jp.co.velralio.advop.serverservice.GET_FIRM_UPDATE_RETURN";

	/** Tag name displayed in the log */
	private static final String TAG = "RemoteControlService:" + "RemoteCommonReceiver";

	/** When receiving the broadcast, this handler is called. */
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		Log.i(TAG, "received:action:" + action);

		Intent tmpIntent;

		// for RfuService
		if(action.equals(RFU_GET_FIRM_UPDATE_RETRUN_ACTION)) {
			// Only the firmware-update-return action goes to RfuService. Every other action,
			// including unknown ones, is sent to RemoteCommonService.
			tmpIntent = new Intent(context,RfuService.class);

		// for RemoteCommonService
		} else {
			tmpIntent = new Intent(context,RemoteCommonService.class);
		}

		// for requests carrying the user credentials
		if(action.equals(IMPORT_ACTION) || action.equals(RFU_ACTION) || action.equals(EXPORT_ACTION) || action.equals(RFU_FIRM_UPDATE_ACTION)) {
			// The incoming key username is renamed to user_name for the service, while password
			// keeps its name.
			tmpIntent.putExtra("user_name",intent.getStringExtra("username"));
			tmpIntent.putExtra("password",intent.getStringExtra("password"));
		}

		// for intent of export and import
		// for intent of RFU installation
		if (   action.equals(IMPORT_ACTION)
				|| action.equals(PRIVATE_IMPORT_ACTION)
				|| action.equals(EXPORT_RESULT_ACTION)
				|| action.equals(RFU_ACTION)) {
			// EXPORT_RESULT_ACTION carries file and package names as well as a result.
			// EXPORT_ACTION and RFU_FIRM_UPDATE_ACTION forward neither.
			tmpIntent.putExtra("file_name",intent.getStringExtra("file_name"));
			tmpIntent.putExtra("package_name",intent.getStringExtra("package_name"));
			Log.v(TAG, "file_name:" + intent.getStringExtra("file_name")+ " package_name:" + intent.getStringExtra("package_name"));
		}

		// for firmware update intent
		if (action.equals(RFU_FIRM_UPDATE_ACTION)) {
			// Only the firmware update request carries file_path, and it is null if the sender
			// omitted it.
			tmpIntent.putExtra("file_path",intent.getStringExtra("file_path"));
			Log.v(TAG, "file_path:" + intent.getStringExtra("file_path"));
		}

		// for intents of result
		if (action.equals(IMPORT_RESULT_ACTION) || action.equals(EXPORT_RESULT_ACTION) || action.equals(RFU_RESULT_ACTION) || action.equals(RFU_UPDATE_RESULT_ACTION)) {
			// A missing result is forwarded as 0.
			tmpIntent.putExtra("result",intent.getIntExtra("result",0));
			Log.v(TAG, "result:" + intent.getIntExtra("result",0));
		}

		// for intents of result other than one for export
		if (action.equals(IMPORT_RESULT_ACTION) || action.equals(RFU_RESULT_ACTION) || action.equals(RFU_UPDATE_RESULT_ACTION)) {
			// Export results carry no error_code. The other three result actions forward it, as 0
			// when absent.
			tmpIntent.putExtra("error_code",intent.getIntExtra("error_code",0));
			Log.v(TAG, "error_code:" + intent.getIntExtra("error_code",0));
		}

		// The forwarding intent is explicit and has no action of its own, so the original action
		// travels only in this extra. PRIVATE_EXPORT_ACTION and RFU_GET_FIRM_UPDATE_RETRUN_ACTION
		// forward nothing else.
		tmpIntent.putExtra("action", action);
        context.startService(tmpIntent);
	}
}
