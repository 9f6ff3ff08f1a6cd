/*
 * Fragment base that shows child fragments in a ViewPager under a row of titled tabs, with a
 * ScrollerView indicator. initView looks up the header views and takes fragments and titles from
 * the abstract hooks. Setup stops if the list is null or the title count differs from the fragment
 * count. With up to four fragments, the tabs share a fixed row. With more than four, it switches
 * to a horizontally scrolling row of 105 dp tabs. Tab clicks and page swipes both go through
 * highlightTab, which notifies registered TabSelectListeners, updates selection state, moves the
 * indicator, and for scrolling tabs centres the chosen tab. The soft keyboard is hidden after each
 * change.
 */
package com.draralor.vitaphone.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.util.DensityUtils;
import com.draralor.vitaphone.views.ScrollerView;
import com.bravitec.frame.base.BasePresenter;
import com.bravitec.frame.ui.BasePresenterFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseTabFragment<P extends BasePresenter> extends BasePresenterFragment<P> implements ViewPager.OnPageChangeListener {

    /**
     * Replaced by getFragments in initView. The adapter reads it directly.
     */
    protected List<Fragment> fragments = new ArrayList();
    protected ViewGroup headContainer;
    protected ScrollerView scrollerView;
    protected String[] titles;
    protected View tab1Line;
    protected View tab2Line;
    protected ViewPager viewPager;
    /**
     * Looked up in initView and used to hide the keyboard after each tab change, so tab changes
     * depend on initView having run.
     */
    InputMethodManager muInputMethodManager;
    private HorizontalScrollView hScrollView;
    private ViewGroup tab1Container;
    private LinearLayout tabContainer;
    /**
     * Holds one tab view per fragment, in fragment order. highlightTab and the keyboard calls
     * index into it by page position.
     */
    private List<View> tabViews = new ArrayList();
    /**
     * A set, so a listener is held at most once, and the order in which listeners are notified is
     * not fixed.
     */
    private Set<TabSelectListener> tabListeners = new HashSet();


    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
    }

    @Override
    protected void initListener(Bundle savedInstanceState) {
        super.initListener(savedInstanceState);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        muInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        this.headContainer = (ViewGroup) findViewById(R.id.fr_head_container);
        this.scrollerView = (ScrollerView) findViewById(R.id.srollerview);
        this.tab1Container = (ViewGroup) findViewById(R.id.rl_tab1);
        this.tabContainer = (LinearLayout) findViewById(R.id.ll_tab_container);
        this.tab1Line = findViewById(R.id.v_tab1_line);
        this.tab2Line = findViewById(R.id.v_tab2_line);
        this.scrollerView.setThumb(R.drawable.img_ddl_tri);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.fragments = getFragments();
        this.titles = getTabTitles();
        // Setup ends here when the list is null or the counts differ, leaving no tabs and no
        // adapter on the pager.
        if (this.fragments == null) {
            return;
        }
        if (this.titles.length != this.fragments.size()) {
            return;
        }
        // More than four fragments switches to the scrolling layout. The fixed row is hidden, and
        // tabContainer and scrollerView are repointed to the second set inside the
        // HorizontalScrollView.
        if (this.fragments.size() > 4) {
            this.tab1Container.setVisibility(View.GONE);
            this.hScrollView = (HorizontalScrollView) findViewById(R.id.h_scrollView);
            this.tabContainer = (LinearLayout) findViewById(R.id.ll_tab_container2);
            this.scrollerView = (ScrollerView) findViewById(R.id.srollerview2);
            this.hScrollView.setVisibility(View.VISIBLE);
        }
        // Must come after the swap above, so the indicator follows whichever tab row is active.
        this.scrollerView.setMenuContainer(this.tabContainer);
        addTabs();
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        this.viewPager.setAdapter(adapter);
        // The subclass decides how many pages on each side the pager keeps alive.
        this.viewPager.setOffscreenPageLimit(getOffscreenPageLimit());
        this.viewPager.setOnPageChangeListener(this);
        // The first tab starts selected, which also notifies any listeners added before this
        // point.
        highlightTab(0);
    }

    /**
     * Clears tabViews before filling it, so indexes match fragment positions. Scrolling tabs are
     * 105 dp wide. Otherwise each tab gets weight 1, so three tabs each take a third of the row.
     */
    private void addTabs() {
        this.tabViews.clear();
        for (int i = 0; i < this.fragments.size(); i++) {
            View tabView = createTabView(i);
            this.tabViews.add(tabView);
            if (this.fragments.size() > 4) {
                this.tabContainer.addView(tabView, new LinearLayout.LayoutParams(DensityUtils.dpToPx(getActivity(), 105), -1));
            } else {
                this.tabContainer.addView(tabView, new LinearLayout.LayoutParams(0, -1, 1.0f));
            }
        }
        // The indicator is widened to span every tab. Example: six tabs give 6 × 105 = 630 dp,
        // converted to pixels.
        if (tabViews.size() > 4) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollerView.getLayoutParams();
            layoutParams.width = DensityUtils.dpToPx(getActivity(), 105) * this.tabViews.size();
            this.scrollerView.setLayoutParams(layoutParams);
            scrollerView.requestLayout();
        }
    }

    /**
     * The position is captured per tab, so a click selects that tab's page. Titles come from
     * titles[position], which must have an entry for every fragment.
     */
    protected View createTabView(final int position) {
        View tabView = View.inflate(getActivity(), R.layout.fragment_tab, null);
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(position);
            }
        });
        TextView tvTitle = (TextView) tabView.findViewById(R.id.tv_title);
        tvTitle.setTextSize(20.0f);
        tvTitle.setText(this.titles[position]);
        return tabView;
    }

    /**
     * Listeners are notified first. Then every tab and its title are deselected, and only tabIndex
     * is selected, so exactly one tab is marked.
     */
    private void highlightTab(int tabIndex) {
        notifyTabSelected(tabIndex);
        for (int i = 0; i < this.tabViews.size(); i++) {
            ((View) this.tabViews.get(i)).setSelected(false);
            ((View) this.tabViews.get(i)).findViewById(R.id.tv_title).setSelected(false);
        }
        ((View) this.tabViews.get(tabIndex)).setSelected(true);
        ((View) this.tabViews.get(tabIndex)).findViewById(R.id.tv_title).setSelected(true);
        this.scrollerView.setCurrentTab(tabIndex);
        if (this.fragments.size() > 4) {
            // Example: a tab at window x=400, 210 px wide, under a 720 px header scrolls by 400 +
            // 105 − 360 = 145 px to the right.
            View selectedView = (View) this.tabViews.get(tabIndex);
            int[] location = new int[2];
            selectedView.getLocationInWindow(location);
            // Scroll so the selected tab's centre lines up with the header's centre
            this.hScrollView.smoothScrollBy(location[0] + (selectedView.getWidth() / 2) - headContainer.getWidth() / 2, 0);
        }
    }

    /**
     * If the page actually changes, setCurrentItem also fires onPageSelected, which runs
     * highlightTab again. Listeners can therefore hear the same index twice from one tap.
     */
    public void selectTab(int tabIndex) {
        highlightTab(tabIndex);
        this.viewPager.setCurrentItem(tabIndex);
        // The tab's window token is used to close any open soft keyboard after the switch.
        this.muInputMethodManager.hideSoftInputFromWindow(((View) this.tabViews.get(tabIndex)).getWindowToken(), 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes take the same path as clicks: highlight, notify listeners, then hide the
        // keyboard.
        highlightTab(position);
        this.muInputMethodManager.hideSoftInputFromWindow(((View) this.tabViews.get(position)).getWindowToken(), 0);
    }

    private void notifyTabSelected(int tabIndex) {
        if (!this.tabListeners.isEmpty()) {
            for (TabSelectListener listener : this.tabListeners) {
                listener.onTabSelected(tabIndex);
            }
        }
    }

    /**
     * Adding a listener that is already present has no effect.
     */
    public void addTabListener(TabSelectListener listener) {
        if (!this.tabListeners.contains(listener)) {
            this.tabListeners.add(listener);
        }
    }

    /**
     * Removing a listener that is absent has no effect.
     */
    public void removeTabListener(TabSelectListener listener) {
        if (this.tabListeners.contains(listener)) {
            this.tabListeners.remove(listener);
        }
    }

    /**
     * Passed to setOffscreenPageLimit in initView.
     */
    protected abstract int getOffscreenPageLimit();

    protected abstract String[] getTabTitles();

    protected abstract List<Fragment> getFragments();

    /**
     * Supplies the layout that holds the header, both tab rows, the indicators and the pager that
     * initView looks up.
     */
    @Override
    protected int provideContentViewId() {
        return R.layout.activity_base_tab_fragment;
    }

    /**
     * Reads the outer fragments list directly, so page count and content follow that list.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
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


    /**
     * Receives the index of each tab that highlightTab selects, before the tab's selected state
     * changes.
     */
    public interface TabSelectListener {
        void onTabSelected(int i);
    }
}
