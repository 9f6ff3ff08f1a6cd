package com.lordavik.im.message;

import com.draralor.vitaphone.bean.MessageBean;
import com.draralor.vitaphone.im.callback.MessageSendCallback;

/**
 * Three modes with values 0, 1 and 2. Nothing in this interface takes a mode, so these constants
 * are its only link to them.
 */
public interface MessageManager {
    MessageBean sendMessage(String conversation_id, String sendTo, String content, String ext, long msgType, MessageSendCallback sendCallback);
    /**
     * The argument order differs from sendMessage: content comes before sendTo here. msgType is a
     * String, and position is an extra int.
     */
    MessageBean sendTextMessage(String content, String sendTo, String type, String ext, int position, long serviceId, String msgType, MessageSendCallback sendCallback);
    /**
     * Same leading order as sendTextMessage, but msgType is a long and duration replaces position.
     */
    MessageBean sendMediaMessage(String content, String sendTo, String type, String ext, long duration, long serviceId, long msgType, MessageSendCallback sendCallback);
    void sendCustomMessage(String msgType, String username, long serviceId, String msg);
    void sendMessageBean(MessageBean bean, long serviceId, long serviceComboId, MessageSendCallback sendCallback);
    void requestFriend(String number, String reason);
    void sendCommand(int action, int doctorId, String username, String bid);
    void setSendCallback(SendCallback sendCallback);
    void resendMessage(MessageBean bean, long serviceId, long serviceComboId, MessageSendCallback sendCallback);

    static final int MODE_FIRST = 0;
    static final int MODE_SECOND = 1;
    static final int MODE_THIRD = 2;
}
