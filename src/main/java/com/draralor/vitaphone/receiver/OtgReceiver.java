/*
 * Reacts to storage eject and mount broadcasts by opening OtgSyncDialogActivity as a new task. On
 * mount, the mounted path goes to the dialog in the "oldPath" extra. On eject, the dialog opens
 * only if every activity the application tracks is already a sync dialog. Any other action leaves
 * isStart false, so nothing is launched.
 */
package com.draralor.vitaphone.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.device.OtgSyncDialogActivity;
import com.draralor.vitaphone.sync.DataSyncManager;
import com.bravitec.frame.util.LogUtils;

/**
 * 类描述: 外部数据广播
 */
public class OtgReceiver extends BroadcastReceiver {

    private static final String TAG = "OtgReceiver";

    private DataSyncManager listener;

    public void setListener(DataSyncManager listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.info(TAG, "OTG广播器：" + action);
        // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an Activity and
        // cannot start one into an existing task.
        Intent dialogIntent = new Intent(context, OtgSyncDialogActivity.class);
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean isStart = false;
        if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
            // OTG 断开
            LogUtils.info(TAG, "OTG广播器：OTG断开");
            try {
                // 只要存在非同步对话框的界面就不启动
                isStart = true;
                if (VitaPhoneApplication.getVitaInstance() != null && VitaPhoneApplication.getVitaInstance().getAllActivity() != null) {
                    for (Activity activity : VitaPhoneApplication.getVitaInstance().getAllActivity()) {
                        if (activity instanceof OtgSyncDialogActivity) {
                            isStart = true;
                        } else {
                            isStart = false;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any error while scanning the activity list returns without launching the dialog.
                return;
            }
        } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            LogUtils.info(TAG, "OTG广播器：OTG连接");
            // OTG 连接
            Uri uri = intent.getData();
            String otgPath = uri.getPath();
            // An empty or null path from the mount URI leaves isStart false, so no dialog opens.
            if (!TextUtils.isEmpty(otgPath)) {
                dialogIntent.putExtra("oldPath", otgPath);
                isStart = true;
            }
        }

        if (isStart) {
            context.startActivity(dialogIntent);
        }
    }

}
