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

/**
 * Base binding for fragment_general_profile. It exposes the layout's views as fields and holds the
 * fragment and presenter variables. A subclass supplies the setters and the binding pass.
 */
public abstract class GeneralProfileBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatEditText etAddress;
    @NonNull
    public final AppCompatEditText etHeight;
    @NonNull
    public final AppCompatEditText etJob;
    @NonNull
    public final AppCompatEditText etNativePlace;
    @NonNull
    public final AppCompatEditText etSsn;
    @NonNull
    public final AppCompatEditText etSurname;
    @NonNull
    public final AppCompatEditText etWeight;
    @NonNull
    public final Guideline guidelineFour;
    @NonNull
    public final Guideline guidelineOne;
    @NonNull
    public final Guideline guidelineThree;
    @NonNull
    public final Guideline guidelineTwo;
    @NonNull
    public final LinearLayout layoutBirthdate;
    @NonNull
    public final LinearLayout layoutHighSalt;
    @NonNull
    public final LinearLayout layoutSex;
    @NonNull
    public final RadioGroup rgBlood;
    @NonNull
    public final RadioGroup rgExercise;
    @NonNull
    public final RadioGroup rgNation;

    @NonNull
    public final RadioGroup rgSex;
    @NonNull
    public final RadioGroup rgWeakHand;
    @NonNull
    public final TextView tvBloodLabel;
    @NonNull
    public final TextView tvJobLabel;
    @NonNull
    public final TextView tvLocationLabel;
    @NonNull
    public final TextView tvNationLabel;
    @NonNull
    public final TextView tvSexLabel;
    /**
     * Null until setFragment is called.
     */
    @Bindable
    protected GeneralProfileFragment fragment;
    /**
     * Null until setProfileModel is called.
     */
    @Bindable
    protected GeneralProfilePresenter profileModel;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks. Each view argument
     * is stored exactly as given.
     */
    protected GeneralProfileBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, AppCompatEditText etAddress, AppCompatEditText etHeight, AppCompatEditText etJob, AppCompatEditText etNativePlace, AppCompatEditText etSsn, AppCompatEditText etSurname, AppCompatEditText etWeight, Guideline guidelineFour, Guideline guidelineOne, Guideline guidelineThree, Guideline guidelineTwo, LinearLayout layoutBirthdate, LinearLayout layoutHighSalt, LinearLayout layoutSex, RadioGroup rgBlood, RadioGroup rgExercise, RadioGroup rgNation, RadioGroup rgSex, RadioGroup rgWeakHand, TextView tvBloodLabel, TextView tvJobLabel, TextView tvLocationLabel, TextView tvNationLabel, TextView tvSexLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etAddress = etAddress;
        this.etHeight = etHeight;
        this.etJob = etJob;
        this.etNativePlace = etNativePlace;
        this.etSsn = etSsn;
        this.etSurname = etSurname;
        this.etWeight = etWeight;
        this.guidelineFour = guidelineFour;
        this.guidelineOne = guidelineOne;
        this.guidelineThree = guidelineThree;
        this.guidelineTwo = guidelineTwo;
        this.layoutBirthdate = layoutBirthdate;
        this.layoutHighSalt = layoutHighSalt;
        this.layoutSex = layoutSex;
        this.rgBlood = rgBlood;
        this.rgExercise = rgExercise;
        this.rgNation = rgNation;
        this.rgSex = rgSex;
        this.rgWeakHand = rgWeakHand;
        this.tvBloodLabel = tvBloodLabel;
        this.tvJobLabel = tvJobLabel;
        this.tvLocationLabel = tvLocationLabel;
        this.tvNationLabel = tvNationLabel;
        this.tvSexLabel = tvSexLabel;
    }

    @Nullable
    public GeneralProfileFragment getFragment() {
        return fragment;
    }

    @Nullable
    public GeneralProfilePresenter getProfileModel() {
        return profileModel;
    }

    /**
     * Uses DataBindingUtil.getDefaultComponent() when no component is supplied.
     */
    @NonNull
    public static GeneralProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static GeneralProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true, the inflated view is added to root. With false, root only
        // supplies layout params.
        return (GeneralProfileBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_general_profile, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static GeneralProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static GeneralProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent. Parent layout params are not applied, and the view is left
        // unattached.
        return (GeneralProfileBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_general_profile, null, false, bindingComponent);
    }

    public static GeneralProfileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static GeneralProfileBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Binds a view that was already inflated from fragment_general_profile instead of
        // inflating a new one.
        return (GeneralProfileBinding) bind(bindingComponent, view, R.layout.fragment_general_profile);
    }

    /**
     * The implementation decides whether setting this triggers a rebind.
     */
    public abstract void setFragment(@Nullable GeneralProfileFragment generalProfileFragment);

    public abstract void setProfileModel(@Nullable GeneralProfilePresenter generalProfilePresenter);
}
