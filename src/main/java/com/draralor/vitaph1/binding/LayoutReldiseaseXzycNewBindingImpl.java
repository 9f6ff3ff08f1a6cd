/*
 * Connects the views of the inflated reldisease layout to a DecimalInputViewModel in both
 * directions. Going forward, executeBindings reads four ObservableField<String> texts and four
 * ObservableField<Integer> flags and pushes them into four edit fields and eight radio buttons,
 * with each flag driving a pair of radios; it also hands viewModel.bean to an included layout.
 * Going back, one InverseBindingListener per view writes the user's text or radio value into the
 * matching field. The shared state is a long of dirty bits: setViewModel, invalidateAll and the
 * onChange handlers set bits under the object lock, and executeBindings takes and clears them, so
 * only the parts whose bits are set are read and updated.
 */
package com.draralor.vitaph1.binding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.archives.casebook.AgeFields;
import com.draralor.vitaphone.activity.archives.casebook.DecimalInputViewModel;
import com.draralor.vitaphone.views.databinding.DataBindingRadioButton;

/**
 * Extends LayoutReldiseaseXzycBinding and reaches views through the fields that class holds, such
 * as inputOne, radioA and includeLayout.
 */
public class LayoutReldiseaseXzycNewBindingImpl extends LayoutReldiseaseXzycBinding  {

