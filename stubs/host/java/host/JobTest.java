package host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Base of the tests that run a job as the start does: the host steps and the device's stand-ins around each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected static final String SV = "jp.co.velralio.advop.serverservice.";
    protected Host host;
    protected Devices devices;

    @Before
    public void startHost() throws Exception {
        host = new Host();
        devices = Devices.start(host.app);
    }

    @After
    public void stopHost() {
        devices.stop();
    }

    /** Sends a server request with string extras (name, value, ...) and runs the app until quiet, at most ms. */
    protected void send(String action, long ms, String... extras) {
        Intent intent = new Intent(SV + action);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        host.app.sendBroadcast(intent);
        host.run(ms);
    }

    /** Starts each service as a sticky restart after the process died does, with no intent, and asserts it stops itself. */
    @SafeVarargs
    protected static void assertStopsWhenRestartedWithoutIntent(Class<? extends Service>... services) {
        for (Class<? extends Service> type : services) {
            Service service = Robolectric.buildService(type).create().get();
            service.onStartCommand(null, 0, 1);
            assertTrue(type.getSimpleName(), shadowOf(service).isStoppedBySelf());
        }
    }
}
