/*
 * Tracks in process-wide static flags whether the controller's HDD or RAM disk storage can be
 * used. initAvailability asks for both states with two ordered broadcasts, and their result
 * receivers fill the flags. The public HddInfoReceiver updates the same flags from later
 * notification broadcasts. Callers read the flags through isAvailable and
 * isInitializedAvailability, which stay false until a reply arrives. startAccess and finishAccess
 * keep a usage count that is only logged here, and sendIntentPowerOnHdd asks for HDD power unless
 * the RAM disk is the recorded device.
 */
package jp.co.velralio.advop.remotecontrolservice.controllerneed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * コントローラの空き容量チェッカ
 */
public class HddAccess {
    private static final String TAG = "RemoteControlService:CTL";

    private static boolean mHddAvailable = false;
    private static boolean mRamAvailable = false;
    /**
     * isInitializedAvailability needs both init flags true. Each init receiver sets only its own
     * flag, while an available notification in HddInfoReceiver sets both.
     */
    private static boolean isInitHddAccess = false;
    private static boolean isInitRamAccess = false;
    /**
     * startAccess increments it and finishAccess decrements it, with no lower bound, so unmatched
     * finish calls make it negative.
     */
    private static int mCount = 0;

    // コントローラ空き容量を通知するIntentのaction
    private static final String ACTION_CTL_HDD_AVAILABILITY = "jp.co.velralio.advop.monitorservice.CTL_HDD_AVAILABILITY";
    private static final String ACTION_CTL_RAM_AVAILABILITY = "jp.co.velralio.advop.monitorservice.CTL_RAMDISK_AVAILABILITY";
    // コントローラ空き容量の通知をリクエストするIntentのaction
    private static final String ACTION_GET_CTL_HDD_AVAILABITITY = "jp.co.velralio.advop.monitorservice.GET_CTL_HDD_AVAILABILITY";
    private static final String ACTION_GET_CTL_RAM_AVAILABITITY = "jp.co.velralio.advop.monitorservice.GET_CTL_RAMDISK_AVAILABILITY";

    // サスペンド状態をリクエストするIntentのaction
    private static final String ACTION_SUPPRESS_ASK = "jp.co.velralio.advop.monitorservice.SUPPRESS_ASK";
    // オフライン状態をリクエストするIntentのaction
    private static final String ACTION_APPLI_OFFLINE_ASK = "jp.co.velralio.advop.monitorservice.APPLI_OFFLINE_ASK";
    // パネル状態をリクエストするIntentのaction
    private static final String ACTION_PANEL_STATE_ASK = "jp.co.velralio.advop.monitorservice.PANEL_STATE_ASK";

    // HDDを利用許可する要求Intentのaction
    private static final String INTENT_POWER_ON_HDD = "jp.co.velralio.advop.monitorservice.POWER_ON_HDD";
    // HDDを利用許可する要求Intentに渡すアプリケーション名のKey
    private static final String INTENT_EXTRA_KEY_REQUEST_APPLI_NAME = "REQUEST_APPLI_NAME";

    /**
     * Holds one of the KIND_ constants. It stays KIND_NOSET until an available HDD or RAM report
     * arrives and is never set back to KIND_NOSET.
     */
    private static int mAvailableDevice = 0;

    private static final int KIND_NOSET = 0;
    private static final int KIND_HDD = 1;
    private static final int KIND_RAM = 2;

    /**
     * Returns true if either storage was last reported available. mAvailableDevice is only logged,
     * so which kind was recorded last does not affect the result.
     */
    public static boolean isAvailable() {
        boolean ret = false;
        if (mHddAvailable || mRamAvailable) {
            Log.d(TAG, "[Hdd]avail. kind:" + mAvailableDevice);
            ret = true;
        }
        return ret;
    }

    public static void startAccess() {
        mCount++;
    }

    public static void finishAccess() {
        mCount--;
    }

    static int getCount() {
        return mCount;
    }

    static boolean isInitializedAvailability() {
        return (isInitHddAccess && isInitRamAccess);
    }

    /**
     * A result receiver given to sendOrderedBroadcast runs after all other receivers and reads the
     * extras they left behind. The initial code -1 and null data and extras pre-fill nothing. The
     * two replies may arrive in either order.
     */
    static void initAvailability(Context context) {
        // コントローラ内のHDD空き容量を問い合わせる
        Intent initHddInfoIntent = new Intent(ACTION_GET_CTL_HDD_AVAILABITITY);
        context.sendOrderedBroadcast(initHddInfoIntent, null, new InitHddInfoReceiver(), null, -1, null, null);

        // コントローラ内のRAMディスク空き容量を問い合わせる
        Intent initRamInfoIntent = new Intent(ACTION_GET_CTL_RAM_AVAILABITITY);
        context.sendOrderedBroadcast(initRamInfoIntent, null, new InitRamInfoReceiver(), null, -1, null, null);

    }

