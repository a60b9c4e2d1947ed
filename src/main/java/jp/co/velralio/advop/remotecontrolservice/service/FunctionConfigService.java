/*
 * Runs one remote function-setting request as a started service. onStartCommand turns the request
 * away when another run is active or the parameter hook rejects it; otherwise it starts
 * SetFunctionTask. The task shows a full-screen waiting overlay and may switch the apps offline
 * through CatsClient. It then walks a chain of broadcast round trips: login-state check,
 * authentication-setting query, login, authorization confirm and the set-function request itself,
 * blocking its worker thread on a monitor until a receiver or timeout notifies it. sendResult logs
 * out with retries and restores online mode; the outcome is broadcast on mSetAppReturnAction, the
 * overlay is removed and the service stops.
 */
package jp.co.velralio.advop.remotecontrolservice.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.velralio.advop.cats.CatsClient;
import jp.co.velralio.advop.cats.resources.AppliOfflineExecute;
import jp.co.velralio.advop.remotecontrolservice.R;
import jp.co.velralio.advop.remotecontrolservice.app.RemoteControlServiceApplication;

/**
 * Flags below are written by receivers and handler callbacks on the main thread and read by the
 * worker thread after the matching wait returns; subclasses fill the protected action, key and
 * default-credential fields.
 */
public class FunctionConfigService extends Service {

	protected String TAG = "RCS:FuncConfServ";

	/**
	 * LAUNCHER_* codes are raw results read from the set-function receiver's result extras;
	 * judgeResult maps them onto the VALUE_* codes sent back to the caller.
	 */
	private static final int LAUNCHER_SUCCESS = 0;
	private static final int LAUNCHER_ERROR_FUNC_ID = -1;
	private static final int LAUNCHER_ERROR_OTHER = -2;
	private static final int LAUNCHER_ERROR_STATE = -3;
	private static final int LAUNCHER_ERROR_INVALID_PARAM = -4;
	/**
	 * KEY_RESULT in the return broadcast carries VALUE_RESULT_SUCCESS or VALUE_RESULT_FAIL, and
	 * KEY_ERROR_CODE carries one of these error values.
	 */
	protected static final int VALUE_ERROR_AUTH = -610;
	protected static final int VALUE_ERROR_UNKNOWN = -699;
	private static final int VALUE_ERROR_COMMUNICATION = -6;
	private static final int VALUE_ERROR_INVALID_PARAM_VALUE = -711;
	private static final int VALUE_ERROR_STATE = -7;
	private static final int VALUE_ERROR_WRITE = -710;
	private static final int VALUE_ERROR_SYSTEM_BUSY = -712;
	private static final int VALUE_ERROR_OTHERES_LOGGING_IN = -615;
	protected static final int VALUE_ERROR_OFFLINE = -604;
	protected static final int VALUE_ERROR_APL_NOT_FOUND = -3;
	protected static final int VALUE_ERROR_TIMEOUT = -5;
	protected static final int VALUE_ERROR_OTHER = -1;
	protected static final int VALUE_RESULT_SUCCESS = 1;
	protected static final int VALUE_RESULT_FAIL = 0;
	/**
	 * Milliseconds authTimeoutHandler waits for a login or logout answer before treating it as
	 * failed.
	 */
	private static final int TIMEOUT = 8000;
	private static final String ACTION_LOGIN = "jp.co.velralio.advop.auth.REQUEST_LOGIN";
	private static final String ACTION_LOGIN_RESULT = "jp.co.velralio.advop.auth.LOGIN_RESULT";
	private static final String ACTION_LOGOUT = "jp.co.velralio.advop.auth.REQUEST_LOGOUT";
	private static final String ACTION_LOGOUT_RESULT = "jp.co.velralio.advop.auth.LOGOUT_RESULT";
	private static final String ACTION_CER_STATE_ASK = "jp.co.velralio.advop.auth.CER_STATE_ASK";
	private static final String ACTION_CER_SETTING_ASK = "jp.co.velralio.advop.auth.CER_SETTING_ASK";
	private static final String ACTION_SUPPRESS_ASK = "jp.co.velralio.advop.monitorservice.SUPPRESS_ASK";
	private static final String KEY_LOGOUT_RESULT = "result";
	private static final String KEY_ERROR_CODE = "error_code";
	private static final String KEY_KIND = "kind";
	private static final String VALUE_KIND_ALL = "all";
	private static final String VALUE_KIND_SYS = "sys";
	private static final String KEY_EXTERNAL_AUTH = "external_auth";
	private static final String KEY_LIMIT_FUNC_SYS = "limit_func_sys";
	private static final String KEY_LOGIN_USER_ID = "user_id";
	private static final String KEY_LOGIN_PASSWORD = "password";
	private static final String KEY_RESULT = "result";
	private static final String KEY_APL_ID = "app_id";
	private static final String KEY_TICKET_EXIST = "ticket_info_exist";
	private static final String DISPLAY_MASSAGE = "Changing the settings from the network PC. Please wait.";
	protected static final String KEY_USERNAME = "username";
	protected static final String KEY_PASSWORD = "password";

