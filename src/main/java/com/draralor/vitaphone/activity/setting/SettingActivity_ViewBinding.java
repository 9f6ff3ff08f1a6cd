/*
 * Attaches SettingActivity to its layout. Four view fields are filled, and eight views get click
 * listeners that all call the activity's doClick, which picks an action by view id. Two of the
 * bound views act as both a field and a click target: the version-update row and the password row.
 * unbind clears all the fields and listeners in one pass and can run only once.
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

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; this is what makes a second unbind throw.
     */
    private SettingActivity target;

    private View versionUpdateView;
    private View passwordUpdateView;
    private View measureTipView;
    private View feedBackView;
    private View aboutView;
    private View loginOutView;
    private View userPrivacyView;
    private View agreementView;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        // The version row is stored in the activity field as a plain View so the activity can
        // enable or disable it, and it is also kept here for unbind.
        view = Utils.findRequiredView(source, R.id.card_version_update, "field 'llAppVersionUpdate' and method 'doClick'");
        target.llAppVersionUpdate = view;
        versionUpdateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.doClick(p0);
            }
        });
        target.tvAppCurrentVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvAppCurrentVersion'", TextView.class);
        target.tvAppVersionNew = Utils.findRequiredViewAsType(source, R.id.tv_app_version_new, "field 'tvAppVersionNew'", TextView.class);
        view = Utils.findRequiredView(source, R.id.card_password_update, "field 'tvUpdatePassword' and method 'doClick'");
        // castView throws if the password row is not a TextView. The same view is still kept
        // untyped in passwordUpdateView so its listener can be removed.
        target.tvUpdatePassword = Utils.castView(view, R.id.card_password_update, "field 'tvUpdatePassword'", TextView.class);
        passwordUpdateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.doClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.card_measure_tip, "method 'doClick'");
        measureTipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.doClick(p0);
            }
        });
        // The feedback row is wired to doClick like the others, so any handling for it has to live
        // in doClick's switch.
        view = Utils.findRequiredView(source, R.id.card_feed_back, "method 'doClick'");
        feedBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.doClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.card_about, "method 'doClick'");
        aboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.doClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_setting_login_out, "method 'doClick'");
        loginOutView = view;
        // Debouncing matters most here, because a quick double tap on logout would otherwise start
        // loginOut twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.doClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.card_user_privacy, "method 'doClick'");
        userPrivacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.doClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.card_agreement, "method 'doClick'");
        agreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.doClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets the activity's fields be nulled after the guard field has been
        // cleared.
        SettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llAppVersionUpdate = null;
        target.tvAppCurrentVersion = null;
        target.tvAppVersionNew = null;
        target.tvUpdatePassword = null;

        // Listeners are removed before each view is nulled, so the views no longer hold the
        // anonymous listeners that reference the activity.
        versionUpdateView.setOnClickListener(null);
        versionUpdateView = null;
        passwordUpdateView.setOnClickListener(null);
        passwordUpdateView = null;
        measureTipView.setOnClickListener(null);
        measureTipView = null;
        feedBackView.setOnClickListener(null);
        feedBackView = null;
        aboutView.setOnClickListener(null);
        aboutView = null;
        loginOutView.setOnClickListener(null);
        loginOutView = null;
        userPrivacyView.setOnClickListener(null);
        userPrivacyView = null;
        agreementView.setOnClickListener(null);
        agreementView = null;
    }
}
