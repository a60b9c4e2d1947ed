/*
 * Checks that once the monitor reports the controller RAM disk available, a controller backup
 * succeeds without the monitor being asked to power on or query the HDD.
 */
package jp.co.velralio.advop.remotecontrolservice.controllerneed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import java.io.File;

import org.junit.Test;

import host.JobTest;

/** The monitor's storage report decides where the controller backup goes. */
public class HddAccessTest extends JobTest {
    private static final String MS = "jp.co.velralio.advop.monitorservice.";

    @Test
    public void ramDiskReportServesTheBackupWithoutPoweringTheHdd() throws Exception {
        // With the HDD marked unavailable, a successful backup can only have used the RAM disk.
        devices.monitor.hdd = false;
        host.app.sendBroadcast(new Intent(MS + "CTL_RAMDISK_AVAILABILITY").putExtra("is_available", true));
        host.run(20000);
        Intent backup = ControllerImpExpServiceTest.send(host, "EXPORT_EXECUTE", "PROCESS_BACKUP_APPS",
                new File(host.app.getCacheDir(), "ram"), 1, 2);
        assertEquals(0, backup.getIntExtra("result", -1));
        assertNull(host.sent(MS + "POWER_ON_HDD"));
        assertNull(host.sent(MS + "GET_CTL_HDD_AVAILABILITY"));
    }
}
