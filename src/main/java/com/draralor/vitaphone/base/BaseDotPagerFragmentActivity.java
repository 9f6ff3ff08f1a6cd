/*
 * Shows fragments supplied by a subclass in a ViewPager, with one dot indicator per fragment,
 * using the activity_base_tab_fragment2 layout. onCreate finds the views and takes the list from
 * getFragments. It then inflates a dot for each fragment, attaches an adapter backed by the same
 * list, and highlights dot 0. Page changes reported through onPageSelected move the highlight. A
 * null list ends setup before any dots or adapter are created.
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

public abstract class BaseDotPagerFragmentActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {

    static final String TAG = "BaseDotPagerFragmentActivity";
    /**
     * Overwritten by getFragments in onCreate. The adapter reads it directly, so page count and
     * dot count both follow its size.
     */
    protected List<Fragment> fragments = new ArrayList();
    private ViewPager viewPager;
    private LinearLayout dotContainer;
    private TextView experienceHint;

    private class FragmentsAdapter extends FragmentPagerAdapter {

        public FragmentsAdapter(FragmentManager frContainer) {
            super(frContainer);
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_tab_fragment2);
        experienceHint = (TextView) findViewById(R.id.tv_experience_hint);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        dotContainer = (LinearLayout) findViewById(R.id.ll_dot_container);
        // Must precede buildTabs and the adapter, since both size themselves from this list.
        fragments = getFragments();
        if (fragments == null) {
            return;
        }
        buildTabs();
        FragmentsAdapter adapter = new FragmentsAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        selectDot(0);
    }

    protected abstract List<Fragment> getFragments();

    public void showExperienceHint() {
        experienceHint.setVisibility(View.VISIBLE);
    }

    private void buildTabs() {
        // Removing old children first keeps the dot count equal to the fragment count if tabs are
        // rebuilt.
        dotContainer.removeAllViews();
        for (int i = 0; i < fragments.size(); i++) {
            dotContainer.addView(View.inflate(this, R.layout.dot, null));
        }
    }

    /**
     * Clears every dot, then selects the one at tabIndex. An index past the last dot selects none,
     * because getChildAt returns null.
     */
    private void selectDot(int tabIndex) {
        for (int i = 0; i < dotContainer.getChildCount(); i++) {
            dotContainer.getChildAt(i).setSelected(false);
        }
        View dotView = dotContainer.getChildAt(tabIndex);
        if (dotView != null) {
            dotView.setSelected(true);
        }
    }

    /**
     * Selects the dot immediately. A real page change then makes the pager call onPageSelected,
     * which reselects the same dot.
     */
    private void selectTab(int tabIndex) {
        selectDot(tabIndex);
        viewPager.setCurrentItem(tabIndex);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectDot(position);
    }
}
