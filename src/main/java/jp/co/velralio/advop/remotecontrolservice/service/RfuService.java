/*
 * Relays remote install and firmware-update requests to another component by broadcast and sends
 * its answers back under this service's own actions, with only one install or update pending at a
 * time. onStart reads the start extras and calls installApk, firmUpdate or getFirmUpdateResult.
 * Each checks rfuState under mutexObj, sends a request broadcast and arms a five-minute timeout on
 * handler. An answer reaches receiver, which resets the state, forwards the result and stops the
 * service; without an answer a timeout runnable reports failure. A suppress-ask broadcast marks a
 * pending shutdown that turns the next answer into a failure.
 */
package jp.co.velralio.advop.remotecontrolservice.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import jp.co.velralio.advop.remotecontrolservice.app.RemoteControlServiceApplication;

public class RfuService extends Service {
	private static final String TAG = "RemoteControlService:"
			+ RfuService.class.getSimpleName();
	/**
	 * Which request is outstanding: STATE_WAITTING when idle, otherwise install or firmware
	 * update. It is read and written inside synchronized(mutexObj), so a second install or update
	 * is refused while one is pending.
	 */
	private int rfuState = STATE_WAITTING;
	/**
	 * Carries the two timeout runnables. It is created while the service object is constructed, so
	 * it uses the main thread's looper, the same thread the receivers run on.
	 */
	private final Handler handler = new Handler();
	private Object mutexObj = new Object();
	/**
	 * True from the moment a request is sent until an answer or a timeout handles it; the timeout
	 * runnables reset rfuState only while it is still true.
	 */
	private boolean isTimeOutOperation = false;
	/**
	 * 5 * 60 * 1000 = 300000 ms, the wait for an answer before failure is reported.
	 */
	private static final int TIMEOUT_TIME = 5 * 60 * 1000;
	/**
	 * Interval of the self-restart loop, 5 * 1000 = 5000 ms.
	 */
	private static final int WAKE_TIME =  5 * 1000;

	private static final int STATE_WAITTING = 0;
	private static final int STATE_DO_INSTALL = 1;
	private static final int STATE_DO_FIRM_UPDATE = 2;
	/**
	 * Separate handler for the serviceWakeUp loop, so the loop can be cancelled without touching
	 * the timeouts.
	 */
	private Handler wakeHandler = new Handler();
	/**
	 * Set by shutdownReceiver on the first suppress-ask broadcast and cleared only in onDestroy;
	 * while set, comfirmShutdown turns any incoming answer into a failure.
	 */
	private boolean shutdownFlag = false;
	/**
	 * Becomes true once comfirmShutdown has answered during a shutdown; from then on
	 * shutdownReceiver stops writing its false entry into the broadcast's result extras.
	 */
	private boolean shutdownOpe = false;

	private static final String ACTION_SUPPRESS_ASK = "jp.co.velralio.advop.monitorservice.SUPPRESS_ASK";

	public static final String ACTION_REQUEST_INSTALL = "jp.co.velralio.advop.installer.REMORTE_INSTALL";
	public static final String REQUEST_INSTALL_FILENAME = "file_name";
	public static final String REQUEST_INSTALL_PACKAGENAME = "package_name";
	public static final String ACTION_RFU_FIRM_UPDATE = "jp.co.velralio.advop.serverservice.REMORTE_FIRM_UPDATE";
	public static final String ACTION_REMOTE_FIRM_UPDATE = "jp.co.velralio.advop.installer.REMORTE_FIRM_UPDATE";
	public static final String REQUEST_UPDATE_FILEPATH = "file_path";

	public static final String ACTION_GET_FIRM_UPDATE_RETURN = "jp.co.velralio.advop.installer.GET_FIRM_UPDATE_RETRUN";

