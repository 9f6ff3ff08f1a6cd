/*
 * Callback interface with one hook for completion and one for cancellation.
 */
package com.draralor.vitaphone.im.callback;

public interface ActionListener {

    void onComplete();

    void onCancel();
}
