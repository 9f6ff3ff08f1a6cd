/*
 * Presents two recommendation pages, one for customers and one for doctors, in a swipeable
 * ViewPager with a row of indicator dots. initPages inflates both pages into a list that feeds a
 * GuidePagerAdapter. initPointViews then takes one ImageView per page from the dot container, so
 * it must run after initPages. The activity listens to page changes and moves the single enabled
 * dot to the selected page.
 */
package com.draralor.vitaphone.activity.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.adapter.GuidePagerAdapter;
import com.draralor.vitaphone.base.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

public class AppRecommendActivity extends BaseTitleActivity implements OnPageChangeListener {

    private ViewPager viewPager;
    private ImageView[] pointViews;
    private List<View> pages;
    private View customerPage = null;
    private View doctorPage = null;
    /**
     * Index of the dot that is currently enabled; exactly one dot is enabled at a time.
     */
    private int currentPoint;
    private GuidePagerAdapter pagerAdapter;
    private LayoutInflater inflater;

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_major_recommend);
        initTitleBar();
        initPages();
        initPointViews();
    }


    @SuppressLint("ResourceAsColor")
    private void initTitleBar() {
        setTitle(getString(R.string.setting_app_recommended));
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
    }


    @SuppressLint("NewApi")
    private void initPages() {
        viewPager = (ViewPager) findViewById(R.id.vp_app_major_recommend);
        pages = new ArrayList<View>();
        inflater = getLayoutInflater();

        customerPage = inflater.inflate(R.layout.activity_app_customer_recommend, null);
        doctorPage = inflater.inflate(R.layout.activity_app_doctor_recommend, null);
        pages.add(customerPage);
        pages.add(doctorPage);
        pagerAdapter = new GuidePagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setPaddingRelative(0, 0, 0, 0);
        viewPager.setOnPageChangeListener(this);
    }


    private void initPointViews() {
        LinearLayout llPoint = (LinearLayout) findViewById(R.id.ll_page_point);
        // Assumes ll_page_point has at least as many ImageView children as there are pages; child
        // i becomes the dot for page i.
        pointViews = new ImageView[pages.size()];
        for (int i = 0; i < pages.size(); i++) {
            pointViews[i] = (ImageView) llPoint.getChildAt(i);
            // All dots start disabled, then dot 0 is enabled to match the pager's first page.
            pointViews[i].setEnabled(false);
        }
        currentPoint = 0;
        pointViews[currentPoint].setEnabled(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        selectPoint(index);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    private void selectPoint(int selectedIndex) {
        // Indexes outside 0 to pages.size() - 1 are ignored, so a stray position cannot overrun
        // pointViews.
        if (selectedIndex < 0 || selectedIndex > pages.size() - 1) {
            return;
        }

        // Moving from page 0 to page 1 enables dot 1, disables dot 0 and sets currentPoint to 1;
        // selecting the current page again changes nothing.
        if (selectedIndex != currentPoint) {
            pointViews[selectedIndex].setEnabled(true);
            pointViews[currentPoint].setEnabled(false);
            currentPoint = selectedIndex;
        }
    }

}
