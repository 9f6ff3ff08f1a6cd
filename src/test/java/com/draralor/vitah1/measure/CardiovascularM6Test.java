package com.draralor.vitah1.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitah1.Session;
import com.draralor.vitaphone.activity.measure.CardiovascularResultActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.ReportRoutes;
import stubs.server.StubServer;

/**
 * Job M6: the cardiovascular assessment from the mine page: the band measures, the report shows
 * the pressure, both upload steps reach the server, and the report opens its detail pages.
 */
@RunWith(AppRunner.class)
public class CardiovascularM6Test {
    @Test
    public void assessesReportsUploadsAndOpensDetails() throws Exception {
        StubServer server = StubServer.shared();
        long pid = assess("13900000006");
        Intent report = MeasureKit.awaitScreen(15000);
        assertNotNull("no report; server saw " + server.requests(), report);
        assertEquals("com.draralor.vitaphone.activity.measure.CardiovascularReportActivity", report.getComponent().getClassName());
        Activity shown = Screens.start(report);
        assertTrue(((TextView) shown.findViewById(R.id.tv_sys)).getText().toString().contains("123"));
        assertEquals("68", ((TextView) shown.findViewById(R.id.hr_value)).getText().toString()); // the band's heart rate

        MeasureKit.pump(() -> !server.part(ReportRoutes.class).records(pid, "cardiovascular").isEmpty(), 10000);
        List<Map<String, Object>> saved = server.part(ReportRoutes.class).records(pid, "cardiovascular");
        assertEquals(server.requests().toString(), 1, saved.size());
        assertEquals(123L, saved.get(0).get("sys"));
        assertEquals(68L, saved.get(0).get("hr"));
        View root = shown.getWindow().getDecorView();
        MeasureKit.open(root, R.id.tv_cardiovascular_analysis, "measure.CardiovascularDetailActivity");
        MeasureKit.open(root, R.id.tv_hrv_analysis, "measure.CardiovascularHrvDetailActivity");
        MeasureKit.open(root, R.id.tv_heart_ecg_wave_analysis, "measure.CardiovascularHrDetailActivity");
        MeasureKit.open(root, R.id.tv_ppg_wave_analysis, "measure.CardiovascularPPGDetailActivity");
    }

    /** The report opens once: the delayed report step does not open it (and store it) a second time. */
    @Test
    public void reportOpensOnce() throws Exception {
        StubServer server = StubServer.shared();
        assess("13900000016");
        assertNotNull("no report; server saw " + server.requests(), MeasureKit.awaitScreen(15000));
        assertNull("a second report opened", MeasureKit.awaitScreen(10000));
    }

    /**
     * Signs in a new account with a bound band, starts the assessment from the mine page and lets
     * its three minutes run; answers the account's pid.
     */
    private static long assess(String phone) throws Exception {
        StubServer server = StubServer.shared();
        MeasureKit.band().setReadings(68, 126, 82, 123, 79);
        Session.account(phone, "secret1").set("height", "172").set("weight", "66");
        Activity main = MeasureKit.boundMain(phone);
        long pid = server.accounts().byPhone(phone).pid;
        server.measure().grantDevice(MeasureKit.SERIAL);
        server.measure().grantService(pid, 1);
        server.measure().addCalibration(pid, 120, 80, 1.5f, 2.5f, 3.5f);

        Activity tip = MeasureKit.open(MeasureKit.mine(main), R.id.tv_cardiovascular, "measure.EvaluationTipActivity");
        Activity wear = MeasureKit.open(tip.getWindow().getDecorView(), R.id.btn_next, "measure.WearActivity");
        Activity survey = MeasureKit.open(wear.getWindow().getDecorView(), R.id.btn_next, "measure.CardiovascularSurveyActivity");
        TextView hr = survey.findViewById(R.id.hr_value);
        assertTrue("no pulse from the band", MeasureKit.pump(() -> hr.getText().toString().contains("68"), 8000));
        for (int s = 0; s < 185; s++) Screens.advance(1000); // the three-minute assessment
        return pid;
    }

    /** The result page opens with its three risk scales of five tabs each, the layout giving them no tab texts. */
    @Test
    public void resultPageBuildsItsRiskScales() throws Exception {
        Activity result = Screens.start(new Intent(Screens.app(), CardiovascularResultActivity.class));
        for (int scale : new int[]{R.id.heart_risk_view, R.id.aorta_risk_view, R.id.tip_risk_view}) {
            LinearLayout tabs = result.findViewById(scale).findViewById(R.id.triangle_tab_content_ll);
            assertEquals(5, tabs.getChildCount());
        }
    }
}
