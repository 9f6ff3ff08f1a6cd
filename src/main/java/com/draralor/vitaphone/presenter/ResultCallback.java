/*
 * Generic callback that receives either a list of results or an error message.
 */
package com.draralor.vitaphone.presenter;

import java.util.List;

/**
 * 任务回调
 */
public interface ResultCallback<T> {

    void onSuccess(List<T> record);

    void onError(String errMsg);

}
