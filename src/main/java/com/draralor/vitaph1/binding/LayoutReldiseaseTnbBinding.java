/*
 * Declares the view handles and the view-model slot for the layout_reldisease_tnb layout, plus
 * static factories that build a binding through DataBindingUtil. The concrete subclass fills the
 * final fields from the mapped views and implements setViewModel. Callers get an instance only
 * from inflate or bind and then hand it a TnbDiseaseViewModel. The included sub-layout's binding
 * is attached as a contained binding when the object is built, so the two bindings are tied
 * together from the start.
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

public abstract class LayoutReldiseaseTnbBinding extends ViewDataBinding {

    /**
     * Written only through the subclass's setViewModel; getViewModel returns whatever was last
     * set, which is null before any call.
     */
    @android.databinding.Bindable
    protected com.draralor.vitaphone.activity.archives.casebook.TnbDiseaseViewModel viewModel;
    @NonNull
    public final AppCompatEditText editText;
    @NonNull
    public final ReldiseaseIncludeBinding includeLayout;
    @NonNull
    public final View spaceView;
    @NonNull
    public final TextView gluTitle;
    @NonNull
    public final TextView gluUnit;

    /**
     * _localFieldCount is the number of observable slots the subclass will register; the base
     * class sizes its listener table from it.
     */
    protected LayoutReldiseaseTnbBinding(android.databinding.DataBindingComponent _bindingComponent, View _root,
                                         int _localFieldCount,
                                         AppCompatEditText editText, ReldiseaseIncludeBinding includeLayout,
                                         View spaceView, TextView gluTitle, TextView gluUnit) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editText = editText;
        this.includeLayout = includeLayout;
        // Links the included layout's binding to this one as its container, so the include is
        // treated as part of this binding rather than a separate one.
        setContainedBinding(this.includeLayout);
        this.spaceView = spaceView;
        this.gluTitle = gluTitle;
        this.gluUnit = gluUnit;
    }

    public abstract void setViewModel(@Nullable com.draralor.vitaphone.activity.archives.casebook.TnbDiseaseViewModel viewModel);

    @Nullable
    public com.draralor.vitaphone.activity.archives.casebook.TnbDiseaseViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static LayoutReldiseaseTnbBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutReldiseaseTnbBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingcomponent) {
        // The cast holds because DataBindingUtil chooses the binding class from the layout id,
        // which here is always layout_reldisease_tnb.
        return (LayoutReldiseaseTnbBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.layout_reldisease_tnb, root, attachToRoot, bindingcomponent);
    }

    @NonNull
    public static LayoutReldiseaseTnbBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutReldiseaseTnbBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingcomponent) {
        return (LayoutReldiseaseTnbBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.layout_reldisease_tnb, null, false, bindingcomponent);
    }

    /**
     * Wraps a view that is already inflated instead of inflating a new one.
     */
    public static LayoutReldiseaseTnbBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static LayoutReldiseaseTnbBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingcomponent) {
        // The layout id passed here decides which binding class is built, so the view must come
        // from layout_reldisease_tnb for the cast to succeed.
        return (LayoutReldiseaseTnbBinding) bind(bindingcomponent, view, R.layout.layout_reldisease_tnb);
    }
}
