/*
 * Configures the home-key function through AdminFunctionConfigService: the constructor fills in
 * the inherited log tag, default credentials, extra key names and the set and return broadcast
 * actions. isInvalidParameter reports a request as invalid when the first bundle is null or lacks
 * the function id, user name or password. setFunctionParameter turns the optional boolean request
 * extras into 0/1 integer extras and copies the mode string.
 */
package jp.co.velralio.advop.remotecontrolservice.service;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class HomeKeyConfigService extends AdminFunctionConfigService {
	private static final String KEY_DEFAULT_HOME_PERMISSION = "default_home_permission";
	private static final String ACTION_LAUNCHER_SET_HOME_KEY_APP = "com.android.launcher.action.SET_HOME_KEY_APP";

	private static final int VALUE_DEFAULT_HOME_PERMISSION_DISABLE = 0;
	private static final int VALUE_DEFAULT_HOME_PERMISSION_ENABLE = 1;
	private static final int VALUE_IS_ENABLE_DISABLE = 0;
	private static final int VALUE_IS_ENABLE_ENABLE = 1;

	private static final String ACTION_SET_HOME_KEY_FUNCTION_RETURN = "jp.co.velralio.advop.serverservice.SET_HOME_KEY_FUNCTION_RETURN";
	private static final String KEY_MODE = "mode";
	private static final String KEY_IS_ENABLE = "is_enable";

	/**
	 * Sets the inherited fields for this function, including the actions used to send the request
	 * and return its result.
	 */
	public HomeKeyConfigService() {
		TAG = "RCS:HomeKeyCServ";
		mDefaultUserName = "hfuncuname";
		mDefaultPassword = "<DEFAULT_PASSWORD>";
		mKeyFuncId = "homeKeyFuncId";
		mKeyIsLock = "isLocked";
		mSetAppAction = ACTION_LAUNCHER_SET_HOME_KEY_APP;
		mSetAppReturnAction = ACTION_SET_HOME_KEY_FUNCTION_RETURN;
	}

	@Override
	protected boolean isInvalidParameter(Bundle... extraParams) {
			boolean isInvalidParameter = true;
			// Only the first bundle is checked; true means invalid.
			if(extraParams[0] == null) {
				Log.w(TAG, "invalid param: param is null");
			}else if(extraParams[0].getString("homeKeyFuncId") == null
					|| extraParams[0].getString(KEY_USERNAME) == null
					|| extraParams[0].getString(KEY_PASSWORD) == null
					) {
				Log.w(TAG, "invalid param: required param is null");
			}else {
				isInvalidParameter = false;
			}

			return isInvalidParameter;
	}

	@Override
	protected void setFunctionParameter(Intent intent, Bundle... extraParams){
		// isEnable true becomes is_enable 1 and false becomes 0; an absent key adds no extra.
		if(extraParams[0].containsKey("isEnable")){
			intent.putExtra(KEY_IS_ENABLE, extraParams[0].getBoolean("isEnable")? VALUE_IS_ENABLE_ENABLE : VALUE_IS_ENABLE_DISABLE);
		}
		if(extraParams[0].containsKey("hasPermission")){
			// hasPermission true becomes default_home_permission 1 and false becomes 0.
			intent.putExtra(KEY_DEFAULT_HOME_PERMISSION, extraParams[0].getBoolean("hasPermission") ? VALUE_DEFAULT_HOME_PERMISSION_ENABLE : VALUE_DEFAULT_HOME_PERMISSION_DISABLE);
		}
		if(extraParams[0].containsKey("mode")){
			String mode = extraParams[0].getString("mode");
			intent.putExtra(KEY_MODE, mode);
		}
	}
}
