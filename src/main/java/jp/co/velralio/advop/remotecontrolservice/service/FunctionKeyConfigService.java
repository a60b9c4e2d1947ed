/*
 * Sends a function key change to the launcher and reports the launcher's answer. It can take two
 * broadcast round trips: first the key's function and label, then whether the key is enabled. Each
 * round trip registers a reply receiver, sends the broadcast, arms a 5-second timeout and waits on
 * mMutexFuncKeyConfig until the receiver or the timeout wakes it. Results pass back through the
 * static success flags and the inherited mConfigResult, which judgeResult turns into a Result. The
 * enable step runs only after the key step succeeded and only when func_enable was given.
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
 * Class for setting of functions.
 *
 */
public class FunctionKeyConfigService extends AdminFunctionConfigService {
	/**
	 * Request actions sent to the launcher: the first carries the enable setting, the second the
	 * key id, function id and label.
	 */
	private static final String ACTION_LAUNCHER_SET_FUNCTION_KEY_AVAILABLE
			= "com.android.launcher.action.SET_FUNCTION_KEY_AVAILABLE";
	private static final String ACTION_LAUNCHER_SET_FUNCTION_KEY
			= "com.android.launcher.action.SET_FUNCTION_KEY";

	private static final String ACTION_SET_FUNCTION_KEY_CONFIG_RETURN
						= "jp.co.velralio.advop.serverservice.SET_FUNCTION_KEY_CONFIG_RETURN";

	/**
	 * Sent as client_name in both requests; replies whose client_name differs are ignored by both
	 * receivers.
	 */
	private static final String KEY_CLIANT_NAME = "client_name";
	private static final String CLIANT_NAME
		= "jp.co.velralio.advop.remotecontrolservice.service.FunctionConfigService";

	private static final String KEY_ID = "id";
	private static final String KEY_FUNC_ID = "func_id";
	private static final String KEY_NAME = "name";
	private static final String VALUE_FUNC_ENABLE_TRUE = "true";
	private static final String VALUE_FUNC_ENABLE_FALSE = "false";

	private static final String KEY_AVAILABLE_CLIANT_NAME = "client_name";
	private static final String KEY_AVAILABLE_SETTING = "setting";
	/**
	 * Value of the setting extra: enable=true sends 0, enable=false sends 1.
	 */
	private static final int VALUE_AVAILABLE_SETTING_ON = 0;
	private static final int VALUE_AVAILABLE_SETTING_OFF = 1;

	/**
	 * Each launcher round trip waits at most this long before its timeout runnable wakes the
	 * waiting caller.
	 */
	private static final long TIMEOUT_MS = 5000;
	/**
	 * Static, so these flags are shared by every instance; setFunction resets both to false before
	 * each request.
	 */
	private static boolean mIsSetFunctionKeySuccess = false;

	private static boolean mIsSetFunctionKeyAvailableSuccess = false;

	/**
	 * Codes kept in mConfigResult; 1 to 5 arrive as the launcher's reason, while 6 is set locally
	 * for a bad func_enable.
	 */
	public final static int LAUNCHER_RESULT_SUCCESS = 0;
	public final static int	LAUNCHER_RESULT_NO_CLIENT_NAME = 1;
	public final static int LAUNCHER_RESULT_NOT_CHANGABLE_STATE = 2;
	public final static int LAUNCHER_RESULT_NO_FUNC_FOUND = 3;
	public final static int LAUNCHER_RESULT_INVALID_KEY_ID = 4;
	public final static int LAUNCHER_RESULT_INVALID_LABEL_NAME = 5;
	public final static int LAUNCHER_RESULT_INVALID_ENABLE = 6;
	public final static int LAUNCHER_RESULT_OTHER = -1;

	/**
	 * Error codes that judgeResult reports for key id or label errors and for enable errors.
	 */
	private static final int VALUE_ERROR_INVALID_FUNC_KEY = -906;
	private final static int VALUE_ERROR_INVALID_FUNC_ENABLE = -907;

