/*
 * Binds layout_reldisease_tnb_new: the edit box syncs two-way with viewModel.text, and the root
 * card is shown or hidden from viewModel.disease.hasDisease. Changes from the setter, from
 * invalidateAll and from the two observable slots only set bits in mDirtyFlags and request a
 * rebind. executeBindings takes and clears those bits, re-registers the observables it reads, and
 * updates only the views whose masks match. User edits return to the model through
 * editTextListener.
 */
package com.draralor.vitaph1.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.draralor.vitah1.R;

public class LayoutReldiseaseTnbNewBindingImpl extends LayoutReldiseaseTnbNewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There is no included layout, so the include table is null.
        sIncludes = null;
        // Slots 2 to 5 hold views that have ids but no expressions; slots 0 and 1 are the card and
        // the edit box.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_reldisease_name, 2);
        sViewsWithIds.put(R.id.tv_glu_title, 3);
        sViewsWithIds.put(R.id.space2, 4);
        sViewsWithIds.put(R.id.tv_glu_unit, 5);
    }

    /**
     * Bits: 0x1 disease.hasDisease changed, 0x2 viewModel.text changed, 0x4 new view model, 0x8
     * full invalidate; -1 marks all bits dirty until the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final CardView mboundView0;

    public LayoutReldiseaseTnbNewBindingImpl(@Nullable android.databinding.DataBindingComponent bindingcomponent, @NonNull View root) {
        // Six view slots, one more than the highest index in sViewsWithIds.
        this(bindingcomponent, root, mapBindings(bindingcomponent, root, 6, sIncludes, sViewsWithIds));
    }

    private LayoutReldiseaseTnbNewBindingImpl(android.databinding.DataBindingComponent bindingcomponent, View root, Object[] bindings) {
        // Two observable slots: slot 0 is disease.hasDisease and slot 1 is viewModel.text.
        super(bindingcomponent, root, 2, (AppCompatEditText) bindings[1]
                , (View) bindings[4]
                , (TextView) bindings[3]
                , (TextView) bindings[5]
                , (TextView) bindings[2]
        );
        this.editText.setTag(null);
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The first full bind sets 0x8, which is needed to attach the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 alone passes each mask used in executeBindings (0xf, 0xd, 0xe, 0x8).
            mDirtyFlags = 0x8L;
        }
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 3 is accepted; for other ids the method returns false and nothing
        // changes.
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
            // A new model sets 0x4, which passes both 0xd and 0xe, so visibility and text are both
            // recomputed from it.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 matches updateRegistration(0, ...) on hasDisease and slot 1 matches
        // updateRegistration(1, ...) on the text field.
        switch (localFieldId) {
            case 0:
                return onChangeVisibilityFlag((android.databinding.ObservableField<Integer>) object, fieldId);
            case 1:
                return onChangeNameText((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeVisibilityFlag(android.databinding.ObservableField<Integer> visibilityflag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeNameText(android.databinding.ObservableField<String> nameText, int fieldId) {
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
            // The copy is taken and the field cleared under the lock, so changes arriving during
            // this pass start a new pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelTextGet = null;
        int viewModelDiseaseStatusVisibility = 0;
        java.lang.Integer viewModelDiseaseStatusGet = null;
        com.draralor.vitaphone.activity.archives.casebook.AgeFields viewModelDisease = null;
        android.databinding.ObservableField<java.lang.String> viewModelText = null;
        android.databinding.ObservableField<java.lang.Integer> viewModelDiseaseStatus = null;
        boolean viewModelDiseaseStatusOne = false;
        com.draralor.vitaphone.activity.archives.casebook.TnbDiseaseViewModel viewModel = this.viewModel;

        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd is hasDisease change, new model or full invalidate; a text-only change (0x2)
            // skips this block.
            if ((dirtyFlags & 0xdL) != 0) {

				if (viewModel != null) {
					viewModelDisease = viewModel.disease;
				}

				if (viewModelDisease != null) {
					viewModelDiseaseStatus = viewModelDisease.hasDisease;
				}
				// Re-registers slot 0 on the current hasDisease field, or on null, so the old
				// field stops driving this binding.
				updateRegistration(0, viewModelDiseaseStatus);

				if (viewModelDiseaseStatus != null) {
					viewModelDiseaseStatusGet = viewModelDiseaseStatus.get();
				}

				// safeUnbox turns null into 0, so a null model, disease, field or value gives
				// false and the card is hidden; for example, a value of 1 gives true and VISIBLE,
				// while 2 gives GONE.
				viewModelDiseaseStatusOne = 1 == ViewDataBinding.safeUnbox(viewModelDiseaseStatusGet);
				if((dirtyFlags & 0xdL) != 0) {
					if(viewModelDiseaseStatusOne) {
							dirtyFlags |= 0x20L;
					}
					else {
							dirtyFlags |= 0x10L;
					}
				}

                    // the card is shown only while the status is 1
                    viewModelDiseaseStatusVisibility = viewModelDiseaseStatusOne ? View.VISIBLE : View.GONE;
            }

			// 0xe is text change, new model or full invalidate; a null model or null text leaves
			// viewModelTextGet null, which clears the box.
			if ((dirtyFlags & 0xeL) != 0) {

					if (viewModel != null) {
						viewModelText = viewModel.text;
					}
					updateRegistration(1, viewModelText);

					if (viewModelText != null) {
						viewModelTextGet = viewModelText.get();
					}
			}
        }
        if ((dirtyFlags & 0xeL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.editText, viewModelTextGet);
        }
        // The watcher is attached only on a full invalidate, because the listener instance never
        // changes.
        if ((dirtyFlags & 0x8L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editText, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, editTextListener);
        }
        // For example, with flags 0x1 after hasDisease changes, 0x1 & 0xd is non-zero, so the
        // visibility is applied, while 0x1 & 0xe is 0, so the text is left as is.
        if ((dirtyFlags & 0xdL) != 0) {
            this.mboundView0.setVisibility(viewModelDiseaseStatusVisibility);
        }
    }
    /**
     * Copies each edit into viewModel.text; the set fires slot 1 and marks 0x2, which rebinds the
     * text into the box.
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
            com.draralor.vitaphone.activity.archives.casebook.TnbDiseaseViewModel viewModel = LayoutReldiseaseTnbNewBindingImpl.this.viewModel;

            // With a null model or a null text field, the edit is dropped.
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
