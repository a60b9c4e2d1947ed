package jp.co.velralio.advop.remotecontrolservice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.RemoteServer.encrypt;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import host.JobTest;

import jp.co.velralio.advop.remotecontrolservice.app.RemoteControlServiceApplication;

/**
 * The settings changes, and the admin check through the device web API inside them. The password comes encrypted as the remote server app sends it.
 */
public class FunctionConfigJobsTest extends JobTest {
    /** The start broadcast with extras (key, value, ...); a Boolean value goes as a boolean. */
    private void request(String action, Object... extras) {
        Intent intent = new Intent(SV + action);
        for (int i = 0; i < extras.length; i += 2) {
            // Booleans go as boolean extras. Every other value is cast to String, so any other
            // type throws ClassCastException.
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
                // -9 marks an extra that the reply did not carry.
                replies.add(intent.getIntExtra("result", -9) + " " + intent.getIntExtra("error_code", -9));
            }
        }
        return replies;
    }

    /** A missing parameter is answered once, and no task runs after it. */
    @Test
    public void invalidParametersAreAnsweredOnce() {
        // Each action reads its own user key: "user_name" here, "username" for the priority and
        // home-key actions.
        request("SET_FUNCTION_KEY_CONFIG", "user_name", "admin", "password", "p", "app_id", "scan");
        request("SET_PRIORITY_FUNCTION", "username", "admin", "password", "p");
        // No password is sent, so this action is answered -615 rather than -1.
        request("SET_SOP_DEVICE_ALWAYS_CONNECTION_SETTING", "user_name", "admin", "enable", true);
        host.run(10000);
        assertEquals(List.of("0 -1"), replies("SET_FUNCTION_KEY_CONFIG_RETURN"));
        assertEquals(List.of("0 -1"), replies("SET_PRIORITY_FUNCTION_RETURN"));
        assertEquals(List.of("0 -615"), replies("SET_SOP_DEVICE_ALWAYS_CONNECTION_SETTING_RESULT"));
    }

    /** While another job runs, a settings change, a list and the always-connection query are busy. */
    @Test
    public void jobsWhileAnotherRunsAreBusy() {
        ((RemoteControlServiceApplication) host.app).setIsAlreadyServiceRunning(true);
        // The busy flag set above makes each of these answer -712.
        request("SET_PRIORITY_FUNCTION", "username", "admin", "password", "p", "priorityFuncId", "scan");
        request("GET_FUNCTION_LIST", "lang", "ja");
        request("GET_SOP_DEVICE_ALWAYS_CONNECTION_SETTING");
        host.run(10000);
        assertEquals(List.of("0 -712"), replies("SET_PRIORITY_FUNCTION_RETURN"));
        assertEquals(List.of("0 -712"), replies("GET_FUNCTION_LIST_RETURN"));
        assertEquals(List.of("0 -712"), replies("GET_SOP_DEVICE_ALWAYS_CONNECTION_SETTING_RESULT"));
        // "copy" is the launcher's starting value, so nothing was changed.
        assertEquals("copy", devices.launcher.priority);
    }

    /** CATS does not answer the offline request. */
    @Test
    public void catsStoppedAnswers604() {
        // CATS is stopped, so the offline request gets no answer.
        devices.cats.stop();
        request("SET_HOME_KEY_FUNCTION", "username", "admin", "password", "p", "homeKeyFuncId", "scan");
        host.run(10000);
        assertEquals(List.of("0 -604"), replies("SET_HOME_KEY_FUNCTION_RETURN"));
        assertEquals("copy", devices.launcher.homeKey);
    }

    /** A password that does not decode is refused; the device is back online. */
    @Test
    public void passwordThatDoesNotDecodeAnswers610() {
        // A plain, unencrypted string does not decode and is refused with -610.
        request("SET_HOME_SCREEN_ICON", "user_name", "admin", "password", "password", "icon_package", "box");
        host.run(10000);
        request("SET_SOP_DEVICE_ALWAYS_CONNECTION_SETTING", "user_name", "admin", "password", "password", "enable", true);
        host.run(10000);
        assertEquals(List.of("0 -610"), replies("SET_HOME_SCREEN_ICON_RETURN"));
        assertEquals(List.of("0 -610"), replies("SET_SOP_DEVICE_ALWAYS_CONNECTION_SETTING_RESULT"));
        assertTrue(devices.launcher.icons.isEmpty() && !devices.settings.suppressSleep);
        // After the refusal, CATS is online.
        assertEquals("online", devices.cats.mode);
    }

    /** Without authentication: each service's own default user sets its function. */
    @Test
    public void defaultUserSetsEachFunction() throws Exception {
        // Each service has its own default user and password; these pairs must stay matched.
        String placeholder = encrypt("DEFAULT_PASSWORD_PLACEHOLDER");
        request("SET_FUNCTION_KEY_CONFIG", "user_name", "defaultuser", "password", placeholder,
                "key_id", "2", "app_id", "print", "label_name", "Print", "func_enable", "false");
        host.run(10000);
        request("SET_PRIORITY_FUNCTION", "username", "pfuncuname", "password", placeholder, "priorityFuncId", "scan");
        host.run(10000);
        request("SET_HOME_KEY_FUNCTION", "username", "hfuncuname", "password", encrypt("<DEFAULT_PASSWORD>"),
                "homeKeyFuncId", "fax");
        host.run(10000);
        request("SET_HOME_SCREEN_ICON", "user_name", "defaultuser", "password", encrypt("<default-password>"),
                "icon_package", "box");
        host.run(10000);
        request("SET_SOP_DEVICE_ALWAYS_CONNECTION_SETTING", "user_name", "defaultuser",
                "password", encrypt("<DEFAULT_PASSWORD>"), "enable", true);
        host.run(10000);
        for (String reply : new String[] {"SET_FUNCTION_KEY_CONFIG_RETURN", "SET_PRIORITY_FUNCTION_RETURN",
                "SET_HOME_KEY_FUNCTION_RETURN", "SET_HOME_SCREEN_ICON_RETURN"}) {
            assertEquals(reply, List.of("1 0"), replies(reply));
        }
        // This action answers error_code 1 on success, not 0.
        assertEquals(List.of("1 1"), replies("SET_SOP_DEVICE_ALWAYS_CONNECTION_SETTING_RESULT"));
        assertEquals("[print, Print]", Arrays.toString(devices.launcher.keys.get(2)));
        // func_enable "false" turns the keys off, and enable true turns sleep suppression on.
        assertTrue(!devices.launcher.keysAvailable && devices.settings.suppressSleep);
        assertEquals("scan fax [box]", devices.launcher.priority + " " + devices.launcher.homeKey + " " + devices.launcher.icons);
        assertEquals("online", devices.cats.mode);
    }

    /**
     * With machine-admin authentication: the web API signs the administrator in, refuses a
     * wrong password (-610), and without its admin interface (404) the panel login decides; each
     * within 10 s of app time, not the 70 s login timeout.
     */
    @Test
    public void adminCheckThroughTheWebApi() throws Exception {
        devices.auth.limit = 0x1;
        // Sign-in goes through the device web API, with no panel login.
        devices.webapi.authenticationMethod = "usercode";
        request("SET_HOME_KEY_FUNCTION", "username", "admin", "password", encrypt("password"), "homeKeyFuncId", "print");
        host.run(10000);
        request("SET_SOP_DEVICE_ALWAYS_CONNECTION_SETTING", "user_name", "admin", "password", encrypt("wrong"), "enable", true);
        host.run(10000);
        // While the web API has its admin interface, no panel login is requested.
        assertNull(host.sent("jp.co.velralio.advop.auth.REQUEST_LOGIN"));
        // Without the admin interface the web API answers 404, and the panel login decides.
        devices.webapi.adminInterface = false;
        request("SET_PRIORITY_FUNCTION", "username", "admin", "password", encrypt("password"), "priorityFuncId", "box");
        host.run(10000);
        assertEquals(List.of("1 0"), replies("SET_HOME_KEY_FUNCTION_RETURN"));
        assertEquals(List.of("0 -610"), replies("SET_SOP_DEVICE_ALWAYS_CONNECTION_SETTING_RESULT"));
        assertEquals(List.of("1 0"), replies("SET_PRIORITY_FUNCTION_RETURN"));
        // The refused SOP request left sleep suppression off.
        assertEquals("print box false", devices.launcher.homeKey + " " + devices.launcher.priority + " " + devices.settings.suppressSleep);
        assertEquals("admin", host.sent("jp.co.velralio.advop.auth.REQUEST_LOGIN").getStringExtra("user_id"));
        // The panel login is not left signed in after the check.
        assertNull(devices.auth.loggedIn);
    }

    /** Nobody answers the change (no launcher, no settings app): a failure, not a success. */
    @Test
    public void changeNobodyAnswersFails() throws Exception {
        // With no launcher and no settings app registered, nobody answers the change.
        host.app.unregisterReceiver(devices.launcher);
        host.app.unregisterReceiver(devices.settings);
        request("SET_PRIORITY_FUNCTION", "username", "pfuncuname", "password", encrypt("DEFAULT_PASSWORD_PLACEHOLDER"),
                "priorityFuncId", "scan");
        host.run(10000);
        request("SET_SOP_DEVICE_ALWAYS_CONNECTION_SETTING", "user_name", "defaultuser",
                "password", encrypt("<DEFAULT_PASSWORD>"), "enable", true);
        host.run(10000);
        // The priority change fails with -699, and the SOP setting answers -712.
        assertEquals(List.of("0 -699"), replies("SET_PRIORITY_FUNCTION_RETURN"));
        assertEquals(List.of("0 -712"), replies("SET_SOP_DEVICE_ALWAYS_CONNECTION_SETTING_RESULT"));
    }

    /** A sticky restart after the process died delivers no intent: the services stop, without a crash. */
    @Test
    public void restartWithoutAnIntentStops() {
        // Both services must stop when restarted without an intent.
        assertStopsWhenRestartedWithoutIntent(FunctionPriorityConfigService.class, SetDevAlwaysConnectionService.class);
    }
}
