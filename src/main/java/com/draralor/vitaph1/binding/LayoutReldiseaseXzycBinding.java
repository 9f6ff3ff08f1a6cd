/*
 * Declares the view handles and the view-model slot for the layout_reldisease_xzyc layout, whose
 * view model is a DecimalInputViewModel. The layout has four edit boxes, eight
 * DataBindingRadioButton views, four labels, three ConstraintLayout rows and an included layout
 * bound through ReldiseaseIncludeBinding. A concrete subclass supplies the views in constructor
 * order and implements setViewModel, while inflate and bind create instances through
 * DataBindingUtil for layout_reldisease_xzyc. The included binding is linked as a contained
 * binding when the object is built.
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

import com.draralor.vitah1.R;
import com.draralor.vitaphone.views.databinding.DataBindingRadioButton;

public abstract class LayoutReldiseaseXzycBinding extends ViewDataBinding {

    /**
     * Set only through the subclass's setViewModel; getViewModel returns the last value, null
     * before any call.
     */
    @android.databinding.Bindable
    protected com.draralor.vitaphone.activity.archives.casebook.DecimalInputViewModel viewModel;
    @NonNull
    public final AppCompatEditText inputOne;
    @NonNull
    public final AppCompatEditText inputTwo;
    @NonNull
    public final AppCompatEditText inputThree;
    @NonNull
    public final AppCompatEditText inputFour;
    @NonNull
    public final ReldiseaseIncludeBinding includeLayout;
    @NonNull
    public final DataBindingRadioButton radioA;
    @NonNull
    public final DataBindingRadioButton radioB;
    @NonNull
    public final DataBindingRadioButton radioC;
    @NonNull
    public final DataBindingRadioButton radioD;
    @NonNull
    public final DataBindingRadioButton radioE;
    @NonNull
    public final DataBindingRadioButton radioF;
    @NonNull
    public final DataBindingRadioButton radioG;
    @NonNull
    public final DataBindingRadioButton radioH;
    @NonNull
    public final TextView labelOne;
    @NonNull
    public final TextView labelTwo;
    @NonNull
    public final TextView labelThree;
    @NonNull
    public final TextView labelFour;
    @NonNull
    public final ConstraintLayout rowOne;
    @NonNull
    public final ConstraintLayout rowTwo;
    @NonNull
    public final ConstraintLayout rowThree;

    /**
     * The subclass must pass the mapped views in exactly this order, since each parameter is
     * stored in the field of the same name; localFieldCount sizes the base class's observable
     * slots.
     */
    protected LayoutReldiseaseXzycBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount,
                                          AppCompatEditText inputOne, AppCompatEditText inputTwo,
                                          AppCompatEditText inputThree, AppCompatEditText inputFour,
                                          ReldiseaseIncludeBinding includeLayout, DataBindingRadioButton radioA,
                                          DataBindingRadioButton radioB, DataBindingRadioButton radioC,
                                          DataBindingRadioButton radioD, DataBindingRadioButton radioE,
                                          DataBindingRadioButton radioF, DataBindingRadioButton radioG, DataBindingRadioButton radioH,
                                          TextView labelOne, TextView labelTwo, TextView labelThree, TextView labelFour,
                                          ConstraintLayout rowOne, ConstraintLayout rowTwo, ConstraintLayout rowThree) {
        super(bindingComponent, root, localFieldCount);
        this.inputOne = inputOne;
        this.inputTwo = inputTwo;
        this.inputThree = inputThree;
        this.inputFour = inputFour;
        this.includeLayout = includeLayout;
        // Makes the included layout's binding a child of this one as soon as it is stored.
        setContainedBinding(this.includeLayout);
        this.radioA = radioA;
        this.radioB = radioB;
        this.radioC = radioC;
        this.radioD = radioD;
        this.radioE = radioE;
        this.radioF = radioF;
        this.radioG = radioG;
        this.radioH = radioH;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
    }

    public abstract void setViewModel(@Nullable com.draralor.vitaphone.activity.archives.casebook.DecimalInputViewModel viewModel);

    @Nullable
    public com.draralor.vitaphone.activity.archives.casebook.DecimalInputViewModel getViewModel() {
        return viewModel;
    }


    @NonNull
    public static LayoutReldiseaseXzycBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean bind) {
        return inflate(inflater, root, bind, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutReldiseaseXzycBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                      boolean bind, @Nullable android.databinding.DataBindingComponent bindingcomponent) {
        // No cast is written because DataBindingUtil.inflate is generic and its return type is
        // inferred from this method's return type.
        return android.databinding.DataBindingUtil.inflate(inflater, R.layout.layout_reldisease_xzyc, root, bind, bindingcomponent);
    }

    @NonNull
    public static LayoutReldiseaseXzycBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutReldiseaseXzycBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable android.databinding.DataBindingComponent bindingcomponent) {
        // Inflates without a parent, so the view is not attached and gets no layout params from a
        // container.
        return android.databinding.DataBindingUtil.inflate(inflater, R.layout.layout_reldisease_xzyc, null, false, bindingcomponent);
    }

    public static LayoutReldiseaseXzycBinding bind(@NonNull View view) {
        // Binds a view that is already inflated, using the default component.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static LayoutReldiseaseXzycBinding bind(@NonNull View view,
                                                   @Nullable android.databinding.DataBindingComponent bindingcomponent) {
        // The layout id selects the binding class, so the view must come from
        // layout_reldisease_xzyc for the cast to hold.
        return (LayoutReldiseaseXzycBinding) bind(bindingcomponent, view, R.layout.layout_reldisease_xzyc);
    }
}
