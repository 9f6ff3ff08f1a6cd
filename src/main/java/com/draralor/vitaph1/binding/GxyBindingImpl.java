/*
 * Binds a ValueBoundsBinding archive to layout_reldisease_gxy in both directions. Its two
 * ObservableField strings fill the two edit texts, text watchers write user edits back into those
 * fields, and its ageFields go to the included layout. A long of dirty bits links the steps:
 * setArchive, observed field changes and invalidateAll each set bits, and requestRebind schedules
 * a pass. executeBindings then copies and clears the bits and updates only the views whose mask
 * overlaps them. The included binding is invalidated, checked for pending work, given the
 * lifecycle owner and executed alongside this one.
 */
package com.draralor.vitaph1.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.archives.casebook.ValueBoundsBinding;

public class GxyBindingImpl extends GxyBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Seven binding slots; the included layout sits inside the view in slot 1, the
        // ConstraintLayout, and its binding is placed in slot 4.
        sIncludes = new IncludedLayouts(7);
        sIncludes.setIncludes(1
            , new String[] {"layout_reldisease_include"}
            , new int[] {4}
            , new int[] {R.layout.layout_reldisease_include});
        // Only the title and container are found by id; the edit texts in slots 2 and 3 and the
        // views in slots 0 and 1 are located through their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_nibp_title, 5);
        sViewsWithIds.put(R.id.view_sys, 6);
    }
    // views
    @NonNull
    private final CardView cardView;
    @NonNull
    private final ConstraintLayout constraintRoot;
    /**
     * Bits: 0x1 archive.secondValue changed, 0x2 archive.firstValue changed, 0x4 the included
     * binding changed, 0x8 archive replaced, 0x10 full invalidate.
     */
    private long dirtyFlags = -1L;

    public GxyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private GxyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observer slots, dispatched by onFieldChange: 0 watches archive.secondValue, 1
        // watches archive.firstValue, and 2 belongs to the included binding.
        super(bindingComponent, root, 3
            , (AppCompatEditText) bindings[3]
            , (AppCompatEditText) bindings[2]
            , (ReldiseaseIncludeBinding) bindings[4]
            , (TextView) bindings[5]
            , (LinearLayout) bindings[6]
            );
        // Clears the binding tags that mapBindings used to find these views.
        this.etFirst.setTag(null);
        this.etSecond.setTag(null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.constraintRoot = (ConstraintLayout) bindings[1];
        this.constraintRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is part of every mask in executeBindings, so the next pass rereads all
                // values and also installs the text watchers, which happens only on this bit.
                dirtyFlags = 0x10L;
        }
        // Also invalidates the included binding so its own next pass redraws everything.
        includeLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Work still queued in the included binding also counts as pending here.
        if (includeLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Id 3 is the only variable accepted; setArchive reports its change with that same id.
        boolean variableSet = true;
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
        this.archive = Archive;
        synchronized(this) {
            // Sets only bit 0x8, so a new archive rereads both values and ageFields but leaves the
            // text watchers in place.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwards the owner so the included layout observes with the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        includeLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers are the ones passed to updateRegistration in executeBindings; any other
        // slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeFirstValue((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeSecondValue((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeIncludeLayout((ReldiseaseIncludeBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Handles slot 0, which executeBindings registers on archive.secondValue. Field id 0 is what
     * ObservableField.set reports, and it sets bit 0x1, so only the text of etFirst is refreshed.
     */
    private boolean onChangeFirstValue(ObservableField<String> FirstValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles slot 1, which watches archive.firstValue; bit 0x2 refreshes only the text of
     * etSecond.
     */
    private boolean onChangeSecondValue(ObservableField<String> SecondValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x4 when the included binding reports a change with field id 0.
     */
    private boolean onChangeIncludeLayout(ReldiseaseIncludeBinding IncludeLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock, so changes that arrive during this pass
            // set bits for the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxArchiveFirstValueB = null;
        com.draralor.vitaphone.activity.archives.casebook.ValueBoundsBinding archive = this.archive;
        com.draralor.vitaphone.activity.archives.casebook.AgeFields archiveAgeFields = null;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxArchiveSecondValueB = null;
        ObservableField<java.lang.String> archiveSecondValue = null;
        ObservableField<java.lang.String> archiveFirstValue = null;

        // 0x1b is 0x1|0x2|0x8|0x10; any of these bits means at least one archive value must be
        // read.
        if ((dirtyFlags & 0x1bL) != 0) {


                // 0x19 is 0x1|0x8|0x10: secondValue changed, a new archive, or a full invalidate.
                // updateRegistration moves observer slot 0 to the current field or detaches it
                // when that field is null, in which case the text stays null.
                if ((dirtyFlags & 0x19L) != 0) {
                        if (archive != null) {
                            // read archive.secondValue
                            archiveSecondValue = archive.secondValue;
                        }
                        updateRegistration(0, archiveSecondValue);


                        if (archiveSecondValue != null) {
                            // read archive.secondValue.get()
                            androidxDatabindingViewDataBindingSafeUnboxArchiveSecondValueB = archiveSecondValue.get();
                        }
                }
                // 0x18 is 0x8|0x10; ageFields is a plain field with no observer, so only a new
                // archive or a full invalidate rereads it.
                if ((dirtyFlags & 0x18L) != 0) {


                        if (archive != null) {
                            // read archive.ageFields
                            archiveAgeFields = archive.ageFields;
                        }
                }
                // 0x1a is 0x2|0x8|0x10, the same pattern applied to firstValue on observer slot 1.
                if ((dirtyFlags & 0x1aL) != 0) {


                        if (archive != null) {
                            // read archive.firstValue
                            archiveFirstValue = archive.firstValue;
                        }
                        updateRegistration(1, archiveFirstValue);


                        if (archiveFirstValue != null) {
                            // read archive.firstValue.get()
                            androidxDatabindingViewDataBindingSafeUnboxArchiveFirstValueB = archiveFirstValue.get();
                        }
                }
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // etFirst shows archive.secondValue; TextViewBindingAdapter.setText leaves the view
            // alone when the text is unchanged, which stops the round trip through the watcher
            // from looping.
            TextViewBindingAdapter.setText(this.etFirst, androidxDatabindingViewDataBindingSafeUnboxArchiveSecondValueB);
        }
        // Only a full invalidate attaches the watchers, and the constructor triggers one, so value
        // changes never reattach them.
        if ((dirtyFlags & 0x10L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.etFirst, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, etFirstWatcher);
            TextViewBindingAdapter.setTextWatcher(this.etSecond, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, etSecondWatcher);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // etSecond shows archive.firstValue, the field that etSecondWatcher writes back to.
            TextViewBindingAdapter.setText(this.etSecond, androidxDatabindingViewDataBindingSafeUnboxArchiveFirstValueB);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // A null archive passes null ageFields to the included binding.
            this.includeLayout.setViewData(archiveAgeFields);
        }
        // Runs the included binding's pending pass right after this one, so both show data from
        // the same archive.
        executeBindingsOn(includeLayout);
    }

    /**
     * Runs on each text change of etSecond and copies the text into archive.firstValue, doing
     * nothing when archive or the field is null. The set notifies slot 1, which marks 0x2 and
     * rebinds etSecond with the text it already shows.
     */
    private android.databinding.InverseBindingListener etSecondWatcher = new android.databinding.InverseBindingListener() {

        @Override
        public void onChange() {
            // Inverse of archive.firstValue.get()
            java.lang.String archiveFirstValueGet = TextViewBindingAdapter.getTextString(GxyBindingImpl.this.etSecond);
            // archive != null
            boolean archiveJavaLangObjectNull = false;
            // archive.firstValue
            ObservableField<java.lang.String> archiveFirstValue = null;
            // archive
            com.draralor.vitaphone.activity.archives.casebook.ValueBoundsBinding archive = GxyBindingImpl.this.archive;
            // archive.firstValue != null
            boolean archiveFirstValueJavaLangObjectNull = false;



            archiveJavaLangObjectNull = (archive) != (null);
            if (archiveJavaLangObjectNull) {


                archiveFirstValue = archive.firstValue;

                archiveFirstValueJavaLangObjectNull = (archiveFirstValue) != (null);
                if (archiveFirstValueJavaLangObjectNull) {




                    archiveFirstValue.set(((java.lang.String) (archiveFirstValueGet)));
                }
            }
        }
    };
    /**
     * The same mirror for etFirst into archive.secondValue, which slot 0 observes: typing into
     * etFirst sets secondValue, flags 0x1 and reapplies the unchanged text to etFirst only.
     */
    private android.databinding.InverseBindingListener etFirstWatcher = new android.databinding.InverseBindingListener() {

        @Override
        public void onChange() {
            // Inverse of archive.secondValue.get()
            java.lang.String archiveSecondValueGet = TextViewBindingAdapter.getTextString(GxyBindingImpl.this.etFirst);
            // archive != null
            boolean archiveJavaLangObjectNull = false;
            // archive.secondValue != null
            boolean archiveSecondValueJavaLangObjectNull = false;
            // archive.secondValue
            ObservableField<java.lang.String> archiveSecondValue = null;
            // archive
            com.draralor.vitaphone.activity.archives.casebook.ValueBoundsBinding archive = GxyBindingImpl.this.archive;



            archiveJavaLangObjectNull = (archive) != (null);
            if (archiveJavaLangObjectNull) {


                archiveSecondValue = archive.secondValue;

                archiveSecondValueJavaLangObjectNull = (archiveSecondValue) != (null);
                if (archiveSecondValueJavaLangObjectNull) {




                    archiveSecondValue.set(((java.lang.String) (archiveSecondValueGet)));
                }
            }
        }
    };
}
