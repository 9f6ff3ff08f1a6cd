/*
 * Sizes a title-less dialog as fractions of the screen width and height, worked out each time
 * content is set.
 */
package com.draralor.vitaphone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

/**
 * A dialog sized as fractions of the screen width and height.
 */
public class RatioDialog extends Dialog {

    private final float widthRatio;
    private final float heightRatio;

    public RatioDialog(Context context, float widthRatio, float heightRatio) {
        super(context);
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(View.inflate(getContext(), layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        Window window = getWindow();
        if (window != null) {
            // Ratios are not clamped and the cast truncates: a 1080×1920 screen with 0.8 and 0.5
            // gives 864×960 pixels. The size is read only here, so a later screen change keeps the
            // old size.
            window.setLayout((int) (dm.widthPixels * widthRatio), (int) (dm.heightPixels * heightRatio));
        }
    }
}
