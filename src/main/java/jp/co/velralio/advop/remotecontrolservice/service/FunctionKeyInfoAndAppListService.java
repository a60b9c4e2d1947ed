/*
 * Asks the launcher for function key information together with the application list and passes the
 * reply on. getFunctionList registers a reply receiver, sends the request with this class's client
 * name and a mode extra, and arms a 5-second timeout; it does not wait itself. The receiver stores
 * success or failure and the returned file path in inherited fields under the inherited mMutex and
 * calls notifyAll; the timeout only unregisters the receiver and notifies, leaving those fields
 * untouched. sendGetFunctionListReturn broadcasts the result, error code and file path on the
 * return action.
 */
package jp.co.velralio.advop.remotecontrolservice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

/**
 * Class for getting list of applications (function key info and application info).
 *
 */
public class FunctionKeyInfoAndAppListService extends GetFunctionListService {
	private static final String ACTION_LAUNCHER_GET_FUNCTION_APP_LIST =
		"com.android.launcher.action.GET_FUNCTION_APP_LIST";
	private static final String ACTION_LAUNCHER_FUNCTION_KEY_APP_LIST =
		"com.android.launcher.action.FUNCTION_APP_LIST";
	private static final String ACTION_GET_FUNCTION_KEY_INFO_AND_APP_LIST_RETURN
		= "jp.co.velralio.advop.serverservice.GET_FUNCTION_KEY_INFO_AND_APP_LIST_RETURN";

	private static final String KEY_CLIANT_NAME = "client_name";
	/**
	 * Sent with the request and compared against the reply; replies for other clients are ignored.
	 */
	private final static String CLIANT_NAME =
		"jp.co.velralio.advop.remotecontrolservice.service.FunctionKeyInfoAndAppListService";
	private static final String KEY_MODE = "mode";
	private static final String VALUE_MODE_FUNCTION_KEY_INFO_AND_APP_LIST =
		"mode-function-key-info-and-app-list";

	private static final String KEY_RETURN_RESULT = "result";
	private static final String KEY_RETURN_ERROR_CODE = "error_code";
	private static final String KEY_RETURN_APP_LIST_FILE = "func_info_and_app_list_file";

	private static final long TIMEOUT_MS = 5000;

	private FunctionKeyInfoReceiver mFunctionKeyInfoReceiver;

    private final Handler mTimeoutHandler = new Handler();

    /**
     * On timeout the receiver is dropped, so the next getFunctionList registers a new one, and
     * waiters on mMutex are woken.
     */
    private final Runnable getFunctionKeyAndAppListTimeout = new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "getFunctionList timout.");
                synchronized (mMutex) {
                    if (mFunctionKeyInfoReceiver != null) {
                        unregisterReceiver(mFunctionKeyInfoReceiver);
                        mFunctionKeyInfoReceiver = null;
                    }
                    mMutex.notifyAll();
                }
            }
    };

    /**
	 * Constructor.
	 */
	public FunctionKeyInfoAndAppListService() {
		TAG = "RCS:FuncKeyInfoAndAppListServ";
		mGetAppListReturnAction = ACTION_GET_FUNCTION_KEY_INFO_AND_APP_LIST_RETURN;
	}

	@Override
	protected void getFunctionList(Bundle extraParams) {
	    Log.i(TAG, "getFunctionList() start");
		Intent intent = new Intent(ACTION_LAUNCHER_GET_FUNCTION_APP_LIST);

		intent.putExtra(KEY_CLIANT_NAME, CLIANT_NAME);
		intent.putExtra(KEY_MODE, VALUE_MODE_FUNCTION_KEY_INFO_AND_APP_LIST);

		// Registered once and kept after a reply; only the timeout and onDestroy remove it.
		if (mFunctionKeyInfoReceiver == null) {
			mFunctionKeyInfoReceiver = new FunctionKeyInfoReceiver();
			registerReceiver(mFunctionKeyInfoReceiver, mFunctionKeyInfoReceiver.getIntentFilter());
		}
		Log.i(TAG,"sendBroadcast:act=" + ACTION_LAUNCHER_GET_FUNCTION_APP_LIST
				+ ", cliant_name=" + CLIANT_NAME + ", mode=" + VALUE_MODE_FUNCTION_KEY_INFO_AND_APP_LIST);
		sendBroadcast(intent);
		mTimeoutHandler.postDelayed(getFunctionKeyAndAppListTimeout, TIMEOUT_MS);
	}

	@Override
	protected void sendGetFunctionListReturn(int result, int errorCode, String functionListFilePath) {
	    // Extras use this class's own keys result, error_code and func_info_and_app_list_file.
	    Intent sendIntent = new Intent(mGetAppListReturnAction);

	    //Result
	    sendIntent.putExtra(KEY_RETURN_RESULT, result);
	    //Error Code
	    sendIntent.putExtra(KEY_RETURN_ERROR_CODE, errorCode);
	    //Function List
	    sendIntent.putExtra(KEY_RETURN_APP_LIST_FILE, functionListFilePath);

	    sendBroadcast(sendIntent);

        // Both answers are set to ACCEPT and deleteDisplay is called only after the return
        // broadcast has been sent.
        mPowerModeAns = ACCEPT;
        mSuppressAns = ACCEPT;

        deleteDisplay();
    }

	@Override
	public void onDestroy() {
		// Also cancels the pending timeout so it does not run after the service is destroyed.
		if (mFunctionKeyInfoReceiver != null) {
			unregisterReceiver(mFunctionKeyInfoReceiver);
			mFunctionKeyInfoReceiver = null;
		}
		mTimeoutHandler.removeCallbacks(getFunctionKeyAndAppListTimeout);
		super.onDestroy();
	}
    private class FunctionKeyInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_LAUNCHER_FUNCTION_KEY_APP_LIST.equals(intent.getAction())) {
                String clientName = intent.getStringExtra(KEY_CLIANT_NAME);
                if (!CLIANT_NAME.equals(clientName)) {
                    Log.w(TAG, "ignore result for client_name=" + clientName);
                    return;
                }
                synchronized(mMutex) {
                    mTimeoutHandler.removeCallbacks(getFunctionKeyAndAppListTimeout);
                    // A missing result extra counts as failure, giving LAUNCHER_ERROR_OTHER.
                    boolean result = intent.getBooleanExtra(KEY_RETURN_RESULT, false);
                    if (result == true) {
                        mFunctionListResult = LAUNCHER_SUCCESS;
                    } else {
                        mFunctionListResult = LAUNCHER_ERROR_OTHER;
                    }
                    // The file path is read with the inherited KEY_FILE_PATH key, even on failure.
                    mFilePath = intent.getStringExtra(KEY_FILE_PATH);
                    Log.i(TAG, "getFunctionList onReceive(): result=" + mFunctionListResult
                          + ": filePath=" + mFilePath);
                    mMutex.notifyAll();
                }
            }
        }
        public IntentFilter getIntentFilter() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_LAUNCHER_FUNCTION_KEY_APP_LIST);
            return intentFilter;
        }
    }
}
