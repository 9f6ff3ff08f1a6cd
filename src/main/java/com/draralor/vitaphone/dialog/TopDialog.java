/*
 * Reuses the parent's full-width, wrapped-height window but places it at the top.
 */
package com.draralor.vitaphone.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

/**
 * A full-width dialog at the top of the screen.
 */
public class TopDialog extends ContentPopupDialog {

    public TopDialog(Context context) {
        super(context);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        Window window = getWindow();
        // Runs after the parent set bottom gravity, so top wins; the layout-id overload reaches
        // here too.
        if (window != null) window.setGravity(Gravity.TOP);
    }
}