    /**
     * Tells mapBindings which slots hold included layouts. It is built once in the static block
     * below.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 22 is the total slot count, the same number passed to mapBindings in the public
        // constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(22);
        // Parent slot 1 (rootLayout) hosts layout_reldisease_include. Its binding lands in slot 14
        // and reaches the base class through the constructor.
        sIncludes.setIncludes(1, new String[] {"layout_reldisease_include"},
                new int[] {14}, new int[] {R.layout.layout_reldisease_include});
        // Views in slots 15 to 21 carry no expressions, so mapBindings finds them by these ids
        // rather than by binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_zdgc_title, 15);
        sViewsWithIds.put(R.id.view_zdgc, 16);
        sViewsWithIds.put(R.id.tv_dmddgc_title, 17);
        sViewsWithIds.put(R.id.view_dmddgc, 18);
        sViewsWithIds.put(R.id.tv_gmddgc_title, 19);
        sViewsWithIds.put(R.id.view_gmddgc, 20);
        sViewsWithIds.put(R.id.tv_gysz_title, 21);
    }
    // views
    @NonNull
    private final CardView cardView;
    /**
     * Slot 1 of the bindings array, the view that hosts the included layout.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    // Inverse Binding Event Handlers
    private InverseBindingListener inputOneTextListener = new InverseBindingListener(){
        // Copies inputOne's text into viewModel.secondaryText. If the view model or viewModel.secondaryText is null, the
        // edit stays on screen and is not stored.
        @Override
        public void onChange() {
            // This runs on every text change, including those caused by setText in
            // executeBindings, so a model update is echoed straight back here.
            String callbackArg_0 = TextViewBindingAdapter.getTextString(inputOne);
            // localize variables for thread safety
            DecimalInputViewModel viewModel = LayoutReldiseaseXzycNewBindingImpl.this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            android.databinding.ObservableField<String> viewModelSecondaryText = null;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelSecondaryText = viewModel.secondaryText;

                boolean viewModelSecondaryTextJavaLangObjectNull = false;



                viewModelSecondaryTextJavaLangObjectNull = (viewModelSecondaryText) != (null);
                if (viewModelSecondaryTextJavaLangObjectNull) {



                    // ObservableField.set compares by reference, so a new String with the same
                    // text still notifies and marks bit 0x100. The setText that follows finds
                    // equal content and leaves the field and its cursor as they are.
                    viewModelSecondaryText.set((callbackArg_0));
                }
            }
        }
    };
    private InverseBindingListener inputTwoTextListener = new InverseBindingListener(){
        // Copies inputTwo's text into viewModel.tertiaryText, with the same null rules as inputOneTextListener. The
        // echo comes back through bit 0x10.
        @Override
        public void onChange() {
            // Follows the same flow as inputOneTextListener. An edit made while no model is set is
            // lost once a model arrives, because executeBindings then writes tertiaryText over the
            // field.
            String callbackArg_0 = TextViewBindingAdapter.getTextString(inputTwo);
            // localize variables for thread safety
            DecimalInputViewModel viewModel = LayoutReldiseaseXzycNewBindingImpl.this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            android.databinding.ObservableField<String> viewModelTertiaryText = null;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelTertiaryText = viewModel.tertiaryText;

                boolean viewModelTertiaryTextJavaLangObjectNull = false;



                viewModelTertiaryTextJavaLangObjectNull = (viewModelTertiaryText) != (null);
                if (viewModelTertiaryTextJavaLangObjectNull) {



                    viewModelTertiaryText.set((callbackArg_0));
                }
            }
        }
    };
    private InverseBindingListener inputThreeTextListener = new InverseBindingListener(){
        // Copies inputThree's text into viewModel.quaternaryText. The echo comes back through bit 0x80.
        @Override
        public void onChange() {
            // The text listeners store a String, so an emptied field is kept as an empty string,
            // not as null.
            String callbackArg_0 = TextViewBindingAdapter.getTextString(inputThree);
            // localize variables for thread safety
            DecimalInputViewModel viewModel = LayoutReldiseaseXzycNewBindingImpl.this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            android.databinding.ObservableField<String> viewModelQuaternaryText = null;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelQuaternaryText = viewModel.quaternaryText;

                boolean viewModelQuaternaryTextJavaLangObjectNull = false;



                viewModelQuaternaryTextJavaLangObjectNull = (viewModelQuaternaryText) != (null);
                if (viewModelQuaternaryTextJavaLangObjectNull) {



                    viewModelQuaternaryText.set((callbackArg_0));
                }
            }
        }
    };
    private InverseBindingListener inputFourTextListener = new InverseBindingListener(){
        // Copies inputFour's text into viewModel.primaryText. The echo comes back through bit 0x8.
        @Override
        public void onChange() {
            // inputFour is paired with primaryText even though it is the fourth field. Keep this
            // pairing in step with the 0x608 block in executeBindings, which writes primaryText
            // back to inputFour.
            String callbackArg_0 = TextViewBindingAdapter.getTextString(inputFour);
            // localize variables for thread safety
            DecimalInputViewModel viewModel = LayoutReldiseaseXzycNewBindingImpl.this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            android.databinding.ObservableField<String> viewModelPrimaryText = null;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelPrimaryText = viewModel.primaryText;

                boolean viewModelPrimaryTextJavaLangObjectNull = false;



                viewModelPrimaryTextJavaLangObjectNull = (viewModelPrimaryText) != (null);
                if (viewModelPrimaryTextJavaLangObjectNull) {



                    viewModelPrimaryText.set((callbackArg_0));
                }
            }
        }
    };
    private InverseBindingListener radioACheckedListener = new InverseBindingListener(){
        // radioA and radioB both write viewModel.secondaryFlag, so whichever button reports last sets the
        // stored int. Both buttons are then given that same value (bit 0x2).
        @Override
        public void onChange() {
            // The int read from the button autoboxes to an Integer for set. Because set compares
            // by reference, values outside the Integer cache range of -128 to 127 can notify even
            // when they are numerically unchanged.
            int callbackArg_0 = DataBindingRadioButton.getObservableValue(radioA);
            // localize variables for thread safety
            DecimalInputViewModel viewModel = LayoutReldiseaseXzycNewBindingImpl.this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            android.databinding.ObservableField<java.lang.Integer> viewModelSecondaryFlag = null;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelSecondaryFlag = viewModel.secondaryFlag;

                boolean viewModelSecondaryFlagJavaLangObjectNull = false;



                viewModelSecondaryFlagJavaLangObjectNull = (viewModelSecondaryFlag) != (null);
                if (viewModelSecondaryFlagJavaLangObjectNull) {



                    viewModelSecondaryFlag.set((callbackArg_0));
                }
            }
        }
    };
    private InverseBindingListener radioBCheckedListener = new InverseBindingListener(){
        // This is the second writer of viewModel.secondaryFlag, paired with radioA.
        @Override
        public void onChange() {
            // Example: radioA last wrote 1 and radioB now reports 2. secondaryFlag becomes 2, and
            // the next pass sets both buttons to 2.
            int callbackArg_0 = DataBindingRadioButton.getObservableValue(radioB);
            // localize variables for thread safety
            DecimalInputViewModel viewModel = LayoutReldiseaseXzycNewBindingImpl.this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            android.databinding.ObservableField<java.lang.Integer> viewModelSecondaryFlag = null;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelSecondaryFlag = viewModel.secondaryFlag;

                boolean viewModelSecondaryFlagJavaLangObjectNull = false;



                viewModelSecondaryFlagJavaLangObjectNull = (viewModelSecondaryFlag) != (null);
                if (viewModelSecondaryFlagJavaLangObjectNull) {



                    viewModelSecondaryFlag.set((callbackArg_0));
                }
            }
        }
    };
    private InverseBindingListener radioCCheckedListener = new InverseBindingListener(){
        // radioC and radioD share viewModel.tertiaryFlag, and their changes return through bit 0x40.
        @Override
        public void onChange() {
            // If viewModel.tertiaryFlag is null, the change is dropped. The button keeps whatever
            // state it now shows until a pass with bit 0x40, 0x200 or 0x400 rewrites it.
            int callbackArg_0 = DataBindingRadioButton.getObservableValue(radioC);
            // localize variables for thread safety
            DecimalInputViewModel viewModel = LayoutReldiseaseXzycNewBindingImpl.this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            android.databinding.ObservableField<java.lang.Integer> viewModelTertiaryFlag = null;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelTertiaryFlag = viewModel.tertiaryFlag;

                boolean viewModelTertiaryFlagJavaLangObjectNull = false;



                viewModelTertiaryFlagJavaLangObjectNull = (viewModelTertiaryFlag) != (null);
                if (viewModelTertiaryFlagJavaLangObjectNull) {



                    viewModelTertiaryFlag.set((callbackArg_0));
                }
            }
        }
    };
    private InverseBindingListener radioDCheckedListener = new InverseBindingListener(){
        // This is the second writer of viewModel.tertiaryFlag, paired with radioC.
        @Override
        public void onChange() {
            // Reads radioD only. Which of the pair was touched decides the value stored in
            // tertiaryFlag.
            int callbackArg_0 = DataBindingRadioButton.getObservableValue(radioD);
            // localize variables for thread safety
            DecimalInputViewModel viewModel = LayoutReldiseaseXzycNewBindingImpl.this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            android.databinding.ObservableField<java.lang.Integer> viewModelTertiaryFlag = null;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelTertiaryFlag = viewModel.tertiaryFlag;

                boolean viewModelTertiaryFlagJavaLangObjectNull = false;



                viewModelTertiaryFlagJavaLangObjectNull = (viewModelTertiaryFlag) != (null);
                if (viewModelTertiaryFlagJavaLangObjectNull) {



                    viewModelTertiaryFlag.set((callbackArg_0));
                }
            }
        }
    };
    private InverseBindingListener radioECheckedListener = new InverseBindingListener(){
        // radioE and radioF share viewModel.quaternaryFlag, and their changes return through bit 0x4.
        @Override
        public void onChange() {
            // The value goes to quaternaryFlag. The text field tied to the same level is
            // inputThree, through quaternaryText.
            int callbackArg_0 = DataBindingRadioButton.getObservableValue(radioE);
            // localize variables for thread safety
            DecimalInputViewModel viewModel = LayoutReldiseaseXzycNewBindingImpl.this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            android.databinding.ObservableField<java.lang.Integer> viewModelQuaternaryFlag = null;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelQuaternaryFlag = viewModel.quaternaryFlag;

                boolean viewModelQuaternaryFlagJavaLangObjectNull = false;



                viewModelQuaternaryFlagJavaLangObjectNull = (viewModelQuaternaryFlag) != (null);
                if (viewModelQuaternaryFlagJavaLangObjectNull) {



                    viewModelQuaternaryFlag.set((callbackArg_0));
                }
            }
        }
    };
    private InverseBindingListener radioFCheckedListener = new InverseBindingListener(){
        // This is the second writer of viewModel.quaternaryFlag, paired with radioE.
        @Override
        public void onChange() {
            // A write here lets the 0x604 block push the value back to both radioE and radioF.
            int callbackArg_0 = DataBindingRadioButton.getObservableValue(radioF);
            // localize variables for thread safety
            DecimalInputViewModel viewModel = LayoutReldiseaseXzycNewBindingImpl.this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            android.databinding.ObservableField<java.lang.Integer> viewModelQuaternaryFlag = null;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelQuaternaryFlag = viewModel.quaternaryFlag;

                boolean viewModelQuaternaryFlagJavaLangObjectNull = false;



                viewModelQuaternaryFlagJavaLangObjectNull = (viewModelQuaternaryFlag) != (null);
                if (viewModelQuaternaryFlagJavaLangObjectNull) {



                    viewModelQuaternaryFlag.set((callbackArg_0));
                }
            }
        }
    };
    private InverseBindingListener radioGCheckedListener = new InverseBindingListener(){
        // radioG and radioH share viewModel.primaryFlag, and their changes return through bit 0x1.
        @Override
        public void onChange() {
            // Writes primaryFlag, which the 0x601 block later pushes to both radioG and radioH.
            int callbackArg_0 = DataBindingRadioButton.getObservableValue(radioG);
            // localize variables for thread safety
            DecimalInputViewModel viewModel = LayoutReldiseaseXzycNewBindingImpl.this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            android.databinding.ObservableField<java.lang.Integer> viewModelPrimaryFlag = null;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelPrimaryFlag = viewModel.primaryFlag;

                boolean viewModelPrimaryFlagJavaLangObjectNull = false;



                viewModelPrimaryFlagJavaLangObjectNull = (viewModelPrimaryFlag) != (null);
                if (viewModelPrimaryFlagJavaLangObjectNull) {



                    viewModelPrimaryFlag.set((callbackArg_0));
                }
            }
        }
    };
    private InverseBindingListener radioHCheckedListener = new InverseBindingListener(){
        // This is the second writer of viewModel.primaryFlag, paired with radioG.
        @Override
        public void onChange() {
            // With no model set, the user's choice here is not stored anywhere.
            int callbackArg_0 = DataBindingRadioButton.getObservableValue(radioH);
            // localize variables for thread safety
            DecimalInputViewModel viewModel = LayoutReldiseaseXzycNewBindingImpl.this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            android.databinding.ObservableField<java.lang.Integer> viewModelPrimaryFlag = null;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelPrimaryFlag = viewModel.primaryFlag;

                boolean viewModelPrimaryFlagJavaLangObjectNull = false;



                viewModelPrimaryFlagJavaLangObjectNull = (viewModelPrimaryFlag) != (null);
                if (viewModelPrimaryFlagJavaLangObjectNull) {



                    viewModelPrimaryFlag.set((callbackArg_0));
                }
            }
        }
    };
    // dirty flags
    private long mDirtyFlags = -1L;



    /**
     * mapBindings walks the inflated tree and fills a 22-slot array, using binding tags, the
     * include description and the id table.
     */
    public LayoutReldiseaseXzycNewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    /**
     * The 9 passed up is the number of observable slots, matching the nine cases of onFieldChange.
     * The bindings indexes decide which view lands in which base field, so any change here must
     * match the layout's slot numbering.
     */
    private LayoutReldiseaseXzycNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 9
                , (AppCompatEditText) bindings[5]
                , (AppCompatEditText) bindings[8]
                , (AppCompatEditText) bindings[11]
                , (AppCompatEditText) bindings[2]
                , (ReldiseaseIncludeBinding) bindings[14]
                , (DataBindingRadioButton) bindings[6]
                , (DataBindingRadioButton) bindings[7]
                , (DataBindingRadioButton) bindings[9]
                , (DataBindingRadioButton) bindings[10]
                , (DataBindingRadioButton) bindings[12]
                , (DataBindingRadioButton) bindings[13]
                , (DataBindingRadioButton) bindings[3]
                , (DataBindingRadioButton) bindings[4]
                , (TextView) bindings[17]
                , (TextView) bindings[19]
                , (TextView) bindings[21]
                , (TextView) bindings[15]
                , (ConstraintLayout) bindings[18]
                , (ConstraintLayout) bindings[20]
                , (ConstraintLayout) bindings[16]
                );
        // Clears the binding markers that mapBindings used to find these views.
        this.inputOne.setTag(null);
        this.inputTwo.setTag(null);
        this.inputThree.setTag(null);
        this.inputFour.setTag(null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.radioA.setTag(null);
        this.radioB.setTag(null);
        this.radioC.setTag(null);
        this.radioD.setTag(null);
        this.radioE.setTag(null);
        this.radioF.setTag(null);
        this.radioG.setTag(null);
        this.radioH.setTag(null);
        // Links the root view back to this binding, so a later lookup on that view can find it.
        setRootTag(root);
        // Runs last, after every field above is set. It replaces the initial all-ones mDirtyFlags
        // with 0x400 and requests the first pass.
        invalidateAll();
    }

    /**
     * Assigns 0x400 rather than ORing it, which drops any finer bits. Every block in
     * executeBindings also fires on 0x400, so the full pass covers what those bits asked for. The
     * include is invalidated separately.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        includeLayout.invalidateAll();
        requestRebind();
    }

    /**
     * Releases this lock before asking the included binding, so the locks of the two bindings are
     * never held at once.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includeLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * 3 is the id this binding uses for viewModel, as in notifyPropertyChanged(3) below. Any other
     * id returns false and changes nothing, and a value of another type makes the cast throw
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setViewModel((DecimalInputViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the model before setting 0x200, so a pass that sees the bit also sees the new model.
     * Example: from 0 the flags become 0x200, and the next pass runs every block except the
     * 0x400-only listener setup. It rereads all fields, re-registers all eight observables and
     * passes bean to the include.
     */
    @Override
    public void setViewModel(@Nullable DecimalInputViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Forwarded so that the included binding observes with the same owner as this one.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        includeLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that was passed to updateRegistration. In order, the slots are
        // primaryFlag, secondaryFlag, quaternaryFlag, primaryText, tertiaryText, include, tertiaryFlag,
        // quaternaryText, secondaryText, and each maps to bit 1 << slot.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelPrimaryFlag((ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelSecondaryFlag((ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelQuaternaryFlag((ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewModelPrimaryText((ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeViewModelTertiaryText((ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeInclude((ReldiseaseIncludeBinding) object, fieldId);
            case 6 :
                return onChangeViewModelTertiaryFlag((ObservableField<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeViewModelQuaternaryText((ObservableField<String>) object, fieldId);
            case 8 :
                return onChangeViewModelSecondaryText((ObservableField<String>) object, fieldId);
        }
        // Unknown slots return false, so no rebind is scheduled for them.
        return false;
    }
    /**
     * Only fieldId 0, the id an ObservableField reports for a whole-value change, marks the bit.
     * Returning true asks the base class to schedule a pass.
     */
    private boolean onChangeViewModelPrimaryFlag(ObservableField<java.lang.Integer> ViewModelPrimaryFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 drives radioA and radioB through the 0x602 block.
     */
    private boolean onChangeViewModelSecondaryFlag(ObservableField<java.lang.Integer> ViewModelSecondaryFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 drives radioE and radioF through the 0x604 block.
     */
    private boolean onChangeViewModelQuaternaryFlag(ObservableField<java.lang.Integer> ViewModelQuaternaryFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 drives inputFour through the 0x608 block.
     */
    private boolean onChangeViewModelPrimaryText(ObservableField<String> ViewModelPrimaryText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 drives inputTwo through the 0x610 block.
     */
    private boolean onChangeViewModelTertiaryText(ObservableField<String> ViewModelTertiaryText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 is left out of the 0x7df mask and out of every update block. A change on the
     * include therefore only causes a pass that ends with executeBindingsOn for the include.
     */
    private boolean onChangeInclude(ReldiseaseIncludeBinding Include, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 drives radioC and radioD through the 0x640 block.
     */
    private boolean onChangeViewModelTertiaryFlag(ObservableField<java.lang.Integer> ViewModelTertiaryFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 drives inputThree through the 0x680 block.
     */
    private boolean onChangeViewModelQuaternaryText(ObservableField<String> ViewModelQuaternaryText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 drives inputOne through the 0x700 block.
     */
    private boolean onChangeViewModelSecondaryText(ObservableField<String> ViewModelSecondaryText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and clears the flags under the lock, so bits set by listeners during this pass are
     * kept for the next one.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each local stays null or 0 unless its block runs. Each one is used only by a later block
        // with the same mask, so an unread default never reaches a view.
        AgeFields ageFields = null;
        // localize variables for thread safety
        int viewModelPrimaryFlagGet = 0;
        // viewModel.secondaryFlag
        android.databinding.ObservableField<java.lang.Integer> viewModelSecondaryFlag = null;
        java.lang.String viewModelTertiaryTextGet = null;
        // viewModel.secondaryText
        android.databinding.ObservableField<java.lang.String> viewModelSecondaryText = null;
        // viewModel.quaternaryFlag
        android.databinding.ObservableField<java.lang.Integer> viewModelQuaternaryFlag = null;
        // viewModel.quaternaryText
        android.databinding.ObservableField<java.lang.String> viewModelQuaternaryText = null;
        java.lang.String viewModelQuaternaryTextGet = null;
        java.lang.String viewModelPrimaryTextGet = null;
        java.lang.String viewModelSecondaryTextGet = null;
        // viewModel
        DecimalInputViewModel viewModel = LayoutReldiseaseXzycNewBindingImpl.this.viewModel;
        // viewModel.primaryText
        android.databinding.ObservableField<java.lang.String> viewModelPrimaryText = null;
        int viewModelSecondaryFlagGet = 0;
        // viewModel.tertiaryFlag
        android.databinding.ObservableField<java.lang.Integer> viewModelTertiaryFlag = null;
        int viewModelQuaternaryFlagGet = 0;
        int viewModelTertiaryFlagGet = 0;
        // viewModel.tertiaryText
        android.databinding.ObservableField<java.lang.String> viewModelTertiaryText = null;
        // viewModel.primaryFlag
        android.databinding.ObservableField<java.lang.Integer> viewModelPrimaryFlag = null;


        // 0x7df is every bit except 0x20. Example: dirtyFlags 0x2 passes this check, only the
        // 0x602 block reads secondaryFlag, and only radioA and radioB are updated.
        if ((dirtyFlags & 0x7dfL) != 0) {


            // The check 0x601 = 0x400 | 0x200 | 0x1 means viewModel.primaryFlag is reread on a full
            // invalidate, on a new view model, or on a change to primaryFlag itself.
            if ((dirtyFlags & 0x601L) != 0) {

                    // read viewModel.primaryFlag
                    viewModelPrimaryFlag = viewModel != null ? viewModel.primaryFlag : null;
                    // updateRegistration moves slot 0's listener to the current field and drops it
                    // from a replaced or null one. safeUnbox below turns a null model, field or
                    // value into 0, and that 0 is given to both radioG and radioH.
                    updateRegistration(0, viewModelPrimaryFlag);


                    // read ViewDataBinding.safeUnbox(viewModel.primaryFlag.get())
                    viewModelPrimaryFlagGet = ViewDataBinding.safeUnbox(viewModelPrimaryFlag != null ? viewModelPrimaryFlag.get() : null);
            }
            if ((dirtyFlags & 0x602L) != 0) {

                    // read viewModel.secondaryFlag
                    viewModelSecondaryFlag = viewModel != null ? viewModel.secondaryFlag : null;
                    // Slot 1 must stay paired with onChangeViewModelSecondaryFlag in
                    // onFieldChange.
                    updateRegistration(1, viewModelSecondaryFlag);


                    // read ViewDataBinding.safeUnbox(viewModel.secondaryFlag.get())
                    viewModelSecondaryFlagGet = ViewDataBinding.safeUnbox(viewModelSecondaryFlag != null ? viewModelSecondaryFlag.get() : null);
            }
            if ((dirtyFlags & 0x604L) != 0) {

                    // read viewModel.quaternaryFlag
                    viewModelQuaternaryFlag = viewModel != null ? viewModel.quaternaryFlag : null;
                    updateRegistration(2, viewModelQuaternaryFlag);


                    // read ViewDataBinding.safeUnbox(viewModel.quaternaryFlag.get())
                    viewModelQuaternaryFlagGet = ViewDataBinding.safeUnbox(viewModelQuaternaryFlag != null ? viewModelQuaternaryFlag.get() : null);
            }
            if ((dirtyFlags & 0x608L) != 0) {

                    // read viewModel.primaryText
                    viewModelPrimaryText = viewModel != null ? viewModel.primaryText : null;
                    // Slot 3 registration means later set calls on primaryText mark bit 0x8.
                    updateRegistration(3, viewModelPrimaryText);


                    // If viewModel.primaryText is null, the string stays null and inputFour is given null
                    // text.
                    if (viewModelPrimaryText != null) {
                        // read viewModel.primaryText.get()
                        viewModelPrimaryTextGet = viewModelPrimaryText.get();
                    }
            }
            // viewModel.bean gets no registration. A new object in that field is picked up only on a
            // new view model or on invalidateAll.
            if ((dirtyFlags & 0x600L) != 0) {

                    // read viewModel.bean
                    ageFields = viewModel != null ? viewModel.bean : null;
            }
            // Same pattern as primaryText, using slot 4 and bit 0x10 for inputTwo.
            if ((dirtyFlags & 0x610L) != 0) {

                    // read viewModel.tertiaryText
                    viewModelTertiaryText = viewModel != null ? viewModel.tertiaryText : null;
                    updateRegistration(4, viewModelTertiaryText);


                    if (viewModelTertiaryText != null) {
                        // read viewModel.tertiaryText.get()
                        viewModelTertiaryTextGet = viewModelTertiaryText.get();
                    }
            }
            if ((dirtyFlags & 0x640L) != 0) {

                    // read viewModel.tertiaryFlag
                    viewModelTertiaryFlag = viewModel != null ? viewModel.tertiaryFlag : null;
                    // Slot 6, not 5, because slot 5 belongs to the included binding.
                    updateRegistration(6, viewModelTertiaryFlag);


                    // read ViewDataBinding.safeUnbox(viewModel.tertiaryFlag.get())
                    viewModelTertiaryFlagGet = ViewDataBinding.safeUnbox(viewModelTertiaryFlag != null ? viewModelTertiaryFlag.get() : null);
            }
            if ((dirtyFlags & 0x680L) != 0) {

                    // read viewModel.quaternaryText
                    viewModelQuaternaryText = viewModel != null ? viewModel.quaternaryText : null;
                    // Slot 7 ties quaternaryText to bit 0x80.
                    updateRegistration(7, viewModelQuaternaryText);


                    if (viewModelQuaternaryText != null) {
                        // read viewModel.quaternaryText.get()
                        viewModelQuaternaryTextGet = viewModelQuaternaryText.get();
                    }
            }
            if ((dirtyFlags & 0x700L) != 0) {

                    // read viewModel.secondaryText
                    viewModelSecondaryText = viewModel != null ? viewModel.secondaryText : null;
                    // Slot 8 is the last slot, matching the count of 9 given to the base
                    // constructor.
                    updateRegistration(8, viewModelSecondaryText);


                    if (viewModelSecondaryText != null) {
                        // read viewModel.secondaryText.get()
                        viewModelSecondaryTextGet = viewModelSecondaryText.get();
                    }
            }
        }

        // The text is pushed only when secondaryText changed or a full or model-wide refresh is due.
        if ((dirtyFlags & 0x700L) != 0) {

            // setText skips the write when the content already matches. That ends the echo that
            // starts when the field's own watcher writes to secondaryText, and it keeps the cursor
            // in place.
            TextViewBindingAdapter.setText(this.inputOne, viewModelSecondaryTextGet);
        }
        // Watchers and radio listeners are attached only on a full invalidate. The listener
        // objects are fields that read the model when they fire, so a new model needs no
        // reattachment.
        if ((dirtyFlags & 0x400L) != 0) {

            // All three callback slots are null, and only the inverse listener is installed.
            TextViewBindingAdapter.setTextWatcher(this.inputOne, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, inputOneTextListener);
            TextViewBindingAdapter.setTextWatcher(this.inputTwo, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, inputTwoTextListener);
            TextViewBindingAdapter.setTextWatcher(this.inputThree, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, inputThreeTextListener);
            TextViewBindingAdapter.setTextWatcher(this.inputFour, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, inputFourTextListener);
            DataBindingRadioButton.setInverseBindingListener(this.radioA, radioACheckedListener);
            DataBindingRadioButton.setInverseBindingListener(this.radioB, radioBCheckedListener);
            DataBindingRadioButton.setInverseBindingListener(this.radioC, radioCCheckedListener);
            DataBindingRadioButton.setInverseBindingListener(this.radioD, radioDCheckedListener);
            DataBindingRadioButton.setInverseBindingListener(this.radioE, radioECheckedListener);
            DataBindingRadioButton.setInverseBindingListener(this.radioF, radioFCheckedListener);
            DataBindingRadioButton.setInverseBindingListener(this.radioG, radioGCheckedListener);
            DataBindingRadioButton.setInverseBindingListener(this.radioH, radioHCheckedListener);
        }
        if ((dirtyFlags & 0x610L) != 0) {

            // A null tertiaryText clears inputTwo unless the field is already empty.
            TextViewBindingAdapter.setText(this.inputTwo, viewModelTertiaryTextGet);
        }
        if ((dirtyFlags & 0x680L) != 0) {

            TextViewBindingAdapter.setText(this.inputThree, viewModelQuaternaryTextGet);
        }
        if ((dirtyFlags & 0x608L) != 0) {

            TextViewBindingAdapter.setText(this.inputFour, viewModelPrimaryTextGet);
        }
        // Hands viewModel.bean to the included binding, or null when there is no model.
        if ((dirtyFlags & 0x600L) != 0) {

            this.includeLayout.setViewData(ageFields);
        }
        if ((dirtyFlags & 0x602L) != 0) {

            // Both radios of a pair get the same int. How each button shows that value is up to
            // DataBindingRadioButton.
            DataBindingRadioButton.setObservableValue(this.radioA, viewModelSecondaryFlagGet);
            DataBindingRadioButton.setObservableValue(this.radioB, viewModelSecondaryFlagGet);
        }
        if ((dirtyFlags & 0x640L) != 0) {

            DataBindingRadioButton.setObservableValue(this.radioC, viewModelTertiaryFlagGet);
            DataBindingRadioButton.setObservableValue(this.radioD, viewModelTertiaryFlagGet);
        }
        if ((dirtyFlags & 0x604L) != 0) {

            DataBindingRadioButton.setObservableValue(this.radioE, viewModelQuaternaryFlagGet);
            DataBindingRadioButton.setObservableValue(this.radioF, viewModelQuaternaryFlagGet);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            DataBindingRadioButton.setObservableValue(this.radioG, viewModelPrimaryFlagGet);
            DataBindingRadioButton.setObservableValue(this.radioH, viewModelPrimaryFlagGet);
        }
        // Runs on every pass, even with no local bits set, so the include's own pending changes
        // are applied after its data was set above.
        executeBindingsOn(this.includeLayout);
    }
}
