/*
 * Declares the binding type for the R.layout.layout_reldisease_alcohol layout. It exposes the
 * bound edit text and holds a StatusTextLink view model that subclasses push into the views. The
 * static inflate overloads create the layout through DataBindingUtil, and the bind overloads
 * attach to a view that is already inflated. Any overload called without a DataBindingComponent
 * uses DataBindingUtil.getDefaultComponent().
 */
package com.draralor.vitaph1.binding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.archives.casebook.StatusTextLink;

public abstract class AlcoholBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatEditText editText;
    @Bindable
    protected StatusTextLink viewModel;

    protected AlcoholBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, AppCompatEditText editText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editText = editText;
    }

    @Nullable
    public StatusTextLink getViewModel() {
        return viewModel;
    }

    @NonNull
    public static AlcoholBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AlcoholBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The result is cast, so the layout must map to an AlcoholBinding subclass, or a
        // ClassCastException is thrown. With attachToRoot true, the inflated tree is added to
        // root.
        return (AlcoholBinding) DataBindingUtil.inflate(inflater, R.layout.layout_reldisease_alcohol, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static AlcoholBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AlcoholBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Passing a null root and attachToRoot false gives a detached view tree, which the caller
        // must add to a parent.
        return (AlcoholBinding) DataBindingUtil.inflate(inflater, R.layout.layout_reldisease_alcohol, null, false, bindingComponent);
    }

    public static AlcoholBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static AlcoholBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Wraps an existing view hierarchy instead of inflating one. The view must come from
        // layout_reldisease_alcohol for the cast to succeed.
        return (AlcoholBinding) bind(bindingComponent, view, R.layout.layout_reldisease_alcohol);
    }

    /**
     * In AlcoholBindingImpl this stores the model and schedules a rebind. A null model leaves
     * empty text and status 0 in the views.
     */
    public abstract void setViewModel(@Nullable StatusTextLink viewModelTag);
}
