/*
 * Declares the binding type for R.layout.fragment_general_profile. It holds public final
 * references to the layout's edit fields, radio groups, guidelines, text views and row layouts,
 * plus two bindable variables: the fragment and the GeneralProfilePresenter. The constructor
 * stores the views that a subclass unpacks from the inflated layout. The static inflate and bind
 * overloads create or attach the binding through DataBindingUtil, using the default
 * DataBindingComponent when none is given. Subclasses provide setFragment and setProfileModel and
 * decide how each new value reaches the views.
 */
package com.draralor.vitaph1.binding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Guideline;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.archives.viewmodel.GeneralProfilePresenter;
import com.draralor.vitaphone.activity.archives.fragment.GeneralProfileFragment;

public abstract class GeneralProfileBinding extends ViewDataBinding {
    /**
     * The views are public final fields, so callers reach them directly from the binding, and the
     * references never change after construction.
     */
    @NonNull
    public final AppCompatEditText editBust;
    @NonNull
    public final AppCompatEditText editNation;
    @NonNull
    public final AppCompatEditText editNativePlace;
    @NonNull
    public final AppCompatEditText editSsn;
    @NonNull
    public final AppCompatEditText editAddress;
    @NonNull
    public final AppCompatEditText editSurname;
    @NonNull
    public final AppCompatEditText editWeight;
    /**
     * The guidelines are ConstraintLayout anchors that position other views; they hold no entered
     * data.
     */
    @NonNull
    public final Guideline guidelineBegin;
    @NonNull
    public final Guideline guidelineDivider;
    @NonNull
    public final Guideline guidelineEnd;
    @NonNull
    public final Guideline guidelineHalf;
    @NonNull
    public final LinearLayout layoutHeight;
    @NonNull
    public final LinearLayout layoutBirthdate;
    @NonNull
    public final LinearLayout layoutSurname;
    @NonNull
    public final RadioGroup rgBloodType;
    @NonNull
    public final RadioGroup rgHighSalt;
    @NonNull
    public final RadioGroup rgSex;

    @NonNull
    public final RadioGroup rgSport;
    @NonNull
    public final RadioGroup rgWeakHand;
    @NonNull
    public final TextView editBirthdate;
    @NonNull
    public final TextView tvBloodType;
    @NonNull
    public final TextView editLocation;
    @NonNull
    public final TextView tvHighSaltTitle;
    @NonNull
    public final TextView editJob;
    @Bindable
    protected GeneralProfileFragment fragment;
    @Bindable
    protected GeneralProfilePresenter profileModel;

    /**
     * _localFieldCount tells the base class how many observables the subclass tracks. Every view
     * argument is stored exactly as passed.
     */
    protected GeneralProfileBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, AppCompatEditText editBust, AppCompatEditText editNation, AppCompatEditText editNativePlace, AppCompatEditText editSsn, AppCompatEditText editAddress, AppCompatEditText editSurname, AppCompatEditText editWeight, Guideline guidelineBegin, Guideline guidelineDivider, Guideline guidelineEnd, Guideline guidelineHalf, LinearLayout layoutHeight, LinearLayout layoutBirthdate, LinearLayout layoutSurname, RadioGroup rgBloodType, RadioGroup rgHighSalt, RadioGroup rgSex, RadioGroup rgSport, RadioGroup rgWeakHand, TextView editBirthdate, TextView tvBloodType, TextView editLocation, TextView tvHighSaltTitle, TextView editJob) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editBust = editBust;
        this.editNation = editNation;
        this.editNativePlace = editNativePlace;
        this.editSsn = editSsn;
        this.editAddress = editAddress;
        this.editSurname = editSurname;
        this.editWeight = editWeight;
        this.guidelineBegin = guidelineBegin;
        this.guidelineDivider = guidelineDivider;
        this.guidelineEnd = guidelineEnd;
        this.guidelineHalf = guidelineHalf;
        this.layoutHeight = layoutHeight;
        this.layoutBirthdate = layoutBirthdate;
        this.layoutSurname = layoutSurname;
        this.rgBloodType = rgBloodType;
        this.rgHighSalt = rgHighSalt;
        this.rgSex = rgSex;
        this.rgSport = rgSport;
        this.rgWeakHand = rgWeakHand;
        this.editBirthdate = editBirthdate;
        this.tvBloodType = tvBloodType;
        this.editLocation = editLocation;
        this.tvHighSaltTitle = tvHighSaltTitle;
        this.editJob = editJob;
    }

    @Nullable
    public GeneralProfileFragment getFragment() {
        return fragment;
    }

    @Nullable
    public GeneralProfilePresenter getProfileModel() {
        return profileModel;
    }

    @NonNull
    public static GeneralProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static GeneralProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast requires the layout to map to a GeneralProfileBinding subclass. With
        // attachToRoot true, the inflated tree is added to root.
        return (GeneralProfileBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_general_profile, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static GeneralProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static GeneralProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached, with a null root and attachToRoot false; the caller must add the view
        // to a parent.
        return (GeneralProfileBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_general_profile, null, false, bindingComponent);
    }

    public static GeneralProfileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static GeneralProfileBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Attaches to a view already inflated from fragment_general_profile instead of inflating a
        // new one.
        return (GeneralProfileBinding) bind(bindingComponent, view, R.layout.fragment_general_profile);
    }

    /**
     * Receives the hosting fragment; null is allowed.
     */
    public abstract void setFragment(@Nullable GeneralProfileFragment generalProfileFragment);

    /**
     * Receives the presenter that supplies the profile data; null is allowed.
     */
    public abstract void setProfileModel(@Nullable GeneralProfilePresenter generalProfilePresenter);
}
