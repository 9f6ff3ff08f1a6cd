// Stand-in for the aretha SlideMenu library (com.aretha.slidemenu.SlideMenu; not served by any
// registry): a container whose last child is the content and whose earlier children are menus
// lying under it; open() slides the content aside to show the menu, close() slides it back.
package com.aretha.slidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SlideMenu extends FrameLayout {
    private boolean mOpen;

    public SlideMenu(Context context) {
        super(context);
    }

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private View content() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void open(boolean isSlideLeft, boolean isAnimated) {
        View content = content();
        if (content == null || getChildCount() < 2) {
            return;
        }
        float offset = getChildAt(0).getWidth() * (isSlideLeft ? -1f : 1f);
        if (isAnimated) {
            content.animate().translationX(offset);
        } else {
            content.setTranslationX(offset);
        }
        mOpen = true;
    }

    public void close(boolean isAnimated) {
        View content = content();
        if (content != null) {
            if (isAnimated) {
                content.animate().translationX(0);
            } else {
                content.setTranslationX(0);
            }
        }
        mOpen = false;
    }
}
