/*
 * Builds and sends the broadcast intents that run import (restore) and export (backup) exchanges
 * with other components, receives their answers and hands each answer to a PreferenceManager
 * callback. Requests travel one of two ways. The non-SDK sends use ordered broadcasts: each seeds
 * a Bundle with empty lists and creates a one-shot result receiver per call. The SDK sends use
 * plain broadcasts, and their answers come back as separate broadcasts caught by receivers the
 * caller registers beforehand. Each registerable receiver is kept in its own field so the matching
 * unregister method can remove it. Start, progress and end answers are one-way broadcasts that
 * expect no reply.
 */
package jp.co.velralio.advop.remotecontrolservice.controllerneed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * アプリプロキシ
 * ブロードキャストの送受信を行います。
 */
public class AppProxy {
    /**
     * Log tag used by every Log call in this class, including those made inside the inner
     * receivers.
     */
    private static final String TAG = "RemoteControlService:APP";

    // リソース取得要求
    private static final String ACTION_IMPEXP_GET_RESOURCE = "jp.co.velralio.advop.impexpservice.controllerneed.IMPEXP_GET_RESOURCE";
    /**
     * This extra goes out on the request intent; the four keys below instead name lists in the
     * result Bundle that the ordered broadcast carries back to GetResourceReceiver.
     */
    private static final String EXTRA_KEY_IMPEXP_GET_RESOURCE_NEED_FILE = "isNeedFilePath";	// GW問い合わせ有無（true:取得、false:スキップ）
    private static final String EXTRA_KEY_IMPEXP_GET_RESOURCE_MOD_ID = "mIdList";    		// モジュールIDリスト(OUT)
    private static final String EXTRA_KEY_IMPEXP_GET_RESOURCE_VERSION = "version";    		// バージョンリスト(OUT)
    private static final String EXTRA_KEY_IMPEXP_GET_RESOURCE_NAME = "packageName";	    	// パッケージ名(OUT)
    private static final String EXTRA_KEY_IMPEXP_GET_RESOURCE_RES_ID = "resourceID";		// リソースID(OUT)
    // インポートストリーム取り込み通知
    private static final String ACTION_IMPORT_RETURN = "jp.co.velralio.advop.impexpservice.controllerneed.IMPORT_RETURN";
    /**
     * Read by ImportReturnReceiver, which takes its module ID from EXTRA_KEY_EXPORT_ITEM_MOD_ID
     * rather than from a key in this group.
     */
    private static final String EXTRA_KEY_IMPORT_RETURN_FILE_PATH = "resultFilePath";
    /**
     * Read with getIntExtra defaulting to 0, so an absent count arrives as 0 successes.
     */
    private static final String EXTRA_KEY_IMPORT_RETURN_SUCCESS_COUNT = "successCount";

    // インポート開始事前問合せ
    private static final String ACTION_IMPORT_PRE_COMFIRM = "jp.co.velralio.advop.impexpservice.controllerneed.IMPORT_PRE_COMFIRM";
    /**
     * These three key strings are repeated in the import item and export groups, and the SDK
     * import pre-check send reuses these same constants.
     */
    private static final String EXTRA_KEY_IMPORT_PRE_COMFIRM_IS_SECRET = "isNeedSercretInfo";
    private static final String EXTRA_KEY_IMPORT_PRE_COMFIRM_IS_UNIQUE = "isNeedUniqueInfo";
    private static final String EXTRA_KEY_IMPORT_PRE_COMFIRM_TARGET = "target";
    /**
     * The ordered result Bundle and the SDK answer intent both carry module IDs under this key, so
     * PreImportConfReceiver and PreImportConfSdkResReceiver read the same name.
     */
    private static final String EXTRA_KEY_IMPORT_PRE_COMFIRM_MOD_ID = "mIdList";
    /**
     * Holds per-module import availability as read into canImportList, kept in index step with the
     * mIdList entries.
     */
    private static final String EXTRA_KEY_IMPORT_PRE_COMFIRM_EXPORT = "canExport";
    // インポート開始事前問合せ(SDK)
    private static final String ACTION_IMPORT_PRE_COMFIRM_SDK = "jp.co.velralio.advop.impexpservice.controllerneed.IMPORT_PRE_COMFIRM_SDK";
    /**
     * Answer action for ACTION_IMPORT_PRE_COMFIRM_SDK; it arrives as its own broadcast, so
     * registerPreImportConfSdkResReceiver must run before the SDK request is sent or the answer is
     * not caught.
     */
    private static final String ACTION_IMPORT_PRE_COMFIRM_SDK_RES = "jp.co.velralio.advop.impexpservice.controllerneed.IMPORT_PRE_COMFIRM_SDK_RES";
    // インポート実施応答
    private static final String ACTION_PROCESS_RESTORE_APPS = "jp.co.velralio.advop.impexpservice.controllerneed.PROCESS_RESTORE_APPS";
    /**
     * Progress extras for sendExecuteImportAns: all carries the total count and now the count
     * handled so far.
     */
    private static final String EXTRA_KEY_IMPORT_RESTORE_ALL = "all";
    private static final String EXTRA_KEY_IMPORT_RESTORE_NOW = "now";
    private static final String EXTRA_KEY_IMPORT_RESTORE_RESULT = "result";
    
    // インポートストリーム送出
    private static final String ACTION_IMPORT_ITEM = "jp.co.velralio.advop.impexpservice.controllerneed.IMPORT_ITEM";
    /**
     * filePath and the three flags below go out on both ACTION_IMPORT_ITEM and
     * ACTION_IMPORT_ITEM_SDK.
     */
    private static final String EXTRA_KEY_IMPORT_ITEM_FILE_PATH = "filePath";
    private static final String EXTRA_KEY_IMPORT_ITEM_IS_SECRET = "isNeedSercretInfo";
    private static final String EXTRA_KEY_IMPORT_ITEM_IS_UNIQUE = "isNeedUniqueInfo";
    private static final String EXTRA_KEY_IMPORT_ITEM_TARGET = "target";
    // インポートストリーム送出要求応答
    private static final String EXTRA_KEY_IMPORT_ITEM_TOTAL_NUM = "totalNum";
    /**
     * ImportItemResReceiver reads this key as a single String, even though the same key string
     * names a list in the pre-check Bundles.
     */
    private static final String EXTRA_KEY_IMPORT_ITEM_MOD_ID_LIST = "mIdList";  
    private static final String EXTRA_KEY_IMPORT_ITEM_TIME_LIMIT = "limitSeconds"; 
    // インポートストリーム送出(SDK)
    private static final String ACTION_IMPORT_ITEM_SDK = "jp.co.velralio.advop.impexpservice.controllerneed.IMPORT_ITEM_SDK";
    /**
     * Caught only while registerImportItemSdkResReceiver has an active registration.
     */
    private static final String ACTION_IMPORT_ITEM_SDK_RES = "jp.co.velralio.advop.impexpservice.controllerneed.IMPORT_ITEM_SDK_RES";
    /**
     * The SDK answer names its module under mId, whereas the non-SDK answer uses mIdList.
     */
    private static final String EXTRA_KEY_IMPORT_ITEM_SDK_MOD_ID = "mId"; 
    // アプリ終了通知
    private static final String ACTION_NOTIFY_END = "jp.co.velralio.advop.impexpservice.controllerneed.NOTIFY_END";
    /**
     * Carries NOTIFY_END_IMPORT or NOTIFY_END_EXPORT as an int.
     */
    private static final String EXTRA_KEY_NOTIFY_END = "actionKind";
    // エクスポートストリーム取得要求（事前問合せ）
    private static final String ACTION_EXPORT_PRE_COMFIRM = "jp.co.velralio.advop.impexpservice.controllerneed.EXPORT_PRE_COMFIRM";
    /**
     * Keys in this group serve both the ordered pre-check and its SDK variant, except majorVersion
     * and minorVersion, which only sendPreExportConfirm and sendExportConfirm put on the intent.
     */
    private static final String EXTRA_KEY_EXPORT_PRE_COMFIRM_EXPORT_TARGET = "exportTarget";
    private static final String EXTRA_KEY_EXPORT_PRE_COMFIRM_IS_SECRET = "isNeedSercretInfo";
    private static final String EXTRA_KEY_EXPORT_PRE_COMFIRM_IS_UNIQUE = "isNeedUniqueInfo";
    private static final String EXTRA_KEY_EXPORT_PRE_COMFIRM_TARGET = "target";
    private static final String EXTRA_KEY_EXPORT_PRE_COMFIRM_MOD_ID = "mIdList";
    private static final String EXTRA_KEY_EXPORT_PRE_COMFIRM_CAN_EXPORT = "canExport";
    /**
     * Per-module item counts kept index-aligned with mIdList; for example, mIdList ["a","b"] with
     * totalNum [3,0] gives module b an entry of 0.
     */
    private static final String EXTRA_KEY_EXPORT_PRE_COMFIRM_TOTAL = "totalNum";
    private static final String EXTRA_KEY_EXPORT_PRE_COMFIRM_MAJOR = "majorVersion";
    private static final String EXTRA_KEY_EXPORT_PRE_COMFIRM_MINOR = "minorVersion";
    // エクスポートストリーム送出(SDK)
    private static final String ACTION_EXPORT_COMFIRM_SDK = "jp.co.velralio.advop.impexpservice.controllerneed.EXPORT_COMFIRM_SDK";
    /**
     * Answer action for ACTION_EXPORT_COMFIRM_SDK, caught by ExportConfirmSdkResReceiver once it
     * is registered.
     */
    private static final String ACTION_EXPORT_COMFIRM_SDK_RES = "jp.co.velralio.advop.impexpservice.controllerneed.EXPORT_COMFIRM_SDK_RES";
   
