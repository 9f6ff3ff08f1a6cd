/*
 * Gzips a file on the Handler thread. compressFile stores the device id, file name and path, then
 * posts compressTask. compressTask compresses the stored file and appends ".gz" to the stored
 * path. response only logs the state code it receives.
 */
package com.draralor.vitaphone.sync;

import android.os.Handler;

import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.GzipUtils;
import com.bravitec.frame.util.LogUtils;

import java.io.File;

public class FileCompressor implements ResponseCodes {
    private static final String TAG = "FileCompressor";
    private Handler handler;
    private ApiClient requestHelper;
    
    private String deviceId;
    private String fileName;
    private String filePath;
    
    private Runnable compressTask = new Runnable() {
        @Override
        public void run() {
            // 压缩文件
            File sourceFile = new File(filePath);
            try {
                GzipUtils.compressFile(sourceFile, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The suffix is appended whether or not compressFile threw, so filePath always names
            // the expected .gz output afterwards.
            filePath += ".gz";
            
            ApiClient client = requestHelper;
        }
    };
    
    public FileCompressor() {
        requestHelper = new ApiClient(this);
        // A Handler made without a Looper argument runs compressTask on the constructing thread's
        // looper, so that thread must have one.
        handler = new Handler();
    }
    
    public void compressFile(String deviceId, String fileName, String filePath) {
        this.deviceId = deviceId;
        this.fileName = fileName;
        this.filePath = filePath;
        handler.post(compressTask);
    }

    
    @Override
    public void response(int code, Object data, int urlId, int requestId) {
        LogUtils.info(TAG, "--state" + code);
    }
}
