/*
 * Declares the binding type for R.layout.fragment_related_disease, which exposes a single
 * RecyclerView and a bindable RelatedDiseasePresenter. The inflate overloads create the layout
 * through DataBindingUtil, and the bind overloads wrap a view that is already inflated. Each
 * overload falls back to the default DataBindingComponent when none is passed.
 */
package com.draralor.vitaph1.binding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.archives.viewmodel.RelatedDiseasePresenter;

public abstract class RelatedDiseaseBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;
    @Bindable
    protected RelatedDiseasePresenter viewModel;

    protected RelatedDiseaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }

    @Nullable
    public RelatedDiseasePresenter getViewModel() {
        return viewModel;
    }

    @NonNull
    public static RelatedDiseaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RelatedDiseaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast requires the layout to map to a RelatedDiseaseBinding subclass. With
        // attachToRoot true, the inflated tree is added to root.
        return (RelatedDiseaseBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_related_disease, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static RelatedDiseaseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RelatedDiseaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null root and attachToRoot false give a detached view tree, which the caller must add
        // to a parent.
        return (RelatedDiseaseBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_related_disease, null, false, bindingComponent);
    }

    public static RelatedDiseaseBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static RelatedDiseaseBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Use this on a view already inflated from fragment_related_disease, since the cast
        // depends on that layout.
        return (RelatedDiseaseBinding) bind(bindingComponent, view, R.layout.fragment_related_disease);
    }

    /**
     * In RelatedDiseaseBindingImpl this only stores the presenter; null is allowed.
     */
    public abstract void setViewModel(@Nullable RelatedDiseasePresenter relatedDiseasePresenter);
}
