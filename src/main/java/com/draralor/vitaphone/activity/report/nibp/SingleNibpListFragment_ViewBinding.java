/*
 * Binds SingleNibpListFragment to its layout. The constructor finds the pull-to-refresh list and
 * the tip view and stores them in the fragment's fields. It routes clicks on the tip view and
 * iv_goto_report to the fragment's doClick and loads two message strings. unbind clears those
 * fields and listeners and may run only once.
 */
package com.draralor.vitaphone.activity.report.nibp;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.views.ReportTipView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class SingleNibpListFragment_ViewBinding implements Unbinder {
    private SingleNibpListFragment target;

    /**
     * Kept so unbind can detach the click listeners set here.
     */
    private View tipView;
    private View gotoChartView;

    @UiThread
    public SingleNibpListFragment_ViewBinding(final SingleNibpListFragment target, View source) {
        this.target = target;

        View view;
        // The findRequired helpers throw, using the quoted description, when the id is absent from
        // source.
        target.mNibpListView = Utils.findRequiredViewAsType(source, R.id.lv_nibp_report, "field 'mNibpListView'", PullToRefreshListView.class);
        view = Utils.findRequiredView(source, R.id.tip_view, "field 'mTipView' and method 'doClick'");
        target.mTipView = Utils.castView(view, R.id.tip_view, "field 'mTipView'", ReportTipView.class);
        tipView = view;
        // Both the tip view and iv_goto_report call the same doClick, which must tell them apart by
        // the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_goto_report, "method 'doClick'");
        gotoChartView = view;
        // DebouncingOnClickListener drops further clicks that arrive before it re-enables itself
        // on the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doClick(v);
            }
        });

        // The strings are read from source's context once, at bind time.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.nodata = res.getString(R.string.single_report_no_data);
        target.loadfail = res.getString(R.string.single_report_loading_fail);
    }

    @Override
    @CallSuper
    public void unbind() {
        SingleNibpListFragment target = this.target;
        // target is nulled on the first call, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNibpListView = null;
        target.mTipView = null;

        tipView.setOnClickListener(null);
        tipView = null;
        gotoChartView.setOnClickListener(null);
        gotoChartView = null;
    }
}
