/*
 * The device settings screen shows the bound watch's name and opens the sub-screens for the watch
 * and for measuring. Each tap goes through onClick, which checks the DeviceInfo singleton first.
 * Some targets need a bound watch, some need a bound and connected one, and the rest open with no
 * check. The screen closes itself when it receives the "FreeDeviceSuccess" event.
 */
package com.draralor.vitaphone.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.measure.CalibrateSettingActivity;
import com.draralor.vitaphone.activity.measure.DynamicMeasureIntervalSettingActivity;
import com.draralor.vitaphone.activity.measure.FreeBindActivity;
import com.draralor.vitaphone.activity.measure.MeasureTipSettingActivity;
import com.draralor.vitaphone.activity.measure.SyncWatchTimeActivity;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DeviceInfo;

public class MyDeviceActivity extends BaseTitleActivity implements View.OnClickListener {

    @BindView(R.id.tv_device_manager_name)
    TextView tvDeviceName;

    @BindView(R.id.tv_device_manager_name_title)
    TextView tvDeviceNameLabel;

    /**
     * The base class calls this to set the layout, before initView uses the bound text views.
     */
    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_my_device);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.my_watch);

        // For example, "ABCDE12345" is shown as "12345". A null name, an empty name, or one of
        // five characters or fewer is treated as no bound watch, and the name text is cleared.
        String deviceName;
        deviceName =
            DeviceInfo.getInstance().getDeviceName();

        // The displayed name skips the first five characters of the device name
        if (!TextUtils.isEmpty(deviceName) && deviceName.length() > 5) {
            tvDeviceNameLabel.setText(R.string.device_name);
            tvDeviceName.setText(deviceName.substring(5));
        } else {
            tvDeviceNameLabel.setText(R.string.my_watch_not_bind_watch_label);
            tvDeviceName.setText("");
        }
    }

    @OnClick({R.id.card_calibrate, R.id.tv_production_description, R.id.card_device_manger_free_device,
        R.id.card_device_manger_sync_time, R.id.card_device_manger_version, R.id.card_device_manger_vibrator_switch,
        R.id.card_device_manger_save_file_switch, R.id.card_dynamic_measure, R.id.card_measure_tip})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.card_calibrate:
            Intent calibrateIntent =
                new Intent(MyDeviceActivity.this, CalibrateSettingActivity.class);
            startActivity(calibrateIntent);
            break;
        case R.id.tv_production_description:
            Intent productionDescriptionIntent =
                new Intent(MyDeviceActivity.this, ProductionDescriptionActivity.class);
            startActivity(productionDescriptionIntent);
            break;
        // Unbinding needs only a bound watch, not a live connection.
        case R.id.card_device_manger_free_device:
            if (!DeviceInfo.getInstance().isBind()) {
                showMsg(R.string.my_watch_not_bind_watch);
                return;
            }
            Intent freeBindIntent =
                new Intent(MyDeviceActivity.this, FreeBindActivity.class);
            startActivity(freeBindIntent);
            break;
        // Syncing the time, the version screen and both switch screens talk to the watch, so each
        // of them needs a bound and connected watch. The bind check comes first, so an unbound
        // watch always gets the not-bound message.
        case R.id.card_device_manger_sync_time:
            if (!DeviceInfo.getInstance().isBind()) {
                showMsg(R.string.my_watch_not_bind_watch);
                return;
            }

            if (!DeviceInfo.getInstance().isConnectState()) {
                showMsg(R.string.my_watch_not_connect_watch);
                return;
            }

            Intent syncTimeIntent =
                new Intent(MyDeviceActivity.this, SyncWatchTimeActivity.class);
            startActivity(syncTimeIntent);
            break;
        case R.id.card_device_manger_version:
            if (!DeviceInfo.getInstance().isBind()) {
                showMsg(R.string.my_watch_not_bind_watch);
                return;
            }

            if (!DeviceInfo.getInstance().isConnectState()) {
                showMsg(R.string.my_watch_not_connect_watch);
                return;
            }

            Intent aboutWatchIntent = new Intent(MyDeviceActivity.this, AboutWatchActivity.class);
            startActivity(aboutWatchIntent);
            break;
        case R.id.card_device_manger_vibrator_switch:
            if (!DeviceInfo.getInstance().isBind()) {
                showMsg(R.string.my_watch_not_bind_watch);
                return;
            }

            if (!DeviceInfo.getInstance().isConnectState()) {
                showMsg(R.string.my_watch_not_connect_watch);
                return;
            }

            Intent vibratorSwitchIntent =
                new Intent(MyDeviceActivity.this, VibratorSwitchActivity.class);
            startActivity(vibratorSwitchIntent);
            break;
        case R.id.card_device_manger_save_file_switch:
            if (!DeviceInfo.getInstance().isBind()) {
                showMsg(R.string.my_watch_not_bind_watch);
                return;
            }

            if (!DeviceInfo.getInstance().isConnectState()) {
                showMsg(R.string.my_watch_not_connect_watch);
                return;
            }

            Intent writeFileSwitchIntent =
                new Intent(MyDeviceActivity.this, WriteFileSwitchActivity.class);
            startActivity(writeFileSwitchIntent);
            break;
        case R.id.card_dynamic_measure:
            Intent dynamicMeasureIntent =
                new Intent(MyDeviceActivity.this, DynamicMeasureIntervalSettingActivity.class);
            startActivity(dynamicMeasureIntent);
            break;
        case R.id.card_measure_tip:
            Intent measureTipIntent =
                new Intent(MyDeviceActivity.this, MeasureTipSettingActivity.class);
            startActivity(measureTipIntent);
            break;
        default:
            break;
        }
    }

    /**
     * After a successful unbind this screen would show stale device state, so it closes. The event
     * is still passed on to the base class afterwards.
     */
    @Override
    public void onEvent(String eventLabel) {
        switch (eventLabel) {
        case "FreeDeviceSuccess":
            MyDeviceActivity.this.finish();
            break;
        default:
            break;
        }
        super.onEvent(eventLabel);
    }
}
