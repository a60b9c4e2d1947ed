package host;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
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
}
