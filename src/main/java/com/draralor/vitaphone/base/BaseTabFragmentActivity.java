/*
 * Hosts a list of fragments in a ViewPager, with a matching row of tab views kept in step with it.
 * During initView the subclass supplies the fragments and titles. With more than four fragments
 * the code switches to a horizontally scrolling strip of fixed-width tabs; otherwise the tabs
 * share the width equally. Tab clicks go through selectTab and page swipes through onPageSelected.
 * Both call showTabState, which notifies registered listeners, marks the selected tab and moves
 * the ScrollerView indicator, and then both hide the soft keyboard. Setup ends by building a
 * drop-down PopupWindow anchored under the inherited title bar.
 */
package com.draralor.vitaphone.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.util.DensityUtils;
import com.draralor.vitaphone.views.ScrollerView;
import com.bravitec.frame.base.BasePresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 带有TabButton的导航的基类
 */
public abstract class BaseTabFragmentActivity<P extends BasePresenter> extends BaseTitleActivity<P> implements ViewPager.OnPageChangeListener {
    /**
     * Replaced in initView by getFragments(). Each index lines up with the tab view at the same
     * index in tabs and the title at the same index in titles.
     */
    protected List<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab views in display order, rebuilt by buidTabs. showTabState indexes into this list by page
     * position.
     */
    protected List<View> tabs = new ArrayList<>();
    protected ViewPager mViewPager;
    protected String[] titles;
    protected LinearLayout llTabContainer;
    /**
     * 顶部背景
     */
    protected ViewGroup llHeaderContainer;
    /**
     * Used to hide the soft keyboard whenever a tab or page is selected.
     */
    InputMethodManager imm;

    protected View line1;
    protected View line2;

    private HorizontalScrollView horizontalScrollView;
    private ViewGroup rlTab1;

    /**
     * Receivers of selection events. Because this is a HashSet, each listener is held once and the
     * notification order is not defined.
     */
    private Set<FragmentSelectedListener> mFragmentSelectedListeners = new HashSet<>();
    /**
     * Points at the first-row ScrollerView, or at the scrolling row's ScrollerView when there are
     * more than four tabs.
     */
    protected ScrollerView scrollerView;
    /**
     * Created only by initPopupWindow, so showPopupWindow and HidePopupWindow need initView to
     * have reached its last step.
     */
    private PopupWindow mPopupWindow;

    /**
     * 通知fragment事件
     */
    public interface FragmentSelectedListener {
        /**
         * fragment选择事件通知
         *
         * @param position 事件
         */
        void onFragmentSelected(int position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 加载布局
     */
    protected void setTabContentView() {
        // Goes through the inherited setContentView override, so the tab layout is placed inside
        // the title activity's content area instead of replacing the title bar.
        setContentView(R.layout.activity_base_tab_fragment);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
    }

    @Override
    protected void initListener(Bundle savedInstanceState) {
        super.initListener(savedInstanceState);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void handlerMessage(Message msg) {
        super.handlerMessage(msg);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Must run before the findViewById calls below, because they look up views from this tab
        // layout.
        setTabContentView();
        imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        llHeaderContainer = (ViewGroup) this.findViewById(R.id.fr_head_container);
        scrollerView = (ScrollerView) findViewById(R.id.srollerview);
        rlTab1 = (ViewGroup) this.findViewById(R.id.rl_tab1);
        llTabContainer = (LinearLayout) findViewById(R.id.ll_tab_container);
        line1 = findViewById(R.id.v_tab1_line);
        line2 = findViewById(R.id.v_tab2_line);
        scrollerView.setThumb(R.drawable.img_ddl_tri);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        //获取fragment列表
        mFragments = getFragments();
        titles = getTitles();
        // A null fragment list stops setup here, so no tabs, adapter or popup are built.
        if (mFragments == null) {
            return;
        }

        // Titles and fragments must pair one to one. If the lengths differ, setup stops the same
        // way.
        if (titles.length != mFragments.size()) return;

        // With five or more tabs the fixed row is hidden and the scrolling row takes over.
        // llTabContainer and scrollerView are re-pointed to the second set of views before any
        // tabs are added.
        if (mFragments.size() > 4) {
            rlTab1.setVisibility(View.GONE);
            horizontalScrollView = (HorizontalScrollView) findViewById(R.id.h_scrollView);
            llTabContainer = (LinearLayout) this.findViewById(R.id.ll_tab_container2);
            scrollerView = (ScrollerView) this.findViewById(R.id.srollerview2);
            horizontalScrollView.setVisibility(View.VISIBLE);
        }
        // The ScrollerView gets the container whose children it tracks, which must be the same row
        // that buidTabs fills.
        scrollerView.setMenuContainer(llTabContainer);
        buidTabs();

        TabFragmentPagerAdapter mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Keeps this many pages on each side of the current one alive instead of destroying them
        // on swipe.
        mViewPager.setOffscreenPageLimit(getPageNumber());
        mViewPager.setOnPageChangeListener(this);

        // Marks the first tab at start. showTabState also notifies any listener registered before
        // this point.
        this.showTabState(0);
        initPopupWindow();
    }

    /**
     * Inflates one tab per fragment and adds it to the active container. Above four tabs each tab
     * is 105dp wide, and the ScrollerView is widened to cover all of them: 6 tabs give 6 × 105 =
     * 630dp, converted to pixels. With four or fewer tabs each gets zero width and weight 1, so
     * they split the row evenly.
     */
    private void buidTabs() {
        tabs.clear();
        for (int i = 0; i < mFragments.size(); i++) {
            // 27 is passed to TextView.setTextSize, which reads it as scaled pixels.
            View child = initChildTab(i, 27);
            tabs.add(child);
            if (mFragments.size() > 4) {
                llTabContainer.addView(child, new LinearLayout.LayoutParams(DensityUtils.dpToPx(this, 105), LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                llTabContainer.addView(child, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            }

        }
        if (tabs.size() > 4) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollerView.getLayoutParams();
            params.width = DensityUtils.dpToPx(this, 105) * tabs.size();
            scrollerView.setLayoutParams(params);
            scrollerView.requestLayout();
        }
    }

    /**
     * Builds one tab from R.layout.fragment_tab showing titles[position]. Clicking it calls
     * selectTab with the captured position. The method is protected, so subclasses can override it
     * to change how tabs look.
     */
    protected View initChildTab(final int position, int textSize) {
        View child = View.inflate(this, R.layout.fragment_tab, null);
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(position);
            }
        });
        TextView tvTitle = (TextView) child.findViewById(R.id.tv_title);
        tvTitle.setText(titles[position]);
        tvTitle.setTextSize(textSize);
        return child;
    }

    /**
     * 获取title 长度必须等于fragment size
     *
     * @return title 数组
     */
    protected abstract String[] getTitles();

    /**
     * 初始化fragment列表数据
     *
     * @return fragment 集合
     */
    protected abstract List<Fragment> getFragments();

    /**
     * TabActivity管理的FragmenTab显示数量 主要用于设置ViewPager的缓存
     *
     * @return 显示数量
     */
    protected abstract int getPageNumber();

    /**
     * getItem returns the instance already held in mFragments rather than creating one, and the
     * page count is that list's size.
     */
    private class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    /**
     * Inflates R.layout.popupwindow into a popup as wide as the display and 40 pixels tall.
     * PopupWindow takes sizes in pixels, so the height does not scale with screen density.
     */
    private void initPopupWindow() {
        // 获取自定义布局文件popupwindow.xml的视图
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.popupwindow, null,
                false);
        // 创建PopupWindow实例
        int width = this.getWindowManager().getDefaultDisplay().getWidth();
        int height = this.getWindowManager().getDefaultDisplay().getHeight();

        mPopupWindow = new PopupWindow(popupWindow_view, width, 40);
    }

