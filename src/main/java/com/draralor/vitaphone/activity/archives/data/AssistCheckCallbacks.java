/*
 * Callback contracts for reading and saving an auxiliary-check record; a save failure carries an
 * int error code, which AssistCheckRepository fills with a string resource id.
 */
package com.draralor.vitaphone.activity.archives.data;

import com.draralor.vitaphone.bean.healthprofile.AssistCheckBean;

public interface AssistCheckCallbacks {
    /**
     * 读取辅助检查回调接口
     */
    interface AssistCheckLoadCallback{
        void onLoadFailed();
        void onLoaded(AssistCheckBean bean);
    }

    /**
     * 保存辅助检查回调接口
     */
    interface AssistCheckSaveCallback{
        void onSaved();
        void onSaveFailed(int errorCode);
    }
}
