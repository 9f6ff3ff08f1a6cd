/*
 * Delays a report upload triggered by an "uploadReport" broadcast. onReceive reads the
 * UploadFileTable from the "TABLE" extra and posts it to a Handler with a 10 second delay. When
 * the message arrives, handleMessage uploads the table through ApiClient, but only if the network
 * is up at that moment. A server code of 0 or 402 marks the record as uploaded.
 */
package com.draralor.vitaphone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.draralor.vitaphone.bean.UploadFileTable;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.AppUtils;

/**
 * 类描述: 延时上传报告
 */

public class UploadReportReceiver extends BroadcastReceiver implements Handler.Callback {

    public static final String EXTRA_TABLE = "TABLE";
    public static final String ACTION_UPLOAD_REPORT = "uploadReport";
    private static final int WHAT_UPLOAD = 1000;
    /**
     * Set on each matching broadcast and read later by handleMessage; a newer broadcast replaces
     * the context used by pending uploads.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), ACTION_UPLOAD_REPORT)) {
            mContext = context;
            // A Handler built with only a callback uses the calling thread's Looper, normally the
            // main thread for a receiver, and routes its messages to handleMessage below.
            Handler handler = new Handler(this);
            try {
                // If the extra is missing the cast still passes with null, but a wrong type throws
                // and is silently ignored, so nothing is scheduled.
                UploadFileTable table = (UploadFileTable) intent.getSerializableExtra(EXTRA_TABLE);
                Message message = new Message();
                message.what = WHAT_UPLOAD;
                message.obj = table;
                // 10 * 1000 = 10000 ms, so the upload attempt starts ten seconds after the
                // broadcast.
                handler.sendMessageDelayed(message, 10 * 1000);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Always returns false, which lets Handler go on to its own handleMessage; a plain Handler
        // does nothing there.
        boolean isHandle = false;

        if (msg.what == WHAT_UPLOAD) {
            // Without a connection the message is dropped; no retry is scheduled here.
            if (AppUtils.isNetworkConnected(mContext)) {
                final UploadFileTable uploadFileTable = (UploadFileTable) msg.obj;
                ApiClient client = new ApiClient(new ResponseCodes() {
                    @Override
                    public void response(int code, Object data, int urlId, int connectionId) {

                        // Codes 0 and 402 both set the upload state to 1 for this record's meaNum
                        // and type. Any other code leaves the record unchanged, so it still counts
                        // as not uploaded.
                        if (code == 0) {
                            UploadFileTable.updateIsUploadState(uploadFileTable.getMeaNum(), 1, uploadFileTable.getType());
                        }else if(code==402){
                            UploadFileTable.updateIsUploadState(uploadFileTable.getMeaNum(), 1, uploadFileTable.getType());
                        }

                    }
                });

                client.uploadDynamicReport(uploadFileTable);
            }
        }

        return isHandle;

    }
}
