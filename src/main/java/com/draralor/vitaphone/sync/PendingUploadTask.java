/*
 * Handles one pending file upload in the background. run compresses the file to a ".gz" sibling
 * when that archive does not exist yet. response then updates the WaitUploadFileTable record
 * according to the server's reply. resumePendingUploads reads the stored records for the signed-in
 * account and starts one task for each record.
 */
package com.draralor.vitaphone.sync;

import android.app.Activity;
import android.content.Context;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.bean.WaitUploadFileTable;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.GzipUtils;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.ThreadUtils;

import java.io.File;
import java.util.List;

/**
 * 待上传文件的任务
 * 压缩待上传的文件，并根据服务器的响应更新数据库中的记录
 */
public class PendingUploadTask implements ResponseCodes, Runnable {
    private final static String tag = "PendingUploadTask";
    private ApiClient uploader; // 上传的client
    private WaitUploadFileTable pendingRecord; // 待上传的文件记录

    /**
     * The record is built here rather than loaded from the database, and holds only the account,
     * measure type and file path.
     */
    public PendingUploadTask(final String account, final String measureType, final String filePath) {
        uploader = new ApiClient(this);
        pendingRecord = new WaitUploadFileTable();
        pendingRecord.setAccount(account);
        pendingRecord.setMeasureType(measureType);
        pendingRecord.setFileName(filePath);
    }


    public void start(){
        ThreadUtils.execute(this);
    }

    @Override
    public void run() {
        LogUtils.info(tag, pendingRecord.toString());
        try {
            // Looks for the file path plus ".gz", such as "x/ecg.dat.gz"; an archive that already
            // exists is reused.
            File zipFile = new File(pendingRecord.getFileName() + ".gz"); // 若还没有 .gz 文件，先压缩原文件
            if (!zipFile.exists()) {
                File fileName = new File(pendingRecord.getFileName());
                try {
                    GzipUtils.compressFile(fileName, false);
                } catch(Exception e){
                    LogUtils.info(tag, e.toString());
                    // If compression fails, the task ends without touching the stored record.
                    return;
                }
            }

            if (uploader != null) {
            }
        } catch (Exception e) {
            LogUtils.error(tag, e.getMessage());
            e.printStackTrace();
        }
    }


    @Override
    public void response(int code, Object data, int urlId, int connectionId) {
        LogUtils.info(tag, "state:" + code);
        // State 0 or 402 deletes the stored record; 1002 upserts it so resumePendingUploads finds
        // it again. Any other code leaves the table unchanged.
        if (urlId == R.string.upload) {

            if(code == 0){
                WaitUploadFileTable.delete(pendingRecord);
            } else if (code == 402){
                WaitUploadFileTable.delete(pendingRecord);
            }else if(code == 1002){
                WaitUploadFileTable.updateOrInsert(pendingRecord);
            }
        }
    }

    public static void resumePendingUploads(Context activity) {
        // The Context must be an Activity whose application is VitaPhoneApplication; otherwise one
        // of the casts throws ClassCastException.
        VitaPhoneApplication app = (VitaPhoneApplication) ((Activity) activity).getApplication();
        List<WaitUploadFileTable> pendings = WaitUploadFileTable.findAll(app.getUserInfo().getAccount());

        // A null or empty result means there is nothing pending for this account.
        if (pendings == null || pendings.size() == 0) {
            return;
        }

        for (int i = 0; i < pendings.size(); ++i) {
            // Each stored record gets its own new task, started in list order.
            PendingUploadTask task = new PendingUploadTask(pendings.get(i).getAccount(), pendings.get(i).getMeasureType(), pendings.get(i).getFileName());
            task.start();
        }
    }
}
