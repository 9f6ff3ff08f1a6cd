/*
 * Seeds three "enh" records an hour apart, with sys 120 to 122, then opens MeasureReportActivity,
 * which must list the newest (122) first after its header rows. The test then opens
 * MeasureItemReportActivity with extras copied from that entry and writes a remark through the
 * dialog. The remark must reach the list's bean, the item screen and the server's stored record.
 */
package com.draralor.vitah1.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.report.MeasureItemReportActivity;
import com.draralor.vitaphone.activity.report.MeasureReportActivity;
import com.draralor.vitaphone.bean.MeasureReportBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Account;

/** Job R6: the measurement report list, and a remark written on one report. */
@RunWith(AppRunner.class)
public class MeasureReportR6Test {

    @Test
    public void listShowsReportsAndRemarkIsSaved() throws Exception {
        Account a = Reports.signIn("13900000001");
        // The records start five hours ago, at sts, sts+1 h and sts+2 h, each lasting 60 s. i=2
        // has sys 122 and is the newest.
        long sts = System.currentTimeMillis() - 5 * Reports.HOUR;
        for (int i = 0; i < 3; i++)
            Reports.server().store(a.pid, "enh", Reports.map("sts", sts + i * Reports.HOUR, "ets", sts + i * Reports.HOUR + 60000,
                    "sys", 120 + i, "dia", 80, "hr", 70));
        // nothing in the code opens these two pages: started as the report menu would
        Activity list = Screens.start(new Intent(Screens.app(), MeasureReportActivity.class));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_measure_report)).getRefreshableView();
        // The adapter count includes header views, so at least 3 data rows means 3 plus the header
        // count.
        assertTrue(Reports.settleUntil(() -> rows.getAdapter().getCount() >= 3 + rows.getHeaderViewsCount(), 5000));
        // The first item after the headers must be the newest record, which has sys 122.
        MeasureReportBean newest = (MeasureReportBean) rows.getAdapter().getItem(rows.getHeaderViewsCount());
        assertEquals(122, newest.getSys());

        // The extras carry the list entry's mid, values and times under the keys the item screen
        // reads.
        Activity item = Screens.start(new Intent(Screens.app(), MeasureItemReportActivity.class)
                .putExtra("MID", newest.getMid()).putExtra("POSITION", 0).putExtra("MEASURE_SYS", newest.getSys())
                .putExtra("MEASURE_DIA", newest.getDia()).putExtra("STS", newest.getSts()).putExtra("ETS", newest.getEts()));
        assertEquals("122", ((TextView) item.findViewById(R.id.tv_measure_ssy)).getText().toString());
        item.findViewById(R.id.ll_notice).performClick();
        // The latest dialog is the remark dialog that ll_notice just opened.
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.et_text)).setText("饭后测量");
        remark.findViewById(R.id.btn_submit).performClick();
        // The item screen was given only extras, yet the list's bean must receive the label, so it
        // is polled for up to 5000 ms.
        assertTrue(Reports.settleUntil(() -> "饭后测量".equals(newest.getLabel()), 5000));
        assertEquals("饭后测量", ((TextView) item.findViewById(R.id.tv_notice)).getText().toString());
        // Index 2 is the record stored last (i=2), the newest one that the remark was written on.
        assertEquals("饭后测量", Reports.server().records(a.pid, "enh").get(2).get("label"));
    }
}
