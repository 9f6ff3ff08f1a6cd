/*
 * Keeps seven edit texts and the presenter's lab values in step both ways. executeBindings
 * registers observers on the current data object and its value fields, then copies their strings
 * into the edits. Per-edit inverse listeners write typed text back through valueField.
 * setFragment, field changes and invalidateAll only raise dirty bits and ask for a rebind;
 * executeBindings takes and clears those bits under the lock.
 */
package com.draralor.vitaph1.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.archives.viewmodel.AssistCheckPresenter;
import com.draralor.vitaphone.bean.healthprofile.AssistCheckBean;

/**
 * Binds the seven lab values of fragment.assistCheckData (xjg, ns, nsd, xqj, xqn, xql, xqg) two-way
 * to editAssistOne .. editAssistSeven. Local field 0 is assistCheckData, 1 to 7 the value fields.
 * Dirty bits: 0x1 a field changed, 0x2 fragment replaced, 0x4 full rebind.
 */
public class FragmentAssistCheckBindingImpl extends FragmentAssistCheckBinding {

    private static final SparseIntArray sViewsWithIds;
    private static final int[] LABEL_IDS = {R.id.label_one, R.id.label_two, R.id.label_three,
            R.id.label_four, R.id.label_five, R.id.label_six, R.id.label_seven, R.id.label_eight,
            R.id.label_nine, R.id.label_ten, R.id.label_eleven, R.id.label_twelve,
            R.id.label_thirteen, R.id.label_fourteen};

    static {
        // Slot 0 is the root, 1 to 7 the edit texts (binding_1 .. binding_7), 8 to 21 the labels.
        sViewsWithIds = new SparseIntArray();
        for (int i = 0; i < LABEL_IDS.length; i++) {
            sViewsWithIds.put(LABEL_IDS[i], 8 + i);
        }
    }

    /**
     * Starts at -1 so every bit reads as pending until the constructor's invalidateAll narrows it
     * to 0x4.
     */
    private long mDirtyFlags = -1L;
    private final AppCompatEditText[] edits;
    private final InverseBindingListener[] editListeners = new InverseBindingListener[7];

    public FragmentAssistCheckBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, null, sViewsWithIds));
    }

    private FragmentAssistCheckBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 8, (AppCompatEditText) bindings[1], (AppCompatEditText) bindings[2],
                (AppCompatEditText) bindings[3], (AppCompatEditText) bindings[4], (AppCompatEditText) bindings[5],
                (AppCompatEditText) bindings[6], (AppCompatEditText) bindings[7], (TextView) bindings[8], (TextView) bindings[9],
                (TextView) bindings[10], (TextView) bindings[11], (TextView) bindings[12], (TextView) bindings[13], (TextView) bindings[14],
                (TextView) bindings[15], (TextView) bindings[16], (TextView) bindings[17], (TextView) bindings[18], (TextView) bindings[19],
                (TextView) bindings[20], (TextView) bindings[21]);
        // Index i here must be case i in valueField, so editAssistOne writes xjg and
        // editAssistSeven writes xqg.
        edits = new AppCompatEditText[]{editAssistOne, editAssistTwo, editAssistThree, editAssistFour,
                editAssistFive, editAssistSix, editAssistSeven};
        ((View) bindings[0]).setTag(null);
        for (int i = 0; i < edits.length; i++) {
            edits[i].setTag(null);
            // The copied index tells each listener which value field it feeds.
            final int index = i;
            editListeners[i] = new InverseBindingListener() {
                @Override
                public void onChange() {
                    // The edit is dropped while there is no fragment or no data.
                    ObservableField<String> value = valueField(index);
                    if (value != null) {
                        value.set(TextViewBindingAdapter.getTextString(edits[index]));
                    }
                }
            };
        }
        setRootTag(root);
        // Sets 0x4, so the first pass also attaches the text watchers.
        invalidateAll();
    }

    private ObservableField<String> valueField(int index) {
        AssistCheckPresenter presenter = this.fragment;
        // The chain is read afresh each time, so listeners always follow the current fragment and
        // data object; a null at any step gives null.
        AssistCheckBean bean = presenter == null || presenter.assistCheckData == null ? null : presenter.assistCheckData.get();
        if (bean == null) {
            return null;
        }
        switch (index) {
            case 0: return bean.xjg;
            case 1: return bean.ns;
            case 2: return bean.nsd;
            case 3: return bean.xqj;
            case 4: return bean.xqn;
            case 5: return bean.xql;
            // Index 6 and anything beyond it fall through to xqg.
            default: return bean.xqg;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment, not OR: 0x4 replaces any narrower bits that are pending.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 1 is the id of fragment, as in the other fragment bindings.
        if (1 == variableId) {
            setFragment((AssistCheckPresenter) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setFragment(@Nullable AssistCheckPresenter fragment) {
        // The field is stored before the bit is raised, so a pass started by the rebind sees the
        // new presenter.
        this.fragment = fragment;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Property id 1 matches the id setVariable accepts for the fragment.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field id 0 marks the whole observable as changed. Any of the eight local fields then
        // raises the same 0x1 bit, since executeBindings rereads all of them anyway.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the flags under the lock means a change arriving during a pass
            // sets fresh bits and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AssistCheckPresenter presenter = this.fragment;
        // updateRegistration moves local field 0 onto the current data holder and drops the
        // observer from any previous one.
        updateRegistration(0, presenter == null ? null : presenter.assistCheckData);
        for (int i = 0; i < edits.length; i++) {
            ObservableField<String> value = valueField(i);
            updateRegistration(i + 1, value);
            // Text is pushed on every pass, whichever bit was set; a missing value gives the edit
            // null text.
            TextViewBindingAdapter.setText(edits[i], value == null ? null : value.get());
            // Watchers are attached only on a full rebind, so setFragment and field changes reuse
            // the ones already installed.
            if ((dirtyFlags & 0x4L) != 0) {
                TextViewBindingAdapter.setTextWatcher(edits[i], (TextViewBindingAdapter.BeforeTextChanged) null,
                        (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null,
                        editListeners[i]);
            }
        }
    }
}
