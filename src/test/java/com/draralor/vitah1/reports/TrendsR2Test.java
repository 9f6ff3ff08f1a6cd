package com.draralor.vitah1.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ViewAnimator;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.report.fragment.NibpReportFragment;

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
        // the latest reading, then each record of the list
        assertTrue(shown, shown.contains("[149][89]") && shown.contains("[149/89]") && shown.contains("[147/87]"));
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
        assertTrue(temp.getView().findViewById(R.id.lv_temp_report).isShown());
        // as the HRV page's date search opens it when no record matches
        android.app.Activity result = Screens.start(new android.content.Intent(Screens.app(), com.draralor.vitaphone.activity.report.HrvSearchResultActivity.class)
                .putExtra("Bundle", new android.os.Bundle()));
        assertTrue(result.findViewById(R.id.lv_hrv_report).isShown());
        Screens.shot(temp.getView(), "TempReportFragment");
        Screens.shot(result);
    }
}
