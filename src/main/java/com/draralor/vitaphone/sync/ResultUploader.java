/*
 * Uploads one stored result row on a background thread and writes the server's outcome back to the
 * database. start hands run to ThreadUtils, and run picks the request. A ctype 1 row that is not
 * marked successful but already has a mid gets the cardiovascular follow-up, and any other row
 * gets the plain result upload. ApiClient calls response when the reply comes back. For a ctype 1
 * row whose first upload succeeded, response saves the returned mid to the row and the file table
 * and chains the follow-up. Other outcomes notify listeners and may mark the row uploaded.
 */
package com.draralor.vitaphone.sync;

import com.alibaba.fastjson.JSONObject;
import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.ResultTable;
import com.draralor.vitaphone.bean.UploadFileTable;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.bravitec.frame.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class ResultUploader implements ResponseCodes, Runnable {
    private static final String TAG = "ResultUploader";

    private ApiClient uploader;
    private ResultTable resultTable;

    public ResultUploader(ResultTable resultTable) {
        this.resultTable = resultTable;
        uploader = new ApiClient(this);
    }

    public void start() {
        ThreadUtils.execute(this);
    }

    /**
     * Starts one uploader, and so one background task, per pending row; none of them has listeners
     * attached, so their notifications reach no one.
     */
    public static void uploadAllPending() {
        List<ResultTable> resultList = ResultTable.findAllNotUploadConttrastFromDB();
        if (resultList == null || resultList.size() == 0) {
            return;
        }

        for (int i = 0; i < resultList.size(); i++) {
            ResultUploader uploader = new ResultUploader(resultList.get(i));
            uploader.start();
        }
    }

    @Override
    public void response(int errCode, Object data, int urlId, int connectionId) {
        if (R.string.upload_result == urlId) {
            if (0 == errCode) {
                // A ctype 1 row that is already marked successful falls through here with no
                // database change and no notification.
                if (null != resultTable && 1 == resultTable.getCtype()) {
                    if (1 != resultTable.getIsUploadSuccess()) {
                        try {
                            // The reply is re-parsed from its toString; any exception is printed
                            // and swallowed, leaving the row unchanged and listeners unnotified.
                            com.alibaba.fastjson.JSONObject dataJson = com.alibaba.fastjson.JSONObject.parseObject(data.toString());
                            resultTable.setMid(dataJson.getLong("mid"));
                            // A mid of 0 stops the chain here without notifying anyone.
                            if(0!= resultTable.getMid()){
                                ResultTable.updateFristSuccess(resultTable.getId(),resultTable.getMid());
                                //将mid更新至文件表
                                UploadFileTable.updateByMeasureNumberToMid(resultTable.getUuid(),6,"" + resultTable.getMid());
                                // The follow-up's reply comes back through response on this same
                                // instance.
                                uploader.uploadCardiovascularResult(resultTable);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Rows other than ctype 1 finish in one step: listeners hear the code first,
                    // then the row is marked uploaded.
                    notifyUploadComplete(errCode);
                    ResultTable.updateSuccessState(resultTable.getId(),1);
                }
            } else if (402 == errCode) {
                notifyUploadComplete(errCode);
                ResultTable.updateSuccessState(resultTable.getId(),1);
            } else {
                // Any other failure code is only reported; the row's state is left unchanged.
                notifyUploadComplete(errCode);
            }

        } else {
            // Any other urlId is reported to listeners, and the row is marked uploaded only when
            // errCode is 0.
            notifyUploadComplete(errCode);
            if (0 == errCode) {
                ResultTable.updateSuccessState(resultTable.getId(),1);
            }

        }

    }

    @Override
    public void run() {
        if (null != resultTable && 1 == resultTable.getCtype()) {
            if (1 != resultTable.getIsUploadSuccess() && 0 != resultTable.getMid()) {
                uploader.uploadCardiovascularResult(resultTable);
            } else {
                uploader.uploadResult(resultTable);
            }
        } else {
            uploader.uploadResult(resultTable);
        }
    }

    /**
     * Listeners belong to this one uploader; each call of notifyUploadComplete goes to all of them
     * in the order they were added.
     */
    private List<UploadListener> listeners = new ArrayList<>();

    private void notifyUploadComplete(int state){
        for (UploadListener listener : listeners){
            listener.onMeasureFileUploadComplete(state);
        }
    }

    public void addListener(UploadListener listener){
        listeners.add(listener);
    }

    public void removeListener(UploadListener listener){
        listeners.remove(listener);
    }

    public interface UploadListener{
        void onMeasureFileUploadComplete(int state);
    }
}
