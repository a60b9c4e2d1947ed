/*
 * Runs remote install, firmware update, firmware lock and import or export jobs as a state machine
 * over repeated onStartCommand calls, each carrying an "action" extra. A new job starts in
 * STATE_WAITTING and moves through login or login-state confirmation to logout. The receivers
 * restart the service with the same action when a login, login-state or logout reply arrives, so
 * each reply resumes the job at its next step. Between calls, sendIntent holds the broadcast to
 * forward or return, and displayIntent holds the status later handed to
 * RemoteControlDisplayService. AsyncTasks switch a client between ex_offline and online modes, and
 * a Timer sends go_on every minute while ex_offline holds.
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
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.velralio.advop.cats.CatsClient;
import jp.co.velralio.advop.cats.resources.AppliOfflineExecute;
import jp.co.velralio.advop.remotecontrolservice.app.RemoteControlServiceApplication;

public class RemoteCommonService extends Service{
	/**
	 * Values put in the "result" extras; errorEndSend writes the literal 0, which equals FAILED.
	 */
	static final int FAILED = 0;
	static final int SUCCEED = 1;
	/**
	 * Authentication broadcasts: each request action below is paired with the RET action its reply
	 * arrives on.
	 */
	static final String LOGIN_STATE_ASK ="jp.co.velralio.advop.auth.CER_STATE_ASK";
	static final String SERVICE_LOGIN_ACTION = "jp.co.velralio.advop.auth.SP_MODE_LOGIN";
	static final String SERVICE_LOGIN_RET_ACTION = "jp.co.velralio.advop.auth.SP_MODE_LOGIN_RESULT";
	static final String LOGIN_ACTION = "jp.co.velralio.advop.auth.REQUEST_LOGIN";
	static final String LOGIN_RET_ACTION = "jp.co.velralio.advop.auth.LOGIN_RESULT";
	static final String SERVICE_LOGOUT_ACTION =  "jp.co.velralio.advop.auth.SP_MODE_LOGOUT";
	static final String SERVICE_LOGOUT_RET_ACTION = "jp.co.velralio.advop.auth.SP_MODE_LOGOUT_RESULT";
	static final String LOGOUT_ACTION =  "jp.co.velralio.advop.auth.REQUEST_LOGOUT";
	static final String LOGOUT_RET_ACTION = "jp.co.velralio.advop.auth.LOGOUT_RESULT";

	/**
	 * SEND_ actions go to the install or firmware worker; the others arrive from the server side
	 * or are the worker's replies.
	 */
	static final String SEND_RFU_ACTION = "jp.co.velralio.advop.rfuservice.REMORTE_INSTALL";
	static final String RFU_ACTION = "jp.co.velralio.advop.serverservice.REMORTE_INSTALL";
	static final String RFU_RESULT_ACTION = "jp.co.velralio.advop.rfuservice.REMORTE_INSTALL_RETURN";
	static final String RFU_FIRM_UPDATE_LOCK_ACTION = "jp.co.velralio.advop.serverservice.REMOTE_FIRM_UPDATE_LOCK";
	static final String SEND_RFU_FIRM_UPDATE_LOCK_RETURN = "jp.co.velralio.advop.serverservice.REMOTE_FIRM_UPDATE_LOCK_RETURN";
	static final String RFU_FIRM_UPDATE_UNLOCK_ACTION = "jp.co.velralio.advop.serverservice.REMOTE_FIRM_UPDATE_UNLOCK";
	static final String SEND_REMORTE_FIRM_UPDATE_ACTION = "jp.co.velralio.advop.rfuservice.REMORTE_FIRM_UPDATE";
	static final String RFU_FIRM_UPDATE_ACTION = "jp.co.velralio.advop.serverservice.REMORTE_FIRM_UPDATE";
	static final String RFU_UPDATE_RESULT_ACTION = "jp.co.velralio.advop.rfuservice.REMORTE_UPDATE_RETURN";
	static final String SEND_FIRM_UPDATE_RETURN_ACTION = "jp.co.velralio.advop.serverservice.FIRM_UPDATE_RETURN";
	static final String SEND_RFU_RESULT_ACTION = "jp.co.velralio.advop.serverservice.INSTALL_RETURN";

	static final String IMPORT_ACTION = "jp.co.velralio.advop.serverservice.IMPORT";
	static final String SEND_IMPORT_ACTION = "jp.co.velralio.advop.impexpservice.IMPORT";
	static final String IMPORT_RESULT_ACTION = "jp.co.velralio.advop.remotecontrolservice.IMPORT_RETURN";
	static final String SEND_IMPORT_RESULT_ACTION = "jp.co.velralio.advop.serverservice.IMPORT_RETURN";

	static final String EXPORT_ACTION = "jp.co.velralio.advop.serverservice.EXPORT";
	static final String SEND_EXPORT_ACTION = "jp.co.velralio.advop.impexpservice.EXPORT";
	static final String EXPORT_RESULT_ACTION = "jp.co.velralio.advop.impexpservice.EXPORT_RETURN";
	static final String SEND_EXPORT_RESULT_ACTION = "jp.co.velralio.advop.serverservice.EXPORT_RETURN";

	static final String PRIVATE_IMPORT_ACTION = "jp.co.velralio.advop.serverservice.IMPORT_FROM_IMP_ACTIVITY";
	static final String PRIVATE_EXPORT_ACTION = "jp.co.velralio.advop.serverservice.EXPORT_FROM_ACTIVITY";

	private final static String TAG = "RemoteControlService:RemoteCommonService";

	/**
	 * Action of the job in progress; every receiver writes it back into the intent that restarts
	 * the service, so each step branches on the same action.
	 */
	private String actionName=null;
	Intent receiveIntent;

	/**
	 * isAdminLogin is set by LoginResultDetailReceiver and read once in the confirm step; sdMotion
	 * marks the private import/export jobs, which skip the admin login and the logout.
	 */
	boolean isServiceLogin = false;
	boolean isAdminLogin = false;
	boolean sdMotion = false;

	static final int STATE_WAITTING = 0;
	static final int STATE_LOGIN = 1;
	static final int STATE_LOGIN_STATE_COMFIRM = 2;
	static final int STATE_LOGOUT = 3;
	/**
	 * Survives between onStartCommand calls, and the whole job flow branches on it.
	 */
	int commonServiceState = STATE_WAITTING;

	/**
	 * First the command forwarded to a worker, later replaced by the result broadcast; the logout
	 * step reads its "result" extra to decide whether to go back online.
	 */
	private Intent sendIntent = null;

	/**
	 * loginRetReceiver is registered for each login request and unregisters itself on the first
	 * reply; logoutRetReceiver is created on demand and nulled when its reply comes.
	 */
	LogoutRetReceiver logoutRetReceiver = null;
	LoginRetReceiver loginRetReceiver = new LoginRetReceiver();
	LoginResultDetailReceiver loginResultDetailReceiver = new LoginResultDetailReceiver();
	BroadcastReceiver firmUpdateUnlockReceiver = null;

	/**
	 * timer drives the go_on keepalive; the handler schedules apliOfflineTimeout on the main
	 * thread.
	 */
	Timer timer = null;
	Handler apliOfflineTimeoutHandler = new Handler();
	/**
	 * Created in the waiting branch or in errorEndSend; later steps only add extras to the same
	 * instance before starting the display service.
	 */
	Intent displayIntent;

	/**
	 * Posted for 1200000 ms, that is 20 minutes, after a successful firmware lock, unless
	 * FirmUpdateUnlockReceiver or an install or firmware start removes it first; it ends the lock
	 * as a failure with error -699.
	 */
	private final Runnable apliOfflineTimeout = new Runnable() {
		@Override
		public void run() {
			Log.i(TAG, "ApliOffline Timout.");

			stopTimer();
			ApliOnlineTask apliOnlineTask = new ApliOnlineTask();
			apliOnlineTask.execute();

			// No logout receiver is registered on this path, so the reply is not handled here and
			// the service stops right after.
			if( sdMotion==false && commonServiceState==STATE_LOGIN){
				Intent receiveIntent = new Intent();
				Intent logoutIntent = new Intent(LOGOUT_ACTION);
				Log.i(TAG, ":logout " + "LOGOUT_ACTION");
				sendBroadcast(logoutIntent);

			}
			displayIntent.putExtra("ACTION", RFU_FIRM_UPDATE_UNLOCK_ACTION );
			displayIntent.putExtra("IS_END", true );
			displayIntent.putExtra("RESULT", FAILED );
			displayIntent.putExtra("ERRORCODE", -699 );
			startService(displayIntent);

			stopSelf();

		}
	};
	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind.");
		return null;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate.");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {


		// Returning START_NOT_STICKY means the system does not restart the service with a null
		// intent after it is killed.
		receiveIntent = intent;
		actionName = receiveIntent.getStringExtra("action");

		Log.i(TAG, ":onStart " + "action=" + actionName + " commonServiceState=" + commonServiceState);

		//========================LOGOUT JOB=======================
		if( commonServiceState == STATE_LOGOUT){
			commonServiceState = STATE_WAITTING;
			Log.d(TAG, "STATE_LOGOUT -> STATE_WAITING");

			stopTimer();
			// Goes back online unless the job was a firmware update that reported success:
			// sendIntent result 1 skips the task, result 0 runs it.
			if(!(actionName.equals(RFU_UPDATE_RESULT_ACTION))
					||(actionName.equals(RFU_UPDATE_RESULT_ACTION)
							&& sendIntent.getIntExtra("result",FAILED) !=SUCCEED)){
					ApliOnlineTask apliOnlineTask = new ApliOnlineTask();
					apliOnlineTask.execute();
			}

			displayIntent.putExtra("IS_END", true );

			// A failed logout is only logged; the job result is still broadcast and shown.
			if(!intent.getBooleanExtra("result", false)){
				Log.i(TAG, "Logout fail");
			}



			Log.v(TAG,"send action:"+sendIntent.getAction());
			Log.v(TAG, "result :" + sendIntent.getIntExtra("result",0));
			Log.v(TAG, "error_code :" + sendIntent.getIntExtra("error_code",0));
			sendOrderedBroadcast(sendIntent, null, null,null, 0, null, null);

			// The display gets the same result value that was just broadcast.
			displayIntent.putExtra("RESULT", sendIntent.getIntExtra("result",FAILED) );
			startService(displayIntent);

			stopSelf();

		//==================LOGIN STATE COMFIRM JOB================
		}else if(commonServiceState == STATE_LOGIN_STATE_COMFIRM){
			// Confirm step: LoginResultDetailReceiver restarts the service after setting
			// isAdminLogin from the login-state reply.
			commonServiceState= STATE_LOGIN;
			Log.d(TAG, "STATE_LOGIN_STATE_COMFIRM -> STATE_LOGIN");

			// Admin state holds: import is forwarded at once, while export and the private jobs
			// first go ex_offline in a single attempt (retryCount 0, interval 0), and
			// onPostExecute forwards sendIntent on success.
			if(isAdminLogin){
				if(actionName.equals(IMPORT_ACTION)){
					sendOrderedBroadcast(sendIntent, null,null,null, 0, null, null);
				}
				else{
					ApliExOfflineTask apliExOffline = new ApliExOfflineTask();
					apliExOffline.execute(0,0); // retryCount, interval
				}
				isAdminLogin = false;

			}
			else {
				// Not admin: import fails with -34 and export with -14; only IMPORT_ACTION returns
				// to online here.
				int retcode=0;
				if(actionName.equals(IMPORT_ACTION)){
					retcode=-34;
					ApliOnlineTask apliOnline = new ApliOnlineTask();
					apliOnline.execute();
				}
				if(actionName.equals(PRIVATE_IMPORT_ACTION)) retcode=-34;
				if(actionName.equals(EXPORT_ACTION) || actionName.equals(PRIVATE_EXPORT_ACTION)) retcode=-14;

				// Only jobs that logged in, not the private ones, send a logout before the failure
				// result goes out.
				if(sdMotion==false){
					Intent receiveIntent = new Intent();
					Intent logoutIntent = new Intent(LOGOUT_ACTION);
					Log.i(TAG, ":logout " + "LOGOUT_ACTION");
					commonServiceState=STATE_LOGOUT;
					sendBroadcast(logoutIntent);
				}
				errorEndSend(retcode);
			}
		//==========================LOGIN JOB=====================
		} else if (commonServiceState == STATE_LOGIN) {
			// Login step: reached when LoginRetReceiver restarts the service after a successful
			// service login, or when a worker's result action arrives.
			if(actionName.equals(IMPORT_ACTION)||
					actionName.equals(EXPORT_ACTION)){
				//import/export: ask the admin login state
				commonServiceState=STATE_LOGIN_STATE_COMFIRM;
				Log.d(TAG, "STATE_LOGIN -> STATE_LOGIN_STATE_COMFIRM");

				Intent loginRetDetailIntent =
						new Intent(LOGIN_STATE_ASK);
				loginRetDetailIntent.putExtra("kind","sys");
				LoginResultDetailReceiver loginResultDetailReceiver =
        				new LoginResultDetailReceiver();
				Log.v(TAG, "send LOGIN_STATE_ASK");
				sendOrderedBroadcast(loginRetDetailIntent,
						null,loginResultDetailReceiver,null, 0, null, null);

			} else if(actionName.equals(RFU_ACTION) ||
					  actionName.equals(RFU_FIRM_UPDATE_ACTION) ){
				// Service login succeeded, so the install or firmware command is forwarded; the
				// worker answers with RFU_RESULT_ACTION or RFU_UPDATE_RESULT_ACTION.
				Log.v(TAG,"send action:"+sendIntent.getAction());

				sendOrderedBroadcast(sendIntent, null, null,null, 0, null, null);

				isServiceLogin =false;
			} else if ( actionName.equals(RFU_UPDATE_RESULT_ACTION) ){
				// Firmware result: the mapped code goes to the display only when nonzero, but the
				// raw error_code is forwarded; the service logout reply then leads to the logout
				// step.
				displayIntent.putExtra("ACTION",actionName);
				sendIntent = new Intent(SEND_FIRM_UPDATE_RETURN_ACTION);

				// Trace: error_code -41 maps to -604, 102 to -602, and an unlisted value such as 5
				// becomes -699.
				int errorCode = getServerServiceErrorCode(receiveIntent.getIntExtra("error_code",0));
				if( errorCode != 0 ){
					displayIntent.putExtra("ERRORCODE",errorCode);
				}

				sendIntent.putExtra("result",receiveIntent.getIntExtra("result",0));
				sendIntent.putExtra("error_code",receiveIntent.getIntExtra("error_code",0));

				commonServiceState=STATE_LOGOUT;
				Log.d(TAG, " STATE_LOGIN -> STATE_LOGOUT");
				serviceLogoutRequest();
			}else if ( actionName.equals(RFU_RESULT_ACTION) ){
				displayIntent.putExtra("ACTION",actionName);
				sendIntent = new Intent(SEND_RFU_RESULT_ACTION);

				int errorCode = getServerServiceErrorCode(receiveIntent.getIntExtra("error_code",0));
				if( errorCode != 0 ){
					displayIntent.putExtra("ERRORCODE",errorCode);
				}
				sendIntent.putExtra("result",receiveIntent.getIntExtra("result",0));
				// Unlike the firmware branch, the install result forwards the mapped code, so -44
				// leaves as -610.
				sendIntent.putExtra("error_code",errorCode);
				sendIntent.putExtra("package_name",receiveIntent.getStringExtra("package_name"));
				sendIntent.putExtra("file_name",receiveIntent.getStringExtra("file_name"));
				Log.v(TAG,"action:"+sendIntent.getAction()
						+ "package_name:" + receiveIntent.getStringExtra("package_name")
						+ " file_name:" +receiveIntent.getStringExtra("file_name") );

				commonServiceState=STATE_LOGOUT;
				Log.d(TAG, " STATE_LOGIN -> STATE_LOGOUT");
				serviceLogoutRequest();

			} else if ( (actionName.equals(IMPORT_RESULT_ACTION))
						||(actionName.equals(EXPORT_RESULT_ACTION)) ){
				// Only an import result shows a negative error code on the display; an export
				// result shows none.
				displayIntent.putExtra("ACTION",actionName);
				if(actionName.equals(IMPORT_RESULT_ACTION)){
					sendIntent = new Intent( SEND_IMPORT_RESULT_ACTION);
					int errorCode = receiveIntent.getIntExtra("error_code", 0);
					if( errorCode < 0 ){
						displayIntent.putExtra("ERRORCODE",errorCode);
					}
				}
				else {
					sendIntent = new Intent (SEND_EXPORT_RESULT_ACTION);
				}

				sendIntent.putExtra("result",receiveIntent.getIntExtra("result",0));
				sendIntent.putExtra("error_code",receiveIntent.getIntExtra("error_code",0));
				sendIntent.putExtra("package_name",receiveIntent.getStringExtra("package_name"));
				sendIntent.putExtra("file_name",receiveIntent.getStringExtra("file_name"));
				Log.v(TAG,"action:"+sendIntent.getAction()
						+ "package_name:" + receiveIntent.getStringExtra("package_name")
						+ " file_name:" +receiveIntent.getStringExtra("file_name") );

				// Private jobs never logged in, so they finish here: back online, keepalive
				// stopped, result broadcast. Other jobs log out first and finish in the logout
				// step.
				if( sdMotion == true ){
					commonServiceState=STATE_WAITTING;
					Log.d(TAG, " STATE_LOGIN -> STATE_WAITTING");
					sdMotion = false;
					displayIntent.putExtra("IS_END", true);
							ApliOnlineTask apliOnlineTask = new ApliOnlineTask();
							apliOnlineTask.execute();
					stopTimer();
					sendOrderedBroadcast(sendIntent, null, null,null, 0, null, null);
					Log.v(TAG, "result :" + sendIntent.getIntExtra("result",0));
					displayIntent.putExtra("RESULT", receiveIntent.getIntExtra("result", 0));
					startService(displayIntent);

				}else{
					commonServiceState=STATE_LOGOUT;
					Log.d(TAG, " STATE_LOGIN -> STATE_LOGOUT");
					logoutRequest();
				}
			}
		} else if (commonServiceState == STATE_WAITTING) {
			// A new job begins with a fresh displayIntent.
			displayIntent = new Intent(this, RemoteControlDisplayService.class);
			displayIntent.putExtra("ACTION",actionName);

			// Firmware lock: the state stays STATE_WAITTING. The ex_offline task runs with 4
			// retries 5 s apart, which allows up to 5 attempts and 25 s of sleeping, since it also
			// sleeps after the last failed attempt.
			if( actionName.equals(RFU_FIRM_UPDATE_LOCK_ACTION) ){
				apliOfflineTimeoutHandler.removeCallbacks(apliOfflineTimeout);
				displayIntent.putExtra("IS_END", false);
				startService(displayIntent);

				sendIntent = new Intent(SEND_RFU_FIRM_UPDATE_LOCK_RETURN);
				ApliExOfflineTask apliExOffline = new ApliExOfflineTask();

				int retryCount = 4;
				int interval = 5;
				apliExOffline.execute(retryCount, interval);
			}
			// Import and export jobs show their start on the display before the login begins.
			if(actionName.equals(PRIVATE_IMPORT_ACTION) ||
					actionName.equals(PRIVATE_EXPORT_ACTION) ||
					actionName.equals(IMPORT_ACTION) ||
					actionName.equals(EXPORT_ACTION) ){
				displayIntent.putExtra("IS_END", false);
				startService(displayIntent);
			}

			if(actionName.equals(RFU_ACTION)){
				Log.v(TAG, "rfu action start!");
				// Removing the pending lock timeout keeps it from stopping the service during this
				// install.
				apliOfflineTimeoutHandler.removeCallbacks(apliOfflineTimeout);
				sendIntent = new Intent(SEND_RFU_ACTION);
				sendIntent.putExtra("file_name", receiveIntent.getStringExtra("file_name"));
				sendIntent.putExtra("package_name", receiveIntent.getStringExtra("package_name"));
				commonServiceState= STATE_LOGIN;
				Log.d(TAG, " STATE_WAITTING -> STATE_LOGIN");
				serviceLoginRequest();
			} else if (   actionName.equals(RFU_FIRM_UPDATE_ACTION) ){
				Log.v(TAG, "rfu firm update action start!");
				apliOfflineTimeoutHandler.removeCallbacks(apliOfflineTimeout);
				sendIntent = new Intent(SEND_REMORTE_FIRM_UPDATE_ACTION);
				sendIntent.putExtra("file_path", receiveIntent.getStringExtra("file_path"));
				commonServiceState= STATE_LOGIN;
				Log.d(TAG, " STATE_WAITTING -> STATE_LOGIN");
				serviceLoginRequest();
			} else if (   actionName.equals(PRIVATE_IMPORT_ACTION) ){
				// Private import needs no admin login; it asks for the login state directly and
				// moves to the confirm step.
				sdMotion = true;
				sendIntent = new Intent(SEND_IMPORT_ACTION);
				sendIntent.putExtra("file_name", receiveIntent.getStringExtra("file_name"));
				sendIntent.putExtra("package_name", receiveIntent.getStringExtra("package_name"));

				commonServiceState= STATE_LOGIN_STATE_COMFIRM;
				Log.d(TAG, " STATE_WAITTING -> STATE_LOGIN_STATE_COMFIRM");
				sendLoginStateAsk();
			} else if (   actionName.equals(PRIVATE_EXPORT_ACTION) ){
				sdMotion = true;
				sendIntent = new Intent(SEND_EXPORT_ACTION);
				commonServiceState= STATE_LOGIN_STATE_COMFIRM;
				Log.d(TAG, " STATE_WAITTING -> STATE_LOGIN_STATE_COMFIRM");
				sendLoginStateAsk();
			} else if (   actionName.equals(IMPORT_ACTION) ){
				// Import forwards the file and package names given in the request, after an admin
				// login with the request's credentials.
				sendIntent = new Intent(SEND_IMPORT_ACTION);
				sendIntent.putExtra("file_name", receiveIntent.getStringExtra("file_name"));
				sendIntent.putExtra("package_name", receiveIntent.getStringExtra("package_name"));

				Log.v(TAG,"import action file_name:"+ receiveIntent.getStringExtra("file_name")
						+ " package_name:" + receiveIntent.getStringExtra("package_name"));

				commonServiceState= STATE_LOGIN;
				Log.d(TAG, " STATE_WAITTING -> STATE_LOGIN");
				adminLoginRequest();

			} else if (   actionName.equals(EXPORT_ACTION) ){
				sendIntent = new Intent(SEND_EXPORT_ACTION);

				commonServiceState= STATE_LOGIN;
				Log.d(TAG, " STATE_WAITTING -> STATE_LOGIN");
				adminLoginRequest();

			}
		}

		// Not restarted by the system if killed; a job resumes only when a receiver restarts the
		// service.
		return Service.START_NOT_STICKY;
	}

	/**
	 * Sends an ordered ask with kind "sys"; loginResultDetailReceiver runs last and reads the
	 * result extras the responders set.
	 */
	private void sendLoginStateAsk(){
			Log.i(TAG, ":onStart " + "send login state ask");
			Intent loginRetDetailIntent =
					new Intent(LOGIN_STATE_ASK);
			Log.v(TAG,"PRIVATE_IMPORT_ACTION send LOGIN_STATE_ASK");
			loginRetDetailIntent.putExtra("kind","sys");

			sendOrderedBroadcast(loginRetDetailIntent,
					null,loginResultDetailReceiver,null, 0, null, null);

	}

	/**
	 * Ends the job as failed: a display update plus a result broadcast chosen by actionName, then
	 * the keepalive is stopped and the service stops. Trace: RFU_ACTION with -44 shows
	 * RFU_RESULT_ACTION with ERRORCODE -610 and broadcasts error_code -610.
	 */
	private void errorEndSend(int er_code){
		Log.i(TAG, ":errorEndSend " + getServerServiceErrorCode(er_code));

		displayIntent = new Intent(this, RemoteControlDisplayService.class);
		displayIntent.putExtra("IS_END", true);
		displayIntent.putExtra("RESULT", FAILED);
		displayIntent.putExtra("ERRORCODE", getServerServiceErrorCode(er_code) );


		// Import results carry no error_code unless the action is IMPORT_ACTION, which gets 0
		// below; export results carry none.
		if( true == actionName.equals(IMPORT_ACTION) ||
			true == actionName.equals(PRIVATE_IMPORT_ACTION)){
			displayIntent.putExtra("ACTION",IMPORT_RESULT_ACTION);
			sendIntent = new Intent(SEND_IMPORT_RESULT_ACTION);
			sendIntent.putExtra("result",0);

		}else if( actionName.equals(RFU_ACTION) ){
			displayIntent.putExtra("ACTION",RFU_RESULT_ACTION);
			sendIntent = new Intent(SEND_RFU_RESULT_ACTION);
			sendIntent.putExtra("result",0);
			sendIntent.putExtra("error_code",getServerServiceErrorCode(er_code));

		}else if( actionName.equals(EXPORT_ACTION) ||
				actionName.equals(PRIVATE_EXPORT_ACTION) ){
			displayIntent.putExtra("ACTION",EXPORT_RESULT_ACTION);
			sendIntent = new Intent(SEND_EXPORT_RESULT_ACTION);
			sendIntent.putExtra("result",0);

		} else if( actionName.equals(RFU_FIRM_UPDATE_ACTION) ){
			// The staged firmware path is read from the outgoing command before sendIntent is
			// replaced, and that file is deleted.
			Bundle bundle = sendIntent.getExtras();
			File file = new File(bundle.getString("file_path"));
			file.delete();

            Log.i(TAG, "delete file" + bundle.getString("file_path"));

			displayIntent.putExtra("ACTION",RFU_UPDATE_RESULT_ACTION);
			sendIntent = new Intent(SEND_FIRM_UPDATE_RETURN_ACTION);
			sendIntent.putExtra("result",0);
			sendIntent.putExtra("error_code",getServerServiceErrorCode(er_code));
		} else if( actionName.equals(RFU_FIRM_UPDATE_LOCK_ACTION) ){
			displayIntent.putExtra("ACTION",SEND_RFU_FIRM_UPDATE_LOCK_RETURN);
			sendIntent = new Intent(SEND_RFU_FIRM_UPDATE_LOCK_RETURN);
			sendIntent.putExtra("result",0);
			sendIntent.putExtra("error_code",getServerServiceErrorCode(er_code));
		}
		if( actionName.equals(IMPORT_ACTION) ){
			sendIntent.putExtra("error_code",0);
		}

		// The display is told first, then the result is broadcast.
		startService(displayIntent);

		Log.v(TAG, "display startService ");

		Log.v(TAG,"send action:"+sendIntent.getAction());
		sendOrderedBroadcast(sendIntent, null, null,null, 0, null, null);

		stopTimer();
		stopSelf();
	}

	/**
	 * Registers loginRetReceiver for LOGIN_RET_ACTION before sending, so the reply cannot be
	 * missed; both sides are limited by the device broadcast permission.
	 */
	private void adminLoginRequest() {
		Intent loginIntent = new Intent(LOGIN_ACTION);

		loginIntent.putExtra("user_id", receiveIntent.getStringExtra("user_name"));
		loginIntent.putExtra("password", receiveIntent.getStringExtra("password"));

		Log.i(TAG, ":IMP/EXP_login " + "sendOrderdBroadcast user_id:"+receiveIntent.getStringExtra("user_name"));


		IntentFilter loginRetFilter = new IntentFilter();
		loginRetFilter.addAction(LOGIN_RET_ACTION);
		registerReceiver(loginRetReceiver, loginRetFilter, RemoteControlServiceApplication.PERMISSION_DEVICE_BROADCAST, null);

		Log.v(TAG,"send LOGIN_ACTION");
		sendBroadcast(loginIntent, RemoteControlServiceApplication.PERMISSION_DEVICE_BROADCAST);
	}

	/**
	 * Builds a 10-byte key_code: bytes 0, 7, 8 and 9 are fixed, and bytes 1 to 6 hold the digits
	 * of user_name as numeric values.
	 */
	private void serviceLoginRequest() {

		Intent loginIntent = new Intent(SERVICE_LOGIN_ACTION);

		String id = receiveIntent.getStringExtra("user_name");
		byte[] byteId = new byte[10];

		byteId[0] = 0x0c;
		byteId[7] = 0x0b;
		byteId[8] = 0x0b;
		byteId[9] = 0x21;

		Log.v(TAG, "test rfu action start!");

		// Trace: "123456" fills bytes 1 to 6 with 1, 2, 3, 4, 5, 6 rather than character codes;
		// any other form leaves them 0 and still sends.
		if(id != null && id.matches("[0-9]{6}")){
			int j = 0;
			// i indexes the key array from 1, while j indexes the string from 0.
			for (int i = 1; i < 6 + 1; i++, j++ ){
				char biteNum = id.charAt(j);
				byteId[i] = Byte.parseByte(biteNum+"");
			}
		}else{
			Log.v(TAG, "pss is not 6 digits");
		}
		loginIntent.putExtra("key_code", byteId );

		Log.i(TAG, ":RFU_login " +
				"sendOrderdBroadcast keycode");


		IntentFilter loginRetFilter = new IntentFilter();
		loginRetFilter.addAction(SERVICE_LOGIN_RET_ACTION);
		registerReceiver(loginRetReceiver, loginRetFilter, RemoteControlServiceApplication.PERMISSION_DEVICE_BROADCAST, null);

		Log.i(TAG, ":RFU_login " + "SERVICE_LOGIN_ACTION");
		sendBroadcast(loginIntent, RemoteControlServiceApplication.PERMISSION_DEVICE_BROADCAST);
		isServiceLogin = true;
	}

	/**
	 * The null check keeps the receiver from being registered twice; the reply's arrival nulls the
	 * field so the next request registers again.
	 */
	private void logoutRequest() {
		IntentFilter logoutRetFilter = new IntentFilter();
		Intent logoutIntent = new Intent(LOGOUT_ACTION);
		logoutRetFilter.addAction(LOGOUT_RET_ACTION);

		if (logoutRetReceiver==null){
			logoutRetReceiver = new LogoutRetReceiver();
			registerReceiver(logoutRetReceiver ,logoutRetFilter);
		}

		Log.i(TAG, ":logout " + "sendBroadcast action:" + logoutIntent.getAction());
		sendBroadcast(logoutIntent);
	}
	/**
	 * Same as logoutRequest, but for the service login made before install or firmware jobs.
	 */
	private void serviceLogoutRequest() {
		IntentFilter logoutRetFilter = new IntentFilter();
		Intent logoutIntent = new Intent(SERVICE_LOGOUT_ACTION);
		logoutRetFilter.addAction(SERVICE_LOGOUT_RET_ACTION);

		if (logoutRetReceiver==null){
			logoutRetReceiver = new LogoutRetReceiver();
			registerReceiver(logoutRetReceiver ,logoutRetFilter);
		}

		Log.i(TAG, ":logout " + "sendBroadcast action:" + logoutIntent.getAction());
		sendBroadcast(logoutIntent);
	}

	@Override
	public void onDestroy() {
		Log.v(TAG, "onDestroy");
		stopTimer();
		apliOfflineTimeoutHandler.removeCallbacks(apliOfflineTimeout);
		if (firmUpdateUnlockReceiver!=null){
			unregisterReceiver(firmUpdateUnlockReceiver);
			firmUpdateUnlockReceiver = null;
		}

		super.onDestroy();
	}

	///////////////////////////Receiver//////////////////////////////////////////////////////////////////////////////////////////

	/*
	 * Receiver class
	 */
	private class LoginRetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregisters itself first, so it handles one reply and a later login request can
			// register it again.
			unregisterReceiver(loginRetReceiver);
			int retcode=0;

			boolean ret = intent.getBooleanExtra("result", false);

			Log.i(TAG, ":LoginRetReceiver" + " ret =" + ret);

			// Login failed: import gets -34, export -14, install or firmware -44, and those except
			// export return online; the flags and state reset before the failure is reported.
			if (ret == false) {
				if(actionName.equals(IMPORT_ACTION)) {
					retcode=-34;
					ApliOnlineTask apliOnline = new ApliOnlineTask();
					apliOnline.execute();
				}

				if(actionName.equals(EXPORT_ACTION)) retcode=-14;

				if(actionName.equals(RFU_ACTION) ||
						actionName.equals(RFU_FIRM_UPDATE_ACTION)) {
					retcode = -44;
					ApliOnlineTask apliOnline = new ApliOnlineTask();
					apliOnline.execute();
				}

				isAdminLogin =false;
				isServiceLogin =false;
				commonServiceState=STATE_WAITTING;
				Log.d(TAG, " STATE_LOGIN -> STATE_WAITTING");
				errorEndSend(retcode);
			} else {
				// Login succeeded: import and export still need the admin check, and other actions
				// resume in STATE_LOGIN to forward the command.
				if( actionName.equals(IMPORT_ACTION) ||
						actionName.equals(EXPORT_ACTION)){
					sendLoginStateAsk();

				} else {
					Intent serviceIntent = new Intent(context, RemoteCommonService.class);
					serviceIntent.putExtra("action", actionName);
					startService(serviceIntent);
				}
			}
		}
	}

	/**
	 * Final receiver of the ordered login-state ask. getResultExtras(true) gives an empty bundle
	 * when no responder set one, so limit_func_sys reads 0 and counts as admin.
	 */
	public class LoginResultDetailReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int ret = getResultCode();
			Log.v(TAG,"loginResult ret = " + ret);
			Bundle bundle = getResultExtras(true);
			int cerState =bundle.getInt("limit_func_sys");
			Log.i(TAG, ":LoginResultDetailReceiver:cerState:"+Integer.toBinaryString(cerState));

			Intent serviceIntent = new Intent(context, RemoteCommonService.class);
			serviceIntent.putExtra("action", actionName);
			// Only the low four bits count: 0x10 means admin, 0x03 does not.
			if((cerState & 0x0f)==0) isAdminLogin= true;
			else isAdminLogin= false;
			startService(serviceIntent);


		}
	}

	/**
	 * Sends the logout reply itself back to the service, so the logout step can read its "result"
	 * extra.
	 */
	private class LogoutRetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (logoutRetReceiver != null) {
				unregisterReceiver(logoutRetReceiver);
				logoutRetReceiver = null;
			}
			intent.setClass(context, RemoteCommonService.class);
			intent.putExtra("action", actionName);
			Log.d(TAG,"LogoutRet result=" + intent.getBooleanExtra("result", false));
			startService(intent);
		}
	}

	/**
	 * Ends a firmware lock the same way as the timeout, but takes result and error_code from the
	 * unlock broadcast, defaulting to FAILED and -699.
	 */
	private class FirmUpdateUnlockReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "FirmUpdateUnlockReceiver onReceive");
			stopTimer();
			ApliOnlineTask apliOnlineTask = new ApliOnlineTask();
			apliOnlineTask.execute();

			if( sdMotion==false && commonServiceState==STATE_LOGIN){
				Intent receiveIntent = new Intent();
				Intent logoutIntent = new Intent(LOGOUT_ACTION);
				Log.i(TAG, ":logout " + "LOGOUT_ACTION");
				sendBroadcast(logoutIntent);

			}
			displayIntent.putExtra("ACTION", RFU_FIRM_UPDATE_UNLOCK_ACTION );
			displayIntent.putExtra("IS_END", true );
			displayIntent.putExtra("RESULT", intent.getIntExtra("result", FAILED) );
			displayIntent.putExtra("ERRORCODE", intent.getIntExtra("error_code", -699) );
			startService(displayIntent);

			apliOfflineTimeoutHandler.removeCallbacks(apliOfflineTimeout);

			stopSelf();
		}
	}
	///////////////////////Asynchronous Task //////////////////////////////////////////////////////////////////////////////////////////////////

	private class ApliExOfflineTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected Integer doInBackground(Integer... param) {
			int ret = -1;
			int retryCount = param[0];
			int interval = param[1];

			CatsClient catsClient = new CatsClient(25000);
			AppliOfflineExecute offlineRet = new AppliOfflineExecute();

			String sc_control = "false";
			Log.i(TAG, ":doAppliOffline() " + "mode=ex_offline " + "sc_control=" + sc_control);

			int i = 0;
			do {

				try {
					offlineRet = catsClient.doAplioffline("ex_offline", sc_control);
					if (offlineRet != null) {
						ret = offlineRet.getResult();
						Log.i(TAG, "mode=ex_offline " + "ret =" + ret + " count =" + i);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (ret != 0 && interval > 0) {
					try {
						Thread.sleep(interval * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				i++;
			} while( ret != 0  && i <= retryCount );

			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {

			// Success starts the go_on keepalive; for a firmware lock it also registers the unlock
			// receiver once and arms the 20-minute timeout, then forwards sendIntent.
			if (result == 0) {
				startTimer();

				Log.v(TAG, "send action:" + sendIntent.getAction());

				if (sendIntent.getAction().equals(SEND_RFU_FIRM_UPDATE_LOCK_RETURN)) {
					sendIntent.putExtra("result", SUCCEED);
					sendIntent.putExtra("error_code", 0);

					if(firmUpdateUnlockReceiver == null){
						IntentFilter firmUpdateUnlockfilter =
								new IntentFilter(RFU_FIRM_UPDATE_UNLOCK_ACTION);
						firmUpdateUnlockReceiver = new FirmUpdateUnlockReceiver();
						registerReceiver(firmUpdateUnlockReceiver, firmUpdateUnlockfilter);
					}
					apliOfflineTimeoutHandler.postDelayed(apliOfflineTimeout, 1200000);
				}
				sendOrderedBroadcast(sendIntent, null, null, null, 0, null, null);

			} else {

				Log.v(TAG, "offline result:" + result);


				// Failure codes: import -31, export -11, install or lock -41, which errorEndSend
				// shows as -604; the private actions fall through with 0.
				int retcode = 0;
				if (actionName.equals(IMPORT_ACTION)) retcode = -31;
				if (actionName.equals(EXPORT_ACTION)) retcode = -11;
				if (actionName.equals(RFU_ACTION) ||
						actionName.equals(RFU_FIRM_UPDATE_LOCK_ACTION)) retcode = -41;

				if (sdMotion == false && commonServiceState == STATE_LOGIN) {
					Intent receiveIntent = new Intent();
					Intent logoutIntent = new Intent(LOGOUT_ACTION);
					Log.i(TAG, ":logout " + "LOGOUT_ACTION");
					sendBroadcast(logoutIntent);
				}
				errorEndSend(retcode);
			}
		}
	}

	private class ApliOnlineTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... param) {
			// A single attempt to go back online; the result is only logged and a failure is not
			// retried.
			CatsClient catsClient = new CatsClient(25000);
			AppliOfflineExecute offlineRet = new AppliOfflineExecute();


			String sc_control = "false";
			Log.i(TAG, ":doAppliOffline() " + "mode=online " + "sc_control=" + sc_control);

			try {
				offlineRet = catsClient.doAplioffline("online", sc_control);
				Log.v(TAG, "offline result:" + offlineRet);

				if (offlineRet != null) {
					int ret = offlineRet.getResult();
					Log.i(TAG, "mode =online " + "ret =" + ret);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

	}


	///////////////////////////etc//////////////////////////////////////////////////////////////////////////////////////////
	private void stopTimer(){
		// Cancels and drops the Timer so startTimer builds a new one, since a cancelled Timer
		// cannot schedule again.
		Log.v(TAG, "stopTimer");
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}

	}

	private void startTimer(){
		// Sends go_on every 60 s, first after 60 s, on the Timer's own thread; the result is only
		// logged.
		Log.v(TAG, "startTimer");

		if (timer == null){
			timer = new Timer();
		}

		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				CatsClient catsClient = new CatsClient();
				int ret;
				try {
					AppliOfflineExecute offlineRet = catsClient.doAplioffline("go_on","false");
					if (offlineRet != null) {
						ret = offlineRet.getResult();

						Log.i(TAG, "getApliOffline(go_on) " + "ret =" + ret);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		timer.schedule(task, 60000, 60000);


	}

	/**
	 * Maps worker error codes for the server side: -41 becomes -604, -44 becomes -610, 102 becomes
	 * -602, the listed codes pass through, and any other value is logged and becomes -699. 0
	 * passes through, so callers test for nonzero.
	 */
	private int getServerServiceErrorCode(int error_code){
		if( error_code == -41){
			error_code = -604;
		}else if( error_code == -44){
			error_code = -610;
		}else if( error_code == 102){
			error_code = -602;
		}else if( error_code == 0
				||error_code == -2
				||error_code == -3
				||error_code == -4
				||error_code == -12
				||error_code == -501
				||error_code == -603
				||error_code == -611
				||error_code == -612
				||error_code == -613
				||error_code == -701
				||error_code == -709
				||error_code == -710){
		}else{
			Log.i(TAG, "unknownError:" + error_code + "(Display -699)");
			error_code=-699;
		}
		return error_code;
	}
}
