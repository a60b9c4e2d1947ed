/*
 * Runs one function-list request for each start: it marks the application busy, shows a
 * full-screen notice overlay, and on an AsyncTask worker thread switches the system locale to the
 * requested language if needed. It then sends an ordered broadcast with the launcher action a
 * subclass sets, and blocks until the final receiver stores the result code and file path. The
 * launcher code is mapped to an API error code, the original locale is restored, and the outcome
 * is broadcast on the subclass's return action, which removes the overlay and stops the service.
 * While a request runs, two receivers reject power-mode and shutdown queries, and the worker and
 * the receivers hand data over through fields guarded by wait/notifyAll on mMutex and
 * mMutexLocale.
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

import java.util.Arrays;
import java.util.Locale;

import jp.co.velralio.advop.remotecontrolservice.R;
import jp.co.velralio.advop.remotecontrolservice.app.RemoteControlServiceApplication;

public class GetFunctionListService extends Service{
	/**
	 * Not final, so subclass constructors can replace it before anything is logged.
	 */
	protected String TAG= "RCS:GetFListServ";

	/**
	 * Values for mSuppressAns and mPowerModeAns; REJECT makes the two ask receivers refuse their
	 * queries.
	 */
	protected static final boolean ACCEPT = true;
	protected static final boolean REJECT = false;

	/** TIMEOUT VALUE(ms) */
	private static final int TIMEOUT = 5 * 1000;

	/**
	 * Used both to read the launcher's result extras and to write the return broadcast.
	 */
	protected static final String KEY_RESULT = "result";
	private static final String KEY_ERROR_CODE = "error_code";
	/**
	 * Codes the launcher puts under KEY_RESULT; doInBackground maps them to the VALUE_ERROR_*
	 * codes sent back.
	 */
	public static final int LAUNCHER_ERROR_GET_LIST = -1;
	public static final int LAUNCHER_ERROR_WRITE = -2;
	public static final int LAUNCHER_ERROR_OTHER = -3;
	private static final int LAUNCHER_ERROR_INVALID_QUERY_PARAM = -4;

	public static final int LAUNCHER_SUCCESS = 0;

	/** Constant definition for return value in case of failure */
	private static final int VALUE_ERROR_OTHER = -1;
	private static final int VALUE_ERROR_APL_NOT_FOUND = -3;
	private static final int VALUE_ERROR_TIMEOUT = -5;
	private static final int VALUE_ERROR_COMMUNICATION = -6;
	private static final int VALUE_ERROR_AUTH = -610;
	private static final int VALUE_ERROR_OFFLINE = -604;
	private static final int VALUE_ERROR_UNKNOWN = -699;

	/** Constant definition for success or failure */
	private static final int VALUE_RESULT_FAIL = 0;
	/**
	 * Goes under KEY_RESULT in the return broadcast.
	 */
	private static final int VALUE_RESULT_SUCCESS = 1;

	/**
	 * Ordered broadcasts answered by the receivers registered in onStartCommand.
	 */
	private static final String ACTION_POWER_MODE_ASK = "jp.co.velralio.advop.monitorservice.POWER_MODE_ASK";
	private static final String ACTION_SUPPRESS_ASK = "jp.co.velralio.advop.monitorservice.SUPPRESS_ASK";
	protected static final String KEY_FILE_PATH = "filepath";

	protected static final String KEY_FUNC_LIST_FILE = "funcListFile";
	private static final String RESPONCE_APPLI_NAME = "RESPONCE_APPLI_NAME";
	private static final String POWER_MODE = "POWER_MODE";

	/**
	 * Holds the overlay added in initDisplay so deleteDisplay removes the same view; mIsView stops
	 * it being added twice or removed when absent.
	 */
	private WindowManager mWindowManager;
	private View mAlertView;
	// local variavle for control of display
	private boolean mIsView = false;
	private static final String DISPLAY_MASSAGE = "Changing the settings from the network PC. Please wait.";

	private static final int VALUE_ERROR_WRITE = -710;
	private static final int VALUE_ERROR_INVALID_QUERY_PARAM = -711;
	private static final int VALUE_ERROR_SYSTEM_BUSY = -712;
	private static final String ACTION_SET_LOCALE = "com.android.settings.SET_LOCALE";
	private static final String KEY_LOCALE = "LOCALE";
	private static final String DEFAULT_LANG_CODE = "en";
	private static final String KEY_LANG = "lang";
	private static final int LOCALE_SUCCESS = 0;
	private static final int LOCALE_FAIL = -1;
	/**
	 * mTmpLocale is the requested locale and mCurrentLocale the default saved before switching, so
	 * sendResult can switch back.
	 */
	private Locale mTmpLocale;
	private Locale mCurrentLocale;
	/**
	 * Monitor the worker waits on and the setLocale result receiver notifies; mLocaleSettingResult
	 * carries the broadcast result code between the two threads.
	 */
	private String mMutexLocale = "";
	private int mLocaleSettingResult = -1; // locale setting failure.
	/**
	 * Set only after a successful switch, so sendResult restores the locale only then.
	 */
	private boolean mIsLocaleChanged = false;

	/**
	 * Pairs the worker's wait in doInBackground with notifyAll in the getFunctionList receiver,
	 * which writes mFunctionListResult and mFilePath on the main thread before waking it.
	 */
	protected String mMutex = "";
	/**
	 * Set by subclass constructors: the action sent to the launcher and the action of the result
	 * broadcast.
	 */
	protected String mGetAppListAction = "";

	protected String mGetAppListReturnAction = "";
	/**
	 * Keeps LAUNCHER_ERROR_OTHER until the result receiver overwrites it.
	 */
	protected int mFunctionListResult = LAUNCHER_ERROR_OTHER;
	protected String mFilePath = null;
	private AsyncTask<String, Void, Result> mFunctionListTask = null;

    // Suppress/PowerMode reject flag
  	protected boolean mSuppressAns = ACCEPT;
  	/**
  	 * Set to REJECT when a request starts and back to ACCEPT when its result is sent.
  	 */
  	protected boolean mPowerModeAns = ACCEPT;

  	private SuppressAskReceiver mSuppressAskReceiver = null;
  	private PowerModeAskReceiver mPowerModeAskReceiver = null;


	@Override
	public int onStartCommand(Intent intent,int flags, int startId) {
		// A restarted service can receive a null intent; with no request to run it stops at once.
		if (intent == null) { stopSelf(); return START_NOT_STICKY; }
		// Application-wide flag set in initDisplay and cleared in deleteDisplay; while another
		// request holds it, this one is answered at once with SYSTEM_BUSY and nothing is started.
		if ( ( (RemoteControlServiceApplication )getApplication()).getIsAlreadyServiceRunning() ){
			Log.w(TAG, "other service already running");
			Intent send_intent = new Intent( mGetAppListReturnAction);
			send_intent.putExtra(KEY_RESULT, VALUE_RESULT_FAIL);
			send_intent.putExtra(KEY_ERROR_CODE, VALUE_ERROR_SYSTEM_BUSY);
			sendBroadcast(send_intent);
		}else{
		   	// Queries are refused until sendGetFunctionListReturn sets both flags back.
		   	mPowerModeAns = REJECT;
		   	mSuppressAns = REJECT;

		   	// The null checks keep a second start of the same instance from registering a receiver
		   	// twice; onDestroy unregisters them.
		   	if(mSuppressAskReceiver == null){
		    	mSuppressAskReceiver = new SuppressAskReceiver();
		    	IntentFilter filter = new IntentFilter(ACTION_SUPPRESS_ASK);
		    	registerReceiver(mSuppressAskReceiver, filter);
		    }

		   	if(mPowerModeAskReceiver == null){
		    	mPowerModeAskReceiver = new PowerModeAskReceiver();
		    	IntentFilter filter = new IntentFilter(ACTION_POWER_MODE_ASK);
		    	registerReceiver(mPowerModeAskReceiver, filter);
		    }

			Bundle extraParams = intent.getExtras();

			// The language becomes the task parameter; with no extras or no "lang" extra it is
			// "en".
			String[] lang = new String[1];
			if(extraParams == null || extraParams.getString(KEY_LANG) == null){
				lang[0] = DEFAULT_LANG_CODE;
			}else{
				lang[0] = extraParams.getString(KEY_LANG);
			}

			// The task keeps the extras for getFunctionList; they may be null here.
			mFunctionListTask = new FunctionListTask(extraParams);
			mFunctionListTask.execute(lang);
		}
	    return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Hook for subclasses to copy request extras into the launcher intent; the base adds nothing.
	 */
	protected void setFunctionParameter(Intent intent, Bundle extraParams){
	}

	/* servieで共通 */
    protected void sendGetFunctionListReturn(int result, int errorCode, String funcListFilePath) {
        Intent sendIntent = new Intent(mGetAppListReturnAction) ;
        sendIntent.putExtra(KEY_RESULT, result);
        sendIntent.putExtra(KEY_ERROR_CODE, errorCode);
        sendIntent.putExtra(KEY_FUNC_LIST_FILE, funcListFilePath);
        sendBroadcast(sendIntent);

    	// The request is finished, so power-mode and shutdown queries are accepted again.
    	mPowerModeAns = ACCEPT;
    	mSuppressAns = ACCEPT;

    	// deleteDisplay clears the busy flag and stops the service, so it must be the last step.
    	deleteDisplay();
    }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 言語切り替え要求を実行する
	 * @param sendResult
	 */
	private Result sendResult(Result sendResult){
		// Runs on the worker thread and blocks until the settings broadcast answers; restores the
		// locale only when doInBackground switched it.
		if (mIsLocaleChanged) {
			synchronized (mMutexLocale) {
				// Preset to failure, so an interrupted wait with no reply counts as failed.
				mLocaleSettingResult = LOCALE_FAIL;
				// Sent while holding the monitor: the receiver on the main thread cannot notify
				// until wait() releases it, so the reply cannot be missed.
				setLocale(mCurrentLocale);

				try {
					mMutexLocale.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (!(mLocaleSettingResult == LOCALE_SUCCESS)) {
					Log.d(TAG, "[ERROR] change language failure");
				} else {
					// On failure the flag stays true.
					mIsLocaleChanged = false;
					Log.d(TAG, "change language [" + mTmpLocale.toString()
							+ "]->[" + mCurrentLocale.toString()
							+ "]");
				}
			}
		}

		// Returns the given object unchanged.
		return sendResult;
	}

	/**
	 * setting locale.
	 */
	private void setLocale(Locale locale) {
		Log.i( TAG, "setLocale() start" );

		// Ordered broadcast whose final receiver reports the result code; it starts at
		// LOCALE_FAIL, so if no receiver sets LOCALE_SUCCESS the result is failure.
		Intent intent = new Intent(ACTION_SET_LOCALE);
		intent.putExtra(KEY_LOCALE, locale);

		sendOrderedBroadcast( intent, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				synchronized(mMutexLocale){
					mLocaleSettingResult = this.getResultCode();
					Log.d(TAG, "LocaleSettingAnsReceiver onReceive(): result=" + mLocaleSettingResult);
					mMutexLocale.notifyAll();
				}
			}
		}, null, LOCALE_FAIL, null, new Bundle() );
	}

	 /**
	  * Sends the subclass's get-list action as an ordered broadcast; the final receiver copies the
	  * result and file path from the result extras and wakes the worker, which must hold mMutex
	  * while calling this.
	  */
	 protected void getFunctionList(Bundle extraParams) {
			Log.i( TAG, "getFunctionList() start" );
			Intent intent = new Intent( mGetAppListAction );
			setFunctionParameter(intent, extraParams);
			sendOrderedBroadcast( intent, null, new BroadcastReceiver(){
				@Override
					public void onReceive(Context context, Intent intent) {
						synchronized(mMutex){
							// getResultExtras(true) creates an empty bundle if none exists, so a
							// missing result reads as LAUNCHER_ERROR_OTHER with a null path.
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
     * Called on the main thread from onPreExecute; the busy flag is set before the overlay is
     * shown.
     */
    private void initDisplay(){
    	((RemoteControlServiceApplication) getApplication()).setIsAlreadyServiceRunning(true);

		LayoutInflater li = LayoutInflater.from(GetFunctionListService.this);
		 // When there is no display yet
		if (!mIsView) {
			mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

			mAlertView = li.inflate(R.layout.overview, null);
			TextView messageText = (TextView) mAlertView.findViewById(R.id.text_exp1);
			// A full-screen system overlay above apps; FLAG_NOT_FOCUSABLE keeps key input away
			// from it.
			WindowManager.LayoutParams params_dialog = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
					);
			params_dialog.width = WindowManager.LayoutParams.MATCH_PARENT;
			params_dialog.height = WindowManager.LayoutParams.MATCH_PARENT;
			params_dialog.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
			params_dialog.flags =   WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
									| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
									| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
									| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
			messageText.setText(DISPLAY_MASSAGE);
			mWindowManager.addView(mAlertView, params_dialog);

			mIsView = true;
		}
    }

    /**
     * Removes the overlay if shown, clears the busy flag and stops the service;
     * sendGetFunctionListReturn calls it at the end of each request.
     */
    protected void deleteDisplay(){
    	if (mIsView) {
    		mWindowManager.removeView(mAlertView);
    		mIsView = false;
    	}

    	( (RemoteControlServiceApplication )getApplication()).setIsAlreadyServiceRunning(false);
       	stopSelf();
    }

    @Override
    public void onDestroy() {
    	Log.i(TAG, "onDestroy");

    	if(mSuppressAskReceiver != null){
    		unregisterReceiver(mSuppressAskReceiver);
    		mSuppressAskReceiver = null;
    	}
    	if(mPowerModeAskReceiver != null){
    		unregisterReceiver(mPowerModeAskReceiver);
    		mPowerModeAskReceiver = null;
    	}
    }

	/**
	 * Allowed target locales, compared by language and country: "en-GB" is kept, while "en-US"
	 * matches no entry and falls back to "en".
	 */
	private Locale[] getAvailableLocales() {
    	Locale[] locales = new Locale[]{
    			new Locale("ja")	//Japanease
    			, new Locale("en", "GB")	//English(United Kingdom)
    			, new Locale("en")	//English
    			, new Locale("fr")	//French
    			, new Locale("de")	//German
    			, new Locale("it")	//Italian
    			, new Locale("es")	//Spanish
    			, new Locale("nl")	//Dutch
    			, new Locale("nb")	//Norwegian Bokmal
    			, new Locale("da")	//Danish
    			, new Locale("sv")	//Swedish
    			, new Locale("pl")	//Polish
    			, new Locale("pt")	//Portuguese(Portugal)
    			, new Locale("hu")	//Hungray
    			, new Locale("cs")	//Czech
    			, new Locale("fi")	//Finnish
    			, new Locale("zh", "CN")	//Chinese(China)
    			, new Locale("zh", "TW")	//Chinese(Taiwan)
    			, new Locale("th")	//Thai
    			, new Locale("ru")	//Russian
    			, new Locale("iw")	//Hebrew
    			, new Locale("ar")	//Arabic
    			, new Locale("el")	//Greek
    			, new Locale("ko")	//Korean
    			, new Locale("ca")	//Catalan
    			, new Locale("tr")	//Turkish
    			, new Locale("pt", "BR")	//Portuguese(Brazil)
    	};
    	return locales;
    }

    /**
     * if using different thread ,need store data to an instance.
     */
    private class Result {
    	/**
    	 * Carries the mapped outcome from doInBackground to onPostExecute.
    	 */
    	int result = VALUE_RESULT_SUCCESS;
    	int errorCode = 0;
    	String funcListFile = "";

    	public Result(int result, int errorCode, String funcListFile){
    		this.result = result;
    		this.errorCode = errorCode;
    		this.funcListFile = funcListFile;
    	}

    	void setResult(int result){
    		this.result = result;
    	}

    	void setErrorCode(int errorCode){
    		this.errorCode = errorCode;
    	}

    	void setFuncListFile(String funcListFile){
    		this.funcListFile = funcListFile;
    	}

    	int getResult(){
    		return result;
    	}

    	int getErrorCode(){
    		return errorCode;
    	}

    	String getFuncListFile(){
    		return funcListFile;
    	}
    }

    /*
     * AsyncTask for getting the function list
     */
    private class FunctionListTask extends AsyncTask<String, Void, Result> {
    	/**
    	 * Request extras, possibly null, handed to getFunctionList.
    	 */
    	private final Bundle mExtraParams;

    	private FunctionListTask(Bundle extraParams){
    		mExtraParams = extraParams;
    	}

    	 @Override
    	 protected void onPreExecute () {
    		 Log.i( TAG, "onPreExecute()");
    		 // onPreExecute runs on the main thread, where the overlay is added.
    		 initDisplay();
    	 }

		@Override
    	protected Result doInBackground(String... args){
			try {
				Log.i(TAG, "doInBackground()");
				// Save the current setting information
				mCurrentLocale = Locale.getDefault();

				// "zh-TW" splits into two parts and gives Locale("zh","TW"); "fr" gives
				// Locale("fr"); three or more parts fall back to "en".
				String[] tmpLangCode = args[0].split("-");
				if(tmpLangCode.length == 1){
					mTmpLocale = new Locale(tmpLangCode[0]);
				}else if(tmpLangCode.length == 2){
					mTmpLocale = new Locale(tmpLangCode[0], tmpLangCode[1]);
				}else{
					mTmpLocale = new Locale(DEFAULT_LANG_CODE);
				}

				Locale[] locales = getAvailableLocales();
				if(Arrays.asList(locales).contains(mTmpLocale) == false){
					mTmpLocale = new Locale(DEFAULT_LANG_CODE);
				}

				// No switch when already on the requested locale; a failed switch is only logged
				// and the request goes on.
				if(!mTmpLocale.equals(mCurrentLocale)){
					synchronized (mMutexLocale) {
						setLocale(mTmpLocale);
						mMutexLocale.wait();
					}

					if(!(mLocaleSettingResult == LOCALE_SUCCESS)){
						//Even a language switch fails, the error not to be returned
						Log.w( TAG, "[Error] change language");
					}else{
						mIsLocaleChanged = true;
						Log.d( TAG, "change language [" + mCurrentLocale.toString() + "]->[" + mTmpLocale.toString() + "]");
					}
				}

    			// Same hand-off as the locale switch: the receiver blocks on mMutex until wait()
    			// releases it.
    			synchronized(mMutex){
    				getFunctionList(mExtraParams);
    				mMutex.wait();
    		    }
    		    Log.i( TAG, "getFunctionList() done");

	    		// Translate response value to api's value
	    		Result result;
				// Example: launcher -2 gives result 0 with error -710, -4 gives -711, and an
				// unlisted code such as -3 keeps VALUE_ERROR_UNKNOWN (-699).
				if ( mFunctionListResult != LAUNCHER_SUCCESS ){
	    			result = new Result(VALUE_RESULT_FAIL, VALUE_ERROR_UNKNOWN, mFilePath);
	    			switch(mFunctionListResult){
	    				case LAUNCHER_ERROR_GET_LIST:
	    					result.setErrorCode(VALUE_ERROR_OTHER);
	    					break;
	    				case LAUNCHER_ERROR_WRITE:
	    					result.setErrorCode(VALUE_ERROR_WRITE);
	    					break;
	    				case LAUNCHER_ERROR_INVALID_QUERY_PARAM:
	    					result.setErrorCode(VALUE_ERROR_INVALID_QUERY_PARAM);
						default:
							break;
	    			}
	    		}else{
	    			// Success carries error code 0.
	    			result = new Result(VALUE_RESULT_SUCCESS, LAUNCHER_SUCCESS, mFilePath);
	    		}

	    		// The locale is restored on the worker thread before the result reaches
	    		// onPostExecute.
	    		result = sendResult(result);
	    		return result;
			} catch (InterruptedException e){
				e.printStackTrace();
				return sendResult(new Result(VALUE_RESULT_FAIL, VALUE_ERROR_OTHER, mFilePath) );
			}
    	}

    	@Override
    	protected void onPostExecute(Result result) {
    		Log.i(TAG, "onPostExecute()");
    		// Runs on the main thread; the path comes from the shared mFilePath field.
    		sendGetFunctionListReturn(result.getResult(), result.getErrorCode(), mFilePath);
    	}

    	@Override
    	protected void onCancelled() {
    		Log.i(TAG, "onCancelled()");
    		// A cancelled task still sends a failure reply and stops the service.
    		sendGetFunctionListReturn(VALUE_RESULT_FAIL, VALUE_ERROR_OTHER, mFilePath);
    	}
    }

    /**
	 * パワーモードを問い合わせる
	 */
    private class PowerModeAskReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

    		Log.v( TAG, "PowerModeAskReceiver onReceive:" );

    		// Rejects only while a request runs and the POWER_MODE result extra exceeds 3, naming
    		// this package and aborting so later receivers skip it; a missing POWER_MODE reads as
    		// 0 and is accepted.
    		if (( mPowerModeAns == REJECT) && (this.getResultExtras(true).getInt( POWER_MODE ) > 3)){
    			Log.d( TAG, "power mode reject" );
	  			this.getResultExtras(true).putString( RESPONCE_APPLI_NAME, getPackageName());
	  			this.abortBroadcast();
			} else {
    			Log.d( TAG, "power mode accept" );
			}
		}
	}

		 /**
	 * リブートを問い合わせる。
	 */
	private class SuppressAskReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

		    Log.v( TAG, "SuppressAskReceiver onReceive:" );
		    // On rejection it writes false under this package's name in the result extras without
		    // aborting, so later receivers still run.
		    if ( mSuppressAns == REJECT ){
				Log.i( TAG, "shutdown reject" );
				this.getResultExtras(true).putBoolean(getPackageName(), false);
			} else {
				Log.i( TAG, "shutdown accept" );
			}
		}
	}
}
