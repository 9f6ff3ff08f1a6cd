/*
 * Connects the fragment's annotated fields to its layout. The constructor finds the list, the
 * refresh layout and the tip view by id, failing if any is missing or of the wrong type, then
 * loads the two strings from resources. unbind clears the three view fields so the fragment no
 * longer holds those views, and it can run only once per binding.
 */
package com.draralor.vitaphone.activity.report.fragment.evaluation;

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

public class EvaluationReportFragment_ViewBinding implements Unbinder {
    private EvaluationReportFragment target;

    @UiThread
    public EvaluationReportFragment_ViewBinding(EvaluationReportFragment target, View source) {
        this.target = target;
        target.mDynamicLv = Utils.findRequiredViewAsType(source, R.id.lv_dynamic, "field 'mDynamicLv'", RecyclerView.class);
        target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_dynamic_continue_report, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
        target.mTipView = Utils.findRequiredViewAsType(source, R.id.tip_view, "field 'mTipView'", ReportTipView.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        // The strings are read once here from the source view's resources and are left in place by
        // unbind.
        target.nodata = res.getString(R.string.single_report_no_data);
        target.loadfail = res.getString(R.string.load_fail);
    }

    @Override
    @CallSuper
    public void unbind() {
        EvaluationReportFragment target = this.target;
        // A second unbind finds target already cleared and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDynamicLv = null;
        target.mSmartRefreshLayout = null;
        target.mTipView = null;
    }
}
