package jp.co.velralio.advop.remotecontrolservice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;

import host.JobTest;

/** The lists the launcher and settings2 give, asked for by the server app's broadcasts. */
public class FunctionListJobsTest extends JobTest {

    /** Sends the start broadcast with string extras (key, value, ...), runs the app, returns the reply. */
    private Intent job(String action, String reply, String... extras) {
        send(action, 10000, extras);
        // host.sent gives the last broadcast with this action, or null, so a job that never
        // answers leaves the caller with null and its first getIntExtra throws.
        return host.sent(SV + reply);
    }

    /**
     * Checks success before it opens anything, so a failed job fails here on its codes and not
     * later on a missing file.
     */
    private static String read(Intent reply, String key) throws Exception {
        // The default of -9 matches no real code, so a reply without the extra fails instead of
        // passing as 0 or 1.
        assertEquals(1, reply.getIntExtra("result", -9));
        assertEquals(0, reply.getIntExtra("error_code", -9));
        // The extra holds a path to the list file, which is read whole as UTF-8.
        return new String(Files.readAllBytes(new File(reply.getStringExtra(key)).toPath()), "UTF-8");
    }

    @Test
    public void functionKeyInfoAndAppList() throws Exception {
        Intent reply = job("GET_FUNCTION_KEY_INFO_AND_APP_LIST", "GET_FUNCTION_KEY_INFO_AND_APP_LIST_RETURN", "lang", "ja");
        assertTrue(read(reply, "func_info_and_app_list_file").contains("key,2,scan,Scan\n"));
    }

    @Test
    public void functionListAndTheLocaleComesBack() throws Exception {
        // The job switches language for lang=ja, so the default locale is saved first and must be
        // the same once the job ends.
        Locale before = Locale.getDefault();
        devices.launcher.priority = "fax";
        Intent reply = job("GET_FUNCTION_LIST", "GET_FUNCTION_LIST_RETURN", "lang", "ja");
        // The launcher's priority value comes back as a line of the list file.
        assertTrue(read(reply, "funcListFile").contains("fax,true\n"));
        assertEquals(before, Locale.getDefault());
    }

    @Test
    public void homeKeyFunctionList() throws Exception {
        devices.launcher.homeKey = "print";
        Intent reply = job("GET_HOME_KEY_FUNCTION_LIST", "GET_HOME_KEY_FUNCTION_LIST_RETURN", "mode", "simple");
        assertTrue(read(reply, "funcListFile").contains("print,true\n"));
    }

    @Test
    public void homeScreenIconAppList() throws Exception {
        devices.launcher.icons.add("box");
        Intent reply = job("GET_HOME_SCREEN_ICON_APP_LIST", "GET_HOME_SCREEN_ICON_APP_LIST_RETURN");
        assertTrue(read(reply, "app_list_file").contains("box,true\n"));
    }

    @Test
    public void deviceAlwaysConnection() {
        devices.settings.suppressSleep = true;
        Intent reply = job("GET_SOP_DEVICE_ALWAYS_CONNECTION_SETTING", "GET_SOP_DEVICE_ALWAYS_CONNECTION_SETTING_RESULT");
        // This reply carries 1 in error_code, where the list replies carry 0.
        assertEquals(1, reply.getIntExtra("result", -9));
        assertEquals(1, reply.getIntExtra("error_code", -9));
        assertTrue(reply.getBooleanExtra("enable", false));
    }

    /** The launcher cannot write its list (-2), does not know the mode (-4), or answers false: -710, -711, -699. */
    @Test
    public void launcherFailuresMapToErrorCodes() {
        // Each path is replaced by an empty folder, so the launcher cannot write its CSV there;
        // File.delete in the finally block removes such an empty folder again for later tests.
        File[] blocked = {new File("/data/data/com.android.launcher/files/priority_app_list.csv"),
                new File("/data/data/com.android.launcher/files/function_key_list.csv")};
        try {
            for (File file : blocked) {
                file.delete();
                file.mkdirs();
            }
            assertEquals(-710, job("GET_FUNCTION_LIST", "GET_FUNCTION_LIST_RETURN").getIntExtra("error_code", 0));
            // Mode "other" makes the launcher answer that it does not know the mode.
            assertEquals(-711, job("GET_HOME_KEY_FUNCTION_LIST", "GET_HOME_KEY_FUNCTION_LIST_RETURN", "mode", "other")
                    .getIntExtra("error_code", 0));
            Intent reply = job("GET_FUNCTION_KEY_INFO_AND_APP_LIST", "GET_FUNCTION_KEY_INFO_AND_APP_LIST_RETURN");
            assertEquals(0, reply.getIntExtra("result", -9));
            assertEquals(-699, reply.getIntExtra("error_code", 0));
        } finally {
            for (File file : blocked) {
                file.delete();
            }
        }
    }

    /** No launcher answers the list request, so its result extras carry no result: a failure, -699. */
    @Test
    public void listWithoutALauncherAnswerFails() {
        // With the launcher gone no receiver fills the ordered broadcast's result extras, yet the
        // service must still reply.
        host.app.unregisterReceiver(devices.launcher);
        for (String job : new String[] {"GET_FUNCTION_LIST", "GET_HOME_SCREEN_ICON_APP_LIST"}) {
            Intent reply = job(job, job + "_RETURN");
            // The job name is the assertion message, so a failure names the job that broke.
            assertEquals(job, 0, reply.getIntExtra("result", -9));
            assertEquals(job, -699, reply.getIntExtra("error_code", -9));
        }
    }

    /** A sticky restart after the process died delivers no intent: the service stops, without a crash. */
    @Test
    public void restartWithoutAnIntentStops() {
        assertStopsWhenRestartedWithoutIntent(FunctionPriorityListService.class);
    }
}
