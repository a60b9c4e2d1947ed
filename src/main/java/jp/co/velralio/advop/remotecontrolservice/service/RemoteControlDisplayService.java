/*
 * Shows a full-screen system overlay that reports the progress and outcome of import, export,
 * remote firmware update and settings-change jobs. Each startService call carries an ACTION plus
 * optional RESULT, ERRORCODE, IS_END and FINISH_PER extras. onStart adds the overlay once, records
 * the job mode and rewrites the message text. StateReceiver turns progress broadcasts into a
 * percentage and feeds it back to onStart through startService, using the mode field to choose
 * between import and export counts. A finished import or update that did not fail broadcasts a
 * reboot request; other finished jobs show an OK button that removes the overlay and stops the
 * service.
 */
package jp.co.velralio.advop.remotecontrolservice.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import jp.co.velralio.advop.remotecontrolservice.R;

/**
 *
 * 画面遷移や、完了メッセージなど状態に応じて表示を行う画面付きサービス
 *
 */
public class RemoteControlDisplayService extends Service {

	/**
	 *
	 * インポート/エクスポートの進捗イベント受信用クラス
	 *
	 * 完了件数から何%完了したかを計算して、本サービスに通知します
	 *
	 */
	private class StateReceiver extends BroadcastReceiver {
		/**
		 * Picks the count extras by the stored mode, not by the incoming action. With NO_MODE or
		 * RFU_MODE both counts stay 0 and the forwarded intent has no ACTION, which onStart
		 * ignores. Example: in EXPORT_MODE, all_exp_num 8 and exp_num 3 give 300 / 8 = 37 percent,
		 * truncated by integer division.
		 */
		@Override
		public void onReceive(final Context context, final Intent intent) {

			int allNum = 0;
			int finishNum = 0;
			Intent serviceIntent = new Intent(context,
					RemoteControlDisplayService.class);
			if( mode == IMPORT_MODE ){
				allNum = intent.getIntExtra("all_imp_num",0);
				finishNum = intent.getIntExtra("imp_num", 0);
				serviceIntent.putExtra("ACTION", IMP_STATE_ACTION);
			}else if(mode == EXPORT_MODE){
				allNum = intent.getIntExtra("all_exp_num",0);
				finishNum = intent.getIntExtra("exp_num", 0);
				serviceIntent.putExtra("ACTION", EXP_STATE_ACTION);
			}
			int finishPer = 0;
			// A total of zero leaves the percentage at 0 instead of dividing by zero.
			if(allNum != 0)
				finishPer = (finishNum * 100) /allNum;
			serviceIntent.putExtra("FINISH_PER", finishPer);
			Log.v(TAG, "all_imp_num:" + allNum + " imp_num:" + finishNum
					+ " per:" + finishPer);
			// Forwarding through startService reaches onStart of the running instance, which
			// redraws the progress line.
			context.startService(serviceIntent);
		}

	}

	static private final String TAG = "RemoteControlService:RemoteControlDisplay";
	static private final String INTENT_REBOOT = "jp.co.velralio.advop.monitorservice.REBOOT_INFO";
	static final String REMORTE_FIRM_UPDATE_ACTION = "jp.co.velralio.advop.serverservice.REMORTE_FIRM_UPDATE";
	static final String IMPORT_ACTION = "jp.co.velralio.advop.serverservice.IMPORT";
	static final String EXPORT_ACTION = "jp.co.velralio.advop.serverservice.EXPORT";
	static final String PRIVATE_IMPORT_ACTION = "jp.co.velralio.advop.serverservice.IMPORT_FROM_IMP_ACTIVITY";
	static final String PRIVATE_EXPORT_ACTION = "jp.co.velralio.advop.serverservice.EXPORT_FROM_ACTIVITY";
	static final String EXP_STATE_ACTION = "jp.co.velralio.advop.impexpservice.EXPORT_STATE";
	static final String IMP_STATE_ACTION = "jp.co.velralio.advop.impexpservice.IMPORT_STATE";
	static final String EXPORT_RESULT_ACTION = "jp.co.velralio.advop.impexpservice.EXPORT_RETURN";
	static final String IMPORT_RESULT_ACTION = "jp.co.velralio.advop.remotecontrolservice.IMPORT_RETURN";
	static final String REMOTE_FIRM_UPDATE_LOCK_ACTION = "jp.co.velralio.advop.serverservice.REMOTE_FIRM_UPDATE_LOCK";
	static final String RFU_FIRM_UPDATE_UNLOCK_ACTION = "jp.co.velralio.advop.serverservice.REMOTE_FIRM_UPDATE_UNLOCK";
	static final String RFU_ACTION = "jp.co.velralio.advop.serverservice.REMORTE_INSTALL";
	static final String RFU_RESULT_ACTION = "jp.co.velralio.advop.rfuservice.REMORTE_INSTALL_RETURN";
	static final String RFU_UPDATE_RESULT_ACTION = "jp.co.velralio.advop.rfuservice.REMORTE_UPDATE_RETURN";

