// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.api.RefreshInternal; not served by any registry):
// what a header or footer offers the layout.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

public interface RefreshInternal extends OnStateChangedListener {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void onStartAnimator(RefreshLayout layout, int height, int extendHeight);

    /** Called when refreshing or loading ends; returns how long (ms) the finished state stays. */
    int onFinish(RefreshLayout layout, boolean success);
}
