package jp.co.velralio.advop.remotecontrolservice.webapi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * This reads the function limit bitmask from the current sticky CER_SETTING_SYS broadcast.
 * AuthenticationClient tests bit 0x10 for user logins and bits 0x0F for admin logins.
 */
public class CerSettingReceiveState {

    private static final String TAG = "RCS:CerSetRcv";

    // get request of limit_func_sys
    private static final String ACTION_CER_SETTING = "jp.co.velralio.advop.auth.CER_SETTING_SYS";
    // set extras_limit_func_sys
    private static final String EXTRAS_LIMIT_FUNC_SYS = "limit_func_sys";

    /**
     * Method to get requests of the case which don't be authorized through
     * WebAPI and limiting general users from using the functions.
     * <br>
     * define action to intent.
     *
     * @param context
     * @return Returns the function limit setting, returning the status of
     *         the function(administrator only) or 0 if the functions are not
     *         limited.
     */
	public static int getCerSetting(Context context) {
	    //define action to intent
		Intent receiveIntent = context.registerReceiver(
		        null,
		        new IntentFilter(ACTION_CER_SETTING));

		// 0 means no limit, and both limit checks treat that as admin authentication.
		int limit_func_sys = 0;
		// With a null receiver, registerReceiver only returns the current sticky intent, or null
		// if there is none, and registers nothing. There is nothing to unregister, and later
		// broadcasts are not followed.
		if(receiveIntent != null) {
		    Log.i(TAG, "cer setting received.");
		    // A sticky intent without this extra also yields 0.
		    limit_func_sys = receiveIntent.getIntExtra(EXTRAS_LIMIT_FUNC_SYS, 0);
        }
		return limit_func_sys;
	}
}
