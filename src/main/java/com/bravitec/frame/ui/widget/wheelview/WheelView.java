/*
 * Draws only visibleItems child views, rebuilt from the adapter around currentItem whenever the
 * selection or a display option changes, instead of scrolling a long list. A GestureDetector
 * handles touch: drags add up vertical distance and move one item per item height, and flings jump
 * by a count derived from velocity. Every change passes through setCurrentItem, which wraps or
 * clamps the index, notifies listeners and rebuilds.
 */
package com.bravitec.frame.ui.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravitec.frame.ui.widget.wheelview.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖向显示 visibleItems 项，中间一项为当前项；上下拖动或快速滑动切换当前项.
 */
public class WheelView extends FrameLayout {

    /**
     * 可见项数
     */
    protected int visibleItems = 5;
    /**
     * 放置可见项的竖向布局
     */
    protected LinearLayout itemsLayout;
    protected WheelAdapter viewAdapter;

    /**
     * Adapter index shown in the middle slot; setCurrentItem and setViewAdapter keep it within 0
     * to count minus 1.
     */
    private int currentItem = 0;
    private boolean cyclic = false;
    private Integer currentTextColor;
    private boolean transparencyTextColor = false;
    /**
     * Drag distance in pixels not yet turned into whole item steps; reset on each touch down.
     */
    private float scrollDistance;
    /**
     * Iterated over a copy, so a listener may add listeners during a callback without a concurrent
     * modification error.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private GestureDetector gestureDetector;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scrollDistance = 0;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the rest of the gesture, so
                    // vertical drags stay with the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // onDown must return true, or the detector never delivers the later scroll and
                // fling events.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which moves to higher indices.
                scrollDistance += distanceY;
                int itemHeight = getItemHeight();
                // The cast truncates toward zero and the remainder stays in scrollDistance; for
                // example, 130 px with 50 px items moves 2 items and keeps 30 px.
                int steps = (int) (scrollDistance / itemHeight);
                if (steps != 0) {
                    scrollDistance -= steps * itemHeight;
                    setCurrentItem(currentItem + steps);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A negative velocityY means an upward fling toward higher indices; for example,
                // -1000 px/s with 50 px items gives 1000 / 200 = 5 steps.
                int steps = (int) (-velocityY / (getItemHeight() * 4));
                if (steps != 0) {
                    setCurrentItem(currentItem + steps);
                }
                return true;
            }
        });
    }

    private int getItemHeight() {
        View first = itemsLayout.getChildAt(0);
        // Before layout the first child has no height, so an even share of the view's height is
        // used instead, never below 1, which prevents a division by zero.
        return first != null && first.getHeight() > 0 ? first.getHeight() : Math.max(1, getHeight() / visibleItems);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return super.onTouchEvent(event);
        }
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * 按当前项重建可见项. 没有适配器或没有数据时返回 false.
     */
    protected boolean rebuildItems() {
        itemsLayout.removeAllViews();
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return false;
        }
        int count = viewAdapter.getItemsCount();
        int half = visibleItems / 2;
        for (int i = 0; i < visibleItems; i++) {
            // Slots are centered on currentItem; with 5 visible items and currentItem 0, the slots
            // ask for indices -2 to 2.
            int index = currentItem - half + i;
            if (cyclic) {
                // The double modulo maps negative indices into range; for example, -2 with 24
                // items becomes 22.
                index = ((index % count) + count) % count;
            }
            boolean inRange = index >= 0 && index < count;
            // 越界位置放一个不可见的同高项
            View view = viewAdapter.getItem(inRange ? index : 0, null, itemsLayout);
            if (!inRange) {
                view.setVisibility(View.INVISIBLE);
            }
            itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int distance = Math.abs(i - half);
            TextView text = viewAdapter.getTextView(view, viewAdapter.getItemTextResource());
            if (distance == 0 && currentTextColor != null && text != null) {
                text.setTextColor(currentTextColor);
            }
            if (transparencyTextColor) {
                // Alpha falls linearly with distance; with 5 visible items, distances 0, 1 and 2
                // give 1, 2/3 and 1/3.
                view.setAlpha(1f - (float) distance / (half + 1));
            }
        }
        return true;
    }

    public void setViewAdapter(WheelAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        // Clamps an old selection to the new item count, and resets it to 0 for an empty or null
        // adapter; listeners are not notified of this change.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        rebuildItems();
    }

    public WheelAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项；循环时下标按项数取模，否则限制在范围内. 当前项改变时通知监听器.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        // Listeners fire only on a real change, but the items are always rebuilt, so display
        // options still take effect.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
        rebuildItems();
    }

    /**
     * 同 setCurrentItem(int)：切换时不做动画
     */
    public void setCurrentItem(int index, boolean animated) {
        setCurrentItem(index);
    }

    /**
     * 当前项显示的文字
     */
    public String getCurrentViewText() {
        View view = itemsLayout.getChildAt(visibleItems / 2);
        TextView text = view == null ? null : viewAdapter.getTextView(view, viewAdapter.getItemTextResource());
        return text == null ? "" : text.getText().toString();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuildItems();
    }

    /**
     * 当前项的文字颜色
     */
    public void setmCurrentTextColor(int color) {
        // Each option setter rebuilds right away, so calling them in any order after
        // setViewAdapter gives the same display.
        currentTextColor = color;
        rebuildItems();
    }

    /**
     * 为 true 时离当前项越远的项越透明
     */
    public void setTransparencyTextColor(boolean transparency) {
        transparencyTextColor = transparency;
        rebuildItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        // Duplicates are not checked, so a listener added twice is notified twice.
        changingListeners.add(listener);
    }
}
