/*
 * Shows a dimmed dialog with an optional text label and an animated loading image, and can block
 * the back key with a toast. The constructor inflates the layout, sets the label, dims the window
 * behind and attaches an animation. show, restartAnimation and window focus gain each load a new
 * animation from R.anim.loading and start it on the image, the focus case after a 50 ms delay.
 * loadingAnimation is replaced on each restart, so dismiss cancels only the latest instance.
 */
package com.bravitec.frame.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravitec.frame.R;

/**
 * 加载中对话框
 */

public class LoadingDialog extends Dialog {
    private ImageView loadingImage;
    private TextView loadingLabel;
    private Animation loadingAnimation;
    /**
     * Bound to the looper of the thread that builds the dialog; runs the delayed animation
     * restart.
     */
    private Handler handler = new Handler();

    /**
     * When true, the back key shows toastMessage and is consumed instead of reaching the default
     * dialog handling.
     */
    private boolean toastOnBack;
    private String toastMessage;

    public LoadingDialog(Context context) {
        this(context, null);
    }

    public LoadingDialog(Context context, String message) {
        this(context, message, false, null);
    }

    public LoadingDialog(Context context, String message, boolean toastOnBack, String
            toastMessage) {
        super(context);
        this.toastOnBack = toastOnBack;
        this.toastMessage = toastMessage;
        getContext().setTheme(android.R.style.Theme_InputMethod);
        setContentView(R.layout.loading_dialog);
        loadingImage = ((ImageView) findViewById(R.id.iv_loading));
        loadingLabel = ((TextView) findViewById(R.id.tv_loading_label));
        // A null or empty message leaves the label text from the layout.
        if (!TextUtils.isEmpty(message)) {
            setMessage(message);
        }
        Window window = getWindow();
        WindowManager.LayoutParams attributesParams = window.getAttributes();
        // Assigning flags replaces the window's flag set with dim-behind alone; 0.60 sets how dark
        // the area behind becomes.
        attributesParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        attributesParams.dimAmount = 0.60f;
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        loadingAnimation = AnimationUtils
                .loadAnimation(getContext(), R.anim.loading);
        loadingImage.setAnimation(loadingAnimation);
    }

    public void setMessage(String message) {
        // Unlike the constructor, an empty string is applied here and clears the label.
        if (message != null) {
            loadingLabel.setText(message);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only focus gain restarts the animation, 50 ms later through the handler; failures are
        // printed, not thrown.
        if (hasFocus) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadingAnimation = AnimationUtils
                                .loadAnimation(getContext(), R.anim.loading);
                        loadingImage.startAnimation(loadingAnimation);
                        loadingAnimation.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 50);
        }
    }

    @Override
    public void dismiss() {
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key; other keys, and back while toastOnBack is false, go to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && toastOnBack) {
            Toast.makeText(getContext(), toastMessage, Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        // Runs after super.show, with a freshly loaded animation each time.
        super.show();

        try {
            loadingAnimation = AnimationUtils
                    .loadAnimation(getContext(), R.anim.loading);
            loadingImage.startAnimation(loadingAnimation);
            loadingAnimation.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重启动画
     */
    public void restartAnimation() {
        // Same reload-and-start sequence as show, without showing the dialog.
        try {
            loadingAnimation = AnimationUtils
                    .loadAnimation(getContext(), R.anim.loading);
            loadingImage.startAnimation(loadingAnimation);
            loadingAnimation.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
