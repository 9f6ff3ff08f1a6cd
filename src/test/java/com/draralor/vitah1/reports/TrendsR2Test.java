package com.draralor.vitah1.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.measure.EcgWaveReplayActicity;
import com.draralor.vitaphone.activity.report.EcgSingleMeasureActivity;
import com.draralor.vitaphone.activity.report.HrSingleMeasureActivity;
import com.draralor.vitaphone.activity.report.fragment.BreathReportFragment;
import com.draralor.vitaphone.activity.report.fragment.EcgReportFragment;
import com.draralor.vitaphone.activity.report.fragment.HrReportFragment;
import com.draralor.vitaphone.activity.report.fragment.HrvReportFragment;
import com.draralor.vitaphone.activity.report.fragment.NibpReportFragment;
import com.draralor.vitaphone.activity.report.fragment.Spo2ReportFragment;
import com.draralor.vitaphone.activity.report.fragment.TempReportFragment;
import com.draralor.vitaphone.activity.view.Spo2ProgressBarView;
import com.draralor.vitaphone.activity.view.TrendChartView2;
import com.draralor.vitaphone.bean.reportbeans.ListViewEcgDataBean;
import com.draralor.vitaphone.bean.reportbeans.ListViewHrDataBean;
import com.draralor.vitaphone.views.chat.HrView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

    /** The temperature history opens; the HRV date search from today lists today's record and its day. */
    @Test
    public void temperatureListAndHrvDateSearch() throws Exception {
        Account a = Reports.signIn("13900000001");
        Fragment temp = host(new com.draralor.vitaphone.activity.report.fragment.TempReportFragment());
        Reports.settle(1000);
        temp.getView().findViewById(R.id.ll_temp_list).performClick();
        assertTrue(temp.getView().findViewById(R.id.lv_temp_report).isShown());
        Screens.shot(temp.getView(), "TempReportFragment");

        Calendar today = Calendar.getInstance();
        long now = today.getTimeInMillis();
        Calendar start = (Calendar) today.clone(); // today's midnight, local time
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        long midnight = start.getTimeInMillis();
        for (long sts : new long[] {now - 1000, midnight - 2 * Reports.HOUR, midnight - 5 * Reports.HOUR}) // one today, two yesterday
            Reports.server().store(a.pid, "hrv", Reports.map("sts", sts, "ets", sts + 60000, "tired", 40, "jsyl", 30, "ylzs", 20, "kynl", 60));
        Fragment hrv = host(new HrvReportFragment());
        Reports.settle(3000);
        hrv.getView().findViewById(R.id.ll_hrv_list).performClick();
        hrv.getView().findViewById(R.id.ll_hrv_search).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((DatePicker) search.findViewById(R.id.dp_start_date_view)).updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
        while (Screens.nextStarted() != null) ;
        search.findViewById(R.id.tv_search).performClick();
        Activity result = Screens.start(Screens.nextStarted());
        Screens.shot(result);
        ListView rows = result.findViewById(R.id.lv_hrv_report);
        assertEquals(1, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date(now));
        assertEquals(day + "~" + day, ((TextView) result.findViewById(R.id.tv_date_to_date)).getText().toString());
    }

    /** A pull-down's newer temperatures come newest first, as every page does: the newest is the latest shown. */
    @Test
    public void temperatureRefreshShowsTheNewestAsLatest() throws Exception {
        Reports.signIn("13900000001");
        TempReportFragment temp = (TempReportFragment) host(new TempReportFragment());
        Reports.settle(1000);
        long now = System.currentTimeMillis();
        temp.response(0, new JSONArray().put(new JSONObject().put("ts", now).put("temp", 372))
                .put(new JSONObject().put("ts", now - Reports.HOUR).put("temp", 365)), R.string.history_report, 3);
        Reports.settle(200);
        assertEquals("37.2", ((TextView) temp.getView().findViewById(R.id.tv_temp_value)).getText().toString());
    }

    /** After a pull-down brings a newer HRV record, the pull at the list's end brings the older records that follow. */
    @Test
    public void hrvRefreshThenMoreKeepsThePaging() throws Exception {
        Account a = Reports.signIn("13900000001");
        long t = System.currentTimeMillis() - 30 * Reports.HOUR;
        for (int i = 0; i <= 25; i++)
            Reports.server().store(a.pid, "hrv", Reports.map("sts", t + i * Reports.HOUR, "ets", t + i * Reports.HOUR + 60000, "tired", 40, "jsyl", 30, "ylzs", 20, "kynl", 60));
        HrvReportFragment hrv = (HrvReportFragment) host(new HrvReportFragment());
        Reports.settle(3000);
        hrv.getView().findViewById(R.id.ll_hrv_list).performClick();
        PullToRefreshListView list = hrv.getView().findViewById(R.id.lv_hrv_report);
        ListView rows = list.getRefreshableView();
        Reports.server().store(a.pid, "hrv", Reports.map("sts", t + 26 * Reports.HOUR, "ets", t + 26 * Reports.HOUR + 60000, "tired", 40, "jsyl", 30, "ylzs", 20, "kynl", 60));
        hrv.onPullDownToRefresh(list);
        assertTrue(Reports.settleUntil(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 21, 30000));
        list.setRefreshing(); // the pull up at the list's end
        assertTrue(Reports.settleUntil(() -> !list.isRefreshing(), 30000));
        assertEquals(27, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }

    /** The SpO2 bar's marker (a normal 95) sits over the segment labelled normal; a narrow trend chart draws its points again. */
    @Test
    public void spo2BarMarksNormalAndNarrowChartKeepsItsPoints() throws Exception {
        Map<Float, String> labels = new java.util.HashMap<>();
        float[] marker = {0};
        new Spo2ProgressBarView(Screens.app(), null).draw(new Canvas(Bitmap.createBitmap(480, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.put(x, text);
            }
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                marker[0] = left + bitmap.getWidth() / 2;
            }
        });
        assertEquals(Screens.app().getString(R.string.public_normal), labels.get(marker[0]));
        View chart = new TrendChartView2(Screens.app(), null);
        chart.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        int[] points = {0};
        for (int i = 0; i < 2; i++) {
            points[0] = 0;
            chart.draw(new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
                    points[0]++;
                }
            });
        }
        assertEquals(5, points[0]);
    }

    @Test
    public void spo2MonthStatisticsOfTheUser() throws Exception {
        Account a = Reports.signIn("13900000001");
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 3; i++)
            Reports.server().store(a.pid, "spo2", Reports.map("sts", now - i * Reports.HOUR, "ets", now - i * Reports.HOUR + 60000,
                    "spo2", 90 + i, "isnormal", i == 1 ? 0 : 1));
        Fragment page = host(new Spo2ReportFragment());
        Reports.settle(3000);
        Screens.shot(page.getView(), "Spo2ReportFragment");
        assertEquals("2", ((TextView) page.getView().findViewById(R.id.tv_ecg_normal_count)).getText().toString());
        assertEquals("1", ((TextView) page.getView().findViewById(R.id.tv_ecg_abnormal_count)).getText().toString());
    }

    @Test
    public void ecgSingleResultReplaysItsRecord() throws Exception {
        Reports.signIn("13900000001");
        ListViewEcgDataBean record = new ListViewEcgDataBean();
        record.setFid(70042);
        record.setRtFile("ecg/70042.txt.gz");
        Activity result = Screens.start(new Intent(Screens.app(), EcgSingleMeasureActivity.class).putExtra("ListViewEcgDataBean", record));
        while (Screens.nextStarted() != null) ;
        result.findViewById(R.id.btn_ecg_replay).performClick();
        Intent replay = Screens.nextStarted();
        assertEquals(EcgWaveReplayActicity.class.getName(), replay.getComponent().getClassName());
        assertEquals(70042, replay.getLongExtra(EcgWaveReplayActicity.INTENT_EXTRAK_FILE_FID, 0));
    }

    /** The HR result of a record whose wave file is only on the server: downloaded, read, shown. */
    @Test
    public void hrSingleResultLoadsItsWaveFile() throws Exception {
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Account a = Reports.signIn("13900000001");
        long sts = System.currentTimeMillis() - Reports.HOUR;
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (Writer w = new OutputStreamWriter(new GZIPOutputStream(gz), "UTF-8")) {
            w.write((sts + 60000) + "," + sts + ",ing,t2\nets,sts,process,device\necgwave,hr\n");
            for (int i = 0; i < 60; i++) w.write("2048," + (i % 2 == 0 ? 70 : 74) + "\n");
        }
        StubServer.shared().measure().addFile(a.pid, "upload", sts, gz.toByteArray());
        Activity page = hrResult(a, sts);
        TextView average = page.findViewById(R.id.tv_hr_value);
        assertTrue(StubServer.shared().requests().toString(), Reports.settleUntil(() -> "72".equals(average.getText().toString()), 8000));
        Screens.shot(page);
        assertEquals("74", ((TextView) page.findViewById(R.id.tv_max_hr)).getText().toString());
        assertEquals("70", ((TextView) page.findViewById(R.id.tv_min_hr)).getText().toString());
    }

    /** The HR result of a record whose wave file the server does not have: the wait ends and the failure is told. */
    @Test
    public void hrSingleResultWithoutItsFileStopsWaiting() throws Exception {
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Account a = Reports.signIn("13900000001");
        long sts = System.currentTimeMillis() - Reports.HOUR;
        Activity page = hrResult(a, sts);
        assertTrue(Reports.settleUntil(() -> StubServer.shared().count("get_measure_data_file") > 0, 5000));
        Reports.settle(2000);
        PopupWindow wait = shadowOf(Screens.app()).getLatestPopupWindow();
        assertFalse("still waiting", wait != null && wait.isShowing());
        Toast told = ShadowToast.getLatestToast();
        assertEquals(page.getString(R.string.load_fail), told == null ? null : ((TextView) told.getView().findViewById(R.id.tv_toast)).getText().toString());
    }

    /** The breath page keeps the period the user picked when the reply of the period picked before comes back later. */
    @Test
    public void breathLateReplyKeepsThePickedPeriod() throws Exception {
        Account a = Reports.signIn("13900000001");
        long t = System.currentTimeMillis() - 3 * Reports.HOUR;
        Reports.server().store(a.pid, "breath", Reports.map("sts", t, "ets", t + 60000, "relax", 55));
        View page = host(new BreathReportFragment()).getView();
        Reports.settle(3000);
        ViewAnimator charts = page.findViewById(R.id.animator_view_hr);
        page.findViewById(R.id.hr_week).performClick();
        String week = "history_data_trends/" + a.pid + "/week/breath";
        for (int i = 0; i < 100 && StubServer.shared().count(week) == 0; i++) Thread.sleep(20);
        Thread.sleep(1000); // the week's answer is back in the app, not yet shown
        synchronized (StubServer.shared()) { // the year's request waits at the server meanwhile
            page.findViewById(R.id.hr_year).performClick();
            Screens.idle();
            assertEquals(3, charts.getDisplayedChild());
        }
        assertTrue(Reports.settleUntil(() -> page.findViewById(R.id.hr_year).isEnabled(), 5000));
        assertEquals(3, charts.getDisplayedChild());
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
            if ("breath".equals(p[0])) // the month's trend draws the stored value (one record: one dot)
                assertTrue("breath trend", !page.findViewById(R.id.tv_no_hr_data).isShown() && drawsDot(page.findViewById(R.id.tcv_month)));
            page.findViewById((Integer) p[2]).performClick();
            assertTrue(p[0] + " list", list.isShown() && !trend.isShown());
            ListView rows = list instanceof ListView ? (ListView) list : ((PullToRefreshListView) list).getRefreshableView();
            assertEquals(p[0] + " rows", 1, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
            Screens.shot(page, "R2-" + p[0] + "-list");
            if ("hrv".equals(p[0])) { // the list's date search opens its dialog
                page.findViewById(R.id.ll_hrv_search).performClick();
                Dialog search = ShadowDialog.getLatestDialog();
                assertTrue("hrv search", search != null && search.isShowing() && search.findViewById(R.id.dp_start_date_view) != null);
                Screens.shot(search.getWindow().getDecorView(), "R2-hrv-search");
                search.dismiss();
            }
            page.findViewById((Integer) p[3]).performClick();
            assertTrue(p[0] + " back", trend.isShown() && !list.isShown());
        }
    }

    /** A pull at the list's end brings the next page of the page's own records (breath, ECG). */
    @Test
    public void listPullBringsTheNextPageOfItsRecords() throws Exception {
        Account a = Reports.signIn("13900000001");
        long t = System.currentTimeMillis() - 30 * Reports.HOUR;
        for (int i = 0; i < 25; i++) {
            Reports.server().store(a.pid, "breath", Reports.map("sts", t + i * Reports.HOUR, "ets", t + i * Reports.HOUR + 60000, "relax", 55));
            Reports.server().store(a.pid, "ecg", Reports.map("sts", t + i * Reports.HOUR, "ets", t + i * Reports.HOUR + 60000, "hr", 73, "isnormal", 1));
        }
        Object[][] pages = { // page, list tab, list
            {new BreathReportFragment(), R.id.ll_hr_list, R.id.lv_breath_report},
            {new EcgReportFragment(), R.id.ll_ecg_list, R.id.lv_ecg_report},
        };
        for (Object[] p : pages) {
            View page = host((Fragment) p[0]).getView();
            Reports.settle(3000);
            page.findViewById((Integer) p[1]).performClick();
            PullToRefreshListView list = page.findViewById((Integer) p[2]);
            ListView rows = list.getRefreshableView();
            assertEquals(p[0].getClass().getSimpleName() + " first page", 20, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
            list.setRefreshing(); // the pull up at the list's end
            assertTrue(p[0].getClass().getSimpleName() + " pull ends", Reports.settleUntil(() -> !list.isRefreshing(), 30000));
            assertEquals(p[0].getClass().getSimpleName() + " next page", 25, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        }
    }

    /** The HR result page of the account's one-minute record from sts, as its list opens it. */
    private static Activity hrResult(Account a, long sts) throws Exception {
        ListViewHrDataBean record = new ListViewHrDataBean();
        record.setSts(sts);
        record.setEts(sts + 60000);
        return Screens.start(new Intent(Screens.app(), HrSingleMeasureActivity.class).putExtra("ListViewHrDataBean", record)
                .putExtra("USERNAME", a.phone).putExtra("USERPID", (int) a.pid).putExtra("FILE_NAME", "hr/" + sts + ".txt.gz"));
    }

    /** Whether the chart draws a dot, as a trend curve of a single value does. */
    private static boolean drawsDot(View chart) {
        boolean[] dot = {false};
        chart.draw(new Canvas(Bitmap.createBitmap(Math.max(1, chart.getWidth()), Math.max(1, chart.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                dot[0] = true;
            }
        });
        return dot[0];
    }

    /** The HR result chart's average, lowest and highest cover every batch of readings it is given, not the first alone. */
    @Test
    public void hrChartStatsCoverEveryBatch() {
        HrView chart = new HrView(Screens.app(), null);
        chart.setData(Arrays.asList(70, 74), 60);
        chart.setData(Arrays.asList(60, 90), 60);
        assertEquals(73, chart.getAveValue());
        assertEquals(60, chart.getMinValue());
        assertEquals(90, chart.getMaxValue());
    }

    /**
     * The SpO2 page's pie chart (its field's view, built as a layout would): each label sits on its
     * slice, about the pie's centre, in the text size set; a larger radius makes a wrapped pie larger.
     */
    @Test
    public void pieChartDrawsAsSet() {
        com.draralor.vitaphone.views.PieChartView pie = new com.draralor.vitaphone.views.PieChartView(Screens.app(), Robolectric.buildAttributeSet().build());
        com.draralor.vitaphone.views.PieChartView.PieSlice slice = new com.draralor.vitaphone.views.PieChartView.PieSlice();
        slice.percent = 100;
        pie.setDatas(java.util.Collections.singletonList(slice));
        pie.setTextSize(30);
        float[] drawn = drawPie(pie, View.MeasureSpec.EXACTLY); // 300 px, wider than the pie
        assertEquals(150, drawn[1], 0); // before the canvas turns about the centre, a label is on the centre's vertical
        assertEquals(30, drawn[2], 0);
        com.draralor.vitaphone.views.PieChartView small = new com.draralor.vitaphone.views.PieChartView(Screens.app(), Robolectric.buildAttributeSet().build());
        small.setDatas(pie.getDatas());
        drawPie(small, View.MeasureSpec.AT_MOST); // wrap content: the diameter and its rings
        small.setRadius(80);
        drawn = drawPie(small, View.MeasureSpec.AT_MOST);
        assertEquals(164, small.getMeasuredWidth());
        assertEquals(82, drawn[0], 0); // whole, about the new centre
    }

    /** Measures (300 px in the mode given), lays out and draws the pie: the centre x of its last arc, the x and text size of its last label. */
    private static float[] drawPie(View pie, int mode) {
        int spec = View.MeasureSpec.makeMeasureSpec(300, mode);
        pie.measure(spec, spec);
        pie.layout(0, 0, pie.getMeasuredWidth(), pie.getMeasuredHeight());
        float[] drawn = new float[3];
        pie.draw(new Canvas(Bitmap.createBitmap(pie.getMeasuredWidth(), pie.getMeasuredHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                drawn[0] = oval.centerX();
            }
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn[1] = x;
                drawn[2] = paint.getTextSize();
            }
        });
        return drawn;
    }

    /** The HRV and breath pages' trend views laid out with their own band heights (equal bands off): each band takes its own height. */
    @Test
    public void hrvTrendBandsTakeTheirHeights() {
        android.util.AttributeSet bands = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hrvTrendView_autoLayout, "false")
                .addAttribute(R.attr.hrvTrendView_segment1, "40px")
                .addAttribute(R.attr.hrvTrendView_segment2, "60px").build();
        for (View trend : new View[] {new com.draralor.vitaphone.views.HrvTrendView(Screens.app(), bands),
                new com.draralor.vitaphone.views.BreathTrendView(Screens.app(), bands)}) {
            trend.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            trend.layout(0, 0, 300, 400);
            Map<String, Float> axis = new java.util.HashMap<>(); // the baseline of each value on the y axis
            trend.draw(new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    axis.put(text, y);
                }
            });
            assertEquals(40, axis.get("66") - axis.get("100"), 0.01);
            assertEquals(60, axis.get("33") - axis.get("66"), 0.01);
        }
    }
}
