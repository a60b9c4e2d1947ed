/*
 * Relays two function-key broadcasts to services. A language-tagged request for key info and the
 * app list starts FunctionKeyInfoAndAppListService. A set-config request starts
 * FunctionKeyConfigService with its credentials and key settings copied across. Extras are read as
 * strings and forwarded unchecked, so a missing one arrives as null; any other action is only
 * logged as an error.
 */
package jp.co.velralio.advop.remotecontrolservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import jp.co.velralio.advop.remotecontrolservice.service.FunctionKeyConfigService;
import jp.co.velralio.advop.remotecontrolservice.service.FunctionKeyInfoAndAppListService;

public class FunctionKeyConfigReceiver extends BroadcastReceiver {
	/**
	 * Inbound credential keys; they are forwarded under KEY_AUTH_USERNAME and KEY_AUTH_PASSWORD,
	 * which renames user_name to username while password keeps the same key.
	 */
	public static final String KEY_USER_NAME = "user_name";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_KEY_ID = "key_id";
	public static final String KEY_APP_ID = "app_id";
	public static final String KEY_LABEL_NAME = "label_name";
	/**
	 * Read and forwarded as a string extra, not a boolean.
	 */
	public static final String KEY_FUNC_ENABLE = "func_enable";
	private static final String KEY_LANG = "lang";

	public static final String KEY_AUTH_USERNAME = "username";
	public static final String KEY_AUTH_PASSWORD = "password";

	private static final String TAG = "RCS:FunctKeyConfRcver";

	private static final String ACTION_GET_FUNCTION_KEY_INFO_AND_APP_LIST = "jp.co.velralio.advop.serverservice.GET_FUNCTION_KEY_INFO_AND_APP_LIST";
	private static final String ACTION_SET_FUNCTION_KEY_CONFIG = "jp.co.velralio.advop.serverservice.SET_FUNCTION_KEY_CONFIG";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Compared as constant.equals(action), so a null action falls through to the error branch
		// instead of throwing.
		String action = intent.getAction();
		if(ACTION_GET_FUNCTION_KEY_INFO_AND_APP_LIST.equals(action)){
			String lang = intent.getStringExtra(KEY_LANG);
			Log.i(TAG, "receive "+action+" lang:"+lang);
			
			Intent sendIntent = new Intent(context, FunctionKeyInfoAndAppListService.class);
			sendIntent.putExtra(KEY_LANG, lang);
			context.startService(sendIntent);
		}
		else if(ACTION_SET_FUNCTION_KEY_CONFIG.equals(action)) {
			Intent sendIntent = new Intent(context, FunctionKeyConfigService.class);
			
			String userName = intent.getStringExtra(KEY_USER_NAME);
			String password = intent.getStringExtra(KEY_PASSWORD);
			String keyId = intent.getStringExtra(KEY_KEY_ID);
			String appId = intent.getStringExtra(KEY_APP_ID);
			String labelName = intent.getStringExtra(KEY_LABEL_NAME);
			String funcEnable = intent.getStringExtra(KEY_FUNC_ENABLE);
			
			// The user name and password are left out of this log line.
			Log.i(TAG, "receive "+action+":keyId="+keyId
					+", appId="+appId
					+", labelName="+labelName
					+", funcEnable="+funcEnable);
			
			sendIntent.putExtra(KEY_AUTH_USERNAME, userName);
			sendIntent.putExtra(KEY_AUTH_PASSWORD, password);
			sendIntent.putExtra(KEY_KEY_ID, keyId);
			sendIntent.putExtra(KEY_APP_ID, appId);
			sendIntent.putExtra(KEY_LABEL_NAME, labelName);
			sendIntent.putExtra(KEY_FUNC_ENABLE, funcEnable);
			context.startService(sendIntent);
		}
		else {
			Log.e(TAG, "Invalid action:"+action);
		}
	}

}