    /**
     * HDDの空き容量チェックインテントの受信レシーバ
     */
    public static class HddInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles later notifications. An available report for either storage marks both init
            // flags done and records that kind, while an unavailable report only clears its own
            // flag. The three ask actions only log the access count.
            String action = intent.getAction();

            // コントローラ内のHDDの空き容量通知
            if (ACTION_CTL_HDD_AVAILABILITY.equals(action)) {
                boolean is_available = intent.getBooleanExtra("is_available",false);
                Log.i(TAG, "[Hdd]" + is_available);
                mHddAvailable = is_available;
                if (mHddAvailable) {
                    isInitHddAccess = true;
                    isInitRamAccess = true;
                    mAvailableDevice = KIND_HDD;
                }
            } else if (ACTION_CTL_RAM_AVAILABILITY.equals(action)) {
                boolean is_available = intent.getBooleanExtra("is_available",false);
                Log.i(TAG, "[Ram]" + is_available);
                mRamAvailable = is_available;
                if (mRamAvailable) {
                    isInitHddAccess = true;
                    isInitRamAccess = true;
                    mAvailableDevice = KIND_RAM;
                }
            } else if (ACTION_APPLI_OFFLINE_ASK.equals(action)) {
                Log.i(TAG, "[Hdd]AppliOffline/" + getCount());
            } else if (ACTION_PANEL_STATE_ASK.equals(action)) {
                Log.i(TAG, "[Hdd]PanelState/" + getCount());
            } else if (ACTION_SUPPRESS_ASK.equals(action)) {
                Log.i(TAG, "[Hdd]Suppress/" + getCount());
            }
        }
    }

    /**
     * HDDの空き容量チェック結果(同期版)の受信レシーバ
     */
    private static class InitHddInfoReceiver extends BroadcastReceiver {
        /**
         * getResultExtras(false) returns null rather than creating a bundle, so with no reply
         * isInitHddAccess stays false. Unlike the RAM receiver, this one leaves mAvailableDevice
         * unchanged.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            // コントローラ内のHDDの空き容量通知
            Bundle bundle = getResultExtras(false);
            if (bundle != null) {
                boolean is_available = bundle.getBoolean("is_available",false);
                Log.i(TAG, "[init Hdd]" + is_available);
                mHddAvailable = is_available;
                isInitHddAccess = true;
            }
        }
    }

    /**
     * RAMディスクの空き容量チェック結果(同期版)の受信レシーバ
     */
    private static class InitRamInfoReceiver extends BroadcastReceiver {
        /**
         * Records RAM availability and marks RAM as the device only when it is available, so an
         * unavailable reply keeps any earlier kind.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            // コントローラ内のRAMディスクの空き容量通知
            Bundle bundle = getResultExtras(false);
            if (bundle != null) {
                boolean is_available = bundle.getBoolean("is_available",false);
                Log.i(TAG, "[init Ram]" + is_available);
                mRamAvailable = is_available;
                isInitRamAccess = true;
                if (mRamAvailable) {
                    mAvailableDevice = KIND_RAM;
                }
            }
        }
    }

    /**
     * コントローラHDDの使用を要求するインテントを送信
     * @param context コンテキストオブジェクト
     */
    public static void sendIntentPowerOnHdd (Context context){

        // 使用中のストレージがRAMディスク以外の場合、使用要求インテントを送信
        if(mAvailableDevice != KIND_RAM){
            // Sent for KIND_NOSET or KIND_HDD, so a request also goes out before any availability
            // reply. The package name identifies the requester.
            Intent intent = new Intent(INTENT_POWER_ON_HDD);
            intent.putExtra(INTENT_EXTRA_KEY_REQUEST_APPLI_NAME, context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Absolute directories that end in a separator, so a file name can be appended directly.
     */
    public final static String HDD_DIR      = "/mnt/hdd/jp.co.velralio.advop.remotecontrolservice/prefs/";
    public final static String RAM_DIR      = "/mnt/ramdisk/jp.co.velralio.advop.remotecontrolservice/prefs/";
}
