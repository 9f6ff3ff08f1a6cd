/*
 * Binds the first and second ObservableField<String> of a StringPairHolder in both directions to
 * two EditTexts in a list row. Each field is registered under a local slot, first as 0 and second
 * as 1. A change sets that slot's bit in mDirtyFlags through onFieldChange, and executeBindings
 * re-reads the flagged fields and writes their text into primaryEdit and secondaryEdit. Text
 * watchers attached on the first pass copy typed text back into the same fields. The bits are 0x1
 * for first, 0x2 for second, 0x4 for a new item and 0x8 for full invalidation.
 */
package com.draralor.vitaph1.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.archives.casebook.StringPairHolder;

public class ListItemDrugEditBinding extends ListItemCommonDrugBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // deleteIcon is found by id in slot 3, and the private constructor casts bindings[3] to
        // match.
        sViewsWithIds.put(R.id.iv_delete, 3);
    }

    private ListItemDrugEditBinding(DataBindingComponent component, View root, Object[] bindings)  {
        // 2 is the number of observable slots. bindings[1] becomes primaryEdit and bindings[2]
        // becomes secondaryEdit, following the superclass parameter order.
        super(component, root, 2
            , (EditText) bindings[1], (ImageView) bindings[3], (EditText) bindings[2]
            );
            this.primaryEdit.setTag(null);
            this.container = (LinearLayout) bindings[0];
            this.container.setTag(null);
            this.secondaryEdit.setTag(null);
            setRootTag(root);
            // Runs after the listener fields are initialized, so the first pass can attach them.
            invalidateAll();
    }

    public ListItemDrugEditBinding(@Nullable DataBindingComponent component, @NonNull View root)  {
        this(component, root, mapBindings(component, root, 4, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll()  {
        synchronized(this) {
                // 0x8 appears in every mask used by executeBindings (0xf, 0xd and 0xe), so this
                // one bit refreshes both edits and attaches both watchers.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings()  {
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
        // Only variable id 3 is handled, and it is routed to setItem; any other id returns false
        // and changes nothing.
        if (3 == variableId) {
            setItem((StringPairHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable StringPairHolder Item) {
        this.mItem = Item;

            synchronized(this) {
                // Bit 0x4 appears in both field masks (0xd = 0x8 | 0x4 | 0x1 and 0xe = 0x8 | 0x4 |
                // 0x2), so a new item, including null, re-registers and re-reads both fields. A
                // null item leaves both slots unregistered and both edits given null text.
                mDirtyFlags |= 0x4L;
            }
            notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)  {
        // These slots must match the updateRegistration calls in executeBindings: 0 for item.first
        // and 1 for item.second.
        switch (localFieldId) {
            case 0 :
                return onChangeItemFirst((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeItemSecond((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemFirst(ObservableField<String> ItemFirst, int fieldId)  {
        // Only fieldId 0, the whole-value change that ObservableField.set reports, marks the bit;
        // the second handler works the same way.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemSecond(ObservableField<String> ItemSecond, int fieldId)  {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings()  {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock, so a change made during this pass is kept
        // for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String ItemFirstValue = null;
        java.lang.String ItemSecondValue = null;
        StringPairHolder Item = mItem;

        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {
                ObservableField<String> ItemFirst = null;
                if (Item != null) {
                    ItemFirst = Item.first;
                }
                updateRegistration(0, ItemFirst);
                if (ItemFirst != null) {
                    ItemFirstValue = ItemFirst.get();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {
                ObservableField<String> ItemSecond = null;
                if (Item != null) {
                    ItemSecond = Item.second;
                }
                updateRegistration(1, ItemSecond);
                if (ItemSecond != null) {
                    ItemSecondValue = ItemSecond.get();
                }
            }
        }
        // Example: after item.first changes, only bit 0x1 is set, so only primaryEdit is rewritten
        // and secondaryEdit keeps its text.
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.primaryEdit, ItemFirstValue);
        }
        // The watchers are attached only when invalidateAll has set 0x8, which includes the first
        // pass.
        if ((dirtyFlags & 0x8L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.primaryEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null
                    , (TextViewBindingAdapter.AfterTextChanged)null, primaryEditListener);
            TextViewBindingAdapter.setTextWatcher(this.secondaryEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null
                    , (TextViewBindingAdapter.AfterTextChanged)null, secondaryEditListener);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.secondaryEdit, ItemSecondValue);
        }
    }
    // Listener Stub Implementations
    private InverseBindingListener primaryEditListener = new InverseBindingListener(){

        @Override
        public void onChange()  {
            // Copies the typed text into item.first. That set marks bit 0x1, and the next pass
            // writes the same text back. With no item, or a null first field, the text stays only
            // in the view.
            java.lang.String primaryEditText = TextViewBindingAdapter.getTextString(primaryEdit);
            StringPairHolder Item = mItem;
            if (Item != null) {
                ObservableField<String> ItemFirst = Item.first;
                if (ItemFirst != null) {
                    ItemFirst.set(primaryEditText);
                }
            }
        }
    };
    private InverseBindingListener secondaryEditListener = new InverseBindingListener(){

        @Override
        public void onChange()  {
            java.lang.String secondaryEditText = TextViewBindingAdapter.getTextString(secondaryEdit);
            StringPairHolder Item = mItem;
            if (Item != null) {
                ObservableField<String> ItemSecond = Item.second;
                if (ItemSecond != null) {
                    ItemSecond.set(secondaryEditText);
                }
            }
        }
    };
    /**
     * The row's root in slot 0; its tag is cleared, and executeBindings never touches it.
     */
    @NonNull
    private final LinearLayout container;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
