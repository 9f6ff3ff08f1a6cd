/*
 * Drives the background work the app starts on its own and checks it against the shared
 * StubServer. The work covered is the one-second TimerManager tick, the upload task of
 * TimerManagerService, the delayed report upload on the "uploadReport" broadcast, the
 * media-mounted receiver, the default uncaught-exception handler and the update download. Tests
 * that need an account log in through Session first, then check both the app's local tables and
 * what the server counted or stored. startedService drains the application's queue of started
 * services, so an intent it skips is gone for any later call.
 */
package com.draralor.vitah1.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.Screens;
import com.draralor.vitah1.Session;
import com.draralor.vitaphone.bean.CaliNibpTable;
import com.draralor.vitaphone.bean.HrDataBean;
import com.draralor.vitaphone.bean.UploadFileTable;
import com.draralor.vitaphone.service.TimerManagerService;
import com.draralor.vitaphone.service.UpdateAppService;
import com.draralor.vitaphone.sync.UpdateChecker;
import com.draralor.vitaphone.util.TimerManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

import stubs.server.Account;
import stubs.server.StartRoutes;
import stubs.server.StubServer;

/** Job S4: what runs in the background from the app's start (tick, uploads, receivers, crash, update). */
@RunWith(AppRunner.class)
public class BackgroundS4Test {
    private final StubServer server = StubServer.shared();

    /**
     * Logs in to the main screen with a fixed password and returns the server's account for that
     * phone; its pid is what the saved records are tied to.
     */
    private Account login(String phone) throws Exception {
        Session.loginToMain(phone, "secret");
        return server.accounts().byPhone(phone);
    }

