/*
 * Hosts the report screens as ViewPager tabs linked to a TabLayout. createFragments and getTitles
 * both branch on hideCardiovascular and list the pages in the same order, so tab titles line up
 * with fragments by index, and any new page must be added to both. Each time the fragment becomes
 * visible to the user, the connected device's version decides whether the cardiovascular tab is
 * shown, and the pages are rebuilt only when that decision changes.
 */
package com.draralor.vitaphone.activity.report.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.adapter.FragmentTabAdapter;
import com.draralor.vitaphone.activity.report.composite.CompositeReportFragment;
import com.draralor.vitaphone.activity.report.fragment.cardiovascular.CardiovascularReportFragment;
import com.draralor.vitaphone.activity.report.fragment.dynamic.DynamicContinuousReportFragment;
import com.draralor.vitaphone.activity.report.fragment.evaluation.EvaluationReportFragment;
import com.draralor.vitaphone.activity.report.nibp.SingleNibpReportFragment;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.util.DevicePrefs;
import com.draralor.vitaphone.util.PhoneUtils;
import com.bravitec.frame.ui.BasePresenterFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 检测报告界面
 */

public class ReportFragment extends BasePresenterFragment {

    TabLayout tabLayout;
    ViewPager  viewPager;
    FragmentTabAdapter pagerAdapter;

    /**
     * Starts hidden, so initView builds four tabs until a version check turns the cardiovascular
     * tab on.
     */
    boolean hideCardiovascular = true;

    /**
     * Title order must match createFragments, with the cardiovascular title first when it is
     * shown.
     */
    private String[] getTitles() {
        if (!hideCardiovascular){
            return new String[]{getString(R.string.cardiovascular_measure), getString(R.string.my_watch_composte_nibp),
                    getString(R.string.my_watch_dynamic_nibp), getString(R.string.single_nibp),
                    getString(R.string.report_evaluation)};
        }
        return new String[]{getString(R.string.my_watch_composte_nibp),
                getString(R.string.my_watch_dynamic_nibp), getString(R.string.single_nibp),
                getString(R.string.report_evaluation)};
    }

    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        if (!hideCardiovascular){
            fragments.add(new CardiovascularReportFragment());
        }
        fragments.add(new CompositeReportFragment());
        fragments.add(new DynamicContinuousReportFragment());
        fragments.add(new SingleNibpReportFragment());
        fragments.add(new EvaluationReportFragment());
        return fragments;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_report;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), createFragments(), Arrays.asList(getTitles()));
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 keeps up to four pages on each side of the current one alive; with at most
        // five tabs, every page stays once it has been created.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);
    }


    /**
     * Rebuilds all pages and re-sets the adapter. Before initView it only records the flag,
     * which initView then uses to build the pages.
     */
    public void setHideCardiovascular(boolean isHideCardiovascular) {
        hideCardiovascular = isHideCardiovascular;
        if (pagerAdapter == null || viewPager == null) {
            return;
        }
        // Setting the adapter again after updatePages makes the ViewPager rebuild its pages from
        // the new lists.
        pagerAdapter.updatePages(createFragments(), Arrays.asList(getTitles()));
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            // The live version from DeviceInfo is preferred; when it is empty, the last saved
            // version is used.
            String deviceVersion = DeviceInfo.getInstance().getVersion();
            if (TextUtils.isEmpty(deviceVersion)){
                deviceVersion = DevicePrefs.getSaveDeviceVersion();
            }
            if (!PhoneUtils.isCardiovascularHidden(deviceVersion)){
                // setHideCardiovascular is called only when the flag would flip, so becoming
                // visible again with the same version does not rebuild the tabs.
                if (hideCardiovascular){
                    setHideCardiovascular(false);
                }
            }else {
                if (!hideCardiovascular){
                    setHideCardiovascular(true);
                }
            }
        }
    }
}
