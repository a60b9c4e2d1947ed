/*
 * Coordinates export, import and resource-list jobs between a requester and installed apps,
 * answering a controller message object or an Intent depending on what started the job. Each job
 * runs on its own instance from createInstance, which posts its work to a private single-thread
 * executor and ends by calling terminate; the hosting service stops once no instance remains.
 * Start requests ask apps, and for certain targets SDK apps too, whether they can take part.
 * Execute requests convert files in the request's folder, collect per-app answers and result logs,
 * and write merged files back there. Timers in ImportInfo and ExportInfo bound each wait, and
 * static fields carry counts, mode and version from a start job to the later execute job.
 */
package jp.co.velralio.advop.remotecontrolservice.controllerneed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import jp.co.velralio.advop.cats.resources.PrefsExportMsg;
import jp.co.velralio.advop.cats.resources.PrefsExportRequest;
import jp.co.velralio.advop.cats.resources.PrefsImportMsg;
import jp.co.velralio.advop.cats.resources.PrefsImportRequest;

/**
 * Each instance serves a single request and removes itself with terminate after sending its final
 * answer. Most instance state is read and written inside runnables posted through safeInvoke,
 * which the single-thread executor runs one at a time in posting order.
 */
public class PreferenceManager {
	private static final String TAG = "RemoteControlService:CTL";
	/**
	 * MAJOR_VERSION and MINOR_VERSION form the highest version, 2.0, that isCompliantVersion and
	 * VersionInfo accept from a requester.
	 */
	private static final int MAJOR_VERSION = 2;
	private static final int MINOR_VERSION = 0;
	/**
	 * procGetResourceAns reads this file together with PATH_SYSTEM_RESOURCE_PARTS to fill the
	 * system rows of the resource zip. procGetResourceVerAns reads only this file and takes its
	 * first cell as the system version.
	 */
	private static final String PATH_SYSTEM_RESOURCE = "/system/etc/ricoh_prefs/prefs_resource.csv"; //csv Version
	private static final String PATH_SYSTEM_RESOURCE_PARTS = "/data/data/jp.co.velralio.advop.settings2/files/prefs_resource_parts.csv";
	/**
	 * Live instances. terminate removes entries from this list and stops ControllerImpExpService
	 * once it is empty, so the service stays up while any job is open.
	 */
	private static final List<PreferenceManager> mManagerSet = new ArrayList<PreferenceManager>();
	/**
	 * Module counts confirmed during an import start job, written by onPreImportConfirmAns only
	 * when every module of that side agreed. Because they are static, they outlive that instance,
	 * and onImportItemRes of the later execute instance compares registrations against them. Only
	 * the full-target start path resets them to zero.
	 */
	private static int mImportTotalMdsStd = 0;
	private static int mImportTotalMdsSdk = 0;
	/**
	 * Set afresh by every start and execute internal method. They are cleared when an SDK answer
	 * is null, mismatched or timed out, which stops the wait for the SDK side.
	 */
	private static boolean mHasSdkExport = false;
	private static boolean mHasSdkImport = false;
	/**
	 * Stored by onStartImport(PrefsImportMsg). onExecuteImport(PrefsImportRequest) reads it to
	 * pick the CC target, because the execute request runs on a new instance.
	 */
	private static int mImportMode = 0;

	/**
	 * Version of the last PrefsExportMsg start request. onExecuteExport(PrefsExportRequest)
	 * forwards these values to the apps, so they stay 0 until such a start request has run.
	 */
	private static int major = 0; //import form ui_controller(default value when not available)
	private static int minor = 0; //import form ui_controller(default value when not available)

	/**
	 * Values returned by convertExportTarget. The two negative ones mark resource requests, and
	 * both export paths refuse any value below zero.
	 */
	public static final int EXPORT_TARGET_UP = 1;
	public static final int EXPORT_TARGET_SP = 2;
	public static final int EXPORT_TARGET_CC = 3;
	public static final int EXPORT_TARGET_RESOURCE_VERSION = -3;
	public static final int EXPORT_TARGET_RESOURCE = -4;
	/** WORLD_READ設定値のファイル名 */
	private static String FILE_NAME = "world_read_shared";
	/** import_post_process情報のキー名 */
	private static String KEY_IMPORT_POST_PROCESS = "import_post_process";
	private Context mContext;
	/**
	 * The request that started this job. Its runtime type decides whether answers go through
	 * ControllerProxy (message or request objects) or AppProxy (Intent or null), so every public
	 * entry point stores it first.
	 */
	private Object mCurrentJob;
	/**
	 * Replaced by each start or execute entry point, and set to null once final results are
	 * written. After that, late return runnables log "already done" and stop.
	 */
	private ExportInfo mExportInfo;
	private ImportInfo mImportInfo;
	/**
	 * Per-side receipt flags. The plain flag records the standard apps' answer and the Sdk flag
	 * the SDK apps' answer. A reply waits for both whenever the matching static SDK flag is on.
	 */
	private boolean mIsRecvExpPreConfirm = false;
	private boolean mIsRecvExpPreConfirmSdk = false;
	private boolean mIsRecvExpConfirm = false;
	private boolean mIsRecvExpConfirmSdk = false;
	/**
	 * mCanExport turns false once any module says it cannot take part. mTotalNum sums the item
	 * counts modules declare in the export start step.
	 */
	private boolean mCanExport = true;
	private int mTotalNum = 0;

	private boolean mIsRecvImpPreConfirm = false;
	private boolean mIsRecvImpPreConfirmSdk = false;
	private boolean mIsRecvImpConfirm = false;
	private boolean mIsRecvImpConfirmSdk = false;
	private boolean mCanImport = true;

	/**
	 * Each callback checks this first and drops answers that do not belong to the current step,
	 * for example an export confirm arriving during EXPORT_START.
	 */
	private PreferenceManager.Phase mPhase = PreferenceManager.Phase.NONE;

	/**
	 * Single thread, so runnables posted by safeInvoke never overlap. terminate shuts it down,
	 * after which further posts are logged and dropped.
	 */
	private final ExecutorService mTaskExecutor;
	/**
	 * Return runnables that arrived before all item or confirm answers were in.
	 * executeWaitedImportRunnable or executeWaitedExportRunnable posts them later, and the
	 * matching lock guards each list.
	 */
	private final ArrayList<Runnable> mWaitedImportRunnable = new ArrayList<Runnable>();
	private final Object mLockWaitedImportRunnable = new Object();
	private final ArrayList<Runnable> mWaitedExportRunnable = new ArrayList<Runnable>();
	private final Object mLockWaitedExportRunnable = new Object();

	private ControllerProxy mCtlProxy;
	private AppProxy mAppProxy;


	/**
	 * Set to a START value while apps are asked whether they can take part, and to an EXECUTE
	 * value once work is sent to them. It goes back to NONE when a final execute answer is sent or
	 * an import end is handled.
	 */
	enum Phase {
		NONE, EXPORT_START, EXPORT_EXECUTE, IMPORT_START, IMPORT_EXECUTE
	};

	/**
	 * Private, so every instance goes through createInstance and is registered in mManagerSet
	 * before use.
	 */
	private PreferenceManager(Context context, ControllerProxy ctl, AppProxy app) {
		mCtlProxy = ctl;
		mAppProxy = app;
		mContext = context;
		mTaskExecutor = Executors.newSingleThreadExecutor();
	}

	/**
	 * Shares the class lock with terminate, so adding an instance, removing one and the empty
	 * check that stops the service never interleave.
	 */
	public static synchronized PreferenceManager createInstance(Context context) {
		PreferenceManager pref = new PreferenceManager(context, new ControllerProxy(),
				new AppProxy());
		mManagerSet.add(pref);
		return pref;
	}

	private static synchronized void terminate(PreferenceManager finished) {
		boolean success = mManagerSet.remove(finished);

		// Shutdown lets runnables already queued finish, but makes safeInvoke refuse new work, so
		// answers arriving after the job ended are ignored.
		finished.mTaskExecutor.shutdown();

		// A second terminate for the same instance only logs here. The shutdown and the empty
		// check still run again.
		if (!success) {
			Log.i(TAG, "removeInstance: already removed.");
		}

		if (mManagerSet.size() == 0) {
			Log.i(TAG, "finish service");
			Intent service = new Intent();
			service.setClass(finished.mContext, ControllerImpExpService.class);
			finished.mContext.stopService(service);
		} else {
			Log.i(TAG, "finish remain: " + mManagerSet.size());
		}
	}

	/**
	 * 外部アプリにリソースのバージョン情報を要求する.
	 * 
	 * @param resource
	 *            要求内容
	 */
	public void onGetResourceVersion(final PrefsExportRequest resource) {
		// Stored before the version check so the app answer, which arrives later through
		// onGetResourceAns, can be tied back to this request.
		mCurrentJob = resource;

		VersionInfo vinfo = new VersionInfo(resource.getIfVersionMajor(),
				resource.getIfVersionMinor(), resource.getFileVersionMajor(),
				resource.getFileVersionMinor());
		// A rejected version is answered on the executor with VER_DISAGREEMENT and a count of 0,
		// which also terminates this instance.
		if (!vinfo.isAvailable()) {
			Log.e(TAG, "version not available:" + vinfo);
			safeInvoke(new Runnable() {
				@Override
				public void run() {
					notifyGetResourceAns(ControllerProxy.ExecResult.VER_DISAGREEMENT, 0, resource);
				}
			});
			return;
		}

		// false asks the apps for versions only; onGetResource passes true. Both replies return
		// through onGetResourceAns, which tells them apart by the request's export target bits.
		mAppProxy.sendGetResource(mContext, this, false);
	}

	/**
	 * 外部アプリにリソース情報を要求する.
	 * 
	 * @param resource
	 *            要求内容
	 */
	public void onGetResource(final PrefsExportRequest resource) {
		mCurrentJob = resource;

		VersionInfo vinfo = new VersionInfo(resource.getIfVersionMajor(),
				resource.getIfVersionMinor(), resource.getFileVersionMajor(),
				resource.getFileVersionMinor());
		if (!vinfo.isAvailable()) {
			Log.e(TAG, "version not available:" + vinfo);
			safeInvoke(new Runnable() {
				@Override
				public void run() {
					notifyGetResourceAns(ControllerProxy.ExecResult.VER_DISAGREEMENT, 0, resource);
				}
			});
			return;
		}

		// Passing true here instead of false is the only outgoing difference from
		// onGetResourceVersion.
		mAppProxy.sendGetResource(mContext, this, true);
	}

	/**
	 * 取得したアプリのResourceを共有ストレージに保存する
	 */
	public void onGetResourceAns(final List<Integer> moduleId, final List<String> version,
			final List<String> packageName, final List<Integer> resourceId) {
		// Only a PrefsExportRequest job accepts resource answers. Any other job type is logged and
		// ignored, and the instance stays open.
		if (mCurrentJob instanceof PrefsExportRequest) {
			Log.i(TAG, "onGetResourceAns");
			// The bits 0x40000001 select the version-list answer. A target such as 0xC0000001
			// contains those bits and takes the version branch here, although convertExportTarget
			// maps the same value to EXPORT_TARGET_RESOURCE because it tests 0x80000001 first.
			final PrefsExportRequest request = (PrefsExportRequest) mCurrentJob;

			// Get Resource Versionか否か判断
			if ((request.getExportTarget() & 0x40000001) == 0x40000001) {
				this.procGetResourceVerAns(request, moduleId, version);
			} else {
				this.procGetResourceAns(request, moduleId, version, packageName, resourceId);
			}
		} else {
			Log.e(TAG, "invalid job: " + mCurrentJob);
		}
	}