	private final Handler mTimeoutHandler = new Handler();
	private SetFunctionKeyAvailableReceiver mSetFunctionKeyAvailableReceiver = null;
	private SetFunctionKeyReceiver mSetFunctionKeyReceiver = null;

	/**
	 * Runs if no key reply arrives in time: drops the receiver so the next request registers a
	 * fresh one, marks the step failed and wakes the waiter.
	 */
	private final Runnable setFunctionKeyTimeout = new Runnable() {
		@Override
		public void run() {
			Log.i(TAG, "setFunctionKey timout.");
			synchronized (mMutexFuncKeyConfig) {
				if (mSetFunctionKeyReceiver != null) {
					unregisterReceiver(mSetFunctionKeyReceiver);
					mSetFunctionKeyReceiver = null;
					mIsSetFunctionKeySuccess = false;
				}
				mMutexFuncKeyConfig.notifyAll();
			}
		}
	};

	/**
	 * Same as setFunctionKeyTimeout, but for the enable reply and its flag.
	 */
	private final Runnable setFunctionKeyAvailableTimeout = new Runnable() {
		@Override
		public void run() {
			Log.i(TAG, "setFunctionKeyAvaliable timout.");
			synchronized (mMutexFuncKeyConfig) {
				if (mSetFunctionKeyAvailableReceiver != null) {
					unregisterReceiver(mSetFunctionKeyAvailableReceiver);
					mSetFunctionKeyAvailableReceiver = null;
					mIsSetFunctionKeyAvailableSuccess = false;
				}
				mMutexFuncKeyConfig.notifyAll();
			}
		}
	};
	/**
	 * Monitor that both helpers wait on and that both receivers and both timeouts notify.
	 */
	private String mMutexFuncKeyConfig = "";

	/**
	 * Constructor.
	 */
	public FunctionKeyConfigService() {
		// Fills the inherited settings: log tag, default credentials and the action of the return
		// broadcast.
		TAG = "RCS:FuncKeyCofigServ";
		mDefaultUserName = "defaultuser";
		mDefaultPassword = "DEFAULT_PASSWORD_PLACEHOLDER";
		mSetAppReturnAction = ACTION_SET_FUNCTION_KEY_CONFIG_RETURN;
	}
	@Override
	protected boolean isInvalidParameter(Bundle[] extras) {
		if (extras[0] == null) {
			return true;
		}
		String keyId = extras[0].getString("key_id");
		String appId = extras[0].getString("app_id");
		String labelName = extras[0].getString("label_name");
		String funcEnable = extras[0].getString("func_enable");
		// Invalid when username or password is missing or the key/enable fields do not form an
		// allowed combination.
		return (
				(extras[0].getString(KEY_USERNAME) == null)
				|| (extras[0].getString(KEY_PASSWORD) == null)
				|| !isExistIndispensablParam(keyId, appId, labelName, funcEnable));
	}

	/**
	 * Without key_id the request may only change the enable state: func_enable is required and
	 * app_id and label_name must both be absent. With key_id, a label_name needs an app_id.
	 * Example: key_id null, func_enable "true", label_name "A" gives false.
	 */
	private boolean isExistIndispensablParam(String paramKeyId,
			String paramAppId, String paramLabelName, String paramFuncEnable) {

		boolean isExist = true;
	    if (paramKeyId == null) {
	        if (paramFuncEnable == null) {
	            Log.w(TAG, "paramKeyId = null & paramFuncEnable = null");
	            isExist = false;
	        } else if (paramAppId != null || paramLabelName != null) {
	            Log.w(TAG, "paramKeyId = null");
	            isExist = false;
	        }
	    } else {
	        if (paramAppId == null && paramLabelName != null) {
	            Log.w(TAG, "paramAppId = null");
	            isExist = false;
	        }
	    }
		return isExist;
	}

