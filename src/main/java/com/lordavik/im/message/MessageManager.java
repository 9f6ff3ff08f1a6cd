package com.lordavik.im.message;

import com.draralor.vitaphone.bean.MessageBean;
import com.draralor.vitaphone.im.callback.SendCallback;

/**
 * Three modes with values 0, 1 and 2. Nothing in this interface takes a mode, so these constants
 * are its only link to them.
 */
public interface MessageManager {
    MessageBean sendCounselingText(String content, String sendTo, String sender, String senderName, long conversation_id, SendCallback sendCallback);
    /**
     * Same leading order as sendCounselingText, with the message type and its content type added.
     */
    MessageBean sendExtMessage(String content, String sendTo, String sender, String senderName, int type, long serviceId, String msgType, SendCallback sendCallback);
    /**
     * Same leading order as sendCounselingText, with the second doctor and the help id added.
     */
    MessageBean sendText(String content, String sendTo, String sender, String senderName, long conversation_id, long otherDoctorId, long helpId, SendCallback sendCallback);
    void sendCustomMessage(String msgType, String username, long serviceId, String msg);
    void sendImageMessage(MessageBean bean, long serviceId, long relationId, SendCallback sendCallback);
    void requestFriend(String number, String reason);
    void sendCommand(int action, int doctorId, String username, String bid);
    void setSendCallback(com.lordavik.im.message.SendCallback sendCallback);
    void sendVoiceMessage(MessageBean bean, long serviceId, long relationId, SendCallback sendCallback);

    static final int MODE_FIRST = 0;
    static final int MODE_SECOND = 1;
    static final int MODE_THIRD = 2;
}
