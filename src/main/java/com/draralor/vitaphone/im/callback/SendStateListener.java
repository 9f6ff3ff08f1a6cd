/*
 * Listener with two no-argument hooks, one for success and one for error.
 */
package com.draralor.vitaphone.im.callback;

public interface SendStateListener {

    void onSuccess();

    void onError();
}