    // ストリーム送出
    private static final String ACTION_EXPORT_ITEM = "jp.co.velralio.advop.impexpservice.controllerneed.EXPORT_ITEM";
    /**
     * ACTION_EXPORT_ITEM goes to ExportReturnReceiver and ACTION_EXPORT_ITEM_SDK to
     * ExportReturnSdkReceiver, and both receivers read the three keys below.
     */
    private static final String ACTION_EXPORT_ITEM_SDK = "jp.co.velralio.advop.impexpservice.controllerneed.EXPORT_ITEM_SDK";
    /**
     * Also read by ImportReturnReceiver as its module ID key.
     */
    private static final String EXTRA_KEY_EXPORT_ITEM_MOD_ID = "mId";
    private static final String EXTRA_KEY_EXPORT_ITEM_PREFERENCE_PATH = "filePath";
    private static final String EXTRA_KEY_EXPORT_ITEM_RESULT_PATH = "resultFilePath";
    // エクスポート実施応答
    private static final String ACTION_PROCESS_BACKUP_APPS = "jp.co.velralio.advop.impexpservice.controllerneed.PROCESS_BACKUP_APPS";
    /**
     * Same key strings as the import execute answer, so both progress broadcasts have one shape.
     */
    private static final String EXTRA_KEY_EXPORT_ITEM_SI_ALL = "all";
    private static final String EXTRA_KEY_EXPORT_ITEM_SI_NOW = "now";
    private static final String EXTRA_KEY_EXPORT_ITEM_SI_RESULT = "result";
    
    // エクスポートストリーム送出要求
    private static final String EXTRA_KEY_EXPORT_COMFIRM_EXPORT_TARGET = "exportTarget";
    /**
     * Keys for sendExportConfirm and sendExportConfirmSdk; only the ordered variant seeds the
     * mIdList, totalNum and limitSeconds lists in a result Bundle.
     */
    private static final String EXTRA_KEY_EXPORT_COMFIRM_IS_SECRET = "isNeedSercretInfo";
    private static final String EXTRA_KEY_EXPORT_COMFIRM_IS_UNIQUE = "isNeedUniqueInfo";
    private static final String EXTRA_KEY_EXPORT_COMFIRM_TARGET = "target";
    private static final String EXTRA_KEY_EXPORT_COMFIRM_MOD_ID = "mIdList";
    private static final String EXTRA_KEY_EXPORT_COMFIRM_TOTAL = "totalNum";
    private static final String EXTRA_KEY_EXPORT_COMFIRM_LANG = "lang";
    private static final String EXTRA_KEY_EXPORT_COMFIRM_TIME_LIMIT = "limitSeconds";
    
    /**
     * Of the four actions below, the _RES ones are only received and the other two only sent.
     */
    private static final String ACTION_EXPORT_PRE_COMFIRM_SDK = "jp.co.velralio.advop.impexpservice.controllerneed.EXPORT_PRE_COMFIRM_SDK";
    private static final String ACTION_EXPORT_PRE_COMFIRM_SDK_RES = "jp.co.velralio.advop.impexpservice.controllerneed.EXPORT_PRE_COMFIRM_SDK_RES";
    private static final String ACTION_IMPORT_ITEM_RES = "jp.co.velralio.advop.impexpservice.controllerneed.IMPORT_ITEM_RES";
    private static final String ACTION_EXPORT_COMFIRM = "jp.co.velralio.advop.impexpservice.controllerneed.EXPORT_COMFIRM";
    
    /**
     * Values for the type argument of sendNotifyEnd and sendNotifyEndSDK, sent unchanged as
     * actionKind.
     */
    public static final int NOTIFY_END_IMPORT = 1;
    public static final int NOTIFY_END_EXPORT = 2;
    
    /**
     * Each field holds the receiver currently registered for one answer action, or null when none
     * is. The register methods set it and the unregister methods clear it, so the same instance is
     * the one later passed to unregisterReceiver.
     */
    private ImportItemResReceiver mImportItemResReceiver = null;
    private PreImportConfSdkResReceiver mPreImportConfSdkResReceiver = null;
    private PreExportConfirmSdkResReceiver mPreExportConfirmSDKResReceiver = null;
    private ExportConfirmSdkResReceiver mExportConfirmSDKResReceiver = null;
    private ExportReturnReceiver mExportReturnReceiver = null;
    private ExportReturnSdkReceiver mExportReturnSdkReceiver = null; 
    private ImportReturnReceiver mImportReturnReceiver = null;
    private ImportItemSdkResReceiver mImportItemSdkResReceiver = null;   

