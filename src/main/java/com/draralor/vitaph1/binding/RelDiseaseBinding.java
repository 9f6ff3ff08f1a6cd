/*
 * Binds a card layout whose inner constraint layout includes one sub-layout, and passes a single
 * AgeFields view-data object on to that included binding. Three dirty bits track pending work: 0x1
 * when the included binding reports a change, 0x2 when view data is set, and 0x4 when everything
 * is invalidated. executeBindings reads and clears the bits under the object lock. It pushes view
 * data into the include only when 0x2 or 0x4 is set, and then always runs the include's own
 * pending bindings.
 */
package com.draralor.vitaph1.binding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;

import com.draralor.vitah1.R;

public class RelDiseaseBinding extends ReldiseaseOthersBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final CardView cardView;
    @NonNull
    private final ConstraintLayout constraintLayout;
    private long mDirtyFlags = -1L;

    static {
        // Three bound slots: slot 1, the constraint layout, hosts the include, and the include's
        // binding is stored in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(1
                , new String[]{"layout_reldisease_include"}
                , new int[]{2}
                , new int[]{R.layout.layout_reldisease_include});
        sViewsWithIds = null;
    }

    public RelDiseaseBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a three-element array: 0 is the card view, 1 the constraint layout and
        // 2 the included binding; the private constructor casts by those indexes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private RelDiseaseBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; local field 0 is the included binding,
        // handled in onFieldChange.
        super(bindingComponent, root, 1
                , (ReldiseaseIncludeBinding) bindings[2]
        );
        this.cardView = (CardView) bindings[0];
        // The views' layout tags are cleared once mapping is done.
        this.cardView.setTag(null);
        this.constraintLayout = (ConstraintLayout) bindings[1];
        this.constraintLayout.setTag(null);
        setRootTag(root);
        // Starts with the all bit set so the first pass pushes the view data.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned, not OR-ed: 0x4 alone already falls inside the 0x6 mask tested in
            // executeBindings.
            mDirtyFlags = 0x4L;
        }
        this.includeBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Also pending when only the included binding has unbound changes.
        if (this.includeBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 3 is the only variable accepted; any other id returns false so the caller knows
        // nothing was applied.
        if (3 == variableId) {
            setViewData((com.draralor.vitaphone.activity.archives.casebook.AgeFields) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewData(@Nullable com.draralor.vitaphone.activity.archives.casebook.AgeFields ViewData) {
        this.viewData = ViewData;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.includeBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeData((ReldiseaseIncludeBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeData(ReldiseaseIncludeBinding Data, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // 0x1 lies outside the 0x6 mask, so this change reruns the include's bindings
                    // without pushing view data again.
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are read and zeroed together, so a setter running during this pass sets fresh
            // bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.draralor.vitaphone.activity.archives.casebook.AgeFields viewData = this.viewData;

        // Example: after setViewData only, flags are 0x2 and 0x2 & 0x6 is nonzero, so the include
        // receives the data; with only 0x1 set, the push is skipped.
        if ((dirtyFlags & 0x6L) != 0) {
            this.includeBinding.setViewData(viewData);
        }
        executeBindingsOn(this.includeBinding);

    }
}
