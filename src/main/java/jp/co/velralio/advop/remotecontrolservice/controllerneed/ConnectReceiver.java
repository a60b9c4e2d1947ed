/*
 * Forwards every broadcast it receives to ControllerImpExpService by retargeting the same intent,
 * so the action and extras reach onStartCommand unchanged.
 */
package jp.co.velralio.advop.remotecontrolservice.controllerneed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ConnectReceiver extends BroadcastReceiver {
    private static final String TAG = "RemoteControlService:CTL";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.i(TAG, "[ConRcv]start service:");
        intent.setClass(context, ControllerImpExpService.class);
        context.startService(intent);
    }
}
