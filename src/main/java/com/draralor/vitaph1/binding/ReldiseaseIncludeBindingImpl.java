/*
 * Binds the include layout, in both directions, to an AgeFields object held in mViewData. Two edit
 * fields and five radio buttons each get an inverse listener. etName writes durationMonth, etValue
 * writes durationYear, rbHasYes and rbHasNo write takesDrug, and the three rbDuration buttons
 * write hasDisease. In the other direction, setViewData, invalidateAll and the field-change
 * handlers set bits in mDirtyFlags. executeBindings then clears those bits and pushes only the
 * affected values back into the views, with hasDisease also deciding whether layoutDuration is
 * shown.
 */
package com.draralor.vitaph1.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatEditText;
import android.util.SparseIntArray;
import android.view.View;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.archives.casebook.AgeFields;
import com.draralor.vitaphone.views.databinding.DataBindingRadioButton;

/**
 * Adds the root layout, the seven listener instances and the dirty bits to the abstract include
 * binding.
 */
public class ReldiseaseIncludeBindingImpl extends ReldiseaseIncludeBinding  {

    /**
     * No nested layouts are used, so the include table is null.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 9 to 16 are found by view id; slots 0 to 8 are the root and the views that carry
     * bindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // These slot numbers must match the casts in the private constructor: slot 9 becomes
        // tvName, 10 rgDuration, 12 rgHas, 15 llYear and 16 llMonth.
        sViewsWithIds.put(R.id.tv_reldisease_name, 9);
        sViewsWithIds.put(R.id.rg_reldisease_has, 10);
        sViewsWithIds.put(R.id.tv_reldisease_drug_title, 11);
        sViewsWithIds.put(R.id.rg_reldiease_drug, 12);
        sViewsWithIds.put(R.id.space, 13);
        sViewsWithIds.put(R.id.tv_reldisease_duration_title, 14);
        sViewsWithIds.put(R.id.ll_year, 15);
        sViewsWithIds.put(R.id.ll_month, 16);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // Inverse Binding Event Handlers

        private android.databinding.InverseBindingListener etNameInverse = new android.databinding.InverseBindingListener() {
            // Reads etName as text and stores it in mViewData.durationMonth; nothing is written
            // when mViewData or that field is null.
            @Override
            public void onChange() {
                // Inverse of viewData.durationMonth
                //         is viewData.durationMonth.set((java.lang.String) callbackArg_0)
                java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(etName);
                // localize variables for thread safety
                // viewData != null
                boolean viewDataJavaLangObjectNull = false;
                // viewData.durationMonth
                android.databinding.ObservableField<java.lang.String> viewDataDurationMonth = null;
                // viewData
                AgeFields viewData = mViewData;
                // viewData.durationMonth != null
                boolean viewDataDurationMonthJavaLangObjectNull = false;



                viewDataJavaLangObjectNull = (viewData) != (null);
                if (viewDataJavaLangObjectNull) {


                    // The field is looked up when the listener fires, so an AgeFields set after
                    // the last pass still receives the edit.
                    viewDataDurationMonth = viewData.durationMonth;

                    viewDataDurationMonthJavaLangObjectNull = (viewDataDurationMonth) != (null);
                    if (viewDataDurationMonthJavaLangObjectNull) {




                        // With slot 0 registered on this field, the set marks bit 0x1, and the
                        // rebind writes the same string back to etName.
                        viewDataDurationMonth.set(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        };
        /**
         * Same pattern for etValue and durationYear; the write comes back as bit 0x8.
         */
        private android.databinding.InverseBindingListener etValueInverse = new android.databinding.InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of viewData.durationYear
                //         is viewData.durationYear.set((java.lang.String) callbackArg_0)
                java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(etValue);
                // localize variables for thread safety
                // viewData
                AgeFields viewData = mViewData;
                // viewData != null
                boolean viewDataJavaLangObjectNull = false;
                // viewData.durationYear != null
                boolean viewDataDurationYearJavaLangObjectNull = false;
                // viewData.durationYear
                android.databinding.ObservableField<java.lang.String> viewDataDurationYear = null;



