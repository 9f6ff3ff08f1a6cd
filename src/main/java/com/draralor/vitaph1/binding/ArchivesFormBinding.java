/*
 * Binds a DecimalInputViewModel in both directions to a form card that has four text inputs, eight
 * radio buttons and a card whose visibility follows the model. From model to view, each
 * ObservableField is registered under a local slot from 0 to 8. A change sets that slot's bit in
 * mDirtyFlags through onFieldChange, and the next executeBindings pass re-reads only the flagged
 * fields and pushes their values into the views. From view to model, the InverseBindingListener
 * fields are attached when bit 0x400 is set, and they copy text or radio values back into the same
 * fields. mDirtyFlags is guarded by synchronized(this) in every method that reads or changes it.
 */
package com.draralor.vitaph1.binding;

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

public class ArchivesFormBinding extends LayoutReldiseaseXzycNewBinding  {

    /**
     * Null tells mapBindings that this layout includes no other bound layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to bindings slots 13 to 20 for the views reached by id. Each slot must
        // agree with the index cast in the private constructor: for example, R.id.tv_zdgc_title
        // lands in slot 14 and is passed on as bindings[14].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_zdgc_title_label, 13);
        sViewsWithIds.put(R.id.tv_zdgc_title, 14);
        sViewsWithIds.put(R.id.view_zdgc, 15);
        sViewsWithIds.put(R.id.tv_dmddgc_title, 16);
        sViewsWithIds.put(R.id.view_dmddgc, 17);
        sViewsWithIds.put(R.id.tv_gmddgc_title, 18);
        sViewsWithIds.put(R.id.view_gmddgc, 19);
        sViewsWithIds.put(R.id.tv_gysz_title, 20);
    }

    /**
     * Each bindings index is the slot mapBindings filled for that view. If the layout or a cast
     * here changes, the two must be kept in step, or the cast fails at run time. The 9 is the
     * number of observable fields this binding registers, ids 0 to 8.
     */
    private ArchivesFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings)  {
        super(bindingComponent, root, 9
            , (AppCompatEditText) bindings[4], (AppCompatEditText) bindings[7], (AppCompatEditText) bindings[10]
            , (AppCompatEditText) bindings[1], (DataBindingRadioButton) bindings[5], (DataBindingRadioButton) bindings[6]
            , (DataBindingRadioButton) bindings[8], (DataBindingRadioButton) bindings[9], (DataBindingRadioButton) bindings[11]
            , (DataBindingRadioButton) bindings[12], (DataBindingRadioButton) bindings[2], (DataBindingRadioButton) bindings[3]
            , (TextView) bindings[16], (TextView) bindings[18], (TextView) bindings[20]
            , (TextView) bindings[14], (TextView) bindings[13], (ConstraintLayout) bindings[17]
            , (ConstraintLayout) bindings[19], (ConstraintLayout) bindings[15]);
            // The thirteen views whose tags are cleared here fill slots 0 to 12, the slots not
            // taken by sViewsWithIds.
            this.etInputOne.setTag(null);
            this.etInputTwo.setTag(null);
            this.etInputThree.setTag(null);
            this.etInputFour.setTag(null);
            this.cardView = (CardView) bindings[0];
            this.cardView.setTag(null);
            this.radioOne.setTag(null);
            this.radioTwo.setTag(null);
            this.radioThree.setTag(null);
            this.radioFour.setTag(null);
            this.radioFive.setTag(null);
            this.radioSix.setTag(null);
            this.radioSeven.setTag(null);
            this.radioEight.setTag(null);
            // Links the root view back to this binding, so that a later binding lookup on the root
            // finds this instance.
            setRootTag(root);
            // This call comes last, after every view field and the listener fields exist, so the
            // first pass can use all of them. It also replaces the all-ones starting value of
            // mDirtyFlags with 0x400.
            invalidateAll();
    }

    /**
     * mapBindings walks the view tree under root into a 21-slot array, indices 0 to 20, and the
     * private constructor then casts those slots to view types.
     */
    public ArchivesFormBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root)  {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes,
        sViewsWithIds));
    }

    @Override
    public void invalidateAll()  {
        synchronized(this) {
                // Assigns rather than ORs. 0x400 is part of every mask tested in executeBindings,
                // so this single bit makes the next pass re-read all nine fields, refresh every
                // view and attach the text watchers and radio listeners.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings()  {
        // Returns true while any bit set by invalidateAll, setViewModel or onFieldChange remains,
        // that is, until executeBindings has copied and cleared the flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object  variable)  {
        boolean variableSet = true;
        // Only variable id 3 is handled, and it is routed to setViewModel; a value of another type
        // under that id fails the cast. Any other id returns false and changes nothing.
        if (3 == variableId) {
            setViewModel((DecimalInputViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable DecimalInputViewModel ViewModel) {
        // Null is accepted. The next pass then unregisters all nine slots and shows flag 0 on
        // every radio, null text in every input and a hidden card.
        this.viewModel = ViewModel;

            synchronized(this) {
                // Bit 0x200 stands for the whole model and appears in every field mask from 0x601
                // to 0x700, so a new model makes every field be re-read and re-registered. 0x400
                // is not set here, so the listeners are not attached again.
                mDirtyFlags |= 0x200L;
            }
            // Notifies this binding's own property callbacks for id 3 before the rebind is
            // requested.
            notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)  {
        // localFieldId is the slot passed to updateRegistration in executeBindings, so cases 0 to
        // 8 must follow that numbering. Slot n sets bit 1 << n; for example, slot 5 (tertiaryText)
        // sets 0x20. A true result makes the base class schedule a rebind, and an unknown slot
        // returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelPrimaryFlag((ObservableField<Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelSecondaryFlag((ObservableField<Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelQuaternaryFlag((ObservableField<Integer>) object, fieldId);
            case 3 :
                return onChangeViewModelPrimaryText((ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeViewModelBeanYearsValue((ObservableField<Integer>) object, fieldId);
            case 5 :
                return onChangeViewModelTertiaryText((ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeViewModelTertiaryFlag((ObservableField<Integer>) object, fieldId);
            case 7 :
                return onChangeViewModelQuaternaryText((ObservableField<String>) object, fieldId);
            case 8 :
                return onChangeViewModelSecondaryText((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelPrimaryFlag(ObservableField<Integer> primaryFlag, int fieldId)  {
        // ObservableField.set reports fieldId 0, the whole-value change, and only that case marks
        // the bit. Any other fieldId is ignored and returns false. The eight handlers below follow
        // the same pattern.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSecondaryFlag(ObservableField<Integer> secondaryFlag, int fieldId)  {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelQuaternaryFlag(ObservableField<Integer> quaternaryFlag, int fieldId)  {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPrimaryText(ObservableField<String> primaryText, int fieldId)  {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBeanYearsValue(ObservableField<Integer> yearsValue, int fieldId)  {
        // Slot 4 watches hasDisease on the model's bean. The 0x10 block in executeBindings
        // re-reads ViewModel.bean each time it runs, so the registration follows whichever bean is
        // current at that pass.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTertiaryText(ObservableField<String> tertiaryText, int fieldId)  {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTertiaryFlag(ObservableField<Integer> tertiaryFlag, int fieldId)  {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelQuaternaryText(ObservableField<String> quaternaryText, int fieldId)  {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSecondaryText(ObservableField<String> secondaryText, int fieldId)  {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings()  {
        long dirtyFlags = 0;
        // Copying and then zeroing under the lock means a change that arrives during this pass
        // sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local, so every block in this pass uses the same instance
        // even if setViewModel runs meanwhile.
        DecimalInputViewModel ViewModel = viewModel;
        // These defaults are what reach the views when the model or a field is null: 0 for the
        // flags and null for the texts.
        int primaryFlagValue = 0;
        int secondaryFlagValue = 0;
        int quaternaryFlagValue = 0;
        java.lang.String primaryTextValue = null;
        int cardViewVisibility = 0;
        java.lang.String tertiaryTextValue = null;
        int tertiaryFlagValue = 0;
        java.lang.String quaternaryTextValue = null;
        java.lang.String secondaryTextValue = null;

        // 0x7ff covers bits 0x1 through 0x400. Each inner mask is one field bit plus 0x200 (new
        // model) and 0x400 (invalidate all); for example, 0x608 = 0x400 | 0x200 | 0x8 for
        // primaryText.
        if ((dirtyFlags & 0x7ffL) != 0) {
            if ((dirtyFlags & 0x601L) != 0) {
                ObservableField<Integer> primaryFlag = null;
                if (ViewModel != null) {
                    primaryFlag = ViewModel.primaryFlag;
                }
                // Re-registering moves the change listener from the previous field to the current
                // one, or drops it when the field is null. Slot 0 here must match case 0 in
                // onFieldChange.
                updateRegistration(0, primaryFlag);
                // safeUnbox turns a null Integer into 0, so an unset flag reaches the radios as 0
                // instead of throwing.
                primaryFlagValue = ViewDataBinding.safeUnbox(primaryFlag != null ? primaryFlag.get() : null);
            }
            if ((dirtyFlags & 0x602L) != 0) {
                ObservableField<Integer> secondaryFlag = null;
                if (ViewModel != null) {
                    secondaryFlag = ViewModel.secondaryFlag;
                }
                updateRegistration(1, secondaryFlag);
                secondaryFlagValue = ViewDataBinding.safeUnbox(secondaryFlag != null ? secondaryFlag.get() : null);
            }
            if ((dirtyFlags & 0x604L) != 0) {
                ObservableField<Integer> quaternaryFlag = null;
                if (ViewModel != null) {
                    quaternaryFlag = ViewModel.quaternaryFlag;
                }
                updateRegistration(2, quaternaryFlag);
                quaternaryFlagValue = ViewDataBinding.safeUnbox(quaternaryFlag != null ? quaternaryFlag.get() : null);
            }
            if ((dirtyFlags & 0x608L) != 0) {
                ObservableField<String> primaryText = null;
                if (ViewModel != null) {
                    primaryText = ViewModel.primaryText;
                }
                updateRegistration(3, primaryText);
                if (primaryText != null) {
                    primaryTextValue = primaryText.get();
                }
            }
            if ((dirtyFlags & 0x610L) != 0) {
                AgeFields bean = null;
                if (ViewModel != null) {
                    bean = ViewModel.bean;
                }
                ObservableField<Integer> yearsValue = null;
                if (bean != null) {
                    // A null model or bean leaves yearsValue null, which unregisters slot 4 and,
                    // through safeUnbox, yields 0 and a hidden card.
                    yearsValue = bean.hasDisease;
                }
                updateRegistration(4, yearsValue);

                // the card is only shown while the value equals 1
                boolean yearsValueIsOne = 1 == ViewDataBinding.safeUnbox(yearsValue != null ? yearsValue.get() : null);
                if ((dirtyFlags & 0x610L) != 0) {
                    if (yearsValueIsOne) {
                        dirtyFlags |= 0x1000L;
                    }
                    else {
                        dirtyFlags |= 0x800L;
                    }
                }
                // Example: hasDisease holding 1 gives VISIBLE, while 0, 2 or null gives GONE,
                // which also takes the card out of the layout.
                cardViewVisibility = ((yearsValueIsOne) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x620L) != 0) {
                ObservableField<String> tertiaryText = null;
                if (ViewModel != null) {
                    tertiaryText = ViewModel.tertiaryText;
                }
                updateRegistration(5, tertiaryText);
                if (tertiaryText != null) {
                    tertiaryTextValue = tertiaryText.get();
                }
            }
            if ((dirtyFlags & 0x640L) != 0) {
                ObservableField<Integer> tertiaryFlag = null;
                if (ViewModel != null) {
                    tertiaryFlag = ViewModel.tertiaryFlag;
                }
                updateRegistration(6, tertiaryFlag);
                tertiaryFlagValue = ViewDataBinding.safeUnbox(tertiaryFlag != null ? tertiaryFlag.get() : null);
            }
            if ((dirtyFlags & 0x680L) != 0) {
                ObservableField<String> quaternaryText = null;
                if (ViewModel != null) {
                    quaternaryText = ViewModel.quaternaryText;
                }
                updateRegistration(7, quaternaryText);
                if (quaternaryText != null) {
                    quaternaryTextValue = quaternaryText.get();
                }
            }
            if ((dirtyFlags & 0x700L) != 0) {
                ObservableField<String> secondaryText = null;
                if (ViewModel != null) {
                    secondaryText = ViewModel.secondaryText;
                }
                updateRegistration(8, secondaryText);
                if (secondaryText != null) {
                    secondaryTextValue = secondaryText.get();
                }
            }
        }
        // Each view update below uses the same mask as its read above, so a view is written only
        // when its value was recomputed in this pass. setText leaves the view alone when the text
        // already matches, so echoing typed text back does not disturb the input.
        if ((dirtyFlags & 0x700L) != 0) {
            TextViewBindingAdapter.setText(this.etInputOne, secondaryTextValue);
        }
        // Only invalidateAll sets 0x400, so the watchers and radio listeners are attached on the
        // first pass and after any later invalidateAll, but not on a field or model change. The
        // listener is passed as the last argument, so the adapter calls it after each text change.
        if ((dirtyFlags & 0x400L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.etInputOne, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null
                    , (TextViewBindingAdapter.AfterTextChanged)null, etInputOneListener);
            TextViewBindingAdapter.setTextWatcher(this.etInputTwo, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null
                    , (TextViewBindingAdapter.AfterTextChanged)null, etInputTwoListener);
            TextViewBindingAdapter.setTextWatcher(this.etInputThree, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null
                    , (TextViewBindingAdapter.AfterTextChanged)null, etInputThreeListener);
            TextViewBindingAdapter.setTextWatcher(this.etInputFour, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null
                    , (TextViewBindingAdapter.AfterTextChanged)null, etInputFourListener);
            DataBindingRadioButton.setInverseBindingListener(this.radioOne, radioOneListener);
            DataBindingRadioButton.setInverseBindingListener(this.radioTwo, radioTwoListener);
            DataBindingRadioButton.setInverseBindingListener(this.radioThree, radioThreeListener);
            DataBindingRadioButton.setInverseBindingListener(this.radioFour, radioFourListener);
            DataBindingRadioButton.setInverseBindingListener(this.radioFive, radioFiveListener);
            DataBindingRadioButton.setInverseBindingListener(this.radioSix, radioSixListener);
            DataBindingRadioButton.setInverseBindingListener(this.radioSeven, radioSevenListener);
            DataBindingRadioButton.setInverseBindingListener(this.radioEight, radioEightListener);
        }
        // etInputTwo mirrors tertiaryText, etInputThree mirrors quaternaryText and etInputFour
        // mirrors primaryText, the same fields their inverse listeners write to.
        if ((dirtyFlags & 0x620L) != 0) {
            TextViewBindingAdapter.setText(this.etInputTwo, tertiaryTextValue);
        }
        if ((dirtyFlags & 0x680L) != 0) {
            TextViewBindingAdapter.setText(this.etInputThree, quaternaryTextValue);
        }
        if ((dirtyFlags & 0x608L) != 0) {
            TextViewBindingAdapter.setText(this.etInputFour, primaryTextValue);
        }
        if ((dirtyFlags & 0x610L) != 0) {
            this.cardView.setVisibility(cardViewVisibility);
        }
        // The radios work in pairs, and both buttons of a pair are given the same field value:
        // radioOne and radioTwo take secondaryFlag, Three and Four take tertiaryFlag, Five and Six
        // take quaternaryFlag, and Seven and Eight take primaryFlag.
        if ((dirtyFlags & 0x602L) != 0) {
            DataBindingRadioButton.setObservableValue(this.radioOne, secondaryFlagValue);
            DataBindingRadioButton.setObservableValue(this.radioTwo, secondaryFlagValue);
        }
        if ((dirtyFlags & 0x640L) != 0) {
            DataBindingRadioButton.setObservableValue(this.radioThree, tertiaryFlagValue);
            DataBindingRadioButton.setObservableValue(this.radioFour, tertiaryFlagValue);
        }
        if ((dirtyFlags & 0x604L) != 0) {
            DataBindingRadioButton.setObservableValue(this.radioFive, quaternaryFlagValue);
            DataBindingRadioButton.setObservableValue(this.radioSix, quaternaryFlagValue);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            DataBindingRadioButton.setObservableValue(this.radioSeven, primaryFlagValue);
            DataBindingRadioButton.setObservableValue(this.radioEight, primaryFlagValue);
        }
    }
    // Listener Stub Implementations
    private InverseBindingListener etInputOneListener = new InverseBindingListener(){

        @Override
        public void onChange()  {
            // Copies the input's text into secondaryText. That set fires slot 8 and bit 0x100, so
            // the next pass writes the same text back. With no model, or a null field, the typed
            // text stays only in the view.
            java.lang.String text = TextViewBindingAdapter.getTextString(etInputOne);
            DecimalInputViewModel ViewModel = viewModel;
            if (ViewModel != null) {
                ObservableField<String> secondaryText = ViewModel.secondaryText;
                if (secondaryText != null) {
                    secondaryText.set(text);
                }
            }
        }
    };
    private InverseBindingListener etInputTwoListener = new InverseBindingListener(){

        @Override
        public void onChange()  {
            java.lang.String text = TextViewBindingAdapter.getTextString(etInputTwo);
            DecimalInputViewModel ViewModel = viewModel;
            if (ViewModel != null) {
                ObservableField<String> tertiaryText = ViewModel.tertiaryText;
                if (tertiaryText != null) {
                    tertiaryText.set(text);
                }
            }
        }
    };
    private InverseBindingListener etInputThreeListener = new InverseBindingListener(){

        @Override
        public void onChange()  {
            java.lang.String text = TextViewBindingAdapter.getTextString(etInputThree);
            DecimalInputViewModel ViewModel = viewModel;
            if (ViewModel != null) {
                ObservableField<String> quaternaryText = ViewModel.quaternaryText;
                if (quaternaryText != null) {
                    quaternaryText.set(text);
                }
            }
        }
    };
    private InverseBindingListener etInputFourListener = new InverseBindingListener(){

        @Override
        public void onChange()  {
            java.lang.String text = TextViewBindingAdapter.getTextString(etInputFour);
            DecimalInputViewModel ViewModel = viewModel;
            if (ViewModel != null) {
                ObservableField<String> primaryText = ViewModel.primaryText;
                if (primaryText != null) {
                    primaryText.set(text);
                }
            }
        }
    };
    private InverseBindingListener radioOneListener = new InverseBindingListener(){

        @Override
        public void onChange()  {
            // radioOne and radioTwo both write secondaryFlag, so whichever button last reports a
            // change decides the shared value, and the rebind then pushes that value to both
            // buttons.
            int value = DataBindingRadioButton.getObservableValue(radioOne);
            DecimalInputViewModel ViewModel = viewModel;
            if (ViewModel != null) {
                ObservableField<Integer> secondaryFlag = ViewModel.secondaryFlag;
                if (secondaryFlag != null) {
                    secondaryFlag.set(value);
                }
            }
        }
    };
    private InverseBindingListener radioTwoListener = new InverseBindingListener(){

        @Override
        public void onChange()  {
            int value = DataBindingRadioButton.getObservableValue(radioTwo);
            DecimalInputViewModel ViewModel = viewModel;
            if (ViewModel != null) {
                ObservableField<Integer> secondaryFlag = ViewModel.secondaryFlag;
                if (secondaryFlag != null) {
                    secondaryFlag.set(value);
                }
            }
        }
    };
    private InverseBindingListener radioThreeListener = new InverseBindingListener(){

        @Override
        public void onChange()  {
            int value = DataBindingRadioButton.getObservableValue(radioThree);
            DecimalInputViewModel ViewModel = viewModel;
            if (ViewModel != null) {
                ObservableField<Integer> tertiaryFlag = ViewModel.tertiaryFlag;
                if (tertiaryFlag != null) {
                    tertiaryFlag.set(value);
                }
            }
        }
    };
    private InverseBindingListener radioFourListener = new InverseBindingListener(){

        @Override
        public void onChange()  {
            int value = DataBindingRadioButton.getObservableValue(radioFour);
            DecimalInputViewModel ViewModel = viewModel;
            if (ViewModel != null) {
                ObservableField<Integer> tertiaryFlag = ViewModel.tertiaryFlag;
                if (tertiaryFlag != null) {
                    tertiaryFlag.set(value);
                }
            }
        }
    };
    private InverseBindingListener radioFiveListener = new InverseBindingListener(){

        @Override
        public void onChange()  {
            int value = DataBindingRadioButton.getObservableValue(radioFive);
            DecimalInputViewModel ViewModel = viewModel;
            if (ViewModel != null) {
                ObservableField<Integer> quaternaryFlag = ViewModel.quaternaryFlag;
                if (quaternaryFlag != null) {
                    quaternaryFlag.set(value);
                }
            }
        }
    };
    private InverseBindingListener radioSixListener = new InverseBindingListener(){

        @Override
        public void onChange()  {
            int value = DataBindingRadioButton.getObservableValue(radioSix);
            DecimalInputViewModel ViewModel = viewModel;
            if (ViewModel != null) {
                ObservableField<Integer> quaternaryFlag = ViewModel.quaternaryFlag;
                if (quaternaryFlag != null) {
                    quaternaryFlag.set(value);
                }
            }
        }
    };
    private InverseBindingListener radioSevenListener = new InverseBindingListener(){

        @Override
        public void onChange()  {
            int value = DataBindingRadioButton.getObservableValue(radioSeven);
            DecimalInputViewModel ViewModel = viewModel;
            if (ViewModel != null) {
                ObservableField<Integer> primaryFlag = ViewModel.primaryFlag;
                if (primaryFlag != null) {
                    primaryFlag.set(value);
                }
            }
        }
    };
    private InverseBindingListener radioEightListener = new InverseBindingListener(){

        @Override
        public void onChange()  {
            int value = DataBindingRadioButton.getObservableValue(radioEight);
            DecimalInputViewModel ViewModel = viewModel;
            if (ViewModel != null) {
                ObservableField<Integer> primaryFlag = ViewModel.primaryFlag;
                if (primaryFlag != null) {
                    primaryFlag.set(value);
                }
            }
        }
    };
    /**
     * Slot 0 of the bindings array. Unlike the other views it is held in this class rather than
     * the superclass, and only its visibility is bound.
     */
    @NonNull
    private final CardView cardView;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
