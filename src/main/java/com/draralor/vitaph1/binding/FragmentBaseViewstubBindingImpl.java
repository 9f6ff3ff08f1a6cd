/*
 * Maps the four named views of the layout into the base binding and links the stub back to this
 * binding. Each pass only forwards execution to the binding of the inflated stub content, if there
 * is one. With no variables or observed fields, only invalidateAll makes bindings pending.
 */
package com.draralor.vitaph1.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.draralor.vitah1.R;

/**
 * Binding of fragment_base_viewstub. It has no variables; the page inflated into the stub gets its
 * own binding, whose pending bindings run with this one's.
 */
public class FragmentBaseViewstubBindingImpl extends FragmentBaseViewstubBinding {

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.refresh_layout, 1);
        sViewsWithIds.put(R.id.view_stub, 2);
        sViewsWithIds.put(R.id.error_view, 3);
        sViewsWithIds.put(R.id.reload_view, 4);
    }

    private long mDirtyFlags = -1L;

    public FragmentBaseViewstubBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root and the four ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private FragmentBaseViewstubBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since nothing here is observed. Slot 3 becomes errorView, slot 1
        // refreshLayout, slot 4 reloadView and slot 2 the stub.
        super(bindingComponent, root, 0, (TextView) bindings[3], (SwipeRefreshLayout) bindings[1],
                (View) bindings[4], new ViewStubProxy((ViewStub) bindings[2]));
        ((View) bindings[0]).setTag(null);
        // Linking the proxy to this binding lets the binding of the stub's content be tied to this
        // one once the stub is inflated.
        this.viewStub.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        // Every variable id is refused, since this binding holds no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Before the stub is inflated, or when its content has no binding, a pass does nothing
        // beyond clearing the flags.
        if (viewStub.getBinding() != null) {
            executeBindingsOn(viewStub.getBinding());
        }
    }
}
