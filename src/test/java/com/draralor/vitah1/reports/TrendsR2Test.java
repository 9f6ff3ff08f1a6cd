package com.draralor.vitah1.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.report.fragment.BreathReportFragment;
import com.draralor.vitaphone.activity.report.fragment.EcgReportFragment;
import com.draralor.vitaphone.activity.report.fragment.HrReportFragment;
import com.draralor.vitaphone.activity.report.fragment.HrvReportFragment;
import com.draralor.vitaphone.activity.report.fragment.NibpReportFragment;
import com.draralor.vitaphone.activity.report.fragment.Spo2ReportFragment;
import com.draralor.vitaphone.activity.report.fragment.TempReportFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.server.Account;
import stubs.server.StubServer;

/** Job R2: a per-parameter history page (NIBP): latest reading, trends by period, the record list. */
@RunWith(AppRunner.class)
public class TrendsR2Test {

    /** No screen in the code hosts these pages: an activity holds it as MyReportActivity holds its tabs. */
    private static Fragment host(Fragment page) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void nibpHistoryShowsLatestAndTrends() throws Exception {
        Account a = Reports.signIn("13900000001");
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 3; i++)
            Reports.server().store(a.pid, "nibp", Reports.map("sts", now - i * 3 * Reports.HOUR, "ets", now - i * 3 * Reports.HOUR + 60000,
                    "sys", 150 - i, "dia", 90 - i, "hr", 70));
        Fragment page = host(new NibpReportFragment());
        Reports.settle(3000);
        String shown = Reports.texts(page.getView());
        // the latest reading; each record of the list once the user chooses the list, then back to the trend
        assertTrue(shown, shown.contains("[149][89]") && !shown.contains("[149/89]"));
        page.getView().findViewById(R.id.ll_nibp_list).performClick();
        Reports.settle(200);
        shown = Reports.texts(page.getView());
        assertTrue(shown, shown.contains("[149/89]") && shown.contains("[147/87]") && !shown.contains("[149][89]"));
        page.getView().findViewById(R.id.ll_nibp_trend).performClick();
        View week = page.getView().findViewById(R.id.nibp_week);
        week.performClick();
        assertFalse(week.isClickable());
        // the week's trend arrives (the button comes back) and its chart is the one shown
        assertTrue(Reports.settleUntil(week::isClickable, 5000));
        assertEquals(1, StubServer.shared().count("history_data_trends/" + a.pid + "/week/nibp"));
        ViewAnimator charts = page.getView().findViewById(R.id.animator_view);
        assertEquals(R.id.tcv_week, charts.getCurrentView().getId());
    }

    /** The temperature history and the HRV date search's result page open (both hold a load-more list). */
    @Test
    public void temperatureAndHrvSearchOpen() throws Exception {
        Reports.signIn("13900000001");
        Fragment temp = host(new com.draralor.vitaphone.activity.report.fragment.TempReportFragment());
        Reports.settle(1000);
        temp.getView().findViewById(R.id.ll_temp_list).performClick();
        assertTrue(temp.getView().findViewById(R.id.lv_temp_report).isShown());
        // as the HRV page's date search opens it when no record matches
        android.app.Activity result = Screens.start(new android.content.Intent(Screens.app(), com.draralor.vitaphone.activity.report.HrvSearchResultActivity.class)
                .putExtra("Bundle", new android.os.Bundle()));
        assertTrue(result.findViewById(R.id.lv_hrv_report).isShown());
        Screens.shot(temp.getView(), "TempReportFragment");
        Screens.shot(result);
    }

    /**
     * Each page opens on its latest reading and trend; the list tab shows the list (with the stored
     * record) in place of the trend, and the trend tab brings the trend back.
     */
    @Test
    public void pagesSwitchBetweenTrendAndList() throws Exception {
        Account a = Reports.signIn("13900000001");
        long t = System.currentTimeMillis() - 3 * Reports.HOUR;
        Object[][] pages = { // tag, page, list tab, trend tab, list, trend container, record
            {"hr", new HrReportFragment(), R.id.ll_hr_list, R.id.ll_hr_trend, R.id.lv_hr_report, R.id.ll_hr_trend_view, Reports.map("hr", 72, "maxhr", 80, "minhr", 60)},
            {"hrv", new HrvReportFragment(), R.id.ll_hrv_list, R.id.ll_hrv_trend, R.id.lv_hrv_report, R.id.ll_hrv_trend_view, Reports.map("tired", 40, "jsyl", 30, "ylzs", 20, "kynl", 60)},
            {"ecg", new EcgReportFragment(), R.id.ll_ecg_list, R.id.ll_ecg_trend, R.id.lv_ecg_report, R.id.ll_report_trend_page, Reports.map("hr", 73, "isnormal", 1)},
            {"breath", new BreathReportFragment(), R.id.ll_hr_list, R.id.ll_hr_trend, R.id.lv_breath_report, R.id.ll_breath_trend_view, Reports.map("relax", 55)},
            {"spo2", new Spo2ReportFragment(), R.id.ll_spo2_list, R.id.ll_spo2_trend, R.id.lv_spo2_report, R.id.ll_spo2_trend_view, Reports.map("spo2", 97)},
            {"temp", new TempReportFragment(), R.id.ll_temp_list, R.id.ll_temp_trend, R.id.lv_temp_report, R.id.ll_temp_trend_view, Reports.map("temp", 365)},
        };
        for (Object[] p : pages) {
            Map<String, Object> record = Reports.map("sts", t, "ets", t + 60000);
            record.putAll((Map<String, Object>) p[6]);
            Reports.server().store(a.pid, (String) p[0], record);
        }
        for (Object[] p : pages) {
            View page = host((Fragment) p[1]).getView();
            Reports.settle(3000);
            View list = page.findViewById((Integer) p[4]), trend = page.findViewById((Integer) p[5]);
            assertTrue(p[0] + " trend", trend.isShown() && !list.isShown());
            Screens.shot(page, "R2-" + p[0] + "-trend");
            page.findViewById((Integer) p[2]).performClick();
            assertTrue(p[0] + " list", list.isShown() && !trend.isShown());
            ListView rows = list instanceof ListView ? (ListView) list : ((PullToRefreshListView) list).getRefreshableView();
            // the temperature page asks for its records by user name (TempReportFragment), not by pid
            if (!"temp".equals(p[0]))
                assertEquals(p[0] + " rows", 1, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
            Screens.shot(page, "R2-" + p[0] + "-list");
            page.findViewById((Integer) p[3]).performClick();
            assertTrue(p[0] + " back", trend.isShown() && !list.isShown());
        }
    }
}
