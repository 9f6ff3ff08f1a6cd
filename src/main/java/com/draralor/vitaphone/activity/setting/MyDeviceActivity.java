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

    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_my_device);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.my_watch);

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
            Intent intentActivity11 =
                new Intent(MyDeviceActivity.this, CalibrateSettingActivity.class);
            startActivity(intentActivity11);
            break;
        case R.id.tv_production_description:
            Intent intentActivity10 =
                new Intent(MyDeviceActivity.this, ProductionDescriptionActivity.class);
            startActivity(intentActivity10);
            break;
        case R.id.card_device_manger_free_device:
            if (!DeviceInfo.getInstance().isBind()) {
                showMsg(R.string.my_watch_not_bind_watch);
                return;
            }
            Intent intentActivity9 =
                new Intent(MyDeviceActivity.this, FreeBindActivity.class);
            startActivity(intentActivity9);
            break;
        case R.id.card_device_manger_sync_time:
            if (!DeviceInfo.getInstance().isBind()) {
                showMsg(R.string.my_watch_not_bind_watch);
                return;
            }

            if (!DeviceInfo.getInstance().isConnectState()) {
                showMsg(R.string.my_watch_not_connect_watch);
                return;
            }

            Intent intentActivity8 =
                new Intent(MyDeviceActivity.this, SyncWatchTimeActivity.class);
            startActivity(intentActivity8);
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

            Intent intentActivity6 = new Intent(MyDeviceActivity.this, AboutWatchActivity.class);
            startActivity(intentActivity6);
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

            Intent intentActivity3 =
                new Intent(MyDeviceActivity.this, VibratorSwitchActivity.class);
            startActivity(intentActivity3);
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

            Intent intentActivity2 =
                new Intent(MyDeviceActivity.this, WriteFileSwitchActivity.class);
            startActivity(intentActivity2);
            break;
        case R.id.card_dynamic_measure:
            Intent intentActivity1 =
                new Intent(MyDeviceActivity.this, DynamicMeasureIntervalSettingActivity.class);
            startActivity(intentActivity1);
            break;
        case R.id.card_measure_tip:
            Intent intentActivity =
                new Intent(MyDeviceActivity.this, MeasureTipSettingActivity.class);
            startActivity(intentActivity);
            break;
        default:
            break;
        }
    }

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