	/**
	 * Set by authLoginTimeout so the task can tell a timed-out login from a rejected one; the task
	 * resets it after reading it.
	 */
	protected boolean mLoginTimeoutFlag = false;
	private boolean mLogoutErrorFlag = false;
	private WindowManager mWindowManager;
	private View mAlertView;
	private boolean mIsView = false;
	private boolean mIsOthersLoggingIn = false;
	protected boolean mUserAuthSetting = false;
	protected boolean mMachineAuthSetting = false;
	protected boolean mAuthResult = false;
	private int authReason = 0;
	protected boolean mAuthConfirmResult = false;
	protected int mConfigResult = 0;
	/**
	 * True once a login has been accepted; it is what makes sendResult send a logout.
	 */
	private boolean mIsLogin = false;
	protected boolean mIsOffline = false;
	/**
	 * Each blocking step in the task waits on one of these objects, and the matching receiver or
	 * timeout notifies it.
	 */
	private String mMutexLoginState = "";
	protected String mMutexAuthSetting = "";
	protected String mMutexAuth = "";
	private String mMutexAuthConfirm = "";
	protected String mMutexConfig = "";
	private String mMutexLogout = "";
	/**
	 * ACCEPT and REJECT stand for true and false everywhere, including for flags unrelated to
	 * accepting.
	 */
	private static final boolean ACCEPT = true;
	private static final boolean REJECT = false;
	/**
	 * Answer given to suppress asks: REJECT while a request is in progress, ACCEPT again once the
	 * return broadcast has gone out.
	 */
	private boolean mSuppressAns = ACCEPT;
	/**
	 * Guarded by mSynchronizedLock; once set, the task stops at its next check and sendResult
	 * skips the online restore.
	 */
	protected boolean mIsReceivedSuppressAsk = false;
	protected Object mSynchronizedLock = new Object();
	/**
	 * Kept so sendResult can check whether the task was cancelled.
	 */
	protected AsyncTask<Bundle, Void, Result> mSetFunctionTask = null;
	private SuppressAskReceiver mSuppressAskReceiver = null;

	/**
	 * A failed logout is resent 3000 ms later, up to LOGOUT_RETRY_LIMIT times; if every answer
	 * fails, that is 1 initial logout plus 5 resends, 6 in all.
	 */
	private static final int WAIT_TIME_RETRY_LOGOUT = 3000;
	private static final int LOGOUT_RETRY_LIMIT = 5;

	protected String mDefaultUserName = "";
	protected String mDefaultPassword = "";
	protected String mKeyFuncId = "";
	protected String mKeyIsLock = "";
	protected String mSetAppAction = "";
	protected String mSetAppReturnAction = "";
	/**
	 * Created with the service, so its timeouts and logout resends run on the main thread.
	 */
	Handler authTimeoutHandler = new Handler();

	private BroadcastReceiver mAuthenticationAnsReceiver = null;

	/**
	 * Posted by doAuthentication and removed by AuthenticationAnsReceiver; if it fires first it
	 * wakes the task with a failed login and the timeout flag set.
	 */
	protected final Runnable authLoginTimeout = new Runnable() {
		@Override
		public void run() {
			Log.i(TAG, "Login Timout.");
			synchronized(mMutexAuth){
				mAuthResult = false;
				mLoginTimeoutFlag = true;
				mMutexAuth.notifyAll();
			}
		}
	};

	/**
	 * Wakes sendResult with mLogoutErrorFlag set when no logout answer arrives in time, which
	 * turns a success into VALUE_ERROR_UNKNOWN.
	 */
	private final Runnable authLogoutTimeout = new Runnable() {
		@Override
		public void run() {
			Log.i(TAG, "Logout Timout.");
			synchronized(mMutexLogout){
				mLogoutErrorFlag = true;
				mMutexLogout.notifyAll();
			}
		}
	};
	private int retryLogoutCount = 0;
	private BroadcastReceiver mLogoutAnsReceiver = null;


