package com.draralor.vitah1.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitah1.Session;
import com.draralor.vitaphone.activity.measure.FraminghamReportActivity;
import com.draralor.vitaphone.activity.report.MyReportActivity;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.views.ReportTipView;
import com.draralor.vitaphone.activity.main.MainActivity;
import com.draralor.vitaphone.activity.report.composite.CompositeReportActivity;
import com.draralor.vitaphone.activity.report.fragment.ReportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.Account;

/** Job R1: my reports from MainActivity's report tab (composite, dynamic, single NIBP, evaluation). */
@RunWith(AppRunner.class)
public class MyReportsR1Test {

    /** MainActivity with the report tab picked by the user. */
    private static ReportFragment reportTab(Activity main) throws Exception {
        ((ViewGroup) main.findViewById(R.id.ll_tab_container)).getChildAt(1).performClick();
        Reports.settle(500);
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof ReportFragment) return (ReportFragment) f;
        throw new AssertionError("no report tab");
    }

    @Test
    public void compositeListOpensItsDetail() throws Exception {
        Account a = Reports.signIn("13900000001");
        long sts = Reports.storeDay(a.pid);
        Activity main = Screens.start(new Intent(Screens.app(), MainActivity.class));
        ReportFragment tab = reportTab(main);
        Fragment composite = tab.getChildFragmentManager().getFragments().get(0);
        ListView list = composite.getView().findViewById(R.id.lv_composite);
        assertTrue(Reports.settleUntil(() -> list.getAdapter().getCount() == 1, 5000));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = Screens.awaitStarted(5000);
        assertNotNull(detail);
        assertEquals(CompositeReportActivity.class.getName(), detail.getComponent().getClassName());
        Activity page = Screens.start(detail);
        Reports.settle(1000);
        String shown = Reports.texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[24]") && shown.contains("[23:00"));
    }

    /** The report tab's page t, picked by the user, after its list has loaded. */
    private static Fragment page(ReportFragment tab, int t) throws Exception {
        ((TabLayout) tab.getView().findViewById(R.id.tablayout)).getTabAt(t).select();
        Reports.settle(2500);
        return tab.getChildFragmentManager().getFragments().get(t);
    }

    @Test
    public void tabsShowDynamicSingleAndEvaluationReports() throws Exception {
        Account a = Reports.signIn("13900000001");
        long sts = Reports.storeDay(a.pid);
        for (int i = 0; i < 3; i++)
            Reports.server().store(a.pid, "nibp", Reports.map("sts", sts + i * 2 * Reports.HOUR, "ets", sts + i * 2 * Reports.HOUR + 60000,
                    "sys", 131 + i, "dia", 85, "hr", 66, "isnormal", 1));
        Reports.server().store(a.pid, "framingham", Reports.map("sts", sts, "updatets", sts, "type", 2, "age", 40, "evaluation_report", "12"));
        ReportFragment tab = reportTab(Screens.start(new Intent(Screens.app(), MainActivity.class)));

        String dynamic = Reports.texts(page(tab, 1).getView());
        assertTrue(dynamic, dynamic.contains("[23:00:00]"));
        Fragment single = page(tab, 2);
        String list = Reports.texts(single.getView());
        assertTrue(list, list.contains("[133/85]") && list.contains("[131/85]"));
        single.getView().findViewById(R.id.iv_goto_report).performClick();
        Reports.settle(3000);
        // the month chart draws the stored readings; only the ECG ring (no ECG stored) tells of no data
        assertFalse(((ReportTipView) single.getView().findViewById(R.id.nibp_tip)).isShown());
        assertFalse(((ReportTipView) single.getView().findViewById(R.id.hr_tip)).isShown());
        assertTrue(((ReportTipView) single.getView().findViewById(R.id.ecg_tip)).isShown());

        Fragment evaluation = page(tab, 3);
        String risk = Reports.texts(evaluation.getView());
        assertTrue(risk, risk.contains("[Framingham measure]") && risk.contains("[Low risk]"));
        RecyclerView rv = evaluation.getView().findViewById(R.id.lv_dynamic);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(FraminghamReportActivity.class.getName(), Screens.awaitStarted(3000).getComponent().getClassName());
    }

    @Test
    public void friendsReportsOpenFromMyReport() throws Exception {
        Reports.signIn("13900000001");
        Account friend = Session.account("13900000002", "pw5678");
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
        assertTrue(shown, shown.contains("李四") && shown.contains("[141/92]"));
    }
}
