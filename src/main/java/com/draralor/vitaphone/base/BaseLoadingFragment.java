/*
 * Fragment version of the loading wrapper. A ViewAnimator shows the fragment's own content as
 * child 0 and a loading panel as child 1. onCreate sets the base_loading layout through the
 * superclass and looks up the animator, image and label. That means setContentView and the loading
 * methods depend on onCreate having run. Content is swapped by replacing child 0 of the animator
 * itself, so the loading panel stays at index 1.
 */
package com.draralor.vitaphone.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.draralor.vitah1.R;

public class BaseLoadingFragment extends BaseFragment {

    private Animation loadingAnimation;
    private ImageView loadingImage;
    private TextView loadingLabel;

    /**
     * Used only to delay the animation start.
     */
    private Handler handler = new Handler();
    private ViewAnimator rootAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.base_loading);
        rootAnimator = (ViewAnimator) findViewById(R.id.va_root);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        loadingLabel = (TextView) findViewById(R.id.tv_loading_label);
    }

    /**
     * Loads and attaches the animation on first use, then starts it 150 ms later through the
     * handler.
     */
    public void showLoading(String label) {
        if (loadingAnimation == null) {
            this.loadingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
            this.loadingImage.setAnimation(this.loadingAnimation);
        }
        this.loadingLabel.setText(label);
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseLoadingFragment.this.loadingAnimation.start();
            }
        }, 150);
        // Skips the switch when the loading panel is already showing.
        if (this.rootAnimator.getDisplayedChild() != 1) {
            this.rootAnimator.setDisplayedChild(1);
        }
    }

    public void hideLoading() {
        if (this.rootAnimator.getDisplayedChild() != 0) {
            // These animations apply to the switch back to content only. Clearing them afterwards
            // keeps showLoading's switch unanimated.
            this.rootAnimator.setInAnimation(getActivity(), 17432576);
            this.rootAnimator.setOutAnimation(getActivity(), 17432577);
            this.rootAnimator.setDisplayedChild(0);
            this.rootAnimator.setInAnimation(null);
            this.rootAnimator.setOutAnimation(null);
        }
        if (this.loadingAnimation != null) {
            this.loadingAnimation.cancel();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Child 0 is replaced in place, so the loading panel stays at index 1, where showLoading
        // and hideLoading expect it.
        this.rootAnimator.removeViewAt(0);
        this.rootAnimator.addView(View.inflate(getActivity(), layoutResID, null), 0, new ViewGroup.LayoutParams(-1, -1));
    }

    @Override
    public void setContentView(View view) {
        this.rootAnimator.removeViewAt(0);
        this.rootAnimator.addView(view, 0, new ViewGroup.LayoutParams(-1, -1));
    }
}
