/*
 * Declares the binding contract for the family-history form. It holds five radio buttons, which
 * the constructor sets once and which never change afterwards. It also holds a bindable presenter
 * slot, and a concrete subclass supplies the setter for that slot.
 */
package com.draralor.vitaph1.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;

import com.draralor.vitaphone.activity.archives.viewmodel.FamilyHistoryPresenter;

/**
 * Abstract binding for fragment_family_history: the five family-disease buttons and the presenter
 * they report to. The concrete class is ArchiveRadioBinding.
 */
public abstract class FragmentFamilyHistoryBinding extends ViewDataBinding {
  public final AppCompatRadioButton checkGxb;
  public final AppCompatRadioButton checkGxy;
  public final AppCompatRadioButton checkNcz;
  public final AppCompatRadioButton checkQw;
  public final AppCompatRadioButton checkTnb;
  @android.databinding.Bindable
  protected FamilyHistoryPresenter presenter;

  protected FragmentFamilyHistoryBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, AppCompatRadioButton checkGxb, AppCompatRadioButton checkGxy,
      AppCompatRadioButton checkNcz, AppCompatRadioButton checkQw, AppCompatRadioButton checkTnb) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkGxb = checkGxb;
    this.checkGxy = checkGxy;
    this.checkNcz = checkNcz;
    this.checkQw = checkQw;
    this.checkTnb = checkTnb;
  }

  public abstract void setArchive(@Nullable FamilyHistoryPresenter archive);
}
