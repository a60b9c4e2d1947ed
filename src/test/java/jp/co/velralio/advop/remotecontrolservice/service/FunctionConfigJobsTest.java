package jp.co.velralio.advop.remotecontrolservice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Devices;
import host.Host;

import jp.co.velralio.advop.remotecontrolservice.app.RemoteControlServiceApplication;

/**
 * Jobs 2, 4, 6, 8, 10, the settings changes: the answers they give before the launcher or
 * settings2 is asked. The password comes encrypted and the app has no encode path of its own, so
 * no test gives one that decodes.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionConfigJobsTest {
    private static final String SV = "jp.co.velralio.advop.serverservice.";
    private Host host;
    private Devices devices;

    @Before
    public void start() throws Exception {
        host = new Host();
        devices = Devices.start(host.app);
    }

    @After
    public void stop() {
        devices.stop();
    }

    /** The start broadcast with extras (key, value, ...); a Boolean value goes as a boolean. */
    private void send(String action, Object... extras) {
        Intent intent = new Intent(SV + action);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        host.app.sendBroadcast(intent);
    }

    /** "result error_code" of every reply sent with this action. */
    private List<String> replies(String action) {
        List<String> replies = new ArrayList<>();
        for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
            if (intent.getAction().equals(SV + action)) {
                replies.add(intent.getIntExtra("result", -9) + " " + intent.getIntExtra("error_code", -9));
            }
        }
        return replies;
    }

    /** Jobs 2, 4, 10: a missing parameter is answered once, and no task runs after it. */
    @Test
    public void invalidParametersAreAnsweredOnce() {
        send("SET_FUNCTION_KEY_CONFIG", "user_name", "admin", "password", "p", "app_id", "scan");
        send("SET_PRIORITY_FUNCTION", "username", "admin", "password", "p");
        send("SET_SOP_DEVICE_ALWAYS_CONNECTION_SETTING", "user_name", "admin", "enable", true);
        host.run(10000);
        assertEquals(List.of("0 -1"), replies("SET_FUNCTION_KEY_CONFIG_RETURN"));
        assertEquals(List.of("0 -1"), replies("SET_PRIORITY_FUNCTION_RETURN"));
        assertEquals(List.of("0 -615"), replies("SET_SOP_DEVICE_ALWAYS_CONNECTION_SETTING_RESULT"));
    }

    /** Job 4: while another job runs, a settings change, a list and the always-connection query are busy. */
    @Test
    public void jobsWhileAnotherRunsAreBusy() {
        ((RemoteControlServiceApplication) host.app).setIsAlreadyServiceRunning(true);
        send("SET_PRIORITY_FUNCTION", "username", "admin", "password", "p", "priorityFuncId", "scan");
        send("GET_FUNCTION_LIST", "lang", "ja");
        send("GET_SOP_DEVICE_ALWAYS_CONNECTION_SETTING");
        host.run(10000);
        assertEquals(List.of("0 -712"), replies("SET_PRIORITY_FUNCTION_RETURN"));
        assertEquals(List.of("0 -712"), replies("GET_FUNCTION_LIST_RETURN"));
        assertEquals(List.of("0 -712"), replies("GET_SOP_DEVICE_ALWAYS_CONNECTION_SETTING_RESULT"));
        assertEquals("copy", devices.launcher.priority);
    }

    /** Job 6: CATS does not answer the offline request. */
    @Test
    public void catsStoppedAnswers604() {
        devices.cats.stop();
        send("SET_HOME_KEY_FUNCTION", "username", "admin", "password", "p", "homeKeyFuncId", "scan");
        host.run(10000);
        assertEquals(List.of("0 -604"), replies("SET_HOME_KEY_FUNCTION_RETURN"));
        assertEquals("copy", devices.launcher.homeKey);
    }

    /** Jobs 8, 10: a password that does not decode is refused; the device is back online. */
    @Test
    public void passwordThatDoesNotDecodeAnswers610() {
        send("SET_HOME_SCREEN_ICON", "user_name", "admin", "password", "password", "icon_package", "box");
        host.run(10000);
        send("SET_SOP_DEVICE_ALWAYS_CONNECTION_SETTING", "user_name", "admin", "password", "password", "enable", true);
        host.run(10000);
        assertEquals(List.of("0 -610"), replies("SET_HOME_SCREEN_ICON_RETURN"));
        assertEquals(List.of("0 -610"), replies("SET_SOP_DEVICE_ALWAYS_CONNECTION_SETTING_RESULT"));
        assertTrue(devices.launcher.icons.isEmpty() && !devices.settings.suppressSleep);
        assertEquals("online", devices.cats.mode);
    }
}
