/*
 * Auto-advancing carousel: setLayoutIds inflates each layout id into a page and adds one indicator
 * dot per page. With more than one page, the adapter reports Integer.MAX_VALUE pages and maps each
 * position back with modulo, so the pager can keep moving forward. startAutoSlide schedules the
 * first step after 1.5 s, and each page selection highlights the matching dot and schedules the
 * next step 4 s later, so the loop runs until stopAutoSlide. A click on a page reports its index
 * in the layout list.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.draralor.vitah1.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图
 */
public class ViewPagerAutoSlither extends FrameLayout implements ViewPager.OnPageChangeListener
{
    private static final String TAG = "ViewPagerAutoSlither";
    private CanScrollViewPager viewPager;
    private LinearLayout dotContainer;
    private List<Integer> layoutIds;
    /**
     * Bound to the looper of the thread that builds the view; it carries every auto-slide step.
     */
    private Handler handler = new Handler();
    private OnAdClickListener adClickListener;//回调
    private Context context;// 上下文


    public ViewPagerAutoSlither(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView()
    {
        inflate(getContext(), R.layout.viewpager_auto_slither, this);
        viewPager = (CanScrollViewPager) findViewById(R.id.pager);
        // Routes page changes to onPageSelected, which drives both the dots and the next auto
        // step.
        viewPager.setOnPageChangeListener(this);
        dotContainer = (LinearLayout) findViewById(R.id.ll_dot_container);
    }

    public void startAutoSlide()
    {
        // Schedules only the first step; later steps are posted by onPageSelected.
        handler.postDelayed(slideRunnable, 1500);
    }

    public void stopAutoSlide()
    {
        // Removes the pending step, but a manual swipe afterwards fires onPageSelected, which
        // posts a new one.
        handler.removeCallbacks(slideRunnable);
    }

    public void setLayoutIds(final List<Integer> layoutIds)
    {
        if (layoutIds == null)
        {
            return;
        }
        this.layoutIds = layoutIds;
        // Dots are rebuilt so their count matches the new page list.
        dotContainer.removeAllViews();
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < layoutIds.size(); i++)
        {


            final View inflate = inflate(getContext(), layoutIds.get(i), null);

            // The final copy gives each click listener its own list index, not the ever-growing
            // pager position.
            final int position = i;
            inflate.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (adClickListener != null)
                    {
                        adClickListener.onAdClick(ViewPagerAutoSlither.this, inflate, position);
                    }
                }
            });
            views.add(inflate);
            // One dot per page, added in the same order, so a dot's child index equals its page
            // index.
            dotContainer.addView(inflate(getContext(), R.layout.dot, null));
        }
        ViewListPagerAdapter adapter = new ViewListPagerAdapter(views);
        viewPager.setAdapter(adapter);
        updateDots(0);
    }

    public void setScanScroll(boolean isScanScroll)
    {
        viewPager.setScanScroll(isScanScroll);
    }

    private void updateDots(int index)
    {
        for (int i = 0; i < dotContainer.getChildCount(); i++)
        {
            View dot = dotContainer.getChildAt(i);
            dot.setSelected(false);
        }
        // getChildAt returns null for an index out of range, for example when there are no dots.
        View view = dotContainer.getChildAt(index);
        if (view != null)
        {
            view.setSelected(true);
        }
    }

    private Runnable slideRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // With zero or one page there is nothing to cycle, and no further step is posted.
            if (layoutIds == null || layoutIds.size() <= 1)
            {
                return;
            }
            int currentItem = viewPager.getCurrentItem();
            // Always moves one position forward; with a count of Integer.MAX_VALUE, position 5 of
            // 3 pages becomes 6, which shows page 0.
            viewPager.setCurrentItem(currentItem + 1, true);
        }
    };

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position)
    {
        // Maps the pager position back to a page, so position 7 with 3 pages lights dot 1.
        updateDots(position % layoutIds.size());
        // A manual swipe and an automatic step both restart the 4 s wait before the next step.
        handler.removeCallbacks(slideRunnable);//停一下再切换
        handler.postDelayed(slideRunnable, 4 * 1000);
    }

    public void setOnAdClickListener(OnAdClickListener adClickListener)
    {
        this.adClickListener = adClickListener;
    }

    public interface OnAdClickListener
    {
        void onAdClick(ViewGroup parent, View view, int position);
    }

    static class ViewListPagerAdapter extends PagerAdapter
    {
        private List<View> views;

        public ViewListPagerAdapter(List<View> views)
        {
            this.views = views;
        }

        @Override
        public int getCount()
        {
            // A single page reports a count of 1, so it neither wraps nor scrolls.
            if (views.size() > 1)
            {
                return Integer.MAX_VALUE;
            }
            else{
                return views.size();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // One view object serves every position with the same remainder, so it may still be
            // attached; the exception addView then throws is caught, and the same view is returned
            // anyway.
            try
            {
                ((ViewPager) container).addView(views.get(position % views.size()), 0);
            } catch (Exception e)
            {
            }
            return views.get(position % views.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Pages are returned as the key objects themselves, so identity is the match.
            return view == object;
        }

        /**
         * Pages are never removed from the container, which is why instantiateItem can meet a view
         * that already has a parent.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

}
