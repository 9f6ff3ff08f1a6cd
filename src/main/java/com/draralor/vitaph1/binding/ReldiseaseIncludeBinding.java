/*
 * Declares the view fields and the viewData variable for the layout_reldisease_include layout, and
 * provides static factories that inflate or bind that layout. The view references are set once by
 * the constructor and are final. The variable is set through the abstract setViewData and read
 * back with getViewData. Each factory without a component argument fetches DataBindingUtil's
 * default component and calls the matching overload.
 */
package com.draralor.vitaph1.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralor.vitaphone.activity.archives.casebook.AgeFields;

/**
 * Subclasses supply setViewData and the rebind logic; this class holds the view references and the
 * variable.
 */
public abstract class ReldiseaseIncludeBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatEditText etName;
    @NonNull
    public final AppCompatEditText etValue;
    @NonNull
    public final ConstraintLayout layoutDuration;
    @NonNull
    public final android.widget.LinearLayout llMonth;
    @NonNull
    public final android.widget.LinearLayout llYear;
    @NonNull
    public final com.draralor.vitaphone.views.databinding.DataBindingRadioButton rbHasYes;
    @NonNull
    public final com.draralor.vitaphone.views.databinding.DataBindingRadioButton rbHasNo;
    @NonNull
    public final com.draralor.vitaphone.views.databinding.DataBindingRadioButton rbDurationOne;
    @NonNull
    public final com.draralor.vitaphone.views.databinding.DataBindingRadioButton rbDurationTwo;
    @NonNull
    public final com.draralor.vitaphone.views.databinding.DataBindingRadioButton rbDurationThree;
    @NonNull
    public final android.widget.RadioGroup rgHas;
    @NonNull
    public final android.widget.RadioGroup rgDuration;
    @NonNull
    public final android.view.View viewSpace;
    @NonNull
    public final android.widget.TextView tvDrugTitle;
    @NonNull
    public final TextView tvDurationTitle;
    @NonNull
    public final TextView tvName;
    /**
     * Marked bindable so that setting it can be announced to observers of this binding.
     */
    @android.databinding.Bindable
    protected AgeFields mViewData;
    /**
     * _localFieldCount is the number of observable slots the subclass will register, and it is
     * passed straight to ViewDataBinding.
     */
    protected ReldiseaseIncludeBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , AppCompatEditText etName
        , AppCompatEditText etValue
        , ConstraintLayout layoutDuration
        , android.widget.LinearLayout llMonth
        , android.widget.LinearLayout llYear
        , com.draralor.vitaphone.views.databinding.DataBindingRadioButton rbHasYes
        , com.draralor.vitaphone.views.databinding.DataBindingRadioButton rbHasNo
        , com.draralor.vitaphone.views.databinding.DataBindingRadioButton rbDurationOne
        , com.draralor.vitaphone.views.databinding.DataBindingRadioButton rbDurationTwo
        , com.draralor.vitaphone.views.databinding.DataBindingRadioButton rbDurationThree
        , android.widget.RadioGroup rgHas
        , android.widget.RadioGroup rgDuration
        , android.view.View viewSpace
        , android.widget.TextView tvDrugTitle
        , TextView tvDurationTitle
        , TextView tvName) {
        // The base constructor must run first; each view argument is then stored unchanged in its
        // final field.
        super(_bindingComponent, _root, _localFieldCount);
        this.etName = etName;
        this.etValue = etValue;
        this.layoutDuration = layoutDuration;
        this.llMonth = llMonth;
        this.llYear = llYear;
        this.rbHasYes = rbHasYes;
        this.rbHasNo = rbHasNo;
        this.rbDurationOne = rbDurationOne;
        this.rbDurationTwo = rbDurationTwo;
        this.rbDurationThree = rbDurationThree;
        this.rgHas = rgHas;
        this.rgDuration = rgDuration;
        this.viewSpace = viewSpace;
        this.tvDrugTitle = tvDrugTitle;
        this.tvDurationTitle = tvDurationTitle;
        this.tvName = tvName;
    }
    /**
     * getViewData returns mViewData, so whatever an implementation assigns to that field is what
     * readers see.
     */
    public abstract void setViewData(@Nullable AgeFields ViewData);
    /**
     * Returns the last value stored in mViewData, or null until one is set.
     */
    @Nullable
    public AgeFields getViewData() {
        return mViewData;
    }
    /**
     * Uses the default component; root and attachToRoot follow LayoutInflater's rules for parent
     * and attachment.
     */
    @NonNull
    public static ReldiseaseIncludeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ReldiseaseIncludeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The cast relies on DataBindingUtil creating this binding type for
        // layout_reldisease_include.
        return (ReldiseaseIncludeBinding)android.databinding.DataBindingUtil.inflate(inflater, com.draralor.vitah1.R.layout.layout_reldisease_include, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ReldiseaseIncludeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ReldiseaseIncludeBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Passes a null parent and false, so the new root is not attached and gets no layout
        // params from a parent.
        return (ReldiseaseIncludeBinding)android.databinding.DataBindingUtil.inflate(inflater, com.draralor.vitah1.R.layout.layout_reldisease_include, null, false, bindingComponent);
    }
    /**
     * Binds an already inflated view of this layout instead of inflating a new one.
     */
    public static ReldiseaseIncludeBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ReldiseaseIncludeBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Passes the layout id to ViewDataBinding.bind so the binding class for that layout is
        // chosen for the view.
        return (ReldiseaseIncludeBinding)bind(bindingComponent, view, com.draralor.vitah1.R.layout.layout_reldisease_include);
    }
}
