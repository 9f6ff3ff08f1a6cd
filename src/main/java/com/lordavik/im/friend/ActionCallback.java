/*
 * Reports the outcome of an action: success, or an error code with text.
 */
package com.lordavik.im.friend;

public interface ActionCallback {
    void onSuccess();
    void onError(int code, String error);
}
