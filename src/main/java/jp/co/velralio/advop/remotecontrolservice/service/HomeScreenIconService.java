/*
 * Asks the home-screen launcher, by broadcast, to add an icon for a given package, and turns the
 * launcher's reply into a Result for the inherited config flow. setFunction builds the request
 * with a millisecond request id. sendInstallApplicationIcon registers one shared result receiver,
 * stores a timeout runnable under that id, then broadcasts. Whichever comes first, a matching
 * reply or the five-second timeout, removes the id from mRequestIdTimeoutMap, writes mConfigResult
 * and calls notifyAll on mMutexConfig to wake any thread waiting on it. judgeResult then maps the
 * code stored there to success or an error code.
 */
package jp.co.velralio.advop.remotecontrolservice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class HomeScreenIconService extends AdminFunctionConfigService {

    private static final String ACTION_INSTALL_APPLICATION_ICON = "com.android.launcher.action.INSTALL_APPLICATION_ICON";
    private static final String ACTION_INSTALL_APPLICATION_ICON_RESULT = "com.android.launcher.action.INSTALL_APPLICATION_ICON_RESULT";
    private static final String ACTION_SET_HOME_SCREEN_ICON_RETURN = "jp.co.velralio.advop.serverservice.SET_HOME_SCREEN_ICON_RETURN";
    private static final String KEY_ADD_PACKAGE_NAME = "add_package_name";
    private static final String KEY_REQUEST_PACKAGE_NAME = "request_package_name";
    private static final String KEY_REQUEST_ID = "request_id";
    private static final String KEY_DUPLICATE_PERMISSION = "duplicate_permission";
    private static final String KEY_RESULT = "result";

    /**
     * Codes the launcher returns in the result extra, except LAUNCHER_TIMEOUT, which this class
     * uses itself for a missing reply or a missing result extra.
     */
    private static final int LAUNCHER_FAIL_NO_SPACE = -2;
    private static final int LAUNCHER_FUNC_NO_FOUND = -1;
    private static final int LAUNCHER_SUCCESS = 0;
    private static final int LAUNCHER_SUCCESS_NO_DUPLOCATE = 1;
    private static final int LAUNCHER_TIMEOUT = -3;

    /**
     * Error code judgeResult reports when the launcher answers LAUNCHER_FAIL_NO_SPACE.
     */
    private static final int VALUE_ERROR_NO_SPACE = -905;

    private static final long TIMEOUT_MS = 5000;
    /**
     * Created when the service object is built, so timeout runnables run on that thread's looper;
     * onDestroy clears every message it still holds.
     */
    private Handler mInstallApplicationIconTimeoutHandler = new Handler();
    /**
     * Registered lazily on the first request and shared by all pending requests; null whenever it
     * is not registered.
     */
    InstallApplicationIconResultReceiver mInstallApplicationIconResultReceiver = null;
    /**
     * Pending requests keyed by request id; an entry exists from just before the broadcast until
     * its reply or timeout, and the receiver ignores ids that are not in it.
     */
    private Map<Long, InstallApplicationIconResultTimeoutRunnable> mRequestIdTimeoutMap = new HashMap<Long, InstallApplicationIconResultTimeoutRunnable>();

    /**
     * A reply cancels this runnable through removeCallbacks, and a reply arriving after it has run
     * finds no map entry and is dropped.
     */
    public class InstallApplicationIconResultTimeoutRunnable implements Runnable {
        private long mRequestId = -1;
        public InstallApplicationIconResultTimeoutRunnable(long requestId) {
            mRequestId = requestId;
        }
        @Override
        public void run() {
            synchronized (mMutexConfig) {
                Log.i(TAG, "timeout:" + mRequestId);
                // The shared receiver is unregistered only when no other request is still pending,
                // so replies to those requests can still arrive.
                mRequestIdTimeoutMap.remove(mRequestId);
                if(mRequestIdTimeoutMap.size() == 0 && mInstallApplicationIconResultReceiver != null) {
                    unregisterReceiver(mInstallApplicationIconResultReceiver);
                    mInstallApplicationIconResultReceiver = null;
                }
                // LAUNCHER_TIMEOUT makes judgeResult report VALUE_ERROR_UNKNOWN.
                mConfigResult = LAUNCHER_TIMEOUT;
                mMutexConfig.notifyAll();
            }
        }
    }

    private class InstallApplicationIconResultReceiver extends BroadcastReceiver {
        private static final long DEFAULT_VALUE = -1;
        private static final int DEFAULT_RESULT_VALUE = LAUNCHER_TIMEOUT;

        @Override
        public void onReceive(Context context, Intent intent) {
            if(ACTION_INSTALL_APPLICATION_ICON_RESULT.equals(intent.getAction())) {
                String requestPackageName = intent.getStringExtra(KEY_REQUEST_PACKAGE_NAME);
                // Only replies that name this app's package as the requester are handled.
                if(getApplicationContext().getPackageName().equals(requestPackageName)) {
                    // A reply without an id reads as -1, which matches no pending request because
                    // ids are current-time milliseconds.
                    long requestId = intent.getLongExtra(KEY_REQUEST_ID, DEFAULT_VALUE);
                    if(mRequestIdTimeoutMap.keySet().contains(requestId)) {
                        synchronized (mMutexConfig) {
                            InstallApplicationIconResultTimeoutRunnable runnable = mRequestIdTimeoutMap.get(requestId);
                            // Cancels the pending timeout so it cannot later overwrite this result
                            // with LAUNCHER_TIMEOUT.
                            mInstallApplicationIconTimeoutHandler.removeCallbacks(runnable);
                            mRequestIdTimeoutMap.remove(requestId);
                            // A reply without a result extra counts as LAUNCHER_TIMEOUT.
                            mConfigResult = intent.getIntExtra(KEY_RESULT, DEFAULT_RESULT_VALUE);
                            Log.i(TAG, "setFunction " + "onReceive(): result=" + mConfigResult);
                            mMutexConfig.notifyAll();
                        }
                    }
                }
            } else {
                Log.e(TAG, "onReceive:unknown action:" + intent.getAction());
            }
        }

        public IntentFilter getIntentFilter() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_INSTALL_APPLICATION_ICON_RESULT);
            return filter;
        }
    }

    /**
     * Sets the inherited log tag, default credentials, and the request and return action names
     * used by this service.
     */
    public HomeScreenIconService() {
        super();
        TAG = "RCS:HomeScreenIconServ";
        mDefaultUserName = "defaultuser";
        mDefaultPassword = "<default-password>";
        mSetAppAction = ACTION_INSTALL_APPLICATION_ICON;
        mSetAppReturnAction = ACTION_SET_HOME_SCREEN_ICON_RETURN;
    }

    @Override
    protected boolean isInvalidParameter(Bundle... arrRequstedParams) {
        boolean bInvalid = false;

        // Only the first bundle is checked, and it must hold icon_package, a user name and a
        // password; an empty array throws instead of returning true.
        bInvalid = arrRequstedParams[0] == null ||
        arrRequstedParams[0].getString("icon_package") == null ||
        arrRequstedParams[0].getString(KEY_USERNAME) == null ||
        arrRequstedParams[0].getString(KEY_PASSWORD) == null;
        return bInvalid;
    }

    @Override
    protected void setFunctionParameter(Intent intent, Bundle... arrRequstedParams) {
        // The duplicate flag is copied only when the caller supplied it, so otherwise the
        // broadcast carries no such extra.
        if (arrRequstedParams[0].containsKey(KEY_DUPLICATE_PERMISSION)) {
            boolean isDuplicatePermission = arrRequstedParams[0].getBoolean(KEY_DUPLICATE_PERMISSION);
            intent.putExtra(KEY_DUPLICATE_PERMISSION, isDuplicatePermission);
        }
    }

    @Override
    protected void setFunction(Bundle... arrRequstedParams) {
        Log.i(TAG, "setFunction() start");
        String addPackageName = arrRequstedParams[0].getString("icon_package");
        String requestPackageName = getApplicationContext().getPackageName();
        // The request id travels in the intent and keys the timeout map, which is how a reply is
        // matched to this request.
        long requestId = System.currentTimeMillis();
        Intent intent = new Intent(mSetAppAction);
        intent.putExtra(KEY_ADD_PACKAGE_NAME, addPackageName);
        intent.putExtra(KEY_REQUEST_PACKAGE_NAME, requestPackageName);
        intent.putExtra(KEY_REQUEST_ID, requestId);
        setFunctionParameter(intent, arrRequstedParams);
        sendInstallApplicationIcon(intent);
        Log.i(TAG, "setFunction "+"sendBroadcast() act="+mSetAppAction+", addPackageName="+addPackageName+", requestPackageName="+requestPackageName+", requestId="+ requestId);
    }

    private void sendInstallApplicationIcon(Intent intent) {
        // Registered once; later requests reuse the receiver while it stays registered.
        if (mInstallApplicationIconResultReceiver == null) {
            mInstallApplicationIconResultReceiver = new InstallApplicationIconResultReceiver();
            registerReceiver(mInstallApplicationIconResultReceiver, mInstallApplicationIconResultReceiver.getIntentFilter());
        }
        long requestId = intent.getLongExtra(KEY_REQUEST_ID, 0);

        InstallApplicationIconResultTimeoutRunnable runnable = new InstallApplicationIconResultTimeoutRunnable(requestId);
        // The map entry and timeout are set up before the broadcast, so an entry already exists
        // when any reply is checked.
        mRequestIdTimeoutMap.put(requestId, runnable);
        mInstallApplicationIconTimeoutHandler.postDelayed(runnable, TIMEOUT_MS);
        sendBroadcast(intent);
    }

    @Override
    protected Result judgeResult(int mConfigResult) {
        // Starts as a failure with VALUE_ERROR_UNKNOWN, so any code not listed below keeps that
        // result. For example, a launcher result of 1 gives success with code 0, while -2 gives
        // failure with -905.
        Result mCurrentResult = new Result(VALUE_RESULT_FAIL, VALUE_ERROR_UNKNOWN);
        switch(mConfigResult) {
            case LAUNCHER_SUCCESS:
            case LAUNCHER_SUCCESS_NO_DUPLOCATE:
                mCurrentResult = new Result(VALUE_RESULT_SUCCESS, LAUNCHER_SUCCESS);
                break;
            case LAUNCHER_FUNC_NO_FOUND:
                mCurrentResult.setErrorCode(VALUE_ERROR_APL_NOT_FOUND);
                break;
            case LAUNCHER_FAIL_NO_SPACE:
                mCurrentResult.setErrorCode(VALUE_ERROR_NO_SPACE);
                break;
            case LAUNCHER_TIMEOUT:
                mCurrentResult.setErrorCode(VALUE_ERROR_UNKNOWN);
                break;
        }
        return mCurrentResult;
    }

    @Override
    public void onDestroy() {
        // removeCallbacksAndMessages with null drops every queued timeout, so none runs after the
        // service is gone.
        if(mInstallApplicationIconResultReceiver != null) {
            unregisterReceiver(mInstallApplicationIconResultReceiver);
            mInstallApplicationIconResultReceiver = null;
        }
        mInstallApplicationIconTimeoutHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
