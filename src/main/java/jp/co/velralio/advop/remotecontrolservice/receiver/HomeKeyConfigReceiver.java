/*
 * Routes home-key broadcasts to two services. A list request starts HomeKeyListService with its
 * language and optional mode. A set request starts HomeKeyConfigService. For the set request,
 * isEnable, hasPermission and mode are forwarded only when the sender supplied them, so the
 * service can tell "not sent" from a value. The function id, credentials and isLocked are always
 * forwarded, with isLocked defaulting to false. Unknown actions are logged as errors.
 */
package jp.co.velralio.advop.remotecontrolservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import jp.co.velralio.advop.remotecontrolservice.service.HomeKeyConfigService;
import jp.co.velralio.advop.remotecontrolservice.service.HomeKeyListService;

public class HomeKeyConfigReceiver extends BroadcastReceiver {
	public static final String KEY_HOME_KEY_FUNC_ID = "homeKeyFuncId";
	public static final String KEY_IS_ENABLE = "isEnable";
	public static final String KEY_IS_LOCKED = "isLocked";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";
    /**
     * The same "mode" key is used on both incoming and outgoing intents.
     */
    public static final String KEY_HOME_KEY_MODE = "mode";
	public static final String KEY_HAS_PERMISSION = "hasPermission";

    private static final String KEY_LANG = "lang";

	private static final String TAG = "RCS:HomeKeyRcver";

    private static final String ACTION_GET_GET_HOME_KEY_FUNCTION_LIST = "jp.co.velralio.advop.serverservice.GET_HOME_KEY_FUNCTION_LIST";
    private static final String ACTION_SET_HOME_KEY_FUNCTION = "jp.co.velralio.advop.serverservice.SET_HOME_KEY_FUNCTION";
	
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if(ACTION_GET_GET_HOME_KEY_FUNCTION_LIST.equals(action)) {
			String lang = intent.getStringExtra(KEY_LANG);
            String mode = intent.getStringExtra(KEY_HOME_KEY_MODE);
			Log.i(TAG, "receive ACTION_GET_FUNCTION_LIST lang:" + lang + " mode:" + mode);

			Intent sendIntent = new Intent(context, HomeKeyListService.class);
			sendIntent.putExtra(KEY_LANG, lang);
            // Mode is optional: it is left off the outgoing intent when absent rather than sent as
            // null.
            if (mode != null) {
                sendIntent.putExtra(KEY_HOME_KEY_MODE, mode);
            }
			context.startService(sendIntent);
		}
		else if(ACTION_SET_HOME_KEY_FUNCTION.equals(action)) {
			Intent sendIntent = new Intent(context, HomeKeyConfigService.class);

			// Boxed so the log below prints null for an extra that was not sent, distinct from
			// false.
			Boolean isEnable = null;
			Boolean hasPermission = null;
			String mode = null;

			if(intent.hasExtra(KEY_IS_ENABLE)) {
				// Guarded by hasExtra, so the false default matters only when the extra holds a
				// non-boolean value.
				isEnable = intent.getBooleanExtra(KEY_IS_ENABLE, false);
				sendIntent.putExtra(KEY_IS_ENABLE, isEnable);
			} else {
				Log.i(TAG, "receive "+action+" isEnable is null");
			}
							
			String homeKeyFuncId = intent.getStringExtra(KEY_HOME_KEY_FUNC_ID);

			if(intent.hasExtra(KEY_HAS_PERMISSION)){
				// The fallback here is true, unlike the false used for isEnable.
				hasPermission = intent.getBooleanExtra(KEY_HAS_PERMISSION, true);
				sendIntent.putExtra(KEY_HAS_PERMISSION, hasPermission);
			} else {
				Log.i(TAG, "receive "+action+" hasPermission is null");
			}

			// Unlike the guarded fields above, isLocked is always forwarded; when absent it
			// becomes false.
			boolean isLocked = intent.getBooleanExtra(KEY_IS_LOCKED, false);

            // Checked with hasExtra rather than a null test, so an extra present with a null value
            // is still forwarded, as null.
            if (intent.hasExtra(KEY_HOME_KEY_MODE)) {
                mode = intent.getStringExtra(KEY_HOME_KEY_MODE);
                sendIntent.putExtra(KEY_HOME_KEY_MODE, mode);
            }
			
			Log.i(TAG, "receive "+action+" isEnable:" +isEnable
					+ " homeKeyFuncId:"+homeKeyFuncId
					+ " hasPermission:" +hasPermission
					+" isLocked:" + isLocked
					+" mode:" + mode
					+ "");
			
			sendIntent.putExtra(KEY_HOME_KEY_FUNC_ID, homeKeyFuncId);
	    	sendIntent.putExtra(KEY_USERNAME, intent.getStringExtra(KEY_USERNAME));
	    	sendIntent.putExtra(KEY_PASSWORD, intent.getStringExtra(KEY_PASSWORD));
	    	sendIntent.putExtra(KEY_IS_LOCKED, isLocked);
	    	context.startService(sendIntent);
		}
		else {
			Log.e(TAG, "Invalid action:"+action);
		}
	}

}
