/*
 * Gives typed access to the two views of the layout_reldisease_common_drug layout, a RecyclerView
 * and a LinearLayout, which a subclass constructor sets once and which never change afterwards.
 * Callers get an instance from one of the static inflate or bind methods. Each of these resolves
 * to that same layout id through DataBindingUtil or the ViewDataBinding bind helper.
 */
package com.draralor.vitaph1.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draralor.vitah1.R;

public abstract class CommonDrugBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rcvCommonDrug;

  @NonNull
  public final LinearLayout viewAddDrug;

  protected CommonDrugBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rcvCommonDrug, LinearLayout viewAddDrug) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rcvCommonDrug = rcvCommonDrug;
    this.viewAddDrug = viewAddDrug;
  }

  /**
   * Inflates under the given parent with the default binding component; with attachToRoot false
   * the parent only supplies layout parameters and the view is not added to it.
   */
  @NonNull
  public static CommonDrugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CommonDrugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (CommonDrugBinding)DataBindingUtil.inflate(inflater, R.layout.layout_reldisease_common_drug, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned root view stays detached until the caller adds it
   * somewhere.
   */
  @NonNull
  public static CommonDrugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CommonDrugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (CommonDrugBinding)DataBindingUtil.inflate(inflater, R.layout.layout_reldisease_common_drug, null, false, component);
  }

  /**
   * Wraps a view that is already inflated; the cast holds only if that view came from
   * layout_reldisease_common_drug.
   */
  public static CommonDrugBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static CommonDrugBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (CommonDrugBinding)bind(component, view, R.layout.layout_reldisease_common_drug);
  }
}