	/**
	 * No extras are added here; this class builds its own launcher intents in setFunctionKey and
	 * setFunctionKeyAvailable.
	 */
	@Override
	protected void setFunctionParameter(Intent intent, Bundle... params) {
		return;
	}
	@Override
	protected void setFunction(Bundle... params) {
		Log.i(TAG, "setFunction() start");
		String keyId = params[0].getString("key_id");
		String appId = params[0].getString("app_id");
		String labelName = params[0].getString("label_name");
		String strFuncEnable = params[0].getString("func_enable");
		boolean isFuncEnable = false;
		// mConfigResult is written only on an error or on full success, so a run that times out
		// leaves it at whatever value it held before.
		mIsSetFunctionKeySuccess = false;
		mIsSetFunctionKeyAvailableSuccess = false;

		// Only the exact strings "true" and "false" are accepted; "TRUE" sets
		// LAUNCHER_RESULT_INVALID_ENABLE and returns before any broadcast.
		if (strFuncEnable != null) {
			if (VALUE_FUNC_ENABLE_TRUE.equals(strFuncEnable)) {
			    isFuncEnable = true;
			} else if (VALUE_FUNC_ENABLE_FALSE.equals(strFuncEnable)) {
			    isFuncEnable = false;
			} else {
				Log.w(TAG, "invalid func_enable:" + strFuncEnable);
				mConfigResult = LAUNCHER_RESULT_INVALID_ENABLE;
				return;
			}
		}

		// The lock is held because setFunctionKey calls wait() on this monitor, which requires
		// owning it.
		synchronized (mMutexFuncKeyConfig) {
			setFunctionKey(keyId, appId, labelName);
		}

		// FunctionKey#SetFunctionKeyが成功した場合だけ、FunctionKey#SetFunctionKeyAvailableを実施する
		if (mIsSetFunctionKeySuccess) {
			// func_enableが指定されていない場合、processを実施しない
			if (strFuncEnable != null) {
				synchronized (mMutexFuncKeyConfig) {
					setFunctionKeyAvailable(isFuncEnable);
				}
			} else {
				// 成功させる
				mIsSetFunctionKeyAvailableSuccess = true;
			}
		}

		// SetFunctionKeyAvailableが成功し、SetFunctionKeyが成功した場合だけ成功させる
		if (mIsSetFunctionKeyAvailableSuccess && mIsSetFunctionKeySuccess) {
			mConfigResult = LAUNCHER_RESULT_SUCCESS;
		}
	}

	/**
	 * This subclass does its own blocking on mMutexFuncKeyConfig in the two helper methods.
	 */
	@Override
	protected boolean isWaitOnSubClass() {
		return true;
	}