	public static final String ACTION_COMMON_INSTALL_RETURN = "jp.co.velralio.advop.rfuservice.REMORTE_INSTALL_RETURN";
	public static final String ACTION_REQUEST_INSTALL_RETURN = "jp.co.velralio.advop.installer.REMORTE_INSTALL_RETURN";
	public static final String REQUEST_INSTALL_RETURN="result";
	public static final int REQUEST_INSTALL_RETURN_RESULT_SUCCESS = 1;
	public static final int REQUEST_INSTALL_RETURN_RESULT_FAIL = 0;
	public static final String ACTION_COMMON_UPDATE_RETURN = "jp.co.velralio.advop.rfuservice.REMORTE_UPDATE_RETURN";
	public static final String ACTION_REMOTE_FIRM_UPDATE_RETURN = "jp.co.velralio.advop.installer.REMORTE_FIRM_UPDATE_RETURN";

	public static final String ACTION_FIRM_UPDATE_NOTYFY_RETURN = "jp.co.velralio.advop.serverservice.FIRM_UPDATE_NOTIFY_RETURN";
	public static final String ACTION_REMOTE_FIRM_UPDATE_NOTIFY_RETURN = "jp.co.velralio.advop.installer.FIRM_UPDATE_NOTIFY_RETURN";
	public static final String ACTION_GET_RFU_FIRM_UPDATE_RETURN = "jp.co.velralio.advop.serverservice.GET_FIRM_UPDATE_RETURN";

	public static final String COMMON_INSTALL_RETURN = "result";
	public static final int COMMON_INSTALL_RETURN_RESULT_SUCCESS = 1;
	public static final int COMMON_INSTALL_RETURN_RESULT_FAIL = 0;
	public static final int REMOTE_FIRM_UPDATE_SUCCESS = 1;
	public static final int REMOTE_FIRM_UPDATE_FAIL = 0;

	/**
	 * Fires if no install or firmware-update answer arrives within TIMEOUT_TIME. It holds mutexObj
	 * throughout, so it cannot interleave with a request method changing the state. For an install
	 * it prepares an install fail reply that is broadcast after cleanup. For a firmware update it
	 * sends ACTION_COMMON_UPDATE_RETURN with result 0 and error_code -699 at once. It then stops
	 * the wake loop and the service.
	 */
	private final Runnable condBreakTimeout = new Runnable() {

		@Override
		public void run() {

			Log.v(TAG, "condBreakTimeout RUN start");

			synchronized (mutexObj) {

				Intent send_intent = new Intent();
				if (rfuState == STATE_DO_INSTALL) {
					send_intent.setAction(ACTION_COMMON_INSTALL_RETURN);
					send_intent.putExtra(COMMON_INSTALL_RETURN,
							COMMON_INSTALL_RETURN_RESULT_FAIL);
					Log.v(TAG, "send ACTION_INSTALL_RETURN_TO_COMMON result:"
							+ COMMON_INSTALL_RETURN_RESULT_FAIL);
				} else {
					Intent common_intent = new Intent();
					common_intent.setAction(ACTION_COMMON_UPDATE_RETURN);
					common_intent.putExtra("result",
							COMMON_INSTALL_RETURN_RESULT_FAIL);
					common_intent.putExtra("error_code", -699);
					sendBroadcast(common_intent);
				}

				// An answer clears isTimeOutOperation first, so only a request that is still
				// unanswered puts the state back to waiting here.
				if (isTimeOutOperation) {
					Log.v(TAG, "install request timeout");
					rfuState = STATE_WAITTING;
				}

				isTimeOutOperation = false;

				Log.v(TAG, "stop handler");
				wakeHandler.removeCallbacks(serviceWakeUp);
				sendBroadcast(send_intent);
				stopSelf();
			}
			Log.v(TAG, "RUN end");
		}
	};

