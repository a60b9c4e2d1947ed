/*
 * Forwards two broadcasts to services. A function-list request, carrying only its language, starts
 * FunctionPriorityListService. A set-priority request starts FunctionPriorityConfigService with
 * the function id, credentials and lock state. Outgoing extras reuse the incoming key names, so
 * the services read the keys defined here. An action matching neither branch starts nothing and is
 * not logged.
 */
package jp.co.velralio.advop.remotecontrolservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import jp.co.velralio.advop.remotecontrolservice.service.FunctionPriorityConfigService;
import jp.co.velralio.advop.remotecontrolservice.service.FunctionPriorityListService;

public class FunctionPriorityConfigReceiver extends BroadcastReceiver {
	/** ACTION_GET_FUNCTION_LIST (subscribe) */
	public static final String ACTION_GET_FUNCTION_LIST = "jp.co.velralio.advop.serverservice.GET_FUNCTION_LIST";

	/** KEY_LANG表すデータ (metadata) */
	public static final String KEY_LANG = "lang";

	/** ACTION_SET_PRIORITY_FUNCTION (subscribe) */
	public static final String ACTION_SET_PRIORITY_FUNCTION = "jp.co.velralio.advop.serverservice.SET_PRIORITY_FUNCTION";

	/** KEY_PRIORITY_FUNC_ID表すデータ (metadata) */
	public static final String KEY_PRIORITY_FUNC_ID = "priorityFuncId";

	/** KEY_IS_LOCKED表すデータ (metadata) */
	public static final String KEY_IS_LOCKED = "isLocked";

	/** key corresponding to userName */
	public static final String KEY_USERNAME = "username";

	/** key corresponding to password */
	public static final String KEY_PASSWORD = "password";

	/** Tag name displayed in the log */
	private static final String TAG = "RemoteControlService:" + FunctionPriorityConfigReceiver.class.getSimpleName();

	/** When receiving the broadcast, this handler is called. */
	@Override
	public void onReceive(Context context, Intent intent) {

		// Intent is ACTION_GET_FUNCTION_LIST
		if (intent.getAction().equals(ACTION_GET_FUNCTION_LIST)) {

			Log.v(TAG, "receive ACTION_GET_FUNCTION_LIST lang:" + intent.getStringExtra(KEY_LANG));

			Intent send_intent = new Intent(context, FunctionPriorityListService.class);

			// A missing lang extra is forwarded as null; the key is still present on the outgoing
			// intent.
			send_intent.putExtra(KEY_LANG, intent.getStringExtra(KEY_LANG));
			context.startService(send_intent);

		} else if (intent.getAction().equals(ACTION_SET_PRIORITY_FUNCTION)) {

			// isLocked defaults to false when absent, and the same default is used again when
			// forwarding.
			Log.v(TAG, "receive ACTION_SET_PRIORITY_FUNCTION priorityFuncId:" + intent.getStringExtra(KEY_PRIORITY_FUNC_ID) + " isLocked:"
					+ intent.getBooleanExtra(KEY_IS_LOCKED, false));

			Intent send_intent = new Intent(context, FunctionPriorityConfigService.class);

			send_intent.putExtra(KEY_PRIORITY_FUNC_ID, intent.getStringExtra(KEY_PRIORITY_FUNC_ID));
			// Credentials are copied under the same username/password keys and are kept out of the
			// log above.
			send_intent.putExtra(FunctionPriorityConfigReceiver.KEY_USERNAME, intent.getStringExtra(FunctionPriorityConfigReceiver.KEY_USERNAME));
    		send_intent.putExtra(FunctionPriorityConfigReceiver.KEY_PASSWORD, intent.getStringExtra(FunctionPriorityConfigReceiver.KEY_PASSWORD));
			// Re-put as a boolean, so the service sees an explicit false rather than a missing
			// extra.
			send_intent.putExtra(KEY_IS_LOCKED, intent.getBooleanExtra(KEY_IS_LOCKED, false));

			context.startService(send_intent);
		}
	}

}
