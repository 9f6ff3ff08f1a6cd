package com.draralor.vitaphone.sync;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.HrvDataBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;

/**
 * 心率变异性数据上传类
 *
 */
public class HrvUploader implements ResponseCodes {

    private static final String TAG = "HrvUploader";

    public interface HrvUploadCallback {
        /**
         * 上传结果回调
         * 
         * @param state 上传状态，0 表示成功
         */
        void onUploadResult(int state);
    }

    private HrvDataBean hrvData;
    private ApiClient sender = new ApiClient(this);
    private HrvUploadCallback listener;

    public HrvUploader(HrvDataBean data) {
        this.hrvData = data;
    }

    public void setListener(HrvUploadCallback listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when the data is null, so no callback fires in that case.
     */
    public void upload() {
        if (hrvData != null) {
            sender.uploadHrvResult(hrvData);
        }
    }

    @Override
    public void response(int code, Object object, int url_id, int connectionId) {
        // Responses to other requests are ignored; the listener hears every code for this one
        // before the record is marked.
        if (url_id == R.string.upload_hrv_result) {
            if (listener != null) {
                listener.onUploadResult(code);
            }

            // Only code 0 marks the stored record as uploaded.
            if (code == 0 && hrvData != null) {
                HrvDataBean.updateSuccessState(hrvData.getId(), 1);
            }


        }
    }
}