	/**
	 * Timeout for getFirmUpdateResult. After TIMEOUT_TIME with no notify answer it broadcasts
	 * ACTION_FIRM_UPDATE_NOTYFY_RETURN with result 0 and error_code -699. It also stops the wake
	 * loop and stops the service.
	 */
	private final Runnable condBreakGetRfuResultTimeout = new Runnable() {
		@Override
		public void run() {
			Log.v(TAG, "condBreakGetRfuResultTimeout RUN start");

			synchronized (mutexObj) {

				if(isTimeOutOperation){
					Log.v(TAG, "get firm-update result timeout");
					rfuState = STATE_WAITTING;
				}

				isTimeOutOperation = false;

				Log.v(TAG, "stop handler");
				wakeHandler.removeCallbacks(serviceWakeUp);
				Intent send_intent = new Intent();
				send_intent.setAction(ACTION_FIRM_UPDATE_NOTYFY_RETURN);
				send_intent.putExtra("result", COMMON_INSTALL_RETURN_RESULT_FAIL);
				send_intent.putExtra("error_code", -699);
				Log.v(TAG, "send ACTION_RFU_FIRM_UPDATE_NOTIFY_RETURN result:"+COMMON_INSTALL_RETURN_RESULT_FAIL);
				sendBroadcast(send_intent);
				stopSelf();
			}

			Log.v(TAG, "RUN end");
		}
	};

	/**
	 * Restarts this service through startService every WAKE_TIME ms. The restart intent has no
	 * extras, so onStart logs it and ignores it. Removing before posting keeps at most one pending
	 * copy of the loop.
	 */
	private final Runnable serviceWakeUp = new Runnable() {
		@Override
		public void run() {
			Log.v(TAG, "rfu serviceWakeUp RUN start");
			Intent send_intent = new Intent(RfuService.this, RfuService.class);
			startService(send_intent);
			wakeHandler.removeCallbacks(serviceWakeUp);
			wakeHandler.postDelayed(serviceWakeUp, WAKE_TIME);
		}
	};

	@Override
	public void onCreate() {
		Log.v(TAG, "onCreate");
		super.onCreate();
		// The wake loop starts as soon as the service is created, whether or not a request
		// follows; onDestroy stops it and unregisters both receivers.
		wakeHandler.postDelayed(serviceWakeUp, WAKE_TIME);
		registReceiveAction();
	}

	/**
	 * Dispatches on the start extras in a fixed order. An "action" of
	 * ACTION_GET_RFU_FIRM_UPDATE_RETURN asks for the firmware result, and the rfuservice
	 * firmware-update action with a file_path starts an update. A file_name together with a
	 * package_name starts an install. Anything else is ignored, including the wake loop's intent
	 * with no extras.
	 */
	@Override
	public void onStart(final Intent intent, final int startId) {
		Log.v(TAG, "onStart");
		super.onStart(intent, startId);
		if (intent == null) { stopSelf(); return; }
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			Log.v(TAG, "start state ignore");
		} else if (bundle.getString("action") != null && bundle.getString("action").equals(ACTION_GET_RFU_FIRM_UPDATE_RETURN)) {
			Log.v(TAG,"onStart action=jp.co.velralio.advop.serverservice.GET_FIRM_UPDATE_RETURN");
			getFirmUpdateResult();
		} else if (bundle.getString("action") != null && bundle.getString("action").equals("jp.co.velralio.advop.rfuservice.REMORTE_FIRM_UPDATE") && bundle.getString(REQUEST_UPDATE_FILEPATH) != null) {
			Log.v(TAG,"onStart " + REQUEST_UPDATE_FILEPATH + ":"+ intent.getExtras().getString(REQUEST_UPDATE_FILEPATH));
			firmUpdate(bundle.getString(REQUEST_UPDATE_FILEPATH));
		} else if (bundle.getString(REQUEST_INSTALL_FILENAME) != null && bundle.getString(REQUEST_INSTALL_PACKAGENAME) != null) {
			Log.v(TAG,"onStart " + REQUEST_INSTALL_FILENAME + ":"+ intent.getExtras().getString(REQUEST_INSTALL_FILENAME)+ " "+
					REQUEST_INSTALL_PACKAGENAME + ":" + intent.getExtras().getString(REQUEST_INSTALL_PACKAGENAME));
			installApk(bundle.getString(REQUEST_INSTALL_FILENAME), bundle.getString(REQUEST_INSTALL_PACKAGENAME));
		} else {
			Log.v(TAG, "start state ignore");
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		Log.v(TAG, "onBind");
		// Binding yields no interface; the service is driven only by start intents and broadcasts.
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.v(TAG, "onUnbind");
		super.onUnbind(intent);
		// Returning true asks the system to call onRebind when clients bind again.
		return true;
	}

