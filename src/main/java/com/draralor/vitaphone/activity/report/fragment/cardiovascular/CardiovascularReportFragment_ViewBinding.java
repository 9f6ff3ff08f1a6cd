/*
 * Copies three views and two strings from an inflated layout into the fragment's fields, and later
 * clears the view fields. The constructor must run before the fragment uses those fields, and
 * unbind can run only once.
 */
package com.draralor.vitaphone.activity.report.fragment.cardiovascular;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.views.ReportTipView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CardiovascularReportFragment_ViewBinding implements Unbinder {
    private CardiovascularReportFragment target;

    @UiThread
    public CardiovascularReportFragment_ViewBinding(CardiovascularReportFragment target, View source) {
        this.target = target;

        // Each lookup names its field in the error text raised when the id is missing or has the
        // wrong type.
        target.mDynamicLv = Utils.findRequiredViewAsType(source, R.id.lv_dynamic, "field 'mDynamicLv'", RecyclerView.class);
        target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_dynamic_continue_report, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
        target.mTipView = Utils.findRequiredViewAsType(source, R.id.tip_view, "field 'mTipView'", ReportTipView.class);

        Context context = source.getContext();
        Resources res = context.getResources();

        // The strings are read from the resources of the layout's context.
        target.nodata = res.getString(R.string.single_report_no_data);
        target.loadfail = res.getString(R.string.load_fail);
    }

    @Override
    @CallSuper
    public void unbind() {
        CardiovascularReportFragment target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the views are cleared; nodata and loadfail keep their values.
        target.mDynamicLv = null;
        target.mSmartRefreshLayout = null;
        target.mTipView = null;
    }
}
