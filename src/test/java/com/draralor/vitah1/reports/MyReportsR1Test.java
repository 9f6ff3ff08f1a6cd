/*
 * Walks the report tab's pages with reports seeded on the stub server and in the phone's database,
 * and checks lists, merges, detail screens and failure handling. Every test signs in, stores
 * records, starts MainActivity and picks the report tab through reportTab, then a page through
 * page. Each of these waits for loading by settling the looper. Server errors are injected through
 * the shared StubServer's route handlers and failNext. Rows in the local DynamicMeasureTable are
 * merged with the server's dynamic list.
 */
package com.draralor.vitah1.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitah1.Session;
import com.draralor.vitaphone.activity.measure.CardiovascularReportActivity;
import com.draralor.vitaphone.activity.measure.FraminghamReportActivity;
import com.draralor.vitaphone.activity.measure.PrintReportActivity;
import com.draralor.vitaphone.bean.DynamicMeasureTable;
import com.draralor.vitaphone.util.DevicePrefs;
import com.draralor.vitaphone.activity.report.MyReportActivity;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.views.ReportTipView;
import com.draralor.vitaphone.activity.main.MainActivity;
import com.draralor.vitaphone.activity.report.composite.CompositeReportActivity;
import com.draralor.vitaphone.activity.report.fragment.ReportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.Account;
import stubs.server.Reply;
import stubs.server.StubServer;

/** Job R1: my reports from MainActivity's report tab (cardiovascular, composite, dynamic, single NIBP, evaluation). */
@RunWith(AppRunner.class)
public class MyReportsR1Test {

    /** MainActivity with the report tab picked by the user. */
    private static ReportFragment reportTab(Activity main) throws Exception {
        ((ViewGroup) main.findViewById(R.id.ll_tab_container)).getChildAt(1).performClick();
        // Lets the tab switch attach its fragment before the fragment manager is searched.
        Reports.settle(500);
        // Answers the first ReportFragment found; a missing one fails the test at once, not later
        // with a null.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof ReportFragment) return (ReportFragment) f;
        throw new AssertionError("no report tab");
    }

    @Test
    public void compositeListOpensItsDetail() throws Exception {
        Account a = Reports.signIn("13900000001");
        // sts is the start of the day storeDay puts on the server; the list row, calendar mark and
        // detail page are all checked against it.
        long sts = Reports.storeDay(a.pid);
        Activity main = Screens.start(new Intent(Screens.app(), MainActivity.class));
        ReportFragment tab = reportTab(main);
        Fragment composite = tab.getChildFragmentManager().getFragments().get(0);
        ListView list = composite.getView().findViewById(R.id.lv_composite);
        // Waits up to 5 s for exactly one row; the adapter count can be zero until the list loads.
        assertTrue(Reports.settleUntil(() -> list.getAdapter().getCount() == 1, 5000));
        String row = Reports.texts(list.getAdapter().getView(0, null, list)); // start day, end, duration
        assertTrue(row, row.contains("[" + Reports.day(sts + 23 * Reports.HOUR) + " "));
        composite.getView().findViewById(R.id.iv_compose_report_calender).performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        Reports.settle(500);
        // The calendar title must equal the first seven characters of the stored day's text with
        // slashes made dashes; if it does not, the calendar is shown one month back.
        if (!((TextView) calendar.findViewById(R.id.tv_calendar_title)).getText().toString().equals(Reports.day(sts).substring(0, 7).replace('/', '-'))) {
            calendar.findViewById(R.id.iv_calendar_pre).performClick(); // the report is in last month
            Reports.settle(500);
        }
        GridView grid = calendar.findViewById(R.id.gv_calendar);
        StringBuilder marked = new StringBuilder();
        // Collects every day cell the adapter marks as selected, each wrapped in brackets, so one
        // string shows how many are marked and which.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView day = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_calendar_item);
            if (day.isSelected()) marked.append('[').append(day.getText()).append(']');
        }
        // substring(8) keeps the day's text from its ninth character on, the part a calendar cell
        // shows; exactly one cell must be marked.
        assertEquals("[" + Reports.day(sts).substring(8) + "]", marked.toString());
        calendar.dismiss();
        // The row's view comes from the adapter, not the list's children, so the click works even
        // when the list has no child views laid out.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = Screens.awaitStarted(5000);
        assertNotNull(detail);
        assertEquals(CompositeReportActivity.class.getName(), detail.getComponent().getClassName());
        Activity page = Screens.start(detail);
        Reports.settle(1000);
        String shown = Reports.texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[24]") && shown.contains("[23:00"));
        android.support.v4.view.ViewPager pages = page.findViewById(R.id.fl_content);
        page.findViewById(R.id.rb_qushi).performClick(); // the trend tab, then the general tab again
        page.findViewById(R.id.rb_zong).performClick();
        Reports.settle(200);
        assertEquals(0, pages.getCurrentItem());
        // The ViewPager's first child is taken as the general page's RecyclerView.
        RecyclerView general = (RecyclerView) pages.getChildAt(0);
        // Row 7 is the eighth and last; the settle lays it out so its view holder is not null.
        general.scrollToPosition(7); // the user scrolls the general page to its last row, heart rate
        Reports.settle(200);
        String hr = Reports.texts(general.findViewHolderForAdapterPosition(7).itemView);
        assertTrue(hr, hr.contains("[76]") && hr.contains("[70]"));
        Screens.shot(page);
    }