	@Override
	public void onRebind(Intent intent) {
		Log.v(TAG, "onRebind");
		super.onRebind(intent);
	}

	@Override
	public void onDestroy() {
		Log.v(TAG, "onDestroy");
		unregisterReceiver(receiver);
		unregisterReceiver(shutdownReceiver);
		wakeHandler.removeCallbacks(serviceWakeUp);
		shutdownFlag = false;
		shutdownOpe = false;
		super.onDestroy();
	}

	/**
	 * Handles the three answer actions. If a shutdown is pending, comfirmShutdown replies with a
	 * failure instead. Otherwise the state returns to waiting, the answer is forwarded under this
	 * service's own action, and then the timeouts, the wake loop and the service are stopped.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v(TAG, "action:" + intent.getAction());
			Bundle bundle = intent.getExtras();
			if (intent.getAction().equals(ACTION_REQUEST_INSTALL_RETURN)
					|| intent.getAction().equals(ACTION_REMOTE_FIRM_UPDATE_RETURN	)
					|| intent.getAction().equals(ACTION_REMOTE_FIRM_UPDATE_NOTIFY_RETURN		)
					) {

				boolean ret = comfirmShutdown(intent.getAction());

				if (ret) {
					Log.v(TAG, "shutdown!");
				} else {

					synchronized (mutexObj) {
						rfuState = STATE_WAITTING;
						isTimeOutOperation = false;
					}

					// With no extras the state is still reset, but nothing is forwarded and the
					// service keeps running.
					if (bundle == null) {
						Log.v(TAG, "bundle is null");
					} else {

						if (intent.getAction().equals(ACTION_REQUEST_INSTALL_RETURN)) {
							// getInt returns 0 when "result" is absent, which equals the fail
							// value, so an answer without a result is forwarded as a failure.
							int result = bundle.getInt("result");
							int error_code = bundle.getInt("error_code");
							// An install result other than 1 or 0 is only logged; no reply is
							// broadcast for it.
							if(result == REQUEST_INSTALL_RETURN_RESULT_SUCCESS || result == REQUEST_INSTALL_RETURN_RESULT_FAIL) {
								Intent send_intent = new Intent();
								send_intent.setAction(ACTION_COMMON_INSTALL_RETURN);
								send_intent.putExtra(COMMON_INSTALL_RETURN, result);
								send_intent.putExtra("error_code", error_code);
								Log.v(TAG, "send ACTION_INSTALL_RETURN_TO_COMMON result:"+ result + " error_code:"+error_code);
								sendBroadcast(send_intent);
							}else {
								Log.v(TAG, "assert result");
							}
						} else if (intent.getAction().equals(ACTION_REMOTE_FIRM_UPDATE_RETURN)) {
							int result = bundle.getInt("result");
							int error_code = bundle.getInt("error_code");
							Log.v(TAG, "result = " + result + ", error_code = " + error_code);
							Intent common_intent = new Intent();
							common_intent.setAction(ACTION_COMMON_UPDATE_RETURN);
							// An out-of-range firmware result is replaced by a failure: a result
							// of 2 goes out as result 0 with error_code -699. The log line below
							// still prints the values received.
							if(result == COMMON_INSTALL_RETURN_RESULT_SUCCESS || result == COMMON_INSTALL_RETURN_RESULT_FAIL) {
								common_intent.putExtra("result", result);
								common_intent.putExtra("error_code", error_code);
							}else {
								Log.v(TAG, "assert result");
								common_intent.putExtra("result", COMMON_INSTALL_RETURN_RESULT_FAIL);
								common_intent.putExtra("error_code", -699);
							}
							Log.v(TAG, "send ACTION_COMMON_UPDATE_RETURN result:"+result+" error_code:"+error_code);
							sendBroadcast(common_intent);

						} else if (intent.getAction().equals(ACTION_REMOTE_FIRM_UPDATE_NOTIFY_RETURN		)) {
							int result = bundle.getInt("result");
							int error_code = bundle.getInt("error_code");
							Intent send_intent = new Intent();
							send_intent.setAction(ACTION_FIRM_UPDATE_NOTYFY_RETURN);
							if(result == COMMON_INSTALL_RETURN_RESULT_SUCCESS || result == COMMON_INSTALL_RETURN_RESULT_FAIL ) {
								send_intent.putExtra("result", result);
								send_intent.putExtra("error_code", error_code);
							}else {
								Log.v(TAG, "assert result");
								send_intent.putExtra("result", COMMON_INSTALL_RETURN_RESULT_FAIL);
								send_intent.putExtra("error_code", -699);
							}
							Log.v(TAG,"send ACTION_FIRM_UPDATE_NOTYFY_RETURN result:"+result+" error_code:"+error_code);
							sendBroadcast(send_intent);

						}
						Log.v(TAG, "stop handler");
						// Both timeouts are cancelled because only one of them is posted for a
						// given request, and removing a callback that is not pending does nothing.
						handler.removeCallbacks(condBreakTimeout);
						handler.removeCallbacks(condBreakGetRfuResultTimeout);
						wakeHandler.removeCallbacks(serviceWakeUp);
						stopSelf();
					}
				}
			}
		}

	};

	/**
	 * Returns false and does nothing when no shutdown is pending. Otherwise it broadcasts a
	 * failure matching the answer action (install, firmware update or notify) and sets
	 * shutdownOpe. It then cancels both timeouts and stops the service. It returns true so the
	 * receiver skips normal forwarding.
	 */
	private boolean comfirmShutdown(String action) {
		boolean retFlag = false;

		if (shutdownFlag) {
			Log.v(TAG, "shutdown done!");
			Intent send_intent = new Intent();
			if (action.equals(ACTION_REQUEST_INSTALL_RETURN)) {
				send_intent.setAction(ACTION_COMMON_INSTALL_RETURN);
				send_intent.putExtra(COMMON_INSTALL_RETURN,
						COMMON_INSTALL_RETURN_RESULT_FAIL);
				Log.v(TAG, "send ACTION_INSTALL_RETURN_TO_COMMON result:"
						+ COMMON_INSTALL_RETURN_RESULT_FAIL);
			} else if (action.equals(ACTION_REMOTE_FIRM_UPDATE_RETURN)) {
				send_intent.setAction(ACTION_COMMON_UPDATE_RETURN);
				send_intent.putExtra("result", COMMON_INSTALL_RETURN_RESULT_FAIL);
			} else if (action.equals(ACTION_REMOTE_FIRM_UPDATE_NOTIFY_RETURN)) {
				send_intent.setAction(ACTION_FIRM_UPDATE_NOTYFY_RETURN);
				send_intent.putExtra("result", COMMON_INSTALL_RETURN_RESULT_FAIL);
				send_intent.putExtra("error_code", -699);
			}
			sendBroadcast(send_intent);
			shutdownOpe = true;
			handler.removeCallbacks(condBreakTimeout);
			handler.removeCallbacks(condBreakGetRfuResultTimeout);
			stopSelf();
			retFlag = true;
		}
		return retFlag;
	}

