/*
 * Declares the three row views and the StringPairHolder variable shared by bindings of
 * list_item_common_drug, and provides static inflate and bind helpers that return this type.
 * Subclasses supply setItem and the update logic. The helpers that take no component pass
 * DataBindingUtil's default component.
 */
package com.draralor.vitaph1.binding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.archives.casebook.StringPairHolder;

public abstract class ListItemCommonDrugBinding extends ViewDataBinding {
    @NonNull
    public final EditText primaryEdit;
    @NonNull
    public final ImageView deleteIcon;
    @NonNull
    public final EditText secondaryEdit;
    /**
     * Written by subclasses in setItem and returned by getItem; it stays null until an item is
     * set.
     */
    @Bindable
    protected StringPairHolder mItem;

    /**
     * localFieldCount is the number of observable slots the subclass registers;
     * ListItemDrugEditBinding passes 2.
     */
    protected ListItemCommonDrugBinding(DataBindingComponent component, View view_, int localFieldCount, EditText primaryEdit,
                                        ImageView deleteIcon, EditText secondaryEdit) {
        super(component, view_, localFieldCount);
        this.primaryEdit = primaryEdit;
        this.deleteIcon = deleteIcon;
        this.secondaryEdit = secondaryEdit;
    }

    public abstract void setItem(@Nullable StringPairHolder item);

    @Nullable
    public StringPairHolder getItem() {
        return mItem;
    }

    @NonNull
    public static ListItemCommonDrugBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                    boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListItemCommonDrugBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                    boolean attachToRoot,
                                                    @Nullable DataBindingComponent component) {
        return DataBindingUtil.inflate(inflater, R.layout.list_item_common_drug, root, attachToRoot, component);
    }

    @NonNull
    public static ListItemCommonDrugBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListItemCommonDrugBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable DataBindingComponent component) {
        // Passes a null parent and false, so the row view is created detached, and the caller must
        // add it to a parent itself.
        return DataBindingUtil.inflate(inflater, R.layout.list_item_common_drug, null, false, component);
    }

    public static ListItemCommonDrugBinding bind(@NonNull View view_) {
        return bind(view_, DataBindingUtil.getDefaultComponent());
    }

    public static ListItemCommonDrugBinding bind(@NonNull View view_, @Nullable DataBindingComponent component) {
        // Expects a view inflated from list_item_common_drug. The layout id tells the library
        // which binding class to build for that view.
        return (ListItemCommonDrugBinding)bind(component, view_, R.layout.list_item_common_drug);
    }
}
