/*
 * Keeps a card with two text fields in sync, both ways, with the ValueBoundsBinding stored in the
 * inherited archive field. Model changes reach the views through dirty bits. setArchive,
 * invalidateAll and the onChangeViewModel handlers set bits in mDirtyFlags under the instance
 * lock. executeBindings then takes and clears those bits and updates only the views whose mask
 * overlaps them. User edits flow back through two inverse listeners: etFirst text goes into
 * archive.firstValue and etSecond text into archive.secondValue, while
 * archive.ageFields.hasDisease decides whether the card is shown.
 */
package com.draralor.vitaph1.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.archives.casebook.AgeFields;
import com.draralor.vitaphone.activity.archives.casebook.ValueBoundsBinding;

public class ReldiseaseDrugBindingImpl extends GxyNewBinding  {

    /**
     * No layouts are nested here, so mapBindings gets null for the include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array that mapBindings fills; slots 3 to 7 are found
     * by id, while the root and the two edit fields in slots 0 to 2 are located without this
     * table.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_reldisease_name, 3);
        sViewsWithIds.put(R.id.rcv_common_drug, 4);
        sViewsWithIds.put(R.id.view_add_drug, 5);
        sViewsWithIds.put(R.id.tv_nibp_title, 6);
        sViewsWithIds.put(R.id.view_sys, 7);
    }
    // views
    @NonNull
    private final android.support.v7.widget.CardView mboundView0;
    // Inverse Binding Event Handlers

        private android.databinding.InverseBindingListener etNameInverse = new android.databinding.InverseBindingListener() {
            // Copies the current etFirst text into archive.firstValue; if archive or that field is
            // null, the edit is dropped without error.
            @Override
            public void onChange() {
                // Inverse of viewData.diseaseName
                //         is viewData.diseaseName.set((java.lang.String) callbackArg_0)
                java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(etFirst);
                // localize variables for thread safety
                // viewData
                ValueBoundsBinding viewData = archive;
                // viewData != null
                boolean viewDataJavaLangObjectNull = false;
                // viewData.diseaseName
                android.databinding.ObservableField<java.lang.String> viewDataDiseaseName = null;
                // viewData.diseaseName != null
                boolean viewDataDiseaseNameJavaLangObjectNull = false;



                viewDataJavaLangObjectNull = (viewData) != (null);
                if (viewDataJavaLangObjectNull) {


                    viewDataDiseaseName = viewData.firstValue;

                    viewDataDiseaseNameJavaLangObjectNull = (viewDataDiseaseName) != (null);
                    if (viewDataDiseaseNameJavaLangObjectNull) {




                        // Once executeBindings has registered this field in slot 0, this set marks
                        // bit 0x1 and triggers a rebind that writes the same text back to etFirst.
                        viewDataDiseaseName.set(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        };
        /**
         * Mirror of etNameInverse for the second field: etSecond text goes to archive.secondValue,
         * and the slot 2 registration turns the write into bit 0x4.
         */
        private android.databinding.InverseBindingListener etValueInverse = new android.databinding.InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of viewData.drugName
                //         is viewData.drugName.set((java.lang.String) callbackArg_0)
                java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(etSecond);
                // localize variables for thread safety
                // viewData
                ValueBoundsBinding viewData = archive;
                // viewData != null
                boolean viewDataJavaLangObjectNull = false;
                // viewData.drugName
                android.databinding.ObservableField<java.lang.String> viewDataDrugName = null;
                // viewData.drugName != null
                boolean viewDataDrugNameJavaLangObjectNull = false;



