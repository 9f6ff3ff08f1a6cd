/*
 * Defines the typed handle for the fragment_assist_check layout. It holds public final references
 * to the layout's seven edit fields and fourteen labels, plus a bindable AssistCheckPresenter
 * variable named fragment. Every static inflate and bind helper funnels into DataBindingUtil or
 * ViewDataBinding.bind with R.layout.fragment_assist_check. Those calls resolve through
 * DataBinderMapperImpl to FragmentAssistCheckBindingImpl, which supplies the view references
 * through this constructor and implements setFragment.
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
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.archives.viewmodel.AssistCheckPresenter;

public abstract class FragmentAssistCheckBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatEditText editAssistOne;
  @NonNull
  public final AppCompatEditText editAssistTwo;
  @NonNull
  public final AppCompatEditText editAssistThree;
  @NonNull
  public final AppCompatEditText editAssistFour;
  @NonNull
  public final AppCompatEditText editAssistFive;
  @NonNull
  public final AppCompatEditText editAssistSix;
  @NonNull
  public final AppCompatEditText editAssistSeven;
  @NonNull
  public final TextView labelOne;
  @NonNull
  public final TextView labelTwo;
  @NonNull
  public final TextView labelThree;
  @NonNull
  public final TextView labelFour;
  @NonNull
  public final TextView labelFive;
  @NonNull
  public final TextView labelSix;
  @NonNull
  public final TextView labelSeven;
  @NonNull
  public final TextView labelEight;
  @NonNull
  public final TextView labelNine;
  @NonNull
  public final TextView labelTen;
  @NonNull
  public final TextView labelEleven;
  @NonNull
  public final TextView labelTwelve;
  @NonNull
  public final TextView labelThirteen;
  @NonNull
  public final TextView labelFourteen;
  /**
   * Holds the presenter the subclass stores. getFragment returns it, and it stays null until one
   * is set.
   */
  @android.databinding.Bindable
  protected AssistCheckPresenter fragment;

  /**
   * _localFieldCount is the number of observable fields the subclass registers, and it is passed
   * straight to ViewDataBinding. The view arguments are stored exactly as the subclass passes
   * them.
   */
  protected FragmentAssistCheckBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, AppCompatEditText editAssistOne, AppCompatEditText editAssistTwo,
      AppCompatEditText editAssistThree, AppCompatEditText editAssistFour,
      AppCompatEditText editAssistFive, AppCompatEditText editAssistSix,
      AppCompatEditText editAssistSeven, TextView labelOne, TextView labelTwo, TextView labelThree,
      TextView labelFour, TextView labelFive, TextView labelSix, TextView labelSeven,
      TextView labelEight, TextView labelNine, TextView labelTen, TextView labelEleven,
      TextView labelTwelve, TextView labelThirteen, TextView labelFourteen) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editAssistOne = editAssistOne;
    this.editAssistTwo = editAssistTwo;
    this.editAssistThree = editAssistThree;
    this.editAssistFour = editAssistFour;
    this.editAssistFive = editAssistFive;
    this.editAssistSix = editAssistSix;
    this.editAssistSeven = editAssistSeven;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.labelSix = labelSix;
    this.labelSeven = labelSeven;
    this.labelEight = labelEight;
    this.labelNine = labelNine;
    this.labelTen = labelTen;
    this.labelEleven = labelEleven;
    this.labelTwelve = labelTwelve;
    this.labelThirteen = labelThirteen;
    this.labelFourteen = labelFourteen;
  }

  /**
   * Abstract here, so the concrete subclass decides how a new presenter is stored and applied to
   * the views.
   */
  public abstract void setFragment(@Nullable AssistCheckPresenter fragment);

  @Nullable
  public AssistCheckPresenter getFragment() {
    return fragment;
  }

  /**
   * The overloads without a DataBindingComponent pass DataBindingUtil.getDefaultComponent(), so
   * all four inflate paths end in DataBindingUtil.inflate.
   */
  @NonNull
  public static FragmentAssistCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAssistCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast holds because DataBinderMapperImpl returns a FragmentAssistCheckBindingImpl for
    // this layout id.
    return (FragmentAssistCheckBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_assist_check, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentAssistCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAssistCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view to a container itself.
    return (FragmentAssistCheckBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_assist_check, null, false, bindingComponent);
  }

  /**
   * For a view already inflated from this layout. Its tag must be
   * "layout/fragment_assist_check_0", or DataBinderMapperImpl throws IllegalArgumentException; a
   * null tag throws RuntimeException.
   */
  public static FragmentAssistCheckBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentAssistCheckBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (FragmentAssistCheckBinding)bind(bindingComponent, view, R.layout.fragment_assist_check);
  }
}
