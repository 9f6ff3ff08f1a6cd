/*
 * Sends one UploadFileTable entry through ApiClient and reports a state code to every registered
 * FileUploadListener. upload() chooses the request from the entry's type, and response() maps each
 * url id back to a listener notification. Type 2 takes two requests. It first asks for the
 * measurement's dynId. Only when the returned report has zipid 0 does it call uploadDynamicPdf,
 * whose result arrives later under upload_dynamic_pdf.
 */
package com.draralor.vitaphone.sync;

import android.text.TextUtils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.DynamicReportBean;
import com.draralor.vitaphone.bean.UploadFileTable;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.JsonUtils;
import com.bravitec.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FileUploader implements ResponseCodes {
    private static final String TAG = "FileUploader";
    private UploadFileTable uploadFile;
    private ApiClient requestHelper;
    /**
     * Listeners are notified in the order they were added. Duplicates are allowed and are each
     * notified.
     */
    private List<FileUploadListener> listeners = new ArrayList<>();
    
    public interface FileUploadListener {
        void onMeasureFileUploadComplete(int state);
    }
    
    public FileUploader(UploadFileTable uploadFile) {
        this.uploadFile = uploadFile;
        requestHelper = new ApiClient(this);
    }
    
    public void upload() {
        if (requestHelper == null) {
            return;
        }
        
        LogUtils.info(TAG, "" + uploadFile.getType());
        // Only types 0, 1, 2, 4 and 6 send a request. Any other type sends nothing, and listeners
        // never hear back.
        if (uploadFile.getType() == 2) {
            requestHelper.getDynId(uploadFile.getUserId(), uploadFile.getMeaNum());
        } else if (uploadFile.getType() == 1) {
            requestHelper.uploadCaliFile(uploadFile.getUserId(), "nibp", uploadFile.getFilePath(), 1, uploadFile.getBptagNumber(), uploadFile.getBpTag(), 0);
        } else if (uploadFile.getType() == 0) {
            requestHelper.uploadFile(uploadFile.getUserId(), "enhs", uploadFile.getFilePath(), 1, uploadFile.getStartTime(), 0);
        } else if (uploadFile.getType() == 4) {
            requestHelper.uploadShowFile(uploadFile.getUserId(), "enhs", uploadFile.getFilePath(), uploadFile.getStartTime(), 0);
        } else if (uploadFile.getType() == 6) {
            try {
                // meaNum is parsed to a long and turned back into text, so "007" is sent as "7". A
                // non-numeric value throws here, is swallowed, and leaves listeners unnotified.
                requestHelper.downloadCardiovascularHrvWave(uploadFile.getUserId(), "" + Long.parseLong(uploadFile.getMeaNum()), uploadFile.getFilePath());
            } catch (Exception e) {
            }
        }
    }
    
    @Override
    public void response(int code, Object data, int urlId, int requestId) {
        if (urlId == R.string.upload) {
            notifyComplete(code);
        } else if (urlId == R.string.upload_show_file) {
            notifyComplete(code);
        } else if (urlId == R.string.upload_cali) {
            notifyComplete(code);
        } else if (urlId == R.string.upload_dynamic_pdf) {
            notifyComplete(code);
        } else if (urlId == R.string.get_dynid) {
            if (code == 0) {
                // A missing body ends the handling with no listener call.
                if (data == null || TextUtils.equals(String.valueOf(data), "null")) {
                    return;
                }
                
                DynamicReportBean report = parseDynamicReport((JSONObject) data);
                // A nonzero zipid reports state 402 and uploads nothing.
                if (report.getZipid() != 0) {
                    notifyComplete(402);
                } else {
                    // The result of this request comes back through the upload_dynamic_pdf branch
                    // above.
                    requestHelper.uploadDynamicPdf("" + report.getDynId(), uploadFile.getUserId(), uploadFile.getFilePath());
                }
            } else {
                notifyComplete(code);
            }
        } else if (urlId == R.string.cardiovascular_hrv_wave_file) {
            notifyComplete(code);
        }
    }
    
    private DynamicReportBean parseDynamicReport(JSONObject json) {
        long dynamicId = JsonUtils.getLong(json, "id");
        long zipId = JsonUtils.getLong(json, "zipid");
        DynamicReportBean report = new DynamicReportBean();
        report.setDynId(dynamicId);
        report.setZipid(zipId);
        return report;
    }
    
    /**
     * Listeners are called synchronously on whatever thread delivers the response.
     */
    private void notifyComplete(int state) {
        for (FileUploadListener listener : listeners) {
            listener.onMeasureFileUploadComplete(state);
        }
    }
    
    public void addListener(FileUploadListener listener) {
        listeners.add(listener);
    }
    
    public void removeListener(FileUploadListener listener) {
        listeners.remove(listener);
    }
}
