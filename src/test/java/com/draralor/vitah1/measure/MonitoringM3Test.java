/*
 * Drives a continuous-monitoring run from end to end against the shared stub server and the stub
 * wristband. The user's device, service and calibration are granted, and the dynamic interval is
 * set to zero, before the first click. That click goes from the main screen's dynamic button
 * through the wear screen to the auto/dynamic survey screen. The test waits for the band's
 * systolic value to show live, tears the screen down and gets back in through rejoin, then stops
 * from the rejoined screen. It checks that the report screen opens, that the band returns to idle,
 * and that the server holds exactly one dynamic report with at least three readings.
 */
package com.draralor.vitah1.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.measure.autodynamic.NibpAutoAndDynamicSurveyActivity;
import com.draralor.vitaphone.util.UserPrefs;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.server.ReportRoutes;
import stubs.server.StubServer;
import stubs.wristband.Wristband;

/**
 * Job M3: continuous monitoring: with no fixed interval chosen, the dynamic button starts the
 * band's monitoring; its readings show live, stopping opens the report and the readings are uploaded.
 */
@RunWith(AppRunner.class)
public class MonitoringM3Test {
    /**
     * Prefix joined with simple class names to compare against the class names of started intents.
     */
    private static final String PKG = "com.draralor.vitaphone.activity.measure.";

    @Test
    public void monitorsShowsStopsAndReports() throws Exception {
        StubServer server = StubServer.shared();
        // The 124 given here is the systolic value both screens later wait to see in
        // tv_nibp_sys_value.
        Wristband band = MeasureKit.band().setReadings(70, 124, 81, 0, 0);
        Activity main = MeasureKit.boundMain("13900000003");
        // The pid is looked up by the same phone used to bind, so the grants below attach to the
        // signed-in account.
        long pid = server.accounts().byPhone("13900000003").pid;
        server.measure().grantDevice(MeasureKit.SERIAL);
        server.measure().grantService(pid, 1);
        server.measure().addCalibration(pid, 120, 80, 1.5f, 2.5f, 3.5f);
        UserPrefs.setDynamicMeasureSettingInterval(0); // no fixed interval: monitoring

        main.findViewById(R.id.bt_main_measure_normal_dynamic_measure).performClick();
        Intent wear = MeasureKit.awaitScreen(8000);
        assertEquals(PKG + "WearActivity", wear.getComponent().getClassName());
        Screens.start(wear).findViewById(R.id.btn_next).performClick();
        Intent next = Screens.nextStarted();
        assertEquals(PKG + "autodynamic.NibpAutoAndDynamicSurveyActivity", next.getComponent().getClassName());
        // Built through Robolectric rather than Screens.start, so the test keeps the controller
        // and rejoin can drive the screen through pause, stop and destroy.
        ActivityController<NibpAutoAndDynamicSurveyActivity> screen = Robolectric.buildActivity(NibpAutoAndDynamicSurveyActivity.class, next).setup();
        Activity monitor = screen.get();
        TextView sys = monitor.findViewById(R.id.tv_nibp_sys_value);
        // pump polls the condition for up to 15000 ms and returns false on timeout, which fails
        // with the message.
        assertTrue("no live pressure", MeasureKit.pump(() -> sys.getText().toString().contains("124"), 15000));
        assertEquals(Wristband.CONTINUOUS, band.getWorkState());
        // The condition is never true, so this only lets 3000 ms of scheduled work run, giving the
        // band time to collect readings that the report must later count.
        MeasureKit.pump(() -> false, 3000);
        monitor = rejoin(main, screen); // the phone let the screen go while the band monitors on

        // The stop action is pressed on the rejoined screen, not the destroyed one.
        monitor.findViewById(R.id.btn_right_btn).performClick();
        Intent report = MeasureKit.awaitScreen(15000);
        assertNotNull("no report; server saw " + server.requests(), report);
        assertEquals(PKG + "PrintReportActivity", report.getComponent().getClassName());
        // Stopping must also put the band back to idle, not only open the report.
        assertEquals(Wristband.IDLE, band.getWorkState());
        // The upload is asynchronous. The poll result is not checked, so if nothing arrives the
        // size check below fails with the request log.
        MeasureKit.pump(() -> !server.part(ReportRoutes.class).dynamicReports(pid).isEmpty(), 10000);
        List<Map<String, Object>> reports = server.part(ReportRoutes.class).dynamicReports(pid);
        // Exactly one report means the rejoin must not have started a second recording.
        assertEquals(server.requests().toString(), 1, reports.size());
        // num is read through Number so the check holds whether the stub stored an Integer or a
        // Long.
        assertTrue(reports.toString(), ((Number) reports.get(0).get("num")).longValue() >= 3);
    }

    /** The screen closed; the dynamic button finds the band monitoring for this user and reopens monitoring on it. */
    private static Activity rejoin(Activity main, ActivityController<?> screen) throws Exception {
        // A full lifecycle teardown, so the live values found below must come from the band's
        // ongoing monitoring, not from a surviving screen.
        screen.pause().stop().destroy();
        main.findViewById(R.id.bt_main_measure_normal_dynamic_measure).performClick();
        Intent again = MeasureKit.awaitScreen(10000);
        assertNotNull("monitoring not resumed", again);
        assertEquals(PKG + "autodynamic.NibpAutoAndDynamicSurveyActivity", again.getComponent().getClassName());
        Activity monitor = Screens.start(again);
        TextView sys = monitor.findViewById(R.id.tv_nibp_sys_value);
        assertTrue("no live pressure after resuming", MeasureKit.pump(() -> sys.getText().toString().contains("124"), 15000));
        // The screenshot is taken only under Robolectric's native graphics mode, where views are
        // actually rendered.
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) Screens.shot(monitor);
        return monitor;
    }
}
