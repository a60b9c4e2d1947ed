/*
 * Adapts GetFunctionListService to the home-key function list: the constructor sets the log tag
 * and the launcher and return actions, and setFunctionParameter forwards an optional "mode" extra
 * into the launcher request.
 */
package jp.co.velralio.advop.remotecontrolservice.service;

import android.content.Intent;
import android.os.Bundle;

public class HomeKeyListService extends GetFunctionListService {

  //HOMEキー機能リスト取得要求関連
	private static final String ACTION_LAUNCHER_GET_HOME_KEY_APP_LIST = "com.android.launcher.action.GET_HOME_KEY_APP_LIST";
	private static final String ACTION_GET_HOME_KEY_FUNCTION_LIST_RETURN = "jp.co.velralio.advop.serverservice.GET_HOME_KEY_FUNCTION_LIST_RETURN";

	private static final String QUERY_PARAM_MODE = "mode";

    public HomeKeyListService() {
    	this.TAG = "RCS:HKeyListServ";
    	mGetAppListAction = ACTION_LAUNCHER_GET_HOME_KEY_APP_LIST;
    	mGetAppListReturnAction = ACTION_GET_HOME_KEY_FUNCTION_LIST_RETURN;
    }

    @Override
    protected void setFunctionParameter(Intent intent, Bundle extraParams){
    	// Copies "mode" unchanged under the same key; without it the intent carries no mode.
    	if(extraParams.containsKey(QUERY_PARAM_MODE)){
	    	String mode = extraParams.getString(QUERY_PARAM_MODE);
	    	intent.putExtra(QUERY_PARAM_MODE, mode);
    	}
    }
}
