/*
 * Wraps a title-less dialog built in code with a vertical stack of seconds left, a volume image
 * and a tip. The dialog is made on the first showDialog or by createDialog; until then the setters
 * do nothing because their views are null, and afterwards the same views are reused across show
 * and dismiss.
 */
package com.draralor.vitaphone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The voice-recording overlay: a volume image, a tip and the seconds left.
 */
public class SpeechDialog {

    private final Context context;
    private Dialog dialog;
    private ImageView volumeView;
    private TextView tipView;
    private TextView timeView;

    public SpeechDialog(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a fresh dialog and views, replacing the references to any earlier ones
     * without dismissing them.
     */
    public void createDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xAA000000);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        timeView = new TextView(context);
        timeView.setTextColor(Color.WHITE);
        volumeView = new ImageView(context);
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        root.addView(timeView);
        root.addView(volumeView);
        root.addView(tipView);
        dialog.setContentView(root);
    }

    public void showDialog() {
        if (dialog == null) createDialog();
        // The countdown is cleared on every show so an old value is not seen before the first
        // showTimeLeft.
        timeView.setText("");
        dialog.show();
    }

    public void dismissDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public void showTimeLeft(int seconds) {
        if (timeView != null) timeView.setText(String.valueOf(seconds));
    }

    public void setVolumeResource(int resId) {
        if (volumeView != null) volumeView.setImageResource(resId);
    }

    public void setTipTextResource(int resId) {
        if (tipView != null) tipView.setText(resId);
    }
}
