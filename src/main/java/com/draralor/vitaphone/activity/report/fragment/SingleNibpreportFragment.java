/*
 * Supplies the single blood pressure report layout to BasePresenterFragment and adds no behavior
 * of its own.
 */
package com.draralor.vitaphone.activity.report.fragment;

import com.draralor.vitah1.R;
import com.bravitec.frame.ui.BasePresenterFragment;

public class SingleNibpreportFragment extends BasePresenterFragment {

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_single_nibp_report;
    }
}
