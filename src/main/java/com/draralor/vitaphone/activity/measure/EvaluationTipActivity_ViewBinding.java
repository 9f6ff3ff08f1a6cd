/*
 * Binds EvaluationTipActivity's views in the ButterKnife pattern. It looks up the tip TextView and
 * the checkbox into the activity's fields, and forwards checkbox changes and debounced next-button
 * clicks to the activity's methods. It keeps the bound views so unbind can clear the fields and
 * listeners.
 */
package com.draralor.vitaphone.activity.measure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;

public class EvaluationTipActivity_ViewBinding implements Unbinder {
  private EvaluationTipActivity target;

  private View cbAlwaysShowWearTipView;

  private View btnNextView;

  @UiThread
  public EvaluationTipActivity_ViewBinding(EvaluationTipActivity target) {
    // Uses the window's decor view as the root to search for the bound ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EvaluationTipActivity_ViewBinding(final EvaluationTipActivity target, View source) {
    this.target = target;

    View view;
    target.tvEvaluationTip = Utils.findRequiredViewAsType(source, R.id.tv_evaluation_tip, "field 'tvEvaluationTip'", TextView.class);
    // findRequiredView throws if the id is missing, quoting this description of what needed it.
    view = Utils.findRequiredView(source, R.id.cb_always_show_wear_tip, "field 'cb' and method 'onCheckedChanged'");
    target.cb = Utils.castView(view, R.id.cb_always_show_wear_tip, "field 'cb'", CheckBox.class);
    cbAlwaysShowWearTipView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'doClick'");
    btnNextView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so doClick cannot start the next
    // activity twice from one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EvaluationTipActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEvaluationTip = null;
    target.cb = null;

    ((CompoundButton) cbAlwaysShowWearTipView).setOnCheckedChangeListener(null);
    cbAlwaysShowWearTipView = null;
    // Removing the listeners and nulling the views drops the references to the activity once it is
    // unbound.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
