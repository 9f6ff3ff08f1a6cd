/*
 * Both callbacks take no arguments, so a failure carries no cause.
 */
package com.draralor.vitaphone.activity.view.callback;

/**
 * Outcome of loading one image into its view.
 */
public interface ImageLoadCallback {
    void onLoadSuccess();

    void onLoadFailed();
}
