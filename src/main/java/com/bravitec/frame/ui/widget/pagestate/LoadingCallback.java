/*
 * LoadSir page state that shows the loading layout, starts an animation on its image on attach and
 * cancels it on detach. The image view and animation are cached in fields on the first attach and
 * reused on later ones. onReloadEvent returns true, reporting reload events as handled.
 */
package com.bravitec.frame.ui.widget.pagestate;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bravitec.frame.R;
import com.kingja.loadsir.callback.Callback;

/**
 * 加载中状态页
 */
public class LoadingCallback extends Callback {
    ImageView loadingImage;
    private Animation loadingAnimation;

    @Override
    protected int onCreateView() {
        return R.layout.view_loading_page;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return true;
    }

    @Override
    public void onAttach(Context context, View view) {
        super.onAttach(context, view);
        // The lookup happens once; later attaches reuse the first image view found, even if a
        // different view is passed.
        if (loadingImage == null) {
            loadingImage = ((ImageView) view.findViewById(R.id.iv_loading));
        }
        if (null == loadingAnimation)
            loadingAnimation = AnimationUtils
                    .loadAnimation(context, R.anim.loading);
        loadingImage.setAnimation(loadingAnimation);
        loadingAnimation.start();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Null only if the callback is detached before any attach; a cancel failure is printed.
        if (loadingAnimation != null) {
            try {
                loadingAnimation.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
