/*
 * Callback contracts for loading and saving the general-information record; a successful load
 * delivers a general bean together with a profile bean, and a save failure carries an int error
 * code.
 */
package com.draralor.vitaphone.activity.archives.data;

import com.draralor.vitaphone.bean.healthprofile.GeneralBean;
import com.draralor.vitaphone.bean.healthprofile.ProfileBean;

public interface GeneralCallbacks {

    /**
     * 读取一般情况回调接口
     */
    interface GeneralLoadCallback{
        void onLoadFailed();
        void onLoaded(GeneralBean generalBean, ProfileBean profileBean);
    }

    /**
     * 保存一般情况回调接口
     */
    interface GeneralSaveCallback{
        void onSaved();
        void onSaveFailed(int errorCode);
    }
}
