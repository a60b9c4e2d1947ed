/*
 * Routes the get and set broadcasts for the always-connection setting to two separate services and
 * logs any other action as invalid. The get request is forwarded with no extras. The set request
 * copies the user name, password and enable flag onto the service intent.
 */
package jp.co.velralio.advop.remotecontrolservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import jp.co.velralio.advop.remotecontrolservice.service.GetDevAlwaysConnectionService;
import jp.co.velralio.advop.remotecontrolservice.service.SetDevAlwaysConnectionService;

public class SopDeviceAlwaysConnectionReceiver extends BroadcastReceiver {
	private static final String TAG = "RCS:AlwaysConnRcvr";

	private static final String ACT_GET_EVENT = "jp.co.velralio.advop.serverservice.GET_SOP_DEVICE_ALWAYS_CONNECTION_SETTING";
	private static final String ACT_SET_EVENT = "jp.co.velralio.advop.serverservice.SET_SOP_DEVICE_ALWAYS_CONNECTION_SETTING";

	public static final String PRM_USER_NAME = "user_name";
	public static final String PRM_PASSWORD = "password";
	public static final String PRM_ENABLE = "enable";
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		Log.i(TAG, "receive " + action);

		// Calling equals on the constant means a null action fails both checks and reaches the
		// warning branch instead of throwing.
		if(ACT_GET_EVENT.equals(action)) {
			Intent sendIntent = new Intent(context, GetDevAlwaysConnectionService.class);
			context.startService(sendIntent);
		} else if(ACT_SET_EVENT.equals(action)) {
			Intent sendIntent = new Intent(context, SetDevAlwaysConnectionService.class);
			sendIntent.putExtra(PRM_USER_NAME, intent.getStringExtra(PRM_USER_NAME));
			sendIntent.putExtra(PRM_PASSWORD, intent.getStringExtra(PRM_PASSWORD));
			// If the enable extra is absent, false is forwarded.
			sendIntent.putExtra(PRM_ENABLE, intent.getBooleanExtra(PRM_ENABLE, false));
			context.startService(sendIntent);
		} else {
			Log.w(TAG, "Invalid action:" + action);
		}
	}
}
