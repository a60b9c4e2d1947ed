/*
 * Adapts GetFunctionListService to the home-screen icon app list. The constructor sets the log tag
 * and both broadcast actions. The getFunctionList override sends the launcher action without
 * calling setFunctionParameter, so no request extras are forwarded, but it keeps the base
 * wait/notify hand-off on mMutex. The return override reports the file path under "app_list_file"
 * instead of "funcListFile", then accepts queries again and removes the display like the base
 * version.
 */
package jp.co.velralio.advop.remotecontrolservice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class HomeScreenIconAppListService extends GetFunctionListService {

    private static final String ACTION_LAUNCHER_GET_HOMSE_SCREEN_ICON_APP_LIST = "com.android.launcher.action.GET_HOME_SCREEN_ICON_APP_LIST";
    private static final String ACTION_GET_HOME_SCREEN_ICON_APP_LIST_RETURN = "jp.co.velralio.advop.serverservice.GET_HOME_SCREEN_ICON_APP_LIST_RETURN";

    private static final String KEY_RETURN_ERROR_CODE = "error_code";
    private static final String KEY_RETURN_RESULT = "result";
    private static final String KEY_RETURN_APP_LIST_FILE = "app_list_file";

  	public HomeScreenIconAppListService() {
    	this.TAG = "RCS:HomeScreenIconAppListServ";
    	mGetAppListAction = ACTION_LAUNCHER_GET_HOMSE_SCREEN_ICON_APP_LIST;
    	mGetAppListReturnAction = ACTION_GET_HOME_SCREEN_ICON_APP_LIST_RETURN;
    }

 	/**
 	 * Same contract as the base method: the caller must hold mMutex and wait, and the receiver
 	 * stores the result and path before notifyAll.
 	 */
 	@Override
	 protected void getFunctionList(Bundle extraParams) {
			Log.i( TAG, "getFunctionList() start" );
			Intent intent = new Intent( mGetAppListAction );
			sendOrderedBroadcast( intent, null, new BroadcastReceiver(){
				@Override
					public void onReceive(Context context, Intent intent) {
						synchronized(mMutex){
							mFunctionListResult = this.getResultExtras(true).getInt(KEY_RESULT, LAUNCHER_ERROR_OTHER);
							mFilePath = this.getResultExtras(true).getString(KEY_FILE_PATH);
							Log.i( TAG, "getFunctionList onReceive(): result=" + mFunctionListResult
									+ ": filePath=" + mFilePath);
							mMutex.notifyAll();
						}
					}
				}, null, 0, null, new Bundle() );
		}

 	/**
 	 * Same steps as the base method except the path key; deleteDisplay stops the service, so it
 	 * stays last.
 	 */
 	@Override
 	protected void sendGetFunctionListReturn(int result, int errorCode, String appListFilePath) {
        Intent sendIntent = new Intent(mGetAppListReturnAction) ;
        sendIntent.putExtra(KEY_RETURN_RESULT, result);
        sendIntent.putExtra(KEY_RETURN_ERROR_CODE, errorCode);
        sendIntent.putExtra(KEY_RETURN_APP_LIST_FILE, appListFilePath);
        sendBroadcast(sendIntent);

    	mPowerModeAns = ACCEPT;
    	mSuppressAns = ACCEPT;

    	deleteDisplay();
    }
}
