/*
 * Uploads one FraminghamTable record off the calling thread. startUpload passes this Runnable to
 * ThreadUtils.execute, run sends the request, and response passes the code to every listener. Only
 * code 0 marks the record as successfully uploaded.
 */
package com.draralor.vitaphone.sync;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.FraminghamTable;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.bravitec.frame.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class FraminghamReportUploader implements ResponseCodes, Runnable {
    private static final String TAG = "FraminghamReportUploader";
    
    private FraminghamTable framinghamTable;
    private ApiClient requestHelper;
    private List<FraminghamUploadListener> listeners = new ArrayList<>();
    
    public FraminghamReportUploader(FraminghamTable table) {
        this.framinghamTable = table;
        requestHelper = new ApiClient(this);
    }
    
    public void startUpload() {
        ThreadUtils.execute(this);
    }
    
    @Override
    public void response(int code, Object data, int urlId, int requestId) {
        // Responses for any other url id are ignored.
        if (R.string.upload_framingham_report_url == urlId) {
            if (code == 0) {
                notifyComplete(code);
                // Listeners run before the success state is stored, so a listener that reads the
                // table right away still sees the old state.
                FraminghamTable.updateSuccessState(framinghamTable.getId(), 1);
            } else {
                notifyComplete(code);
            }
        }
    }
    
    @Override
    public void run() {
        requestHelper.uploadFraminghamReport(framinghamTable);
    }
    
    public interface FraminghamUploadListener {
        void onFramingHamUploadComplete(int state);
    }
    
    private void notifyComplete(int state) {
        for (FraminghamUploadListener listener : listeners) {
            listener.onFramingHamUploadComplete(state);
        }
    }
    
    public void removeListener(FraminghamUploadListener listener) {
        listeners.remove(listener);
    }
    
    public void addListener(FraminghamUploadListener listener) {
        // Listeners are notified in the order they were added; adding the same one twice notifies
        // it twice.
        listeners.add(listener);
    }
}
