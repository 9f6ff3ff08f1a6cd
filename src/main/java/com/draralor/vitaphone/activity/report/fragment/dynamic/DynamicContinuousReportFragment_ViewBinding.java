/*
 * Connects a DynamicContinuousReportFragment to its inflated layout through ButterKnife's Unbinder
 * contract. The constructor looks up the list, the refresh layout and the tip view by id, casts
 * each one to its type and assigns it to the fragment's fields. It then loads the no-data and
 * load-failure strings from the view's resources. unbind releases the view fields and works once
 * per binding.
 */
package com.draralor.vitaphone.activity.report.fragment.dynamic;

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

public class DynamicContinuousReportFragment_ViewBinding implements Unbinder {
    private DynamicContinuousReportFragment target;

    @UiThread
    public DynamicContinuousReportFragment_ViewBinding(DynamicContinuousReportFragment target, View source) {
        this.target = target;

        target.mDynamicLv = Utils.findRequiredViewAsType(source, R.id.lv_dynamic, "field 'mDynamicLv'", RecyclerView.class);
        target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_dynamic_continue_report, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
        target.mTipView = Utils.findRequiredViewAsType(source, R.id.tip_view, "field 'mTipView'", ReportTipView.class);
        Context context = source.getContext();
        Resources res = context.getResources();
        // The strings are read once here, so they follow the configuration that was current when
        // the view was bound.
        target.nodata = res.getString(R.string.single_report_no_data);
        target.loadfail =  res.getString(R.string.load_fail);
    }

    @CallSuper
    @Override
    public void unbind() {
        DynamicContinuousReportFragment target = this.target;
        // Clearing target before the fields makes a second unbind throw. The string fields stay
        // set because they hold no view references.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDynamicLv = null;
        target.mSmartRefreshLayout = null;
        target.mTipView = null;
    }
}
