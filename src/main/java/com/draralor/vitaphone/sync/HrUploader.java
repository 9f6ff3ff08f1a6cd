package com.draralor.vitaphone.sync;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.HrDataBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;

/**
 * 心率数据上传类
 *
 */
public class HrUploader implements ResponseCodes {

    private static final String TAG = "HrUploader";

    public interface UploadCallback {
        /**
         * 上传结果回调
         * 
         * @param state 上传状态，0 表示成功
         */
        void onUploadResult(int state);
    }

    private HrDataBean hrData;
    private ApiClient sender = new ApiClient(this);
    private UploadCallback listener;

    public HrUploader(HrDataBean data) {
        this.hrData = data;
    }

    public void setListener(UploadCallback listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when the data is null, so no callback fires in that case.
     */
    public void upload() {
        if (hrData != null) {
            sender.uploadHrResult(hrData);
        }
    }

    @Override
    public void response(int code, Object object, int url_id, int connectionId) {
        // Responses to other requests are ignored; the listener hears every code for this one
        // before the record is marked.
        if (url_id == R.string.upload_hr_result) {
            if (listener != null) {
                listener.onUploadResult(code);
            }
            // Only code 0 marks the stored record as uploaded.
            if (code == 0 && hrData != null) {
                HrDataBean.updateSuccessState(hrData.getId(), 1);
            }
        }
    }
}
