/*
 * Tab screen with a fixed title, whose right title button leads to device binding. getTitles,
 * getFragments and getPageNumber give BaseTabFragmentActivity two titles, an empty fragment list
 * and a page count of 2. The right button opens the QR scan tip only when no device is bound;
 * otherwise it shows a toast asking the user to unbind first.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTabFragmentActivity;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：测量tabActivity
 */
public class MeasureActivity extends BaseTabFragmentActivity {
    static final String TAG = "MeasureActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRightBtn();
        initTitle();

    }


    private void initRightBtn() {
        setTitleRightBackgroundId(R.drawable.ic_add_device);
    }

    /**
     * 描述：.初始化title
     */
    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle("我的测量");
    }

    @Override
    protected void onRightBtnClick() {
        // Binding proceeds only when DeviceInfo reports no bound device.
        if (!DeviceInfo.getInstance().isBind()) {
            Intent intent = new Intent(MeasureActivity.this, ScanQRCodeTipActivity.class);
            startActivity(intent);
        } else {
            DialogHelper.showToast(MeasureActivity.this, "已经绑定设备，请先去解绑设备");
        }
    }

    @Override
    protected String[] getTitles() {
        return new String[]{"马上测量", "设备管理"};
    }

    @Override
    protected List<Fragment> getFragments() {
        return new ArrayList<>();
    }

    @Override
    protected int getPageNumber() {
        return 2;
    }
}
