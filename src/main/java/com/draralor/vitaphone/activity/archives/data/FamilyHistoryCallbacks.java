/*
 * Callback contracts for loading and saving a family-history record, which FamilyHistoryApi uses
 * to deliver the loaded bean or report success and failure.
 */
package com.draralor.vitaphone.activity.archives.data;

import com.draralor.vitaphone.bean.healthprofile.FamilyHistoryBean;

public interface FamilyHistoryCallbacks {
    /**
     * 读取家族史回调接口
     */
    interface FamilyHistoryLoadCallback{
        void onLoadFailed();
        void onLoaded(FamilyHistoryBean familyHistoryBean);
    }

    /**
     * 保存家族史回调接口
     */
    interface FamilyHistorySaveCallback{
        void onSaved();
        void onSaveFailed(int errorCode);
    }
}