    /** The report tab's page t, picked by the user, after its list has loaded. */
    private static Fragment page(ReportFragment tab, int t) throws Exception {
        ((TabLayout) tab.getView().findViewById(R.id.tablayout)).getTabAt(t).select();
        Reports.settle(2500);
        // Assumes the child fragments are listed in tab order, so index t is the page just picked.
        return tab.getChildFragmentManager().getFragments().get(t);
    }

    /** A 24 h measurement's table as the measuring screen writes it (unfinished, not synced). */
    private static void storeLocal(long pid, String meaNumber, long sts) {
        DynamicMeasureTable t = new DynamicMeasureTable();
        t.setMeaNumber(meaNumber);
        t.setMeaUserPid(pid + "");
        t.setStartTime(sts);
        // The stop is 24 h after the start, and measureStop false marks the table as unfinished.
        t.setStopTime(sts + 24 * Reports.HOUR);
        t.setMeasureStop(false);
        // A sync state of 0 marks the table as not yet synced to the server.
        t.setSyncState(0);
        t.setDataSource(410);
        t.setDperiod("7:00-22:00");
        t.setDinterval(30);
        t.setNperiod("22:00-7:00");
        t.setNinterval(60);
        // Written straight to the phone's database, as the measuring screen would, with nothing
        // sent to the server.
        DynamicMeasureTable.insertOrUpdate(t);
    }