	/**
	 * Handles ACTION_SUPPRESS_ASK. Until comfirmShutdown has run, each broadcast gets false stored
	 * under this package's name in its result extras, which getResultExtras(true) creates if
	 * absent. Result extras travel on only with ordered broadcasts.
	 */
	private BroadcastReceiver shutdownReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v(TAG, "shutdownreceiver action:" + intent.getAction());
			if (intent.getAction().equals(ACTION_SUPPRESS_ASK)) {

				// Only the first broadcast clears shutdownOpe; later ones keep whatever
				// comfirmShutdown set.
				if (!shutdownFlag) {
					shutdownFlag = true;
					shutdownOpe = false;
				}
				if (shutdownOpe) {
					Log.v(TAG, "shutdown ope done");
				} else {
					Bundle bundle = getResultExtras(true);
					bundle.putBoolean(getPackageName(), false);
				}
			}
		}
	};

	private void registReceiveAction() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_REQUEST_INSTALL_RETURN);
		filter.addAction(ACTION_REMOTE_FIRM_UPDATE_RETURN);
		filter.addAction(ACTION_REMOTE_FIRM_UPDATE_NOTIFY_RETURN);
		// Both receivers accept only senders that hold the application's device-broadcast
		// permission.
		registerReceiver(receiver, filter, RemoteControlServiceApplication.PERMISSION_DEVICE_BROADCAST, null);

		IntentFilter shutdownfilter = new IntentFilter();
		shutdownfilter.addAction(ACTION_SUPPRESS_ASK);
		registerReceiver(shutdownReceiver, shutdownfilter, RemoteControlServiceApplication.PERMISSION_DEVICE_BROADCAST, null);
	}

	/**
	 * Starts a remote install if nothing is pending. A busy state is refused with only a log line
	 * and no reply. The request broadcast and condBreakTimeout are issued after the lock is
	 * released; receiver or the timeout later ends the operation.
	 */
	public void installApk(String fileName, String packageName) {

		synchronized (mutexObj) {
			if (rfuState == STATE_DO_INSTALL
					|| rfuState == STATE_DO_FIRM_UPDATE) {
				Log.v(TAG, "state error");
				return;
			}

			isTimeOutOperation = true;

			rfuState = STATE_DO_INSTALL;
		}

		Intent intent = new Intent();
		intent.setAction(ACTION_REQUEST_INSTALL);
		intent.putExtra(REQUEST_INSTALL_FILENAME, fileName);
		intent.putExtra(REQUEST_INSTALL_PACKAGENAME, packageName);
		Log.v(TAG, "send ACTION_REQUEST_INSTALL fileName:" + fileName
				+ "packageName:" + packageName);
		sendBroadcast(intent);

		handler.postDelayed(condBreakTimeout, TIMEOUT_TIME);
	}

	/**
	 * Same flow as installApk, for a firmware file. A busy state is answered with
	 * ACTION_COMMON_UPDATE_RETURN result 0 and error_code -699 instead of being dropped. It shares
	 * condBreakTimeout with installs, which branches on rfuState.
	 */
	public void firmUpdate(String filePath) {
		synchronized (mutexObj) {
			if (rfuState == STATE_DO_INSTALL
					|| rfuState == STATE_DO_FIRM_UPDATE) {
				Log.v(TAG, "state error");
				int result = COMMON_INSTALL_RETURN_RESULT_FAIL;
				int error_code = -699;
				Intent common_intent = new Intent();
				common_intent.setAction(ACTION_COMMON_UPDATE_RETURN);
				common_intent.putExtra("result", result);
				common_intent.putExtra("error_code", error_code);
				Log.v(TAG, "send ACTION_COMMON_UPDATE_RETURN result:" + result+" error_code:"+error_code);
				sendBroadcast(common_intent);
				return;
			}

			isTimeOutOperation = true;

			rfuState = STATE_DO_FIRM_UPDATE;
		}

		Intent intent = new Intent();
		intent.setAction(ACTION_REMOTE_FIRM_UPDATE);
		intent.putExtra(REQUEST_UPDATE_FILEPATH, filePath);
		Log.v(TAG, "send ACTION_REMOTE_FIRM_UPDATE filePath:" + filePath);
		sendBroadcast(intent);

		handler.postDelayed(condBreakTimeout, TIMEOUT_TIME);
	}

	/**
	 * Asks for the firmware-update result and is allowed only when idle. Unlike the other two
	 * requests it leaves rfuState at waiting, so an install or update can start while it is
	 * pending. It is bounded by its own condBreakGetRfuResultTimeout.
	 */
	public void getFirmUpdateResult() {
		synchronized (mutexObj) {
			if (rfuState != STATE_WAITTING) {
				Log.v(TAG, "getFirmUpdateResult: Error! state="+rfuState);
				return;
			}

			isTimeOutOperation = true;
		}

		Intent intent = new Intent();
		intent.setAction(ACTION_GET_FIRM_UPDATE_RETURN);
		Log.v(TAG, "send ACTION_GET_FIRM_UPDATE_RETURN");
		sendBroadcast(intent);

		handler.postDelayed(condBreakGetRfuResultTimeout, TIMEOUT_TIME);
	}
}
