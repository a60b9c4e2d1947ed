/*
 * Adds an authentication gate in front of the function configuration that the superclass performs.
 * onStartCommand stores the context, and executeTask starts a SetAdminFunctionTask. That task
 * takes the app offline if needed, decodes the password and waits for the authentication setting.
 * It then either logs in the default user or calls AuthenticationClient and blocks on mMutexAuth.
 * The callback fills mAuthResult, mAuthConfirmResult and mIsAvailableAdminAuthIf under that lock
 * and wakes the task. If the server answered 404, the task falls back to the superclass's
 * doInBackground; otherwise it checks the outcome and applies the settings.
 */
package jp.co.velralio.advop.remotecontrolservice.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import jp.co.velralio.advop.remotecontrolservice.webapi.AuthenticationCallback;
import jp.co.velralio.advop.remotecontrolservice.webapi.AuthenticationClient;
import jp.co.velralio.advop.remotecontrolservice.webapi.AuthenticationResponse;

/**
 * Management Function Configuration
 *
 */
public class AdminFunctionConfigService extends FunctionConfigService {
	// Common Unique
	protected String TAG = "RCS:AdminFuncConfServ";
	/**
	 * Stays null until onStartCommand runs, and doAuthentication passes it to
	 * AuthenticationClient.
	 */
	private Context mContext;
	/**
	 * Starts true and is cleared by a 404 failure; nothing in this class sets it back to true.
	 */
	private boolean mIsAvailableAdminAuthIf;
	/**
	 * Created in the constructor, so it binds to the Looper of the constructing thread; it is
	 * handed to AuthenticationClient together with the callback.
	 */
	private Handler mAuthResultHandler;
	private AuthenticationCallback mAuthCallBack;

	protected static final String KEY_IS_NO_LOCKED = "noLocked";
	private static final String USER_ROLE_TYPE_MACHINE_ADMINISTRATOR = "machine_administrator";
	private static final String USER_ROLE_TYPE_USER = "user";
	private static final int ADMIN_AUTH_ERROR_IF_NOT_FOUND = 404;
	/**
	 * Delay in milliseconds (70 seconds) before authLoginTimeout is posted to run after an
	 * authentication request starts.
	 */
	private static final int ADMIN_AUTH_TIMEOUT = 70000;