	/**
	 * Pairs the overall result with an error code; the field defaults are replaced by the
	 * constructor.
	 */
	public class Result{
		int result = VALUE_RESULT_SUCCESS;
		int errorCode = LAUNCHER_SUCCESS;

		public Result(int result, int errorCode) {
			this.result = result;
			this.errorCode = errorCode;
		}

		void setResult(int result){
			this.result = result;
		}

		void setErrorCode(int errorCode){
			this.errorCode = errorCode;
		}

		int getResult(){
			return result;
		}

		int getErrorCode(){
			return errorCode;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as the system delivers when restarting a sticky service, carries no
		// request, so the service stops without reporting.
		if (intent == null) { stopSelf(); return START_NOT_STICKY; }

		int ret;
		// The application-wide busy flag is set by initDisplay and cleared by deleteDisplay; a
		// second request while it is set gets VALUE_ERROR_SYSTEM_BUSY and starts no task.
		if (((RemoteControlServiceApplication) getApplication()).getIsAlreadyServiceRunning()) {
			Log.w(TAG, "other service already running");
			Intent send_intent = new Intent(mSetAppReturnAction);
			send_intent.putExtra(KEY_RESULT, VALUE_RESULT_FAIL);
			send_intent.putExtra(KEY_ERROR_CODE, VALUE_ERROR_SYSTEM_BUSY);
			sendBroadcast(send_intent);
			ret = super.onStartCommand(intent, flags, startId);
			return ret;
		}
		// From here on, suppress asks are answered with a rejection until sendSetFunctionReturn
		// runs.
		mSuppressAns = REJECT;
		Bundle[] extras = {intent.getExtras()};
		if(isInvalidParameter(extras))
		{
			Intent send_intent = new Intent(mSetAppReturnAction);
			send_intent.putExtra(KEY_RESULT, VALUE_RESULT_FAIL);
			send_intent.putExtra(KEY_ERROR_CODE, VALUE_ERROR_OTHER);
			sendBroadcast(send_intent);
			ret = super.onStartCommand(intent, flags, startId);
			return ret;
		}

		// Registered once per service instance; only senders holding the device permission reach
		// it, and onDestroy unregisters it.
		if (mSuppressAskReceiver == null) {
			mSuppressAskReceiver = new SuppressAskReceiver();
			IntentFilter filter = new IntentFilter(ACTION_SUPPRESS_ASK);
			registerReceiver(mSuppressAskReceiver, filter, RemoteControlServiceApplication.PERMISSION_DEVICE_BROADCAST, null);
		}

		// Returns at once; the work runs on the AsyncTask worker thread.
		executeTask(extras);

		ret = super.onStartCommand(intent, flags, startId);
		return ret;
	}

	protected class SetFunctionTask extends AsyncTask<Bundle, Void, Result> {

		@Override
		protected void onPreExecute() {
			Log.i(TAG, "onPreExecute()");
			initDisplay();
		}

