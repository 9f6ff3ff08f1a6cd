/*
 * Covers the 24 h measurement and the parsing of the file the band syncs afterwards. The main test
 * picks the interval on the settings seekbar, starts dynamic measuring from the first tab and
 * waits for the band to enter its dynamic state. It then feeds three readings a simulated minute
 * apart and stops through the exit dialog, checking that the print report opens and that one
 * report counting three readings reached the server. The two parse tests skip the screens:
 * parseEnd runs DynamicFileParser on a temporary file and records what the parser passes to
 * refreshUI, so the tests can check how an empty file and a file with an unreadable row end.
 */
package com.draralor.vitah1.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.bean.SyncFileBean;
import com.draralor.vitaphone.sync.DynamicFileParser;
import com.draralor.vitaphone.util.UserPrefs;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ReportRoutes;
import stubs.server.StubServer;
import stubs.wristband.Wristband;

/**
 * Job M4: a 24 h measurement: the plan goes to the band, the band measures alone, stopping syncs
 * its file, the app parses and uploads it and opens the report.
 */
@RunWith(AppRunner.class)
public class DynamicM4Test {
    /**
     * Prefix of the app's activity class names; the class checks compare full names built from it.
     */
    private static final String PKG = "com.draralor.vitaphone.activity.";

    @Test
    public void bandMeasuresAloneThenSyncsUploadsAndReports() throws Exception {
        StubServer server = StubServer.shared();
        Wristband band = MeasureKit.band();
        Activity main = MeasureKit.boundMain("13900000004");
        long pid = server.accounts().byPhone("13900000004").pid;
        server.measure().grantDevice(MeasureKit.SERIAL);
        server.measure().grantService(pid, 1);
        server.measure().addCalibration(pid, 120, 80, 1.5f, 2.5f, 3.5f);
        // the user's chosen interval: 30 min, the fifth step of the settings screen's seekbar
        Activity device = MeasureKit.open(MeasureKit.mine(main), R.id.card_device, "setting.MyDeviceActivity");
        Activity settings = MeasureKit.open(device.getWindow().getDecorView(), R.id.card_dynamic_measure, "measure.DynamicMeasureIntervalSettingActivity");
        View seekbar = settings.findViewById(R.id.csb_dynamic_interval);
        // A down and then an up touch at 77% of the bar's width, both at time 0 and y 10, form the
        // tap that picks the step named above.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            seekbar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, seekbar.getWidth() * 0.77f, 10, 0));
        Screens.shot(settings);
        // Read back from the preferences, so this proves the tap was taken and saved, not only
        // drawn.
        assertEquals(30, UserPrefs.getDynamicMeasureSettingInterval());
        ((ViewGroup) main.findViewById(R.id.ll_tab_container)).getChildAt(0).performClick();

        main.findViewById(R.id.bt_main_measure_normal_dynamic_measure).performClick();
        // awaitScreen rather than nextStarted, because the wear screen may be asked for only after
        // some looper time has run.
        Intent wear = MeasureKit.awaitScreen(8000);
        assertEquals(PKG + "measure.WearActivity", wear.getComponent().getClassName());
        Screens.start(wear).findViewById(R.id.btn_next).performClick();
        Intent next = Screens.nextStarted();
        assertEquals(PKG + "measure.autodynamic.NibpDynamicSurveyActivity", next.getComponent().getClassName());
        Activity dynamic = Screens.start(next);
        // The readings below are fed only once the app has switched the band into its dynamic
        // state, which must happen within 15 s.
        assertTrue("band not measuring", MeasureKit.pump(() -> band.getWorkState() == Wristband.DYNAMIC, 15000));

        // Three readings, each followed by a simulated minute; the server report's num of 3 below
        // counts them.
        band.measureAlone(131, 84, 71);
        Screens.advance(60_000);
        band.measureAlone(127, 82, 69);
        Screens.advance(60_000);
        band.measureAlone(125, 80, 68);
        dynamic.findViewById(R.id.btn_right_btn).performClick();
        // Stopping asks for confirmation first; the latest dialog is that confirmation, and its
        // ensure button is what ends the measurement.
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btn_ensure).performClick();
        // Syncing, parsing and uploading all come before the report opens, hence the longer 30 s
        // wait.
        Intent report = MeasureKit.awaitScreen(30000);
        assertNotNull("no report; server saw " + server.requests(), report);
        assertEquals(PKG + "measure.PrintReportActivity", report.getComponent().getClassName());
        MeasureKit.pump(() -> !server.part(ReportRoutes.class).dynamicReports(pid).isEmpty(), 10000);
        List<Map<String, Object>> reports = server.part(ReportRoutes.class).dynamicReports(pid);
        assertEquals(server.requests().toString(), 1, reports.size());
        // num arrives as some boxed Number, so it is widened to long before it is compared with 3.
        assertEquals(3L, ((Number) reports.get(0).get("num")).longValue());
    }

    @Test
    public void emptySyncedFileStillEndsTheParse() throws Exception {
        // the band's file came over empty: parsing ends at once, and the screen is told so
        File empty = File.createTempFile("dyn", ".txt");
        // createTempFile gives a zero-length file. Either true or false passes here; only that
        // refreshUI was called at all is checked.
        assertNotNull("parse end never reported", parseEnd(empty));
    }

    @Test
    public void unreadableSyncedFileIsReportedAsFailed() throws Exception {
        // a row the parser cannot read: nothing is stored, so the screen must hear of a failure
        File bad = File.createTempFile("dyn", ".txt");
        // One header line and one row whose hr column holds x, so the row cannot be read as a
        // number.
        java.nio.file.Files.write(bad.toPath(), "time,hr,sys,dia,rhythm,filename\n20231114221320,x,120,80,0,a\n".getBytes("UTF-8"));
        Boolean told = parseEnd(bad);
        assertNotNull("parse end never reported", told);
        // needTime false is the failure signal; true would mean the parser treated the bad row as
        // a success.
        assertFalse(told);
    }

    /** Parses a synced file as the sync hands it on; answers what the screen was told at the end (null: nothing in 5 s). */
    private static Boolean parseEnd(File file) throws Exception {
        // A one-element array, because the anonymous callback can only write through a final
        // reference; it stays null until refreshUI runs.
        Boolean[] told = new Boolean[1];
        new DynamicFileParser(file.getPath(), new SyncFileBean("1", "1700000000000abcdefg"), new DynamicFileParser.RefreshCallback() {
            @Override
            public void startSyncRefreshUI(String macs) {
            }

            @Override
            public void refreshUI(String macs, boolean needTime) {
                // The wait below ends at its next check after this first runs.
                told[0] = needTime;
            }
        }).startParsing();
        // The wait's own result is ignored: a null still in told[0] after 5 s is itself the answer
        // the callers assert on.
        MeasureKit.pump(() -> told[0] != null, 5000);
        return told[0];
    }
}