	/**
	 * 取得したアプリのResourceを共有ストレージに保存する
	 */
	private void procGetResourceAns(final PrefsExportRequest request,
			final List<Integer> moduleId, final List<String> version,
			final List<String> packageName, final List<Integer> resourceId) {
		// Runs on the executor. Every path ends in notifyGetResourceAns, which sends the answer
		// and terminates the instance.
		safeInvoke(new Runnable() {
			@Override
			public void run() {
				// The four lists run parallel, one entry per app. Null or unequal lengths are
				// answered with MODULE_ERROR before any file is read.
				if (moduleId == null || version == null || packageName == null
						|| resourceId == null) {
					Log.e(TAG, "PrefMan: param null");
					notifyGetResourceAns(ControllerProxy.ExecResult.MODULE_ERROR, 0,
							request);
					return;
				}

				int size = version.size();

				if (moduleId.size() != size || size != packageName.size() || size != resourceId.size()) {
					Log.e(TAG, "PrefMan: invalid param");
					notifyGetResourceAns(ControllerProxy.ExecResult.MODULE_ERROR, 0,
							request);
					return;
				}

				Log.i(TAG, "-> " + size + " answers");

				// Collects the system rows and then each app's rows into one table that is zipped
				// at the end. successCount counts the sources read: one for the system files and
				// one per app that succeeded.
				CsvUtil.ResourceFormat format = new CsvUtil.ResourceFormat();
				int successCount = 0;
				ControllerProxy.ExecResult result = ControllerProxy.ExecResult.SUCCESS;

				// 1.まずは本体アプリ情報を充填
				try {

					// CSV から Resource 情報読み込み
					List<String[]> list = CsvUtil.readCsvFile(new File(PATH_SYSTEM_RESOURCE));
					// If either system file cannot be read, the system rows are left out and
					// successCount is not raised, but app rows are still gathered and written.
					List<String[]> partslist = CsvUtil.readCsvFile(new File(
							PATH_SYSTEM_RESOURCE_PARTS));
					format.addResourceDataSystem(list, partslist);

					successCount++;
				} catch (IOException e1) {
					Log.e(TAG, "GetResourceAns: system resource fail", e1);

				}

				// 2.外部アプリ情報を充填
				for (int i = 0; i < size; i++) {
					// Each app's table is read from its own package through a restricted package
					// context, using the raw resource id the app reported. Any failure for one
					// app, such as an unknown package or resource id, is swallowed and that app is
					// not counted. Example: the system files plus two of three apps succeed, so
					// the answer carries 3.
					Context context;
					try {
						context = mContext.createPackageContext(packageName.get(i),
								Context.CONTEXT_RESTRICTED);

						Resources resources = context.getResources();
						InputStream war = resources.openRawResource(resourceId.get(i));

						// CSV から Resource 情報読み込み
						format.addResourceData(CsvUtil.readCsvStream(war));
						successCount++;

					} catch (Exception e) {
					}
				}

				// 書き込み可能か判断
				if (HddAccess.isAvailable()) {
					// The finally block pairs startAccess with finishAccess even when the write
					// fails.
					HddAccess.startAccess();
					try {
						if (request.getFolderPath() == null) {
							throw new IOException("path is null");
						}
						// A missing folder is created and opened for read, write and execute by
						// every user, so other processes can use the files written into it.
						File zipdir = new File(request.getFolderPath());
						if (!zipdir.exists()) {
							zipdir.mkdirs();
							zipdir.setReadable(true, false);
							zipdir.setWritable(true, false);
							zipdir.setExecutable(true, false);
						}
						File zipfile = new File(zipdir, "prefs_resource_ch.lzip");
						// The answer reports SUCCESS with the source count even when some apps
						// were skipped. Only a failed write or a null folder turns it into
						// INVALID_OUTPUT_DIR with 0.
						CsvUtil.createCsvZipFile(zipfile, format.getInternalData());

						notifyGetResourceAns(result, successCount, request);

					} catch (IOException e) {
						Log.e(TAG, "write err", e);
						notifyGetResourceAns(ControllerProxy.ExecResult.INVALID_OUTPUT_DIR, 0,
								request);
					} finally {
						HddAccess.finishAccess();
					}
				} else {
					notifyGetResourceAns(ControllerProxy.ExecResult.INVALID_OUTPUT_DIR, 0,
							request);
				}

			}
		});
	}

	/**
	 * リソース取得結果を通知して終了する.
	 * 
	 * @param result
	 * @param all
	 * @param request
	 */
	private void notifyGetResourceAns(ControllerProxy.ExecResult result, int all, PrefsExportRequest request) {
		// Answers through ControllerProxy only, since both resource entry points take a
		// PrefsExportRequest, and then ends this instance.
		mCtlProxy.sendGetResourceAns(result, all, request);
		terminate(this);
	}

	/**
	 * 取得したアプリのResourceバージョン一覧を共有ストレージに保存する
	 */
	private void procGetResourceVerAns(final PrefsExportRequest request,
			final List<Integer> moduleIdf, final List<String> versionf) {
		// Same structure as procGetResourceAns, but only module ids and versions are used. Null or
		// unequal lists answer INVALID_OUTPUT_DIR rather than MODULE_ERROR.
		safeInvoke(new Runnable() {
			@Override
			public void run() {

				List<Integer> moduleId = moduleIdf;
				List<String> version = versionf;

				if (moduleId == null || version == null) {
					Log.e(TAG, "PrefMan: param null");
					notifyGetResourceVerAns(ControllerProxy.ExecResult.INVALID_OUTPUT_DIR, 0,
							request);
					return;
				}

				int size = moduleId.size();

				if (size != version.size()) {
					Log.e(TAG, "PrefMan: invalid param");
					notifyGetResourceVerAns(ControllerProxy.ExecResult.INVALID_OUTPUT_DIR, 0,
							request);
					return;
				}

				Log.e(TAG, "-> " + size + " answers");

				List<String[]> versionList = new ArrayList<String[]>();

				// 1.まずは本体アプリ情報を充填
				try {

					// CSV から Resource バージョン情報読み込み
					List<String[]> list = CsvUtil.readCsvFile(new File(PATH_SYSTEM_RESOURCE));

					// The system entry pairs the first cell of the first CSV row with a fixed
					// module name plus _CH. Example: a first row starting with 3.1 gives
					// {M_Settings_CH, 3.1}.
					String ver = list.get(0)[0];
					String modId = "M_Settings"; // 現状の既知のModule名
					versionList.add(new String[] { modId + "_CH", ver });

				} catch (IOException e1) {
					Log.e(TAG, "GetResourceAns: system resource fail", e1);

				}

				// 2.外部アプリ情報を充填
				for (int i = 0; i < size; i++) {

					// Each app's numeric module id becomes a name by appending _CH. Example: id 12
					// with version 1.0 yields {12_CH, 1.0}. Apps follow the system entry in answer
					// order.
					versionList.add(new String[] { String.valueOf(moduleId.get(i)) + "_CH",
							version.get(i) });

				}

				// 書き込み可能か判断
				if (HddAccess.isAvailable()) {
					HddAccess.startAccess();
					try {
						if (request.getFolderPath() == null) {
							throw new IOException("path is null");
						}
						File dir = new File(request.getFolderPath());
						if (!dir.exists()) {
							dir.mkdirs();
							dir.setReadable(true, false);
							dir.setWritable(true, false);
							dir.setExecutable(true, false);
						}
						File file = new File(dir, "prefs_ver_list_ch.csv");
						CsvUtil.writeCsvFile(file, versionList);

						// A written version list is reported with a count of 1, the single file,
						// however many rows it holds.
						notifyGetResourceVerAns(ControllerProxy.ExecResult.SUCCESS, 1, request);

					} catch (IOException e) {
						Log.e(TAG, "write err", e);
						notifyGetResourceVerAns(ControllerProxy.ExecResult.INVALID_OUTPUT_DIR, 0,
								request);
					} finally {
						HddAccess.finishAccess();
					}
				} else {
					notifyGetResourceVerAns(ControllerProxy.ExecResult.INVALID_OUTPUT_DIR, 0,
							request);
				}

			}
		});
	}

	/**
	 * リソースバージョン取得結果を通知して終了する.
	 * 
	 * @param result
	 * @param now
	 * @param resource
	 */
	private void notifyGetResourceVerAns(ControllerProxy.ExecResult result, int now,
			PrefsExportRequest resource) {
		mCtlProxy.sendGetResourceAns(result, now, resource);
		terminate(this);
	}

	// Import----------------------------------

	/**
	 * インポートの開始または終了要求を処理する.
	 * 
	 * @param resource
	 *            要求内容
	 */
	public void onStartImport(final PrefsImportMsg resource) {
		// Message kind 0 starts an import. Any other kind ends the previous import through
		// onImportEnd.
		mCurrentJob = resource;
		final boolean isStart = resource.getMsgKind() == 0;
		Log.i(TAG, "onStartImport kind:" + resource.getMsgKind() + " - 0 start?" + isStart);

		// Logged for tracing. The data map must hold message_kind, because getClass is called on
		// its value.
		Object messageKind = resource.getData().get("message_kind");
		Log.i(TAG, "-- " + messageKind + " is " + messageKind.getClass().getSimpleName());
		if (!isStart) {
			onImportEnd();
			return;
		}

		// A version newer than 2.0 is answered with VER_DISAGREEMENT and ends the job. If reading
		// the version throws, the exception is only logged and the import continues.
		try {
			if (!this.isCompliantVersion(resource.getVersion().getMajor(), resource.getVersion()
					.getMinor())) {
				safeInvoke(new Runnable() {
					@Override
					public void run() {
						mCtlProxy.sendStartImportAns(ControllerProxy.ExecResult.VER_DISAGREEMENT
								.getValue(), (PrefsImportMsg) mCurrentJob);
						terminate(PreferenceManager.this);
					}
				});
				return;
			}
		} catch (java.lang.Exception e) {
			Log.i(TAG, "unsupport version");
		}

		// requestKind is a bit set: 1 asks for secret information, 2 for unique information, and 4
		// limits the import to editable items. Example: 5 sets the secret and editable flags,
		// giving TARGET_RESOURCE unless the mode is 2.
		int requestKind = resource.getRequestKind();
		// Kept static so the later execute request, handled by a new instance, can choose the same
		// target.
		mImportMode = resource.getMode();

		boolean isNeedSercretInfo = (requestKind & 1) != 0;
		boolean isNeedUniqueInfo = (requestKind & 2) != 0;
		boolean isOnlyEditableInfo = (requestKind & 4) != 0;
		// Mode 2 wins over the editable bit, so the order of choice is CC, then RESOURCE, then
		// ALL.
		boolean isCheetahControllerSet = mImportMode == 2;
		int importTarget = Utils.TARGET_ALL;
		if (isCheetahControllerSet) {
			importTarget = Utils.TARGET_CC;
		} else if (isOnlyEditableInfo) {
			importTarget = Utils.TARGET_RESOURCE;
		}
		// Unlike the export start path, no target or mode is refused here. Every accepted version
		// goes on to ask the apps.
		onImportStartInternal(this, isNeedSercretInfo, isNeedUniqueInfo, importTarget);
	}

	/**
	 * Intentで指定されたインポート開始要求を処理する.
	 * 
	 * @param param
	 *            要求内容
	 */
	public void onStartImport(final Intent param) {
		mCurrentJob = param;
		// A null Intent, a missing extra, or a target or type outside the accepted values is
		// refused through sendPreImportConfirmRes with result 0.
		if (param == null) {
			sendPreImportConfirmRes(0);
			return;
		}

		if (param.hasExtra(Utils.INTENT_EXTRA_IS_NEED_SERCRET_INFO) == false
				|| param.hasExtra(Utils.INTENT_EXTRA_IS_NEED_UNIQUE_INFO) == false
				|| param.hasExtra(Utils.INTENT_EXTRA_TARGET) == false
				|| param.hasExtra(Utils.INTENT_EXTRA_TYPE) == false) {
			sendPreImportConfirmRes(0);
			return;
		}

		// The flags are taken as given, without the bit decoding of the message form.
		boolean isNeedSercretInfo = param.getBooleanExtra(Utils.INTENT_EXTRA_IS_NEED_SERCRET_INFO, false);
		boolean isNeedUniqueInfo = param.getBooleanExtra(Utils.INTENT_EXTRA_IS_NEED_UNIQUE_INFO, false);
		int importTarget = param.getIntExtra(Utils.INTENT_EXTRA_TARGET, Utils.TARGET_INVALID);
		int type = param.getIntExtra(Utils.INTENT_EXTRA_TYPE, Utils.TYPE_INVALID);

		// ファイル形式判断
		if ((importTarget == Utils.TARGET_ALL
				|| importTarget == Utils.TARGET_RESOURCE
				|| importTarget == Utils.TARGET_EXCEPT_RESOURCE
				|| importTarget == Utils.TARGET_CC)
				&& type == Utils.TYPE_BACKUP_APP) {
			onImportStartInternal(this, isNeedSercretInfo, isNeedUniqueInfo, importTarget);
		} else {
			sendPreImportConfirmRes(0);
		}
	}

