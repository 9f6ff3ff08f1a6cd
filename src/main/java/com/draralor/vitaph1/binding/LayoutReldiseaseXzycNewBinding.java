/*
 * Declares the typed binding for the layout_reldisease_xzyc_new layout. It holds final references
 * to four edit fields, eight DataBindingRadioButton views, five text views and three constraint
 * layouts, plus one bindable DecimalInputViewModel. The static inflate and bind factories get a
 * ViewDataBinding from DataBindingUtil or the base bind helper and cast it to this type. Callers
 * then hand it a model through setViewModel, whose storing and rebinding are left to a subclass.
 * getViewModel returns whatever was last stored, so it is null until a model is set.
 */
package com.draralor.vitaph1.binding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.archives.casebook.DecimalInputViewModel;
import com.draralor.vitaphone.views.databinding.DataBindingRadioButton;

/**
 * Abstract so that a layout-specific subclass can supply setViewModel and the binding logic, while
 * callers depend only on these view fields and factories.
 */
public abstract class LayoutReldiseaseXzycNewBinding extends ViewDataBinding {
    /**
     * Holds the model last passed to setViewModel. It is null until then and is read back by
     * getViewModel.
     */
    @Bindable
    protected DecimalInputViewModel viewModel;

@NonNull
public final AppCompatEditText etInputOne;
@NonNull
public final AppCompatEditText etInputTwo;
@NonNull
public final AppCompatEditText etInputThree;
@NonNull
public final AppCompatEditText etInputFour;
@NonNull
public final DataBindingRadioButton radioOne;
@NonNull
public final DataBindingRadioButton radioTwo;
@NonNull
public final DataBindingRadioButton radioThree;
@NonNull
public final DataBindingRadioButton radioFour;
@NonNull
public final DataBindingRadioButton radioFive;
@NonNull
public final DataBindingRadioButton radioSix;
@NonNull
public final DataBindingRadioButton radioSeven;
@NonNull
public final DataBindingRadioButton radioEight;
@NonNull
public final TextView textOne;
@NonNull
public final TextView textTwo;
@NonNull
public final TextView textThree;
@NonNull
public final TextView textFour;
@NonNull
public final TextView textFive;
@NonNull
public final ConstraintLayout layoutOne;
@NonNull
public final ConstraintLayout layoutTwo;
@NonNull
public final ConstraintLayout layoutThree;

/**
 * Takes views that a subclass has already located in the inflated tree and keeps them as final
 * fields, so each reference stays fixed for the binding's life. _localFieldCount tells the base
 * class how many observable slots the subclass will register.
 */
protected LayoutReldiseaseXzycNewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , AppCompatEditText etInputOne
        , AppCompatEditText etInputTwo
        , AppCompatEditText etInputThree
        , AppCompatEditText etInputFour
        , DataBindingRadioButton radioOne
        , DataBindingRadioButton radioTwo
        , DataBindingRadioButton radioThree
        , DataBindingRadioButton radioFour
        , DataBindingRadioButton radioFive
        , DataBindingRadioButton radioSix
        , DataBindingRadioButton radioSeven
        , DataBindingRadioButton radioEight
        , TextView textOne
        , TextView textTwo
        , TextView textThree
        , TextView textFour
        , TextView textFive
        , ConstraintLayout layoutOne
        , ConstraintLayout layoutTwo
        , ConstraintLayout layoutThree
        ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etInputOne = etInputOne;
    this.etInputTwo = etInputTwo;
    this.etInputThree = etInputThree;
    this.etInputFour = etInputFour;
    this.radioOne = radioOne;
    this.radioTwo = radioTwo;
    this.radioThree = radioThree;
    this.radioFour = radioFour;
    this.radioFive = radioFive;
    this.radioSix = radioSix;
    this.radioSeven = radioSeven;
    this.radioEight = radioEight;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.textFour = textFour;
    this.textFive = textFive;
    this.layoutOne = layoutOne;
    this.layoutTwo = layoutTwo;
    this.layoutThree = layoutThree;
}


    /**
     * Implementations store the model and schedule a rebind. The annotation allows null, which
     * clears the model.
     */
    public abstract void setViewModel(@Nullable DecimalInputViewModel viewModel);
    @Nullable
    public DecimalInputViewModel getViewModel() {
        return viewModel;
    }
    /**
     * Uses the process-wide default DataBindingComponent. When attachToRoot is false, root only
     * supplies layout parameters and the new view is not added to it.
     */
    @NonNull
    public static LayoutReldiseaseXzycNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutReldiseaseXzycNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds only if DataBindingUtil produces a binding of this type for
        // R.layout.layout_reldisease_xzyc_new.
        return (LayoutReldiseaseXzycNewBinding)DataBindingUtil.inflate(inflater, R.layout.layout_reldisease_xzyc_new, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent, so the root view is not attached and gets no parent layout
     * parameters.
     */
    @NonNull
    public static LayoutReldiseaseXzycNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutReldiseaseXzycNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (LayoutReldiseaseXzycNewBinding)DataBindingUtil.inflate(inflater, R.layout.layout_reldisease_xzyc_new, null, false, bindingComponent);
    }
    /**
     * Binds a view that was already inflated from this layout, using the default component.
     */
    public static LayoutReldiseaseXzycNewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static LayoutReldiseaseXzycNewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Delegates to the base class bind helper with the layout id, then casts the result to
        // this type.
        return (LayoutReldiseaseXzycNewBinding)bind(bindingComponent, view, R.layout.layout_reldisease_xzyc_new);
    }
}