	/**
	 * Values of the RESULT extra; a missing RESULT reads as FAILED.
	 */
	static final int FAILED = 0;
	static final int SUCCEED = 1;
	static final int SOME_FAILED = 2;

	/**
	 * Kind of job last started, read by StateReceiver to choose which count extras to use.
	 */
	static final int IMPORT_MODE = 1;
	static final int EXPORT_MODE = 2;
	static final int NO_MODE = 0;
	static final int RFU_MODE = 3;

	/**
	 * Blank line placed between the parts of each message.
	 */
	private static final String CHANGE_LINE = "\n\n";

	private static int REBOOT_TYPE_REBOOT = 2;

	private WindowManager win_manager;
	private View alartView;
	/**
	 * True while alartView is attached to the window manager; it guards against adding the overlay
	 * twice or removing it when it is absent.
	 */
	private boolean isView = false;
	private int mode = NO_MODE;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so progress is received for the whole
	 * life of the service.
	 */
	StateReceiver stateReceiver = new StateReceiver();
	IntentFilter stateFilter = new IntentFilter();

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		win_manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		stateFilter.addAction(IMP_STATE_ACTION);
		stateFilter.addAction(EXP_STATE_ACTION);
		registerReceiver(stateReceiver, stateFilter);
	}

	@Override
	public void onStart(final Intent intent, final int startId) {
		super.onStart(intent, startId);
		// With no intent there is nothing to show, so the service stops.
		if (intent == null) { stopSelf(); return; }
		final int result = intent.getIntExtra("RESULT", 0);
		final String action = intent.getStringExtra("ACTION");
		final int resultCode = intent.getIntExtra("ERRORCODE", 0);
		// Intents without ACTION change nothing, and that includes StateReceiver forwards sent
		// while neither import nor export mode is set.
		if (action != null) {
			Log.i(TAG, "onStart:RESULT:" + result + " action:" + action
					+ " resultCode:" + resultCode);
			LayoutInflater layoutInflater = LayoutInflater.from(this);

			// The overlay is inflated and added only once; later intents reuse the same view and
			// only change its texts and buttons.
			if (!isView) {
				alartView = layoutInflater.inflate(R.layout.overview, null);
				WindowManager.LayoutParams params_dialog = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
				params_dialog.width = WindowManager.LayoutParams.MATCH_PARENT;
				params_dialog.height = WindowManager.LayoutParams.MATCH_PARENT;
				params_dialog.gravity = Gravity.TOP
						| Gravity.LEFT | Gravity.RIGHT;
				// The window takes no key focus and is laid out over the full screen, including
				// the area under the system decorations.
				params_dialog.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
				win_manager.addView(alartView, params_dialog);
				isView = true;
			}
			// The mode is set by each job's start, also while the overlay of the last job is
			// still shown. When the action is EXPORT_ACTION, the export check below runs later
			// and overrides the IMPORT_MODE set here.
			if (action.equals(IMPORT_ACTION)
					|| action.equals(PRIVATE_IMPORT_ACTION)
					|| action.equals(EXPORT_ACTION)) {
				mode = IMPORT_MODE;
			}
			if (action.equals(EXPORT_ACTION)
					|| action.equals(PRIVATE_EXPORT_ACTION)) {
				mode = EXPORT_MODE;
			}
			if (action.equals(RFU_ACTION)
					|| action.equals(REMORTE_FIRM_UPDATE_ACTION)) {
				mode = RFU_MODE;
			}

			// isReboot is set only by a finished import or firmware update that did not report
			// FAILED, so a SOME_FAILED import still reboots.
			boolean isReboot = false;
			boolean isEnd = intent.getBooleanExtra("IS_END", false);
			TextView tv1 = (TextView) alartView.findViewById(R.id.text_exp1);
			TextView tv_button = (TextView) alartView
					.findViewById(R.id.button_text);
			ImageButton rebootBtn = (ImageButton) alartView
					.findViewById(R.id.bt_fail_ok);
			TextView resultText = (TextView) alartView.findViewById(R.id.text_login_failcode);
			StringBuffer displayText = new StringBuffer();
			// 実行中のメッセージ表示
			if (action.equals(IMPORT_ACTION)
					|| action.equals(PRIVATE_IMPORT_ACTION)) {
				displayText.append(getString(R.string.impexp_msg_imp_title));
				displayText.append(CHANGE_LINE);
				displayText.append(getString(R.string.impexp_msg_imp_exe));
				displayText.append(CHANGE_LINE);
				displayText.append("     0%");
			} else if (action.equals(EXPORT_ACTION)
					|| action.equals(PRIVATE_EXPORT_ACTION)) {
				displayText.append(getString(R.string.impexp_msg_exp_title));
				displayText.append(CHANGE_LINE);
				displayText.append(getString(R.string.impexp_msg_exp_exe));
				displayText.append(CHANGE_LINE);
				displayText.append("     0%");
			} else if (action.equals(REMOTE_FIRM_UPDATE_LOCK_ACTION)) {
				// 設定変更中のメッセージ表示
				displayText.append(getString(R.string.impexp_msg_change_exe));
			} else if (action.equals(IMPORT_RESULT_ACTION)) {
				// インポート終了時の表示
				displayText.append(getString(R.string.impexp_msg_imp_end));
				isReboot = true;
				if (result == FAILED) {
					displayText.append(CHANGE_LINE);
					displayText.append(getString(R.string.impexp_msg_failed));
					isReboot = false;
				} else if (result == SOME_FAILED) {
					displayText.append(CHANGE_LINE);
					displayText.append(getString(R.string.impexp_msg_part_filed));
				}
				Log.v(TAG, "result 0 errorcode:" + resultCode);
				// Either of these two error codes adds the file-error line under the import
				// result.
				if (resultCode == -35 || resultCode == -36) {
					displayText.append(CHANGE_LINE);
					displayText.append(getString(R.string.impexp_msg_imp_file_err));
				}
			} else if (action.equals(EXPORT_RESULT_ACTION)) {
				// エクスポート終了時の表示
				displayText.append(getString(R.string.impexp_msg_exp_end));
				if (result == FAILED) {
					displayText.append(CHANGE_LINE);
					displayText.append(getString(R.string.impexp_msg_failed));
				}
			} else if (action.equals(RFU_RESULT_ACTION)
					|| action.equals(RFU_UPDATE_RESULT_ACTION)) {
				// RFU終了時の表示
				displayText.append(getString(R.string.impexp_msg_change_end));
				isReboot = true;
				if (result == FAILED) {
					displayText.append(CHANGE_LINE);
					displayText.append(getString(R.string.impexp_msg_failed));
					isReboot = false;
				}
			} else if (action
					.equals("jp.co.velralio.advop.serverservice.REMOTE_FIRM_UPDATE_LOCK_RETURN")
					|| action
							.equals(RFU_FIRM_UPDATE_UNLOCK_ACTION)) {
				// 設定変更終了時の表示
				displayText.append(getString(R.string.impexp_msg_change_end));

				if (result == FAILED) {
					displayText.append(CHANGE_LINE);
					displayText.append(getString(R.string.impexp_msg_failed));
				}
			}

			// A nonzero code is shown as text. A zero code hides the OK button, its label and the
			// error text, and a later IS_END can make the button visible again.
			if (resultCode != 0) {
				resultText.setText("Error: "+resultCode);
				resultText.setVisibility(View.VISIBLE);
			}else{
				rebootBtn.setVisibility(View.INVISIBLE);
	            tv_button.setVisibility(View.INVISIBLE);
	            resultText.setVisibility(View.INVISIBLE);
			}

			Log.d(TAG, "display text is" + displayText);
			// 表示テキストの設定
			tv1.setText(displayText);

			Log.d(TAG, "isReboot:" + isReboot + " isEnd:" + isEnd);
			// A reboot request takes priority, so IS_END is ignored and no OK button appears when
			// the job asks to reboot.
			if (isReboot) {
				// 再起動要求を送信します
        		Log.v(TAG,"reboot");
        		Intent rebootIntent = new Intent(INTENT_REBOOT);
        		rebootIntent.putExtra("APP_NAME", getPackageName());
        		rebootIntent.putExtra("REBOOT_TYPE", REBOOT_TYPE_REBOOT);
        		sendBroadcast(rebootIntent);
			} else if (isEnd) {
				// 処理終了時はOKボタンを表示します
				rebootBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						Log.d(TAG, "click OK");
						win_manager.removeView(alartView);
						// isView is cleared before stopSelf so that onDestroy does not try to
						// remove the view that was just removed.
						isView = false;
						stopSelf();
					}
				});

				tv_button.setText("OK");
				rebootBtn.setVisibility(View.VISIBLE);
				tv_button.setVisibility(View.VISIBLE);
			}
			// Progress intents match none of the message branches above, so the empty text set
			// earlier is replaced here by the title, the status line and the percentage, for
			// example "     37%".
			if (action.equals(EXP_STATE_ACTION)) {
				int finishPer = intent.getIntExtra("FINISH_PER", 0);
				// 表示テキストの設定

				StringBuffer text = new StringBuffer();
				text.append(getString(R.string.impexp_msg_exp_title));
				text.append(CHANGE_LINE);
				text.append(getString(R.string.impexp_msg_exp_exe));
				text.append(CHANGE_LINE);
				text.append("     " + finishPer + "%");
				Log.v(TAG, "receive imp_state_action per:" + finishPer
						+ " text:" + tv1.getText());
				tv1.setText(text);
			} else if (action.equals(IMP_STATE_ACTION)) {
				int finishPer = intent.getIntExtra("FINISH_PER", 0);
				// 表示テキストの設定

				StringBuffer text = new StringBuffer();
				text.append(getString(R.string.impexp_msg_imp_title));
				text.append(CHANGE_LINE);
				text.append(getString(R.string.impexp_msg_imp_exe));
				text.append(CHANGE_LINE);
				text.append("     " + finishPer + "%");

				Log.v(TAG,
						"receive imp_state_action per:" + finishPer + " text:"
								+ tv1.getText());
				tv1.setText(text);
			}
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		Log.d(TAG, " onDestroy");
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(stateReceiver);
		// Removes the overlay only while it is still attached, for example when the service is
		// stopped without the OK button being pressed.
		if (isView)
			win_manager.removeView(alartView);
		isView = false;
	}

	/**
	 * Reboots the device through PowerManager on a new thread, passing the string as the reboot
	 * reason, so the calling thread is not blocked.
	 */
	private void gotoShutdown() {
        Log.i(TAG, "gotoShutdown start reboot");
        new Thread(new Runnable() {

            @Override
            public void run() {
                PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
                Log.d(TAG, "start");
                pm.reboot("reboot_fbfree");
                Log.d(TAG, "end");
            }
        }).start();

    }
}