    private Intent startedService(Class<?> type) {
        Intent i;
        // Each getNextStartedService call removes the intent it returns, so the loop consumes
        // every non-matching service started before the wanted one; null means the queue ran dry
        // without a match.
        while ((i = shadowOf(Screens.app()).getNextStartedService()) != null) {
            if (type.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /** The start runs the one-second tick and the upload service; the service's timer task sends what is pending. */
    @Test
    public void tickRunsAndUploadServiceSendsPendingResults() throws Exception {
        // A one-element array lets the lambda keep the last second count the listener was given.
        long[] seconds = {0};
        TimerManager.getInstance().registerListener("S4", s -> seconds[0] = s);
        // Advancing 3000 ms of scheduler time fires three one-second ticks, so the last value seen
        // is 3.
        Screens.advance(3000);
        // Removing the listener under the same key before asserting keeps it from outliving this
        // test.
        TimerManager.getInstance().unregisterListener("S4");
        assertEquals(3, seconds[0]);
        assertNotNull("the start runs TimerManagerService", startedService(TimerManagerService.class));

        Account a = login("13800000041");
        saveHr(a);
        // Runs the timer's upload task directly rather than waiting for its scheduled run.
        runUploadTask();
        // waitFor polls for up to 10000 ms; an empty getNotAllData means the heart-rate record is
        // no longer pending, and on failure the message lists every request the server saw.
        assertTrue("server saw " + server.requests(),
                Screens.waitFor(() -> HrDataBean.getNotAllData().isEmpty(), 10000));
        assertEquals(1, server.count("upload_hr_result"));
    }

    /** A calibration record not yet uploaded is skipped, and the results after it still go up. */
    @Test
    public void skippedCalibrationDoesNotHoldBackTheUpload() throws Exception {
        Account a = login("13800000045");
        long now = System.currentTimeMillis();
        // A calibration record is saved before the heart-rate result, so the test passes only if
        // the task gets past it and still uploads the result.
        new CaliNibpTable(a.pid + "", 120, 80, 300, "T", now - 60000, now, "C1", 0).save();
        saveHr(a);
        runUploadTask();
        assertTrue("server saw " + server.requests(),
                Screens.waitFor(() -> HrDataBean.getNotAllData().isEmpty(), 10000));
    }

    /**
     * Saves one heart-rate result for the account's pid spanning the last 60000 ms; it counts as
     * pending in getNotAllData until an upload marks it.
     */
    private static void saveHr(Account a) {
        HrDataBean hr = new HrDataBean();
        hr.setMeaPid(a.pid);
        hr.setHr(72);
        hr.setMaxHr(90);
        hr.setMinHr(60);
        hr.setStartTime(System.currentTimeMillis() - 60000);
        hr.setStopTime(System.currentTimeMillis());
        hr.setDeviceType("1");
        hr.setFirmware("1.0");
        hr.save();
    }

    /** Runs the task TimerManagerService's timer runs 10 min after the start and every 30 min after. */
    public static void runUploadTask() throws Exception {
        // Robolectric builds and creates the service, so the task is given a created service
        // instance.
        TimerManagerService service = Robolectric.buildService(TimerManagerService.class).create().get();
        // UploadTask is a nested class reached only by its binary name, so its
        // (TimerManagerService, Context) constructor is opened by reflection; the service is
        // passed for both arguments because a Service is a Context.
        Constructor<?> task = Class.forName(TimerManagerService.class.getName() + "$UploadTask")
                .getDeclaredConstructor(TimerManagerService.class, Context.class);
        task.setAccessible(true);
        ((Runnable) task.newInstance(service, service)).run();
    }

    /** PrintReportActivity's "uploadReport" broadcast: the report file goes up 10 s later and is marked sent. */
    @Test
    public void uploadReportBroadcastSendsTheReportLater() throws Exception {
        Account a = login("13800000042");
        File pdf = new File(Screens.app().getCacheDir(), "report.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 24h report".getBytes());
        UploadFileTable table = new UploadFileTable();
        table.setFilePath(pdf.getPath());
        table.setIsUploadSuccess(0);
        table.setAccount(a.phone);
        table.setMeaNum("7001");
        table.setType(3);
        table.setUserId(a.pid + "");
        table.setCpdfts(System.currentTimeMillis() + "");
        table.setStartTime(System.currentTimeMillis() - 8 * 3600000L);
        table.setStopTime(System.currentTimeMillis());
        table.setDperiod("07:00-22:00");
        table.setNperiod("22:00-07:00");
        table.setDynamicJson("[]");
        // The row is stored with isUploadSuccess 0 before the broadcast, so the later check on
        // measure number 7001 can pass only once the upload marks it.
        UploadFileTable.saveOrUpdatePdf(table);

        Screens.app().sendBroadcast(new Intent("uploadReport").putExtra("TABLE", table));
        // At 9000 ms nothing may have reached upload_dynamic_report yet, because the upload waits
        // 10 s.
        Screens.advance(9000);
        assertEquals(0, server.count("upload_dynamic_report"));
        // Another 1100 ms brings the total to 10100 ms, just past the 10 s delay.
        Screens.advance(1100);
        assertTrue("server saw " + server.requests(),
                Screens.waitFor(() -> UploadFileTable.findUnUploadIsSuccessByMeasureNumber("7001"), 10000));
        // Comparing the server's digest with the local file's md5 shows the exact file bytes
        // arrived under measure number 7001.
        assertEquals(md5(Files.readAllBytes(pdf.toPath())), server.part(StartRoutes.class).report("7001"));
    }

    /** A USB stick mounted: the sync dialog opens on its path. */
    @Test
    public void otgMountOpensTheSyncDialog() throws Exception {
        // The system's broadcast, delivered to the receivers the manifest names for it (Robolectric
        // matches manifest receivers on actions only, and this intent carries a file: URI).
        Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/media_rw/usb1"));
        // Resolves the manifest receivers for the mounted intent; exactly one must match before it
        // is created by class name and called by hand.
        List<ResolveInfo> receivers = Screens.app().getPackageManager().queryBroadcastReceivers(mounted, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(Screens.app(), mounted);
        // Lets the main looper run what the receiver queued before the started activity is read.
        Screens.idle();
        Intent dialog = Screens.nextStarted();
        assertNotNull(dialog);
        assertEquals("com.draralor.vitaphone.activity.device.OtgSyncDialogActivity", dialog.getComponent().getClassName());
        // The path of the mounted URI is what the dialog gets as oldPath.
        assertEquals("/mnt/media_rw/usb1", dialog.getStringExtra("oldPath"));
    }

    /** An uncaught exception: the trace goes to the server, then the app exits. */
    @Test
    public void crashIsReportedThenTheAppExits() throws Exception {
        // Calls the installed default handler directly on the test thread, as an uncaught
        // exception would.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("S4 crash"));
        StartRoutes start = server.part(StartRoutes.class);
        // The crash report arrives asynchronously, so the list is polled for up to 10000 ms.
        assertTrue("server saw " + server.requests(), Screens.waitFor(() -> !start.crashes().isEmpty(), 10000));
        assertTrue(start.crashes().get(0).get("trace").contains("S4 crash"));
        // ShadowProcess records the kill instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** A newer version: the update service downloads it, checks its md5 and asks to install it. */
    @Test
    public void updateIsDownloadedCheckedAndOffered() throws Exception {
        byte[] apk = "PK new version".getBytes();
        Context app = Screens.app();
        // Publishes an update under the app's own update name with version code 999 and name 9.9,
        // carrying the apk bytes.
        server.accounts().publishUpdate(app.getString(com.draralor.vitah1.R.string.update_apk_appname), 999, "9.9", "fixes", apk);
        UpdateChecker checker = new UpdateChecker(app);
        boolean[] found = {false};
        checker.setListener((has, info) -> found[0] = has);
        checker.checkForUpdate();
        assertTrue(Screens.waitFor(() -> found[0], 10000));
        // Robolectric only records started services, so the download intent is fetched and its
        // service is run by hand with startId 1.
        checker.startDownload();
        Intent download = startedService(UpdateAppService.class);
        assertNotNull(download);
        Robolectric.buildService(UpdateAppService.class, download).create().startCommand(0, 1);
        Intent[] install = {null};
        // The assignment inside the lambda keeps the install intent once some activity has been
        // started.
        assertTrue("server saw " + server.requests(),
                Screens.waitFor(() -> (install[0] = shadowOf(Screens.app()).getNextStartedActivity()) != null, 10000));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The downloaded file must be VitaH1_APP.apk in the KeyAppPath directory, byte for byte
        // the published apk.
        assertArrayEquals(apk, Files.readAllBytes(new File(download.getStringExtra("KeyAppPath"), "VitaH1_APP.apk").toPath()));
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Two lowercase hex digits per byte give 32 characters; %02x on a byte adds 256 to a
        // negative value, so -1 prints as "ff".
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
