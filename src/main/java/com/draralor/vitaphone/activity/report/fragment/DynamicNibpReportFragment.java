/*
 * Supplies only the layout fragment_dynamic_nibp_report; every other behaviour comes from
 * BasePresenterFragment.
 */
package com.draralor.vitaphone.activity.report.fragment;

import com.draralor.vitah1.R;
import com.bravitec.frame.ui.BasePresenterFragment;

public class DynamicNibpReportFragment extends BasePresenterFragment {

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_dynamic_nibp_report;
    }
}