                viewDataJavaLangObjectNull = (viewData) != (null);
                if (viewDataJavaLangObjectNull) {


                    viewDataDurationYear = viewData.durationYear;

                    viewDataDurationYearJavaLangObjectNull = (viewDataDurationYear) != (null);
                    if (viewDataDurationYearJavaLangObjectNull) {




                        viewDataDurationYear.set(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        };
        /**
         * Stores the int that DataBindingRadioButton reports for rbHasYes into takesDrug; set
         * boxes that int to an Integer.
         */
        private android.databinding.InverseBindingListener rbHasYesInverse = new android.databinding.InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of viewData.takesDrug
                //         is viewData.takesDrug.set((java.lang.Integer) callbackArg_0)
                int callbackArg_0 = com.draralor.vitaphone.views.databinding.DataBindingRadioButton.getObservableValue(rbHasYes);
                // localize variables for thread safety
                // viewData != null
                boolean viewDataJavaLangObjectNull = false;
                // viewData.takesDrug != null
                boolean viewDataTakesDrugJavaLangObjectNull = false;
                // viewData.takesDrug
                android.databinding.ObservableField<java.lang.Integer> viewDataTakesDrug = null;
                // viewData
                AgeFields viewData = mViewData;



                viewDataJavaLangObjectNull = (viewData) != (null);
                if (viewDataJavaLangObjectNull) {


                    viewDataTakesDrug = viewData.takesDrug;

                    viewDataTakesDrugJavaLangObjectNull = (viewDataTakesDrug) != (null);
                    if (viewDataTakesDrugJavaLangObjectNull) {



                        // The write is seen through slot 2 as bit 0x4, which pushes the new
                        // takesDrug value to both rbHasYes and rbHasNo.
                        viewDataTakesDrug.set(callbackArg_0);
                    }
                }
            }
        };
        /**
         * Identical to rbHasYesInverse but reads rbHasNo, so whichever of the two listeners runs
         * last decides takesDrug.
         */
        private android.databinding.InverseBindingListener rbHasNoInverse = new android.databinding.InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of viewData.takesDrug
                //         is viewData.takesDrug.set((java.lang.Integer) callbackArg_0)
                int callbackArg_0 = com.draralor.vitaphone.views.databinding.DataBindingRadioButton.getObservableValue(rbHasNo);
                // localize variables for thread safety
                // viewData != null
                boolean viewDataJavaLangObjectNull = false;
                // viewData.takesDrug != null
                boolean viewDataTakesDrugJavaLangObjectNull = false;
                // viewData.takesDrug
                android.databinding.ObservableField<java.lang.Integer> viewDataTakesDrug = null;
                // viewData
                AgeFields viewData = mViewData;



