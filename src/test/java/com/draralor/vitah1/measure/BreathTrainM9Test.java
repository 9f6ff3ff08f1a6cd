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
import com.draralor.vitah1.Session;
import com.draralor.vitaphone.bean.HrDataBean;
import com.draralor.vitaphone.activity.measure.BreathTrainActivity;
import com.draralor.vitaphone.activity.measure.BreathTrainResultActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.server.ReportRoutes;
import stubs.server.StubServer;

/** Job M9: breathing training (nothing opens it: started as its host would) — the band's pulse, the result, the upload. */
@RunWith(AppRunner.class)
public class BreathTrainM9Test {
    @Test
    public void trainsShowsAndUploadsThePulse() throws Exception {
        StubServer server = StubServer.shared();
        MeasureKit.band().setReadings(66, 0, 0, 0, 0);
        Activity main = MeasureKit.boundMain("13900000019");
        long pid = server.accounts().byPhone("13900000019").pid;

        // animations off (as the developer setting does): the breathing circle repeats forever, and
        // Robolectric's frames would otherwise move the clock on while no real time passes for the band
        android.animation.ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        Activity training = Screens.start(new Intent(main, BreathTrainActivity.class));
        MeasureKit.pump(() -> false, 5000); // the band streams the pulse
        String left = ((TextView) training.findViewById(R.id.tv_countdown_time)).getText().toString();
        assertTrue("time left: " + left, left.matches("1:5\\d")); // the countdown shows the time left
        for (int s = 0; s < 117; s++) Screens.advance(1000); // the rest of the two-minute training
        Intent result = MeasureKit.awaitScreen(10_000);
        assertNotNull("no training result", result);
        assertEquals(BreathTrainResultActivity.class.getName(), result.getComponent().getClassName());
        Activity shown = Screens.start(result);
        assertEquals("66", ((TextView) shown.findViewById(R.id.tv_ave_hr)).getText().toString());
        assertTrue(MeasureKit.pump(() -> !server.part(ReportRoutes.class).records(pid, "hr").isEmpty(), 5000));
        List<Map<String, Object>> saved = server.part(ReportRoutes.class).records(pid, "hr");
        assertEquals(server.requests().toString(), 1, saved.size());
        assertEquals("66", saved.get(0).get("hr"));
        assertEquals("66", saved.get(0).get("maxhr"));
    }

    /** The result screen recreated (as turning the phone does) keeps its one record: nothing is saved or uploaded again. */
    @Test
    public void recreatedResultIsNotStoredAgain() throws Exception {
        StubServer server = StubServer.shared();
        Session.loginToMain("13900000029", "secret1");
        long pid = server.accounts().byPhone("13900000029").pid;
        HrDataBean bean = new HrDataBean();
        bean.setHr(66);
        bean.setMaxHr(70);
        bean.setMinHr(62);
        bean.setStatus(1);
        bean.setMeaPid(pid);
        bean.setStartTime(System.currentTimeMillis() - 120_000);
        bean.setStopTime(System.currentTimeMillis());
        ActivityController<BreathTrainResultActivity> shown = Robolectric.buildActivity(BreathTrainResultActivity.class,
                new Intent(Screens.app(), BreathTrainResultActivity.class).putExtra("HrDataBean", bean)).setup();
        assertTrue(MeasureKit.pump(() -> !server.part(ReportRoutes.class).records(pid, "hr").isEmpty(), 5000));
        shown.recreate();
        MeasureKit.pump(() -> false, 2000);
        assertEquals("66", ((TextView) shown.get().findViewById(R.id.tv_ave_hr)).getText().toString());
        assertEquals(server.requests().toString(), 1, server.part(ReportRoutes.class).records(pid, "hr").size());
        assertEquals(1, new com.activeandroid.query.Select().from(HrDataBean.class).count());
    }
}
