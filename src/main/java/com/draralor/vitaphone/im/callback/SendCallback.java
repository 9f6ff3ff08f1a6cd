/*
 * Callback for a message send result; on failure it also receives the response code.
 */
package com.draralor.vitaphone.im.callback;

import com.draralor.vitaphone.bean.MessageBean;

public interface SendCallback {

    void onSuccess(MessageBean bean);

    void onFailure(int responseCode, MessageBean bean);

}
