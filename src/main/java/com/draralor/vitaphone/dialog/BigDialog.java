/*
 * Full-size dialog that dims the screen behind it and hosts caller content inside a frame from its
 * own layout, with an image button that dismisses it. Each constructor installs that frame layout,
 * sizes the window and wires the cancel button. After that, the setContentView overloads replace
 * only what sits in the content area, not the whole dialog. Back can be locked so that only the
 * cancel button or code closes it.
 */
package com.draralor.vitaphone.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draralor.vitah1.R;

public class BigDialog extends BaseDialog implements View.OnClickListener {

    private LinearLayout contentLayout;
    private ImageView cancelButton;
    /**
     * Set only by lockBack and never cleared, so once locked the dialog ignores back for the rest
     * of its life.
     */
    private boolean backLocked = false;

    public BigDialog(Context context) {
        super(context);
        // Calls Dialog's version on purpose; this class's own overload writes into contentLayout,
        // which is still null here.
        super.setContentView(R.layout.dialog_big_base);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Plain assignment replaces any flags the window already had, leaving dim-behind as the
        // only one.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.6f;
        int defaultWidth = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        int defaultHeight = dialogWindow.getWindowManager().getDefaultDisplay().getHeight();
        // Sized from the display: a 1080 by 1920 screen gives a 972 by 1536 window.
        dialogWindow.setLayout((int) (defaultWidth * 0.9),//对话框宽高
                (int) (defaultHeight * 0.8));
        contentLayout = (LinearLayout) findViewById(R.id.fr_content);
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

    }

    /**
     * Ratios are fractions of the display, so 0.5f and 0.5f give half the width and half the
     * height.
     */
    public BigDialog(Context context, float ratioWidth, float ratioHeight) {
        super(context);
        super.setContentView(R.layout.dialog_big_base);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.6f;
        int defaultWidth = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        int defaultHeight = dialogWindow.getWindowManager().getDefaultDisplay().getHeight();
        dialogWindow.setLayout((int) (defaultWidth * ratioWidth),//对话框宽高
                (int) (defaultHeight * ratioHeight));
        contentLayout = (LinearLayout) findViewById(R.id.fr_content);
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Takes the window size in pixels as given, with no reference to the display.
     */
    public BigDialog(Context context, int width, int height) {
        super(context);
        super.setContentView(R.layout.dialog_big_base);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.6f;
        dialogWindow.setLayout(width, height);
        contentLayout = (LinearLayout) findViewById(R.id.fr_content);
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

    }

    /**
     * Only moves the window to the bottom edge; its size is unchanged.
     */
    public void alignBottom() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
    }

    public void setParentColor(int color) {
        findViewById(R.id.parent).setBackgroundColor(color);
    }

    public void setDimAmount(float dimAmount) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = dimAmount;
    }

    public View getContentLayout() {
        return contentLayout;
    }

    /**
     * Keeps a single child: the previous content is removed, and the new view fills the width,
     * wraps its height and gets weight 1.
     */
    public void setContentView(View view) {
        contentLayout.removeAllViews();
        contentLayout.addView(view, new LinearLayout.LayoutParams(-1, -2, 1));
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        contentLayout.removeAllViews();
        contentLayout.addView(view, layoutParams);
    }

    /**
     * Inflated with no parent, so the layout root's own params are dropped and the defaults from
     * setContentView(View) apply.
     */
    public void setContentView(int layoutResID) {
        setContentView(View.inflate(getContext(), layoutResID, null));
    }

    public void showCancelButton() {
        cancelButton.setVisibility(View.VISIBLE);
    }

    public View findContentView(int id) {
        return contentLayout.findViewById(id);
    }

    public void lockBack() {
        this.backLocked = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back while locked keeps Dialog's default handling from cancelling; other keys
        // pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK && backLocked) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_cancel) {
            dismiss();
        }
    }
}
