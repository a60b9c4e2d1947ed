/*
 * Checks the app's receiver of the ordered logout query. While the started flag is set, it aborts
 * the broadcast and writes result false into the result extras. Otherwise it lets the query pass
 * without adding a result. A second receiver registered at priority -100 shows whether the
 * broadcast went on past the app's receiver.
 */
package jp.co.velralio.advop.remotecontrolservice.controllerneed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.velralio.advop.remotecontrolservice.app.RemoteControlServiceApplication;

/** The ordered logout query is vetoed while a job runs. */
@RunWith(RobolectricTestRunner.class)
public class LogoutAskReceiverTest {
    private static final String LOGOUT_ASK = "jp.co.velralio.advop.auth.LOGOUT_ASK";

    /** Robolectric drops the final receiver of an aborted broadcast, so the answer is read from the extras handed in. */
    private Bundle ask(boolean started, boolean[] lowerReached) {
        RemoteControlServiceApplication app = (RemoteControlServiceApplication) RuntimeEnvironment.getApplication();
        app.setIsStarted(started);
        IntentFilter lower = new IntentFilter(LOGOUT_ASK);
        // Priority -100 makes this receiver run after the app's, so it is reached only when the
        // app's receiver does not abort.
        lower.setPriority(-100);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                lowerReached[0] = true;
            }
        }, lower);
        Bundle extras = new Bundle();
        app.sendOrderedBroadcast(new Intent(LOGOUT_ASK), null, null, null, Activity.RESULT_OK, null, extras);
        // Idling the main looper runs every queued receiver, so the caller sees the finished
        // broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        return extras;
    }

    @Test
    public void logoutIsRefusedWhileStartedAndPassesOtherwise() {
        boolean[] lowerReached = {false};
        Bundle busy = ask(true, lowerReached);
        assertFalse(busy.getBoolean("result", true));
        assertFalse("aborted before lower receivers", lowerReached[0]);

        boolean[] lowerReachedIdle = {false};
        Bundle idle = ask(false, lowerReachedIdle);
        assertTrue(lowerReachedIdle[0]);
        // When idle, the app's receiver adds no result key, and the extras stay empty.
        assertFalse(idle.containsKey("result"));
    }
}
