/*
 * Callback for a sync task: a start signal, an error message, or the list of files that synced
 * successfully.
 */
package com.draralor.vitaphone.presenter;

import com.draralor.vitaphone.bean.SyncFileBean;

import java.util.List;

/**
 * 同步回调
 */
public interface SyncCallback {

    void onStart();

    void onError(String errMsg);

    void onSuccess(List<SyncFileBean> successFiles);

}
