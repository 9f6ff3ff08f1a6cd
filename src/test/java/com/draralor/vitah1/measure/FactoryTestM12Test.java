/*
 * Drives the factory-test flow against the stub wristband: the demo screen's scan dialog lists the
 * one band, a tap connects it, the calibration dialog sends its values, and the measure button
 * opens the live screen, which must show the band's heart rate. The band's received frames are
 * then checked for the calibration values. A second test builds the time-plan manager with only a
 * main-looper handler and checks that an unanswered interval command comes back as a failed
 * result.
 */
package com.draralor.vitah1.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.test.MainDemoActivity;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.sync2.SyncNibpTimePlanManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import stubs.wristband.Wristband;

/**
 * Job M12: the factory test: pick the band from the scan list, send the test calibration and PTT
 * delay, then the live test screen shows what the band measures. Nothing in the code opens the
 * demo screen, so the test starts it as a launcher would.
 */
@RunWith(AppRunner.class)
public class FactoryTestM12Test {
    @Test
    public void connectsCalibratesAndShowsLiveValues() throws Exception {
        Wristband band = MeasureKit.band().setReadings(66, 0, 0, 0, 0);
        Activity demo = Screens.start(new Intent(Screens.app(), MainDemoActivity.class));
        // Gives the demo screen 600 ms to show its scan dialog, which is then read as the latest
        // dialog shown.
        Screens.advance(600);
        Dialog scan = ShadowDialog.getLatestDialog();
        ListView list = scan.findViewById(R.id.lv_device);
        assertEquals(1, list.getAdapter().getCount());
        // Picks the only band in the list; the pump below waits up to 20 s for the connected
        // state.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue("band not connected", MeasureKit.pump(() -> DeviceInfo.getInstance().isConnectState(), 20000));
        assertEquals("已连接", ((TextView) demo.findViewById(R.id.tv_connect_state)).getText().toString());

        demo.findViewById(R.id.ll_nibp).performClick(); // the test calibration: 128/84, PTT0 300
        Dialog nibp = ShadowDialog.getLatestDialog();
        ((EditText) nibp.findViewById(R.id.et_sys)).setText("128");
        ((EditText) nibp.findViewById(R.id.et_dia)).setText("84");
        ((EditText) nibp.findViewById(R.id.et_ptt0)).setText("300");
        Screens.shot(nibp.getWindow().getDecorView(), "MainDemoActivity-nibp");
        // Submits the dialog's three values to the band.
        nibp.findViewById(R.id.btn_login).performClick();
        Screens.shot(demo);
        while (Screens.nextStarted() != null) ;
        // The loop just above discards every screen started so far, so awaitScreen below answers
        // the screen this tap starts.
        demo.findViewById(R.id.btn_measure).performClick();
        Intent live = MeasureKit.awaitScreen(10000);
        assertEquals("com.draralor.vitaphone.activity.test.NibpDemoSurveyActivity", live.getComponent().getClassName());
        // The first frame the band received whose leading byte is 0x23 is taken as the calibration
        // frame.
        byte[] cal = band.getReceivedFrames().stream().filter(f -> f[0] == 0x23).findFirst().orElse(null);
        assertNotNull("calibration not sent", cal);
        // Each value is two bytes, high byte first, masked with 0xFF so a byte above 127 is not
        // sign-extended: 128 arrives as 0x00, 0x80 and gives (0 << 8) | 128 = 128.
        assertEquals(128, (cal[1] & 0xFF) << 8 | cal[2] & 0xFF);
        assertEquals(84, (cal[3] & 0xFF) << 8 | cal[4] & 0xFF);
        TextView hr = Screens.start(live).findViewById(R.id.hr_value);
        assertTrue("no heart rate: " + hr.getText(), MeasureKit.pump(() -> hr.getText().toString().contains("66"), 8000));
    }

    /** The on/off screen's interval command with no answer from the band: it is reported as failed. */
    @Test
    public void intervalWithoutAnswerIsReportedFailed() throws Exception {
        List<Message> got = new ArrayList<>();
        // Copies each message with Message.obtain, because the looper recycles the original once
        // dispatch ends; returning true from the callback marks it handled.
        Handler screen = new Handler(Looper.getMainLooper(), m -> got.add(Message.obtain(m)));
        new SyncNibpTimePlanManager(null, null, screen).setInterval(1);
        // No band answers the command, so the clock is moved on 2.5 s for the manager to give up.
        Screens.advance(2500);
        assertTrue("no interval result", got.stream().anyMatch(m -> m.what == SyncNibpTimePlanManager.MSG_CMD6_DONE && m.arg1 == 0));
    }
}
