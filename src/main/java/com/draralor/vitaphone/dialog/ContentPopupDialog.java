/*
 * Shows one content view in a title-less dialog pinned to the bottom edge at full width and
 * wrapped height. Both setContentView overloads end in the View one, which records the view and
 * sizes the window, so subclasses override that one.
 */
package com.draralor.vitaphone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog that rises from the bottom of the screen at full width and shows one layout.
 */
public class ContentPopupDialog extends Dialog {

    private View contentLayout;

    public ContentPopupDialog(Context context) {
        super(context);
        // A window feature has to be requested before any content is set, so it is done in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(View.inflate(getContext(), layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        contentLayout = view;
        super.setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public View getContentLayout() {
        return contentLayout;
    }
}