	/**
	 * Both callers pass this instance as preferenceManager. Standard apps are always asked; SDK
	 * apps are asked only for TARGET_ALL.
	 */
	private void onImportStartInternal(PreferenceManager preferenceManager,
			boolean isNeedSercretInfo, boolean isNeedUniqueInfo, int importTarget) {
		mPhase = Phase.IMPORT_START;
		mAppProxy.sendPreImportConfirm(mContext, preferenceManager, isNeedSercretInfo,
				isNeedUniqueInfo, importTarget);

		// The full target needs answers from both sides. The counters are reset, the SDK receiver
		// is registered before the SDK request goes out, and a 15 second timer bounds the wait. On
		// expiry, onImportTimeout treats the SDK side as having answered null.
		if (importTarget == Utils.TARGET_ALL) {
			mHasSdkImport = true;
			mCanImport = true;
			mImportTotalMdsStd = 0;
			mImportTotalMdsSdk = 0;
			mAppProxy.registerPreImportConfSdkResReceiver(mContext, this);
			mAppProxy.sendPreImportConfirmSdk(mContext, this, isNeedSercretInfo, isNeedUniqueInfo, importTarget);
			// importの外部アプリから返答を記録するラッチ
			mImportInfo = new ImportInfo(PreferenceManager.this);
			mImportInfo.startTimer(15);
		} else {
			// Without the SDK side, sendPreImportConfirmRes replies as soon as the standard apps
			// answer, and no timer is started.
			mHasSdkImport = false;
		}
	}

