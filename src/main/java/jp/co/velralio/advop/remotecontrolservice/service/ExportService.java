/*
 * Runs one export at a time. It collects settings items from other modules over broadcasts, writes
 * them into a single CSV file in the app's private files directory, and broadcasts whether that
 * worked. A start with no check action sends an ordered broadcast that gathers the IDs of the
 * modules to export. Each item broadcast then adds one ModuleData to exportResultList and
 * re-checks whether every expected ID has arrived. When all have, the CSV is built on an AsyncTask
 * and the outcome is reported. A 10-minute timeout reports whatever arrived, and a 5-second
 * self-start timer keeps the service started. A shutdown broadcast makes the next entry point
 * report failure and stop.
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

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.velralio.advop.cats.CatsClient;
import jp.co.velralio.advop.remotecontrolservice.data.LocalFile;
import jp.co.velralio.advop.remotecontrolservice.data.ModuleData;
import com.orangesignal.csv.Csv;
import com.orangesignal.csv.CsvConfig;
import com.orangesignal.csv.handlers.StringArrayListHandler;
import jp.co.velralio.advop.remotecontrolservice.app.RemoteControlServiceApplication;

public class ExportService extends Service {
	// **** TAG ****
	private static final String TAG = "RemoteControlService:" + ExportService.class.getSimpleName();

	// **** const ****
	// action
	private static final String ACTION_EXPORT_COMFIRM = "jp.co.velralio.advop.impexpservice.EXPORT_COMFIRM";
	/**
	 * Each broadcast with this action carries one module's items. expReceiver listens for it only
	 * from senders holding RemoteControlServiceApplication.PERMISSION_DEVICE_BROADCAST.
	 */
	private static final String ACTION_EXPORT_ITEM = "jp.co.velralio.advop.impexpservice.EXPORT_ITEM";
	private static final String ACTION_EXPORT_RETURN = "jp.co.velralio.advop.impexpservice.EXPORT_RETURN";
	private static final String ACTION_EXPORT_STATE = "jp.co.velralio.advop.impexpservice.EXPORT_STATE";
	/**
	 * Handled by shutdownReceiver. Once it arrives, every later entry point ends the run with a
	 * failed result instead of doing its work.
	 */
	private static final String ACTION_SUPPRESS_ASK = "jp.co.velralio.advop.monitorservice.SUPPRESS_ASK";
	/**
	 * Action the service sends to itself, so that result checking runs from onStart and not inside
	 * the confirm receiver.
	 */
	private static final String CHECK_MODULE_AND_SEND_RESULT = "local.check_module_and_send_result";

	// extra
	private static final String EXPORT_COMFIRM_MODULEID = "mIdList";

	/**
	 * Extras of ACTION_EXPORT_ITEM. The array extras are parallel, so index j of each describes
	 * the same item; makeCsv and addLocalFile index them together.
	 */
	private static final String EXPORT_ITEM_MODULEID = "mId";
	private static final String EXPORT_ITEM_PREFERENCEID = "preferenceId";
	private static final String EXPORT_ITEM_ISBINARY = "isBinary";
	private static final String EXPORT_ITEM_ITEMNAME = "itemName";
	private static final String EXPORT_ITEM_ITEMVALUE = "itemValue";
	private static final String EXPORT_ITEM_ISFILE = "isFile";

	/**
	 * Progress counts sent by sendExpState: how many modules are expected and how many results
	 * have arrived.
	 */
	private static final String EXPORT_STATE_ALLNUM = "all_exp_num";
	private static final String EXPORT_STATE_NUM = "exp_num";

	private static final String EXPORT_RETURN_RESULT = "result";
	private static final String EXPORT_RETURN_FILE = "file_name";
	private static final String EXPORT_RETURN_PACKAGE = "package_name";
	/**
	 * Values placed in the "result" extra of ACTION_EXPORT_RETURN.
	 */
	private static final int EXPORT_RETURN_RESULT_FAIL = 0;
	private static final int EXPORT_RETURN_RESULT_SUCCESS = 1;

	/**
	 * addLocalFile joins these as /data/data/<package>/files/<csv name> to form the path it
	 * records for file items.
	 */
	public static final String ANDROID_READ_PACKAGE_PATH = "/data/data";
	public static final String ANDROID_READ_FILE_PATH = "files";

	// 他

	private static final String FILENAME_HEADER = "c_"; // ファイル名ヘッダー
	/**
	 * makeCsv builds each name as "c_" + yyyyMMddHHmmss + machine serial + ".csv".
	 */
	private static final String FILENAME_CSV = ".csv"; // ファイル名末尾
	/**
	 * deleteLocalCsv tests this suffix without a dot, so any stored file whose name ends in "csv"
	 * is deleted.
	 */
	private static final String CSV_END_STRING = "csv";

	// TIMEOUT 10分
	private static final int TIMEOUT_TIME = 600000;

	// 5秒
	private static final int WAKE_TIME = 5000;

	//他
	private static final int ITEMNUM = 6;

	// **** private val ****
	// CSV
	private static final String[] ITEM_FILE_VERSION = new String[] { "1.0.0" }; // バージョン
	/**
	 * Single-cell rows in the header block. The values of the file ID, model and encryption rows
	 * are also part of the checksum input in generateCsvHeader.
	 */
	private static final String[] ITEM_FILE_ID = new String[] { "1" }; //ファイルID（仮）

	private static final String[] ITEM_ENCRIPT = new String[] { "0" }; // 暗号化
	private static final String[] ITEM_MODEL = new String[] { "-" }; //本体種別（仮）
	/**
	 * Column-name row written second in the header. These names are not hashed, while the
	 * ITEM_TMP_NAME names are.
	 */
	private static final String[] HEADER_ITEM_TMP_NAME = { "FileID", "Date",
			"Model", "Destination", "NumOfExport",
			"Encript", "Identifier", "Sum" }; // CSVヘッダの項目名
	/**
	 * Names of the data-row columns. Each data row has ITEMNUM (6) cells in this order.
	 */
	private static final String[] ITEM_TMP_NAME = { "ModuleID", "PrefID",
			"Binary", "ValueCode", "Item", "Value" };
	/**
	 * Written as the ValueCode cell of every data row.
	 */
	private static final String[] ITEM_VALUECODE = new String[] { "0" };

	// **** フィールド ****
	/** ハンドラ */
	private final Handler handler = new Handler();
	// 排他制御ロックオブジェクト
	private Object mutexObj = new Object();
	// 制限時間検出用変数(trueは制限時間内)
	private boolean isTimeOutOperation = false;

	//エクスポート状態
	private static final int STATE_DO_WAITTING = 0;
	private static final int STATE_DO_EXPORTTING = 1;
	/**
	 * Set to exporting by comfirmExport and set back to waiting by InitializeMember. While it is
	 * set, further plain start requests, including the wake-up starts, are ignored.
	 */
	private int exportState = STATE_DO_WAITTING;

	//エクスポート対象モジュール
	private ArrayList<Integer> exportModuleList = new ArrayList<Integer>();
	//エクスポート結果
	private ArrayList<ModuleData> exportResultList = new ArrayList<ModuleData>();
	//エクスポートファイル
	private String fileName = "";
	
	//シャットダウン発生フラグ
	private boolean shutdownFlag = false;
	/**
	 * shutdownFlag marks that a shutdown broadcast arrived. shutdownOpe marks that comfirmShutdown
	 * has already reported failure, after which shutdownReceiver stops writing false into the
	 * ordered result.
	 */
	private boolean shutdownOpe = false;
	
	// 5秒毎サービス起動のためのハンドラ
	private Handler wakeHandler = new Handler();

	/***********************
	*   制限時間検出タイムアウト実行対象
	************************/
	private final Runnable condBreakTimeout = new Runnable() {
		// Posted for TIMEOUT_TIME (10 minutes) by the confirm receiver. If the run is still open,
		// it writes whatever results have arrived and reports the outcome.
		@Override
		public void run() {
			Log.v(TAG, "export condBreakTimeout RUN start");
			synchronized (mutexObj) {
				// checkResult clears this flag before building the CSV, and onDestroy also clears
				// it, so the timeout does nothing once the normal path has taken over.
				if (isTimeOutOperation == true) {
					//制限時間内
					Log.v(TAG, "export request timeout");

					//csv作成
					boolean ret = makeCsv();

					//送信
					sendResult(ret);

					stopSelf();
				}
				// Cleared in both branches, so a later run of this Runnable finds the export
				// closed.
				isTimeOutOperation = false;
			}
			Log.v(TAG, "RUN end");
		}
	};

	/*******************************************
	 * OSから終了される可能性があるのでサービス起動
	 * 5秒ごとにサービスが起動し処理を継続する
	 *******************************************/
	private final Runnable serviceWakeUp = new Runnable() {
		// Re-sends a start intent with no action every WAKE_TIME (5 s). onStart routes it to
		// comfirmExport, where exportState makes it a no-op during a run. sendResult and onDestroy
		// stop this timer.
		@Override
		public void run() {
			Log.v(TAG, "export serviceWakeUp RUN start");

			Intent send_intent = new Intent(ExportService.this, ExportService.class);
			// サービス開始
			startService(send_intent);

			// ハンドラ解除
			wakeHandler.removeCallbacks(serviceWakeUp);
			// 次回を設定
			wakeHandler.postDelayed(serviceWakeUp, WAKE_TIME);

		}
	};

	// onCreate
	@Override
	public void onCreate() {
		// The timer and both receivers are set up once per service instance; onDestroy undoes
		// them.
		Log.v(TAG, "onCreate");
		super.onCreate();

		// タイマ開始
		wakeHandler.postDelayed(serviceWakeUp, WAKE_TIME);

		//各種レシーバー登録
		registReceiveAction();
	}

	// onStart
	@Override
	public void onStart(Intent intent, int startId) {

		Log.v(TAG, "onStart");
		super.onStart(intent, startId);
		// A null intent ends the service without starting or checking an export.
		if (intent == null) { stopSelf(); return; }

		//シャットダウンレシーバからのブロードキャストか？
		boolean ret = comfirmShutdown();
		// comfirmShutdown returns true only after it has already sent a failed result and asked
		// the service to stop.
		if (ret) {
			Log.v(TAG, "shutdown!");
		} else {
			// The CHECK action goes to checkResult. Any other action, including null as sent by
			// the wake-up timer, goes to comfirmExport.
			String action = intent.getAction();
			//呼び出し元がチェックサービスかどうかでアクションを変える
			if (action != null && action.equals(CHECK_MODULE_AND_SEND_RESULT)) {
				//エクスポート対象モジュールと受信したエクスポート結果を確認する
				checkResult();
			} else {
				//エクスポート対象のモジュールを確認する
				comfirmExport();
			}
		}

	}

	// onBind
	@Override
	public IBinder onBind(Intent arg0) {
		Log.v(TAG, "onBind");
		// Binding is not supported; clients get no binder.
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.v(TAG, "onUnbind");
		super.onUnbind(intent);
		// Returning true asks the system to call onRebind on later binds.
		return true;
	}

	@Override
	public void onRebind(Intent intent) {
		Log.v(TAG, "onRebind");
		super.onRebind(intent);
	}


	// onDestroy
	@Override
	public void onDestroy() {
		Log.v(TAG, "onDestroy");

		//レシーバ削除
		unregisterReceiver(expReceiver);
		// Both receivers were registered in onCreate, so they are unregistered here exactly once.
		unregisterReceiver(shutdownReceiver);
		
		// ロックを取り、フラグを変更する
		synchronized (mutexObj) {
			// Taken under the same lock as condBreakTimeout, so a timeout that is still queued
			// sees the export as closed.
			isTimeOutOperation = false;
		}

		// ハンドラ解除
		wakeHandler.removeCallbacks(serviceWakeUp);
		
		shutdownFlag = false;
		shutdownOpe = false;

		// super
		super.onDestroy();
	}

	/******************************
	 * シャットダウン確認
	 ******************************/
	private boolean comfirmShutdown(){
		// Because shutdownFlag stays set until onDestroy, every call in that time sends another
		// failed result and another stop request.
		boolean result = false;
		
		if(shutdownFlag){
			Log.v(TAG, "shutdown done!");

			//エクスポート結果としてfalseを送信
			sendResult(false);

			// Tells shutdownReceiver that the failure has been reported.
			shutdownOpe = true;

			//サービスを終了する
			stopSelf();

			result = true;
		}
		
		return result;
	}
	
	/******************************
	 * 各種アクションレシーバー登録
	 ******************************/
	private void registReceiveAction() {

		// エクスポート項目レシーバー
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_EXPORT_ITEM);
		// The null scheduler makes both receivers run on the main thread, the same thread as
		// onStart and the AsyncTask's onPostExecute.
		registerReceiver(expReceiver, filter, RemoteControlServiceApplication.PERMISSION_DEVICE_BROADCAST, null);

		// シャットダウンレシーバー
		IntentFilter shutdownFilter = new IntentFilter();
		shutdownFilter.addAction(ACTION_SUPPRESS_ASK);
		registerReceiver(shutdownReceiver, shutdownFilter, RemoteControlServiceApplication.PERMISSION_DEVICE_BROADCAST, null);
	}

	/******************************
	 * エクスポート確認
	 ******************************/
	private void comfirmExport() {

		//state check
		if(exportState == STATE_DO_EXPORTTING){
			//既にエクスポート実行中
			Log.v(TAG, "comfirmExport() state ignore");
		}else{
			//change state
			exportState = STATE_DO_EXPORTTING;
			//エクスポートする対象モジュールを確認する
			Intent intent = new Intent();
			// Ordered broadcast whose initial extras hold an empty ID list. ComfirmResultReceiver,
			// passed as the final receiver, reads the list back from the result extras after the
			// chain has run.
			intent.setAction(ACTION_EXPORT_COMFIRM);
			Bundle bundle = new Bundle();
			ArrayList<Integer> list = new ArrayList<Integer>();
			bundle.putIntegerArrayList(EXPORT_COMFIRM_MODULEID, list);

			ComfirmResultReceiver receiver = new ComfirmResultReceiver();

			Log.v(TAG, "send ordered ACTION_EXPORT_COMFIRM");

			sendOrderedBroadcast(intent, null, receiver, null,
					0, null, bundle);

		}
	}

	/******************************
	 * エクスポート結果を送信する
	 ******************************/
	private void checkResult() {

		//エクスポート状況を送信
		sendExpState();

		// 返答が全て返ってきた
		if (isReceiveResult()) {

			// ロックを取り、フラグを変更する
			synchronized (mutexObj) {
				// Cleared before the background work starts, so condBreakTimeout cannot also write
				// the file and report.
				isTimeOutOperation = false;
			}

			//バックグランドでタスク実行
			AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... param) {

					Log.v(TAG, "makeCsv() doInBackground");

					//csv作成
					return makeCsv();
				}
				@Override
				protected void onPostExecute(Boolean result) {
					if(result == true){
						//成功
						//エクスポート結果としてtrueを送信
						sendResult(true);
					}else{
						//エクスポート結果としてfalseを送信
						sendResult(false);
					}

					// Runs after sendResult, so fileName is still set when the result is
					// broadcast. Only the state and the two lists are reset here.
					InitializeMember();

					//サービス停止
					stopSelf();
				}
			};
			task.execute();

		}

	}

	/******************************
	 * CSV作成
	 ******************************/
	private boolean makeCsv() {
		boolean flag = true;

		// With no results, no file is written and fileName keeps its earlier value.
		if(exportResultList.size() == 0){
			//result list assert
			Log.v(TAG, "resultList is 0");
			flag = false;
		}else{
			FileOutputStream fo = null;
			//ファイル名生成
			fileName = FILENAME_HEADER + generateFileId() + FILENAME_CSV;

			//ローカルに残っているcsvファイルはすべて削除しておく
			deleteLocalCsv();

			try {
				//open file
				fo = openFileOutput(fileName, Context.MODE_WORLD_READABLE);

				// CsvConfig 区切り文字は","、囲み文字・エスケープ文字は"\""と設定
				CsvConfig cfg = new CsvConfig(',', '"', '"');
				// 改行コードは\r\nとする
				cfg.setLineSeparator("\r\n");
				// 保存用リストを作成
				List<String[]> list = new ArrayList<String[]>();

				// ヘッダ作成(ヘッダ作成失敗したら終了)
				if (generateCsvHeader(list) == false) {
					// The finally block still closes the stream; the file is left without content
					// and addLocalFile is skipped.
					return false;
				}

				//item行をヘッダに追加しておく
				String[] line = new String[1];
				// A one-cell row with a null value between the ten header rows and the data rows.
				line[0] = null;
				list.add(line);

				//データを格納する配列作成
				String[][] data_array = new String[getAllItemNum()][ITEMNUM];
				int roopNum = 0;

				for (int i = 0; i < exportResultList.size(); i++) {
					//取得ModuleData取り出し
					ModuleData tmpData = exportResultList.get(i);

					// Each parallel list is indexed up to getItemNum, so each must hold at least
					// that many entries.
					for (int j = 0; j < tmpData.getItemNum(); j++) {
						//CSVデータを作成
						data_array[roopNum][0] = String.valueOf(tmpData.getMId());
						data_array[roopNum][1] = tmpData.getPreferenceIdList().get(j).toString();
						data_array[roopNum][2] = tmpData.getIsBinaryList().get(j).toString();
						data_array[roopNum][3] = ITEM_VALUECODE[0];
						data_array[roopNum][4] = tmpData.getItemNameList().get(j);
						//NullPointer対策
						if (tmpData.getIsFile() == null || tmpData.getIsFile().size() == 0) {
							data_array[roopNum][5] = tmpData.getItemValueList().get(j);
						}else{
							//ファイルならば値を空文字とする
							if (tmpData.getIsFile().get(j) == 1) {
								data_array[roopNum][5] = "";
							}else{
								data_array[roopNum][5] = tmpData.getItemValueList().get(j);
							}
						}

						// The row array itself is added to the list, not a copy.
						list.add(data_array[roopNum]);
						roopNum++;
					}
				}

				Csv.save(list, fo, cfg, new StringArrayListHandler());

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Any open or write failure sets flag false, which skips addLocalFile and reports
				// failure.
				flag = false;
			} catch (IOException e) {
				e.printStackTrace();
				flag = false;
			} finally {
				//ファイルを閉じる
				if(fo != null){
					try {
						fo.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			//ファイルパスを添付
			if(flag){
				// Runs only after the CSV was written without exceptions.
				boolean ret = addLocalFile(fileName);
				if(ret == false){
					Log.e(TAG, "localFileError!");
					flag = false;
				}
			}
		}

		return flag;
	}

	/******************************
	 * ローカルファイルを1行追加
	 ******************************/
	private boolean addLocalFile(String srcFile) {
		// lineNum walks the items in the same order as makeCsv, so it is the 1-based number of the
		// item's data row.
		int lineNum = 0;

		for (int i = 0; i < exportResultList.size(); i++) {
			//取得ModuleData取り出し
			ModuleData tmpData = exportResultList.get(i);

			for (int j = 0; j < tmpData.getItemNum(); j++) {
				//lineは全項目通してカウント
				lineNum++;

				//ファイルならば
				if (tmpData.getIsFile() != null && tmpData.getIsFile().size() != 0) {
					if (tmpData.getIsFile().get(j) == 1) {
						//ファイル名加工
						//=ファイルパス + アプリのパッケージ名 + ファイルパス + CSVファイル名
						//例：/data/data/com.example.hogepackage/files/c_xxx.csv
						String fileName = ANDROID_READ_PACKAGE_PATH + "/" + getPackageName() + "/" + ANDROID_READ_FILE_PATH + "/" + srcFile;
						//ローカルファイルプロパティに追記
						//lineは11から設定(1 headerから10 headerまでは別途作成あり)
						boolean ret = LocalFile.writeLocalFileData(fileName, tmpData.getItemValueList().get(j), lineNum + 11, getPackageName());

						if (ret == false) {
							Log.v(TAG, "exception error");
							// Stops at the first failure; entries already written stay in place.
							return false;
						}
					}
				}
			}
		}

		return true;
	}

	/******************************
	 * ローカルCSVファイルを消去
	 ******************************/
	private void deleteLocalCsv() {
		// Lists only this app's private files directory.
		String[] fileList = fileList();

		for (String file : fileList) {
			//csvファイル
			if (file.endsWith(CSV_END_STRING)) {
				Log.v(TAG, "delete file:" + file);
				deleteFile(file);
			}
		}

	}
	/******************************
	 * ファイル名生成
	 * 
	 * 形式：yyyyMMddHHmmss + 本体機械番号
	 ******************************/
	private String generateFileId() {
		final Date date = new Date();
		//to FORMAT
		final SimpleDateFormat filenameFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// Formatted in the device's default time zone, giving 14 digits with no separators.
		String nowDate = filenameFormat.format(date);

		//機械番号取得
		String machine_serial = "11111111111";
		CatsClient mCatsClient = new CatsClient();
		try {
			machine_serial = mCatsClient.getMachineSerial();
		    Log.v(TAG, "machine_serial: " + machine_serial);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return nowDate + machine_serial;
	}

	/******************************
	 * CSVヘッダ作成
	 ******************************/
	private boolean generateCsvHeader(List<String[]> list) {
		// Stays "0" if reading the system configuration throws IOException.
		String[] destination = new String[] { "0" };

		// [destination]
		CatsClient client = new CatsClient();
		try {
			destination[0] = String.valueOf(client.getSysconfig().getMachine_destination());
		    Log.v(TAG,"destionation: " + destination[0]);
		} catch (IOException e) {
			e.printStackTrace();
		}

		//[date]
		final Date date = new Date();
		// Local time without a zone offset. The same string is written to the file and hashed.
		final SimpleDateFormat filenameFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String[] nowDate = new String[] { filenameFormat.format(date) };

		//[version]
		list.add(ITEM_FILE_VERSION);

		//[item temp]
		list.add(HEADER_ITEM_TMP_NAME);

		//[file id]
		list.add(ITEM_FILE_ID);

		//[date]
		list.add(nowDate);

		//[model]
		list.add(ITEM_MODEL);

		//[destination]
		list.add(destination);

		//[export num
		String[] exportNum = new String[] { String.valueOf(getAllItemNum()) };
		// Counts items across all modules, not modules.
		list.add(exportNum);

		//[encript]
		list.add(ITEM_ENCRIPT);

		//[item temp]
		list.add(ITEM_TMP_NAME);

		//[sum] SHA256ハッシュ
		//値を全て結合した文字列に対してハッシュ化を実施

		//結合
		String checkSum = ITEM_FILE_ID[0] + filenameFormat.format(date)+ ITEM_MODEL[0] + destination[0] + exportNum[0] + ITEM_ENCRIPT[0];
		for(int i = 0; i < ITEM_TMP_NAME.length; i++){
			checkSum = checkSum + ITEM_TMP_NAME[i];
		}

		Log.v(TAG, "checksum data:" + checkSum);

		String[] sum = { "" };
		try {
			//ハッシュ化
			sum[0] = encodeSHA256(checkSum);
		} catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
			// Makes makeCsv stop before writing any data rows.
			return false;
		}
		// The tenth header row. The separator row and data rows follow it.
		list.add(sum);

		Log.v(TAG, "checksum sum:" + sum[0]);

		return true;
	}

	/******************************
	 * SHA256ハッシュ化
	 ******************************/
	private static String encodeSHA256(final String input)
			throws NoSuchAlgorithmException {
		final MessageDigest md = MessageDigest.getInstance("SHA256");
		String result = "";
		// Hashes the bytes of the platform default charset.
		md.update(input.getBytes(), 0, input.getBytes().length);
		final byte[] nb = md.digest();
		String temp;
		for (int i = 0; i < nb.length; i++) {
			// Each digest byte becomes two lowercase hex digits, negative bytes included, so 32
			// bytes give 64 characters.
			temp = String.format("%02x", nb[i]);
			result += temp;
		}
		return result;
	}

	/******************************
	 * 全アイテム数取得
	 * 
	 * 全てのModuleData交わされたアイテムデータ数のこと
	 ******************************/

	private int getAllItemNum() {
		int allItemNum = 0;

		for (int i = 0; i < exportResultList.size(); i++) {
			//取得ModuleData取り出し
			ModuleData tmpData = exportResultList.get(i);

			//ModuleData交わされたアイテムデータ数
			allItemNum += tmpData.getItemNum();
		}

		// Sum of getItemNum over all results; it sizes data_array and fills the item-count header
		// cell.
		return allItemNum;
	}

	/******************************
	 * エクスポート結果を送信する
	 ******************************/
	private void sendResult(boolean result) {

		Intent intent = new Intent();
		intent.setAction(ACTION_EXPORT_RETURN);
		// Carries whatever fileName holds; only makeCsv sets it.
		intent.putExtra(EXPORT_RETURN_FILE, fileName);
		intent.putExtra(EXPORT_RETURN_PACKAGE, getPackageName());

		if (result == true) {
			Log.v(TAG, "send ACTION_EXPORT_RETURN result:" + EXPORT_RETURN_RESULT_SUCCESS + " filename:" + fileName + " packageName:" + getPackageName());
			intent.putExtra(EXPORT_RETURN_RESULT, EXPORT_RETURN_RESULT_SUCCESS);
		} else {
			intent.putExtra(EXPORT_RETURN_RESULT, EXPORT_RETURN_RESULT_FAIL);
			Log.v(TAG, "send ACTION_EXPORT_RETURN result:" + EXPORT_RETURN_RESULT_FAIL + " filename:" + fileName + " packageName:" + getPackageName());
		}

		// After the broadcast, both timers are cancelled, so neither the timeout nor the wake-up
		// fires for this run.
		sendBroadcast(intent);

		//ハンドラ解除
		handler.removeCallbacks(condBreakTimeout);
		//5秒タイマ停止
		wakeHandler.removeCallbacks(serviceWakeUp);		
	}

	/******************************
	 * エクスポート対象モジュールと受信したエクスポート結果を確認する
	 * 
	 * エクスポート対象モジュールからのエクスポート結果を受け取っていればtrueを返却
	 ******************************/
	private boolean isReceiveResult() {
		// An empty expected list returns false, so checkResult never builds a file for it.
		if (exportModuleList.size() != 0) {
			//エクスポートが必要なモジュールカウント
			for (int i = 0; i < exportModuleList.size(); i++) {
				
				//exportResultからモジュールIDの存在チェックを行う
				boolean compResult = false;
				int mid = exportModuleList.get(i);
				Log.v(TAG, "i:" + i + " mid:" + mid);

				for (int j = 0; j < exportResultList.size(); j++) {
					Log.v(TAG, "j:" + j + " mid:" + exportResultList.get(j).getMId());

					//IDがあるか否か
					if (mid == exportResultList.get(j).getMId()) {
						compResult = true;
					}

				}
				//一つでも該当リソースがなければfalse
				if (compResult == false) {
					Log.v(TAG, "still get export module");
					return false;
				}
			}

			//全てのモジュールIDについてリソースが存在するのでtrue
			return true;
		}

		// assert
		Log.v(TAG, "still get export module 0");
		return false;

	}

	/******************************
	 * エクスポート状況を送信する
	 ******************************/
	private void sendExpState() {

		Intent intent = new Intent();
		intent.setAction(ACTION_EXPORT_STATE);
		// Sent on every checkResult call, before the completeness test.
		intent.putExtra(EXPORT_STATE_ALLNUM, exportModuleList.size());
		intent.putExtra(EXPORT_STATE_NUM, exportResultList.size());

		Log.v(TAG, "send ACTION_EXPORT_STATE allnum:"
				+ exportModuleList.size() + " num:" + exportResultList.size());

		sendBroadcast(intent);

	}

	/**
	 * Returns to waiting and empties both lists, so the next comfirmExport starts fresh. fileName
	 * and the handlers are left unchanged.
	 */
	private void InitializeMember() {
		exportState = STATE_DO_WAITTING;
		exportModuleList.clear();
		exportResultList.clear();
	}

	/******************************
	 * エクスポート対象確認レシーバー
	 ******************************/
	private class ComfirmResultReceiver extends BroadcastReceiver {

		/**
		 * Runs once the ordered confirm broadcast has passed through every receiver.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			Log.v(TAG, "ExpResultReceiver onReceive()");

			//シャットダウンレシーバからのブロードキャストか？
			boolean ret = comfirmShutdown();
			if (ret) {
				Log.v(TAG, "shutdown!");
			} else {
				// getResultExtras(true) returns the bundle that accumulated along the chain.
				Bundle bundle = getResultExtras(true);
				ArrayList<Integer> list = bundle.getIntegerArrayList(EXPORT_COMFIRM_MODULEID);

				//エクスポート対象のモジュールIDをリストに格納
				for (int i = 0; i < list.size(); i++) {
					Log.v(TAG, "export module [" + i + "] :" + String.valueOf(list.get(i)));

					// Appended without removing duplicates; isReceiveResult checks each entry.
					exportModuleList.add(list.get(i));
				}

				//該当モジュール無い場合、即時返す
				if (list.size() == 0) {
					Log.v(TAG, "export module is zero assert");

					//エクスポート結果としてfalseを送信
					sendResult(false);

					InitializeMember();

					//サービス停止
					stopSelf();
				} else {
					//エクスポートチェックサービスを起動
					Intent send_intent = new Intent(ExportService.this, ExportService.class);
					// Routed through onStart to checkResult, which also covers results that
					// arrived before this point.
					send_intent.setAction(CHECK_MODULE_AND_SEND_RESULT);
					startService(send_intent);
				}

				//制限時間開始
				synchronized (mutexObj) {
					// Opens the timeout window that condBreakTimeout and checkResult test under
					// the lock.
					isTimeOutOperation = true;
				}

				Log.v(TAG, "condBreakTimeout start");
				// 制限時間タイムアウトの定義
				handler.postDelayed(condBreakTimeout, TIMEOUT_TIME);
			}

		}
	}

	/******************************
	 * 次の返却結果をどのような結果にするか
	 ******************************/
	private BroadcastReceiver shutdownReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			//シャットダウンブロードキャストを受け取っているかどうか
			Log.v(TAG, "shutdownreceiver action:" + intent.getAction());
			// This receiver only records the shutdown. The next entry point (onStart, including a
			// wake-up start, or a receiver) reports failure and stops.
			if (intent.getAction().equals(ACTION_SUPPRESS_ASK)) {
				if(shutdownFlag == false){
					shutdownFlag = true;
					shutdownOpe = false;
				}

				//シャットダウン処理が未完了なら結果にfalseを設定する
				if(shutdownOpe == false){
					Bundle bundle = getResultExtras(true);
					// In the ordered broadcast's result extras, writes false under this package's
					// name until the failure has been reported.
					bundle.putBoolean(getPackageName(), false);
				}else{
					Log.v(TAG, "shutdown ope done");
				}
				
			}
		};
	};

	/******************************
	 * 受信レシーバ(応答)
	 ******************************/
	private BroadcastReceiver expReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			//シャットダウンレシーバからのブロードキャストか？
			boolean ret = comfirmShutdown();
			if (ret) {
				Log.v(TAG, "shutdown!");
			} else {
				if (intent.getAction().equals(ACTION_EXPORT_ITEM)) {
					Log.v(TAG, "receive action:" + intent.getAction());

					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						// getInt yields 0 when the ID extra is absent; any array extra may be
						// null.
						int mId = bundle.getInt(EXPORT_ITEM_MODULEID);
						int[] preferenceId = bundle.getIntArray(EXPORT_ITEM_PREFERENCEID);
						int[] isBinary = bundle.getIntArray(EXPORT_ITEM_ISBINARY);

						String[] itemName = bundle.getStringArray(EXPORT_ITEM_ITEMNAME);
						String[] itemValue = bundle.getStringArray(EXPORT_ITEM_ITEMVALUE);
						int[] isFile = bundle.getIntArray(EXPORT_ITEM_ISFILE);

						//回答格納
						ModuleData md = new ModuleData();
						md.setInfo(mId, preferenceId, isBinary, itemName, itemValue, isFile);

						Log.v(TAG, "add module export data");

						// Every broadcast adds a new entry, even for a module ID that is already
						// present.
						exportResultList.add(md);

						//エクスポート結果を確認
						checkResult();
					}
				}
			}

		}
	};



}
