/*
 * Builds a tip bar in code as a row of a turning icon, a tip icon and a message, shown as a
 * full-width popup. The bar is its own click listener and passes taps to the callback given to
 * setListener, which may be absent.
 */
package com.draralor.vitaphone.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draralor.vitah1.R;

/**
 * A full-width tip bar under the title: a turning icon (rv_icon), a tip icon (iv_tip_icon) and a
 * message. A click on the bar runs the callback.
 */
public class RotatePopup extends PopupWindow implements View.OnClickListener {

    public interface ClickCallback {
        void onclick(View v);
    }

    private final TextView messageView;
    private final ImageView rotateIcon;
    private ClickCallback callback;

    public RotatePopup(Context context) {
        super(context);
        // Ten density-independent pixels converted to pixels, e.g. 30 at density 3.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFFFFF3CD);
        rotateIcon = new ImageView(context);
        // The ids come from the app's resources so callers can find these icons with findViewById
        // on the content view.
        rotateIcon.setId(R.id.rv_icon);
        rotateIcon.setImageResource(android.R.drawable.ic_popup_sync);
        ImageView tipIcon = new ImageView(context);
        tipIcon.setId(R.id.iv_tip_icon);
        tipIcon.setImageResource(android.R.drawable.ic_dialog_info);
        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setPadding(pad, 0, pad, 0);
        root.addView(rotateIcon);
        root.addView(tipIcon);
        root.addView(messageView);
        // The children are not clickable, so a tap anywhere on the bar reaches this listener.
        root.setOnClickListener(this);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(1000);
        turn.setRepeatCount(Animation.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        // One full linear turn per second about the icon's centre, repeating forever; it is set
        // rather than started, so it begins on the first frame drawn.
        rotateIcon.setAnimation(turn);
    }

    public void setMessageResource(int resId) {
        messageView.setText(resId);
    }

    public void setListener(ClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // With no callback set, a tap does nothing and the popup stays open.
        if (callback != null) callback.onclick(v);
    }
}
