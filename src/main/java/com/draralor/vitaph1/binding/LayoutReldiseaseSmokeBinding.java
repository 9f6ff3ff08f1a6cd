/*
 * Defines the typed handle for the layout_reldisease_smoke layout, which exposes no view
 * references and one bindable variable, an IntegerObservableHolder named bean. Its inflate and
 * bind helpers resolve through DataBinderMapperImpl, which builds LayoutReldiseaseSmokeBindingImpl
 * for this layout, so the casts in them hold.
 */
package com.draralor.vitaph1.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.archives.casebook.IntegerObservableHolder;

public abstract class LayoutReldiseaseSmokeBinding extends ViewDataBinding {
  /**
   * Set by the subclass's setBean and read back by getBean. It is null until a bean is supplied.
   */
  @android.databinding.Bindable
  protected IntegerObservableHolder bean;

  /**
   * No view fields are stored here, because the subclass keeps its own private view references.
   */
  protected LayoutReldiseaseSmokeBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setBean(@Nullable IntegerObservableHolder bean);

  @Nullable
  public IntegerObservableHolder getBean() {
    return bean;
  }

  @NonNull
  public static LayoutReldiseaseSmokeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutReldiseaseSmokeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (LayoutReldiseaseSmokeBinding)DataBindingUtil.inflate(inflater, R.layout.layout_reldisease_smoke, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static LayoutReldiseaseSmokeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutReldiseaseSmokeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (LayoutReldiseaseSmokeBinding)DataBindingUtil.inflate(inflater, R.layout.layout_reldisease_smoke, null, false, bindingComponent);
  }

  /**
   * The view's tag must be "layout/layout_reldisease_smoke_0". Any other non-null tag makes
   * DataBinderMapperImpl throw IllegalArgumentException.
   */
  public static LayoutReldiseaseSmokeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static LayoutReldiseaseSmokeBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (LayoutReldiseaseSmokeBinding)bind(bindingComponent, view, R.layout.layout_reldisease_smoke);
  }
}
