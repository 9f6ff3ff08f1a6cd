/*
 * Binds the views of a MainMeasureFragment's layout into its fields and sends clicks on the user,
 * calendar, sync and device title items to the fragment's doClick. The constructor looks up each
 * view under the given source and casts it. unbind reverses this once, clearing the fragment's
 * fields and detaching the four click listeners. The four clickable views are kept here so that
 * unbind can still reach them after the fragment's fields are cleared.
 */
package com.draralor.vitaphone.activity.measure.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;

public class MainMeasureFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null to mark the bindings as cleared.
   */
  private MainMeasureFragment target;

  private View titleUserView;

  private View titleCalendarView;

  private View titleSyncView;

  private View titleDeviceView;

  @UiThread
  public MainMeasureFragment_ViewBinding(final MainMeasureFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view is of another type, so the layout
    // must contain all six ids.
    target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.main_measure_container, "field 'mContentContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_main_measure_title_user, "field 'mUserHeadIv' and method 'doClick'");
    target.mUserHeadIv = Utils.castView(view, R.id.iv_main_measure_title_user, "field 'mUserHeadIv'", ImageView.class);
    titleUserView = view;
    // The debouncing listener drops clicks that follow each other too quickly, then forwards the
    // rest to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.doClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_main_measure_title_calender, "field 'mCalendarIv' and method 'doClick'");
    target.mCalendarIv = Utils.castView(view, R.id.iv_main_measure_title_calender, "field 'mCalendarIv'", ImageView.class);
    titleCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.doClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_main_measure_title_sync, "field 'mSyncTv' and method 'doClick'");
    target.mSyncTv = Utils.castView(view, R.id.iv_main_measure_title_sync, "field 'mSyncTv'", TextView.class);
    titleSyncView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.doClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_main_measure_title_device, "field 'mDeviceIv' and method 'doClick'");
    target.mDeviceIv = Utils.castView(view, R.id.iv_main_measure_title_device, "field 'mDeviceIv'", ImageView.class);
    titleDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.doClick(clickedView);
      }
    });
    // The loading indicator is bound as a field only, with no click handling.
    target.mDeviceLoadingIv = Utils.findRequiredViewAsType(source, R.id.iv_main_measure_title_device_loading, "field 'mDeviceLoadingIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainMeasureFragment target = this.target;
    // A second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentContainer = null;
    target.mUserHeadIv = null;
    target.mCalendarIv = null;
    target.mSyncTv = null;
    target.mDeviceIv = null;
    target.mDeviceLoadingIv = null;

    // Removing the listeners drops their references to the fragment, which the anonymous listeners
    // hold through target.
    titleUserView.setOnClickListener(null);
    titleUserView = null;
    titleCalendarView.setOnClickListener(null);
    titleCalendarView = null;
    titleSyncView.setOnClickListener(null);
    titleSyncView = null;
    titleDeviceView.setOnClickListener(null);
    titleDeviceView = null;
  }
}
