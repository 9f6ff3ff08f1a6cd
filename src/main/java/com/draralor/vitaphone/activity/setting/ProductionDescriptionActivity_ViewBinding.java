/*
 * Wires ProductionDescriptionActivity's two entries, the production video and the installation
 * guide, to its onClick, and removes those listeners again on unbind.
 */
package com.draralor.vitaphone.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;

public class ProductionDescriptionActivity_ViewBinding implements Unbinder {
    private ProductionDescriptionActivity target;

    private View productionVideoView;
    private View installationGuideView;

    @UiThread
    public ProductionDescriptionActivity_ViewBinding(ProductionDescriptionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProductionDescriptionActivity_ViewBinding(final ProductionDescriptionActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_production_video, "method 'onClick'");
        productionVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_installation_guide, "method 'onClick'");
        installationGuideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target first makes a second unbind throw instead of touching the already-nulled
        // view fields below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Each listener is removed before its field is nulled, so the view no longer refers to the
        // activity through the anonymous listener.
        productionVideoView.setOnClickListener(null);
        productionVideoView = null;
        installationGuideView.setOnClickListener(null);
        installationGuideView = null;
    }
}
