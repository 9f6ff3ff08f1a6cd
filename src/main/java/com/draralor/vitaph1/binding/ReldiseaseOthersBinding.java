/*
 * Wraps the layout_reldisease_others layout, whose bound child is an included
 * ReldiseaseIncludeBinding, and holds its own AgeFields variable. The constructor stores the child
 * and registers it as contained in this binding. The static factories inflate or bind that layout,
 * using the default component when none is given. Storing viewData is left to subclasses through
 * setViewData.
 */
package com.draralor.vitaph1.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draralor.vitaphone.activity.archives.casebook.AgeFields;

/**
 * Parent binding for a layout that nests the include binding.
 */
public abstract class ReldiseaseOthersBinding extends ViewDataBinding {
    @NonNull
    public final ReldiseaseIncludeBinding includeBinding;
    /**
     * Bindable, so changes can be announced to observers of this binding; subclasses fill it in.
     */
    @android.databinding.Bindable
    protected AgeFields viewData;
    /**
     * includeBinding is the binding already created for the nested layout, and _localFieldCount
     * goes straight to ViewDataBinding.
     */
    protected ReldiseaseOthersBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ReldiseaseIncludeBinding includeBinding) {
        super(_bindingComponent, _root, _localFieldCount);
        this.includeBinding = includeBinding;
        // Registers the child as contained in this binding, so its rebind requests go through this
        // parent.
        setContainedBinding(this.includeBinding);
    }
    /**
     * Subclasses decide how the value reaches the nested binding.
     */
    public abstract void setViewData(@Nullable AgeFields ViewData);
    /**
     * Returns null until a subclass has stored a value.
     */
    @Nullable
    public AgeFields getViewData() {
        return viewData;
    }
    /**
     * Inflates layout_reldisease_others with the default component.
     */
    @NonNull
    public static ReldiseaseOthersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ReldiseaseOthersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The cast relies on DataBindingUtil creating this binding type for
        // layout_reldisease_others.
        return (ReldiseaseOthersBinding)android.databinding.DataBindingUtil.inflate(inflater, com.draralor.vitah1.R.layout.layout_reldisease_others, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ReldiseaseOthersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ReldiseaseOthersBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ReldiseaseOthersBinding)android.databinding.DataBindingUtil.inflate(inflater, com.draralor.vitah1.R.layout.layout_reldisease_others, null, false, bindingComponent);
    }
    /**
     * Binds an existing view of that layout rather than inflating a new one.
     */
    public static ReldiseaseOthersBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ReldiseaseOthersBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ReldiseaseOthersBinding)bind(bindingComponent, view, com.draralor.vitah1.R.layout.layout_reldisease_others);
    }
}