    /**
     * モジュールから提供されるリソースの問い合わせを行う
     * @param context コンテキスト
     * @param callback 応答
     * @param needFilePath GW問い合わせ有無（true:取得、false:スキップ）
     */
    public void sendGetResource(Context context, PreferenceManager callback, boolean needFilePath) {
        // Sends the resource request as an ordered broadcast so each receiver in turn sees one
        // shared result Bundle. A new GetResourceReceiver reads the final Bundle after all
        // receivers have run and passes the four lists to callback.onGetResourceAns. Nothing is
        // stored in a field, so no unregister call is needed, and calling this twice yields two
        // independent result receivers and two callbacks.
        Log.i(TAG, "[AppPrx]sendGetResource need:" + needFilePath);

        // リソース取得要求
        Intent sendIntent = new Intent();
        sendIntent.setAction(ACTION_IMPEXP_GET_RESOURCE);
        // needFilePath is the only input the request carries; everything else travels back in the
        // result Bundle.
        sendIntent.putExtra(EXTRA_KEY_IMPEXP_GET_RESOURCE_NEED_FILE, needFilePath);

        // Passed as the initial extras, this Bundle seeds the four result lists empty, so
        // GetResourceReceiver finds each key present even when no receiver adds entries.
        Bundle bundle = new Bundle();
        {
            // mIdList：モジュールIDリスト
            List<Integer> mIdList = new ArrayList<Integer>();
            // putIntegerArrayList takes an ArrayList, and the cast holds because the list was
            // created as one; the same applies to the casts below.
            bundle.putIntegerArrayList(EXTRA_KEY_IMPEXP_GET_RESOURCE_MOD_ID, (ArrayList<Integer>) mIdList);

            // version：バージョンリスト
            // モジュールIDリストとのインデックス対応はとる
            List<String> versionList = new ArrayList<String>();
            bundle.putStringArrayList(EXTRA_KEY_IMPEXP_GET_RESOURCE_VERSION, (ArrayList<String>) versionList);

            // packageName：パッケージ名
            // モジュールIDリストとのインデックス対応はとる
            List<String> packageNameList = new ArrayList<String>();
            bundle.putStringArrayList(EXTRA_KEY_IMPEXP_GET_RESOURCE_NAME, (ArrayList<String>) packageNameList);

            // resourceID：リソースID
            // モジュールIDリストとのインデックス対応はとる
            List<Integer> resourceIdList = new ArrayList<Integer>();
            bundle.putIntegerArrayList(EXTRA_KEY_IMPEXP_GET_RESOURCE_RES_ID, (ArrayList<Integer>) resourceIdList);
         }

        // After the result receiver come a null scheduler, so the result receiver runs on the main
        // thread, RESULT_OK as the initial code, null initial data and the seeded Bundle; the null
        // permission lets every receiver of the action take part.
        context.sendOrderedBroadcast(sendIntent, null, new GetResourceReceiver(callback),
                null, Activity.RESULT_OK, null, bundle);
    }

    /**
     * インポート開始事前問合せ
     * @param context コンテキスト
     * @param callback 応答
     * @param isNeedSercretInfo 秘密情報要求フラグ
     * @param isNeedUniqueInfo 端末固有情報要求フラグ
     * @param targetNum 対象数
     */
    public void sendPreImportConfirm(Context context, PreferenceManager callback, 
            boolean isNeedSercretInfo, boolean isNeedUniqueInfo, int targetNum) {
        // Ordered-broadcast form of the import pre-check. The flags and target count ride on the
        // intent, and PreImportConfReceiver reports the module list and per-module availability
        // through onPreImportConfirmAns with false as its last argument.
        Log.i(TAG, "[AppPrx]sendPreImportConfirm sec:" + isNeedSercretInfo + " unq:" + isNeedUniqueInfo + " target:" + targetNum);

        Intent sendIntent = new Intent();
        sendIntent.setAction(ACTION_IMPORT_PRE_COMFIRM);
        sendIntent.putExtra(EXTRA_KEY_IMPORT_PRE_COMFIRM_IS_SECRET, isNeedSercretInfo);
        sendIntent.putExtra(EXTRA_KEY_IMPORT_PRE_COMFIRM_IS_UNIQUE, isNeedUniqueInfo);
        sendIntent.putExtra(EXTRA_KEY_IMPORT_PRE_COMFIRM_TARGET, targetNum);

        // Module IDs are seeded as strings here, unlike the integer IDs of the resource request,
        // matching how PreImportConfReceiver reads them back.
        Bundle bundle = new Bundle();
        {
            // mIdList：復旧モジュールIDリスト
            List<String> mIdList = new ArrayList<String>();
            bundle.putStringArrayList(EXTRA_KEY_IMPORT_PRE_COMFIRM_MOD_ID, (ArrayList<String>) mIdList);

            // canExport：復旧可否
            // モジュールIDリストとのインデックス対応はとる
            List<Integer> canImportList = new ArrayList<Integer>();
            bundle.putIntegerArrayList(EXTRA_KEY_IMPORT_PRE_COMFIRM_EXPORT, (ArrayList<Integer>) canImportList);
        }

        // A fresh PreImportConfReceiver per call carries the given callback, so overlapping
        // pre-checks each report to their own callback.
        context.sendOrderedBroadcast(sendIntent, null, new PreImportConfReceiver(callback),
                null, Activity.RESULT_OK, null, bundle);
    }

    /**
     * インポート開始事前問合せ
     * @param context コンテキスト
     * @param callback 応答
     * @param isNeedSercretInfo 秘密情報要求フラグ
     * @param isNeedUniqueInfo 端末固有情報要求フラグ
     * @param targetNum 対象数
     */
    public void sendPreImportConfirmSdk(Context context, PreferenceManager callback, 
            boolean isNeedSercretInfo, boolean isNeedUniqueInfo, int targetNum) {
        // SDK form of the same pre-check: a plain broadcast with the same three extras and no
        // result Bundle, so the answer arrives only through PreImportConfSdkResReceiver, which
        // must be registered first.
        Log.d(TAG, "[AppPrx]sendPreImportConfirmSdk sec:" + isNeedSercretInfo + " unq:" + isNeedUniqueInfo + " target:" + targetNum);

        Intent sendIntent = new Intent();
        sendIntent.setAction(ACTION_IMPORT_PRE_COMFIRM_SDK);
        sendIntent.putExtra(EXTRA_KEY_IMPORT_PRE_COMFIRM_IS_SECRET, isNeedSercretInfo);
        sendIntent.putExtra(EXTRA_KEY_IMPORT_PRE_COMFIRM_IS_UNIQUE, isNeedUniqueInfo);
        sendIntent.putExtra(EXTRA_KEY_IMPORT_PRE_COMFIRM_TARGET, targetNum);
        // sendBroadcast delivers without ordering, so no receiver can hand results back on this
        // intent.
        context.sendBroadcast(sendIntent);
    }

