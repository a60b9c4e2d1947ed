/*
 * Clears a stored import post-process flag when a controller reboot-info broadcast reports not
 * ready, or when a shutdown-window broadcast arrives. Both paths write false under the same key in
 * the same preferences file. They use apply, so the write is committed in the background without
 * blocking onReceive. A ready=true notice changes nothing.
 */
package jp.co.velralio.advop.remotecontrolservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class ControllerShutdownAndRebootReceiver extends BroadcastReceiver {
	private static String TAG = "RemoteControlService:" + ControllerShutdownAndRebootReceiver.class.getSimpleName();
	
	/**
	 * Preferences file shared by both branches; it is opened with MODE_WORLD_READABLE, a
	 * platform-deprecated mode, hence the suppression on onReceive.
	 */
	private static String FILE_NAME =  "world_read_shared";

	/**
	 * Boolean flag key; this receiver only ever writes false to it, never true.
	 */
	private static String KEY_IMPORT_POST_PROCESS = "import_post_process";
	
    /* action notifying the controller reboot info, and the extra key telling whether it is ready */
    private static String ACTION_NOTIFY_CONTROLLER_REBOOT_INFO = "jp.co.velralio.advop.monitorservice.NOTIFY_CONTROLLER_REBOOT_INFO";
    private static String KEY_NOTIFY_CONTROLLER_REBOOT_INFO = "ready";

	/** ACTION_DRAWING_SHUTDOWN_WINDOW (subscribe) */
	private static String ACTION_DRAWING_SHUTDOWN_WINDOW = "jp.co.velralio.advop.legacy.DRAWING_SHUTDOWN_WINDOW";

	/** When receiving the broadcast, this handler is called. */
	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.i(TAG, "onReceive action:" + intent.getAction());
		if(ACTION_NOTIFY_CONTROLLER_REBOOT_INFO.equals(intent.getAction())){
        	// A missing extra defaults to false, so a broadcast without "ready" counts as not
        	// ready and clears the flag.
        	boolean readyReboot = intent.getBooleanExtra(KEY_NOTIFY_CONTROLLER_REBOOT_INFO, false);
        	Log.i(TAG, "reboot info:" + readyReboot);

        	if(!readyReboot){
        		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_WORLD_READABLE);
        		SharedPreferences.Editor editor = prefs.edit();
        		editor.putBoolean(KEY_IMPORT_POST_PROCESS, false);
        		editor.apply();
        	}
		} else if(ACTION_DRAWING_SHUTDOWN_WINDOW.equals(intent.getAction())) {
    		// Same write as the not-ready branch, but done for every shutdown-window broadcast
    		// regardless of its extras.
    		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_WORLD_READABLE);
    		SharedPreferences.Editor editor = prefs.edit();
    		editor.putBoolean(KEY_IMPORT_POST_PROCESS, false);
    		editor.apply();
        }
	}
}
