/*
 * Declares the views and the single bindable variable of layout_reldisease_gxy. The views are two
 * edit texts, a title, a container and a nested binding for an included layout; the variable is an
 * archive of type ValueBoundsBinding. A subclass constructor fills the view fields, and the
 * included binding is registered as contained in this one. Callers obtain instances through the
 * static inflate and bind methods and then supply data through setArchive, which the subclass
 * implements.
 */
package com.draralor.vitaph1.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.archives.casebook.ValueBoundsBinding;

public abstract class GxyBinding extends ViewDataBinding {
  /**
   * Bindable variable read by the subclass during binding; it stays null until setArchive is
   * called, and the binding code checks for null before each read.
   */
  @android.databinding.Bindable
  protected ValueBoundsBinding archive;

  @NonNull
  public final AppCompatEditText etFirst;

  @NonNull
  public final AppCompatEditText etSecond;

  /**
   * A binding for the included layout rather than a View; its own views are reached through it.
   */
  @NonNull
  public final ReldiseaseIncludeBinding includeLayout;

  @NonNull
  public final TextView tvNibpTitle;

  @NonNull
  public final LinearLayout viewSys;

  protected GxyBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText etFirst, AppCompatEditText etSecond,
      ReldiseaseIncludeBinding includeLayout, TextView tvNibpTitle, LinearLayout viewSys) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etFirst = etFirst;
    this.etSecond = etSecond;
    this.includeLayout = includeLayout;
    // Registers the child binding as contained in this one; the subclass also forwards
    // invalidation, pending checks, the lifecycle owner and execution to it.
    setContainedBinding(this.includeLayout);
    this.tvNibpTitle = tvNibpTitle;
    this.viewSys = viewSys;
  }

  @Nullable
  public ValueBoundsBinding getArchive() {
    return archive;
  }

  @NonNull
  public static GxyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GxyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (GxyBinding)DataBindingUtil.inflate(inflater, R.layout.layout_reldisease_gxy, root, attachToRoot, component);
  }

  @NonNull
  public static GxyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GxyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (GxyBinding)DataBindingUtil.inflate(inflater, R.layout.layout_reldisease_gxy, null, false, component);
  }

  public static GxyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static GxyBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (GxyBinding)bind(component, view, R.layout.layout_reldisease_gxy);
  }

  /**
   * The getter above returns whatever value the implementation last stored here, including null.
   */
  public abstract void setArchive(@Nullable ValueBoundsBinding archive);
}
