/*
 * Connects MyDeviceActivity to its layout. Two TextView fields are looked up and filled in, and
 * nine views get click listeners that all forward to the one target.onClick, which must tell them
 * apart by view id. The constructor does every lookup and wiring step at once. unbind undoes them
 * in the same groups, and after that the instance cannot be used again. Each looked-up view is
 * kept in its own field only so unbind can later remove its listener.
 */
package com.draralor.vitaphone.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;

public class MyDeviceActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity. It becomes null after unbind, and the guard in unbind tests it to refuse
     * a second call.
     */
    private MyDeviceActivity target;

    private View dynamicMeasureView;
    private View calibrateView;
    private View measureTipView;
    private View freeDeviceView;
    private View versionView;
    private View syncTimeView;
    private View vibratorSwitchView;
    private View saveFileSwitchView;
    private View productionDescriptionView;

    /**
     * This form searches the activity's whole window decor view, so every id must already exist in
     * the inflated content when it runs; otherwise the lookup throws.
     */
    @UiThread
    public MyDeviceActivity_ViewBinding(MyDeviceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyDeviceActivity_ViewBinding(final MyDeviceActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view is not a TextView; the
        // quoted string names the field in that error message.
        target.tvDeviceNameLabel = Utils.findRequiredViewAsType(source, R.id.tv_device_manager_name_title, "field 'tvDeviceNameLabel'", TextView.class);
        target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_manager_name, "field 'tvDeviceName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.card_dynamic_measure, "method 'onClick'");
        dynamicMeasureView = view;
        // DebouncingOnClickListener ignores a tap that arrives before the re-enable it posted
        // after an earlier debounced click has run, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.card_calibrate, "method 'onClick'");
        calibrateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.card_measure_tip, "method 'onClick'");
        measureTipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.card_device_manger_free_device, "method 'onClick'");
        freeDeviceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.card_device_manger_version, "method 'onClick'");
        versionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.card_device_manger_sync_time, "method 'onClick'");
        syncTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.card_device_manger_vibrator_switch, "method 'onClick'");
        vibratorSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.card_device_manger_save_file_switch, "method 'onClick'");
        saveFileSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // This id names a text view, yet it is looked up untyped because only its click is needed.
        view = Utils.findRequiredView(source, R.id.tv_production_description, "method 'onClick'");
        productionDescriptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local before the field is cleared, so the activity's TextView
        // fields can still be nulled below.
        MyDeviceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDeviceNameLabel = null;
        target.tvDeviceName = null;

        // Removing each listener drops the anonymous listener's reference to the activity before
        // the view field is nulled; a repeated unbind has already thrown above.
        dynamicMeasureView.setOnClickListener(null);
        dynamicMeasureView = null;
        calibrateView.setOnClickListener(null);
        calibrateView = null;
        measureTipView.setOnClickListener(null);
        measureTipView = null;
        freeDeviceView.setOnClickListener(null);
        freeDeviceView = null;
        versionView.setOnClickListener(null);
        versionView = null;
        syncTimeView.setOnClickListener(null);
        syncTimeView = null;
        vibratorSwitchView.setOnClickListener(null);
        vibratorSwitchView = null;
        saveFileSwitchView.setOnClickListener(null);
        saveFileSwitchView = null;
        productionDescriptionView.setOnClickListener(null);
        productionDescriptionView = null;
    }
}
