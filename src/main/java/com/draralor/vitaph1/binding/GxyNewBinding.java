/*
 * Declares the views and the bindable archive of layout_reldisease_gxy_new: two edit texts, a
 * RecyclerView, a title and a subtitle, and two LinearLayout containers. Unlike GxyBinding it
 * holds no included binding, so nothing is registered with setContainedBinding. Instances come
 * from the static inflate and bind methods with that layout id, and data arrives through the
 * abstract setArchive.
 */
package com.draralor.vitaph1.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.archives.casebook.ValueBoundsBinding;

public abstract class GxyNewBinding extends ViewDataBinding {
  /**
   * Null until setArchive is called; getArchive returns the last value the subclass stored.
   */
  @android.databinding.Bindable
  protected ValueBoundsBinding archive;

  @NonNull
  public final AppCompatEditText etFirst;

  @NonNull
  public final AppCompatEditText etSecond;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final LinearLayout layoutFirst;

  @NonNull
  public final LinearLayout layoutSecond;

  /**
   * Stores the views as passed; the local field count tells ViewDataBinding how many observables
   * the subclass may register.
   */
  protected GxyNewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText etFirst, AppCompatEditText etSecond, RecyclerView rvList,
      TextView tvTitle, TextView tvSubtitle, LinearLayout layoutFirst,
      LinearLayout layoutSecond) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etFirst = etFirst;
    this.etSecond = etSecond;
    this.rvList = rvList;
    this.tvTitle = tvTitle;
    this.tvSubtitle = tvSubtitle;
    this.layoutFirst = layoutFirst;
    this.layoutSecond = layoutSecond;
  }

  @Nullable
  public ValueBoundsBinding getArchive() {
    return archive;
  }

  @NonNull
  public static GxyNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate path ends here or in the parentless overload below, both with
   * layout_reldisease_gxy_new; the cast throws if that layout produces another binding type.
   */
  @NonNull
  public static GxyNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (GxyNewBinding)DataBindingUtil.inflate(inflater, R.layout.layout_reldisease_gxy_new, root, attachToRoot, component);
  }

  @NonNull
  public static GxyNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GxyNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (GxyNewBinding)DataBindingUtil.inflate(inflater, R.layout.layout_reldisease_gxy_new, null, false, component);
  }

  public static GxyNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view already inflated from this layout, such as one found inside a larger hierarchy.
   */
  public static GxyNewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (GxyNewBinding)bind(component, view, R.layout.layout_reldisease_gxy_new);
  }

  /**
   * Implemented by a subclass and may receive any ValueBoundsBinding or null.
   */
  public abstract void setArchive(@Nullable ValueBoundsBinding archive);
}