    @Test
    public void tabsShowAndOpenEachList() throws Exception {
        Account a = Reports.signIn("13900000001");
        long sts = Reports.storeDay(a.pid);
        // Without the watch settings the tab would not list the cardiovascular page first, and
        // page 0 would be another list.
        cardiovascularWatch();
        // The assessment lasts 180,000 ms, three minutes.
        Reports.server().store(a.pid, "cardiovascular", Reports.map("sts", sts, "ets", sts + 180000, "sys", 127, "dia", 83, "hr", 71, "result", 1));
        storeLocal(a.pid, "24h", sts); // the same measurement as the server's: one row
        // Now truncated to a whole second, less one hour: 12,345,678 ms becomes 12,345,000 −
        // 3,600,000 = 8,745,000.
        long localSts = System.currentTimeMillis() / 1000 * 1000 - Reports.HOUR;
        storeLocal(a.pid, "local-1", localSts);
        // Three readings two hours apart, with systolic 131, 132 and 133.
        for (int i = 0; i < 3; i++)
            Reports.server().store(a.pid, "nibp", Reports.map("sts", sts + i * 2 * Reports.HOUR, "ets", sts + i * 2 * Reports.HOUR + 60000,
                    "sys", 131 + i, "dia", 85, "hr", 66, "isnormal", 1));
        Reports.server().store(a.pid, "framingham", Reports.map("sts", sts, "updatets", sts, "type", 2, "age", 40, "evaluation_report", "12"));
        ReportFragment tab = reportTab(Screens.start(new Intent(Screens.app(), MainActivity.class)));

        RecyclerView cardio = page(tab, 0).getView().findViewById(R.id.lv_dynamic);
        cardio.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent cardioReport = Screens.awaitStarted(3000);
        assertEquals(CardiovascularReportActivity.class.getName(), cardioReport.getComponent().getClassName());
        assertTrue(((TextView) Screens.start(cardioReport).findViewById(R.id.tv_sys)).getText().toString().contains("127"));

        Fragment dynamicPage = page(tab, 2);
        RecyclerView rows = dynamicPage.getView().findViewById(R.id.lv_dynamic);
        String dynamic = Reports.texts(rows);
        // Two rows: local-1 and the server's day, with the local 24h table merged into the
        // server's row, not shown twice.
        assertEquals(dynamic, 2, rows.getAdapter().getItemCount());
        assertTrue(dynamic, dynamic.contains("[" + Reports.day(localSts)));
        rows.scrollToPosition(1);
        Reports.settle(200);
        // After the scroll, row 1 has been laid out, so its view holder is present.
        View server = rows.findViewHolderForAdapterPosition(1).itemView; // the server's, older
        assertTrue(Reports.texts(server), Reports.texts(server).contains("[" + Reports.day(sts)) && Reports.texts(server).contains("[23:00:00]"));
        server.performClick();
        assertEquals(PrintReportActivity.class.getName(), Screens.awaitStarted(5000).getComponent().getClassName());
        // Opening the server's report must write a getuptime field to that report on the server
        // within 3 s.
        assertTrue(Reports.settleUntil(() -> Reports.server().dynamicReports(a.pid).get(0).containsKey("getuptime"), 3000));

        Fragment single = page(tab, 3);
        String list = Reports.texts(single.getView());
        // Both the newest and the oldest of the three readings must be listed.
        assertTrue(list, list.contains("[133/85]") && list.contains("[131/85]"));
        single.getView().findViewById(R.id.iv_goto_report).performClick();
        Reports.settle(3000);
        // the month chart draws the stored readings; only the ECG ring (no ECG stored) tells of no data
        assertFalse(((ReportTipView) single.getView().findViewById(R.id.nibp_tip)).isShown());
        assertFalse(((ReportTipView) single.getView().findViewById(R.id.hr_tip)).isShown());
        assertTrue(((ReportTipView) single.getView().findViewById(R.id.ecg_tip)).isShown());
        // The month chart's request path; its count is taken before the switch so that only new
        // loads are compared.
        String month = "single_history_data_trends/" + a.pid + "/month";
        int monthLoads = StubServer.shared().count(month);
        single.getView().findViewById(R.id.rb_period_week).performClick(); // the week, then the month again
        Reports.settle(2000);
        single.getView().findViewById(R.id.rb_period_month).performClick();
        Reports.settle(2000);
        // Going back to the month must ask the server again, not reuse the earlier answer.
        assertTrue(StubServer.shared().count(month) > monthLoads);
        // The chart must be laid out with a height, not left collapsed.
        assertTrue(single.getView().findViewById(R.id.sncv_nibp).getHeight() > 0);
        Screens.shot(single.getView(), "SingleNibpChartFragment");

        Fragment evaluation = page(tab, 4);
        String risk = Reports.texts(evaluation.getView());
        // The evaluation page must list the stored Framingham record with its low-risk text.
        assertTrue(risk, risk.contains("[Framingham measure]") && risk.contains("[Low risk]"));
        RecyclerView rv = evaluation.getView().findViewById(R.id.lv_dynamic);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(FraminghamReportActivity.class.getName(), Screens.awaitStarted(3000).getComponent().getClassName());
    }

    /** A watch whose firmware has the cardiovascular assessment: the report tab lists it first. */
    private static void cardiovascularWatch() {
        // The MAC is saved as the local device, and the type and version below are stored against
        // that same MAC.
        DevicePrefs.setLocalMac("00:11:22:33:44:55");
        DevicePrefs.setDeviceType("00:11:22:33:44:55", 5);
        DevicePrefs.setSaveDeviceVersion("W1@0.7.5");
    }

    /** One assessment five hours ago on the server, and the watch that lists it; gives its start. */
    private static long assessmentOnAWatch(Account a) {
        // Five hours back keeps the assessment in the past and inside the list the page loads.
        long sts = System.currentTimeMillis() - 5 * Reports.HOUR;
        Reports.server().store(a.pid, "cardiovascular", Reports.map("sts", sts, "ets", sts + 180000, "sys", 127, "dia", 83, "hr", 71, "result", 1));
        cardiovascularWatch();
        return sts;
    }