                viewDataJavaLangObjectNull = (viewData) != (null);
                if (viewDataJavaLangObjectNull) {


                    viewDataDrugName = viewData.secondValue;

                    viewDataDrugNameJavaLangObjectNull = (viewDataDrugName) != (null);
                    if (viewDataDrugNameJavaLangObjectNull) {




                        viewDataDrugName.set(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        };
    // End Inverse Binding Event Handlers

    public ReldiseaseDrugBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Sizes the bindings array at 8, one slot for each mapped view from 0 to 7, before handing
        // it to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ReldiseaseDrugBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 3 matches the observable slots 0 to 2 used by
        // updateRegistration and onFieldChange; each bindings index must agree with sViewsWithIds,
        // so slot 4 becomes the RecyclerView and slot 7 the last LinearLayout.
        super(bindingComponent, root, 3
            , (android.support.v7.widget.AppCompatEditText) bindings[2]
            , (android.support.v7.widget.AppCompatEditText) bindings[1]
            , (android.support.v7.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[7]
            );
        // Clears the tags that were used to find these views during mapping.
        this.etFirst.setTag(null);
        this.etSecond.setTag(null);
        // Slot 0 holds the root CardView, whose visibility executeBindings sets.
        this.mboundView0 = (android.support.v7.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so that later bind lookups on that view return this
        // instance.
        setRootTag(root);
        // Starts from bit 0x10, so the first pass reads every field and installs the text
        // watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x10 alone is enough: every mask in
                // executeBindings includes it, and it is the only bit that installs the text
                // watchers.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a bind pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 3 is the only variable id this binding accepts; any other id returns false, so the
        // caller knows the variable is not part of this layout.
        if (3 == variableId) {
            setArchive((ValueBoundsBinding) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setArchive(@Nullable ValueBoundsBinding Archive) {
        // The reference is stored before the bit is set, so the pass that the bit triggers sees
        // the new archive.
        this.archive = Archive;
        synchronized(this) {
            // Bit 0x8 is in the 0x19, 0x1a and 0x1c masks, so a new archive re-reads and
            // re-registers all three observables; the watchers stay attached because 0x8 & 0x10 is
            // 0.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateRegistration: 0 is archive.firstValue, 1 is
     * archive.ageFields.hasDisease and 2 is archive.secondValue; an unknown slot reports no
     * change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelValue((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelUnit((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Marks bit 0x1, so only the etFirst text is refreshed; returning true lets the base class
     * schedule the rebind, and false ignores the event.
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
     * Same pattern for the hasDisease slot; bit 0x2 drives the card visibility.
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
     * Bit 0x4 refreshes only etSecond.
     */
    private boolean onChangeViewModelUnit(android.databinding.ObservableField<java.lang.String> ViewModelUnit, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the same lock the setters use, so a change that
        // arrives during this pass sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // When a read is skipped because archive or a field is null, the texts stay null, and null
        // is what setText receives.
        java.lang.String archiveDiseaseName = null;
        int cardVisibility = 0;
        java.lang.String archiveDrugName = null;

        com.draralor.vitaphone.activity.archives.casebook.ValueBoundsBinding archive = this.archive;

            // 0x1f covers all five tracked bits; if none is set, there is nothing to read.
            if ((dirtyFlags & 0x1fL) != 0) {

                // 0x19 combines bits 0x10, 0x8 and 0x1: a full invalidation, a new archive or a
                // change in firstValue.
                if ((dirtyFlags & 0x19L) != 0) {

                    // read archive.diseaseName
                    android.databinding.ObservableField<java.lang.String> diseaseNameField = ((archive != null) ? archive.firstValue : null);

                    // Re-registering slot 0 moves the listener to the current field, or removes it
                    // when archive or the field is null, so edits to an old archive no longer mark
                    // this binding dirty.
                    updateRegistration(0, diseaseNameField);

                    if (diseaseNameField != null) {
                        archiveDiseaseName = diseaseNameField.get();
                    }
                }
                if ((dirtyFlags & 0x1aL) != 0) {

                    // read archive.disease.hasDisease
                    AgeFields archiveDisease = ((archive != null) ? archive.ageFields : null);
                    // Both links are null-checked, so a null archive or ageFields yields a null
                    // field and, after unboxing, a value of 0.
                    android.databinding.ObservableField<java.lang.Integer> hasDiseaseField = ((archiveDisease != null) ? archiveDisease.hasDisease : null);

                    updateRegistration(1, hasDiseaseField);

                    // safeUnbox turns a null Integer into 0, so only a stored 1 counts; for
                    // example, a value of 2 or null gives GONE.
                    boolean hasDiseaseIsOne = 1 == ViewDataBinding.safeUnbox((hasDiseaseField != null) ? hasDiseaseField.get() : null);
                    if ((dirtyFlags & 0x1aL) != 0) {
                        if (hasDiseaseIsOne) {
                            dirtyFlags |= 0x40L;
                        }
                        else {
                            dirtyFlags |= 0x20L;
                        }
                    }
                    // the card is only shown when the disease is marked as present
                    cardVisibility = hasDiseaseIsOne ? View.VISIBLE : View.GONE;
                }
                // 0x1c combines bits 0x10, 0x8 and 0x4.
                if ((dirtyFlags & 0x1cL) != 0) {

                    // read archive.drugName
                    android.databinding.ObservableField<java.lang.String> drugNameField = ((archive != null) ? archive.secondValue : null);

                    // Same re-registration as slot 0, for secondValue in slot 2.
                    updateRegistration(2, drugNameField);

                    if (drugNameField != null) {
                        archiveDrugName = drugNameField.get();
                    }
                }
            }

        if ((dirtyFlags & 0x19L) != 0) {

            // The adapter leaves the text alone when it already matches, so echoing back a value
            // the user just typed does not move the cursor.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.etFirst, archiveDiseaseName);
        }
        // The watchers are attached only on a full invalidation and route each edit to
        // etNameInverse or etValueInverse. A new archive needs no reattachment, because those
        // listeners read archive when they fire.
        if ((dirtyFlags & 0x10L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etFirst, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etNameInverse);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etSecond, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etValueInverse);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etSecond, archiveDrugName);
        }
        // Visibility is applied only when the 0x1a block has just recomputed it, so the local's
        // starting value is never used.
        if ((dirtyFlags & 0x1aL) != 0) {

            this.mboundView0.setVisibility(cardVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): archive.diseaseName
        flag 1 (0x2L): archive.disease.hasDisease
        flag 2 (0x4L): archive.drugName
        flag 3 (0x8L): archive
        flag 4 (0x10L): null
        flag 5 (0x20L): hasDisease == 1 ? View.VISIBLE : View.GONE, false branch
        flag 6 (0x40L): hasDisease == 1 ? View.VISIBLE : View.GONE, true branch
    flag mapping end*/
}
