/*
 * Hosts a chart fragment and a list fragment for the same time value and shows one at a time,
 * starting with the list. String events received on the main thread switch between the two.
 * switchFragment hides the other fragment and adds the target on first use, or replaces it once
 * after initView, then shows it. setTime forwards the value to both children once they exist.
 */
package com.draralor.vitaphone.activity.report.nibp;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.draralor.vitah1.R;
import com.bravitec.frame.ui.BasePresenterFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SingleNibpReportFragment extends BasePresenterFragment {

    static final String TAG = "SingleNibpReportFragment";

    /**
     * Posted as plain strings; receiveEvent matches them by value.
     */
    static final String EVENT_GOTO_LIST = "goto_single_list_report";
    static final String EVENT_GOTO_CHART = "goto_single_chart_report";

    /**
     * The tags let switchFragment ask the manager whether each child is already added.
     */
    static final String CHART_TAG = SingleNibpChartFragment.class.getSimpleName();
    static final String LIST_TAG = SingleNibpListFragment.class.getSimpleName();

    long time;
    private SingleNibpChartFragment chartFragment;
    private SingleNibpListFragment listFragment;

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    /**
     * Set in initView so that a fragment already registered under a tag is replaced by the new
     * instance once, on the first switch to it.
     */
    boolean listNeedsReplace = false;
    boolean chartNeedsReplace = false;

    /**
     * Before initView the children are null and only the field is kept; initView then passes the
     * value on.
     */
    public void setTime(long time) {
        this.time = time;
        if (chartFragment != null) {
            chartFragment.setPid(time);
        }
        if (listFragment != null) {
            listFragment.setPid(time);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        chartFragment = new SingleNibpChartFragment();
        listFragment = new SingleNibpListFragment();

        listNeedsReplace = true;
        chartNeedsReplace = true;

        // getFragmentManager returns the manager this fragment belongs to, so the children are
        // added there rather than to a child manager.
        fragmentManager = getFragmentManager();

        chartFragment.setPid(time);
        listFragment.setPid(time);
    }

    @Override
    public void initData() {
        super.initData();
        // 默认显示列表页
        switchFragment(0);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_single_nibp;
    }

    /**
     * type 1 shows the chart and 0 the list; any other value begins a transaction and never
     * commits it.
     */
    private void switchFragment(int type) {
        transaction = fragmentManager.beginTransaction();
        if (type == 1) {
            if (fragmentManager.findFragmentByTag(LIST_TAG) != null) {
                transaction.hide(listFragment);
            }
            if (fragmentManager.findFragmentByTag(CHART_TAG) == null) {
                transaction.add(R.id.fl_content, chartFragment, CHART_TAG);
                chartNeedsReplace = false;
            } else if (chartNeedsReplace) {
                // replace removes every fragment currently added to fl_content before adding this
                // one under its tag.
                transaction.replace(R.id.fl_content, chartFragment, CHART_TAG);
                chartNeedsReplace = false;
            }
            transaction.show(chartFragment);
            // Commits even after state was saved, so such a change can be lost if the activity is
            // recreated.
            transaction.commitAllowingStateLoss();
        } else if (type == 0) {
            if (fragmentManager.findFragmentByTag(CHART_TAG) != null) {
                transaction.hide(chartFragment);
            }
            if (fragmentManager.findFragmentByTag(LIST_TAG) == null) {
                transaction.add(R.id.fl_content, listFragment, LIST_TAG);
                listNeedsReplace = false;
            } else if (listNeedsReplace) {
                transaction.replace(R.id.fl_content, listFragment, LIST_TAG);
                listNeedsReplace = false;
            }
            transaction.show(listFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(String event) {
        switch (event) {
            case EVENT_GOTO_CHART:
                switchFragment(1);
                break;
            case EVENT_GOTO_LIST:
                switchFragment(0);
                break;
        }
    }

}
