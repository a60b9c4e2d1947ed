/*
 * Vetoes the logout-ask ordered broadcast while the service is running. On that action it checks
 * the application's started flag. If the flag is set, it writes a false result and aborts the
 * broadcast so that lower-priority receivers never get it.
 */
package jp.co.velralio.advop.remotecontrolservice.controllerneed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import jp.co.velralio.advop.remotecontrolservice.app.RemoteControlServiceApplication;

/**
 *
 * 自動ログアウトを制御するレシーバ
 *
 */
public class LogoutAskReceiver extends BroadcastReceiver {
    private final static String LOGOUTTAG                        = "LogoutAskReceiver";
    /**
     * ログアウト確認IntentのAction
     */
    private static final String INTENT_LOGOUTASK = "jp.co.velralio.advop.auth.LOGOUT_ASK";
    private static final String EXTRA_RESULT = "result";

    @Override
    public void onReceive(Context context, Intent intent) {
        // 受信インテントのactionをログに出力

		Log.i(LOGOUTTAG, intent.getAction());
        if(intent.getAction().equals(INTENT_LOGOUTASK)) {
            // サービス起動中はログアウトしない
            RemoteControlServiceApplication appli = (RemoteControlServiceApplication)(context.getApplicationContext());
            if(appli != null && appli.getIsStarted()) {
                // 抑止
                Log.i(LOGOUTTAG, "reject logout");
                // getResultExtras(true) creates the result bundle when none exists, so the false
                // result reaches the sender's final receiver even if no earlier receiver set
                // extras.
                Bundle extra = getResultExtras(true);
                extra.putBoolean(EXTRA_RESULT, false);
                abortBroadcast();
            }
        }
    }

}
