/*
 * Holds typed references to the six views of layout_reldisease_disease_history: an edit button,
 * two radio buttons inside a radio group, a RecyclerView and a TextView. The references are final
 * and are set once by a subclass constructor. Instances come from the static inflate and bind
 * methods. Each of these reaches the same layout id through DataBindingUtil or the ViewDataBinding
 * bind helper.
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
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draralor.vitah1.R;

public abstract class DiseaseHistoryBinding extends ViewDataBinding {
  @NonNull
  public final Button btnEditDiseaseHistory;

  @NonNull
  public final RadioButton cbDiseaseNo;

  @NonNull
  public final RadioButton cbDiseaseYes;

  @NonNull
  public final RadioGroup rbDisease;

  @NonNull
  public final RecyclerView rvDisease;

  @NonNull
  public final TextView tvDisease;

  /**
   * Passes the local field count on so ViewDataBinding can size its observer slots; the view
   * arguments are stored as they arrive.
   */
  protected DiseaseHistoryBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button btnEditDiseaseHistory, RadioButton cbDiseaseNo,
      RadioButton cbDiseaseYes, RadioGroup rbDisease, RecyclerView rvDisease,
      TextView tvDisease) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnEditDiseaseHistory = btnEditDiseaseHistory;
    this.cbDiseaseNo = cbDiseaseNo;
    this.cbDiseaseYes = cbDiseaseYes;
    this.rbDisease = rbDisease;
    this.rvDisease = rvDisease;
    this.tvDisease = tvDisease;
  }

  @NonNull
  public static DiseaseHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends in DataBindingUtil.inflate with this layout id, and the cast
   * relies on that id producing this binding type.
   */
  @NonNull
  public static DiseaseHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (DiseaseHistoryBinding)DataBindingUtil.inflate(inflater, R.layout.layout_reldisease_disease_history, root, attachToRoot, component);
  }

  @NonNull
  public static DiseaseHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent and false, so the result is not attached to any view hierarchy.
   */
  @NonNull
  public static DiseaseHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (DiseaseHistoryBinding)DataBindingUtil.inflate(inflater, R.layout.layout_reldisease_disease_history, null, false, component);
  }

  public static DiseaseHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view that is already inflated; the cast assumes the view came from
   * layout_reldisease_disease_history.
   */
  public static DiseaseHistoryBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (DiseaseHistoryBinding)bind(component, view, R.layout.layout_reldisease_disease_history);
  }
}