    public void showPopupWindow() {
        // Shows the popup just below llTitleBar, the title bar found by the parent class.
        mPopupWindow.showAsDropDown(llTitleBar);
    }

    public void HidePopupWindow() {
        mPopupWindow.dismiss();
    }

    /**
     * Listeners are notified first. Then every tab and its title lose the selected state, and only
     * the target gets it back, so exactly one tab appears selected. The position must be a valid
     * index into tabs.
     */
    protected void showTabState(int position) {
        notifyFragmentSelected(position);
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(false);
            tabs.get(i).findViewById(R.id.tv_title).setSelected(false);
        }
        tabs.get(position).setSelected(true);

        tabs.get(position).findViewById(R.id.tv_title).setSelected(true);
        // Moves the ScrollerView's indicator to the chosen tab.
        scrollerView.setCurrentTab(position);
        if (mFragments.size() > 4) {
            //获取第position个点击Item在窗口中的位置--返回mLocation是对应的View的坐标值
            int mLocation[] = new int[2];
            View mView = tabs.get(position);
            mView.getLocationInWindow(mLocation);
            //做法是:移动距离=(View在窗口中的坐标位置)+((View的宽度)/2)-(llHeaderContainer的宽度的一半)
            int move = mLocation[0] + mView.getWidth() / 2 - llHeaderContainer.getWidth() / 2;
            horizontalScrollView.smoothScrollBy(move, 0);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs on swipes and also when selectTab changes the page. A tab click can therefore run
        // showTabState twice for the same position, so listeners should tolerate repeated calls.
        showTabState(position);

        imm.hideSoftInputFromWindow(tabs.get(position).getWindowToken(), 0); //强制隐藏键盘

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Entry point for switching tabs from code as well as from tab clicks. It updates the tab row
     * at once, then moves the pager.
     */
    public void selectTab(int position) {
        showTabState(position);
        mViewPager
                .setCurrentItem(position);

        imm.hideSoftInputFromWindow(tabs.get(position).getWindowToken(), 0); //强制隐藏键盘
    }


    /**
     * fragment选择通知
     *
     * @param position 位置
     */
    private void notifyFragmentSelected(int position) {
        if (mFragmentSelectedListeners.isEmpty()) {
            return;
        }
        for (FragmentSelectedListener listener : mFragmentSelectedListeners) {

            listener.onFragmentSelected(position);
        }

    }

    /**
     * 添加tablayout fragment选择事件
     *
     * @param listener 监听
     */
    public void addFragmentSelectedListener(FragmentSelectedListener listener) {
        if (!mFragmentSelectedListeners.contains(listener)) {
            mFragmentSelectedListeners.add(listener);
        }
    }

    /**
     * 删除tablayout fragment选择事件
     *
     * @param listener 监听
     */
    public void removeFragmentSelectedListener(FragmentSelectedListener listener) {
        if (mFragmentSelectedListeners.contains(listener)) {
            mFragmentSelectedListeners.remove(listener);
        }
    }
}