	/**
	 * Must be called while holding mMutexFuncKeyConfig. A null strId skips the launcher and counts
	 * as success, so an enable-only request goes straight to the second step.
	 */
	private void setFunctionKey(String strId, String funcId, String name) {
		Log.i(TAG,"setFunctionKey() start:strId=" + strId + ", funcId=" + funcId + ", name=" + name);
		if (strId == null) {
			mIsSetFunctionKeySuccess = true;
			return;
		} else {
			int id;
			try {
				// A non-numeric id such as "1a" sets LAUNCHER_RESULT_INVALID_KEY_ID, which
				// judgeResult reports as VALUE_ERROR_INVALID_FUNC_KEY.
				id = Integer.parseInt(strId);
			} catch (NumberFormatException e) {
				mConfigResult = LAUNCHER_RESULT_INVALID_KEY_ID;
				return;
			}

			Intent intent = new Intent(ACTION_LAUNCHER_SET_FUNCTION_KEY);
			intent.putExtra(KEY_CLIANT_NAME, CLIANT_NAME);
			intent.putExtra(KEY_ID, id);

			if (funcId != null) {
				intent.putExtra(KEY_FUNC_ID, funcId);
			}

			if (name != null) {
				intent.putExtra(KEY_NAME, name);
			}

			// Registered once and kept after a reply; only the timeout and onDestroy unregister
			// it.
			if (mSetFunctionKeyReceiver == null) {
				mSetFunctionKeyReceiver = new SetFunctionKeyReceiver();
				registerReceiver(mSetFunctionKeyReceiver, mSetFunctionKeyReceiver.getIntentFilter());
			}
			sendBroadcast(intent);
			// The timeout is armed after sending; the reply receiver cancels it.
			mTimeoutHandler.postDelayed(setFunctionKeyTimeout, TIMEOUT_MS);
			try {
				// wait() releases the lock so the receiver or timeout can take it and call
				// notifyAll; if interrupted, the flags keep their current values.
				mMutexFuncKeyConfig.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Must be called while holding mMutexFuncKeyConfig, for the same wait() as setFunctionKey.
	 */
	private void setFunctionKeyAvailable(boolean enable) {
		Log.i(TAG,"setFunctionKeyAvailable() start:setting=" + enable);
		int setting;
		Intent intent = new Intent(ACTION_LAUNCHER_SET_FUNCTION_KEY_AVAILABLE);

		intent.putExtra(KEY_AVAILABLE_CLIANT_NAME, CLIANT_NAME);
		setting = (enable)?VALUE_AVAILABLE_SETTING_ON:VALUE_AVAILABLE_SETTING_OFF;
		intent.putExtra(KEY_AVAILABLE_SETTING, setting);

		if (mSetFunctionKeyAvailableReceiver == null) {
			mSetFunctionKeyAvailableReceiver = new SetFunctionKeyAvailableReceiver();
			registerReceiver(mSetFunctionKeyAvailableReceiver, mSetFunctionKeyAvailableReceiver.getIntentFilter());
		}
		sendBroadcast(intent);
		mTimeoutHandler.postDelayed(setFunctionKeyAvailableTimeout, TIMEOUT_MS);
		try {
			mMutexFuncKeyConfig.wait();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The parameter, not the field, is mapped. Anything unmatched keeps the default failure with
	 * VALUE_ERROR_UNKNOWN; for example reason 2 gives fail/unknown, reason 5 gives fail/-906.
	 */
	@Override
	protected Result judgeResult(int mConfigResult) {
		Log.i(TAG, "judgeResult:mConfigResult=" + mConfigResult);
		Result result = new Result(VALUE_RESULT_FAIL, VALUE_ERROR_UNKNOWN);

		switch (mConfigResult) {
			case LAUNCHER_RESULT_SUCCESS:
				result = new Result(VALUE_RESULT_SUCCESS, LAUNCHER_RESULT_SUCCESS);
				break;
			case LAUNCHER_RESULT_NO_FUNC_FOUND:
				result.setErrorCode(VALUE_ERROR_APL_NOT_FOUND);
				break;
			case LAUNCHER_RESULT_INVALID_KEY_ID:
			case LAUNCHER_RESULT_INVALID_LABEL_NAME:
				result.setErrorCode(VALUE_ERROR_INVALID_FUNC_KEY);
				break;
			case LAUNCHER_RESULT_INVALID_ENABLE:
				result.setErrorCode(VALUE_ERROR_INVALID_FUNC_ENABLE);
				break;
			case LAUNCHER_RESULT_NO_CLIENT_NAME:
			case LAUNCHER_RESULT_NOT_CHANGABLE_STATE:
			case LAUNCHER_RESULT_OTHER:
			default:
				break;
		}

		return result;
	}

	/**
	 * Unregisters any remaining receiver and cancels both timeouts so neither runs after the
	 * service is gone.
	 */
	@Override
	public void onDestroy() {
		if (mSetFunctionKeyReceiver != null) {
			unregisterReceiver(mSetFunctionKeyReceiver);
			mSetFunctionKeyReceiver = null;
		}
		if (mSetFunctionKeyAvailableReceiver != null) {
			unregisterReceiver(mSetFunctionKeyAvailableReceiver);
			mSetFunctionKeyAvailableReceiver = null;
		}
		mTimeoutHandler.removeCallbacks(setFunctionKeyAvailableTimeout);
		mTimeoutHandler.removeCallbacks(setFunctionKeyTimeout);
		super.onDestroy();
	}

	/**
	 * Handles the launcher's reply to the key request; only replies tagged with this class's
	 * client name are used.
	 */
	private class SetFunctionKeyReceiver extends BroadcastReceiver {
		private static final String ACTION_LAUNCHER_SET_FUNCTION_KEY_RESULT
			= "com.android.launcher.action.SET_FUNCTION_KEY_RESULT";

		private static final String KEY_CLIANT_NAME = "client_name";
		private static final String KEY_RESULT = "result";
		private static final String KEY_REASON = "reason";
		private static final String KEY_ID = "id";

		private static final int VALUE_REASON_SCUCCESS = 0;
		private static final int VALUE_REASON_NO_CLIENT_NAME = 1;
		private static final int VALUE_REASON_NOT_CHANGABLE_STATE = 2;
		private static final int VALUE_REASON_NO_FUNC_FOUND = 3;
		private static final int VALUE_REASON_INVALID_KEY_ID = 4;
		private static final int VALUE_REASON_INVALID_LABEL_NAME = 5;
		private static final int VALUE_FUNCTION_KEY_REASON_OTHER = -1;
		private static final int VALUE_ID_DEFAULT = -1;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_LAUNCHER_SET_FUNCTION_KEY_RESULT.equals(intent.getAction())) {
				String clientName = intent.getStringExtra(KEY_CLIANT_NAME);
				if (!CLIANT_NAME.equals(clientName)) {
					Log.w(TAG, "ignore result for client_name=" + clientName);
					return;
				}
				// Cancelling the timeout inside the lock keeps it from flipping the flag after
				// this reply is handled.
				synchronized (mMutexFuncKeyConfig) {
					mTimeoutHandler.removeCallbacks(setFunctionKeyTimeout);

					boolean result = intent.getBooleanExtra(KEY_RESULT, false);
					// The id is only logged; a missing reason becomes -1, which equals
					// LAUNCHER_RESULT_OTHER.
					int id = intent.getIntExtra(KEY_ID, VALUE_ID_DEFAULT);
					int reason = intent.getIntExtra(KEY_REASON, VALUE_FUNCTION_KEY_REASON_OTHER);

					if (result == true) {
						mIsSetFunctionKeySuccess = true;
					} else {
						// the launcher's reason codes match the LAUNCHER_RESULT_* values
						mConfigResult = reason;
					}
					mMutexFuncKeyConfig.notifyAll();
					Log.i(TAG, "onReceive act=" + ACTION_LAUNCHER_SET_FUNCTION_KEY_RESULT + "result=" + result
							+ ", id=" + id + ", reason=" + reason + ", mConfigResult=" + mConfigResult);
				}
			}
		}

		public IntentFilter getIntentFilter() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ACTION_LAUNCHER_SET_FUNCTION_KEY_RESULT);
			return intentFilter;
		}
	}

	/**
	 * Handles the launcher's reply to the enable request, filtered by client name like the key
	 * receiver.
	 */
	private class SetFunctionKeyAvailableReceiver extends BroadcastReceiver {
		private static final String ACTION_LAUNCHER_SET_FUNCTION_KEY_AVAILABLE_RESULT
			= "com.android.launcher.action.SET_FUNCTION_KEY_AVAILABLE_RESULT";
		private static final String KEY_AVAILABLE_RESULT = "result";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_LAUNCHER_SET_FUNCTION_KEY_AVAILABLE_RESULT.equals(intent.getAction())) {
				String clientName = intent.getStringExtra(KEY_AVAILABLE_CLIANT_NAME);
				if (!CLIANT_NAME.equals(clientName)) {
					Log.w(TAG, "ignore result for client_name=" + clientName);
					return;
				}

				synchronized (mMutexFuncKeyConfig) {
					mTimeoutHandler.removeCallbacks(setFunctionKeyAvailableTimeout);

					boolean result = intent.getBooleanExtra(KEY_AVAILABLE_RESULT, false);
					// A missing result extra counts as false, which records LAUNCHER_RESULT_OTHER.
					mIsSetFunctionKeyAvailableSuccess = result;
					Log.i(TAG, "setFunctionAvailable onReceive(): result=" + result);

					if (result == false) {
						mConfigResult = LAUNCHER_RESULT_OTHER;
					}
					mMutexFuncKeyConfig.notifyAll();
				}
			}
		}

		public IntentFilter getIntentFilter() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ACTION_LAUNCHER_SET_FUNCTION_KEY_AVAILABLE_RESULT);
			return intentFilter;
		}
	}
}
