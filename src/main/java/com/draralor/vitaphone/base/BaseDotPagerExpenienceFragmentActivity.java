/*
 * Pages through fragments supplied by a subclass in a ViewPager, with a row of dot indicators, one
 * per fragment. onCreate inflates the layout and asks getFragments for the list. It then builds
 * the dots, attaches an adapter that reads that same list, and marks the first dot. onPageSelected
 * keeps the highlighted dot in step with the visible page. If getFragments returns null, setup
 * stops after the views are looked up, so the pager has no adapter and no dots are built.
 */
package com.draralor.vitaphone.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDotPagerExpenienceFragmentActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {

    static final String TAG = "BaseDotPagerExpenienceFragmentActivity";
    /**
     * Replaced by the getFragments result in onCreate. The adapter reads this list directly, so
     * its size sets both the page count and the dot count.
     */
    protected List<Fragment> mFragments = new ArrayList();
    private LinearLayout llDotContainer;
    private ViewPager mViewPager;
    private TextView tvExperienceHint;

    private class ExperienceFragmentsAdapter extends FragmentPagerAdapter {

        public ExperienceFragmentsAdapter(FragmentManager frContainer) {
            super(frContainer);
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_tab_fragment3);
        tvExperienceHint = (TextView) findViewById(R.id.tv_experience_hint);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        llDotContainer = (LinearLayout) findViewById(R.id.ll_dot_container);
        // Must run before buidTabs and before the adapter is created, because both take their size
        // from this list.
        mFragments = getFragments();
        if (mFragments == null) {
            return;
        }
        buidTabs();
        ExperienceFragmentsAdapter adapter = new ExperienceFragmentsAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);
        selectDot(0);
    }

    protected abstract List<Fragment> getFragments();

    public void showExperienceHint() {
        tvExperienceHint.setVisibility(View.VISIBLE);
    }

    private void buidTabs() {
        // Existing dots are removed first, so a rebuild produces exactly one dot per fragment
        // instead of adding more.
        llDotContainer.removeAllViews();
        for (int i = 0; i < mFragments.size(); i++) {
            llDotContainer.addView(View.inflate(this, R.layout.dot, null));
        }
    }

    /**
     * Deselects every dot, then selects one. An out-of-range position makes getChildAt return
     * null, which leaves no dot selected.
     */
    private void selectDot(int position) {
        for (int i = 0; i < llDotContainer.getChildCount(); i++) {
            llDotContainer.getChildAt(i).setSelected(false);
        }
        View dotView = llDotContainer.getChildAt(position);
        if (dotView != null) {
            dotView.setSelected(true);
        }
    }

    /**
     * Sets the dot directly. If the page actually changes, setCurrentItem also fires
     * onPageSelected, which selects the same dot again.
     */
    private void selectTab(int position) {
        selectDot(position);
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectDot(position);
    }
}
