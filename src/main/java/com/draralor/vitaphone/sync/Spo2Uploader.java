/*
 * Sends one SpO2 record to the server and marks it uploaded once the server accepts it. upload
 * starts the request through ApiClient, which later calls response; replies for any other urlId
 * are ignored.
 */
package com.draralor.vitaphone.sync;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.Spo2DataBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;

public class Spo2Uploader implements ResponseCodes {
    private static final String TAG = "Spo2Uploader";

    private ApiClient api;
    private Spo2DataBean spo2Data;

    /**
     * Only one listener is kept; setListener replaces any earlier one.
     */
    private Spo2UploadListener listener;

    public Spo2Uploader(Spo2DataBean spo2Data) {
        api = new ApiClient(this);
        this.spo2Data = spo2Data;
    }

    public void setListener(Spo2UploadListener listener) {
        this.listener = listener;
    }

    /**
     * With a null record nothing is sent, so response and the listener are never reached.
     */
    public void upload(){
        if (spo2Data != null){
            api.uploadSpo2Result(spo2Data);
        }
    }

    @Override
    public void response(int code, Object data, int urlId, int connectionId) {
        if (urlId == R.string.upload_spo2_result){
            // The listener hears every code, and hears it before the record is marked.
            if (listener != null){
                listener.onUploadResult(code);
            }
            // Only code 0 sets the record's success state to 1; failures leave it unchanged.
            if (code == 0){
                if (spo2Data != null){
                    Spo2DataBean.updateSuccessState(spo2Data.getId(), 1);
                }
            }
        }
    }

    public interface Spo2UploadListener{
        void onUploadResult(int state);
    }
}
