/*
 * Android service that, when started, asks another component for its suppress-sleep setting
 * through an ordered broadcast and reports the returned enable flag in a result broadcast. A
 * background task sends the request and blocks on a shared lock until the broadcast's final
 * receiver stores the value and notifies. While the task runs, a full-width overlay message is
 * shown and two receivers refuse power-related queries. Afterwards the receivers accept again, the
 * overlay is removed and the service stops itself. An application-wide flag makes a start that
 * arrives during a run answer at once with a busy failure.
 */
package jp.co.velralio.advop.remotecontrolservice.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import jp.co.velralio.advop.remotecontrolservice.R;
import jp.co.velralio.advop.remotecontrolservice.app.RemoteControlServiceApplication;

public class GetDevAlwaysConnectionService extends Service {
	
	private static final String TAG = "RCS:GetDevConnServ";
	private static final int VALUE_RESULT_SUCCESS = 1;
	private static final int VALUE_RESULT_FAIL = 0;
	private static final int VALUE_CODE_OK = 1;
	private static final int VALUE_CODE_SYSTEM_BUSY = -712; // 他のサービスアプリが動作中の時
	private static final String ACTION_REQUEST = 
			"jp.co.velralio.advop.settings2.GET_SUPPRESS_SLEEP";

	private static final String ACTION_RESULT = 
			"jp.co.velralio.advop.serverservice.GET_SOP_DEVICE_ALWAYS_CONNECTION_SETTING_RESULT";
    private static final String ACTION_SUPPRESS_ASK = "jp.co.velralio.advop.monitorservice.SUPPRESS_ASK";
    private static final String ACTION_POWER_MODE_ASK = "jp.co.velralio.advop.monitorservice.POWER_MODE_ASK";
	
	private static final String KEY_REQ_ENABLE = "ENABLE";
	private static final String KEY_RSLT_RESULT = "result";
	private static final String KEY_RSLT_ERROR_CODE = "error_code";
	private static final String KEY_RSLT_ENABLE = "enable";
	private static final String KEY_POWER_MODE = "POWER_MODE";
	private static final String KEY_POWMODE_RESP_APL_NAME = "RESPONCE_APPLI_NAME";
    protected static final boolean ACCEPT = true;
    protected static final boolean REJECT = false;
	/**
	 * Written by the final receiver of the ordered broadcast and read by every result broadcast,
	 * so the busy path reports whatever value was last stored here, or false if none was.
	 */
	private Boolean mEnable = false;
	private SuppressAskReceiver mSuppressAskReceiver = null;
	private PowerModeAskReceiver mPowerModeAskReceiver = null;
    protected boolean mSuppressAns = ACCEPT;
    protected boolean mPowerModeAns = ACCEPT;
    
    private View mAlertView;
    private WindowManager mWindowManager;
    private boolean mIsView = false;
    private static final String DISPLAY_MASSAGE =
            "Changing the settings from the network PC. Please wait.";
	
	/**
	 * Lock shared by the background thread, which waits on it, and the main-thread result
	 * receiver, which notifies it.
	 */
	private String mMutex = "";
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		// The busy reply still carries the current mEnable, and the receivers and the running task
		// are left untouched.
		if(((RemoteControlServiceApplication)getApplication()).getIsAlreadyServiceRunning() == true){
			Log.i(TAG, "other service already running");
			sendGetDevAlwaysConnectionResult(VALUE_RESULT_FAIL, VALUE_CODE_SYSTEM_BUSY);
			return super.onStartCommand(intent, flags, startId);
		}
		// Set to REJECT before the receivers are registered, so queries that arrive while the task
		// runs are refused.
		mSuppressAns = REJECT;
		mPowerModeAns = REJECT;
		
        // The null checks register each receiver only once across repeated starts; onDestroy
        // unregisters them and resets the fields.
        if (mSuppressAskReceiver == null) {
        	mSuppressAskReceiver = new SuppressAskReceiver();
            IntentFilter filter = new IntentFilter(ACTION_SUPPRESS_ASK);
            registerReceiver(mSuppressAskReceiver, filter);
        }
        if (mPowerModeAskReceiver == null) {
            mPowerModeAskReceiver = new PowerModeAskReceiver();
            IntentFilter filter = new IntentFilter(ACTION_POWER_MODE_ASK);
            registerReceiver(mPowerModeAskReceiver, filter);
        }
        AsyncGetTask task = new AsyncGetTask();
        task.execute();		

