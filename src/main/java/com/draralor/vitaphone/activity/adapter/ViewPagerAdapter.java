/*
 * Pages through a fixed list of views in a FixViewPager. Each view is added to the pager when its
 * page is created and removed when its page is destroyed. Positions wrap around the list with a
 * modulo, and POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
 */
package com.draralor.vitaphone.activity.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.draralor.vitaphone.views.FixViewPager;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    public int getViewCount() {
        // A null list counts as zero pages.
        return views == null ? 0:views.size();
    }

    @Override
    public int getCount() {
        return getViewCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as changed, so notifyDataSetChanged destroys and re-creates all
        // of them.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(View container, int position) {

        // The container must be a FixViewPager, and the view is inserted as its first child. For
        // example, with 3 views, position 4 maps to view 1.
        try {
            ((FixViewPager) container).addView(views.get(position%getViewCount()), 0);
        } catch (Exception e) {
        }
        // The returned object is the page view itself, which isViewFromObject matches by identity.
        return views.get(position % getViewCount());
    }



}
