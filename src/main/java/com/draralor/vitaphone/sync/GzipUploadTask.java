/*
 * Uploads a file anonymously for an account through ApiClient, using a background thread that
 * start launches. If the ".gz" version of the file is not there yet, the file is compressed first.
 * The reply to the anonymous upload request is only logged.
 */
package com.draralor.vitaphone.sync;

import java.io.File;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.GzipUtils;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.ThreadUtils;

public class GzipUploadTask implements ResponseCodes, Runnable {


    private static final String tag = "GzipUploadTask";


    private String accountName;
    private String filePath;
    private ApiClient uploader;

    public GzipUploadTask(String hkey, String account, String filePath) {
        this.accountName = account;
        this.filePath = filePath;
        uploader = new ApiClient(this);
    }

    public void start(){
        ThreadUtils.execute(this);
    }

    @Override
    public void run() {
        try {
            // The upload always names filePath plus ".gz", so "a/b.txt" is sent as "a/b.txt.gz",
            // and an archive that already exists is reused without compressing again.
            String zipFullFileName = filePath+".gz";

            File zipFile = new File(zipFullFileName); // 若还没有 .gz 文件，先压缩原文件
            if (!zipFile.exists()) {
                File fileName = new File(filePath);
                try {
                    GzipUtils.compressFile(fileName, false);
                } catch(Exception e){
                    LogUtils.info(tag, e.toString());
                    // If compression fails, the task ends here and no upload is attempted.
                    return;
                }
            }

            if (uploader != null) {
                uploader.uploadAnonymousFile(accountName, zipFullFileName);
            }
        } catch (Exception e) {
            LogUtils.error(tag, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void response(int code, Object data, int urlId, int connectionId) {
        // Replies for other request ids are ignored.
        if (urlId == R.string.anonymous_upload) {
            LogUtils.info(tag, "state:" + code);

        }
    }



}
