/*
 * Turns an enable flag received with user credentials into an ordered broadcast to another
 * component, and reports the outcome under ACTION_SND_RESULT, on top of
 * AdminFunctionConfigService. onStartCommand checks the user name and password extras and hands
 * the intent to the base class. executeTask runs AsyncSetTask. setFunction sends the flag and
 * stores the final result code in mConfigResult under mMutexConfig. judgeResult maps that code to
 * the reported result and error code.
 */
package jp.co.velralio.advop.remotecontrolservice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class SetDevAlwaysConnectionService extends AdminFunctionConfigService {

    private static final String ACTION_SND_REQUEST
            = "jp.co.velralio.advop.settings2.SET_SUPPRESS_SLEEP";
    private static final String ACTION_SND_RESULT
            = "jp.co.velralio.advop.serverservice.SET_SOP_DEVICE_ALWAYS_CONNECTION_SETTING_RESULT";

    private static final String KEY_RCV_REQ_USERNAME = "user_name";

    private static final String KEY_RCV_REQ_PASSWORD = "password";

    private static final String KEY_RCV_REQ_ENABLE = "enable";

    private static final String KEY_SND_REQ_ENABLE = "ENABLE";

    private static final String KEY_SND_RSLT_RESULT = "result";

    private static final String KEY_SND_RSLT_CODE = "error_code";

    private static final int VALUE_RCV_RESULT_SUCCESS = 0;

    private static final int VALUE_RCV_RESULT_NO_ANSWER = -1;

    private static final int VALUE_SND_RESULT_SUCCESS = 1;

    private static final int VALUE_SND_RESULT_FAIL = 0;

    private static final int VALUE_CODE_OTHER_ERROR = -615;

    private static final int VALUE_CODE_SYSTEM_BUSY = -712;

    private static final int VALUE_CODE_OK = 1;

    private static final String DEFAULT_USER_NAME = "defaultuser";

    private static final String DEFAULT_PASSWORD = "<DEFAULT_PASSWORD>";

    /**
     * Fills the base class's fields: the log tag, the default credentials, and the action for
     * result broadcasts, which is the same one sendSetFunctionReturn uses.
     */
    public SetDevAlwaysConnectionService() {
        TAG = "RCS:SetDevConnServ";
        mDefaultUserName = DEFAULT_USER_NAME;
        mDefaultPassword = DEFAULT_PASSWORD;
        mSetAppReturnAction = ACTION_SND_RESULT;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int returnflg;
        if (intent == null) { stopSelf(); return START_NOT_STICKY; }

        Bundle extras = intent.getExtras();

        String username = extras.getString(KEY_RCV_REQ_USERNAME);
        String password = extras.getString(KEY_RCV_REQ_PASSWORD);
        if ((null != username) && (null != password)) {
            intent.putExtra(KEY_USERNAME, username);
            returnflg = super.onStartCommand(intent, flags, startId);
        } else {
            Log.i(TAG, "invalid parameter");

            sendSetFunctionReturn(VALUE_SND_RESULT_FAIL, VALUE_CODE_OTHER_ERROR);

            returnflg = START_NOT_STICKY;
        }

        return returnflg;
    }


    @Override
    protected void executeTask(Bundle... params) {
        // Swaps in AsyncSetTask so that each run marks its parameter bundle before the base work
        // starts.
        mSetFunctionTask = new AsyncSetTask();
        mSetFunctionTask.execute(params);
    }

    private void sendSetFunctionReturn(int result, int code) {
        Log.i(TAG, "sendSetFunctionReturn "
                + " result:" + result
                + "  code:" + code);

        Intent sendIntent = new Intent(ACTION_SND_RESULT);
        sendIntent.putExtra(KEY_SND_RSLT_RESULT, result);
        sendIntent.putExtra(KEY_SND_RSLT_CODE, code);
        sendBroadcast(sendIntent);
    }

    @Override
    protected void setFunction(Bundle... params) {
        Intent intent = new Intent(ACTION_SND_REQUEST);

        // getBoolean yields false when "enable" is missing, so an absent flag requests false.
        intent.putExtra(KEY_SND_REQ_ENABLE, params[0].getBoolean(KEY_RCV_REQ_ENABLE));

        Log.i(TAG, "setFunction sendOrderedBroadcast() intent:" + intent.toURI());

        // The initial result code is -1 (VALUE_RCV_RESULT_NO_ANSWER), so if no receiver sets a
        // code the final receiver stores -1. The final receiver records the code under
        // mMutexConfig and calls notifyAll, waking any thread that waits on that lock.
        sendOrderedBroadcast(
                intent,
                null,
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        synchronized (mMutexConfig) {
                            mConfigResult = getResultCode();
                            Log.i(TAG, "setFunction onReceive(): result=" + mConfigResult);
                            mMutexConfig.notifyAll();
                        }
                    }
                },
                null,
                VALUE_RCV_RESULT_NO_ANSWER,
                null,
                new Bundle());
    }

    @Override
    protected FunctionConfigService.Result judgeResult(int mConfigResult) {
        if (mConfigResult == VALUE_RCV_RESULT_SUCCESS) {
            return new FunctionConfigService.Result(VALUE_SND_RESULT_SUCCESS, VALUE_CODE_OK);
        } else {
            return new FunctionConfigService.Result(VALUE_SND_RESULT_FAIL, VALUE_CODE_SYSTEM_BUSY);
        }
    }

    /**
     * Puts KEY_IS_NO_LOCKED = true into the first parameter bundle and then runs the base
     * doInBackground, so params[0] must be non-null.
     */
    private class AsyncSetTask extends AdminFunctionConfigService.SetAdminFunctionTask {
        @Override
        protected FunctionConfigService.Result doInBackground(Bundle... params) {
            Log.i(TAG, "doInBackground()");

            params[0].putBoolean(KEY_IS_NO_LOCKED, true);

            return super.doInBackground(params);
        }
    }
}
