package com.draralor.vitah1.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.InputStream;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.main.MainActivity;
import com.draralor.vitaphone.activity.measure.PrintReportActivity;
import com.draralor.vitaphone.activity.report.fragment.ReportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.Account;

/** Job R5: the 24 h report, opened from the dynamic report list, exports a PDF and opens it. */
@RunWith(AppRunner.class)
public class PdfR5Test {

    @Test
    public void dynamicReportExportsPdf() throws Exception {
        Account a = Reports.signIn("13900000001");
        long sts = Reports.storeDay(a.pid);
        Activity main = Screens.start(new Intent(Screens.app(), MainActivity.class));
        ((ViewGroup) main.findViewById(R.id.ll_tab_container)).getChildAt(1).performClick();
        Reports.settle(500);
        ReportFragment tab = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof ReportFragment) tab = (ReportFragment) f;
        ((TabLayout) tab.getView().findViewById(R.id.tablayout)).getTabAt(1).select();
        Reports.settle(2500);
        RecyclerView list = tab.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv_dynamic);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent report = Screens.awaitStarted(5000);
        assertNotNull(report);
        assertEquals(PrintReportActivity.class.getName(), report.getComponent().getClassName());
        Activity print = Screens.start(report);
        Reports.settle(1000);
        // the user's own report: the title button prints it, then the PDF opens in a viewer
        print.findViewById(R.id.btn_right_btn).performClick();
        assertTrue(Reports.settleUntil(() -> shadowOf(Screens.app()).peekNextStartedActivity() != null, 10000));
        Intent open = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // what the viewer reads through the app's FileProvider (left open: closing a provider
        // stream needs java.io opened to Robolectric)
        InputStream in = Screens.app().getContentResolver().openInputStream(open.getData());
        PdfReader pdf = new PdfReader(in);
        assertEquals(4, pdf.getNumberOfPages());
        PdfTextExtractor text = new PdfTextExtractor(pdf);
        String first = text.getTextFromPage(1), second = text.getTextFromPage(2);
        assertTrue(first, first.contains(Reports.day(sts)) && first.contains("24"));
        assertTrue(second, second.contains("143"));
    }
}