		@Override
		protected Result doInBackground(Bundle... params) {
			Log.i(TAG, "doInBackground()");
			Result result = null;
			try {
				synchronized (mSynchronizedLock) {
					// A suppress ask that arrived before the work started aborts with
					// VALUE_ERROR_OTHER before anything is changed.
					if (mIsReceivedSuppressAsk) {
						return sendResult(new Result(VALUE_RESULT_FAIL,
								VALUE_ERROR_OTHER));
					}
				}

				// The offline switch happens only when the lock extra is false or missing;
				// mIsOffline then tells sendResult to switch back.
				Boolean isLocked = params[0].getBoolean(mKeyIsLock, false);
				if (!isLocked) {
					int offlineResult;
					try {
						offlineResult = doApliExOffline();
					} catch (IOException e) {
						return sendResult(new Result(VALUE_RESULT_FAIL,
								VALUE_ERROR_OFFLINE));
					}
					// Any non-zero result fails, including -1 when CatsClient returned no answer.
					if (offlineResult != LAUNCHER_SUCCESS) {
						Log.w(TAG, "[Error] offline result: " + offlineResult + " Error Code: "
								+ VALUE_ERROR_OFFLINE);
						Log.v(TAG, "offline result:"
								+ offlineResult);
						return sendResult(new Result(VALUE_RESULT_FAIL,
								VALUE_ERROR_OFFLINE));
					}
					mIsOffline = true;
				}

				synchronized (mMutexAuthSetting) {
					checkLoginState();
					mMutexLoginState.wait();
				}

				// Set by checkLoginStateAnsReceiver when another login ticket exists.
				if ( mIsOthersLoggingIn ) {
					result = new Result(VALUE_RESULT_FAIL, VALUE_ERROR_OTHERES_LOGGING_IN);
					return sendResult(result);
				}

				String userId = params[0].getString(KEY_USERNAME);
				String encodedPassword = params[0].getString(KEY_PASSWORD);
				// A null result covers every decoding failure, reported as an authentication
				// error.
				String password = decodePassword(encodedPassword);
				if (password == null) {
					Log.w(TAG, "[Error] decodePassword()");
					return sendResult(new Result(VALUE_RESULT_FAIL,
							VALUE_ERROR_AUTH));
				}

				// Waits until CerSettingAnsReceiver has set both authentication flags.
				synchronized (mMutexAuthSetting) {
					getAuthenticationSetting();
					mMutexAuthSetting.wait();
				}

				// With user or machine authentication enabled a real login is done; with neither,
				// the credentials are only compared with the subclass defaults.
				if ( mUserAuthSetting || mMachineAuthSetting ) {
					synchronized (mMutexAuth) {
						doAuthentication(userId, password);
						// Woken by AuthenticationAnsReceiver or authLoginTimeout, whichever comes
						// first.
						mMutexAuth.wait();
					}

					if ( mAuthResult == ACCEPT ){
						// Set before the confirm step so every later exit, including a failed
						// confirm, logs out in sendResult.
						mIsLogin = true;

						synchronized (mMutexAuthConfirm) {
							confirmAuthorization();
							mMutexAuthConfirm.wait();
						}
						if (mAuthConfirmResult == ACCEPT) {
							synchronized (mMutexConfig) {
								setFunction(params);
								// A subclass returning true from isWaitOnSubClass must have
								// mConfigResult set by the time setFunction returns, since
								// judgeResult reads it with no wait.
								if (!isWaitOnSubClass()) {
									mMutexConfig.wait();
								}
							}
							Result judgedResult = judgeResult(mConfigResult);
							result = sendResult(judgedResult);
						} else {
							Log.w(TAG, "[Error] unauthorized user: " + VALUE_ERROR_AUTH);
							result = sendResult(new Result(VALUE_RESULT_FAIL,
									VALUE_ERROR_AUTH));
						}
					} else {
						// Separates a login that timed out from one the authentication side
						// rejected.
						if ( mLoginTimeoutFlag == ACCEPT ) {
							mLoginTimeoutFlag = REJECT;
							result = sendResult(new Result(VALUE_RESULT_FAIL,
									VALUE_ERROR_TIMEOUT));
						} else {
							Log.w(TAG, "[Error] authentication fail: " + VALUE_ERROR_AUTH);
							result = sendResult(new Result(VALUE_RESULT_FAIL,
									VALUE_ERROR_AUTH));
						}
					}

				} else {
					result = loginDefaultUser(userId, password, params);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				result = sendResult(new Result(VALUE_RESULT_FAIL, VALUE_ERROR_OTHER));
			}
			return result;

		}

		@Override
		protected void onPostExecute(Result result) {
			Log.i(TAG, "onPostExecute():getResult=" + result.getResult() + ", getErrorCode=" + result.getErrorCode());
			sendSetFunctionReturn(result.getResult(), result.getErrorCode());
		}

		@Override
		protected void onCancelled() {
			Log.i(TAG, "onCancelled()");
			sendSetFunctionReturn(VALUE_RESULT_FAIL, VALUE_ERROR_OTHER);
		}

		/**
		 * Single exit point: sends the reply, reopens suppress answers, removes the overlay and
		 * stops the service.
		 */
		private void sendSetFunctionReturn(int result, int errorCode) {
			Intent sendIntent = new Intent(mSetAppReturnAction);
			sendIntent.putExtra(KEY_RESULT, result);
			sendIntent.putExtra(KEY_ERROR_CODE, errorCode);
			sendBroadcast(sendIntent);
			mSuppressAns = ACCEPT;
			deleteDisplay();
		}
	}

	/**
	 * The task is stored before execute because sendResult reads mSetFunctionTask from the worker
	 * thread.
	 */
	protected void executeTask(Bundle... params)
	{
		mSetFunctionTask = new SetFunctionTask();
		mSetFunctionTask.execute(params);
	}