	/**
	 * 外部アプリからのインポート事前確認の応答を処理する.
	 */
	public void onPreImportConfirmAns(final List<String> modIdList, final List<Integer> canExportList, final boolean isSdkService) {
		// Accepted only during IMPORT_START; in any other phase the answer is logged and ignored.
		if (mPhase != Phase.IMPORT_START) {
			Log.e(TAG, "invalid job: " + mCurrentJob);
			return;
		}
		safeInvoke(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "onPreImportConfirmAns");
				// Receipt is recorded only when both sides are expected. The SDK answer also stops
				// the 15 second timer and removes its receiver.
				if (mHasSdkImport) {
					if (isSdkService) {
						mIsRecvImpPreConfirmSdk = true;
						mAppProxy.unregisterPreImportConfSdkResReceiver(mContext);
						mImportInfo.stopTimer();
					} else {
						mIsRecvImpPreConfirm = true;
					}
				}
				// A bad SDK answer drops the SDK side and replies with whatever the standard side
				// decided. A bad standard answer refuses the whole import with 0 and ends the job.
				if (modIdList == null || canExportList == null) {
					Log.e(TAG, "-> null err");
					if (isSdkService) {
						mHasSdkImport = false;
						sendPreImportConfirmRes();
					} else {
						sendPreImportConfirmRes(0);
						terminate(PreferenceManager.this);
					}
					return;
				}

				int size = modIdList.size();
				if (size != canExportList.size()) {
					Log.e(TAG, "-> size err");
					if (isSdkService) {
						mHasSdkImport = false;
						sendPreImportConfirmRes();
					} else {
						sendPreImportConfirmRes(0);
						terminate(PreferenceManager.this);
					}
					return;
				}

				Log.i(TAG, "-> " + size + " answers");
				// One module that cannot import makes the whole import impossible. Example:
				// canExportList {1, 0, 1} sets mCanImport false at the second entry and stops the
				// scan.
				for (int i = 0; i < size; i++) {
					Integer canExport = canExportList.get(i);
					if (canExport == 0) {
						Log.i(TAG, "package " + modIdList.get(i) + " cant import!");
						// 1つの外部アプリができなければ全体できない
						mCanImport = false;
						break;
					}
				}

				// Counts are stored only for a side whose modules all agreed. They become the
				// number of item answers the execute step waits for from that side.
				if(mCanImport)
				{
					if(isSdkService)
					{
						mImportTotalMdsSdk = size;
					}else
					{
						mImportTotalMdsStd = size;
					}
				}

				// Called after each side's answer; it replies only once the last expected side is
				// in.
				sendPreImportConfirmRes();
			}
		});
	}

	/**
	 * Turns mCanImport into the reply code: 1 when the import is possible, 0 when it is not.
	 */
	private void sendPreImportConfirmRes() {
		int result = 0;

		if(mCanImport)
		{
			result = 1;
		}
		sendPreImportConfirmRes(result);
	}

	private void sendPreImportConfirmRes(int result) {
		// While a full-target import still lacks one side's answer, nothing is sent, and the
		// instance stays alive for the other side or the timer.
		if (mHasSdkImport && (!mIsRecvImpPreConfirm || !mIsRecvImpPreConfirmSdk)) {
			Log.i(TAG, "PreImpConfRes: Not Completed.");
			return;
		}
		// A controller message is answered through ControllerProxy; anything else, including an
		// Intent, through AppProxy.
		if(mCurrentJob instanceof PrefsImportMsg) {
			mCtlProxy.sendStartImportAns(result, (PrefsImportMsg) mCurrentJob);
		} else {
			mAppProxy.sendStartImportAns(mContext, result);
		}
		terminate(this);
	}

	/**
	 * Message form of the execute request. The folder is stored in ImportInfo before the checks,
	 * so writeFileImport knows where to put the log later.
	 */
	public void onExecuteImport(final PrefsImportRequest resource) {
		mCurrentJob = resource;
		mImportInfo = new ImportInfo(this);
		mImportInfo.setOutDir(resource.getFolderPath());
		safeInvoke(new Runnable() {

			@Override
			public void run() {

				// All checks run on the executor and fail through notifyImportExecAns, which ends
				// the job because the result is not SUCCESS.
				VersionInfo vinfo = new VersionInfo(resource.getIfVersionMajor(),
						resource.getIfVersionMinor(), resource.getFileVersionMajor(),
						resource.getFileVersionMinor());
				if (!vinfo.isAvailable()) {
					Log.e(TAG, "version not available:" + vinfo);
					notifyImportExecAns(ControllerProxy.ExecResult.VER_DISAGREEMENT, 0, 0);
					return;
				}
				String dirPath = resource.getFolderPath();
				if (dirPath == null) {
					Log.e(TAG, "path is null");
					notifyImportExecAns(ControllerProxy.ExecResult.INVALID_OPTION, 0, 0);
					return;
				}

				int requestKind = resource.getRequestKind();
				boolean isNeedSecurity = (requestKind & 1) != 0;
				boolean isNeedUnique = (requestKind & 2) != 0;
				boolean isOnlyEditable = (requestKind & 4) != 0;
				// The target comes from the static mode of the earlier start request plus the
				// editable bit, in the same CC, RESOURCE, ALL order as onStartImport.
				boolean isCheetahControllerSet = mImportMode == 2;
				int importTarget = isCheetahControllerSet ? Utils.TARGET_CC
						: (isOnlyEditable ? Utils.TARGET_RESOURCE
								: Utils.TARGET_ALL);

				onExecuteImportInternal(dirPath, isNeedSecurity, isNeedUnique, importTarget);
			}
		});
	}

	/**
	 * Intentで指定されたインポート実行要求を処理する.
	 *
	 * @param param
	 *            要求内容
	 */
	public void onExecuteImport(final Intent param) {
		// Intent form of the execute request. Unlike the message form, the folder is stored only
		// after validation succeeds.
		mCurrentJob = param;
		mImportInfo = new ImportInfo(this);
		safeInvoke(new Runnable() {

			@Override
			public void run() {

				if (param == null) {
					notifyImportExecAns(ControllerProxy.ExecResult.INVALID_OPTION, 0, 0);
					return;
				}

				// All five extras must be present. The folder must be non-null, the target one of
				// the four known values and the type the backup type; otherwise the answer is
				// INVALID_OPTION.
				if (param.hasExtra(Utils.INTENT_EXTRA_FOLDER_PATH) == false
						|| param.hasExtra(Utils.INTENT_EXTRA_IS_NEED_SERCRET_INFO) == false
						|| param.hasExtra(Utils.INTENT_EXTRA_IS_NEED_UNIQUE_INFO) == false
						|| param.hasExtra(Utils.INTENT_EXTRA_TARGET) == false
						|| param.hasExtra(Utils.INTENT_EXTRA_TYPE) == false) {
					notifyImportExecAns(ControllerProxy.ExecResult.INVALID_OPTION, 0, 0);
					return;
				}

				String dirPath = param.getStringExtra(Utils.INTENT_EXTRA_FOLDER_PATH);

				boolean isNeedSercretInfo = param.getBooleanExtra(Utils.INTENT_EXTRA_IS_NEED_SERCRET_INFO, false);
				boolean isNeedUniqueInfo = param.getBooleanExtra(Utils.INTENT_EXTRA_IS_NEED_UNIQUE_INFO, false);
				int importTarget = param.getIntExtra(Utils.INTENT_EXTRA_TARGET, Utils.TARGET_INVALID);
				int type = param.getIntExtra(Utils.INTENT_EXTRA_TYPE, Utils.TYPE_INVALID);
				// ファイル形式判断

				if (dirPath == null
						|| (importTarget != Utils.TARGET_ALL)
						&& (importTarget != Utils.TARGET_RESOURCE)
						&& (importTarget != Utils.TARGET_EXCEPT_RESOURCE)
						&& (importTarget != Utils.TARGET_CC)
						|| (type != Utils.TYPE_BACKUP_APP)) {
					notifyImportExecAns(ControllerProxy.ExecResult.INVALID_OPTION, 0, 0);
					return;
				}

				mImportInfo.setOutDir(dirPath);

				onExecuteImportInternal(dirPath, isNeedSercretInfo, isNeedUniqueInfo, importTarget);
			}

		});
	}

	/**
	 * Runs on the executor. It converts the requester's export_ch.data in the folder into
	 * import_ch.csv for the apps, deletes the source, sends item requests to the apps and starts a
	 * 180 second timer for their answers.
	 */
	private void onExecuteImportInternal(String dirPath, boolean isNeedSercretInfo,
			boolean isNeedUniqueInfo, int importTarget) {
		mPhase = Phase.IMPORT_EXECUTE;

		File editDataFile = new File(dirPath, "export_ch.data");
		// Despite its name, outDir is the converted CSV file inside dirPath, not a folder.
		File outDir = new File(dirPath, "import_ch.csv");
		if (HddAccess.isAvailable()) {
			HddAccess.startAccess();
			try {
				// The conversion takes the output path first and the input path second. If it
				// fails, the answer is INVALID_FILE and the job ends without contacting any app.
				CsvUtil.convertToCheetah(outDir.getAbsolutePath(), editDataFile.getAbsolutePath());

				// export_ch.dataを消しておく
				editDataFile.delete();

				// Made readable by every user so apps in other packages can open the converted
				// file.
				outDir.setReadable(true, false);
			} catch (IOException e1) {
				Log.e(TAG, "convert failed:" + editDataFile.getAbsolutePath(), e1);
				notifyImportExecAns(ControllerProxy.ExecResult.INVALID_FILE, 0, 0);
				return;
			} finally {
				HddAccess.finishAccess();
			}

			// Receivers are registered before the requests are sent, so answers sent right away
			// are caught. Returns received now are queued by executeImportReturn until the item
			// answers are complete.
			mAppProxy.registerImportItemResReceiver(mContext, this);
			mAppProxy.registerImportReturnReceiver(mContext, this);
			mAppProxy.sendImportItem(mContext, this, outDir.getAbsolutePath(),
					isNeedSercretInfo, isNeedUniqueInfo, importTarget);
			if (importTarget == Utils.TARGET_ALL) {
				mHasSdkImport = true;
				mAppProxy.registerImportItemSdkResReceiver(mContext, this);
				mAppProxy.sendImportItemSdk(mContext, this, outDir.getAbsolutePath(),
						isNeedSercretInfo, isNeedUniqueInfo, importTarget);
			} else {
				mHasSdkImport = false;
			}

			// startTimer with seconds marks the final period, so expiry runs onImportTimeout
			// directly. That method gives up on missing item answers and switches to the per-app
			// limits.
			mImportInfo.startTimer(180);
		} else {
			Log.e(TAG, "hdd unavailable:" + editDataFile.getAbsolutePath());
			notifyImportExecAns(ControllerProxy.ExecResult.INVALID_OUTPUT_DIR, 0, 0);
			return;
		}
	}

	/**
	 * Each app announces its id, item count and time limit before sending a return. Accepted only
	 * during IMPORT_EXECUTE.
	 */
	public void onImportItemRes(final String modId, final int totalNum, final int limitTime, final boolean isSdkService) {
		if (mPhase != Phase.IMPORT_EXECUTE) {
			Log.e(TAG, "invalid job: " + mCurrentJob);
			return;
		}
		safeInvoke(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "onImportItemRes:" + modId + ":" + totalNum + ":" + limitTime + ":" + isSdkService);
				// Only standard apps must give an id. An SDK answer with a null id is still
				// registered, but setResult can never match it, so that module counts as
				// unfinished until the timers end.
				if (modId == null && !isSdkService) {
					Log.e(TAG, "-> null!");
					notifyImportExecAns(ControllerProxy.ExecResult.MODULE_ERROR, 0, 0);
					return;
				}

				// Both checks compare the registered count per side with the counts saved by the
				// start step. Example: 2 standard and 1 SDK module were confirmed. After the
				// second standard answer only mIsRecvImpConfirm is true, and processing waits for
				// the SDK answer.
				mImportInfo.add(modId, totalNum, limitTime, isSdkService);

				// 準備OKの外部アプリ数が規定数にたっしたかチェック
				if (mImportInfo.isAllStdRegistered(mImportTotalMdsStd)) {
					mIsRecvImpConfirm = true;
				}
				// 準備OKの外部アプリ数が規定数にたっしたかチェック
				if (mImportInfo.isAllSdkRegistered(mImportTotalMdsSdk)) {
					mIsRecvImpConfirmSdk = true;
				}

				if (!mIsRecvImpConfirm || !mIsRecvImpConfirmSdk) {
					return;
				}

				// progress[0] is the sum of the item counts the apps announced. Zero means nothing
				// is pending, so SUCCESS 0 of 0 ends the job.
				int[] progress = mImportInfo.getProgress();
				if (progress[0] == 0) {
					notifyImportExecAns(ControllerProxy.ExecResult.SUCCESS, 0, 0);
				} else {
					// Once every app is registered, the item receivers are removed and the 180
					// second timer is replaced by one based on the longest announced limits.
					// Returns that came in early are then released.
					mAppProxy.unregisterImportItemResReceiver(mContext);
					if (mHasSdkImport)
					{
						mAppProxy.unregisterImportItemSdkResReceiver(mContext);
					}
					mImportInfo.stopTimer();
					mImportInfo.startTimer();
					executeWaitedImportRunnable();
				}
			}
		});
	}

	public void onImportReturn(final String modId, final String resultFilePath, final int successCount) {
		if (mPhase != Phase.IMPORT_EXECUTE) {
			Log.e(TAG, "invalid job: " + mCurrentJob);
			return;
		}
		// Returns are queued while item answers are missing, because progress and the timer limits
		// depend on every app being registered first.
		executeImportReturn(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "onImportReturn by:" + modId + " path:" + resultFilePath);
				if (modId == null || resultFilePath == null) {
					Log.e(TAG, "null intent.");
					return;
				}

				if (mImportInfo == null) {
					Log.e(TAG, "already done.");
					return;
				}

				// setResult fills the first registered module with this id that has no result yet.
				// An unknown id or a repeated return gives false and is ignored.
				if (!mImportInfo.setResult(modId, resultFilePath, successCount)) {
					return; // not my product
				}

				// Example: the apps announced 10 and 5 items, and the first returns 10 successes,
				// so progress is {15, 10}. An interim SUCCESS 15/10 is sent and the job stays
				// open, since notifyImportExecAns ends it only when the numbers match or the
				// result is not SUCCESS.
				int[] progress = mImportInfo.getProgress();

				// The import finishes when every module has returned. It also finishes when, in
				// the final timer period, the side with the longer limit has fully returned; the
				// late side is then not awaited further.
				if (!mImportInfo.isAllSetResult()
						&& !mImportInfo.isEmptyWaitTimeout()) {
					// No interim answer is sent when the numbers already match, because a SUCCESS
					// with equal numbers would end the job before the log is written.
					if (progress[0] != progress[1]) {
						notifyImportExecAns(ControllerProxy.ExecResult.SUCCESS, progress[0],
								progress[1]);
					}
					return;
				}

				// The merged log is written before the last answer. A mismatch between announced
				// and succeeded counts reports PART_FAILED whatever writeFileImport returned.
				mImportInfo.stopTimer();
				ControllerProxy.ExecResult result = writeFileImport(mImportInfo.getOutDir());
				if (progress[0] == progress[1]) {
					notifyImportExecAns(result, progress[0], progress[1]);

				} else {
					notifyImportExecAns(ControllerProxy.ExecResult.PART_FAILED, progress[0], progress[1]);
				}

				// Any queued return that still runs afterwards stops at the "already done" check.
				mImportInfo = null;
			}
		});
	}

	/**
	 * Import処理のTimeout通知
	 */
	public void onImportTimeout() {
		// Called from the ImportInfo handler when a wait ends. The work moves onto the executor so
		// it runs in order with the answer handlers.
		safeInvoke(new Runnable() {
			@Override
			public void run() {
				// In the start step only the SDK side has a timer, so expiry is handled as a null
				// SDK answer. That drops the SDK side and replies with the standard result once it
				// is in.
				if (mPhase == Phase.IMPORT_START) {
					Log.i(TAG, "onImportTimeout: IMPORT_START");
					//For SDK Only
					if (mHasSdkImport) {
						onPreImportConfirmAns(null, null, true);
					} else {
						Log.e(TAG, "invalid job: should be SDK" + mCurrentJob);
						return;
					}
				} else if (mPhase == Phase.IMPORT_EXECUTE) {
					Log.i(TAG, "onImportTimeout: IMPORT_EXECUTE");
					// If item answers are still missing after the 180 seconds, the missing ones
					// are given up and the standard item receiver is removed. The per-app timer
					// then starts for the apps that did register, and queued returns are released.
					if (!mIsRecvImpConfirm || (mHasSdkImport && !mIsRecvImpConfirmSdk)) {
						Log.e(TAG, "ImportItemRes is lacked.");
						mAppProxy.unregisterImportItemResReceiver(mContext);
						mIsRecvImpConfirm = true;
						if (mHasSdkImport) {
							mIsRecvImpConfirmSdk = true;
						}
						mImportInfo.startTimer();
						executeWaitedImportRunnable();
						return;
					}

					// Otherwise the per-app wait is over. Results gathered so far are written and
					// reported, as PART_FAILED when fewer items succeeded than were announced.
					int[] progress = mImportInfo.getProgress();
					ControllerProxy.ExecResult result = writeFileImport(mImportInfo.getOutDir());
					notifyImportExecAns(progress[0] == progress[1] ? result
							: ControllerProxy.ExecResult.PART_FAILED, progress[0], progress[1]);

					mImportInfo = null;
				} else {
					Log.e(TAG, "invalid job: " + mCurrentJob);
				}
			}

		});
	}

	/**
	 * インポート終了を外部アプリに通知し、後処理フラグを保存する.
	 */
	public void onImportEnd() {
		// Runs on the caller's thread, not the executor. The end notice goes to the standard apps,
		// and to the SDK apps when the static SDK flag is set.
		mPhase = Phase.NONE;
		mAppProxy.sendNotifyEnd(mContext, AppProxy.NOTIFY_END_IMPORT);
		if (mHasSdkImport) {
			mAppProxy.sendNotifyEndSDK(mContext, AppProxy.NOTIFY_END_IMPORT);
		}

		// The flag goes into a preferences file opened with MODE_WORLD_READABLE, so other packages
		// can read it. apply writes it in the background.
		Log.i(TAG, "write sharedpreferences true");
		/** SharedPreferencesインスタンス */
		SharedPreferences preferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_WORLD_READABLE);

		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(KEY_IMPORT_POST_PROCESS, true);
		editor.apply();

		// A controller message gets its finish answer from the executor, with terminate following
		// it there. Any other job ends at once.
		if(mCurrentJob instanceof PrefsImportMsg) {
			safeInvoke(new Runnable() {
				@Override
				public void run() {
					mCtlProxy.sendFinishImportAns(0, (PrefsImportMsg) mCurrentJob);
					terminate(PreferenceManager.this);
				}
			});
		} else {
			terminate(this);
		}
	}

	/**
	 * 外部アプリ返答完了後の処理 すでにSafeInvokeの中で呼ばれること
	 * 
	 * @param result
	 * @param all
	 * @param now
	 */
	private void notifyImportExecAns(ControllerProxy.ExecResult result, int all, int now) {
		// Every import execute answer goes through here. Interim answers carry SUCCESS with
		// different numbers and leave the job running.
		if(mCurrentJob instanceof PrefsImportRequest) {
			mCtlProxy.sendExecuteImportAns(result, all, now, (PrefsImportRequest) mCurrentJob);
		} else {
			mAppProxy.sendExecuteImportAns(mContext, result, all, now);
		}
		// The job ends when the numbers match, which includes the 0 of 0 error answers, or on any
		// result other than SUCCESS. The item and return receivers are removed first.
		if (all == now || result != ControllerProxy.ExecResult.SUCCESS) {
			mPhase = Phase.NONE;
			mAppProxy.unregisterImportItemResReceiver(mContext);
			mAppProxy.unregisterImportReturnReceiver(mContext);
			terminate(this);
		}
	}

	/**
	 * Cheetahのログファイルを出力先に配置する.
	 *
	 * @param folderPath
	 *            出力先フォルダ
	 */
	private ControllerProxy.ExecResult writeFileImport(String folderPath) {
		// Writes the merged per-app logs as log_ch.data in folderPath and derives the result from
		// their rows. Each app's log file is deleted as it is read.
		ControllerProxy.ExecResult result = ControllerProxy.ExecResult.SUCCESS;

		if (HddAccess.isAvailable()) {
			HddAccess.startAccess();
			try {
				File dir = new File(folderPath);
				if (!dir.exists()) {
					dir.mkdirs();
					dir.setReadable(true, false);
					dir.setWritable(true, false);
					dir.setExecutable(true, false);
				}

				// Only modules that returned contribute rows; timed-out ones are skipped.
				CsvUtil.ResultFormat format = mImportInfo.readResultFile();
				File logFile = new File(dir, "log_ch.data");
				CsvUtil.writeBinaryFile(logFile, format.getData());

				// 2列目が0以外の行があれば一部失敗
				for (String[] row : format.getInternalData()) {
					// A row counts as failed when its second column parses to a number other than
					// 0; rows with a non-numeric second column are ignored. Example: rows {a,0},
					// {b,x}, {c,3} give PART_FAILED because of c.
					try {
						int data = Integer.valueOf(row[ 1 ]);
						if (data == 0) {
							continue;
						}
					} catch (NumberFormatException e) {
						continue;
					}
					result = ControllerProxy.ExecResult.PART_FAILED;
				}
				// Returning inside the try leaves the final return to the error branches.
				return result;
			} catch (IOException e2) {
				// Any IOException while reading or writing reports DEVICE_ERROR. Without HDD
				// access the result is INVALID_OUTPUT_DIR.
				result = ControllerProxy.ExecResult.DEVICE_ERROR;
				Log.e(TAG, "[Imp]writeFiles error: " + e2.getMessage(), e2);
			} finally {
				HddAccess.finishAccess();
			}
		} else {
			result = ControllerProxy.ExecResult.INVALID_OUTPUT_DIR;
		}
		return result;
	}

	/**
	 * Posts every queued return to the executor while holding the list's lock.
	 */
	private void executeWaitedImportRunnable() {
		synchronized (mLockWaitedImportRunnable) {
			Log.i(TAG, "### executeWaitedImportRunnable " + mWaitedImportRunnable.size());
			for (Runnable r : mWaitedImportRunnable) {
				safeInvoke(r);
			}
		}
	}

	/**
	 * The flag check and the queueing run under the same lock that executeWaitedImportRunnable
	 * holds while it posts the queued returns.
	 */
	private void executeImportReturn(Runnable r) {
		synchronized (mLockWaitedImportRunnable) {
			// Returns wait while an import is running and either side's item answers are
			// incomplete. With no ImportInfo they run at once and stop at the "already done"
			// check.
			if (mImportInfo != null && (!mIsRecvImpConfirm || (mHasSdkImport && !mIsRecvImpConfirmSdk)))
			{  // 揃ってない場合
				Log.i(TAG, "### executeImportReturn ItemRes is not completed wait... ");
				mWaitedImportRunnable.add(r);

			}else
			{
				Log.i(TAG, "### executeImportReturn execute");
				safeInvoke(r);
			}
		}
	}

	// Export----------------------------------
	/**
	 * エクスポートの開始または終了要求を処理する.
	 * 
	 * @param resource
	 *            要求内容
	 */
	public void onStartExport(final PrefsExportMsg resource) {
		// Message form of the export start. Message kind 0 starts an export; any other kind ends
		// it through onExportEnd.
		mCurrentJob = resource;
		final boolean isStart = resource.getMsgKind() == 0;
		Log.i(TAG, "onStartExport kind:" + resource.getMsgKind() + " - 0 start?" + isStart);

		Object messageKind = resource.getData().get("message_kind");
		Log.i(TAG, "-- " + messageKind + " is " + messageKind.getClass().getSimpleName());
		if (!isStart) {
			onExportEnd();
			return;
		}

		// Same version rule as import. A version above 2.0 is refused with VER_DISAGREEMENT and
		// ends the job, while a failure to read the version is only logged.
		try {
			if (!this.isCompliantVersion(resource.getVersion().getMajor(), resource.getVersion()
					.getMinor())) {
				safeInvoke(new Runnable() {
					@Override
					public void run() {
						sendStartExportAns(ControllerProxy.ExecResult.VER_DISAGREEMENT.getValue(),
								0);
						terminate(PreferenceManager.this);
					}
				});
				return;
			}
		} catch (java.lang.Exception e) {
			Log.i(TAG, "unsupport version");
		}

		int requestKind = resource.getReqKind();
		boolean isNeedSercretInfo = (requestKind & 1) != 0;
		boolean isNeedUniqueInfo = (requestKind & 2) != 0;
		boolean isOnlyEditableInfo = (requestKind & 4) != 0;
		// The raw target bits are mapped by convertExportTarget. The CC import target needs both
		// the CC export target and mode 2, whereas import decides on mode 2 alone.
		int exportTarget = convertExportTarget(resource.getTarget());
		int mode = resource.getMode();
		boolean isCheetahControllerSet = exportTarget == PreferenceManager.EXPORT_TARGET_CC
				&& mode == 2;
		int importTarget = isCheetahControllerSet ? Utils.TARGET_CC
				: (isOnlyEditableInfo ? Utils.TARGET_RESOURCE
						: Utils.TARGET_ALL);

		// Saved statically for onExecuteExport(PrefsExportRequest), which runs on a later instance
		// and forwards these values to the apps.
		major = resource.getVersion().getMajor();
		minor = resource.getVersion().getMinor();

		// Negative targets (resource or unmatched) and modes other than 0 and 2 get result 1 with
		// zero items. That ends the job without asking any app.
		if (exportTarget < 0 || (mode != 0
				&& mode != 2)) {
			Log.i(TAG, "Target not including Cheetah.");
			safeInvoke(new Runnable() {

				@Override
				public void run() {
					sendStartExportAns(1, 0);
					terminate(PreferenceManager.this);
				}

			});
			return;
		}

		onStartExportInternal(exportTarget, isNeedSercretInfo, isNeedUniqueInfo, importTarget,
				major, minor);
	}

	/**
	 * Intentで指定されたエクスポート開始要求を処理する.
	 * 
	 * @param param
	 *            要求内容
	 */
	public void onStartExport(final Intent param) {
		// Intent form of the export start. A null Intent, a missing extra, or a value outside the
		// known targets and type answers 0 with no items and ends the job.
		mCurrentJob = param;

		if (param == null) {
			sendStartExportAns(0, 0);
			terminate(this);
			return;
		}

		if (param.hasExtra(Utils.INTENT_EXTRA_EXPORT_TARGET) == false
				|| param.hasExtra(Utils.INTENT_EXTRA_IS_NEED_SERCRET_INFO) == false
				|| param.hasExtra(Utils.INTENT_EXTRA_IS_NEED_UNIQUE_INFO) == false
				|| param.hasExtra(Utils.INTENT_EXTRA_TARGET) == false
				|| param.hasExtra(Utils.INTENT_EXTRA_TYPE) == false) {
			Log.i(TAG, "extra is null.");
			sendStartExportAns(0, 0);
			terminate(this);
			return;
		}

		int exportTarget = param.getIntExtra(Utils.INTENT_EXTRA_EXPORT_TARGET, Utils.EXPORT_TARGET_INVALID);
		boolean isNeedSercretInfo = param.getBooleanExtra(Utils.INTENT_EXTRA_IS_NEED_SERCRET_INFO, false);
		boolean isNeedUniqueInfo = param.getBooleanExtra(Utils.INTENT_EXTRA_IS_NEED_UNIQUE_INFO, false);
		int importTarget = param.getIntExtra(Utils.INTENT_EXTRA_TARGET, Utils.TARGET_INVALID);
		int type = param.getIntExtra(Utils.INTENT_EXTRA_TYPE, Utils.TYPE_INVALID);

		// The Intent carries no version, so 2.0 is sent to the apps. These locals leave the static
		// major and minor unchanged.
		int major = 2;
		int minor = 0;

		if ((exportTarget != PreferenceManager.EXPORT_TARGET_UP
				&& exportTarget != PreferenceManager.EXPORT_TARGET_SP
				&& exportTarget != PreferenceManager.EXPORT_TARGET_CC)
				|| (importTarget != Utils.TARGET_ALL
						&& importTarget != Utils.TARGET_RESOURCE
						&& importTarget != Utils.TARGET_EXCEPT_RESOURCE
						&& importTarget != Utils.TARGET_CC)
						|| type != Utils.TYPE_BACKUP_APP) {
			Log.i(TAG, "invalid params.");
			sendStartExportAns(0, 0);
			terminate(this);
			return;
		}

		onStartExportInternal(exportTarget, isNeedSercretInfo, isNeedUniqueInfo, importTarget,
				major, minor);
	}

	/**
	 * Standard apps are always asked. SDK apps are asked only for EXPORT_TARGET_UP with
	 * TARGET_ALL, with a 15 second limit; after it onExportTimeout treats the SDK side as a null
	 * answer.
	 */
	private void onStartExportInternal(int exportTarget, boolean isNeedSercretInfo,
			boolean isNeedUniqueInfo, int importTarget, int major, int minor) {
		mPhase = Phase.EXPORT_START;
		mAppProxy.sendPreExportConfirm(mContext, this, exportTarget, isNeedSercretInfo,
				isNeedUniqueInfo, importTarget, major, minor);

		if ((exportTarget == PreferenceManager.EXPORT_TARGET_UP)
				&& (importTarget == Utils.TARGET_ALL)) {
			// Reset per job because mTotalNum accumulates over both sides' answers, and mCanExport
			// must start out as possible.
			mHasSdkExport = true;
			mCanExport = true;
			mTotalNum = 0;
			mAppProxy.registerPreExportConfirmSdkResReceiver(mContext, this);
			mAppProxy.sendPreExportConfirmSDK(mContext, this, exportTarget, isNeedSercretInfo, isNeedUniqueInfo, importTarget);
			// export未返答指定をするオブジェクト
			mExportInfo = new ExportInfo(PreferenceManager.this);
			mExportInfo.startTimer(15);
		} else {
			mHasSdkExport = false;
		}
	}

	/**
	 * 外部アプリからのエクスポート事前確認の応答を処理する.
	 */
	public void onPreExportConfirmAns(final List<String> modIdList,
			final List<Integer> canExportList, final List<Integer> totalNumList, final boolean isSDKService) {
		if (mPhase != Phase.EXPORT_START) {
			Log.e(TAG, "invalid job: " + mCurrentJob);
			return;
		}

		safeInvoke(new Runnable() {
			@Override
				public void run() {
					Log.i(TAG, "onPreExportConfirmAns");
					// Receipt is tracked only when both sides are expected. The SDK answer also
					// stops the timer and removes its receiver.
					if (mHasSdkExport) {
						if (isSDKService) {
							mIsRecvExpPreConfirmSdk = true;
							mAppProxy.unregisterPreExportConfirmSdkResReceiver(mContext);
							mExportInfo.stopTimer();
						} else {
							mIsRecvExpPreConfirm = true;
						}
					}
					// The three lists run parallel, one entry per module. A bad SDK answer drops
					// the SDK side and lets the standard result stand; a bad standard answer
					// refuses with 0 items and ends the job.
					if (modIdList == null || canExportList == null || totalNumList == null) {
						Log.e(TAG, "-> null err");
						if (isSDKService) {
							mHasSdkExport = false;
							sendPreExportConfirmRes();
						} else {
							sendStartExportAns( 0, 0);
							terminate(PreferenceManager.this);
						}
						return;
					}

					int size = modIdList.size();
					if (size != canExportList.size() || size != totalNumList.size()) {
						Log.e(TAG, "-> size err");
						if (isSDKService) {
							mHasSdkExport = false;
							sendPreExportConfirmRes();
						} else {
							sendStartExportAns(0, 0);
							terminate(PreferenceManager.this);
						}
						return;
					}

					Log.i(TAG, "-> " + size + " answers");
					// Item counts add up across both sides. Example: standard modules report 5 and
					// 3 and an SDK module reports 2, all able, so the reply is 1 with 10 items. A
					// module that cannot export sets the total to 0 at that point and stops that
					// answer's scan.
					for (int i = 0; i < size; i++) {
						Integer canExport = canExportList.get(i);
						Integer totalNum = totalNumList.get(i);
						Log.i(TAG, "### mid:" + modIdList.get(i) + " canExp:" + canExport + " total:" + totalNum);
						if (canExport == 0) {
							Log.i(TAG, "package " + modIdList.get(i) + " cant export!");
							// 1つの外部アプリができなければ全体できない
							mCanExport = false;
							mTotalNum = 0;
								break;
						}
						mTotalNum += totalNum;
					}

					sendPreExportConfirmRes();
				}
		});
	}

	/**
	 * Replies only once every expected side is in, then removes the SDK receiver and ends the job.
	 */
	private void sendPreExportConfirmRes() {
		if (mHasSdkExport && (!mIsRecvExpPreConfirm || !mIsRecvExpPreConfirmSdk)) {
			Log.i(TAG, "PreExpConfRes: Not Completed.");
			return;
		}
		mAppProxy.unregisterPreExportConfirmSdkResReceiver(mContext);

		sendStartExportAns(mCanExport ? 1 : 0, mTotalNum);
		terminate(this);
	}

	/**
	 * Sends the answer but does not end the job; each caller follows it with terminate.
	 */
	private void sendStartExportAns(int result, int targetNum) {
		if(mCurrentJob instanceof PrefsExportMsg) {
			PrefsExportMsg resource = (PrefsExportMsg) mCurrentJob;
			mCtlProxy.sendStartExportAns(result, targetNum, resource);
		} else {
			mAppProxy.sendStartExportAns(mContext, result, targetNum);
		}
	}

	/**
	 * エクスポート実行要求を処理する.
	 * 
	 * @param resource
	 *            要求内容
	 */
	public void onExecuteExport(final PrefsExportRequest resource) {
		// Message form of the export execute. ExportInfo gets the folder and the two-stage timer
		// that can extend the wait for the slower side.
		mCurrentJob = resource;
		mExportInfo = new ExportInfo(this, resource.getFolderPath());
		safeInvoke(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "onExecuteExport");

				// Prepares the folder and deletes any earlier export_ch.data before the version
				// check, since each returning app's data is converted into that same file.
				mExportInfo.cleanOutputDir();

				VersionInfo vinfo = new VersionInfo(resource.getIfVersionMajor(),
						resource.getIfVersionMinor(), resource.getFileVersionMajor(),
						resource.getFileVersionMinor());
				if (!vinfo.isAvailable()) {
					Log.e(TAG, "version not available:" + vinfo);
					notifyExportExecAns(ControllerProxy.ExecResult.VER_DISAGREEMENT, 0, 0);
					return;
				}

				String dirPath = resource.getFolderPath();
				if (dirPath == null) {
					Log.e(TAG, "path is null");
					notifyExportExecAns(ControllerProxy.ExecResult.INVALID_OPTION, 0, 0);
					return;
				}

				int requestKind = resource.getRequestKind();
				boolean isNeedSercretInfo = (requestKind & 1) != 0;
				boolean isNeedUniqueInfo = (requestKind & 2) != 0;
				boolean isOnlyEditableInfo = (requestKind & 4) != 0;
				// Here the CC import target follows from the CC export target alone; the start
				// step also required mode 2.
				int exportTarget = resource.getExportTarget();
				exportTarget = convertExportTarget(exportTarget);
				boolean isCheetahControllerSet = exportTarget == PreferenceManager.EXPORT_TARGET_CC;
				int importTarget = isCheetahControllerSet ? Utils.TARGET_CC
						: (isOnlyEditableInfo ? Utils.TARGET_RESOURCE
								: Utils.TARGET_ALL);

				// Resource targets and unmatched bits map below zero and are refused with
				// INVALID_OPTION.
				if (exportTarget < 0) {
					Log.e(TAG, "invalid export_target:" + resource.getExportTarget());
					notifyExportExecAns(ControllerProxy.ExecResult.INVALID_OPTION, 0, 0);
					return;
				}

				int lang = resource.getLanguageKind();

				// major and minor are the static fields from the last message start request, not
				// values carried by this request.
				onExecuteExportInternal(exportTarget, isNeedSercretInfo, isNeedUniqueInfo,
						importTarget, lang, major, minor);
			}
		});
	}

	/**
	 * Intentで指定されたエクスポート実行要求を処理する.
	 * 
	 * @param param
	 *            要求内容
	 */
	public void onExecuteExport(final Intent param) {
		// Intent form. A null Intent is answered on the executor with INVALID_OPTION, which ends
		// the job because the result is not SUCCESS.
		mCurrentJob = param;

		if (param == null) {
			safeInvoke(new Runnable() {
				@Override
				public void run() {
					notifyExportExecAns(ControllerProxy.ExecResult.INVALID_OPTION, 0, 0);
				}
			});
			return;
		}

		// Built without a folder and with the one-stage timer, whose expiry calls onExportTimeout
		// directly without extending the wait for the slower side.
		mExportInfo = new ExportInfo(this);
		safeInvoke(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "onExecuteExport");

				if (param.hasExtra(Utils.INTENT_EXTRA_FOLDER_PATH) == false
						|| param.hasExtra(Utils.INTENT_EXTRA_EXPORT_TARGET) == false
						|| param.hasExtra(Utils.INTENT_EXTRA_IS_NEED_SERCRET_INFO) == false
						|| param.hasExtra(Utils.INTENT_EXTRA_IS_NEED_UNIQUE_INFO) == false
						|| param.hasExtra(Utils.INTENT_EXTRA_TARGET) == false
						|| param.hasExtra(Utils.INTENT_EXTRA_LANG) == false
						|| param.hasExtra(Utils.INTENT_EXTRA_FOLDER_PATH) == false
						|| param.hasExtra(Utils.INTENT_EXTRA_TYPE) == false) {
					notifyExportExecAns(ControllerProxy.ExecResult.INVALID_OPTION, 0, 0);
					return;
				}

				String dirPath = param.getStringExtra(Utils.INTENT_EXTRA_FOLDER_PATH);
				int exportTarget = param.getIntExtra(Utils.INTENT_EXTRA_EXPORT_TARGET, Utils.EXPORT_TARGET_INVALID);
				boolean isNeedSercretInfo = param.getBooleanExtra(Utils.INTENT_EXTRA_IS_NEED_SERCRET_INFO, false);
				boolean isNeedUniqueInfo = param.getBooleanExtra(Utils.INTENT_EXTRA_IS_NEED_UNIQUE_INFO, false);
				int importTarget = param.getIntExtra(Utils.INTENT_EXTRA_TARGET, Utils.TARGET_INVALID);
				int lang = param.getIntExtra(Utils.INTENT_EXTRA_LANG, Utils.INTENT_EXTRA_LANG_INVALID);
				int type = param.getIntExtra(Utils.INTENT_EXTRA_TYPE, Utils.TYPE_INVALID);
				// ファイル形式判断

				int major = 2;
				int minor = 0;

				// Besides the known target and type values, a language left at its invalid default
				// is refused with INVALID_OPTION.
				if (dirPath == null
						|| (exportTarget != PreferenceManager.EXPORT_TARGET_UP)
						&& (exportTarget != PreferenceManager.EXPORT_TARGET_SP)
						&& (exportTarget != PreferenceManager.EXPORT_TARGET_CC)
						|| (importTarget != Utils.TARGET_ALL)
						&& (importTarget != Utils.TARGET_RESOURCE)
						&& (importTarget != Utils.TARGET_EXCEPT_RESOURCE)
						&& (importTarget != Utils.TARGET_CC)
						|| ((lang == Utils.INTENT_EXTRA_LANG_INVALID))
						|| (type != Utils.TYPE_BACKUP_APP)) {
					notifyExportExecAns(ControllerProxy.ExecResult.INVALID_OPTION, 0, 0);
					return;
				}

				// The folder is set and cleaned only after validation, so a refused Intent leaves
				// it untouched.
				mExportInfo.setOutDir(dirPath);

				mExportInfo.cleanOutputDir();

				onExecuteExportInternal(exportTarget, isNeedSercretInfo,
						isNeedUniqueInfo, importTarget, lang, major, minor);
			}

		});
	}

	/**
	 * Runs on the executor. The return receiver is registered before the apps are asked, so early
	 * returns are caught and queued. In the SDK case a 15 second timer bounds the SDK confirm.
	 */
	private void onExecuteExportInternal(int exportTarget, boolean isNeedSercretInfo,
			boolean isNeedUniqueInfo, int importTarget, int lang, int major, int minor) {
		mPhase = Phase.EXPORT_EXECUTE;

		mAppProxy.registerExportReturnReceiver(mContext, this);
		mAppProxy.sendExportConfirm(mContext, this, exportTarget, isNeedSercretInfo,
				isNeedUniqueInfo, importTarget, lang, major, minor);
		if ((exportTarget == PreferenceManager.EXPORT_TARGET_UP)
				&& (importTarget == Utils.TARGET_ALL)) {
			mHasSdkExport = true;
			mAppProxy.registerExportConfirmSdkResReceiver(mContext, this);
			mAppProxy.registerExportReturnSdkReceiver(mContext, this);
			mAppProxy.sendExportConfirmSdk(mContext, this, exportTarget, isNeedSercretInfo,
					isNeedUniqueInfo, importTarget, lang);
			// Without the SDK side, no timer runs until finishExportConfirmRes starts the per-app
			// one.
			mExportInfo.startTimer(15);
		} else {
			mHasSdkExport = false;
		}
	}

	/**
	 * Confirm answers list the modules that will export, with their item counts and time limits.
	 * Accepted only during EXPORT_EXECUTE.
	 */
	public void onExportConfirmAns(final List<String> modIdList, final List<Integer> totalNumList,
			final List<Integer> limitTimeList, final boolean isSDKService) {
		if (mPhase != Phase.EXPORT_EXECUTE) {
			Log.e(TAG, "invalid job: " + mCurrentJob);
			return;
		}

		safeInvoke(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "onExportConfirmAns");
				// Any answer that is not an expected SDK answer counts as the standard side's
				// answer.
				if (mHasSdkExport && isSDKService) {
					mIsRecvExpConfirmSdk = true;
					mAppProxy.unregisterPreExportConfirmSdkResReceiver(mContext);
					mExportInfo.stopTimer();
				} else {
					mIsRecvExpConfirm = true;
				}

				// A bad SDK answer drops the SDK side and continues with the standard modules. A
				// bad standard answer ends the job with MODULE_ERROR.
				if (modIdList == null || totalNumList == null || limitTimeList == null) {
					Log.e(TAG, "-> null!");
					if (isSDKService) {
						mHasSdkExport = false;
						finishExportConfirmRes();
					} else {
						notifyExportExecAns(ControllerProxy.ExecResult.MODULE_ERROR, 0, 0);
					}
					return;
				}

				int size = modIdList.size();

				if (limitTimeList.size() != size || totalNumList.size() != size) {
					Log.e(TAG, "-> corrupted! " + size + "<>" + limitTimeList.size() + ", "
							+ totalNumList.size());
					if (isSDKService) {
						mHasSdkExport = false;
						finishExportConfirmRes();
					} else {
						notifyExportExecAns(ControllerProxy.ExecResult.MODULE_ERROR, 0, 0);
					}
					return;
				}

				Log.i(TAG, "-> " + size + " answers");
				for (int i = 0; i < size; i++) {
					Log.i(TAG, "### " + modIdList.get(i) + " total:" + totalNumList.get(i)
							+ " time:" + limitTimeList.get(i));
					// Modules with zero items are not registered, so no return is awaited from
					// them and they add nothing to progress.
					int totalNum = totalNumList.get(i);
					// 件数0の外部アプリは登録しない
					if (totalNum != 0) {
						mExportInfo.add(modIdList.get(i), totalNumList.get(i), limitTimeList.get(i),
								isSDKService);
					}
				}

				finishExportConfirmRes();
			}
		});
	}

	/**
	 * When SDK is involved, this waits for both sides. It then ends with SUCCESS 0 of 0 if no
	 * items are expected, or starts the per-app timer and releases returns queued in the meantime.
	 */
	private void finishExportConfirmRes() {
		if (mHasSdkExport && (!mIsRecvExpConfirm || !mIsRecvExpConfirmSdk)) {
			return;
		}

		mAppProxy.unregisterExportConfirmSdkResReceiver(mContext);
		int[] progress = mExportInfo.getProgress();
		if (progress[0] == 0) {
			// 外部アプリは0件で終了
			notifyExportExecAns(ControllerProxy.ExecResult.SUCCESS, 0, 0);
		} else {
			mExportInfo.startTimer();
			executeWaitedExportRunnable();
		}
	}

	/**
	 * Each app reports its export data file and its result log. Handling is queued until the
	 * confirm answers are complete.
	 */
	public void onExportReturn(final String modId, final String exportFilePath,
			final String resultFilePath) {
		if (mPhase != Phase.EXPORT_EXECUTE) {
			Log.e(TAG, "invalid job: " + mCurrentJob);
			return;
		}

		executeExportReturn(new Runnable() {

			@Override
			public void run() {

				Log.i(TAG, "onExportReturn mid:" + modId + " path:" + exportFilePath + " path:"
						+ resultFilePath);
				if (modId == null || exportFilePath == null || resultFilePath == null) {
					Log.i(TAG, "null intent.");
					return;
				}

				if (mExportInfo == null) {
					Log.e(TAG, "already done.");
					return;
				}

				// setResultPath fills the first matching module that has no paths yet, converting
				// its data into the shared export file and folding in its log. Unknown or repeated
				// ids are ignored.
				if (!mExportInfo.setResultPath(modId, exportFilePath, resultFilePath)) {
					return; // not my product
				}

				// Item counts are replaced by converted counts as modules return. Example: two
				// modules announce 5 and 3. The first converts 4 rows, giving {7, 4} and an
				// interim SUCCESS; the second converts 3, giving {7, 7}, so the files are written.
				int[] progress = mExportInfo.getProgress();
				// The export also finishes early once the final timer period has begun and the
				// side with the longer limit is done.
				if (progress[0] != progress[1] && !mExportInfo.isEmptyWaitTimeout()) {
					notifyExportExecAns(ControllerProxy.ExecResult.SUCCESS, progress[0], progress[1]);
					return;
				}

				mExportInfo.stopTimer();
				// On SUCCESS, the finished count is sent for both numbers, so the job ends. Any
				// other result ends it with the real progress.
				ControllerProxy.ExecResult result = mExportInfo.writeFiles();
				if (result == ControllerProxy.ExecResult.SUCCESS) {
					// 全数と一致しているので100%と全数が入る
					notifyExportExecAns(result, progress[1], progress[1]);
				} else {
					// 全Export対象をカバーしてないので、不整合があるので
					// 一致しているかにかかわらずエラー状態
					notifyExportExecAns(result, progress[0], progress[1]);
				}

			}

		});
	}

	/**
	 * Export処理のTimeout通知
	 */
	public void onExportTimeout() {
		safeInvoke(new Runnable() {

			@Override
			public void run() {

				// In the start step only the SDK side has a timer, so expiry becomes a null SDK
				// answer.
				if (mPhase == Phase.EXPORT_START) {
					Log.i(TAG, "onExportTimeout: PrefsExportMsg");
					if (mHasSdkExport) {
						onPreExportConfirmAns(null, null, null, true);
					} else {
						Log.e(TAG, "invalid job: should be SDK" + mCurrentJob);
						return;
					}
				} else if (mPhase == Phase.EXPORT_EXECUTE) {
					Log.i(TAG, "onExportTimeout: PrefsExportRequest");
					// In the execute step, a missing SDK confirm becomes a null SDK answer.
					// Otherwise the per-app wait is over: whatever has returned is written and the
					// finished count is sent for both numbers, ending the job. Modules that never
					// returned keep isSuccess false, so writeFiles reports PART_FAILED.
					if (!mIsRecvExpConfirmSdk && mHasSdkExport) {
						onExportConfirmAns(null, null, null, true);
					} else {
						int[] progress = mExportInfo.getProgress();
						ControllerProxy.ExecResult result = mExportInfo.writeFiles();
						notifyExportExecAns(result, progress[1], progress[1]);
						mExportInfo = null;
					}

				} else {
					Log.e(TAG, "invalid job: " + mCurrentJob);
					return;
				}

			}

		});
	}

	/**
	 * 外部アプリ返答完了後の処理 すでにSafeInvokeの中で呼ばれること
	 */
	private void notifyExportExecAns(ControllerProxy.ExecResult result, int all, int now) {
		// Interim answers are SUCCESS with differing numbers and keep the job running. Matching
		// numbers or any other result end it and remove both return receivers.
		if(mCurrentJob instanceof PrefsExportRequest) {
			PrefsExportRequest resource = (PrefsExportRequest) mCurrentJob;
			mCtlProxy.sendExecuteExportAns(result, all, now, resource);
		} else {
			mAppProxy.sendExecuteExportAns(mContext, result, all, now);
		}
		if (all == now || result != ControllerProxy.ExecResult.SUCCESS) {
			mPhase = Phase.NONE;
			mAppProxy.unregisterExportReturnReceiver(mContext);
			mAppProxy.unregisterExportReturnSdkReceiver(mContext);
			terminate(this);
		}
	}

	/**
	 * エクスポート終了を外部アプリに通知する.
	 */
	public void onExportEnd() {
		// Sends the end notice, also to SDK apps when the static flag is set, and answers a
		// controller message from the executor. Unlike onImportEnd, it resets no phase and writes
		// no preference.
		mAppProxy.sendNotifyEnd(mContext, AppProxy.NOTIFY_END_EXPORT);
		if (mHasSdkExport) {
			mAppProxy.sendNotifyEndSDK(mContext, AppProxy.NOTIFY_END_EXPORT);
		}
		if(mCurrentJob instanceof PrefsExportMsg) {
			safeInvoke(new Runnable() {
				@Override
				public void run() {
					mCtlProxy.sendFinishExportAns((PrefsExportMsg) mCurrentJob);
					terminate(PreferenceManager.this);
				}
			});
		} else {
			terminate(this);
		}
	}

	private void executeWaitedExportRunnable() {
		synchronized (mLockWaitedExportRunnable) {
			Log.i(TAG, "### executeWaitedExportRunnable " + mWaitedExportRunnable.size());
			for (Runnable r : mWaitedExportRunnable) {
				safeInvoke(r);
			}
		}
	}

	/**
	 * Same pattern as executeImportReturn, keyed on the export confirm flags.
	 */
	private void executeExportReturn(Runnable r) {
		synchronized (mLockWaitedExportRunnable) {
			if (mExportInfo != null
					&& (!mIsRecvExpConfirm || (mHasSdkExport && !mIsRecvExpConfirmSdk))) {

				Log.i(TAG, "mIsRecvExpConfirm : " + mIsRecvExpConfirm);
				Log.i(TAG, "mHasSdkExport : " + mHasSdkExport);
				Log.i(TAG, "mIsRecvExpConfirmSdk : " + mIsRecvExpConfirmSdk);
				Log.i(TAG, "### executeExportReturn timer not started! wait...");
				mWaitedExportRunnable.add(r);

			} else {
				Log.i(TAG, "### executeExportReturn execute");
				safeInvoke(r);
			}
		}
	}

	/**
	 * Maps the requester's target bits to this class's constants, testing in a fixed order where
	 * the first match wins. Example: 0xC0000001 fails the 0x1000, 0xC0000010 and 0x20000000 tests
	 * and matches 0x80000001, giving EXPORT_TARGET_RESOURCE. Any value with 0x1000 set gives
	 * EXPORT_TARGET_UP, and no match returns -1.
	 */
	public int convertExportTarget(int exportTargetSp) {
		int exportTargetCh = -1;
		if ((exportTargetSp & 0x1000) == 0x1000) {
			exportTargetCh = PreferenceManager.EXPORT_TARGET_UP;
		} else if ((exportTargetSp & 0xC0000010) == 0xC0000010) {
			exportTargetCh = PreferenceManager.EXPORT_TARGET_SP;
		} else if ((exportTargetSp & 0x20000000) == 0x20000000) {
			exportTargetCh = PreferenceManager.EXPORT_TARGET_CC;
		} else if ((exportTargetSp & 0x80000001) == 0x80000001) {
			exportTargetCh = PreferenceManager.EXPORT_TARGET_RESOURCE;
		} else if ((exportTargetSp & 0x40000001) == 0x40000001) {
			exportTargetCh = PreferenceManager.EXPORT_TARGET_RESOURCE_VERSION;
		}
		return exportTargetCh;
	}

	/**
	 * All deferred work of this instance goes through here. After terminate the executor is shut
	 * down and the task is only logged, so late callbacks are dropped.
	 */
	private void safeInvoke(Runnable r) {
		if (!mTaskExecutor.isShutdown()) {
			try {
				mTaskExecutor.execute(r);
			} catch (RejectedExecutionException e) {
				Log.e(TAG, "task rejected!");
			}
		} else {
			Log.e(TAG, "task rejected.");
		}
	}

	/**
	 * Accepts any version up to 2.0. Examples: 1.9 and 2.0 pass; 2.1 and 3.0 fail.
	 */
	private boolean isCompliantVersion(int major, int minor) {
		int myMajor = MAJOR_VERSION;
		int myMinor = MINOR_VERSION;
		Log.i(TAG, "ctl " + major + "." + minor + " rcs " + myMajor + "." + myMinor);
		return !(major > myMajor || (major == myMajor && minor > myMinor));
	}

	/**
	 * Holds a request's interface and file versions and checks both against 2.0.
	 */
	public static class VersionInfo {
		// 処理可能な最大のバージョン情報
		private static int IF_MAJ = MAJOR_VERSION;
		private static int IF_MIN = MINOR_VERSION;
		private static int FILE_MAJ = MAJOR_VERSION;
		private static int FILE_MIN = MINOR_VERSION;

		private int mIfMaj;
		private int mIfMin;
		private int mFileMaj;
		private int mFileMin;

		public VersionInfo(int ifMaj, int ifMin, int fileMaj, int fileMin) {
			mIfMaj = ifMaj;
			mIfMin = ifMin;
			mFileMaj = fileMaj;
			mFileMin = fileMin;
		}

		/**
		 * Each version passes when its major is below 2, or equals 2 with a minor of at most 0.
		 * Example: I/F 1.7 with file 2.0 is available; I/F 2.1 is not, because the minor is
		 * checked once the majors are equal.
		 */
		public boolean isAvailable() {
			boolean ret = true;
			ret &= (mIfMaj <= IF_MAJ);
			ret &= (mIfMaj < IF_MAJ || mIfMin <= IF_MIN);
			ret &= (mFileMaj <= FILE_MAJ);
			ret &= (mFileMaj < FILE_MAJ || mFileMin <= FILE_MIN);
			return ret;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("I/F ").append(mIfMaj).append(".").append(mIfMin);
			sb.append(", File ").append(mFileMaj).append(".").append(mFileMin);
			return sb.toString();
		}
	}

	/**
	 * Tracks one import wait: the registered apps, their results and a Handler timer that calls
	 * back onImportTimeout. A no-argument Handler binds to the constructing thread's looper, so
	 * the entry points build this object before posting to the executor.
	 */
	private static class ImportInfo {
		private List<ImportModule> list = new ArrayList<ImportInfo.ImportModule>();
		private Handler mHandler;
		private String mOutDir = null;
		/**
		 * Longest time limits announced by standard and SDK apps, in seconds. Both start at 30 and
		 * only grow, and the SDK one is capped at MAX_SDK_TIMEOUT.
		 */
		private int stdLimit = 30;
		private int sdkLimit = 30;
		/**
		 * True when the next timer expiry should end the wait instead of extending it.
		 */
		private boolean finalTimerPeriod = false;
		private final int MAX_SDK_TIMEOUT = 90;
		/**
		 * Sum of the item counts announced by all registered apps; getProgress reports it as the
		 * expected total.
		 */
		private int totalNumSum = 0;
		private class ImportModule {
			public String id = null;
			public String logPath = null;
			public int successNum = 0;
			public boolean isSdk = false;
		}

		public ImportInfo(final PreferenceManager callback) {
			this.mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Log.i(TAG, "finalTimerPeriod:" + finalTimerPeriod +
							" sdkLimit:" + sdkLimit + " stdLimit:" + stdLimit +
							" isStdAppFinish():" + isStdAppFinished() +
							" isSdkAppFinished()" + isSdkAppFinished() );
					// Two-stage wait. The first expiry comes at the shorter limit; if the side
					// with the longer limit still has missing returns, the timer is extended by
					// the difference, otherwise the wait ends. Example: standard 60 s and SDK 30
					// s, so at 30 s unfinished standard apps get 30 more seconds.
					if (!finalTimerPeriod && ((sdkLimit < stdLimit && !isStdAppFinished())
							|| (stdLimit < sdkLimit && !isSdkAppFinished()))) {
						continueTimer();
					} else {
						callback.onImportTimeout();
					}
				}
			};
		}

		public void setOutDir(String outDir) {
			mOutDir = outDir;
		}

		public String getOutDir() {
			return mOutDir;
		}

		public void add(String id, int totalNum, int limitTime, boolean isSdk) {
			ImportModule module = new ImportModule();
			module.id = id;
			module.isSdk = isSdk;
			// Example: SDK limits 45 and 120 give sdkLimit 90 after the cap. Standard limits 20
			// and 50 give stdLimit 50, since values below the default 30 never lower it.
			this.totalNumSum += totalNum;
			list.add(module);
			if(module.isSdk)
			{
				if (sdkLimit < limitTime) {
					if (MAX_SDK_TIMEOUT < limitTime)
					{
						sdkLimit = MAX_SDK_TIMEOUT;
					}else
					{
						sdkLimit = limitTime;
					}
				}
			}else
			{
				if (stdLimit < limitTime) {
					stdLimit = limitTime;
				}
			}
		}

		/**
		 * Starts the two-stage wait at the shorter limit. With equal limits there is nothing to
		 * extend, so the first expiry is final.
		 */
		public void startTimer() {
			Log.i(TAG, "[impi]timer start");
			int shorterLimit = stdLimit;
			if (sdkLimit < stdLimit) {
				shorterLimit = sdkLimit;
			}
			if (sdkLimit == stdLimit) {
				finalTimerPeriod = true;
			} else {
				finalTimerPeriod = false;
			}
			mHandler.sendEmptyMessageDelayed(0, shorterLimit * 1000);
		}

		/**
		 * One-stage wait in seconds; the expiry that follows calls back directly.
		 */
		public void startTimer(int sec){
			Log.i(TAG, "[impi]timer start:" + sec);
			finalTimerPeriod = true;
			mHandler.sendEmptyMessageDelayed(0, sec * 1000);

		}

		/**
		 * Waits out the rest of the longer limit and marks it final. The equal case is only logged
		 * and given 1 second.
		 */
		private void continueTimer() {
			finalTimerPeriod = true;
			int leftTime;
			if (sdkLimit < stdLimit) {
				leftTime = stdLimit - sdkLimit;
			} else if (stdLimit < sdkLimit) {
				leftTime = sdkLimit - stdLimit;
			} else {
				Log.e(TAG, "inValid Call");
				leftTime = 1;
			}
			Log.i(TAG, "[expi]timer continue: " + leftTime);
			mHandler.sendEmptyMessageDelayed(0, leftTime * 1000);
		}

		/**
		 * Matches the id only against modules still without a log path, so two registrations with
		 * the same id accept two returns in order.
		 */
		public boolean setResult(String id, String logPath, int successCount) {
			boolean result = false;
			for (ImportModule module : list) {
				if (id.equals(module.id) && null == module.logPath){
					module.logPath = logPath;
					module.successNum = successCount;
					result = true;
					break;
				}
			}
			if (!result){
				Log.i(TAG, "[impi]id ignored: " + id);
			}
			return result;
		}

		public boolean isAllSetResult() {
			boolean isAllSet = true;
			for (ImportModule module : list) {
				if (null == module.logPath) {
					isAllSet = false;
					break;
				}
			}
			return isAllSet;
		}

		public void stopTimer() {
			Log.i(TAG, "[impi]timer stop");
			mHandler.removeMessages(0);
		}

		/**
		 * The per-side count must equal the expected number exactly. With 0 expected and no
		 * modules of that side, this is already true.
		 */
		public boolean isAllStdRegistered(int infoNum){
			int count = 0;
			for (ImportModule module : list) {
				if(!module.isSdk)
				{
					count++;
				}
			}
			return count == infoNum;
		}

		public boolean isAllSdkRegistered(int infoNum){
			int count = 0;
			for (ImportModule module : list) {
				if(module.isSdk)
				{
					count++;
				}
			}
			return count == infoNum;
		}

		/**
		 * Returns {announced total, successes reported by returned modules}. The two match when
		 * every item of every app succeeded.
		 */
		public int[] getProgress() {
			int prog[] = new int[2];
			prog[0] = this.totalNumSum;
			prog[1] = 0;
			for (ImportModule module : list) {
				if (null != module.logPath) {
					prog[1] += module.successNum;
				}
			}
			return prog;
		}

		public boolean isSdkAppFinished() {
			boolean isAllSet = true;
			for (ImportModule module : list) {
				if (module.isSdk && null == module.logPath) {
					isAllSet = false;
					Log.i(TAG, "[impi] SDK app not Finished = " + module.id);
					break;
				}
			}
			return isAllSet;
		}

		public boolean isStdAppFinished() {
			boolean isAllSet = true;
			for (ImportModule module : list) {
				if (!module.isSdk && null == module.logPath) {
					isAllSet = false;
					Log.i(TAG, "[impi] Std app not Finished = " + module.id);
					break;
				}
			}
			return isAllSet;
		}

		/**
		 * True once the extension period has begun and the side with the longer limit is done,
		 * which means the other side's time is already over. Equal limits always give false.
		 */
		public boolean isEmptyWaitTimeout() {
			boolean isAllSet = true;
			if((sdkLimit < stdLimit && finalTimerPeriod && isStdAppFinished()) ||
					(stdLimit < sdkLimit && finalTimerPeriod && isSdkAppFinished())){
				isAllSet = true;
			} else {
				isAllSet = false;
			}
			return isAllSet;
		}

		/**
		 * Merges each returned module's log and deletes its file. A log that cannot be read is
		 * logged and skipped, and the others still count.
		 */
		public CsvUtil.ResultFormat readResultFile() {
			CsvUtil.ResultFormat format = new CsvUtil.ResultFormat();
			for (ImportModule module : list) {
				if (module.logPath == null) {
					Log.i(TAG, "[impi]readResultFile: skip timeout file: " + module.id);
					continue;
				}
				try {
					File individualLog = new File(module.logPath);
					List<String[]> data = CsvUtil.readCsvFile(individualLog);
					format.addResultData(data);
					individualLog.delete();
				} catch (IOException e1) {
					Log.e(TAG, "[impi]Result: load err.", e1);
				}
			}
			Log.i(TAG,
					"[impi]Result: " + format.getInternalData().size() + " imported.("
							+ list.size() + " modules)");
			return format;
		}
	}

	/**
	 * Tracks one export wait: the registered modules, their converted counts, the merged result
	 * log and a timeout Handler bound to the constructing thread's looper.
	 */
	private static class ExportInfo {
		private List<ExportModule> list = new ArrayList<ExportInfo.ExportModule>();
		private final Handler mHandler;
		private int stdLimit = 30;
		private int sdkLimit = 30;
		private boolean finalTimerPeriod = false;
		private final int MAX_SDK_TIMEOUT = 90;
		/**
		 * Result rows collected from each log as returns arrive; writeFiles writes them out in one
		 * piece.
		 */
		private CsvUtil.ResultFormat mFormat = new CsvUtil.ResultFormat();
		private File mOutputDir;

		private static class ExportModule {
			public String id;
			public int totalNum;
			public boolean isSdk;
			public String exportPath;
			public String logPath;
			public boolean isSuccess;
		};

		/**
		 * Used by the export start step and the Intent execute path. Every expiry calls
		 * onExportTimeout, with no extension stage.
		 */
		public ExportInfo(final PreferenceManager callback) {
			this.mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					callback.onExportTimeout();
				}
			};
		}

		/**
		 * Used by the message execute path. Expiries follow the same two-stage wait as ImportInfo.
		 */
		public ExportInfo(final PreferenceManager callback, String outDir) {
			this.mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Log.i(TAG, "finalTimerPeriod:" + finalTimerPeriod + " sdkLimit:" + sdkLimit
							+ " stdLimit:" + stdLimit + " isStdAppFinish():" + isStdAppFinished()
							+ " isSdkAppFinished()" + isSdkAppFinished());
					if (!finalTimerPeriod && ((sdkLimit < stdLimit && !isStdAppFinished())
							|| (stdLimit < sdkLimit && !isSdkAppFinished()))) {
						continueTimer();
					} else {
						// SDK間に合わず
						callback.onExportTimeout();
					}
				}
			};

			mOutputDir = outDir == null ? null : new File(outDir);
		}

		public void setOutDir(String outDir) {
			mOutputDir = new File(outDir);
		}



		/**
		 * Limits grow as in ImportInfo.add. totalNum holds the announced count until setResultPath
		 * replaces it.
		 */
		public void add(String id, int totalNum, int limitTime, boolean isSdk) {
			ExportModule module = new ExportModule();
			module.id = id;
			module.totalNum = totalNum;
			module.isSdk = isSdk;
			list.add(module);
			if(module.isSdk)
			{
				if (sdkLimit < limitTime) {
					if (MAX_SDK_TIMEOUT < limitTime)
					{
						sdkLimit = MAX_SDK_TIMEOUT;
					}else
					{
						sdkLimit = limitTime;
					}
				}
			}else
			{
				if (stdLimit < limitTime) {
					stdLimit = limitTime;
				}
			}
		}

		public void startTimer() {
			Log.i(TAG, "[expi]timer start");
			int shorterLimit = stdLimit;
			if (sdkLimit < stdLimit) {
				shorterLimit = sdkLimit;
			}
			if (sdkLimit == stdLimit) {
				finalTimerPeriod = true;
			} else {
				finalTimerPeriod = false;
			}
			mHandler.sendEmptyMessageDelayed(0, shorterLimit * 1000);
		}

		public void startTimer(int sec){
			Log.i(TAG, "[expi]timer start");
			finalTimerPeriod = true;
			mHandler.sendEmptyMessageDelayed(0, sec * 1000);

		}

		private void continueTimer() {
			finalTimerPeriod = true;
			int leftTime;
			if (sdkLimit < stdLimit) {
				leftTime = stdLimit - sdkLimit;
			} else if (stdLimit < sdkLimit) {
				leftTime = sdkLimit - stdLimit;
			} else {
				Log.e(TAG, "inValid Call");
				leftTime = 1;
			}
			Log.i(TAG, "[expi]timer continue: " + leftTime);
			mHandler.sendEmptyMessageDelayed(0, leftTime * 1000);
		}

		/**
		 * Works on the first module with this id and no paths yet. It converts the module's data
		 * file into export_ch.data in the output folder, deletes the app's file and stores the
		 * converted count; on failure the count becomes 0 and the module is marked failed. The log
		 * is then read into mFormat and deleted either way, and true is returned even when
		 * conversion failed.
		 */
		public boolean setResultPath(String id, String exportPath, String logPath) {
			boolean result = false;
			for (ExportModule module : list) {
				if (module.id.equals(id) && null == module.exportPath && null == module.logPath) {
					module.exportPath = exportPath;
					module.logPath = logPath;
					try {
						int count = CsvUtil.convertToSpAppend(
								module.exportPath,
								new File(mOutputDir, "export_ch.data")
										.getAbsolutePath());
						File tmp = new File(exportPath);
						tmp.delete();
						module.totalNum = count;
						Log.i(TAG, "[expi]setResultPath: id=" + id + " totalNum=" + count);
						module.isSuccess = true;
					} catch (IOException e1) {
						Log.e(TAG, "[expi]writeExportFile: id=" + id + " skip: "
								+ module.exportPath);
						module.totalNum = 0;
						module.isSuccess = false;
					}
					try {
						File individualLog = new File(module.logPath);
						List<String[]> data = CsvUtil.readCsvFile(individualLog);
						mFormat.addResultData(data);
						individualLog.delete();
					} catch (IOException e1) {
						Log.e(TAG, "[expi]Result: load err.", e1);
					}
					result = true;
					break;
				}
			}
			if (!result){
				Log.e(TAG, "[expi]id ignored: " + id);
			}
			return result;
		}

		public void stopTimer() {
			Log.i(TAG, "[expi]timer stop");
			mHandler.removeMessages(0);
		}

		/**
		 * Returns {total of all modules, total of modules with both paths set}. Returned modules
		 * count with their converted totals, the rest with their announced ones.
		 */
		public int[] getProgress() {
			int prog[] = new int[2];
			prog[0] = 0;
			prog[1] = 0;
			for (ExportModule module : list) {
				prog[0] += module.totalNum;
				if (null != module.exportPath && null != module.logPath) {
					prog[1] += module.totalNum;
				} else {
					Log.i(TAG, "[expi]progress: yet done = " + module.id);
				}
			}
			return prog;
		}

		public boolean isSdkAppFinished() {
			boolean isAllSet = true;
			for (ExportModule module : list) {
				if (module.isSdk && (null == module.exportPath || null == module.logPath)) {
					isAllSet = false;
					Log.i(TAG, "[expi] SDK app not Finished = " + module.id);
					break;
				}
			}
			return isAllSet;
		}

		public boolean isStdAppFinished() {
			boolean isAllSet = true;
			for (ExportModule module : list) {
				if (!module.isSdk && (null == module.exportPath || null == module.logPath)) {
					isAllSet = false;
					Log.i(TAG, "[expi] Std app not Finished = " + module.id);
					break;
				}
			}
			return isAllSet;
		}

		/**
		 * Same rule as ImportInfo.isEmptyWaitTimeout, with a module counted as finished only when
		 * both its paths are set.
		 */
		public boolean isEmptyWaitTimeout() {
			boolean isAllSet = true;
			if ((sdkLimit < stdLimit && finalTimerPeriod && isStdAppFinished()) || (stdLimit < sdkLimit && finalTimerPeriod && isSdkAppFinished())) {
				isAllSet = true;
			} else {
				isAllSet = false;
			}
			return isAllSet;
		}

		public CsvUtil.ResultFormat readResultFile() {
			Log.i(TAG, "[expi]logdata size:" + mFormat.getInternalData().size() + " " + list.size()
					+ " modules");
			return mFormat;
		}

		/**
		 * Creates a missing folder open to every user and removes export_ch.data left from an
		 * earlier run. A null folder does nothing.
		 */
		public void cleanOutputDir() {
			File dir = mOutputDir;
			if (dir == null) {
				return;
			}
			if (!dir.exists()) {
				dir.mkdirs();
				dir.setReadable(true, false);
				dir.setWritable(true, false);
				dir.setExecutable(true, false);
			}
			File export = new File(mOutputDir, "export_ch.data");
			export.delete();
		}

		/**
		 * Writes the collected log rows as log_ch.data in the output folder. The result is
		 * PART_FAILED if any module did not convert successfully, DEVICE_ERROR on an I/O failure
		 * and INVALID_OUTPUT_DIR without HDD access.
		 */
		public ControllerProxy.ExecResult writeFiles() {
			ControllerProxy.ExecResult result = ControllerProxy.ExecResult.SUCCESS;

			if (HddAccess.isAvailable()) {
				HddAccess.startAccess();
				try {
					CsvUtil.ResultFormat format = readResultFile();
					File logFile = new File(mOutputDir, "log_ch.data");
					CsvUtil.writeBinaryFile(logFile, format.getData());
					for (ExportModule module : list) {
						if (!module.isSuccess) {
							result = ControllerProxy.ExecResult.PART_FAILED;
						}
					}
				} catch (IOException e) {
					result = ControllerProxy.ExecResult.DEVICE_ERROR;
					Log.e(TAG, "[Exp]writeFiles error: " + e.getMessage(), e);
				} finally {
					HddAccess.finishAccess();
				}
			} else {
				result = ControllerProxy.ExecResult.INVALID_OUTPUT_DIR;
			}
			return result;
		}

		/**
		 * Writes the given elements straight to export_ch.data, reporting MODULE_ERROR on any
		 * exception.
		 */
		public ControllerProxy.ExecResult writeFilesDebug(CsvUtil.PreferenceElement[] elem) {
			try {
				CsvUtil.SpFormat.write(elem, new File(mOutputDir,
						"export_ch.data").getAbsolutePath(), false);
			} catch (Exception e) {
				return ControllerProxy.ExecResult.MODULE_ERROR;
			}
			return ControllerProxy.ExecResult.SUCCESS;
		}
	}
}
