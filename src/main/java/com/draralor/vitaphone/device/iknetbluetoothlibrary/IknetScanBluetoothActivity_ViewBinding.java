/*
 * Binds the views of the scan-device activity's layout to that activity's fields and forwards
 * their events to it, using ButterKnife's Unbinder contract. The constructor looks up each
 * required view, stores the typed ones in the target's fields, and attaches listeners: plain
 * clicks go to target.doClick and device-list item clicks go to target.onItemClick. unbind clears
 * the target's fields and detaches every listener, and may be called only once per binding.
 */
package com.draralor.vitaphone.device.iknetbluetoothlibrary;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;

public class IknetScanBluetoothActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound flag: unbind sets it to null, and a second unbind call then throws.
   */
  private IknetScanBluetoothActivity target;

  /**
   * Each listened-to view is also kept here so that unbind can detach its listener after the
   * target's own fields have been nulled, including for views that have no field in the target.
   */
  private View rotateView;

  private View stateView;

  private View deviceListView;

  private View retryView;

  private View visibleTipView;

  private View cancelView;

  @UiThread
  public IknetScanBluetoothActivity_ViewBinding(IknetScanBluetoothActivity target) {
    // Uses the window's decor view as the search root, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IknetScanBluetoothActivity_ViewBinding(final IknetScanBluetoothActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted text only names the field in that error message.
    target.mScanView = Utils.findRequiredViewAsType(source, R.id.ll_scan_blue_device_scan, "field 'mScanView'", LinearLayout.class);
    target.mWaringView = Utils.findRequiredViewAsType(source, R.id.ll_scan_blue_device_waring, "field 'mWaringView'", LinearLayout.class);
    target.mDeviceVisibleTipTv = Utils.findRequiredViewAsType(source, R.id.tv_scan_blue_device_visible, "field 'mDeviceVisibleTipTv'", TextView.class);
    // The view is found once and then serves both as the typed field and as the click source,
    // which is why the description names both the field and the method.
    rotateView = Utils.findRequiredView(source, R.id.iv_scan_blue_device_rotate, "field 'iv_rotate' and method 'doClick'");
    target.iv_rotate = Utils.castView(rotateView, R.id.iv_scan_blue_device_rotate, "field 'iv_rotate'", ImageView.class);
    // The debouncing listener drops a click that arrives before the previous debounced click has
    // been handled, so a double tap reaches doClick once.
    rotateView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.doClick(clicked);
      }
    });
    stateView = Utils.findRequiredView(source, R.id.iv_scan_blue_device_state, "field 'iv_state' and method 'doClick'");
    target.iv_state = Utils.castView(stateView, R.id.iv_scan_blue_device_state, "field 'iv_state'", ImageView.class);
    stateView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.doClick(clicked);
      }
    });
    // The list gets an item-click listener, reached through the AdapterView cast, rather than a
    // plain click listener, because AdapterView rejects plain click listeners.
    view = Utils.findRequiredView(source, R.id.lv_scan_blue_device_device, "field 'lvDevice' and method 'onItemClick'");
    target.lvDevice = Utils.castView(view, R.id.lv_scan_blue_device_device, "field 'lvDevice'", ListView.class);
    deviceListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClick(parent, itemView, position, id);
      }
    });
    // The retry, visible-tip and cancel views have no field in the target; they are bound only so
    // their clicks reach doClick.
    view = Utils.findRequiredView(source, R.id.bt_scan_blue_device_retry, "method 'doClick'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.doClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_scan_blue_device_visible_tip, "method 'doClick'");
    visibleTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.doClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scan_blue_device_cancel, "method 'doClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.doClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IknetScanBluetoothActivity target = this.target;
    // Calling unbind twice is treated as a programming error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the views are touched, so the guard above already trips if any
    // later step throws.
    this.target = null;

    target.mScanView = null;
    target.mWaringView = null;
    target.mDeviceVisibleTipTv = null;
    target.iv_rotate = null;
    target.iv_state = null;
    target.lvDevice = null;

    // Removing each listener drops the anonymous listener that holds the activity, so a view that
    // outlives the activity no longer keeps it alive.
    rotateView.setOnClickListener(null);
    rotateView = null;
    stateView.setOnClickListener(null);
    stateView = null;
    ((AdapterView<?>) deviceListView).setOnItemClickListener(null);
    deviceListView = null;
    retryView.setOnClickListener(null);
    retryView = null;
    visibleTipView.setOnClickListener(null);
    visibleTipView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
