package jp.co.velralio.advop.remotecontrolservice.webapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WebApiServer;

/** The admin check through the device web API, against its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationClientTest {
    private WebApiServer server;

    @Before
    public void startServer() throws Exception {
        server = WebApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs doAuthentication and tells how it ended. */
    private String authenticate(String userId, String password) throws InterruptedException {
        // One-element array, so the anonymous callback can set the value.
        String[] result = {null};
        AuthenticationClient.doAuthentication(RuntimeEnvironment.getApplication(), userId, password, "",
                new Handler(Looper.getMainLooper()), new AuthenticationCallback() {
                    @Override
                    public void onSuccess(AuthenticationResponse.SuccessResult successResult) {
                        result[0] = successResult.userId + " " + successResult.roles;
                    }

                    @Override
                    public void onFailure(AuthenticationResponse.FailureResult failureResult) {
                        result[0] = "failure " + failureResult.statusCode + " " + failureResult.messageId;
                    }

                    @Override
                    public void onConnectionFailed() {
                        result[0] = "connection failed";
                    }
                });
        // At most 250 rounds of 20 ms, about 5 s; null comes back when no callback ran by then.
        for (int i = 0; i < 250 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result[0];
    }

    private static void cerSetting(int limitFuncSys) {
        Context app = RuntimeEnvironment.getApplication();
        // A sticky broadcast stays after it is sent, so the client still sees the last setting
        // when it registers later.
        app.sendStickyBroadcast(new Intent("jp.co.velralio.advop.auth.CER_SETTING_SYS")
                .putExtra("limit_func_sys", limitFuncSys));
    }

    /** Without the admin interface, admin authentication answers 404 while user authentication signs in. */
    @Test
    public void authenticationMethodAndCerSettingChooseAdminOrUserAuthentication() throws Exception {
        server.adminInterface = false;
        server.authenticationMethod = "usercode";
        // With no admin interface and method usercode, admin authentication answers 404, while
        // method basic signs the user in with role user.
        assertEquals("failure 404 notFound", authenticate("user", "password"));
        server.authenticationMethod = "basic";
        assertEquals("user [user]", authenticate("user", "password"));

        server.authenticationMethod = "off";
        // With method off, the CER setting decides: 0 gives the 404, and bit 0x01 gives user
        // sign-in.
        cerSetting(0);
        assertEquals("failure 404 notFound", authenticate("user", "password"));
        cerSetting(0x01);
        assertEquals("user [user]", authenticate("user", "password"));
    }

    @Test
    public void adminAuthenticationChecksThePasswordAndAConnectionFailureIsReported() throws Exception {
        server.authenticationMethod = "usercode";
        // The admin gets role machine_administrator, and a wrong password gives 401.
        assertEquals("admin [machine_administrator]", authenticate("admin", "password"));
        assertEquals("failure 401 unauthorized", authenticate("admin", "wrong"));

        server.stop();
        assertEquals("connection failed", authenticate("admin", "password"));
    }
}
