/*
 * Builds a horizontal row of equal-width text tabs separated by 1-pixel divider views, rebuilt
 * from scratch by each setTabs call. Selection is held in each TextView's selected state, which
 * the background and text color selectors can render. A click clears all tabs, selects the clicked
 * one and notifies the listener; selectTab does the same without notifying.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;

import java.util.ArrayList;
import java.util.List;

public class TabStripView extends LinearLayout {
    /**
     * Holds only the tab TextViews, not dividers, so list index equals tab index even though child
     * indexes differ.
     */
    private List<TextView> tabViews = new ArrayList<TextView>();

    private OnTabSelectedListener tabListener;

    public interface OnTabSelectedListener {
        public void onTabSelected(TabStripView tabView, int index);
    }

    public TabStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabStripView(Context context) {
        super(context);
        init();
    }


    private void init() {
        setOrientation(HORIZONTAL);
    }

    public void setTabs(String[] buttons) {
        List<String> btnList = new ArrayList<String>();
        for (int i = 0; i < buttons.length; i++) {
            btnList.add(buttons[i]);
        }
        setTabs(btnList);
    }

    public void setTabs(List<String> buttons) {
        // Clears both the list and the child views so repeated calls do not pile up tabs or stale
        // selection.
        tabViews.clear();
        removeAllViews();

        for (int i = 0; i < buttons.size(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setBackgroundResource(R.drawable.selector_btn_tab_bg);
            tabView.setGravity(Gravity.CENTER);
            tabView.setText(buttons.get(i));
            tabView.setTextColor(getContext().getResources().getColorStateList(R.color.select_tab_text_color));
            // Captured per iteration so each listener keeps its own position; the third tab always
            // reports 2.
            final int index = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSelection();
                    tabViews.get(index).setSelected(true);
                    if (tabListener != null) {
                        tabListener.onTabSelected(TabStripView.this, index);
                    }
                }
            });

            tabViews.add(tabView);
            // Width 0 with weight 1 splits what the dividers leave equally among the tabs.
            addView(tabView, new LinearLayout.LayoutParams(
                    0, LayoutParams.MATCH_PARENT, 1));


            // No divider follows the last tab, so n tabs get n - 1 dividers and a single tab gets
            // none.
            if (i != buttons.size() - 1) {
                ImageView imageView = new ImageView(getContext());
                imageView.setBackgroundColor(getContext().getResources().getColor(R.color.line_color));
                addView(imageView, new LinearLayout.LayoutParams(
                        1, LayoutParams.MATCH_PARENT));
            }
        }
    }


    public void selectTab(int index) {
        if (tabViews == null) {
            return;
        }
        // Out-of-range indexes, including any index on an empty strip, leave the current selection
        // unchanged.
        if (index < 0 || index >= tabViews.size()) {
            return;
        }
        clearSelection();
        tabViews.get(index).setSelected(true);

    }

    private void clearSelection() {
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(false);
        }
    }


    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabListener = listener;
    }
}
