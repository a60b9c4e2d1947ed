/*
 * Imports settings from a CSV file that another app leaves in its private files directory. The
 * service copies the file into its own files directory, checks the header layout and a SHA-256
 * checksum over the header fields, and groups the item rows into one record per module. It then
 * handles the modules one at a time through the shared index importComfirmModuleIdNum: it sends an
 * ordered confirm broadcast, then an item broadcast, and waits for a return broadcast or a
 * ten-minute timeout before moving to the next module. When no module remains, or any step fails,
 * sendResult writes a log row, broadcasts the overall result, deletes temporary files and stops
 * the service.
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

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jp.co.velralio.advop.remotecontrolservice.data.ImportModuleData;
import jp.co.velralio.advop.remotecontrolservice.data.LocalFile;
import com.orangesignal.csv.Csv;
import com.orangesignal.csv.CsvConfig;
import com.orangesignal.csv.handlers.StringArrayListHandler;
import jp.co.velralio.advop.remotecontrolservice.app.RemoteControlServiceApplication;

public class ImportService extends Service {

	/**
	 * The path pieces are joined as /data/data/<package>/files/<name> to build both the source
	 * path and the copy path.
	 */
	public static final String ANDROID_READ_FILE_PATH = "files";
	public static final String ANDROID_READ_PACKAGE_PATH = "/data/data";

	private static final String TAG = "RemoteControlService:"
			+ ImportService.class.getSimpleName();

	/**
	 * Delay in milliseconds between serviceWakeUp ticks, which restart this service every 5
	 * seconds.
	 */
	private static final int WAKE_TIME = 5000;
	/**
	 * 600000 ms is 10 minutes, the wait for a module's return broadcast before condBreakTimeout
	 * gives up on that module.
	 */
	private static final int TIMEOUT_TIME = 600000;

	/**
	 * Upper limit on the total number of CSV lines that parseCsv accepts, header lines included.
	 */
	private static final int CSV_ITEM_MAX = 1000;
	/**
	 * Item rows start at index 11. Rows 0 to 9 are checked by checkHeader, and row 10 is not read.
	 */
	private static final int CSV_CONTEXT_START = 11;
	/**
	 * Field count required in each item row. It is also the number of fields of header row 8 that
	 * go into the checksum input.
	 */
	private static final int CSV_ITEM_TMP_NUM = 6;
	private static final String CSV_END_STRING = "csv";

	/**
	 * Header rows 2 to 7 each add their single field to the checksum input, row 8 adds its six
	 * fields, and row 9 holds the expected hex digest.
	 */
	private static final int HEADDER_INFO_START = 2;
	private static final int HEADDER_INFO_END = 8;
	private static final int HEADDER_INFO_SUM = 9;

	/**
	 * Progress broadcast that carries the total module count and the count already handled.
	 */
	private static final String ACTION_IMPORT_STATE = "jp.co.velralio.advop.impexpservice.IMPORT_STATE";
	private static final String IMPORT_STATE_ALLNUM = "all_imp_num";
	private static final String IMPORT_STATE_NUM = "imp_num";

	/**
	 * Overall result broadcast. comfirmResult picks fail (0), success (1) or partial (2) from the
	 * item totals.
	 */
	private static final String ACTION_IMPORT_COMMON_RESULT = "jp.co.velralio.advop.remotecontrolservice.IMPORT_RETURN";
	private static final String IMPORT_COMMON_RESULT = "result";
	private static final String IMPORT_COMMON_ERRORCODE = "error_code";
	private static final int IMPORT_COMMON_RESULT_FAIL = 0;
	private static final int IMPORT_COMMON_RESULT_SUCCESS = 1;
	private static final int IMPORT_COMMON_PART_FAIL = 2;

	/**
	 * Ordered broadcast whose result extras report whether the current module has anything to
	 * import and which preference ids need files.
	 */
	private static final String ACTION_IMPORT_COMFIRM = "jp.co.velralio.advop.impexpservice.IMPORT_COMFIRM";
	private static final int IMPORT_EXIST = 1;
	private static final String IMPORT_COMFIRM_MID = "mId";
	private static final String IMPORT_COMFIRM_ISIMPORT = "isImport";
	private static final String IMPORT_COMFIRM_ISFILE_PREFID = "isFilePrefId";

	/**
	 * Request that carries the current module's items as parallel arrays.
	 */
	private static final String ACTION_IMPORT_ITEM = "jp.co.velralio.advop.impexpservice.IMPORT_ITEM";
	private static final String IMPORT_ITEM_MODULEID = "mId";
	private static final String IMPORT_ITEM_PREFERENCEID = "preferenceId";
	private static final String IMPORT_ITEM_ISBINARY = "isBinary";
	private static final String IMPORT_ITEM_ITEMVALUE = "itemValue";

	/**
	 * Reply that carries one result code per item for a module.
	 */
	private static final String ACTION_IMPORT_RETURN = "jp.co.velralio.advop.impexpservice.IMPORT_RETURN";
	private static final String IMPORT_RETURN_MID = "mId";
	private static final String IMPORT_RETURN_RESULT = "result";
	public static final int IMPORT_RETURN_FAIL = 0;
	public static final int IMPORT_RETURN_SUCCESS = 1;
	/**
	 * Codes stored in errorCode by parseCsv and sent with the overall result.
	 */
	public static final int ERROR_CODE_IMP_CHECKSUM = -35;
	public static final int ERROR_CODE_IMP_FORMAT = -36;

	/**
	 * Prefix for the per-item files written by makeLocalFile. sendResult deletes every file with
	 * this prefix.
	 */
	private static final String IMPORT_ISFILENAME = "localfile_import_";

	private static final String ACTION_SUPPRESS_ASK = "jp.co.velralio.advop.monitorservice.SUPPRESS_ASK";
	/**
	 * A log file is named LOG_HEAD plus a colon-free timestamp plus LOG_END_TEXT.
	 */
	private static final String LOG_HEAD = "import_result";
	private static final String LOG_END_TEXT = ".txt";

	/**
	 * Field counts required by checkHeader: row 1 has eight fields, row 8 has six, and the other
	 * header rows have one.
	 */
	private static final int HEADER_2_ITEMNUM = 8;
	private static final int HEADER_9_ITEMNUM = 6;
	private static final int HEADER_OTHER_ITEMNUM = 1;

	/**
	 * While importState is importing, onStart ignores new starts, including wake ticks.
	 */
	private static final int STATE_DO_WAITTING = 0;
	private static final int STATE_DO_IMPORTTING = 1;

	private Handler handler = new Handler();

	/**
	 * Guards isTimeOutOperationList, which is touched by the return receiver, the timeout runnable
	 * and onDestroy.
	 */
	private Object mutexObj = new Object();

	/**
	 * One flag per module. sendRequestImport sets a flag and the return receiver clears it.
	 * onStart replaces the array with one sized to the parsed module count.
	 */
	private boolean[] isTimeOutOperationList = new boolean[] { false, false,
			false, false, false, false, false, false, false, false };

	private Handler wakeHandler = new Handler();

	private int importState = STATE_DO_WAITTING;

	/**
	 * Modules in CSV order, filled by setImportModuleData and cleared by sendResult.
	 */
	private ArrayList<ImportModuleData> importItemList = new ArrayList<ImportModuleData>();

	/**
	 * Index of the module being handled. It doubles as the count of finished modules reported by
	 * sendImpState.
	 */
	private int importComfirmModuleIdNum = 0;

	/**
	 * Stays 0 unless parseCsv records a format or checksum failure.
	 */
	private int errorCode = 0;

	/**
	 * Set by shutdownReceiver. Each job step checks it through comfirmShutdown.
	 */
	private boolean shutdownFlag = false;

	/**
	 * Set once comfirmShutdown has ended the job after a shutdown request.
	 */
	private boolean shutdownOpe = false;

	@Override
	public void onCreate() {

		Log.v(TAG, "onCreate");

		super.onCreate();

		// While an import runs, each tick's startService reaches onStart and is ignored because of
		// importState. sendResult cancels the ticks.
		wakeHandler.postDelayed(serviceWakeUp, WAKE_TIME);

		// 各種アクションを登録する
		registReceiveAction();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent cancels the wake timer and stops the service without sending a result
		// broadcast.
		if (intent == null) { wakeHandler.removeCallbacks(serviceWakeUp); stopSelf(); return; }

		if (importState == STATE_DO_IMPORTTING) {
			Log.v(TAG, "onstart() import state ignore");
		} else {
			Log.v(TAG, "onStart");

			// シャットダウン確認
			boolean retShutdown = comfirmShutdown();
			// When a shutdown is pending, comfirmShutdown has already sent the result and stopped
			// the service, so nothing else is done here.
			if (retShutdown) {
				Log.v(TAG, "shutdown!");

			} else {
				// The state is marked as importing before the extras are read, so ticks that
				// arrive during parsing are ignored.
				importState = STATE_DO_IMPORTTING;

				Bundle bundle = intent.getExtras();

				// Both extras are required. A wake tick carries no extras, so in the idle state it
				// ends up in sendResult.
				if ((null != bundle)
						&& (null != intent.getExtras().getString("file_name"))
						&& (null != intent.getExtras().getString("package_name"))) {

					Log.v(TAG,
							"onStart file_name:"
									+ intent.getExtras().getString("file_name")
									+ " package_name:"
									+ intent.getExtras().getString(
											"package_name"));

					String fileName = intent.getExtras().getString("file_name");
					String packageName = intent.getExtras().getString(
							"package_name");

					// For example, file_name "conf" with package_name "pkg" reads
					// /data/data/pkg/files/conf and copies it to this app's files directory as
					// conf.csv.
					String filePathName = ANDROID_READ_PACKAGE_PATH
							+ File.separator + packageName + File.separator
							+ ANDROID_READ_FILE_PATH + File.separator
							+ fileName;

					String myFileName = fileName + "." + CSV_END_STRING;
					String myFilePath = ANDROID_READ_PACKAGE_PATH
							+ File.separator + getPackageName()
							+ File.separator + ANDROID_READ_FILE_PATH
							+ File.separator + myFileName;

					File packageDir = new File(ANDROID_READ_PACKAGE_PATH
							+ File.separator + packageName);
					File myFilesDir = new File(ANDROID_READ_PACKAGE_PATH
							+ File.separator + getPackageName()
							+ File.separator + ANDROID_READ_FILE_PATH);
					// Canonical paths are compared: the package directory must lie under
					// /data/data, the source under that package's files directory, and the copy
					// under this app's files directory. A file_name such as "../x" resolves
					// outside and is rejected.
					if (!isInsideDirectory(new File(ANDROID_READ_PACKAGE_PATH),
							packageDir)
							|| !isInsideDirectory(new File(packageDir,
									ANDROID_READ_FILE_PATH), new File(
									filePathName))
							|| !isInsideDirectory(myFilesDir, new File(
									myFilePath))) {
						Log.v(TAG, "invalid file path");
						sendResult();
						return;
					}
					// ローカルファイルをコピー
					if (!copyLocalFile(filePathName, myFilePath)) {
						sendResult();
						return;
					}

					// コピーしたファイルからローカルファイルを生成
					boolean ret = LocalFile.makeLocalFileAllLine(myFilePath,
							getPackageName(), this);

					if (ret == false) {
						Log.v(TAG, "toLocalFile error!");
						sendResult();
					} else {

						// Passing this app's own package name makes parseCsv read the copied file
						// rather than the source.
						ret = parseCsv(myFileName, getPackageName());

						Log.v(TAG, "parse Csv end.");

						if (ret) {
							Log.v(TAG, "onStart csv read end.");
							// Sizes the timeout flags to the module count so every index reached
							// by importComfirmModuleIdNum has a slot.
							isTimeOutOperationList = new boolean[importItemList.size()];

							// Starts the module walk at index 0, or finishes at once if no module
							// was parsed.
							comfirmImportStateAndSendIntent();

						} else {

							sendResult();
						}
					}
				} else {

					Log.v(TAG, "start service assertion");
					sendResult();
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {

		Log.v(TAG, "onBind");
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {

		Log.v(TAG, "onUnbind");
		super.onUnbind(intent);
		// Returning true makes the system call onRebind on later binds.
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

		// Both receivers registered in onCreate are removed here.
		unregisterReceiver(receiver);

		unregisterReceiver(shutdownReceiver);

		importState = STATE_DO_WAITTING;

		synchronized (mutexObj) {
			isTimeOutOperationList = null;
		}

		shutdownFlag = false;

		shutdownOpe = false;

		super.onDestroy();
	}

	/**
	 * Handles the ordered shutdown broadcast by recording the request and, until the job has been
	 * ended, answering in the broadcast's result extras.
	 */
	private BroadcastReceiver shutdownReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			Log.v(TAG, "shutdownreceiver action:" + intent.getAction());

			if (intent.getAction().equals(ACTION_SUPPRESS_ASK)) {

				// Only the first request sets the flag and clears shutdownOpe. Later ones leave
				// both as they are.
				if (!shutdownFlag) {

					shutdownFlag = true;

					shutdownOpe = false;
				}

				if (shutdownOpe) {
					Log.v(TAG, "shutdown ope done");
				} else {
					// getResultExtras(true) creates the bundle if none exists. False is stored
					// under this app's package name until comfirmShutdown has ended the job.
					Bundle extras = getResultExtras(true);
					extras.putBoolean(getPackageName(), false);
				}
			}
		}
	};

	/**
	 * Returns true and ends the job when shutdownFlag is set: it sends the result, marks
	 * shutdownOpe and stops the service. Callers must do nothing further when it returns true.
	 */
	private boolean comfirmShutdown() {

		boolean result = true;

		if (!shutdownFlag) {
			result = false;
		} else {
			Log.v(TAG, "shutdown done!");

			sendResult();
			shutdownOpe = true;

			stopSelf();
		}

		return result;
	}

	private void registReceiveAction() {

		// Both receivers accept broadcasts only from senders that hold the application's device
		// broadcast permission.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_IMPORT_RETURN);
		registerReceiver(receiver, filter, RemoteControlServiceApplication.PERMISSION_DEVICE_BROADCAST, null);

		IntentFilter shutdownFilter = new IntentFilter();
		shutdownFilter.addAction(ACTION_SUPPRESS_ASK);
		registerReceiver(shutdownReceiver, shutdownFilter, RemoteControlServiceApplication.PERMISSION_DEVICE_BROADCAST, null);
	}

	/**
	 * Handles a module's return broadcast, counts its successes and moves on to the next module.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {

			Log.v(TAG, "receive action:" + intent.getAction()
					+ " importComfirmModuleIdNum"
					+ importComfirmModuleIdNum);

			if (intent.getAction().equals(ACTION_IMPORT_RETURN)) {

				// シャットダウン確認
				boolean retShutdown = comfirmShutdown();
				if (retShutdown) {
					Log.v(TAG, "shutdown!");

				} else {

					// 結果受信
					Bundle bundle = intent.getExtras();

					if (null != bundle) {

						// Only a reply for the module at the current index is taken. Other replies
						// are ignored and the timeout keeps running.
						int mId = bundle.getInt(IMPORT_RETURN_MID);
						ImportModuleData data = importItemList
								.get(importComfirmModuleIdNum);

						if (mId == data.getMId()) {

							// Entries are counted only when data.setReturnList accepts the array.
							// For example, {1, 0, 1} gives successNum 2.
							int[] result = bundle.getIntArray(IMPORT_RETURN_RESULT);
							int successNum = 0;
							boolean ret = data.setReturnList(result);

							if (ret) {

								for (int i = 0; i < result.length; i++) {

									if (result[i] == IMPORT_RETURN_SUCCESS) {
										successNum = successNum + 1;
									}
								}
							}

							// 対応するタイムアウト条件解除
							synchronized (mutexObj) {
								isTimeOutOperationList[importComfirmModuleIdNum] = false;
							}
							handler.removeCallbacks(condBreakTimeout);

							data.setImportItemNum(successNum);

							// The index moves before the progress report, so the report counts
							// this module as done.
							importComfirmModuleIdNum++;

							// 状況を報告
							sendImpState();

							comfirmImportStateAndSendIntent();
						} else {
							// 対象モジュール戻り以外は無視
							Log.v(TAG, "not subject module return!");
						}
					}
				}
			}
		}
	};

	/**
	 * モジュール単位のコンファームを行い、インポートするものがあれば、アイテム単位列挙の準備(インポートコンファームの結果を受信)。
	 * このメソッドはIMPORTアクションのレシーバで呼び出された時に直接Broadcastを投げることになる。
	 */
	private class ImportResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v(TAG, "ImportResultReceiver onReceive()");

			// シャットダウン確認
			boolean retShutdown = comfirmShutdown();
			if (retShutdown) {
				Log.v(TAG, "shutdown!");

			} else {

				// This is the bundle seeded by comfirmImportModule with isImport 0, as changed by
				// the ordered broadcast's other receivers. If none changes it, the module is
				// skipped.
				Bundle bundle = getResultExtras(true);
				int isImport = bundle.getInt(IMPORT_COMFIRM_ISIMPORT);

				// ローカルファイルのサーチ
				int[] isFile = bundle.getIntArray(IMPORT_COMFIRM_ISFILE_PREFID);

				Log.v(TAG, "isFile" + Arrays.toString(isFile));

				// アイテムインポート要求送信
				if (IMPORT_EXIST == isImport) {
					Log.v(TAG, "ImportResultReceiver import exist");
					// ローカルファイルの値を実ファイル名に書き換え
					if (isFile != null) transFormIsFile(isFile);
					// インポート要求
					sendRequestImport();
				} else {
					Log.v(TAG, "ImportResultReceiver non import module");

					// インポートしなかったとき
					importItemList.get(importComfirmModuleIdNum)
							.setImportItemNum(0);

					importComfirmModuleIdNum++;

					// 状況を報告
					sendImpState();

					comfirmImportStateAndSendIntent();
				}
			}
		}
	}

	/**
	 * インポートコンファームのメッセージを送信する
	 */
	private void comfirmImportModule() {
		Log.v(TAG, "comfirmImportModule() get num:"
				+ importComfirmModuleIdNum);

		// Sends the confirm broadcast for the module at the current index. ImportResultReceiver
		// receives the outcome.
		int moduleId = importItemList.get(importComfirmModuleIdNum).getMId();

		Intent intent = new Intent();
		intent.setAction(ACTION_IMPORT_COMFIRM);
		intent.putExtra(IMPORT_COMFIRM_MID, moduleId);

		Bundle bundle = new Bundle();
		// The seed value of 0 means "do not import" unless a receiver changes it.
		int isImport = 0;
		bundle.putInt(IMPORT_COMFIRM_ISIMPORT, isImport);

		BroadcastReceiver receiver = new ImportResultReceiver();

		Log.v(TAG, "send ACTION_IMPORT_COMFIRM moduleId:" + moduleId);

		// With an ordered broadcast, ImportResultReceiver runs after all other receivers and sees
		// the extras they built up. The initial code is 0, and receivers need no permission.
		sendOrderedBroadcast(intent, null, receiver, null, 0,
				null, bundle);

	}

	/**
	 * ローカルファイル情報を実ファイル名に書き換え
	 * 
	 * @param isFilePref
	 */
	private void transFormIsFile(int[] isFilePref) {

		Log.v(TAG, "transFormIsFile");
		Log.v(TAG, "test isFilePref size :" + isFilePref.length);
		// For each listed id, every matching item of the current module has its value written to
		// localfile_import_<id>, and the value is replaced with that file's absolute path. For
		// example, id 12 becomes /data/data/<this package>/files/localfile_import_12.
		for (int filePref : isFilePref) {
			Log.v(TAG, "test filePref:" + filePref);
			ImportModuleData data = importItemList.get(importComfirmModuleIdNum);
			for (int j = 0; j < data.getItemNum(); j++) {

				if (filePref == data.getPreferenceIdList().get(j).intValue()) {

					String fileName = IMPORT_ISFILENAME
							+ data.getPreferenceIdList().get(j).toString();
					makeLocalFile(fileName, data.getItemValueList().get(j));

					String filePass = "/data/data/" + getPackageName()
							+ File.separator + "files" + File.separator
							+ fileName;
					Log.v(TAG, "transFormIsFile filePass:" + filePass);
					data.setItemValue(j, filePass);
				}
			}
		}

	}

	/**
	 * ローカルファイル作成 引数：ファイル名
	 * 
	 * @param fileName
	 * @return
	 */
	private boolean makeLocalFile(String fileName, String data) {

		// Writes data as the whole content of the file, replacing any earlier file of that name.
		// Returns true only when both the write and the close succeed.
		BufferedWriter fileWriter = null;
		boolean result = false;

		try {

			Log.v(TAG, "test filename:" + fileName);
			fileWriter = new BufferedWriter(new OutputStreamWriter(
					openFileOutput(fileName, Context.MODE_WORLD_READABLE)));

			// 読み取った文字列を出力
			fileWriter.write(data);

			result = true;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "FileWrite failed! " + fileName);
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
					result = false;
				}
			}

		}

		return result;
	}

	/**
	 * コンファームスイッチ後にインポート可否を判定、送信
	 */
	private void comfirmImportStateAndSendIntent() {
		// Sends the next module's confirm broadcast, or sends the final result when the index has
		// passed the last module.
		if (true == isExistImportModule()) {
			comfirmImportModule();
		} else {
			sendResult();
		}
	}

	/**
	 * インポートリクエストメッセージを送信する
	 */
	private void sendRequestImport() {

		Intent intent = new Intent();
		intent.setAction(ACTION_IMPORT_ITEM);

		ImportModuleData data = importItemList.get(importComfirmModuleIdNum);

		// The three arrays have the same length, and index i describes item i of the module.
		int[] prefId = new int[data.getItemNum()];
		int[] binary = new int[data.getItemNum()];
		String[] value = new String[data.getItemNum()];

		for (int i = 0; i < data.getItemNum(); i++) {
			prefId[i] = data.getPreferenceIdList().get(i).intValue();
			binary[i] = data.getIsBinaryList().get(i).intValue();
			value[i] = data.getItemValueList().get(i);

			Log.v(TAG, "i:" + i + " prefId:" + prefId[i]);
			Log.v(TAG, "i:" + i + " binary:" + binary[i]);
			Log.v(TAG, "i:" + i + " value:" + value[i]);
		}

		intent.putExtra(IMPORT_ITEM_MODULEID, data.getMId());
		intent.putExtra(IMPORT_ITEM_PREFERENCEID, prefId);
		intent.putExtra(IMPORT_ITEM_ISBINARY, binary);
		intent.putExtra(IMPORT_ITEM_ITEMVALUE, value);

		Log.v(TAG,
				"send ACTION_IMPORT_ITEM mId:"
						+ importItemList.get(importComfirmModuleIdNum).getMId());

		// Sent as a plain broadcast. The reply arrives later at receiver as ACTION_IMPORT_RETURN.
		sendBroadcast(intent);

		// 対応するタイムアウト条件上げる
		synchronized (mutexObj) {
			// The flag is set before the timeout is posted. receiver clears both when the matching
			// reply arrives.
			isTimeOutOperationList[importComfirmModuleIdNum] = true;
		}

		handler.postDelayed(condBreakTimeout, TIMEOUT_TIME);
	}

	private boolean isExistImportModule() {

		boolean result = false;

		// True only when the list is non-empty and the index is still inside it.
		if (importItemList.size() <= 0) {
			// モジュールがない
			Log.v(TAG, "isExistImportModule() no import module!");
		} else if (importItemList.size() <= importComfirmModuleIdNum) {
			// 最後まで行ってモジュールがなくなった
			Log.v(TAG, "isExistImportModule() all module comfirm");
		} else {
			// インポートモジュール存在
			result = true;
		}

		return result;
	}

	// レスポンスタイムアウト
	private final Runnable condBreakTimeout = new Runnable() {
		public void run() {

			Log.v(TAG, "import condBreakTimeout RUN start");

			synchronized (mutexObj) {
				// If no reply has cleared the flag, the module is recorded with 0 imported items
				// and the walk moves on.
				if (isTimeOutOperationList[importComfirmModuleIdNum]) {

					Log.v(TAG, "import request timeout");

					importItemList.get(importComfirmModuleIdNum)
							.setImportItemNum(0);

					importComfirmModuleIdNum++;

					comfirmImportStateAndSendIntent();
				}
				isTimeOutOperationList[importComfirmModuleIdNum] = false;
			}

			Log.v(TAG, "RUN end");
		}
	};

	private final Runnable serviceWakeUp = new Runnable() {
		public void run() {

			Log.v(TAG, "import serviceWakeUp RUN start");

			// Starts this same service with an extras-free intent. Its only effect reaches
			// onStart.
			Intent send_intent = new Intent(ImportService.this,
					ImportService.class);
			startService(send_intent);

			// Removing the callback before posting again keeps a single pending tick.
			wakeHandler.removeCallbacks(serviceWakeUp);
			wakeHandler.postDelayed(serviceWakeUp, WAKE_TIME);
		}
	};

	/**
	 * ジョブの処理結果を返す。
	 */
	private int comfirmResult() {

		// Example: modules with 3 and 2 items give 5 in total. Imported counts of 3 and 1 give 4,
		// which is less than 5, so the result is partial (2). Counts summing to 5 give success
		// (1). A sum of 0, including an empty list, gives fail (0), and a sum above 5 also stays
		// 0.
		int returnValue = IMPORT_COMMON_RESULT_FAIL;
		int allImportItemNum = 0;
		int allItemNum = 0;

		for (int i = 0; i < importItemList.size(); i++) {

			ImportModuleData retData = importItemList.get(i);

			allImportItemNum = allImportItemNum + retData.getImportItemNum();
			allItemNum = allItemNum + retData.getItemNum();
		}

		if (allImportItemNum <= 0) {
			// ０アイテム時
			returnValue = IMPORT_COMMON_RESULT_FAIL;

		} else if (allImportItemNum < allItemNum) {
			// インポートアイテム数＜CSVのアイテム数の場合
			returnValue = IMPORT_COMMON_PART_FAIL;

		} else if (allImportItemNum == allItemNum) {
			// インポートアイテム数＝CSVのアイテム数の場合
			returnValue = IMPORT_COMMON_RESULT_SUCCESS;

		} else {
			Log.v(TAG, "comfirmResult assert allImportItemNum:"
					+ allImportItemNum + " allItemNum:" + allItemNum);
		}

		Log.v(TAG, "comfirmResult end allImportItemNum:" + allImportItemNum
				+ " allItemNum:" + allItemNum);

		return returnValue;
	}

	private void sendResult() {

		// ログファイル生成
		createResultFile();

		// 結果コンファーム
		int result = comfirmResult();

		Intent intent = new Intent();
		intent.setAction(ACTION_IMPORT_COMMON_RESULT);
		intent.putExtra(IMPORT_COMMON_RESULT, result);
		intent.putExtra(IMPORT_COMMON_ERRORCODE, errorCode);

		Log.v(TAG, "send ACTION_IMPORT_COMMON_RESULT result:" + result
				+ " errorCode:" + errorCode);

		sendBroadcast(intent);
		// Resets the index and state so the next start can run a new job.
		importComfirmModuleIdNum = 0;
		importState = STATE_DO_WAITTING;

		importItemList.clear();
		handler.removeCallbacks(condBreakTimeout);

		wakeHandler.removeCallbacks(serviceWakeUp);

		// Deletes the per-item files made by makeLocalFile.
		String[] fileList = fileList();

		for (String file : fileList) {
			if (file.startsWith(IMPORT_ISFILENAME)) {
				Log.v(TAG, "delete file:" + file);
				deleteFile(file);
			}
		}

		// Deletes every file whose name ends in "csv", including the copied import file.
		String[] csvFileList = fileList();
		for (String file : csvFileList) {
			if (file.endsWith(CSV_END_STRING)) {
				Log.v(TAG, "delete file:" + file);
				deleteFile(file);
			}
		}

		stopSelf();

	}

	/**
	 * インポート結果ファイルを作成し、保存する
	 */
	private void createResultFile() {

		Log.v(TAG, "createResultFile() start");

		FileInputStream input = null;
		// ファイルが存在すれば
		boolean isExistLog = false;
		String inputfileName = "";

		// Takes the first name ending in .txt in this app's files directory as the earlier log.
		for (String string : fileList()) {

			Log.v(TAG, "string :" + string);

			if (string.endsWith(LOG_END_TEXT)) {
				isExistLog = true;
				inputfileName = string;
				break;
			}

		}

		List<String[]> list = new ArrayList<String[]>();

		if (isExistLog) {

			Log.v(TAG, "file exist");

			try {
				// 存在するものを読みだす
				input = openFileInput(inputfileName);

				// csv形式の設定を行う
				CsvConfig cfg = new CsvConfig(',', '"', '"');

				list = Csv.load(input, cfg, new StringArrayListHandler());

			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {

				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// 100件目以降を消す
			if (list.size() >= 100) {
				for (int i = list.size() - 1; i >= 100; i--) {
					list.remove(i);
				}
			}

			// からの箇所を消す
			for (int i = 0; i < list.size(); i++) {

				String[] string = list.get(i);
				if (string[0].equals("")) {
					list.remove(i--);
				}
			}

			// 既存のログファイルを削除
			String[] fileDeleteList = fileList();
			for (String file : fileDeleteList) {
				if (file.endsWith(LOG_END_TEXT)) {
					Log.v(TAG, "delete file:" + file);
					deleteFile(file);
				}
			}
		}

		// 現在時刻を取得
		Date date = new Date();
		// The same instant is formatted with and without colons. The colon-free form goes into the
		// file name.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String time = sdf.format(date);
		sdf = new SimpleDateFormat("yyyy-MM-dd'T'HHmmss");
		String title_time = sdf.format(date);

		// ファイル名取得
		String outputfileName = LOG_HEAD + title_time + LOG_END_TEXT;

		int allImportItemNum = 0;
		int allItemNum = 0;

		// Same totals as comfirmResult, computed again for the log row.
		for (int i = 0; i < importItemList.size(); i++) {

			ImportModuleData retData = importItemList.get(i);

			allImportItemNum = allImportItemNum + retData.getImportItemNum();
			allItemNum = allItemNum + retData.getItemNum();
		}

		// ログに書き込み
		String[] result = new String[4];
		result[0] = time;
		result[1] = Integer.toString(comfirmResult());
		result[2] = Integer.toString(allImportItemNum);
		result[3] = Integer.toString(allItemNum);

		// Newest row first.
		list.add(0, result);

		FileOutputStream fo = null;
		try {

			fo = openFileOutput(outputfileName, MODE_APPEND);

			// csv形式の設定を行う
			CsvConfig cfg = new CsvConfig(',', '"', '"');

			Csv.save(list, fo, cfg, new StringArrayListHandler());

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {

			if (fo != null) {
				try {
					fo.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}

	/**
	 * CSVファイルを読み込み、インポートデータを解析する。
	 * 
	 * @param fileName
	 * @param packageName
	 */
	private boolean parseCsv(String fileName, String packageName) {

		boolean result = false;
		// Reads /data/data/<packageName>/files/<fileName>.
		String filePassName = ANDROID_READ_PACKAGE_PATH + File.separator
				+ packageName + File.separator + ANDROID_READ_FILE_PATH
				+ File.separator + fileName;
		FileInputStream input = null;
		List<String[]> list = null;

		try {
			// 存在するものを読みだす
			input = new FileInputStream(filePassName);
			// csv形式の設定を行う
			CsvConfig cfg = new CsvConfig(',', '"', '"');

			list = Csv.load(input, cfg, new StringArrayListHandler());

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		} finally {
			if (null != input) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// At least 10 rows (indexes 0 to 9) are needed before checkHeader can index them.
		if ((null == list) || (list.size() <= HEADDER_INFO_SUM)) {
			if (null != list) {
				Log.v(TAG, "list error size :" + list.size());
			}
			return false;
		} else {

			// ここでCSVフォーマットに従っているかチェック
			boolean ret = checkHeader(list);

			if (ret == false) {
				Log.v(TAG, "header check ng!");
				errorCode = ERROR_CODE_IMP_FORMAT;
				return false;
			}

			// The line count must be between 12 and 1000, so at least one row reaches index 11.
			if ((list.size() < (CSV_CONTEXT_START + 1))
					|| (list.size() > CSV_ITEM_MAX)) {
				Log.v(TAG, "line over!");
				errorCode = ERROR_CODE_IMP_FORMAT;
				return false;
			}

		}

		// ヘンダー部分の結合
		String hashData = "";

		// Checksum input is the first field of rows 2 to 7 followed by the six fields of row 8,
		// joined with no separator. For example, fields "a" and "b" give "ab".
		for (int i = HEADDER_INFO_START; i < HEADDER_INFO_END; i++) {

			hashData = hashData + list.get(i)[0];
		}

		for (int i = 0; i < CSV_ITEM_TMP_NUM; i++) {
			hashData = hashData + list.get(HEADDER_INFO_END)[i];
		}

		// CHECKSUM部分
		Log.v(TAG, "HEADDER_INFO:" + hashData);
		// Compared with the single field of row 9.
		boolean sumResult = comfirmCheckSum(hashData,
				list.get(HEADDER_INFO_SUM)[0]);
		if (sumResult == false) {
			Log.v(TAG, "parseCsv sum ng!!");
			errorCode = ERROR_CODE_IMP_CHECKSUM;
			return false;
		}

		// モジュールデータ読み出し
		boolean setRet = setImportModuleData(list);

		if (setRet) {

			result = true;
		} else {

			errorCode = ERROR_CODE_IMP_FORMAT;
		}

		return result;
	}

	private boolean checkHeader(List<String[]> list) {
		boolean result = false;

		// Checks only the field count of each row 0 to 9: 1, 8, six rows of 1, then 6 and 1. Row
		// 10 is not checked. The caller must supply at least 10 rows.
		if (list.get(0).length != HEADER_OTHER_ITEMNUM) {
			Log.v(TAG, "1 line ng");
			result = false;
		} else {
			if (list.get(1).length != HEADER_2_ITEMNUM) {
				Log.v(TAG, "2 line ng");
				result = false;
			} else {
				for (int i = 2; i < 8; i++) {
					if (list.get(i).length != HEADER_OTHER_ITEMNUM) {
						Log.v(TAG, "" + (i + 1) + " line ng");
						result = false;
						return result;
					}
				}

				if (list.get(8).length != HEADER_9_ITEMNUM) {
					Log.v(TAG, "9 line ng");
					result = false;
				} else {
					if (list.get(9).length != HEADER_OTHER_ITEMNUM) {
						Log.v(TAG, "10 line ng");
						result = false;
					} else {
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * リストを解析して、情報取得 まずはサイズカウント
	 * 
	 * @param importList
	 * @return
	 */
	private boolean setImportModuleData(List<String[]> importList) {

		Log.v(TAG, "setImportModuleData() start");
		boolean result = true;

		// One slot for each row from index 11 to the end.
		int arraySize = importList.size() - CSV_CONTEXT_START;

		if (arraySize < 1) {
			Log.v(TAG, "data size error! arraySize" + arraySize);
			result = false;
			return result;
		}

		int[] mId = new int[arraySize];
		int[] preferenceId = new int[arraySize];
		int[] isBinary = new int[arraySize];
		String[] itemName = new String[arraySize];
		String[] itemValue = new String[arraySize];

		for (int i = CSV_CONTEXT_START; i < importList.size(); i++) {

			String[] str = importList.get(i);

			Log.v(TAG, "i:" + i + "str[0]:" + str[0]);

			// Rows with an empty first field, and the last row whatever it holds, get mId -1.
			// Their other slots keep default values.
			if (str[0].equals("") || i == importList.size() - 1) {
				mId[i - CSV_CONTEXT_START] = -1;
				continue;
			} else {

				// Other rows need exactly six fields: fields 0 to 2 parsed as ints, 4 as name and
				// 5 as value. Field 3 is not read.
				if (str.length != CSV_ITEM_TMP_NUM) {
					Log.v(TAG, "item num error ! tmp length is over or short ["
							+ i + "] " + "length:" + str.length);
					result = false;
					return false;
				}

				try {
					mId[i - CSV_CONTEXT_START] = Integer.parseInt(str[0]);
					preferenceId[i - CSV_CONTEXT_START] = Integer
							.parseInt(str[1]);
					isBinary[i - CSV_CONTEXT_START] = Integer.parseInt(str[2]);
					itemName[i - CSV_CONTEXT_START] = str[4];
					itemValue[i - CSV_CONTEXT_START] = str[5];

				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
					Log.v(TAG, "read error!");
					result = false;
					return false;
				}
			}
		}

		// Runs of equal consecutive mIds form one module. A module is emitted when the id changes.
		// Example: [5, 5, 7, -1] emits module 5 with 2 items at i=2 and module 7 with 1 item at
		// i=3. The trailing -1 run is never emitted.
		int preMid = -1;
		int itemNum = 0;
		int startItemNum = 0;

		ArrayList<Integer> moduleList = new ArrayList<Integer>();

		for (int i = 0; i < mId.length; i++) {

			if ((preMid == -1) || (preMid == mId[i])) {
				preMid = mId[i];
				itemNum = itemNum + 1;
			} else {

				moduleList.add(Integer.valueOf(preMid));

				// 配列初期化
				int[] preferenceId_ = new int[itemNum];
				int[] isBinary_ = new int[itemNum];
				String[] itemName_ = new String[itemNum];
				String[] itemValue_ = new String[itemNum];

				ImportModuleData data = new ImportModuleData();

				for (int j = 0; j < itemNum; j++) {

					try {
						preferenceId_[j] = preferenceId[startItemNum + j];
						isBinary_[j] = isBinary[startItemNum + j];
						itemName_[j] = itemName[startItemNum + j];
						itemValue_[j] = itemValue[startItemNum + j];

					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
						Log.v(TAG, "read error");
						result = false;
						return false;
					}
				}

				boolean setInfoRet = data.setInfo(mId[startItemNum],
						preferenceId_, isBinary_, itemName_, itemValue_);

				if (setInfoRet) {
					importItemList.add(data);

					startItemNum = i;
					itemNum = 0;

					for (int j = 0; j < moduleList.size(); j++) {

						// An id that appears again after a different id has been closed is a
						// format error. For example, [5, 7, 5, -1] fails at i=2.
						if (mId[i] == moduleList.get(j).intValue()) {
							// フォーマットエラー
							Log.v(TAG, "format error!");
							result = false;
							return result;
						}
					}

					preMid = mId[i];
					itemNum = itemNum + 1;
				}
			}
		}

		return result;
	}

	/**
	 * ヘッダー情報のSHA-256ハッシュ値とチェックサムを照合する
	 * 
	 * @param hash
	 * @param sum
	 * @return
	 */
	private boolean comfirmCheckSum(String hash, String sum) {

		boolean result = false;
		MessageDigest md = null;
		try {
			// If the "SHA256" algorithm is unavailable, md stays null and the check fails.
			md = MessageDigest.getInstance("SHA256");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
		String digestText = "";

		if (md != null) {
			// The bytes come from the platform default charset.
			md.update(hash.getBytes(), 0, hash.getBytes().length);
			byte[] digest = md.digest();

			for (int i = 0; i < digest.length; i++) {
				// Each byte becomes two lowercase hex digits, giving 64 characters. The comparison
				// is case-sensitive, so an uppercase sum fails.
				digestText += String.format("%02x", digest[i]);
			}

			Log.v(TAG, "comfirmCheckSum sum:" + digestText);
			if (digestText.equals(sum)) {
				result = true;
			}
		}

		return result;
	}

	private static boolean isInsideDirectory(File baseDir, File target) {
		try {
			// The trailing separator stops a sibling such as /data/data2 from matching /data/data.
			// A target equal to the base itself also fails. An IOException counts as outside.
			String basePath = baseDir.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	// コピー処理
	boolean copyLocalFile(String readFilePath, String fileNamePath) {

		// Any IOException from the copy turns into false.
		boolean result = true;

		try {
			LocalFile.copyTransfer(readFilePath, fileNamePath);
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * 現在の状況（インポートしたxxxモジュール、保留のyyyモジュール）をインポートサービス解析管理にインテントで送信する。
	 */
	private void sendImpState() {

		Intent intent = new Intent();
		intent.setAction(ACTION_IMPORT_STATE);
		// importComfirmModuleIdNum here equals the number of modules already handled.
		intent.putExtra(IMPORT_STATE_ALLNUM, importItemList.size()); // 全モジュール数
		intent.putExtra(IMPORT_STATE_NUM, importComfirmModuleIdNum); // インポート済みモジュール数
		Log.v(TAG, "send ACTION_IMPORT_STATE allnum:" + importItemList.size()
				+ " num:" + importComfirmModuleIdNum);

		sendBroadcast(intent);
	}
}
