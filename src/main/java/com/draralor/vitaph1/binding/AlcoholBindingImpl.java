/*
 * Binds a StatusTextLink in both directions to a text field and seven DataBindingRadioButtons
 * inside a card. In the forward direction, setViewModel, invalidateAll and field-change callbacks
 * set bits in mDirtyFlags and request a rebind. executeBindings then takes and clears those bits,
 * writes the text into editText, gives the single status value to every radio button, and shows
 * the container only for status 6. In the backward direction, the inverse listeners copy edited
 * text into model.text and any button's value into model.status. All the listeners are attached
 * only during the full refresh that invalidateAll marks.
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

import com.draralor.vitaphone.activity.archives.casebook.StatusTextLink;
import com.draralor.vitaphone.views.databinding.DataBindingRadioButton;

public class AlcoholBindingImpl extends AlcoholBinding {

    /**
     * There are no included layouts, so mapBindings fills the bindings array only from tagged
     * views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Runs when the user edits editText. It reads the current text and writes it into model.text,
     * and does nothing if the model or its text field is null. The set call fires
     * onChangeViewModelName, so a rebind follows.
     */
    private InverseBindingListener nameListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String nameEdittext = TextViewBindingAdapter.getTextString(editText);
            StatusTextLink viewModelTagModel = viewModel;
            boolean hasModel = viewModelTagModel != null;
            if (hasModel) {
                ObservableField<String> value = viewModelTagModel.text;
                boolean hasValue = value != null;
                if (hasValue) {
                    value.set(nameEdittext);
                }
            }

        }
    };
    /**
     * This listener and the six after it each read their own button's value and store it in
     * model.status. All seven write the same field, so the button that changed last decides the
     * status, and the rebind then hands that status to every button.
     */
    private InverseBindingListener heightListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int heightCheckstatus = DataBindingRadioButton.getObservableValue(rbHeight);
            StatusTextLink viewModelTagModel = viewModel;
            boolean hasModel = viewModelTagModel != null;
            if (hasModel) {
                ObservableField<Integer> status = viewModelTagModel.status;
                boolean hasStatus = status != null;
                if (hasStatus) {
                    status.set(heightCheckstatus);
                }
            }

        }
    };
    private InverseBindingListener weightListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int weightCheckstatus = DataBindingRadioButton.getObservableValue(rbWeight);
            StatusTextLink viewModelTagModel = viewModel;
            boolean hasModel = viewModelTagModel != null;
            if (hasModel) {
                ObservableField<Integer> status = viewModelTagModel.status;
                boolean hasStatus = status != null;
                if (hasStatus) {
                    status.set(weightCheckstatus);
                }
            }

        }
    };
    private InverseBindingListener waistListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int waistCheckstatus = DataBindingRadioButton.getObservableValue(rbWaist);
            StatusTextLink viewModelTagModel = viewModel;
            boolean hasModel = viewModelTagModel != null;
            if (hasModel) {
                ObservableField<Integer> status = viewModelTagModel.status;
                boolean hasStatus = status != null;
                if (hasStatus) {
                    status.set(waistCheckstatus);
                }
            }

        }
    };
    private InverseBindingListener hipListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int hipCheckstatus = DataBindingRadioButton.getObservableValue(rbHip);
            StatusTextLink viewModelTagModel = viewModel;
            boolean hasModel = viewModelTagModel != null;
            if (hasModel) {
                ObservableField<Integer> status = viewModelTagModel.status;
                boolean hasStatus = status != null;
                if (hasStatus) {
                    status.set(hipCheckstatus);
                }
            }

        }
    };
    private InverseBindingListener neckListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int neckCheckstatus = DataBindingRadioButton.getObservableValue(rbNeck);
            StatusTextLink viewModelTagModel = viewModel;
            boolean hasModel = viewModelTagModel != null;
            if (hasModel) {
                ObservableField<Integer> status = viewModelTagModel.status;
                boolean hasStatus = status != null;
                if (hasStatus) {
                    status.set(neckCheckstatus);
                }
            }

        }
    };
    private InverseBindingListener sexListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int sexCheckstatus = DataBindingRadioButton.getObservableValue(rbSex);
            StatusTextLink viewModelTagModel = viewModel;
            boolean hasModel = viewModelTagModel != null;
            if (hasModel) {
                ObservableField<Integer> status = viewModelTagModel.status;
                boolean hasStatus = status != null;
                if (hasStatus) {
                    status.set(sexCheckstatus);
                }
            }

        }
    };
    private InverseBindingListener ageListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int ageCheckstatus = DataBindingRadioButton.getObservableValue(rbAge);
            StatusTextLink viewModelTagModel = viewModel;
            boolean hasModel = viewModelTagModel != null;
            if (hasModel) {
                ObservableField<Integer> status = viewModelTagModel.status;
                boolean hasStatus = status != null;
                if (hasStatus) {
                    status.set(ageCheckstatus);
                }
            }

        }
    };
    /**
     * Dirty bits: 1 means model.text changed, 2 means model.status changed, 4 means the model was
     * replaced, and 8 means a full refresh from invalidateAll. Bits 16 and 32 are only set on the
     * local copy inside executeBindings. The field starts at -1, but the constructor's
     * invalidateAll replaces that with 8 before any binding runs.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final CardView cardView;
    @NonNull
    private final ConstraintLayout container;
    @NonNull
    private final DataBindingRadioButton rbAge;
    @NonNull
    private final DataBindingRadioButton rbHeight;
    @NonNull
    private final DataBindingRadioButton rbHip;
    @NonNull
    private final DataBindingRadioButton rbNeck;
    @NonNull
    private final DataBindingRadioButton rbSex;
    @NonNull
    private final DataBindingRadioButton rbWaist;
    @NonNull
    private final DataBindingRadioButton rbWeight;

    public AlcoholBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 10 views into an array indexed by their binding tags, and the
        // private constructor unpacks that array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private AlcoholBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 matches the two tracked observables: id 0 is model.text and id
        // 1 is model.status. Index 8 holds the edit text.
        super(bindingComponent, root, 2, (AppCompatEditText) bindings[8]);
        // Each setTag(null) clears the binding tag that mapBindings used to find the view.
        this.editText.setTag(null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.rbHeight = (DataBindingRadioButton) bindings[1];
        this.rbHeight.setTag(null);
        this.rbWeight = (DataBindingRadioButton) bindings[2];
        this.rbWeight.setTag(null);
        this.rbWaist = (DataBindingRadioButton) bindings[3];
        this.rbWaist.setTag(null);
        this.rbHip = (DataBindingRadioButton) bindings[4];
        this.rbHip.setTag(null);
        this.rbNeck = (DataBindingRadioButton) bindings[5];
        this.rbNeck.setTag(null);
        this.rbSex = (DataBindingRadioButton) bindings[6];
        this.rbSex.setTag(null);
        this.container = (ConstraintLayout) bindings[7];
        this.container.setTag(null);
        this.rbAge = (DataBindingRadioButton) bindings[9];
        this.rbAge.setTag(null);
        // Links the root view to this binding so that a later lookup on that view returns it.
        this.setRootTag(root);
        // Schedules the first full bind, which is also the step that attaches the inverse
        // listeners.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns instead of ORing because 8 on its own already passes every mask in
            // executeBindings (13, 14 and 15).
            this.mDirtyFlags = 8L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 3 is the same id that setViewModel passes to notifyPropertyChanged. Any other id is
        // refused by returning false.
        if (3 == variableId) {
            this.setViewModel((StatusTextLink) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable StatusTextLink ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 4 is in both mask 13 and mask 14, so a new model causes both text and status to
            // be reread and both observables to be re-registered.
            this.mDirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // In executeBindings, local id 0 is registered on model.text and local id 1 on
        // model.status. Returning true means the change needs a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelName((ObservableField) object, fieldId);
            case 1:
                return onChangeViewModelValue((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModelName(ObservableField<String> ViewModelName, int fieldId) {
        // fieldId 0 is the whole-object change that ObservableField.set reports. Any other id is
        // ignored.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeViewModelValue(ObservableField<Integer> ViewModelValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Marks bit 2, so only the views driven by status are refreshed, not the text.
                this.mDirtyFlags |= 2L;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        Integer age = null;
        String viewModelName = null;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change that arrives during the
            // bind sets new bits and starts another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        int visibility = 0;
        int viewModelTagModelValue = 0;
        StatusTextLink model = this.viewModel;

        String textString;
        // Mask 15 covers all four dirty bits. If none is set, nothing is read and textString stays
        // null.
        if ((dirtyFlags & 15L) != 0L) {
            // Mask 13 is bits 1, 4 and 8: the text changed, the model changed, or a full refresh
            // was requested.
            if ((dirtyFlags & 13L) != 0L) {


                ObservableField<String> viewModelTagModelName;
                if (model != null) {
                    viewModelTagModelName = model.text;
                } else {
                    viewModelTagModelName = null;
                }

                // Re-registering keeps the listener on the current model's text field. Passing
                // null drops the old registration when there is no model.
                this.updateRegistration(0, viewModelTagModelName);
                if (viewModelTagModelName != null) {
                    viewModelName = (String) viewModelTagModelName.get();

                }
            }
            textString = viewModelName;
            boolean viewModelTagModelValueSafeUnboxSix = false;
            // Mask 14 is bits 2, 4 and 8. For example, setting model.status to 6 gives dirty bits
            // 2, so this block runs and the text block does not.
            if ((dirtyFlags & 14L) != 0L) {
                ObservableField<Integer> viewModelTagModelValue1;
                if (model != null) {
                    viewModelTagModelValue1 = model.status;
                } else {
                    viewModelTagModelValue1 = null;
                }
                this.updateRegistration(1, viewModelTagModelValue1);
                if (viewModelTagModelValue1 != null) {
                    age = (Integer) viewModelTagModelValue1.get();
                }
                // safeUnbox turns a null status into 0, and a status of 0 hides the container.
                viewModelTagModelValue = ViewDataBinding.safeUnbox(age);
                viewModelTagModelValueSafeUnboxSix = viewModelTagModelValue == 6;
                if ((dirtyFlags & 14L) != 0L) {
                    if (viewModelTagModelValueSafeUnboxSix) {
                        dirtyFlags |= 32L;
                    } else {
                        dirtyFlags |= 16L;
                    }
                }

                // The container is shown only while the status is 6.
                visibility = viewModelTagModelValueSafeUnboxSix ? 0 : 8;
            }

        } else {
            textString = null;
        }

        // textString is applied only when one of the mask-13 bits is set. Otherwise it holds null
        // and is never written to the view.
        if ((dirtyFlags & 13L) != 0L) {
            TextViewBindingAdapter.setText(this.editText, textString);
        }

        // Bit 8 comes only from invalidateAll. So the listeners are attached on the first bind and
        // after explicit full refreshes, not on every change.
        if ((dirtyFlags & 8L) != 0L) {
            // The text watcher calls nameListener on each edit, and its three other callbacks are
            // left null.
            TextViewBindingAdapter.setTextWatcher(this.editText, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, this.nameListener);
            DataBindingRadioButton heightButton = this.rbHeight;
            InverseBindingListener heightChanged = this.heightListener;
            DataBindingRadioButton.setInverseBindingListener(heightButton, heightChanged);
            DataBindingRadioButton.setInverseBindingListener(this.rbWeight, this.weightListener);
            DataBindingRadioButton.setInverseBindingListener(this.rbWaist, this.waistListener);
            DataBindingRadioButton.setInverseBindingListener(this.rbHip, this.hipListener);
            DataBindingRadioButton.setInverseBindingListener(this.rbNeck, this.neckListener);
            DataBindingRadioButton.setInverseBindingListener(this.rbSex, this.sexListener);
            DataBindingRadioButton.setInverseBindingListener(this.rbAge, this.ageListener);
        }

        // Every radio button receives the same status. For example, status 6 gives the container
        // visibility 0 (View.VISIBLE), and status 2 gives 8 (View.GONE).
        if ((dirtyFlags & 14L) != 0L) {
            DataBindingRadioButton.setObservableValue(this.rbHeight, viewModelTagModelValue);
            DataBindingRadioButton.setObservableValue(this.rbWeight, viewModelTagModelValue);
            DataBindingRadioButton.setObservableValue(this.rbWaist, viewModelTagModelValue);
            DataBindingRadioButton.setObservableValue(this.rbHip, viewModelTagModelValue);
            DataBindingRadioButton.setObservableValue(this.rbNeck, viewModelTagModelValue);
            DataBindingRadioButton.setObservableValue(this.rbSex, viewModelTagModelValue);
            this.container.setVisibility(visibility);
            DataBindingRadioButton.setObservableValue(this.rbAge, viewModelTagModelValue);
        }

    }

    static {
        // No view is located by id alone; every bound view carries a binding tag.
        sViewsWithIds = null;
    }
}
