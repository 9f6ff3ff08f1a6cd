/*
 * Supplies the view_placeholder_page layout as a LoadSir page state, and returns true from
 * onReloadEvent to report reload events as handled.
 */
package com.bravitec.frame.ui.widget.pagestate;

import android.content.Context;
import android.view.View;

import com.bravitec.frame.R;
import com.kingja.loadsir.callback.Callback;

/**
 * 占位图
 */
public class PlaceholderCallback extends Callback {

    @Override protected int onCreateView() {
        return R.layout.view_placeholder_page;
    }

    @Override protected boolean onReloadEvent(Context context, View view) {
        return true;
    }
}