	/**
	 * Subclass hook; the default accepts every request.
	 */
	protected boolean isInvalidParameter(Bundle[] params)
	{
		return false;
	}

	/**
	 * Subclass hook; returning true skips the wait after setFunction.
	 */
	protected boolean isWaitOnSubClass()
	{
		return false;
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		if (mAuthenticationAnsReceiver != null) {
			unregisterReceiver(mAuthenticationAnsReceiver);
			mAuthenticationAnsReceiver = null;
		}

		if (mLogoutAnsReceiver != null) {
			unregisterReceiver(mLogoutAnsReceiver);
			mLogoutAnsReceiver = null;
		}
		if (mSuppressAskReceiver != null) {
			unregisterReceiver(mSuppressAskReceiver);
			mSuppressAskReceiver = null;
		}
		authTimeoutHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private class SuppressAskReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "SuppressAskReceiver onReceive:");
			synchronized (mSynchronizedLock) {
				mIsReceivedSuppressAsk = true;
			}
			if (mSuppressAns == ACCEPT) {
				Log.i(TAG, "shutdown accept");
			} else {
				getResultExtras(ACCEPT).putBoolean(getPackageName(), REJECT);
				Log.i(TAG, "shutdown reject");
			}
		}
	}

	/**
	 * Example: -3 (LAUNCHER_ERROR_STATE) gives FAIL with -7; -2, the value used when no receiver
	 * set a result, falls to the default and gives FAIL with -699.
	 */
	protected Result judgeResult(int configResult) {
		Result result = null;
		switch (configResult) {
		case LAUNCHER_SUCCESS:
			result = new Result(VALUE_RESULT_SUCCESS, LAUNCHER_SUCCESS);
			break;
		default:
			result = new Result(VALUE_RESULT_FAIL, VALUE_ERROR_UNKNOWN);
			switch (configResult) {
			case LAUNCHER_ERROR_FUNC_ID:
				result.setErrorCode(VALUE_ERROR_APL_NOT_FOUND);
				break;
			case LAUNCHER_ERROR_STATE:
				result.setErrorCode(VALUE_ERROR_STATE);
				break;
			case LAUNCHER_ERROR_INVALID_PARAM:
				result.setErrorCode(VALUE_ERROR_INVALID_PARAM_VALUE);
				break;
			default:
				break;
			}
			break;
		}
		return result;
	}

	/**
	 * Runs the shared cleanup and returns the status, changed only when logout fails after a
	 * success.
	 */
	protected Result sendResult(Result statusCode) {
		Result result = null;

		// A cancelled task skips logout and the online restore; onCancelled sends the reply.
		if( mSetFunctionTask.isCancelled() )
		{
			result = statusCode;
			return result;
		}

		if (mIsLogin) {
			synchronized (mMutexLogout) {
				if (mLogoutAnsReceiver == null) {
					mLogoutAnsReceiver = new LogoutAnsReceiver();
					IntentFilter filter = new IntentFilter();
					filter.addAction(ACTION_LOGOUT_RESULT);
					registerReceiver(mLogoutAnsReceiver, filter);
				}
				// Starts each logout sequence with a fresh retry count.
				retryLogoutCount = 0;
				sendBroadcast(new Intent(ACTION_LOGOUT));
				authTimeoutHandler.postDelayed(authLogoutTimeout, TIMEOUT);
				try {
					mMutexLogout.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
					return statusCode;
				} finally {
					// Runs on both a normal wake and an interrupt, so the logout receiver is
					// always unregistered.
					if (mLogoutAnsReceiver != null){
						unregisterReceiver(mLogoutAnsReceiver);
						mLogoutAnsReceiver = null;
					}
					retryLogoutCount = 0;
					// A failed logout turns a success into VALUE_ERROR_UNKNOWN but keeps an
					// existing failure code unchanged.
					if (mLogoutErrorFlag){
						Log.i(TAG, "mLogoutErrorFlag = true, result :" + statusCode);
						if(statusCode == null || statusCode.getResult() == VALUE_RESULT_SUCCESS){
							statusCode = new Result(VALUE_RESULT_FAIL, VALUE_ERROR_UNKNOWN);
						}
					}
				}
			}
		}

		synchronized (mSynchronizedLock) {
			if (mIsReceivedSuppressAsk) {
				result = statusCode;
				return result;
			}
		}

		// A failure to return online is only logged; the reported result is not changed.
		if (mIsOffline) {
			try {
				doApliOnline();
			} catch (IOException e) {
				Log.w(TAG, "doApliOnline: Cats connection Error.");
			}
			mIsOffline = false;
		}

		result = statusCode;
		return result;
	}

