package jp.co.velralio.advop.remotecontrolservice.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;

import host.JobTest;

/** Remote install, firmware update, its result query and lock/unlock, and their error paths. */
public class RfuServiceTest extends JobTest {

    private void install(String serviceCode) {
        // The username carries the six-digit service code that the login checks.
        send("REMORTE_INSTALL", 3000, "username", serviceCode, "file_name", "/sdcard/app.apk", "package_name", "com.example.app");
    }

    private void update() {
        send("REMORTE_FIRM_UPDATE", 3000, "username", "123456", "file_path", "/sdcard/firm.bin");
    }

    /** result and error_code of the last reply with this action. */
    private int[] reply(String action) {
        // An action containing a dot is taken whole; any other action gets the SV prefix. A
        // missing reply makes host.sent give null and this line throw.
        Intent intent = host.sent(action.contains(".") ? action : SV + action);
        return new int[] {intent.getIntExtra("result", -1), intent.getIntExtra("error_code", -1)};
    }

    private void later(Duration time) {
        // idleFor runs every main-looper task that falls due within the given time; host.run then
        // lets the work they start finish.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        host.run(3000);
    }

    @Test
    public void remoteInstallAsksTheInstaller() {
        install("123456");
        assertEquals("[com.example.app]", devices.installer.installed.toString());
        assertArrayEquals(new int[] {1, 0}, reply("INSTALL_RETURN"));
    }

    @Test
    public void firmwareUpdateLockUnlockUpdateAndResultQuery() {
        send("REMOTE_FIRM_UPDATE_LOCK", 3000);
        assertArrayEquals(new int[] {1, 0}, reply("REMOTE_FIRM_UPDATE_LOCK_RETURN"));
        // Lock must switch cats to ex_offline and unlock back to online.
        assertEquals("ex_offline", devices.cats.mode);
        send("REMOTE_FIRM_UPDATE_UNLOCK", 3000);
        assertEquals("online", devices.cats.mode);

        update();
        assertEquals("/sdcard/firm.bin", devices.installer.firmware);
        assertArrayEquals(new int[] {1, 0}, reply("FIRM_UPDATE_RETURN"));
        // The result query is answered with FIRM_UPDATE_NOTIFY_RETURN once the installer answers.
        send("GET_FIRM_UPDATE_RETURN", 3000);
        assertArrayEquals(new int[] {1, 0}, reply("FIRM_UPDATE_NOTIFY_RETURN"));
    }

    @Test
    public void installerAndServiceLoginFailuresEndTheJobWithTheirErrorCodes() {
        // The installer's code -603 is passed on unchanged in both the install and the update
        // reply.
        devices.installer.error = -603;
        install("123456");
        assertArrayEquals(new int[] {0, -603}, reply("INSTALL_RETURN"));
        devices.cats.mode = "ex_offline";
        update();
        assertArrayEquals(new int[] {0, -603}, reply("FIRM_UPDATE_RETURN"));
        assertEquals("a failed update puts the app back online", "online", devices.cats.mode);

        // "000000" is all digits yet still fails the login with -610.
        install("000000");
        assertArrayEquals(new int[] {0, -610}, reply("INSTALL_RETURN"));
        install("12345a");
        assertArrayEquals("a user name not all digits fails the login", new int[] {0, -610}, reply("INSTALL_RETURN"));
        install(null);
        assertArrayEquals("no user name fails the login", new int[] {0, -610}, reply("INSTALL_RETURN"));
    }

    @Test
    public void lockFailsWhenCatsRefusesOfflineAndOtherwiseEndsAfterTwentyMinutes() {
        devices.cats.offlineResult = 1;
        // The 35 s run limit lets the app's timers within that span fire before the reply is
        // checked.
        send("REMOTE_FIRM_UPDATE_LOCK", 35000);
        assertArrayEquals(new int[] {0, -604}, reply("REMOTE_FIRM_UPDATE_LOCK_RETURN"));

        devices.cats.offlineResult = 0;
        send("REMOTE_FIRM_UPDATE_LOCK", 3000);
        assertEquals("ex_offline", devices.cats.mode);
        // 21 minutes passes the twenty-minute limit, so the lock must end and cats go back online.
        later(Duration.ofMinutes(21));
        assertEquals("online", devices.cats.mode);
    }

    @Test
    public void resultQueryTimesOutOnlyWithoutAnAnswer() {
        update();
        send("GET_FIRM_UPDATE_RETURN", 3000);
        // Six minutes pass after the answer without a timeout failure being reported.
        later(Duration.ofMinutes(6));
        assertArrayEquals("no failure after the answer", new int[] {1, 0}, reply("FIRM_UPDATE_NOTIFY_RETURN"));

        // Without the installer no answer comes, so after six minutes the query fails with -699.
        host.app.unregisterReceiver(devices.installer);
        send("GET_FIRM_UPDATE_RETURN", 3000);
        later(Duration.ofMinutes(6));
        assertArrayEquals(new int[] {0, -699}, reply("FIRM_UPDATE_NOTIFY_RETURN"));
    }

    /** An update asked for while an install runs is refused; the install goes on and its answer is relayed. */
    @Test
    public void updateDuringAnInstallLeavesTheInstallRunning() {
        // With the installer gone the install stays pending; the broadcasts below use the full
        // actions without a username.
        host.app.unregisterReceiver(devices.installer);
        host.app.sendBroadcast(new Intent("jp.co.velralio.advop.rfuservice.REMORTE_INSTALL")
                .putExtra("file_name", "/sdcard/app.apk").putExtra("package_name", "com.example.app"));
        host.run(3000);
        host.app.sendBroadcast(new Intent("jp.co.velralio.advop.rfuservice.REMORTE_FIRM_UPDATE").putExtra("file_path", "/sdcard/firm.bin"));
        host.run(3000);
        assertArrayEquals(new int[] {0, -699}, reply("jp.co.velralio.advop.rfuservice.REMORTE_UPDATE_RETURN"));
        // Plays the installer's answer, which the service must relay as its install reply.
        host.app.sendBroadcast(new Intent("jp.co.velralio.advop.installer.REMORTE_INSTALL_RETURN").putExtra("result", 1).putExtra("error_code", 0));
        host.run(3000);
        assertArrayEquals(new int[] {1, 0}, reply("jp.co.velralio.advop.rfuservice.REMORTE_INSTALL_RETURN"));
    }

    /** A sticky restart after the process died delivers no intent: the services stop, without a crash. */
    @Test
    public void restartWithoutAnIntentStops() {
        assertStopsWhenRestartedWithoutIntent(RfuService.class, RemoteControlDisplayService.class);
    }
}