                viewDataJavaLangObjectNull = (viewData) != (null);
                if (viewDataJavaLangObjectNull) {


                    viewDataTakesDrug = viewData.takesDrug;

                    viewDataTakesDrugJavaLangObjectNull = (viewDataTakesDrug) != (null);
                    if (viewDataTakesDrugJavaLangObjectNull) {



                        viewDataTakesDrug.set(callbackArg_0);
                    }
                }
            }
        };
        /**
         * Reads rbDurationOne and stores the value in hasDisease; this button and the two after it
         * share that one field.
         */
        private android.databinding.InverseBindingListener rbDurationOneInverse = new android.databinding.InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of viewData.hasDisease
                //         is viewData.hasDisease.set((java.lang.Integer) callbackArg_0)
                int callbackArg_0 = com.draralor.vitaphone.views.databinding.DataBindingRadioButton.getObservableValue(rbDurationOne);
                // localize variables for thread safety
                // viewData != null
                boolean viewDataJavaLangObjectNull = false;
                // viewData.hasDisease != null
                boolean viewDataHasDiseaseJavaLangObjectNull = false;
                // viewData.hasDisease
                android.databinding.ObservableField<java.lang.Integer> viewDataHasDisease = null;
                // viewData
                AgeFields viewData = mViewData;



                viewDataJavaLangObjectNull = (viewData) != (null);
                if (viewDataJavaLangObjectNull) {


                    viewDataHasDisease = viewData.hasDisease;

                    viewDataHasDiseaseJavaLangObjectNull = (viewDataHasDisease) != (null);
                    if (viewDataHasDiseaseJavaLangObjectNull) {



                        // The write is seen through slot 1 as bit 0x2, which updates
                        // layoutDuration visibility and all three rbDuration buttons.
                        viewDataHasDisease.set(callbackArg_0);
                    }
                }
            }
        };
        /**
         * Same as rbDurationOneInverse, for rbDurationTwo.
         */
        private android.databinding.InverseBindingListener rbDurationTwoInverse = new android.databinding.InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of viewData.hasDisease
                //         is viewData.hasDisease.set((java.lang.Integer) callbackArg_0)
                int callbackArg_0 = com.draralor.vitaphone.views.databinding.DataBindingRadioButton.getObservableValue(rbDurationTwo);
                // localize variables for thread safety
                // viewData != null
                boolean viewDataJavaLangObjectNull = false;
                // viewData.hasDisease != null
                boolean viewDataHasDiseaseJavaLangObjectNull = false;
                // viewData.hasDisease
                android.databinding.ObservableField<java.lang.Integer> viewDataHasDisease = null;
                // viewData
                AgeFields viewData = mViewData;



                viewDataJavaLangObjectNull = (viewData) != (null);
                if (viewDataJavaLangObjectNull) {


                    viewDataHasDisease = viewData.hasDisease;

                    viewDataHasDiseaseJavaLangObjectNull = (viewDataHasDisease) != (null);
                    if (viewDataHasDiseaseJavaLangObjectNull) {



                        viewDataHasDisease.set(callbackArg_0);
                    }
                }
            }
        };
        /**
         * Same as rbDurationOneInverse, for rbDurationThree.
         */
        private android.databinding.InverseBindingListener rbDurationThreeInverse = new android.databinding.InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of viewData.hasDisease
                //         is viewData.hasDisease.set((java.lang.Integer) callbackArg_0)
                int callbackArg_0 = com.draralor.vitaphone.views.databinding.DataBindingRadioButton.getObservableValue(rbDurationThree);
                // localize variables for thread safety
                // viewData != null
                boolean viewDataJavaLangObjectNull = false;
                // viewData.hasDisease != null
                boolean viewDataHasDiseaseJavaLangObjectNull = false;
                // viewData.hasDisease
                android.databinding.ObservableField<java.lang.Integer> viewDataHasDisease = null;
                // viewData
                AgeFields viewData = mViewData;



                viewDataJavaLangObjectNull = (viewData) != (null);
                if (viewDataJavaLangObjectNull) {


                    viewDataHasDisease = viewData.hasDisease;

                    viewDataHasDiseaseJavaLangObjectNull = (viewDataHasDisease) != (null);
                    if (viewDataHasDiseaseJavaLangObjectNull) {



                        viewDataHasDisease.set(callbackArg_0);
                    }
                }
            }
        };
    // End Inverse Binding Event Handlers

    public ReldiseaseIncludeBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 slots, numbered 0 to 16, cover the root, the eight bound views and the eight ids in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ReldiseaseIncludeBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 4 matches slots 0 to 3 used by updateRegistration and
        // onFieldChange; each bindings index must agree with sViewsWithIds.
        super(bindingComponent, root, 4
            , (AppCompatEditText) bindings[8]
            , (AppCompatEditText) bindings[7]
            , (ConstraintLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[15]
            , (com.draralor.vitaphone.views.databinding.DataBindingRadioButton) bindings[6]
            , (com.draralor.vitaphone.views.databinding.DataBindingRadioButton) bindings[5]
            , (com.draralor.vitaphone.views.databinding.DataBindingRadioButton) bindings[2]
            , (com.draralor.vitaphone.views.databinding.DataBindingRadioButton) bindings[3]
            , (com.draralor.vitaphone.views.databinding.DataBindingRadioButton) bindings[1]
            , (android.widget.RadioGroup) bindings[12]
            , (android.widget.RadioGroup) bindings[10]
            , (android.view.View) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[9]
            );
        // Clears the tags that were used to locate the bound views once they are mapped.
        this.etName.setTag(null);
        this.etValue.setTag(null);
        this.layoutDuration.setTag(null);
        // Slot 0 holds the root ConstraintLayout.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rbHasYes.setTag(null);
        this.rbHasNo.setTag(null);
        this.rbDurationOne.setTag(null);
        this.rbDurationTwo.setTag(null);
        this.rbDurationThree.setTag(null);
        // Links the root view to this binding for later lookups.
        setRootTag(root);
        // Sets bit 0x20, so the first pass reads everything and attaches all seven listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x20 alone is a full refresh, because it is part of every mask in
                // executeBindings and is the only bit that attaches listeners.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 3 is accepted; other ids return false, so the caller knows the variable
        // does not belong here.
        if (3 == variableId) {
            setViewData((AgeFields) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the new AgeFields, then sets bit 0x10, which is in the 0x31, 0x32, 0x34 and 0x38
     * masks, so all four fields are re-read and re-registered. The listeners stay attached,
     * because 0x10 & 0x20 is 0.
     */
    @Override
    public void setViewData(@Nullable AgeFields ViewData) {
        this.mViewData = ViewData;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        // Notifies observers of variable id 3 before scheduling the rebind.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot from updateRegistration: 0 is durationMonth, 1 hasDisease, 2
        // takesDrug and 3 durationYear; other slots report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelValue((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelDuration((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewModelUnit((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Bit 0x1 refreshes only etName; returning true lets the base class schedule a rebind.
     */
    private boolean onChangeViewModelText(android.databinding.ObservableField<java.lang.String> ViewModelText, int fieldId) {
        // 0 is the id for a change of the whole observable
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 is the hasDisease slot; it redoes layoutDuration visibility and the three rbDuration
     * buttons.
     */
    private boolean onChangeViewModelValue(android.databinding.ObservableField<java.lang.Integer> ViewModelValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 is the takesDrug slot and updates rbHasYes and rbHasNo.
     */
    private boolean onChangeViewModelDuration(android.databinding.ObservableField<java.lang.Integer> ViewModelDuration, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 is the durationYear slot and updates etValue.
     */
    private boolean onChangeViewModelUnit(android.databinding.ObservableField<java.lang.String> ViewModelUnit, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a change made during this pass sets a
        // fresh bit and causes another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // When viewData or a field is null, the texts stay null and the ints stay 0, and those are
        // the values the views receive.
        java.lang.String viewDataDurationMonthText = null;
        int viewDataHasDiseaseValue = 0;
        int layoutDurationVisibility = 0;
        java.lang.String viewDataDurationYearText = null;
        int viewDataTakesDrugValue = 0;

        // Read once into a local, so every read in this pass uses the same AgeFields.
        com.draralor.vitaphone.activity.archives.casebook.AgeFields viewData = mViewData;

            // 0x3f covers all six tracked bits; with none set, the reads are skipped.
            if ((dirtyFlags & 0x3fL) != 0) {

                // 0x31 combines bits 0x20, 0x10 and 0x1.
                if ((dirtyFlags & 0x31L) != 0) {

                    // read viewData.durationMonth
                    android.databinding.ObservableField<java.lang.String> viewDataDurationMonth = ((viewData != null) ? viewData.durationMonth : null);

                    // Moves slot 0 to the current durationMonth, or drops it when there is none,
                    // so an old AgeFields no longer marks this binding dirty.
                    updateRegistration(0, viewDataDurationMonth);

                    if (viewDataDurationMonth != null) {
                        viewDataDurationMonthText = viewDataDurationMonth.get();
                    }
                }
                // 0x32 combines bits 0x20, 0x10 and 0x2.
                if ((dirtyFlags & 0x32L) != 0) {

                    // read viewData.hasDisease
                    android.databinding.ObservableField<java.lang.Integer> viewDataHasDisease = ((viewData != null) ? viewData.hasDisease : null);

                    updateRegistration(1, viewDataHasDisease);

                    // safeUnbox maps null to 0, so a missing hasDisease counts as not 1.
                    viewDataHasDiseaseValue = ViewDataBinding.safeUnbox((viewDataHasDisease != null) ? viewDataHasDisease.get() : null);
                    // For example, hasDisease 1 gives VISIBLE, while 0, 2 or null gives GONE,
                    // which also removes the container from layout.
                    boolean hasDiseaseIsOne = viewDataHasDiseaseValue == 1;
                    if ((dirtyFlags & 0x32L) != 0) {
                        if (hasDiseaseIsOne) {
                            dirtyFlags |= 0x80L;
                        }
                        else {
                            dirtyFlags |= 0x40L;
                        }
                    }
                    // drug and duration inputs are only shown when the disease is marked as present
                    layoutDurationVisibility = hasDiseaseIsOne ? View.VISIBLE : View.GONE;
                }
                // 0x34 combines bits 0x20, 0x10 and 0x4.
                if ((dirtyFlags & 0x34L) != 0) {

                    // read viewData.takesDrug
                    android.databinding.ObservableField<java.lang.Integer> viewDataTakesDrug = ((viewData != null) ? viewData.takesDrug : null);

                    updateRegistration(2, viewDataTakesDrug);

                    // As with hasDisease, a null takesDrug reaches the buttons as 0.
                    viewDataTakesDrugValue = ViewDataBinding.safeUnbox((viewDataTakesDrug != null) ? viewDataTakesDrug.get() : null);
                }
                // 0x38 combines bits 0x20, 0x10 and 0x8.
                if ((dirtyFlags & 0x38L) != 0) {

                    // read viewData.durationYear
                    android.databinding.ObservableField<java.lang.String> viewDataDurationYear = ((viewData != null) ? viewData.durationYear : null);

                    updateRegistration(3, viewDataDurationYear);

                    if (viewDataDurationYear != null) {
                        viewDataDurationYearText = viewDataDurationYear.get();
                    }
                }
            }

        // The adapter skips the update when the text is unchanged, so writing back a value just
        // typed leaves the cursor where it is.
        if ((dirtyFlags & 0x31L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etName, viewDataDurationMonthText);
        }
        // Listeners are attached only on a full invalidation; they read mViewData when they fire,
        // so a new AgeFields needs no reattachment.
        if ((dirtyFlags & 0x20L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etName, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etNameInverse);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etValue, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etValueInverse);
            DataBindingRadioButton.setInverseBindingListener(this.rbHasYes, rbHasYesInverse);
            DataBindingRadioButton.setInverseBindingListener(this.rbHasNo, rbHasNoInverse);
            DataBindingRadioButton.setInverseBindingListener(this.rbDurationOne, rbDurationOneInverse);
            DataBindingRadioButton.setInverseBindingListener(this.rbDurationTwo, rbDurationTwoInverse);
            DataBindingRadioButton.setInverseBindingListener(this.rbDurationThree, rbDurationThreeInverse);
        }
        // The durationYear text is applied under its own mask, so a change to durationMonth alone
        // leaves etValue untouched.
        if ((dirtyFlags & 0x38L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etValue, viewDataDurationYearText);
        }
        // One hasDisease value drives both the container visibility and all three rbDuration
        // buttons.
        if ((dirtyFlags & 0x32L) != 0) {

            this.layoutDuration.setVisibility(layoutDurationVisibility);
            // Each of the three buttons receives the same int; for example, after a stored 1, all
            // three get 1.
            DataBindingRadioButton.setObservableValue(this.rbDurationOne, viewDataHasDiseaseValue);
            DataBindingRadioButton.setObservableValue(this.rbDurationTwo, viewDataHasDiseaseValue);
            DataBindingRadioButton.setObservableValue(this.rbDurationThree, viewDataHasDiseaseValue);
        }
        // rbHasYes and rbHasNo both get the current takesDrug int, with null read as 0.
        if ((dirtyFlags & 0x34L) != 0) {

            DataBindingRadioButton.setObservableValue(this.rbHasYes, viewDataTakesDrugValue);
            DataBindingRadioButton.setObservableValue(this.rbHasNo, viewDataTakesDrugValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewData.durationMonth
        flag 1 (0x2L): viewData.hasDisease
        flag 2 (0x4L): viewData.takesDrug
        flag 3 (0x8L): viewData.durationYear
        flag 4 (0x10L): viewData
        flag 5 (0x20L): null
        flag 6 (0x40L): hasDisease == 1 ? View.VISIBLE : View.GONE, false branch
        flag 7 (0x80L): hasDisease == 1 ? View.VISIBLE : View.GONE, true branch
    flag mapping end*/
}
