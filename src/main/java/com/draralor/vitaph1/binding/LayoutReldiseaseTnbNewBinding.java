/*
 * Declares the view handles and the view-model slot for the layout_reldisease_tnb_new layout, with
 * static factories that inflate it or bind an existing view through DataBindingUtil. Unlike the
 * tnb binding there is no included layout; a reldiseaseName text view takes its place. The
 * concrete subclass fills the final fields and implements setViewModel, and callers obtain
 * instances only through inflate or bind.
 */
package com.draralor.vitaph1.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralor.vitah1.R;

public abstract class LayoutReldiseaseTnbNewBinding extends ViewDataBinding {

    /**
     * Written only through the subclass's setViewModel; getViewModel returns it as is and is null
     * until one is set.
     */
    @android.databinding.Bindable
    protected com.draralor.vitaphone.activity.archives.casebook.TnbDiseaseViewModel viewModel;
    @NonNull
    public final AppCompatEditText editText;
    @NonNull
    public final View spaceView;
    @NonNull
    public final TextView gluTitle;
    @NonNull
    public final TextView gluUnit;
    @NonNull
    public final TextView reldiseaseName;

    /**
     * The argument order (edit text, space, title, unit, name) must match the order the subclass
     * passes the mapped views in.
     */
    protected LayoutReldiseaseTnbNewBinding(android.databinding.DataBindingComponent _bindingComponent, View _root,
                                            int _localFieldCount,
                                            AppCompatEditText editText, View spaceView,
                                            TextView gluTitle, TextView gluUnit, TextView reldiseaseName) {
        // _localFieldCount tells the base class how many observable slots the subclass will
        // register.
        super(_bindingComponent, _root, _localFieldCount);
        this.editText = editText;
        this.spaceView = spaceView;
        this.gluTitle = gluTitle;
        this.gluUnit = gluUnit;
        this.reldiseaseName = reldiseaseName;
    }

    public abstract void setViewModel(@Nullable com.draralor.vitaphone.activity.archives.casebook.TnbDiseaseViewModel viewModel);

    @Nullable
    public com.draralor.vitaphone.activity.archives.casebook.TnbDiseaseViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static LayoutReldiseaseTnbNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutReldiseaseTnbNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingcomponent) {
        // DataBindingUtil builds the binding class registered for layout_reldisease_tnb_new, which
        // is why the cast holds.
        return (LayoutReldiseaseTnbNewBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.layout_reldisease_tnb_new, root, attachToRoot, bindingcomponent);
    }

    @NonNull
    public static LayoutReldiseaseTnbNewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, using the default component.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutReldiseaseTnbNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingcomponent) {
        return (LayoutReldiseaseTnbNewBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.layout_reldisease_tnb_new, null, false, bindingcomponent);
    }

    /**
     * Binds a view that is already inflated, using the default component.
     */
    public static LayoutReldiseaseTnbNewBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static LayoutReldiseaseTnbNewBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingcomponent) {
        // The view must come from layout_reldisease_tnb_new, since that id selects the binding
        // class that is then cast.
        return (LayoutReldiseaseTnbNewBinding) bind(bindingcomponent, view, R.layout.layout_reldisease_tnb_new);
    }
}
