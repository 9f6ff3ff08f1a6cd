/*
 * Reports a send result: the new message ID, the previous ID and a status code.
 */
package com.lordavik.im.message;

public interface SendCallback {
    void onSendResult(String newMsgId, String previousMsgId, int statusCode);
}
