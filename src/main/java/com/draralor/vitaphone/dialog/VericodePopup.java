/*
 * Shows a message in a full-width, wrapped-height popup made of one TextView; a tap on the text
 * dismisses it.
 */
package com.draralor.vitaphone.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A full-width message bar under the title (verification code errors and tips); a tap closes it.
 */
public class VericodePopup extends PopupWindow {

    private final TextView messageView;

    public VericodePopup(Context context) {
        super(context);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        messageView = new TextView(context);
        messageView.setPadding(pad, pad, pad, pad);
        messageView.setTextColor(Color.WHITE);
        messageView.setBackgroundColor(0xCCE53935);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole content is this one view, so a tap anywhere on the bar closes it.
                dismiss();
            }
        });
        setContentView(messageView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /**
     * Aligns the text inside the bar; it does not move the popup, whose place is set by the
     * PopupWindow show call.
     */
    public void setGravity(int gravity) {
        messageView.setGravity(gravity);
    }
}
