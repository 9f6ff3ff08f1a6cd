/*
 * Builds in code a white panel of title, message and a row of confirm and cancel buttons, then
 * sets it as the content. Both buttons share one click handler: confirm first runs the optional
 * listener, then either button closes the dialog.
 */
package com.draralor.vitaphone.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title, a message and two buttons (confirm, cancel) side by side with a divider. Either
 * button dismisses the dialog; confirm first runs the listener.
 */
public class TwoButtonDialog extends BaseDialog implements View.OnClickListener {

    protected TextView titleView;
    protected TextView messageView;
    protected TextView firstButton;
    protected View divider;
    protected TextView secondButton;
    private View.OnClickListener listener;

    public TwoButtonDialog(Context context) {
        super(context);
        // Sixteen density-independent pixels in pixels, e.g. 48 at density 3, used for all text
        // padding.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, 0);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(pad, pad, pad, pad);
        LinearLayout buttons = new LinearLayout(context);
        firstButton = button(context, android.R.string.ok, pad);
        divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        secondButton = button(context, android.R.string.cancel, pad);
        // Width 0 with weight 1 on both buttons splits the width left after the 1-pixel divider
        // equally between them.
        buttons.addView(firstButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(secondButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(titleView);
        root.addView(messageView);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Every button gets this dialog as its listener, so onClick tells them apart by reference.
     */
    private TextView button(Context context, int text, int pad) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setGravity(Gravity.CENTER);
        b.setPadding(pad, pad, pad, pad);
        b.setOnClickListener(this);
        return b;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // Null or empty hides the title row so no blank gap is left above the message.
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it sees the dialog still showing and gets the
        // confirm view as its argument.
        if (v == firstButton && listener != null) {
            listener.onClick(v);
        }
        // Any other click, the cancel button included, only closes the dialog.
        dismiss();
    }
}
