/*
 * onLoadFailed also carries data of type T, so a caller can receive data alongside the failure
 * code.
 */
package com.draralor.vitaphone.activity.view.callback;

/**
 * Progress and result of a list request: start, finish, then success with the data or failure
 * with the code.
 */
public interface ListLoadCallback<T> {
    void onLoadStart();

    void onLoadFinish();

    void onLoadSuccess(T data);

    void onLoadFailed(int code, T data);
}
