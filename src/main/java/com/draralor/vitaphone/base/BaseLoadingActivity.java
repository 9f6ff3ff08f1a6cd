/*
 * Puts a subclass's layout inside a ViewAnimator that switches between a normal state (child 0)
 * and a loading state (child 1), which shows a spinning image and a label. onCreate installs the
 * base layout through super.setContentView. The overridden setContentView methods then place
 * subclass content into an inner frame. Subclasses must call setContentView after super.onCreate,
 * because the frame is looked up there. showLoading and hideLoading flip the animator and start or
 * cancel the shared animation.
 */
package com.draralor.vitaphone.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.draralor.vitah1.R;

public class BaseLoadingActivity extends BaseTitleActivity {

    private Animation loadingAnimation;
    private ImageView loadingImage;
    private TextView loadingLabel;
    private FrameLayout contentContainer;
    /**
     * Handler created on the constructing thread, used only to delay the animation start.
     */
    private Handler handler = new Handler();
    private ViewAnimator rootAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls super directly because the overridden setContentView writes into contentContainer,
        // which is not found until after this call.
        super.setContentView((int) R.layout.activity_base_loading);
        rootAnimator = (ViewAnimator) findViewById(R.id.va_root);
        contentContainer = (FrameLayout) findViewById(R.id.fr_contont_container2);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        loadingLabel = (TextView) findViewById(R.id.tv_loading_label);
    }

    public void showLoading(String label) {
        // The animation is loaded and attached once, then reused by every later showLoading call.
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading);
            loadingImage.setAnimation(loadingAnimation);
        }
        loadingLabel.setText(label);
        // The animation starts 100 ms after the call, through the handler, rather than
        // immediately.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingAnimation.start();
            }
        }, 100);
        // Calling it again while already loading only updates the label and schedules another
        // start.
        if (rootAnimator.getDisplayedChild() != 1) {
            rootAnimator.setDisplayedChild(1);
        }
    }

    public void hideLoading() {
        if (rootAnimator.getDisplayedChild() != 0) {
            // In and out animations apply to this one switch only. They are cleared right after,
            // so the switch made by showLoading happens without them.
            rootAnimator.setInAnimation(this, 17432576);
            rootAnimator.setOutAnimation(this, 17432577);
            rootAnimator.setDisplayedChild(0);
            rootAnimator.setInAnimation(null);
            rootAnimator.setOutAnimation(null);
        }
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        contentContainer.removeAllViews();
        // Any previous content is removed first, so each call replaces it. The -1, -1 parameters
        // are MATCH_PARENT, filling the frame.
        contentContainer.addView(View.inflate(this, layoutResID, null), new ViewGroup.LayoutParams(-1, -1));
    }

    @Override
    public void setContentView(View view) {
        contentContainer.removeAllViews();
        contentContainer.addView(view, new ViewGroup.LayoutParams(-1, -1));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentContainer.removeAllViews();
        contentContainer.addView(view, params);
    }
}
