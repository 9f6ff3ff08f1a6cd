/*
 * Concrete binding for layout_reldisease_disease_history that only locates views and tracks
 * whether a rebind is pending. The id table gives each named view a slot, and the private
 * constructor casts those slots into the base class fields. The single dirty bit set by
 * invalidateAll is the only state, and executeBindings clears it without touching any view.
 */
package com.draralor.vitaph1.binding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draralor.vitah1.R;

public class DiseaseHistoryBindingImpl extends DiseaseHistoryBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 6 must match the casts in the private constructor; for example rb_disease
        // lands in slot 2 and is cast to RadioGroup, while slot 0 is the root CardView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_disease, 1);
        sViewsWithIds.put(R.id.rb_disease, 2);
        sViewsWithIds.put(R.id.cb_disease_no, 3);
        sViewsWithIds.put(R.id.cb_disease_yes, 4);
        sViewsWithIds.put(R.id.btn_edit_disease_history, 5);
        sViewsWithIds.put(R.id.rv_disease, 6);
    }
    // views
    @NonNull
    private final CardView cardView;
    private long dirtyFlags = -1L;

    public DiseaseHistoryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root plus the six ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DiseaseHistoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, because nothing in this binding observes a value.
        super(bindingComponent, root, 0
            , (Button) bindings[5]
            , (RadioButton) bindings[3]
            , (RadioButton) bindings[4]
            , (RadioGroup) bindings[2]
            , (RecyclerView) bindings[6]
            , (TextView) bindings[1]
            );
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the one pending bit and schedules a pass; the lock makes the write visible
                // to hasPendingBindings and executeBindings.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reads and clears the flags in one locked step, so a change that arrives during the pass
        // sets a fresh bit for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
