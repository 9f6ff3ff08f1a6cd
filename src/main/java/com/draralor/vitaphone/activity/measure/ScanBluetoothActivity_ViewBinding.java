/*
 * Butter Knife view binding for ScanBluetoothActivity. The constructor looks up each annotated
 * view in the source tree, assigns it to the activity's field, and attaches listeners that forward
 * clicks to doClick and list-item clicks to onItemClick. The views that carry listeners are kept
 * in fields so unbind can detach them. unbind also nulls the activity's view fields, and it can
 * run only once.
 */
package com.draralor.vitaphone.activity.measure;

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

public class ScanBluetoothActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null marks the binding as released.
     */
    private ScanBluetoothActivity target;

    private View viewRotate;
    private View viewState;
    private View viewDeviceList;
    private View viewRetry;
    private View viewVisibleTip;
    private View viewCancel;

    @UiThread
    public ScanBluetoothActivity_ViewBinding(ScanBluetoothActivity target) {
        // Uses the window's decor view as the root, so every id must exist somewhere in the
        // activity's layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScanBluetoothActivity_ViewBinding(final ScanBluetoothActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or has another type, and the quoted
        // description names the field in that error.
        target.mScanView = Utils.findRequiredViewAsType(source, R.id.ll_scan_blue_device_scan, "field 'mScanView'", LinearLayout.class);
        target.mWaringView = Utils.findRequiredViewAsType(source, R.id.ll_scan_blue_device_waring, "field 'mWaringView'", LinearLayout.class);
        target.mDeviceVisibleTipTv = Utils.findRequiredViewAsType(source, R.id.tv_scan_blue_device_visible, "field 'mDeviceVisibleTipTv'", TextView.class);
        // This view is both a field and a click source, so it is looked up once with
        // findRequiredView and then cast.
        view = Utils.findRequiredView(source, R.id.iv_scan_blue_device_rotate, "field 'iv_rotate' and method 'doClick'");
        target.iv_rotate = Utils.castView(view, R.id.iv_scan_blue_device_rotate, "field 'iv_rotate'", ImageView.class);
        viewRotate = view;
        // Each click listener is Butter Knife's debouncing wrapper and calls the same doClick,
        // which tells the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_scan_blue_device_state, "field 'iv_state' and method 'doClick'");
        target.iv_state = Utils.castView(view, R.id.iv_scan_blue_device_state, "field 'iv_state'", ImageView.class);
        viewState = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_scan_blue_device_device, "field 'lvDevice' and method 'onItemClick'");
        target.lvDevice = Utils.castView(view, R.id.lv_scan_blue_device_device, "field 'lvDevice'", ListView.class);
        viewDeviceList = view;
        ((AdapterView<?>)view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.onItemClick(parent, itemView, position, id);
            }
        });
        // The retry, visible-tip and cancel views bind only to doClick; they aren't stored on the
        // activity, only here so unbind can reach them.
        view = Utils.findRequiredView(source, R.id.bt_scan_blue_device_retry, "method 'doClick'");
        viewRetry = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_scan_blue_device_visible_tip, "method 'doClick'");
        viewVisibleTip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_scan_blue_device_cancel, "method 'doClick'");
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ScanBluetoothActivity target = this.target;
        // A second unbind fails here instead of touching fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity's view fields are null, which onScanBTStop checks for before
        // touching them.
        target.mScanView = null;
        target.mWaringView = null;
        target.mDeviceVisibleTipTv = null;
        target.iv_rotate = null;
        target.iv_state = null;
        target.lvDevice = null;

        // Removing the listeners means the views no longer hold the activity through the
        // forwarding callbacks.
        viewRotate.setOnClickListener(null);
        viewRotate = null;
        viewState.setOnClickListener(null);
        viewState = null;
        ((AdapterView<?>)viewDeviceList).setOnItemClickListener(null);
        viewDeviceList = null;
        viewRetry.setOnClickListener(null);
        viewRetry = null;
        viewVisibleTip.setOnClickListener(null);
        viewVisibleTip = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
    }
}