    /**
     * インポート開始事前問合せ応答の受信登録
     * @param context コンテキスト
     * @param callback 応答
     */
    public void registerPreImportConfSdkResReceiver(Context context, PreferenceManager callback) {
        // Unregistering first means a repeated register replaces the old receiver instead of
        // leaving two that would both call back.
        unregisterPreImportConfSdkResReceiver(context);

        mPreImportConfSdkResReceiver = new PreImportConfSdkResReceiver(callback);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_IMPORT_PRE_COMFIRM_SDK_RES);
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that Context
        // does not hold, so the later unregister call needs a Context on which this registration
        // is valid.
        context.registerReceiver(mPreImportConfSdkResReceiver, intentFilter);
    }

    /**
     * インポート開始事前問合せ応答の受信解除
     * @param context コンテキスト
     */
    public void unregisterPreImportConfSdkResReceiver(Context context) {
        // The null check turns a second unregister, or one with nothing registered, into a no-op,
        // and clearing the field keeps the same receiver from being unregistered twice.
        if (mPreImportConfSdkResReceiver != null) {
            context.unregisterReceiver(mPreImportConfSdkResReceiver);
            mPreImportConfSdkResReceiver = null;
        }
    }

    /**
     * インポート開始応答
     * @param context コンテキスト
     * @param result 結果
     */
    public void sendStartImportAns(Context context, int result) {       
        // One-way answer holding only the result code; the action and key come from Utils, and no
        // reply is awaited.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Utils.INTENT_ACTION_IMPORT_START_RES);
        sendIntent.putExtra(Utils.INTENT_ACTION_START_RES_RESULT, result);
        context.sendBroadcast(sendIntent);
    }

    /**
     * インポートストリーム送出（プロキシからの送出要求）
     * @param context コンテキスト
     * @param callback 応答
     * @param filePath リストアプリケーションのリソース
     * @param isNeedSercretInfo 秘密情報要求フラグ
     * @param isNeedUniqueInfo 端末固有情報要求フラグ
     * @param target 対象数
     */
    public void sendImportItem(Context context, PreferenceManager callback,
            String filePath, boolean isNeedSercretInfo, boolean isNeedUniqueInfo, int target) {
        // Plain broadcast, so nothing comes back on this call; any answer must arrive as a
        // separate broadcast to a receiver registered through this class, such as
        // ImportItemResReceiver for ACTION_IMPORT_ITEM_RES.
        Log.i(TAG, "[AppPrx]sendImportItem sec:" + isNeedSercretInfo + " unq:" + isNeedUniqueInfo + " target:" + target + " path:" + filePath);

        // ストリーム送出（スキーマ情報）
        Intent sendIntent = new Intent();
        sendIntent.setAction(ACTION_IMPORT_ITEM);
        sendIntent.putExtra(EXTRA_KEY_IMPORT_ITEM_FILE_PATH, filePath);
        sendIntent.putExtra(EXTRA_KEY_IMPORT_ITEM_IS_SECRET, isNeedSercretInfo);
        sendIntent.putExtra(EXTRA_KEY_IMPORT_ITEM_IS_UNIQUE, isNeedUniqueInfo);
        sendIntent.putExtra(EXTRA_KEY_IMPORT_ITEM_TARGET, target);        
        context.sendBroadcast(sendIntent);
    }
    
    /**
     * インポートストリーム送出（プロキシからの送出要求）
     * @param context コンテキスト
     * @param callback 応答
     * @param filePath リストアプリケーションのリソース
     * @param isNeedSercretInfo 秘密情報要求フラグ
     * @param isNeedUniqueInfo 端末固有情報要求フラグ
     * @param target 対象数
     */
    public void sendImportItemSdk(Context context, PreferenceManager callback, 
            String filePath, boolean isNeedSercretInfo, boolean isNeedUniqueInfo, int target) {
        // Differs from sendImportItem only in the action string and in logging at debug level; the
        // extras use the same four keys.
        Log.d(TAG, "[AppPrx]sendImportItemSdk sec:" + isNeedSercretInfo + " unq:" + isNeedUniqueInfo + " target:" + target + " path:" + filePath);

        Intent sendIntent = new Intent();
        sendIntent.setAction(ACTION_IMPORT_ITEM_SDK);
        sendIntent.putExtra(EXTRA_KEY_IMPORT_ITEM_FILE_PATH, filePath);
        sendIntent.putExtra(EXTRA_KEY_IMPORT_ITEM_IS_SECRET, isNeedSercretInfo);
        sendIntent.putExtra(EXTRA_KEY_IMPORT_ITEM_IS_UNIQUE, isNeedUniqueInfo);
        sendIntent.putExtra(EXTRA_KEY_IMPORT_ITEM_TARGET, target);     
        context.sendBroadcast(sendIntent);
    }
    
    /**
     * インポートストリーム送出要求応答(受信機登録開始)
     * @param context コンテキスト
     * @param callback 応答
     */
    public void registerImportItemResReceiver(Context context, PreferenceManager callback) {
        // Same replace-then-register pattern as the other receivers; this receiver calls
        // onImportItemRes with false as its last argument.
        unregisterImportItemResReceiver(context);

        mImportItemResReceiver = new ImportItemResReceiver(callback);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_IMPORT_ITEM_RES);
        context.registerReceiver(mImportItemResReceiver, intentFilter);
    }
    
    /**
     * インポートストリーム送出要求応答(受信機登録終了)
     * @param context コンテキスト
     */
    public void unregisterImportItemResReceiver(Context context) {
        // Does nothing when no receiver is held.
        if (mImportItemResReceiver != null) {
            context.unregisterReceiver(mImportItemResReceiver);
            mImportItemResReceiver = null;
        }
    }
   
    /**
     * インポートストリーム取り込み通知（受信機登録開始）
     * @param context コンテキスト
     * @param callback 応答
     */	
    public void registerImportReturnReceiver(Context context, PreferenceManager callback) {
        // Registers for import return notices; each notice received leads to one onImportReturn
        // call until unregistered.
        unregisterImportReturnReceiver(context);

        mImportReturnReceiver = new ImportReturnReceiver(callback);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_IMPORT_RETURN);
        context.registerReceiver(mImportReturnReceiver, intentFilter);
    }
    
    /**
     * インポートストリーム取り込み通知 （受信機登録終了）
     * @param context コンテキスト
     */	
    public void unregisterImportReturnReceiver(Context context) {
        // Clears the field after unregistering, so a later register starts from an empty slot.
        if (mImportReturnReceiver != null) {
            context.unregisterReceiver(mImportReturnReceiver);
            mImportReturnReceiver = null;
        }
    }   
    
    /**
     * インポートストリーム送出要求応答(受信機登録開始)
     * @param context コンテキスト
     * @param callback 応答
     */
    public void registerImportItemSdkResReceiver(Context context, PreferenceManager callback) {
        // SDK counterpart of registerImportItemResReceiver; its receiver reads the module from mId
        // and calls onImportItemRes with true.
        unregisterImportItemSdkResReceiver(context);

        mImportItemSdkResReceiver = new ImportItemSdkResReceiver(callback);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_IMPORT_ITEM_SDK_RES);
        context.registerReceiver(mImportItemSdkResReceiver, intentFilter);
    }
    
    /**
     * インポートストリーム送出要求応答(受信機登録終了)
     * @param context コンテキスト
     */
    public void unregisterImportItemSdkResReceiver(Context context) {
        if (mImportItemSdkResReceiver != null) {
            context.unregisterReceiver(mImportItemSdkResReceiver);
            mImportItemSdkResReceiver = null;
        }
    }
    
    /**
     * インポート実施応答
     * @param context コンテキスト
     * @param result 実行結果
     * @param all 全体数
     * @param done 処理済み数
     */
    public void sendExecuteImportAns(Context context, ControllerProxy.ExecResult result, int all ,int done) {
    	// Progress broadcast for the restore. result must be non-null because getValue() is called
    	// on it, and all and done are sent as given, for example all 10 and done 4 after four of
    	// ten items. No bounds are checked, so done is sent even if it exceeds all.
    	Log.i(TAG, "[AppPrx]sendExecuteImportAns");
    	Intent sendIntent = new Intent();
        sendIntent.setAction(ACTION_PROCESS_RESTORE_APPS);
        sendIntent.putExtra(EXTRA_KEY_IMPORT_RESTORE_RESULT, result.getValue());
        sendIntent.putExtra(EXTRA_KEY_IMPORT_RESTORE_ALL, all);
        sendIntent.putExtra(EXTRA_KEY_IMPORT_RESTORE_NOW, done);
        context.sendBroadcast(sendIntent);
    } 

    /**
     * エクスポート開始応答
     * @param context コンテキスト
     * @param result 実行結果
     * @param mTotalNum　対象数、合計
     */
    public void sendStartExportAns(Context context, int result, int mTotalNum) {
        // Unlike sendStartImportAns, the export start answer also carries the total target count
        // under the Utils target-number key.
        Log.i(TAG, "[AppPrxsendStartExportAns");
        Intent sendIntent = new Intent();
        sendIntent.setAction(Utils.INTENT_ACTION_EXPORT_START_RES);
        sendIntent.putExtra(Utils.INTENT_ACTION_START_RES_RESULT, result);
        sendIntent.putExtra(Utils.INTENT_ACTION_START_RES_TARGET_NUM, mTotalNum);

        context.sendBroadcast(sendIntent);
    }

    /**
     * エクスポートストリーム取得要求（事前問合せ）
     * @param context コンテキスト
     * @param callback 応答
     * @param exportTarget エクスポートターゲット種別
     * @param isNeedSercretInfo 秘密情報要求フラグ
     * @param isNeedUniqueInfo 端末固有情報要求フラグ
     * @param targetNum 対象数
     * @param majorVersion 互換性をもつ主バージョン
     * @param minorVersion 互換性をもつ副バージョン
     */
    public void sendPreExportConfirm(Context context, PreferenceManager callback, int exportTarget,
            boolean isNeedSercretInfo, boolean isNeedUniqueInfo, int targetNum,
            int majorVersion, int minorVersion) {
        // Ordered-broadcast export pre-check. Target kind, flags, count and the compatible major
        // and minor versions go on the intent, and PreExportConfReceiver reports module IDs,
        // per-module availability and per-module counts via onPreExportConfirmAns with false as
        // its last argument.
        Log.i(TAG, "[AppPrx]sendPreExportConfirm ex:" + exportTarget + " sec:" + isNeedSercretInfo + " unq:" + isNeedUniqueInfo + " target:" + targetNum);

        Intent sendIntent = new Intent();
        sendIntent.setAction(ACTION_EXPORT_PRE_COMFIRM);
        sendIntent.putExtra(EXTRA_KEY_EXPORT_PRE_COMFIRM_EXPORT_TARGET, exportTarget);
        sendIntent.putExtra(EXTRA_KEY_EXPORT_PRE_COMFIRM_IS_SECRET, isNeedSercretInfo);
        sendIntent.putExtra(EXTRA_KEY_EXPORT_PRE_COMFIRM_IS_UNIQUE, isNeedUniqueInfo);
        sendIntent.putExtra(EXTRA_KEY_EXPORT_PRE_COMFIRM_TARGET, targetNum);
        sendIntent.putExtra(EXTRA_KEY_EXPORT_PRE_COMFIRM_MAJOR, majorVersion);
        sendIntent.putExtra(EXTRA_KEY_EXPORT_PRE_COMFIRM_MINOR, minorVersion);

        // Seeds three empty lists under the keys PreExportConfReceiver reads, so each list is
        // present in the answer as long as this Bundle reaches it.
        Bundle bundle = new Bundle();
        {
            // mIdList：対象モジュールIDリスト
            List<String> mIdList = new ArrayList<String>();
            bundle.putStringArrayList(EXTRA_KEY_EXPORT_PRE_COMFIRM_MOD_ID, (ArrayList<String>) mIdList);

            // canExport：エクスポート可否
            // モジュールIDリストとのインデックス対応はとる
            List<Integer> canExportList = new ArrayList<Integer>();
            bundle.putIntegerArrayList(EXTRA_KEY_EXPORT_PRE_COMFIRM_CAN_EXPORT, (ArrayList<Integer>) canExportList);

            // totalNum：対象数、モジュール単位
            // モジュールIDリストとのインデックス対応はとる
            List<Integer> totalNumList = new ArrayList<Integer>();
            bundle.putIntegerArrayList(EXTRA_KEY_EXPORT_PRE_COMFIRM_TOTAL, (ArrayList<Integer>) totalNumList);
        }
        context.sendOrderedBroadcast(sendIntent, null, new PreExportConfReceiver(callback),
                null, Activity.RESULT_OK, null, bundle);
    }

    /**
     * エクスポートストリーム取得要求（事前問合せ）
     * @param context コンテキスト
     * @param callback 応答
     * @param exportTarget エクスポートターゲット種別
     * @param isNeedSercretInfo 秘密情報要求フラグ
     * @param isNeedUniqueInfo 端末固有情報要求フラグ
     * @param targetNum 対象数
     */
    public void sendPreExportConfirmSDK(Context context, PreferenceManager callback, int exportTarget,
            boolean isNeedSercretInfo, boolean isNeedUniqueInfo, int targetNum) {
        // SDK export pre-check: a plain broadcast with the same first four extras but no version
        // numbers and no result Bundle. Answers come only as ACTION_EXPORT_PRE_COMFIRM_SDK_RES to
        // the receiver set up by registerPreExportConfirmSdkResReceiver.
        Log.i(TAG, "[AppPrx]sendPreExportConfirmSDK ex:" + exportTarget + " sec:" + isNeedSercretInfo + " unq:" + isNeedUniqueInfo + " target:" + targetNum);

        Intent sendIntent = new Intent();
        sendIntent.setAction(ACTION_EXPORT_PRE_COMFIRM_SDK);
        sendIntent.putExtra(EXTRA_KEY_EXPORT_PRE_COMFIRM_EXPORT_TARGET, exportTarget);
        sendIntent.putExtra(EXTRA_KEY_EXPORT_PRE_COMFIRM_IS_SECRET, isNeedSercretInfo);
        sendIntent.putExtra(EXTRA_KEY_EXPORT_PRE_COMFIRM_IS_UNIQUE, isNeedUniqueInfo);
        sendIntent.putExtra(EXTRA_KEY_EXPORT_PRE_COMFIRM_TARGET, targetNum);
        context.sendBroadcast(sendIntent);
    }

    /**
     *EXPORT_PRE_COMFIRM_SDK_RES
     * @param context
     * @param callback
     */
    public void registerPreExportConfirmSdkResReceiver(Context context, PreferenceManager callback) {
        // Replaces any earlier receiver for ACTION_EXPORT_PRE_COMFIRM_SDK_RES before registering a
        // new one bound to callback.
        unregisterPreExportConfirmSdkResReceiver(context);

        mPreExportConfirmSDKResReceiver = new PreExportConfirmSdkResReceiver(callback);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_EXPORT_PRE_COMFIRM_SDK_RES);
        context.registerReceiver(mPreExportConfirmSDKResReceiver, intentFilter);
    }

    /**
     * Removes the SDK export pre-check receiver if one is held; with none held it does nothing.
     */
    public void unregisterPreExportConfirmSdkResReceiver(Context context) {
        if (mPreExportConfirmSDKResReceiver != null) {
            context.unregisterReceiver(mPreExportConfirmSDKResReceiver);
            mPreExportConfirmSDKResReceiver = null;
        }
    }

    /**
     * エクスポートストリーム送出要求/ストリーム送出（バイナリ）
     * @param context
     * @param callback
     * @param exportTarget
     * @param isNeedSercretInfo
     * @param isNeedUniqueInfo
     * @param targetNum
     * @param languageCode
     * @param majorVersion
     * @param minorVersion
     */
    public void sendExportConfirm(Context context, PreferenceManager callback, int exportTarget,
            boolean isNeedSercretInfo, boolean isNeedUniqueInfo, int targetNum, int languageCode,
            int majorVersion, int minorVersion) {
    	 // Ordered export request that adds the language code to the pre-check's extras.
    	 // ExportConfirmReceiver reads module IDs, per-module counts and per-module time limits
    	 // from the final Bundle and calls onExportConfirmAns with false.
    	 Log.i(TAG, "[AppPrx]sendExportConfirm ex:" + exportTarget + " sec:" + isNeedSercretInfo + " unq:" + isNeedUniqueInfo + " target:" + targetNum + " lng:" + languageCode);

         Intent sendIntent = new Intent();
         sendIntent.setAction(ACTION_EXPORT_COMFIRM);
         sendIntent.putExtra(EXTRA_KEY_EXPORT_COMFIRM_EXPORT_TARGET, exportTarget);
         sendIntent.putExtra(EXTRA_KEY_EXPORT_COMFIRM_IS_SECRET, isNeedSercretInfo);
         sendIntent.putExtra(EXTRA_KEY_EXPORT_COMFIRM_IS_UNIQUE, isNeedUniqueInfo);
         sendIntent.putExtra(EXTRA_KEY_EXPORT_COMFIRM_TARGET, targetNum);
         sendIntent.putExtra(EXTRA_KEY_EXPORT_COMFIRM_LANG, languageCode);
         // The version extras reuse the pre-confirm key constants, so they go out under the same
         // majorVersion and minorVersion strings as in sendPreExportConfirm.
         sendIntent.putExtra(EXTRA_KEY_EXPORT_PRE_COMFIRM_MAJOR, majorVersion);
         sendIntent.putExtra(EXTRA_KEY_EXPORT_PRE_COMFIRM_MINOR, minorVersion);

         // Seeds the three lists ExportConfirmReceiver reads, index-aligned; for example, mIdList
         // ["a","b"], totalNum [5,2] and limitSeconds [0,30] pair module b with entries 2 and 30.
         Bundle bundle = new Bundle();
         {
             // mIdList：対象モジュールIDリスト
             List<String> mIdList = new ArrayList<String>();
             bundle.putStringArrayList(EXTRA_KEY_EXPORT_COMFIRM_MOD_ID, (ArrayList<String>) mIdList);

             // totalNum：対象数、モジュール単位
             // モジュールIDリストとのインデックス対応はとる
             List<Integer> totalNumList = new ArrayList<Integer>();
             bundle.putIntegerArrayList(EXTRA_KEY_EXPORT_COMFIRM_TOTAL, (ArrayList<Integer>) totalNumList);

             // limitSeconds；処理時間過大判定有無
             // モジュールIDリストとのインデックス対応はとる
             List<Integer> limitSecondsList = new ArrayList<Integer>();
             bundle.putIntegerArrayList(EXTRA_KEY_EXPORT_COMFIRM_TIME_LIMIT, (ArrayList<Integer>) limitSecondsList);
         }
         context.sendOrderedBroadcast(sendIntent, null, new ExportConfirmReceiver(callback),
                 null, Activity.RESULT_OK, null, bundle);

    }

    /**
     * エクスポートストリーム送出要求/ストリーム送出(SDK)
     * @param context
     * @param callback
     * @param exportTarget
     * @param isNeedSercretInfo
     * @param isNeedUniqueInfo
     * @param targetNum
     * @param languageCode
     */
    public void sendExportConfirmSdk(Context context, PreferenceManager callback, int exportTarget,
            boolean isNeedSercretInfo, boolean isNeedUniqueInfo, int targetNum, int languageCode) {
        // SDK export request: a plain broadcast with target kind, flags, count and language but no
        // version numbers. The answer comes as ACTION_EXPORT_COMFIRM_SDK_RES to
        // ExportConfirmSdkResReceiver, which calls onExportConfirmAns with true.
        Log.i(TAG, "[AppPrx]sendExportConfirmSdk ex:" + exportTarget + " sec:" + isNeedSercretInfo + " unq:" + isNeedUniqueInfo + " target:" + targetNum + " lng:" + languageCode);
        // ストリーム送出(SDK)
        Intent sendIntent = new Intent();
        sendIntent.setAction(ACTION_EXPORT_COMFIRM_SDK);
        sendIntent.putExtra(EXTRA_KEY_EXPORT_COMFIRM_EXPORT_TARGET, exportTarget);
        sendIntent.putExtra(EXTRA_KEY_EXPORT_COMFIRM_IS_SECRET, isNeedSercretInfo);
        sendIntent.putExtra(EXTRA_KEY_EXPORT_COMFIRM_IS_UNIQUE, isNeedUniqueInfo);
        sendIntent.putExtra(EXTRA_KEY_EXPORT_COMFIRM_TARGET, targetNum);
        sendIntent.putExtra(EXTRA_KEY_EXPORT_COMFIRM_LANG, languageCode);
        context.sendBroadcast(sendIntent);
    }    

    /**
     * エクスポートストリーム送出(SDK)応答の受信登録
     * @param context
     * @param callback
     */
    public void registerExportConfirmSdkResReceiver(Context context, PreferenceManager callback) {
        // Replaces any receiver held for the SDK export answer with one bound to callback.
        unregisterExportConfirmSdkResReceiver(context);

        mExportConfirmSDKResReceiver = new ExportConfirmSdkResReceiver(callback);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_EXPORT_COMFIRM_SDK_RES);
        context.registerReceiver(mExportConfirmSDKResReceiver, intentFilter);
    }

    /**
     * Unregisters the SDK export answer receiver if one is held, and otherwise does nothing.
     */
    public void unregisterExportConfirmSdkResReceiver(Context context) {
        if (mExportConfirmSDKResReceiver != null) {
            context.unregisterReceiver(mExportConfirmSDKResReceiver);
            mExportConfirmSDKResReceiver = null;
        }
    }
    
    /**
     * ストリーム送出の受信設定
     * @param context コンテキスト
     * @param callback コールバック
     */
    public void registerExportReturnReceiver(Context context, PreferenceManager callback) {
        // Listens for ACTION_EXPORT_ITEM; each broadcast becomes one onExportReturn call, for as
        // many item notices as arrive until unregistered.
        unregisterExportReturnReceiver(context);

        mExportReturnReceiver = new ExportReturnReceiver(callback);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_EXPORT_ITEM);
        context.registerReceiver(mExportReturnReceiver, intentFilter);
    }
    
    /**
     * ストリーム送出の受信解除
     * @param context コンテキスト
     */
    public void unregisterExportReturnReceiver(Context context) {
        // Does nothing when no receiver is held, and clears the field after unregistering.
        if (mExportReturnReceiver != null) {
            context.unregisterReceiver(mExportReturnReceiver);
            mExportReturnReceiver = null;
        }
    }  
    
    /**
     * ストリーム送出(SDK)の受信設定
     * @param context コンテキスト
     * @param callback コールバック
     */
    public void registerExportReturnSdkReceiver(Context context, PreferenceManager callback) {
        // SDK counterpart: ACTION_EXPORT_ITEM_SDK notices reach onExportReturn through the same
        // three keys, so the callback cannot tell the two paths apart by its arguments.
        unregisterExportReturnSdkReceiver(context);

        mExportReturnSdkReceiver = new ExportReturnSdkReceiver(callback);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_EXPORT_ITEM_SDK);
        context.registerReceiver(mExportReturnSdkReceiver, intentFilter);
    }
    
    /**
     * ストリーム送出(SDK)の受信解除
     * @param context コンテキスト
     */
    public void unregisterExportReturnSdkReceiver(Context context) {
        // Does nothing when no receiver is held, and clears the field after unregistering.
        if (mExportReturnSdkReceiver != null) {
            context.unregisterReceiver(mExportReturnSdkReceiver);
            mExportReturnSdkReceiver = null;
        }
    }  
    

    /**
     * エクスポート実施応答
     * @param context コンテキスト
     * @param result 実行結果
     * @param all 全体数
     * @param done 処理済み数
     */
    public void sendExecuteExportAns(Context context, ControllerProxy.ExecResult result, int all,int done) {
    	// Backup-side twin of sendExecuteImportAns, with the same result, all and now keys but
    	// ACTION_PROCESS_BACKUP_APPS; result must be non-null.
    	Log.i(TAG, "[AppPrx]sendExecuteExportAns ex:");
        Intent sendIntent = new Intent();
        sendIntent.setAction(ACTION_PROCESS_BACKUP_APPS);
        sendIntent.putExtra(EXTRA_KEY_EXPORT_ITEM_SI_RESULT, result.getValue());
        sendIntent.putExtra(EXTRA_KEY_EXPORT_ITEM_SI_ALL, all);
        sendIntent.putExtra(EXTRA_KEY_EXPORT_ITEM_SI_NOW, done);
        context.sendBroadcast(sendIntent);
    } 
    
    /**
     * アプリ終了通知
     * @param context コンテキスト
     * @param type 種別（ AppProxy.NOTIFY_END_IMPORT：リストア
     *                   AppProxy.NOTIFY_END_EXPORT：バックアップ）
     */
    public void sendNotifyEnd(Context context, int type) {
        // type is passed through unchecked, so values other than NOTIFY_END_IMPORT and
        // NOTIFY_END_EXPORT are sent as they are.
        Log.i(TAG, "[AppPrx]sendNotifyEnd " + type);
        Intent sendIntent = new Intent();
        sendIntent.setAction(ACTION_NOTIFY_END);
        sendIntent.putExtra(EXTRA_KEY_NOTIFY_END, type);
        context.sendBroadcast(sendIntent);
    }

    /**
     * アプリ終了通知
     * @param context コンテキスト
     * @param type 種別（ AppProxy.NOTIFY_END_IMPORT：リストア
     *                   AppProxy.NOTIFY_END_EXPORT：バックアップ）
     */
    public void sendNotifyEndSDK(Context context, int type) {
        // Sends the same action and extra as sendNotifyEnd; only the log text differs.
        Log.i(TAG, "[AppPrx]sendNotifyEndSDK " + type);
        Intent sendIntent = new Intent();
        sendIntent.setAction(ACTION_NOTIFY_END);
        sendIntent.putExtra(EXTRA_KEY_NOTIFY_END, type);
        context.sendBroadcast(sendIntent);
    }

    /**
     * リソース取得要求ブロードキャストレシーバ
     */
    private class GetResourceReceiver extends BroadcastReceiver {
        /**
         * Callback bound at construction; one instance is made per sendGetResource call and used
         * once as that broadcast's result receiver.
         */
        private PreferenceManager mCallback;
        public GetResourceReceiver(PreferenceManager callback) {
            mCallback = callback;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            // Logs the delivering thread's name; with no Handler given at send or register time,
            // Android delivers on the main thread.
            String thName = Thread.currentThread().getName();
            Log.i(TAG, "[AppPrx]rcv GetResource on " + thName);
            // getResultExtras(false) returns the Bundle as the last receiver left it, without
            // creating an empty one. If some receiver set the result extras to null, the getters
            // below throw NullPointerException.
            Bundle bundle = getResultExtras(false);
            // A list comes back null if a receiver replaced the Bundle with one lacking that key;
            // the lists are passed on unchecked.
            List<Integer> moduleIdList = bundle.getIntegerArrayList(EXTRA_KEY_IMPEXP_GET_RESOURCE_MOD_ID);
            List<String> versionList = bundle.getStringArrayList(EXTRA_KEY_IMPEXP_GET_RESOURCE_VERSION);
            List<String> packageNameList = bundle.getStringArrayList(EXTRA_KEY_IMPEXP_GET_RESOURCE_NAME);
            List<Integer> resourceIdList = bundle.getIntegerArrayList(EXTRA_KEY_IMPEXP_GET_RESOURCE_RES_ID);
            // For example, moduleIdList [3,8] with versionList ["1.0","2.1"] pairs module 8 with
            // version 2.1; the callback receives the four lists as they are.
            mCallback.onGetResourceAns(moduleIdList, versionList, packageNameList, resourceIdList);
        }
    }

    /**
     * インポート開始事前問合せ応答ブロードキャストレシーバ
     */
    private class PreImportConfReceiver extends BroadcastReceiver {
        /**
         * Bound per sendPreImportConfirm call and used for that one ordered broadcast.
         */
        private PreferenceManager mCallback;
        public PreImportConfReceiver(PreferenceManager callback) {
            mCallback = callback;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            String thName = Thread.currentThread().getName();
            Log.i(TAG, "[AppPrx]rcv PreImportConf on " + thName);
            // isCgi serves as both the getResultExtras argument and the callback flag: false means
            // no new Bundle is created, and it marks this answer as the ordered, non-SDK path.
            boolean isCgi = false;
            Bundle bundle = getResultExtras(isCgi);
            List<String> moduleIdList = bundle.getStringArrayList(EXTRA_KEY_IMPORT_PRE_COMFIRM_MOD_ID);
            List<Integer> canImportList = bundle.getIntegerArrayList(EXTRA_KEY_IMPORT_PRE_COMFIRM_EXPORT);
            mCallback.onPreImportConfirmAns(moduleIdList, canImportList, isCgi);
        }
    }

    /**
     * インポート開始事前問合せ応答ブロードキャストレシーバ
     */
    private class PreImportConfSdkResReceiver extends BroadcastReceiver {
        /**
         * Lives as long as the registration held in mPreImportConfSdkResReceiver, so it can report
         * more than one answer.
         */
        private PreferenceManager mCallback;
        public PreImportConfSdkResReceiver(PreferenceManager callback) {
            mCallback = callback;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            String thName = Thread.currentThread().getName();
            Log.i(TAG, "[AppPrx]rcv PreImportConfSdkRes on " + thName);
        
            // Both lists start null and stay null when the intent or its extras are absent, so the
            // callback receives null lists from this path.
            List<String> moduleIdList = null;
            List<Integer> canImportList = null;
            if(intent != null) {
                Bundle bundle = intent.getExtras();
                if(bundle != null) {
                    moduleIdList = bundle.getStringArrayList(EXTRA_KEY_IMPORT_PRE_COMFIRM_MOD_ID);
                    canImportList = bundle.getIntegerArrayList(EXTRA_KEY_IMPORT_PRE_COMFIRM_EXPORT);
                }
            }
            // true marks the SDK path, the counterpart of the false passed by
            // PreImportConfReceiver.
            mCallback.onPreImportConfirmAns(moduleIdList, canImportList, true);
        }
    }
    
    /**
     * インポートストリーム送出要求応答ブロードキャストレシーバ
     */
    private class ImportItemResReceiver extends BroadcastReceiver {
        /**
         * Bound in registerImportItemResReceiver and kept until unregistered.
         */
        private PreferenceManager mCallback;
        public ImportItemResReceiver(PreferenceManager callback) {
            mCallback = callback;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            String thName = Thread.currentThread().getName();
            Log.i(TAG, "[AppPrx]rcv ImportItemRes on " + thName);
            // The module ID here is a single String read from the mIdList key, and it is null when
            // the extra is absent.
            String modId = intent.getStringExtra(EXTRA_KEY_IMPORT_ITEM_MOD_ID_LIST);
            // getIntExtra returns 0 when the extra is absent, and the value is boxed into Integer
            // for the callback.
            Integer totalNum = intent.getIntExtra(EXTRA_KEY_IMPORT_ITEM_TOTAL_NUM, 0);
            Integer timeLimit = intent.getIntExtra(EXTRA_KEY_IMPORT_ITEM_TIME_LIMIT, 0);
            // false marks the non-SDK answer.
            mCallback.onImportItemRes(modId, totalNum, timeLimit, false);
        }
    }
    
    /**
     * インポートストリーム送出要求応答ブロードキャストレシーバ
     */
    private class ImportItemSdkResReceiver extends BroadcastReceiver {
        private PreferenceManager mCallback;
        public ImportItemSdkResReceiver(PreferenceManager callback) {
            mCallback = callback;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            String thName = Thread.currentThread().getName();
            Log.d(TAG, "[AppPrx]rcv ImportItemSdkRes on " + thName);
        
            // The SDK answer names the module under mId instead of mIdList.
            String modId = intent.getStringExtra(EXTRA_KEY_IMPORT_ITEM_SDK_MOD_ID);
            Integer totalNum = intent.getIntExtra(EXTRA_KEY_IMPORT_ITEM_TOTAL_NUM, 0);
            Integer timeLimit = intent.getIntExtra(EXTRA_KEY_IMPORT_ITEM_TIME_LIMIT, 0);
            // true marks the SDK answer, and the other arguments match the non-SDK receiver.
            mCallback.onImportItemRes(modId, totalNum, timeLimit, true);
        }
    }

    /**
     * ストリーム取り込み通知ブロードキャストレシーバ
     */
    private class ImportReturnReceiver extends BroadcastReceiver {
        private PreferenceManager mCallback;
        public ImportReturnReceiver(PreferenceManager callback) {
            mCallback = callback;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            String thName = Thread.currentThread().getName();
            Log.i(TAG, "[AppPrx]rcv ImportReturn on " + thName);
            // The module ID key is the export item's mId constant, the same string the SDK import
            // answer uses.
            String modId = intent.getStringExtra(EXTRA_KEY_EXPORT_ITEM_MOD_ID);
            String resultPath = intent.getStringExtra(EXTRA_KEY_IMPORT_RETURN_FILE_PATH);
            // The success count defaults to 0, so to onImportReturn an absent value and zero
            // successes look the same.
            int result = intent.getIntExtra(EXTRA_KEY_IMPORT_RETURN_SUCCESS_COUNT, 0);
            mCallback.onImportReturn(modId, resultPath, result);
        }
    }

    /**
     * エクスポートストリーム取得要求（事前問合せ）応答ブロードキャストレシーバ
     */
    private class PreExportConfReceiver extends BroadcastReceiver {
        private PreferenceManager mCallback;
        public PreExportConfReceiver(PreferenceManager callback) {
            mCallback = callback;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            String thName = Thread.currentThread().getName();
            Log.i(TAG, "[AppPrx]rcv PreExportConf on " + thName);
            // As in PreImportConfReceiver, false both avoids creating a Bundle and tells the
            // callback this answer came by the ordered path.
            boolean isCgi = false;
            Bundle bundle = getResultExtras(isCgi);
            List<String> moduleIdList = bundle.getStringArrayList(EXTRA_KEY_EXPORT_PRE_COMFIRM_MOD_ID);
            List<Integer> canExportList = bundle.getIntegerArrayList(EXTRA_KEY_EXPORT_PRE_COMFIRM_CAN_EXPORT);
            List<Integer> totalNumList = bundle.getIntegerArrayList(EXTRA_KEY_EXPORT_PRE_COMFIRM_TOTAL);
            // All three lists go to the callback unchecked; the send side seeded them as
            // index-aligned with moduleIdList.
            mCallback.onPreExportConfirmAns(moduleIdList, canExportList, totalNumList, isCgi);
        }
    }

    /**
     * エクスポートストリーム取得要求（事前問合せ）応答ブロードキャストレシーバ
     */
    private class PreExportConfirmSdkResReceiver extends BroadcastReceiver {
        private PreferenceManager mCallback;
        public PreExportConfirmSdkResReceiver(PreferenceManager callback) {
            mCallback = callback;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            String thName = Thread.currentThread().getName();
            Log.i(TAG, "[AppPrx]rcv ExportConfirmSDKRes on " + thName);
        
            // Null defaults cover an absent intent or absent extras, and in that case the callback
            // receives three nulls along with true.
            List<String> moduleIdList = null;
            List<Integer> canExportList = null;
            List<Integer> totalNumList = null;
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if(bundle != null) {
                    moduleIdList = bundle.getStringArrayList(EXTRA_KEY_EXPORT_PRE_COMFIRM_MOD_ID);
                    canExportList = bundle.getIntegerArrayList(EXTRA_KEY_EXPORT_PRE_COMFIRM_CAN_EXPORT);
                    totalNumList = bundle.getIntegerArrayList(EXTRA_KEY_EXPORT_PRE_COMFIRM_TOTAL);
                }
            }
                
            mCallback.onPreExportConfirmAns(moduleIdList, canExportList, totalNumList, true);
        }
    }

    /**
     * エクスポートストリーム送出要求/ストリーム送出（バイナリ）応答ブロードキャストレシーバ
     */
    private class ExportConfirmReceiver extends BroadcastReceiver {
        private PreferenceManager mCallback;
        public ExportConfirmReceiver(PreferenceManager callback) {
            mCallback = callback;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            String thName = Thread.currentThread().getName();
            Log.i(TAG, "[AppPrx]rcv ExportConfirm on " + thName);
            // false reuses the seeded Bundle and reports the ordered path to onExportConfirmAns.
            boolean isCgi = false;
            Bundle bundle = getResultExtras(isCgi);
            List<String> moduleIdList = bundle.getStringArrayList(EXTRA_KEY_EXPORT_COMFIRM_MOD_ID);
            List<Integer> totalNumList = bundle.getIntegerArrayList(EXTRA_KEY_EXPORT_COMFIRM_TOTAL);
            List<Integer> timeLimitList = bundle.getIntegerArrayList(EXTRA_KEY_EXPORT_COMFIRM_TIME_LIMIT);
            mCallback.onExportConfirmAns(moduleIdList, totalNumList, timeLimitList, isCgi);
        }
    }  

    /**
     * エクスポートストリーム送出要求/ストリーム送出(SDK)受信ブロードキャストレシーバ
     */
    private class ExportConfirmSdkResReceiver extends BroadcastReceiver {
        private PreferenceManager mCallback;
        public ExportConfirmSdkResReceiver(PreferenceManager callback) {
            mCallback = callback;
        }
        @Override
        public void onReceive(Context context, Intent intent) { 
            String thName = Thread.currentThread().getName();
            Log.i(TAG, "[AppPrx]rcv ExportConfirmSdkRes on " + thName);
            // Same null-tolerant reading as the other SDK answer receivers, so absent extras reach
            // onExportConfirmAns as null lists.
            List<String> moduleIdList = null;
            List<Integer> totalNumList = null;
            List<Integer> timeLimitList = null;
            if(intent != null) {
                Bundle bundle = intent.getExtras();
                if(bundle != null) {
                    moduleIdList = bundle.getStringArrayList(EXTRA_KEY_EXPORT_COMFIRM_MOD_ID);
                    totalNumList = bundle.getIntegerArrayList(EXTRA_KEY_EXPORT_COMFIRM_TOTAL);
                    timeLimitList = bundle.getIntegerArrayList(EXTRA_KEY_EXPORT_COMFIRM_TIME_LIMIT);
                }
            }
            // true marks the SDK answer.
            mCallback.onExportConfirmAns(moduleIdList, totalNumList, timeLimitList, true);
        }
    }   

    /**
    * ストリーム送出ブロードキャストレシーバ
    */
   private class ExportReturnReceiver extends BroadcastReceiver {
       /**
        * Bound in registerExportReturnReceiver and kept until unregistered.
        */
       private PreferenceManager mCallback;
       public ExportReturnReceiver(PreferenceManager callback) {
           mCallback = callback;
       }
       @Override
       public void onReceive(Context context, Intent intent) {
           String thName = Thread.currentThread().getName();
           Log.i(TAG, "[AppPrx]rcv ExportReturn on " + thName);
           // Each of the three strings comes back null when its extra is absent, and none is
           // checked before the callback.
           String modId = intent.getStringExtra(EXTRA_KEY_EXPORT_ITEM_MOD_ID);
           String filePath = intent.getStringExtra(EXTRA_KEY_EXPORT_ITEM_PREFERENCE_PATH);
           String resultPath = intent.getStringExtra(EXTRA_KEY_EXPORT_ITEM_RESULT_PATH);
           mCallback.onExportReturn(modId, filePath, resultPath);
       }
   }  
   
   
   /**
    * ストリーム送出SDKブロードキャストレシーバ
    */
   private class ExportReturnSdkReceiver extends BroadcastReceiver {
       private PreferenceManager mCallback;
       public ExportReturnSdkReceiver(PreferenceManager callback) {
           mCallback = callback;
       }
       @Override
       public void onReceive(Context context, Intent intent) {
           String thName = Thread.currentThread().getName();
           // Logs at debug level under the same ExportReturn label as the non-SDK receiver.
           Log.d(TAG, "[AppPrx]rcv ExportReturn on " + thName);
           String modId = intent.getStringExtra(EXTRA_KEY_EXPORT_ITEM_MOD_ID);
           String filePath = intent.getStringExtra(EXTRA_KEY_EXPORT_ITEM_PREFERENCE_PATH);
           String resultPath = intent.getStringExtra(EXTRA_KEY_EXPORT_ITEM_RESULT_PATH);
           // Calls the same onExportReturn as ExportReturnReceiver with the same argument order,
           // so the callback gets no SDK flag.
           mCallback.onExportReturn(modId, filePath, resultPath);
       }
   }  

}