	/**
	 * コンストラクタ
	 */
	public AdminFunctionConfigService() {
		super();
		mContext = null;
		mIsAvailableAdminAuthIf = true;
		mAuthResultHandler = new Handler();
		// Each of the three callback methods cancels the pending timeout and calls notifyAll on
		// mMutexAuth, which releases the task's wait.
		mAuthCallBack = new AuthenticationCallback() {
			@Override
			public void onSuccess(AuthenticationResponse.SuccessResult response) {
				synchronized (mMutexAuth) {
					authTimeoutHandler.removeCallbacks(authLoginTimeout);
					mAuthResult = true;
					// Reset before the role check, so a success with null or unmatched roles still
					// ends as a rejection.
					mAuthConfirmResult = false;

					if (response.roles != null) {
						// Check machine administrator
						if (isMachineAdministrator(response.roles)) {
							mAuthConfirmResult = true;
						}
						// Check User
						else if (mMachineAuthSetting == false && mUserAuthSetting == true && isUser(response.roles)) {
							mAuthConfirmResult = true;
						}
						Log.i(TAG, "onSuccess:auth setting mMachineAuthSetting[" + mMachineAuthSetting + "] mUserAuthSetting[" + mUserAuthSetting + "] roles " + response.roles.toString());
					}
					else {
						Log.w(TAG,"onSuccess:responce.roles is null!!");
					}
					mMutexAuth.notifyAll();
				}
			}

			@Override
			public void onFailure(AuthenticationResponse.FailureResult response) {
				Log.i(TAG, "onFailure: statusCode[" + response.statusCode + "] messageId[" + response.messageId + "] message[" + response.message + "]");
				synchronized (mMutexAuth) {
					authTimeoutHandler.removeCallbacks(authLoginTimeout);
					mAuthResult = false;
					// Only a 404 status disables the admin interface; any other failure status
					// just fails authentication.
					if (response.statusCode == ADMIN_AUTH_ERROR_IF_NOT_FOUND) {
						mIsAvailableAdminAuthIf = false;
					}
					mMutexAuth.notifyAll();
				}
			}

			@Override
			public void onConnectionFailed() {
				Log.i(TAG, "onConnectionFailed");
				synchronized (mMutexAuth) {
					authTimeoutHandler.removeCallbacks(authLoginTimeout);
					mAuthResult = false;
					mMutexAuth.notifyAll();
				}
			}
		};
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Unique
		mContext = this;

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void executeTask(Bundle... params) {
		// in Unique task class
		mSetFunctionTask = new SetAdminFunctionTask();
		mSetFunctionTask.execute(params);
	}

	/**
	 * Apli Offline
	 *
	 * @return true: Success, false: Failure
	 */
	private boolean requestApliOffline() {
		boolean isApliOffineSuccess = false;
		try {
			// Any non-zero result counts as failure, and an IOException also yields false.
			int result = doApliExOffline();
			if (result != 0) {
				Log.w(TAG, "[Error] offline result: " + result + " Error Code: -604");
				Log.v(TAG, "offline result:" + result);
			} else {
				Log.i(TAG, "Apli offline success.");
				isApliOffineSuccess = true;
			}
		} catch (IOException e) {
			Log.w(TAG, "An I/O error occurred while executing apli offline.");
		}
		return isApliOffineSuccess;
	}

	/**
	 * Authentication
	 */
	protected void doAuthentication(String username, String password) throws IllegalArgumentException {
		Log.i(TAG, ":doAuthentication() start");
		AuthenticationClient.doAuthentication(mContext, username, password, "", mAuthResultHandler, mAuthCallBack);
		// The timeout is posted only after the request has been issued; each callback removes it.
		authTimeoutHandler.postDelayed(authLoginTimeout, ADMIN_AUTH_TIMEOUT);
	}

	/**
	 * Machine Administrator of User
	 *
	 * @param roles
	 *            Role List
	 * @return true: Machine Administrator
	 */
	private boolean isMachineAdministrator(List<String> roles) {
		return roles != null && roles.contains(USER_ROLE_TYPE_MACHINE_ADMINISTRATOR);
	}

	/**
	 * User of User
	 *
	 * @param roles
	 *            Role List
	 * @return true: User
	 */
	private boolean isUser(List<String> roles) {
		return roles != null && roles.contains(USER_ROLE_TYPE_USER);
	}

	/**
	 * Inner Management Function Settings Class
	 *
	 */
	protected class SetAdminFunctionTask extends SetFunctionTask {

		@Override
		protected FunctionConfigService.Result doInBackground(Bundle... params) {
			Log.i(TAG,"doInBackground()");
			FunctionConfigService.Result sendingResult = null;
			try {
				synchronized (mSynchronizedLock) {
					// A pending shutdown request aborts the task before the app is taken offline.
					if (mIsReceivedSuppressAsk == true) {
						Log.i(TAG , "Receive shutdown request.");
						return sendResult(new FunctionConfigService.Result(VALUE_RESULT_FAIL, VALUE_ERROR_OTHER));
					}
				}

				// Confirmation Apli Lock / Offline
				Boolean directConfig = params[0].getBoolean(KEY_IS_NO_LOCKED, false);
				if (directConfig) {
					Log.i(TAG, "No offline required.");
				}
				else {
					// Confirmation Apli Lock
					Boolean apliExStat = params[0].getBoolean(mKeyIsLock, false);
					if (apliExStat == false) {
						// Apli Ex offline request
						boolean isApliOffineSuccess = requestApliOffline();
						if (!isApliOffineSuccess) {
							return sendResult(new FunctionConfigService.Result(VALUE_RESULT_FAIL, VALUE_ERROR_OFFLINE));
						}
						// Flag Apli Offline
						mIsOffline = true;
					}
					else {
						Log.i(TAG, "Already apli offline.");
					}
				}

				String username = params[0].getString(KEY_USERNAME);
				String base64String = params[0].getString(KEY_PASSWORD);
				// A null decode result is reported as an authentication error.
				String password = decodePassword(base64String);
				if(password == null){
					Log.w(TAG, "[Error] decodePassword()");
					sendingResult = sendResult(new Result(VALUE_RESULT_FAIL, VALUE_ERROR_AUTH));
				} else {
					// Get authentication setting
					synchronized (mMutexAuthSetting) {
						getAuthenticationSetting();
						// The lock is held across the request and the wait, so a notifier that
						// synchronizes on mMutexAuthSetting from another thread cannot signal in
						// between.
						mMutexAuthSetting.wait();
					}

					// With both user and machine authentication off, no credential check against
					// the server happens here.
					if (!mUserAuthSetting && !mMachineAuthSetting) {
						sendingResult = loginDefaultUser(username, password, params);
					} else {
						synchronized (mMutexAuth) {
							try {
								// Authentication
								doAuthentication(username, password);
								// The callback synchronizes on the same mutex, so on another
								// thread it blocks until this wait releases the lock.
								mMutexAuth.wait();
							} catch (IllegalArgumentException e) {
								// When the arguments are rejected, the task does not wait and
								// flows to the result check as an authentication failure.
								mAuthResult = false;
								authTimeoutHandler.removeCallbacks(authLoginTimeout);
								Log.w(TAG, "Illegal input to AuthenticationClient.doAuthentication. Priority setting process was interrupted.", e);
							}
						}

						if (!mIsAvailableAdminAuthIf) {
							// Call function config service method AuthIF
							Log.i(TAG, "AdminAuthIF is not available. Call AuthIF.");
							// The bundle is changed in place before the superclass receives it, so
							// the superclass sees the lock flag as true.
							params[0].putBoolean(mKeyIsLock, true);
							sendingResult = super.doInBackground(params);
						}
						else {
							// Confirmation Authentication Result
							if (mAuthResult == false) {
								// Login Time Out
								if (mLoginTimeoutFlag == true) {
									// The flag is cleared here so that a later attempt does not
									// report a stale timeout.
									mLoginTimeoutFlag = false;
									sendingResult = sendResult(new Result(VALUE_RESULT_FAIL, VALUE_ERROR_TIMEOUT));
								} else {
									// Authentication Failure
									Log.w(TAG, "[Error] authentication fail: -610");
									sendingResult = sendResult(new Result(VALUE_RESULT_FAIL, VALUE_ERROR_AUTH));
								}
							}
							// Machine Administrator Confirmation
							else if(mAuthConfirmResult == false){
								Log.w(TAG, "[Error] unauthorized user: -610");
								sendingResult = sendResult(new Result(VALUE_RESULT_FAIL, VALUE_ERROR_AUTH));
							} else {
								// Function Configuration
								synchronized (mMutexConfig) {
									// Setting Function
									setFunction(params);
									// If the subclass handles the wait itself, this thread does
									// not block on mMutexConfig.
									if (!isWaitOnSubClass()) {
										// Wait
										mMutexConfig.wait();
									}
								}
								// Judge Function Configuration Result
								Result judgedResult = judgeResult(mConfigResult);
								// Send Result
								sendingResult = sendResult(judgedResult);
							}
						}
					}
				}
			} catch (InterruptedException e) {
				// An interruption during any of the three waits ends the task with the generic
				// error result.
				Log.e(TAG, "Interruption of synchronization wait occurred. Priority setting process was interrupted.", e);
				sendingResult = sendResult(new Result(VALUE_RESULT_FAIL, VALUE_ERROR_OTHER));
			}
			return sendingResult;
		}
	}
}
