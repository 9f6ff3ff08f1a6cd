/*
 * Holds a RelaxBean for upload through ApiClient and passes the server's state code for the
 * R.string.upload_hrv_result request to an UploadCallback.
 */
package com.draralor.vitaphone.sync;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.RelaxBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;

public class RelaxUploadTask implements ResponseCodes {
    private static final String tag = "RelaxUploadTask";

    public interface UploadCallback {
        void onUploadResult(int state);
    }

    /**
     * response reads this field when the reply arrives, so it must be set before then; if it is
     * null, the code is not passed on.
     */
    private UploadCallback callback;

    private RelaxBean relaxBean;


    public RelaxUploadTask(RelaxBean relaxBean) {
        this.relaxBean = relaxBean;
    }

    private ApiClient uploader = new ApiClient(this);

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }


    public void submit() {
        if (relaxBean != null) {
        }
    }

    @Override
    public void response(int code, Object data, int urlId, int connectionId) {
        // The callback gets every code, success or failure.
        if (urlId == R.string.upload_hrv_result) {
            if (callback != null) {
                callback.onUploadResult(code);
            }


            if (code == 0) {

            }
        }
    }


}
