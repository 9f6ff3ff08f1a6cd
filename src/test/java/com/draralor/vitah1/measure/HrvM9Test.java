/*
 * Runs an HRV measurement from the mine page through the wear screen. The band streams a pulse of
 * 57, the test runs the two minutes out, then checks the result screen and the uploaded record.
 * The device and the service are granted, but no calibration is added.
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

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.ReportRoutes;
import stubs.server.StubServer;

/** Job M9: an HRV measurement from the mine page: the band streams the pulse, the result is shown and uploaded. */
@RunWith(AppRunner.class)
public class HrvM9Test {
    @Test
    public void measuresHrvShowsAndUploads() throws Exception {
        StubServer server = StubServer.shared();
        // 57 is the only reading given; the heart rate, the pressure index and the upload all
        // expect it.
        MeasureKit.band().setReadings(57, 0, 0, 0, 0);
        Activity main = MeasureKit.boundMain("13900000009");
        long pid = server.accounts().byPhone("13900000009").pid;
        server.measure().grantDevice(MeasureKit.SERIAL);
        server.measure().grantService(pid, 1);

        Activity wear = MeasureKit.open(MeasureKit.mine(main), R.id.card_hrv, "measure.WearActivity");
        wear.findViewById(R.id.btn_next).performClick();
        // Taken right after the click with no wait, so the survey has to be asked for by the click
        // itself.
        Intent survey = Screens.nextStarted();
        assertEquals("com.draralor.vitaphone.activity.measure.HrvSurveyActivity", survey.getComponent().getClassName());
        TextView live = Screens.start(survey).findViewById(R.id.tv_hr);
        // The band's pulse must reach the live view before the two minutes are run on.
        assertTrue("no pulse from the band", MeasureKit.pump(() -> "57".equals(live.getText().toString()), 5000));
        // 118 one-second steps, plus the looper time the pump above already ran; the result wait
        // below covers the rest.
        for (int s = 0; s < 118; s++) Screens.advance(1000); // the two-minute measurement
        Intent result = MeasureKit.awaitScreen(10_000);
        assertNotNull("no HRV result", result);
        Activity shown = Screens.start(result);
        // getGlobalVisibleRect returns false when the view is hidden or lies wholly off screen, so
        // this checks the readouts are laid out in view.
        assertTrue("HRV readouts off screen", shown.findViewById(R.id.tv_spirit_press).getGlobalVisibleRect(new android.graphics.Rect()));
        assertEquals("57", ((TextView) shown.findViewById(R.id.tv_hr)).getText().toString());
        assertEquals("57", ((TextView) shown.findViewById(R.id.tv_pressure_index)).getText().toString()); // the pulse the HRV analysis found in the wave
        MeasureKit.pump(() -> !server.part(ReportRoutes.class).records(pid, "hrv").isEmpty(), 5000);
        List<Map<String, Object>> saved = server.part(ReportRoutes.class).records(pid, "hrv");
        assertEquals(server.requests().toString(), 1, saved.size());
        assertEquals(57L, saved.get(0).get("hr"));
        // tired only has to be positive, not a fixed value.
        assertTrue(((Number) saved.get(0).get("tired")).longValue() > 0);
    }
}
