/*
 * Binds a FamilyHistoryPresenter to five radio buttons so that every checked change is forwarded
 * to the presenter's onCheckedChanged. setArchive and invalidateAll set dirty bits and request a
 * rebind. executeBindings then wraps the presenter in a reused CheckedListener and installs it on
 * all five buttons. No observable fields are tracked, so onFieldChange always reports no change.
 */
package com.draralor.vitaph1.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.draralor.vitaphone.activity.archives.viewmodel.FamilyHistoryPresenter;

public class ArchiveRadioBinding extends FragmentFamilyHistoryBinding  {

    /**
     * Bit 1 means the presenter was replaced and bit 2 means a full refresh. executeBindings acts
     * on either bit through mask 3.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final FrameLayout root;

    private CheckedListener checkedListener = null;

    public ArchiveRadioBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers six tagged views: index 0 is the root FrameLayout, and indices 1 to
        // 5 are the radio buttons.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ArchiveRadioBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed. The buttons are passed in the order
        // the superclass constructor expects, taken from indices 2, 1, 4, 5 and 3.
        super(bindingComponent, root, 0, (android.support.v7.widget.AppCompatRadioButton) bindings[2], (android.support.v7.widget.AppCompatRadioButton) bindings[1]
                , (android.support.v7.widget.AppCompatRadioButton) bindings[4], (android.support.v7.widget.AppCompatRadioButton) bindings[5]
                , (android.support.v7.widget.AppCompatRadioButton) bindings[3]);
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.checkGxy.setTag(null);
        this.checkGxb.setTag(null);
        this.checkTnb.setTag(null);
        this.checkNcz.setTag(null);
        this.checkQw.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 2 is the id that setArchive reports through notifyPropertyChanged. Any other id returns
        // false.
        if (2 == variableId) {
            this.setArchive((FamilyHistoryPresenter) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setArchive(@Nullable FamilyHistoryPresenter Archive) {
        this.presenter = Archive;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        FamilyHistoryPresenter archivePresenter = this.presenter;
        CheckedListener archivePresenterListener = null;

        // The listener is reused and only created once a presenter is set.
        if ((dirtyFlags & 3L) != 0L && archivePresenter != null) {
            CheckedListener oldLintener = this.checkedListener;
            if (oldLintener == null) {
                oldLintener = new CheckedListener();
                this.checkedListener = oldLintener;
            }

            // setArchive returns the listener itself when the presenter is non-null, so
            // archivePresenterListener is non-null only in that case.
            archivePresenterListener = oldLintener.setArchive(archivePresenter);
        }

        // This still runs when the presenter is null, and then passes null as the listener to
        // every button.
        if ((dirtyFlags & 3L) != 0L) {
            AppCompatRadioButton firstRadio = this.checkGxy;
            InverseBindingListener noInverseListener = null;
            CompoundButtonBindingAdapter.setListeners(firstRadio, archivePresenterListener, noInverseListener);
            CompoundButtonBindingAdapter.setListeners(this.checkGxb, archivePresenterListener, noInverseListener);
            CompoundButtonBindingAdapter.setListeners(this.checkTnb, archivePresenterListener, noInverseListener);
            CompoundButtonBindingAdapter.setListeners(this.checkNcz, archivePresenterListener, noInverseListener);
            CompoundButtonBindingAdapter.setListeners(this.checkQw, archivePresenterListener, noInverseListener);
        }

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Adapts CompoundButton.OnCheckedChangeListener to the presenter. One instance is shared by
     * all five buttons, so the presenter tells them apart by the button argument.
     */
    public static class CheckedListener implements CompoundButton.OnCheckedChangeListener {

        private FamilyHistoryPresenter archive;

        public CheckedListener() {
        }

        public ArchiveRadioBinding.CheckedListener setArchive(FamilyHistoryPresenter value) {
            this.archive = value;
            return value == null ? null : this;
        }


        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {

            // This listener is installed only after setArchive received a non-null presenter,
            // because executeBindings otherwise passes setArchive's null return value.
            this.archive.onCheckedChanged(button, checked);

        }
    }
}