	/**
	 * Asks CatsClient for ex_offline mode and returns its result, or -1 when no answer object
	 * comes back; an IOException reaches the caller, which reports VALUE_ERROR_OFFLINE.
	 */
	protected int doApliExOffline() throws IOException {
		int ret = -1;

		CatsClient catsClient = new CatsClient(25000);
		AppliOfflineExecute offlineRet = new AppliOfflineExecute();
		Log.i(TAG, ":doAppliOffline() mode=ex_offline sc_control=false");
		offlineRet = catsClient.doAplioffline("ex_offline", "false");
		if (offlineRet != null) {
			ret = offlineRet.getResult();
			Log.i(TAG, "mode=ex_offline ret =" + ret);
		}

		return ret;
	}

	/**
	 * Mirror of doApliExOffline for online mode, called only from sendResult.
	 */
	private int doApliOnline() throws IOException {
		int ret = -1;

		CatsClient catsClient = new CatsClient(25000);
		AppliOfflineExecute offlineRet = new AppliOfflineExecute();
		Log.i(TAG, ":doAppliOffline() mode=online sc_control=false");
		offlineRet = catsClient.doAplioffline("online","false");
		if (offlineRet != null) {
			ret = offlineRet.getResult();
			Log.i(TAG, "mode =online ret =" + ret);
		}

		return ret;
	}

	private class LogoutAnsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			synchronized(mMutexLogout){
				authTimeoutHandler.removeCallbacks(authLogoutTimeout);
				boolean isSuccessLogout = intent.getBooleanExtra(
						KEY_LOGOUT_RESULT, false);

				Log.i(TAG + "LogoutAnsReceiver", "isSuccessLogout:" + isSuccessLogout + ", retryLogoutCount:" + retryLogoutCount);

				mLogoutErrorFlag = isSuccessLogout ? false : true;