    /** A pull-down that finds the server down keeps the rows shown, and the pull at the list's end then repeats none of them. */
    @Test
    public void cardiovascularFailedRefreshThenMoreRepeatsNoRow() throws Exception {
        Account a = Reports.signIn("13900000001");
        long sts = System.currentTimeMillis() - 5 * Reports.HOUR;
        // Two assessments an hour apart, with systolic 127 and 128.
        for (int i = 0; i < 2; i++)
            Reports.server().store(a.pid, "cardiovascular", Reports.map("sts", sts + i * Reports.HOUR, "ets", sts + i * Reports.HOUR + 180000, "sys", 127 + i, "dia", 83, "hr", 71, "result", 1));
        cardiovascularWatch();
        View page = page(reportTab(Screens.start(new Intent(Screens.app(), MainActivity.class))), 0).getView();
        RecyclerView rows = page.findViewById(R.id.lv_dynamic);
        SmartRefreshLayout pull = page.findViewById(R.id.srl_dynamic_continue_report);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Every list request now gets a 500.
        StubServer.shared().on("cardiovascular_list", true, r -> Reply.status(500));
        // The finally puts the stub's routes back even if the refresh throws, so the load-more and
        // later tests reach a working server.
        try {
            pull.autoRefresh();
            Reports.settle(3000);
        } finally {
            StubServer.shared().add(Reports.server()); // the server is back
        }
        pull.autoLoadmore();
        Reports.settle(3000);
        // Still two rows: the failed refresh kept them, and load-more added no copy of either.
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    /** A row tapped while a pull-down is answered opens the tapped assessment, not the one the refresh put in its place. */
    @Test
    public void cardiovascularRowTappedDuringRefreshOpensItsOwn() throws Exception {
        Account a = Reports.signIn("13900000001");
        long sts = assessmentOnAWatch(a);
        View page = page(reportTab(Screens.start(new Intent(Screens.app(), MainActivity.class))), 0).getView();
        RecyclerView rows = page.findViewById(R.id.lv_dynamic);
        // A newer assessment, with systolic 150, is stored only after the list is shown, so just
        // the refresh can bring it in.
        Reports.server().store(a.pid, "cardiovascular", Reports.map("sts", sts + Reports.HOUR, "ets", sts + Reports.HOUR + 180000, "sys", 150, "dia", 95, "hr", 80, "result", 2));
        // The list request count before the refresh, so the wait below can tell when the refresh's
        // request has arrived.
        int lists = StubServer.shared().count("cardiovascular_list");
        ((SmartRefreshLayout) page.findViewById(R.id.srl_dynamic_continue_report)).autoRefresh();
        Screens.idle();
        // the refresh's answer is on its way to the screen when the user taps the row
        long end = System.currentTimeMillis() + 5000;
        // Polls every 20 ms, for up to 5 s, until the refresh's request has reached the server and
        // the main looper has work pending, meaning the answer is queued but not yet shown.
        while ((StubServer.shared().count("cardiovascular_list") == lists || shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end)
            Thread.sleep(20);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent report = Screens.awaitStarted(5000);
        // The refresh has added the newer row by now, yet the opened report must be the tapped one
        // with systolic 127.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(((TextView) Screens.start(report).findViewById(R.id.tv_sys)).getText().toString().contains("127"));
    }

    /** The user leaves the report tab's screen before the tapped assessment's details arrive: nothing opens, nothing fails. */
    @Test
    public void cardiovascularDetailsAfterLeavingOpenNothing() throws Exception {
        assessmentOnAWatch(Reports.signIn("13900000001"));
        // A controller is used so the screen's lifecycle can be ended by hand before the details
        // arrive.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(Screens.app(), MainActivity.class)).setup();
        RecyclerView rows = page(reportTab(main.get()), 0).getView().findViewById(R.id.lv_dynamic);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Ends the screen right after the tap, while the detail request is still unanswered.
        main.pause().stop().destroy();
        Reports.settle(3000);
        // One detail request, so the tap did go out; the check below shows its answer opened no
        // screen.
        assertEquals(1, StubServer.shared().count("cardiovascular_detail"));
        assertNull(Screens.nextStarted());
        // Any logged failure whose stack passes through the cardiovascular report fragment fails
        // the test.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("ResponseHandler")) // the reply handler caught no failure of the page's
            assertFalse(String.valueOf(l.throwable), l.throwable != null && Arrays.toString(l.throwable.getStackTrace()).contains("CardiovascularReportFragment"));
    }

    /** The server answers a tapped assessment, the pull at the list's end and a refresh with errors: the screen says so and stays, ready for another pull. */
    @Test
    public void cardiovascularServerErrorsKeepTheList() throws Exception {
        assessmentOnAWatch(Reports.signIn("13900000001"));
        View page = page(reportTab(Screens.start(new Intent(Screens.app(), MainActivity.class))), 0).getView();
        RecyclerView rows = page.findViewById(R.id.lv_dynamic);
        // The detail request answers with error code 999, so the tapped row must open no report.
        StubServer.shared().failNext("cardiovascular_detail", 999);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Reports.settle(3000);
        assertNull(Screens.nextStarted());
        StubServer.shared().failNext("cardiovascular_list", 999);
        SmartRefreshLayout refresh = page.findViewById(R.id.srl_dynamic_continue_report);
        refresh.autoLoadmore();
        Reports.settle(3000);
        // Load-more failed, so the one row must still be there, neither cleared nor duplicated.
        assertEquals(1, rows.getAdapter().getItemCount());
        StubServer.shared().failNext("cardiovascular_list", 999);
        refresh.autoRefresh();
        Reports.settle(3000);
        // After a failed refresh the layout must leave its refreshing state, or no further pull
        // could start.
        assertFalse(refresh.isRefreshing());
    }

    /** A 24 h measurement on the phone that the server lacks does not hide the server's report on the next page. */
    @Test
    public void dynamicMoreAfterAPhoneOnlyRowKeepsEveryServerRow() throws Exception {
        Account a = Reports.signIn("13900000001");
        // The start of the whole hour 48 hours ago: the current time in whole hours, less 48,
        // times one hour.
        long sts = (System.currentTimeMillis() / Reports.HOUR - 48) * Reports.HOUR;
        // Sixteen server reports, each one day before the last and 23 h long.
        for (int i = 0; i < 16; i++)
            Reports.server().storeDynamic(a.pid, Reports.map("sts", sts - i * 24 * Reports.HOUR, "ets", sts - i * 24 * Reports.HOUR + 23 * Reports.HOUR, "dinterval", "30", "ninterval", "60",
                    "dperiod", "7:00-22:00", "nperiod", "22:00-7:00", "dyntag", "24h-" + i, "data_source", 0, "measureType", 1), new ArrayList<>());
        storeLocal(a.pid, "local-1", System.currentTimeMillis() / 1000 * 1000 - Reports.HOUR);
        View page = page(reportTab(Screens.start(new Intent(Screens.app(), MainActivity.class))), 1).getView();
        RecyclerView rows = page.findViewById(R.id.lv_dynamic);
        // The first load shows 16 rows.
        assertEquals(16, rows.getAdapter().getItemCount());
        ((SmartRefreshLayout) page.findViewById(R.id.srl_dynamic_continue_report)).autoLoadmore();
        Reports.settle(3000);
        // After load-more there are 17 rows: every server report plus the phone-only one, with
        // none dropped.
        assertEquals(17, rows.getAdapter().getItemCount());
    }

    @Test
    public void emptyListShowsItsEmptyState() throws Exception {
        Reports.signIn("13900000003");
        Fragment composite = reportTab(Screens.start(new Intent(Screens.app(), MainActivity.class))).getChildFragmentManager().getFragments().get(0);
        ListView list = composite.getView().findViewById(R.id.lv_composite);
        // Waits up to 5 s for the page's no-data text, shown in brackets as Reports.texts joins
        // texts.
        assertTrue(Reports.settleUntil(() -> Reports.texts(composite.getView()).contains("[" + Screens.app().getString(R.string.no_data) + "]"), 5000));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void friendsReportsOpenFromMyReport() throws Exception {
        Reports.signIn("13900000001");
        Account friend = Session.account("13900000002", "pw5678");
        // The friend's reading, one hour old, is stored under the friend's pid, not the signed-in
        // user's.
        Reports.server().store(friend.pid, "nibp", Reports.map("sts", System.currentTimeMillis() - Reports.HOUR, "sys", 141, "dia", 92, "hr", 75));
        FriendsInfoBean bean = new FriendsInfoBean();
        bean.setPid(friend.pid);
        bean.setSurname("李");
        bean.setFirstname("四");
        // as the friend's page (DetailActivity) opens it
        Activity page = Screens.start(new Intent(Screens.app(), MyReportActivity.class).putExtra("data", bean));
        Reports.settle(2500);
        ((ViewGroup) page.findViewById(R.id.ll_tab_container)).getChildAt(2).performClick();
        Reports.settle(2500);
        String shown = Reports.texts(page.getWindow().getDecorView());
        // The friend's surname and first name must appear joined, with the stored reading beside
        // them.
        assertTrue(shown, shown.contains("李四") && shown.contains("[141/92]"));
    }
}
