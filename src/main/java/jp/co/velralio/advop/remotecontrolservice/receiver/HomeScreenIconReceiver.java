/*
 * Relays home-screen icon broadcasts to services. An app-list request starts
 * HomeScreenIconAppListService with its language. A set-icon request starts HomeScreenIconService
 * with credentials, the icon package and a duplicate-permission flag. Any other action, including
 * a null one, is logged as an error and nothing starts.
 */
package jp.co.velralio.advop.remotecontrolservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import jp.co.velralio.advop.remotecontrolservice.service.HomeScreenIconAppListService;
import jp.co.velralio.advop.remotecontrolservice.service.HomeScreenIconService;

public class HomeScreenIconReceiver extends BroadcastReceiver {
	/**
	 * Inbound credential keys; they are forwarded under KEY_AUTH_USERNAME and KEY_AUTH_PASSWORD,
	 * which renames user_name to username while password keeps the same key.
	 */
	public static final String KEY_USER_NAME = "user_name";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_ICON_PACKAGE = "icon_package";
	public static final String KEY_DUPLICATE_PERMISSION = "duplicate_permission";
	private static final String KEY_LANG = "lang";

	public static final String KEY_AUTH_USERNAME = "username";
	public static final String KEY_AUTH_PASSWORD = "password";

	private static final String TAG = "RCS:HomeScreenIconRcver";

	private static final String ACTION_GET_HOME_SCREEN_ICON_APP_LIST = "jp.co.velralio.advop.serverservice.GET_HOME_SCREEN_ICON_APP_LIST";
	private static final String ACTION_SET_HOME_SCREEN_ICON = "jp.co.velralio.advop.serverservice.SET_HOME_SCREEN_ICON";

	/**
	 * Used when the sender omits duplicate_permission, so duplicates count as permitted by
	 * default.
	 */
	private static final boolean DUPLICATE_PERMISSION_DEFAULT_VALUE = true; //false - not permitted,  true - permitted
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(ACTION_GET_HOME_SCREEN_ICON_APP_LIST.equals(action)){
			String lang = intent.getStringExtra(KEY_LANG);
			Log.i(TAG, "receive "+action+" lang:"+lang);
			
			Intent sendIntent = new Intent(context, HomeScreenIconAppListService.class);
            sendIntent.putExtra(KEY_LANG, lang);
			context.startService(sendIntent);
		}
		else if(ACTION_SET_HOME_SCREEN_ICON.equals(action)) {
			Intent sendIntent = new Intent(context, HomeScreenIconService.class);
			
			String userName = intent.getStringExtra(KEY_USER_NAME);
			String password = intent.getStringExtra(KEY_PASSWORD);
			// A missing package is forwarded as null; nothing is checked here.
			String addIconPackage = intent.getStringExtra(KEY_ICON_PACKAGE);
			// The resolved value, default included, is always put on the outgoing intent, so the
			// service receives an explicit boolean every time.
			boolean isDuplicatePpermission = intent.getBooleanExtra(KEY_DUPLICATE_PERMISSION, DUPLICATE_PERMISSION_DEFAULT_VALUE);
			
			Log.i(TAG, "receive "+action+" addIconPackage:"+addIconPackage + "isDuplicatePpermission" + isDuplicatePpermission);
			
			sendIntent.putExtra(KEY_AUTH_USERNAME, userName);
			sendIntent.putExtra(KEY_AUTH_PASSWORD, password);
			sendIntent.putExtra(KEY_ICON_PACKAGE, addIconPackage);
			sendIntent.putExtra(KEY_DUPLICATE_PERMISSION, isDuplicatePpermission);
			context.startService(sendIntent);
		}
		else {
			Log.e(TAG, "Invalid action:"+action);
		}
	}

}