				if(isSuccessLogout || retryLogoutCount >= LOGOUT_RETRY_LIMIT){
					Log.d(TAG, "end logout loop");
					mMutexLogout.notifyAll();
				}
				else{
					authTimeoutHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							sendBroadcast(new Intent(ACTION_LOGOUT));
						}
					}, WAIT_TIME_RETRY_LOGOUT);
					retryLogoutCount += 1;
					authTimeoutHandler.postDelayed(authLogoutTimeout, WAIT_TIME_RETRY_LOGOUT + TIMEOUT);
				}
			}
		}
	}

	/**
	 * Reverses Base64 (no line wrapping) and AES-CBC with PKCS5 padding, using the same 16 ASCII
	 * bytes for both key and IV, and returns the UTF-8 text, or null on any caught failure.
	 */
	protected String decodePassword(String passWord) {
		Log.i(TAG, ":decodePassword() start");
		String result = null;
		try {
			final byte[] data = passWord.getBytes("US-ASCII");
			final byte[] base64DecodedPw = Base64.decode(data, Base64.NO_WRAP);
			final String key = "AES_KEY_16_BYTES"; // 16byte
			final String instance = "AES/CBC/PKCS5Padding";
			final byte[] keyData = key.getBytes("US-ASCII");
			final byte[] ivData = key.getBytes("US-ASCII");
			final Cipher cipher = Cipher.getInstance(instance);

			final Key specKey = new SecretKeySpec(keyData, "AES");
			final AlgorithmParameterSpec params = new IvParameterSpec(ivData);
			cipher.init(Cipher.DECRYPT_MODE, specKey, params);

			byte[] decodedBytes = cipher.doFinal(base64DecodedPw);
			result = new String(decodedBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			// Base64.decode throws IllegalArgumentException for malformed input.
			Log.e(TAG, "Invalid password", e);
		} finally {
			Log.i(TAG, ":decodePassword() end");
		}
		return result;
	}

	private class checkLoginStateAnsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			synchronized(mMutexLoginState){
				mIsOthersLoggingIn = false;
				// Any non-zero ticket count left in the result extras means someone else is logged
				// in.
				int count = getResultExtras(ACCEPT).getInt(KEY_TICKET_EXIST, 0);
				if (count != 0) {
					mIsOthersLoggingIn = true;
				}
				Log.i(TAG, "checkLoginStateAnsReceiver onReceive mIsOthersLoggingIn=" + mIsOthersLoggingIn);
				mMutexLoginState.notifyAll();
			}
		}
	}

	private void checkLoginState() {
		Log.i(TAG, ":checkLoginSate() start");
		Intent intent = new Intent(ACTION_CER_STATE_ASK);
		intent.putExtra(KEY_KIND, VALUE_KIND_SYS);
		// An ordered broadcast with an empty initial result bundle; receivers fill it, and the
		// final receiver reads it after all of them.
		sendOrderedBroadcast(intent, null, new checkLoginStateAnsReceiver(),
				null, 0, null, new Bundle());
	}

	private class CerSettingAnsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			synchronized(mMutexAuthSetting){
				// Bit 0x10 enables user authentication and bit 0x1 machine authentication; 0x11
				// sets both, and 0 or a missing key sets neither, leading to the default-user
				// path.
				int deviceAuthInfo = getResultExtras(ACCEPT).getInt(KEY_LIMIT_FUNC_SYS, 0);
				if ((deviceAuthInfo & 0x10) == 0x10) {
					mUserAuthSetting = true;
				} else {
					mUserAuthSetting = false;
				}
				if ((deviceAuthInfo & 0x1) == 0x1) {
					mMachineAuthSetting = true;
				} else {
					mMachineAuthSetting = false;
				}
				mMutexAuthSetting.notifyAll();
			}
		}
	}

	protected void getAuthenticationSetting() {
		Log.i(TAG, ":getAuthenticationSetting() start");
		Intent intent = new Intent(ACTION_CER_SETTING_ASK);
		intent.putExtra(KEY_KIND, VALUE_KIND_ALL);
		BroadcastReceiver receiver = new CerSettingAnsReceiver();
		// No initial result bundle here; getResultExtras(true) creates one if no receiver did, so
		// a missing key reads as 0.
		sendOrderedBroadcast(intent, null, receiver, null, 0, null, null);
	}

	private class AuthenticationAnsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			synchronized (mMutexAuth) {
				authTimeoutHandler.removeCallbacks(authLoginTimeout);
				// A reply without the result extra counts as a rejected login.
				mAuthResult = intent.getBooleanExtra(KEY_LOGOUT_RESULT, false);
				Log.i(TAG, "AuthenticationAnsReceiver onReceive result=" + mAuthResult +":reason="+ authReason);
				mMutexAuth.notifyAll();
			}
		}
	}

	private void doAuthentication(String id, String password) {

		Log.i(TAG, ":doAuthentication() start");
		Intent intent = new Intent(ACTION_LOGIN);
		intent.putExtra(KEY_LOGIN_USER_ID, id);
		intent.putExtra(KEY_LOGIN_PASSWORD, password);
		if (mAuthenticationAnsReceiver == null) {
			mAuthenticationAnsReceiver = new AuthenticationAnsReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_LOGIN_RESULT);
			registerReceiver(mAuthenticationAnsReceiver, filter, RemoteControlServiceApplication.PERMISSION_DEVICE_BROADCAST, null);
		}
		// Sent with the device permission, so only receivers holding it get the credentials.
		sendBroadcast(intent, RemoteControlServiceApplication.PERMISSION_DEVICE_BROADCAST);
		authTimeoutHandler.postDelayed(authLoginTimeout, TIMEOUT);
	}

	private class ConfirmAuthorizationAnsReceiver extends BroadcastReceiver {
		private static final long CONFIRM_AUTHORIZATION_RETRY_INTERVAL_MS = 1000;
		private static final int VALUE_TICKET_EXIST_DEFAULT = -1;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Requires ticket_info_exist to equal 1; otherwise it re-asks after 1000 ms and
			// returns without notifying, so the task keeps waiting, with no limit on re-asks here.
			synchronized(mMutexAuthConfirm){
				mAuthConfirmResult = false;
				boolean cerStateAskResult = getResultExtras(ACCEPT).getBoolean(KEY_RESULT, false);
				if (cerStateAskResult) {
					int ticketInfoExist = getResultExtras(ACCEPT).getInt(KEY_TICKET_EXIST, VALUE_TICKET_EXIST_DEFAULT);
					if (ticketInfoExist != 1) {
						Log.i(TAG,"ConfirmAuthorizationAnsReceiver:CerState not changed yet. Retry confirmAuthorization()");
	                    new Handler().postDelayed(new Runnable() {
	                        @Override
	                        public void run() {
	                            confirmAuthorization();
	                        }
	                    }, CONFIRM_AUTHORIZATION_RETRY_INTERVAL_MS);
	                    return;
					}
					// With the 0xFF default, a missing value fails both checks; 0x10 passes (bit
					// 0x01 clear), and 0x01 passes only when user authentication alone is enabled,
					// since bit 0x10 is clear.
					int deviceAuthInfo = getResultExtras(ACCEPT).getInt(KEY_LIMIT_FUNC_SYS, 0xFF);
					if( (deviceAuthInfo & 0x01) == 0x00 )
					{
						mAuthConfirmResult = true;
					}
					else if (mMachineAuthSetting == false && mUserAuthSetting == true) {
						if( (deviceAuthInfo & 0x10) == 0x00 )
						{
						    mAuthConfirmResult = true;
						}
					}
				}
				Log.i(TAG, "ConfirmAuthorizationAnsReceiver mAuthConfirmResult=" + mAuthConfirmResult);
				mMutexAuthConfirm.notifyAll();
			}
		}
	}

	private void confirmAuthorization() {
		Log.i(TAG, ":confirmAuthorization() start");
		Intent intent = new Intent(ACTION_CER_STATE_ASK);
		intent.putExtra(KEY_KIND, VALUE_KIND_SYS);
		sendOrderedBroadcast(intent, null,
				new ConfirmAuthorizationAnsReceiver(), null, 0, null,
				new Bundle());
	}

	protected void setFunction(Bundle... params) {
		Log.i(TAG, "setFunction() start");
		Intent intent = new Intent(mSetAppAction);
		// The function id is read with the subclass key; setFunctionParameter may add further
		// extras.
		intent.putExtra(KEY_APL_ID, params[0].getString(mKeyFuncId));
		setFunctionParameter(intent, params);
		Log.i(TAG, "setFunction sendOrderedBroadcast() intent:" + intent.toURI());
		sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				synchronized(mMutexConfig){
					// With no result set by any receiver, LAUNCHER_ERROR_OTHER is used, which
					// judgeResult reports as VALUE_ERROR_UNKNOWN.
					mConfigResult = getResultExtras(ACCEPT).getInt(KEY_RESULT, LAUNCHER_ERROR_OTHER);
					Log.i(TAG, "setFunction onReceive(): result=" + mConfigResult);
					mMutexConfig.notifyAll();
				}
			}
		}, null, 0, null, new Bundle());
	}

	protected void setFunctionParameter(Intent intent, Bundle... params){};

	/**
	 * No login is made on this path, so mIsLogin stays false and sendResult sends no logout.
	 */
	protected Result loginDefaultUser(String userId, String password, Bundle... params) throws InterruptedException {
		Result result = null;
		if (userId.equals(mDefaultUserName)
				&& password.equals(mDefaultPassword)) {
			Log.w(TAG, "loginDefaultUser success");
			synchronized (mMutexConfig) {
				setFunction(params);
				if (!isWaitOnSubClass()) {
					mMutexConfig.wait();
				}
			}
			Result judgedResult = judgeResult(mConfigResult);
			result = sendResult(judgedResult);
		} else {
			Log.w(TAG, "[Error] default user authentication");
			result = sendResult(new Result(VALUE_RESULT_FAIL, VALUE_ERROR_AUTH));
		}
		return result;
	}

	private void initDisplay() {
		((RemoteControlServiceApplication) getApplication()).setIsAlreadyServiceRunning(ACCEPT);
		LayoutInflater li = LayoutInflater.from(this);
		// mIsView keeps the overlay from being added twice.
		if (!mIsView) {
			mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			mAlertView = li.inflate(R.layout.overview, null);
			TextView messageText = (TextView) mAlertView.findViewById(R.id.text_exp1);
			LayoutParams params_dialog = new LayoutParams(
					LayoutParams.TYPE_SYSTEM_ERROR);
			params_dialog.width = LayoutParams.FILL_PARENT;
			params_dialog.height = LayoutParams.FILL_PARENT;
			params_dialog.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
			// The overlay fills the screen but takes no focus, and touches outside its bounds are
			// not blocked.
			params_dialog.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

			messageText.setText(DISPLAY_MASSAGE);

			mWindowManager.addView(mAlertView, params_dialog);
			mIsView = ACCEPT;
		}
	}

	private void deleteDisplay() {
		// The view is removed only if it was added; the busy flag is cleared either way.
		if (mIsView) {
			mWindowManager.removeView(mAlertView);
			mIsView = REJECT;
		}
		((RemoteControlServiceApplication) getApplication()).setIsAlreadyServiceRunning(REJECT);
		// The service stops after every run, whether it succeeded or not.
		stopSelf();
	}
}
