package com.draralor.vitah1.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.measure.SyncWatchNibpActivity;
import com.draralor.vitaphone.device.iknetbluetoothlibrary.BluetoothManager;
import com.draralor.vitaphone.util.UserPrefs;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.StubServer;
import stubs.wristband.ReferenceCuff;

/**
 * Job M5: with no calibration on the server, a measurement asks for one: the band measures the
 * ppt0 packets, the user types the reference reading, three calibrations reach the server.
 */
@RunWith(AppRunner.class)
public class CalibrationM5Test {
    private static final String PKG = "com.draralor.vitaphone.activity.measure.";
    private static final String CUFF = "com.draralor.vitaphone.device.iknetbluetoothlibrary.";

    @Test
    public void calibratesWithTypedReference() throws Exception {
        StubServer server = StubServer.shared();
        MeasureKit.band().setReadings(70, 0, 0, 0, 0);
        Activity main = MeasureKit.boundMain("13900000005");
        long pid = server.accounts().byPhone("13900000005").pid;
        server.measure().grantDevice(MeasureKit.SERIAL);
        server.measure().grantService(pid, 1);
        UserPrefs.setSkipAutoCalibrate(1); // the user's setting: reference reading typed in

        main.findViewById(R.id.bt_main_measure_normal_single_measure).performClick();
        Intent remind = MeasureKit.awaitScreen(8000);
        assertEquals(PKG + "CalibarteBeforeRemind", remind.getComponent().getClassName());
        Screens.start(remind).findViewById(R.id.btn_ok).performClick();
        Intent ppt0 = Screens.nextStarted();
        assertEquals(PKG + "Ppt0SurveyActivity", ppt0.getComponent().getClassName());
        Screens.start(ppt0);
        Intent typed = MeasureKit.awaitScreen(20000);
        assertNotNull("calibration measurement did not end", typed);
        assertEquals(PKG + "SyncNibpActivity", typed.getComponent().getClassName());
        Activity input = Screens.start(typed);
        ((EditText) input.findViewById(R.id.et_sync_sys)).setText("118");
        ((EditText) input.findViewById(R.id.et_sync_dia)).setText("76");
        input.findViewById(R.id.btn_submit).performClick();
        MeasureKit.pump(() -> server.measure().calibrations(pid).size() >= 3, 8000);

        List<Map<String, Object>> cal = server.measure().calibrations(pid);
        assertEquals(3, cal.size());
        assertEquals("118", cal.get(2).get("sys"));
        assertEquals("3", cal.get(2).get("sequence"));
        assertEquals(183, cal.get(2).get("pm").toString().split(",").length);
        assertTrue(cal.get(0).get("pm").toString().matches("[0-9.,]+"));
    }
    /** The cuff setting: the bonded reference cuff is linked on the wear screen and its reading is uploaded. */
    @Test
    public void calibratesWithReferenceCuff() throws Exception {
        StubServer server = StubServer.shared();
        MeasureKit.band().setReadings(70, 0, 0, 0, 0);
        new ReferenceCuff("00:0E:0E:12:34:56", "BP-CUFF").setReading(124, 81, 66).switchOn();
        Activity main = MeasureKit.boundMain("13900000015");
        long pid = server.accounts().byPhone("13900000015").pid;
        server.measure().grantDevice(MeasureKit.SERIAL);
        server.measure().grantService(pid, 1);
        UserPrefs.setSkipAutoCalibrate(2); // the user's setting: calibrate with the reference cuff

        main.findViewById(R.id.bt_main_measure_normal_single_measure).performClick();
        Intent wear = MeasureKit.awaitScreen(8000);
        assertEquals(CUFF + "IknetWearActivity", wear.getComponent().getClassName());
        Activity wearing = Screens.start(wear);
        assertTrue("cuff not linked", MeasureKit.pump(() -> BluetoothManager.getInstance().isConnectBT(), 5000));
        assertTrue("next off screen", wearing.findViewById(R.id.btn_next).getGlobalVisibleRect(new android.graphics.Rect()));
        wearing.findViewById(R.id.btn_next).performClick();
        // the SDK opens the socket on its thread before it tells the screen: a tap before that waits for the link
        Intent ppt0 = MeasureKit.awaitScreen(5000);
        assertEquals(PKG + "Ppt0SurveyActivity", ppt0.getComponent().getClassName());
        Screens.start(ppt0);
        Intent cuff = MeasureKit.awaitScreen(20000);
        assertNotNull("calibration measurement did not end", cuff);
        assertEquals(CUFF + "SyncNibpBeforeActivity", cuff.getComponent().getClassName());
        Activity reading = Screens.start(cuff);
        MeasureKit.pump(() -> server.measure().calibrations(pid).size() >= 3, 10000);
        assertTrue("cuff state off screen", reading.findViewById(R.id.tv_connect_state).getGlobalVisibleRect(new android.graphics.Rect()));

        List<Map<String, Object>> cal = server.measure().calibrations(pid);
        assertEquals(3, cal.size());
        for (int i = 0; i < 3; i++) { // each round: the cuff's reading, from the cuff (type 2), round number
            Map<String, Object> c = cal.get(i);
            assertEquals("124/81/2/" + (i + 1), c.get("sys") + "/" + c.get("dia") + "/" + c.get("calitype") + "/" + c.get("sequence"));
        }
    }

    /** My watch's calibration input (nothing opens it: started as its host would): a diastolic of 35 is in range. */
    @Test
    public void watchCalibrationTakesLowDiastolic() throws Exception {
        Activity input = Screens.start(new Intent(Screens.app(), SyncWatchNibpActivity.class));
        ((EditText) input.findViewById(R.id.et_sync_sys)).setText("90");
        ((EditText) input.findViewById(R.id.et_sync_dia)).setText("35");
        input.findViewById(R.id.btn_submit).performClick();
        assertFalse("35 refused", input.findViewById(R.id.btn_submit).isEnabled());
    }
}
