/*
 * Keeps the edit box and the view model's text field in two-way sync, and passes the view model's
 * disease data into the included layout. Setters and observable callbacks only set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * lock and refreshes only the views whose inputs changed. Text the user types flows back through
 * editTextListener into viewModel.text, which sets a dirty bit in turn. The included binding is
 * invalidated, given the lifecycle owner and executed together with this one.
 */
package com.draralor.vitaph1.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.draralor.vitah1.R;

public class LayoutReldiseaseTnbBindingImpl extends LayoutReldiseaseTnbBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are seven view slots; the include sits inside slot 1 (the ConstraintLayout) and
        // its binding is stored in slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1, new String[]{"layout_reldisease_include"}, new int[]{3}, new int[]{R.layout.layout_reldisease_include});
        // Views that have ids but no expressions get the fixed slots 4 to 6, so the constructor
        // can pass them on to the base class.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_glu_title, 4);
        sViewsWithIds.put(R.id.space2, 5);
        sViewsWithIds.put(R.id.tv_glu_unit, 6);
    }

    /**
     * Bits: 0x1 include changed, 0x2 viewModel.text changed, 0x4 new view model, 0x8 full
     * invalidate. The start value of -1 marks everything dirty until invalidateAll in the
     * constructor replaces it with 0x8.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final CardView mboundView0;
    @NonNull
    private final ConstraintLayout mboundView1;

    public LayoutReldiseaseTnbBindingImpl(@Nullable android.databinding.DataBindingComponent bindingcomponent, @NonNull View root) {
        // mapBindings walks the root once and returns the views indexed as sIncludes and
        // sViewsWithIds describe.
        this(bindingcomponent, root, mapBindings(bindingcomponent, root, 7, sIncludes, sViewsWithIds));
    }

    private LayoutReldiseaseTnbBindingImpl(android.databinding.DataBindingComponent bindingcomponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots: slot 0 for the include, slot 1 for
        // viewModel.text.
        super(bindingcomponent, root, 2, (AppCompatEditText) bindings[2]
                , (ReldiseaseIncludeBinding) bindings[3]
                , (View) bindings[5]
                , (TextView) bindings[4]
                , (TextView) bindings[6]
        );
        // The layout tags were needed only to locate these views during mapBindings.
        this.editText.setTag(null);
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Schedules the first full bind; the 0x8 bit it sets is what attaches the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of OR-ing, because 0x8 alone passes every mask in executeBindings
            // (0xe, 0x8 and 0xc).
            mDirtyFlags = 0x8L;
        }
        // The include is invalidated as well, so a full rebind also refreshes its own views.
        includeLayout.invalidateAll();
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included layout counts as pending work here.
        if (includeLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 3 is handled; any other id returns false, so the caller knows the value
        // was not accepted.
        if (3 == variableId) {
            setViewModel((com.draralor.vitaphone.activity.archives.casebook.TnbDiseaseViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.draralor.vitaphone.activity.archives.casebook.TnbDiseaseViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // For example, after setViewModel(vm) the flags are 0x4: 0x4 & 0xe is non-zero, so the
            // text is read and set; 0x4 & 0x8 is 0, so the watcher is left alone; 0x4 & 0xc is
            // non-zero, so the include gets vm.disease.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included binding observes with the same lifecycle owner.
        includeLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; in each handler only fieldId 0
        // marks a bit, and any other id returns false.
        switch (localFieldId) {
            case 0:
                return onChangeIncludeLayout((ReldiseaseIncludeBinding) object, fieldId);
            case 1:
                return onChangeViewModelText((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeIncludeLayout(ReldiseaseIncludeBinding IncludeLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelText(android.databinding.ObservableField<String> viewModelText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The copy is taken and the field cleared under the lock, so changes that arrive
            // during this pass set new bits and cause another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelTextGet = null;
        com.draralor.vitaphone.activity.archives.casebook.AgeFields viewModelDisease = null;
        android.databinding.ObservableField<java.lang.String> viewModelText = null;
        com.draralor.vitaphone.activity.archives.casebook.TnbDiseaseViewModel viewModel = this.viewModel;

        // A null view model or a null text field leaves viewModelTextGet null, so the edit box is
        // cleared.
        if ((dirtyFlags & 0xeL) != 0) {

			if (viewModel != null) {
				viewModelText = viewModel.text;
				viewModelDisease = viewModel.disease;
			}
			// Re-registering slot 1 to the current text field, or to null, moves the listener to
			// the new ObservableField, so later set calls on it reach onChangeViewModelText.
			updateRegistration(1, viewModelText);

			if (viewModelText != null) {
				viewModelTextGet = viewModelText.get();
			}
        }
        if ((dirtyFlags & 0xeL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.editText, viewModelTextGet);
        }
        // The watcher is attached only on a full invalidate, because editTextListener is the same
        // object for the binding's whole life.
        if ((dirtyFlags & 0x8L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editText,
                    (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null,
                    (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null,
                    (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, editTextListener);
        }
        // Mask 0xc skips the include update when only the text changed (0x2).
        if ((dirtyFlags & 0xcL) != 0) {
            this.includeLayout.setViewData(viewModelDisease);
        }
        // Runs the include's pending bindings in the same pass, after it has been given new data.
        executeBindingsOn(this.includeLayout);
    }
    /**
     * Each edit copies the box's text into viewModel.text; that set fires slot 1, which marks 0x2
     * and requests a rebind that writes the value back into the box.
     */
    private android.databinding.InverseBindingListener editTextListener = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.text.get()
            String editTextValue = android.databinding.adapters.TextViewBindingAdapter.getTextString(editText);
            // viewModel.text != null
            boolean viewModelTextJavaLangObjectNull = false;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.text
            android.databinding.ObservableField<String> viewModelText = null;
            // viewModel
            com.draralor.vitaphone.activity.archives.casebook.TnbDiseaseViewModel viewModel = LayoutReldiseaseTnbBindingImpl.this.viewModel;

            // When the view model or its text field is null, typed text is not stored anywhere.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelText = viewModel.text;

                viewModelTextJavaLangObjectNull = (viewModelText) != (null);
                if (viewModelTextJavaLangObjectNull) {
                    viewModelText.set(editTextValue);
                }
            }
        }
    };
}