		return super.onStartCommand(intent, flags, startId);
    }
	
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		if (mSuppressAskReceiver != null) {
			unregisterReceiver(mSuppressAskReceiver);
			mSuppressAskReceiver = null;
		}
		 if (mPowerModeAskReceiver != null) {
		     unregisterReceiver(mPowerModeAskReceiver);
		     mPowerModeAskReceiver = null;
		 }
		super.onDestroy();
	}
	
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }	
	
    private void sendSuppressSleep() {
		Intent intent = new Intent(ACTION_REQUEST);

		// The final receiver runs on the main thread after all other receivers. It reads ENABLE
		// from the result extras, which start as an empty Bundle, so it gets false if no receiver
		// set it.
		sendOrderedBroadcast(intent, null, 
				new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						synchronized (mMutex) {
							mEnable = getResultExtras(true).getBoolean(KEY_REQ_ENABLE);
							Log.i(TAG, "sendSuppressSleep onReceive(): enable=" + String.valueOf(mEnable));
							mMutex.notifyAll();
						}
					}
				}, null, 0, null, new Bundle());
	}
	
	private class AsyncGetTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			Log.i(TAG, "onPreExecute()");
			((RemoteControlServiceApplication)getApplication()).setIsAlreadyServiceRunning(true);
			initDisplay();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				Log.i(TAG, "doInBackground()");
				// The request is sent while the lock is held, and wait() releases it. The
				// main-thread receiver cannot enter its synchronized block until then, so its
				// notifyAll cannot come before the wait.
				synchronized (mMutex) {
					Log.i(TAG, "sendSuppressSleep() start");
					sendSuppressSleep();
					mMutex.wait();
				}
				Log.i(TAG, "sendSuppressSleep() done");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return mEnable;
		}
		
		@Override
		protected void onPostExecute(Boolean enable) {
			Log.i(TAG, "onPostExecute()");
			// The enable argument is not used; the result broadcast reads mEnable directly and
			// reports success with code OK.
			sendGetDevAlwaysConnectionResult(VALUE_RESULT_SUCCESS, VALUE_CODE_OK);
			mPowerModeAns = ACCEPT;
			mSuppressAns = ACCEPT;
			// The overlay is removed only if initDisplay added it, so removeView is not called on
			// a view that was never added.
			if (mIsView) {
			    mWindowManager.removeView(mAlertView);
			    mIsView = false;
			}
			((RemoteControlServiceApplication)getApplication()).setIsAlreadyServiceRunning(false);
			stopSelf();
		}
	}
	
	private void sendGetDevAlwaysConnectionResult(int result, int errCode) {
		Intent intent = new Intent(ACTION_RESULT);
		intent.putExtra(KEY_RSLT_RESULT, result);
		intent.putExtra(KEY_RSLT_ERROR_CODE, errCode);
		intent.putExtra(KEY_RSLT_ENABLE, mEnable);

		sendBroadcast(intent);
	}
	
	private void initDisplay() {
        // Guards against adding the overlay a second time while it is still shown.
        if(mIsView == false){
            mAlertView = LayoutInflater.from(this).inflate(R.layout.overview, null);
            TextView textView = (TextView)mAlertView.findViewById(R.id.text_exp1);
            textView.setText(DISPLAY_MASSAGE);
            
            WindowManager.LayoutParams DlgParam = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
            DlgParam.width = WindowManager.LayoutParams.MATCH_PARENT ;
            DlgParam.height = WindowManager.LayoutParams.MATCH_PARENT ;
            DlgParam.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
            // The window cannot take focus and lets touches outside it pass to other windows.
            DlgParam.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                             WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                             WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            
            mWindowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
            mWindowManager.addView(mAlertView, DlgParam);            
            mIsView = true;
        }
	}
	
	private class SuppressAskReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {

	        Log.i(TAG, "SuppressAskReceiver onReceive:");
	        if (mSuppressAns == REJECT) {
	            // アプリの電源遷移抑制をfalseにする
	            Log.i(TAG, "[SuppressAskReceiver]reject");
	            // The entry is keyed by this package name, so other receivers can add entries of
	            // their own. The broadcast is not aborted, so later receivers still get it.
	            getResultExtras(true).putBoolean(getPackageName(), false);
	        } else {
	            Log.i(TAG, "[SuppressAskReceiver]accept");
	        }
	    }
	}

	private class PowerModeAskReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // Refuses only requested modes above 3. For example, mode 4 during a run is refused,
	        // while mode 3 passes; a missing POWER_MODE reads as 0 and passes.
	        if (mPowerModeAns == REJECT
	                && getResultExtras(true).getInt(KEY_POWER_MODE) > 3 ) {

	            Log.i(TAG, "[PowerModeAskReceiver]reject");

	            // 電源モード遷移を拒否し、拒否したアプリ名を返す
	            getResultExtras(true).putString(
	                    KEY_POWMODE_RESP_APL_NAME, getPackageName());

	            // Aborting keeps lower-priority receivers from getting the query, while the
	            // sender's final receiver still sees the extras that name this app.
	            abortBroadcast();
	        } else {
	            Log.i(TAG, "[PowerModeAskReceiver]accept");
	        }
	    }
	}	
	
}
