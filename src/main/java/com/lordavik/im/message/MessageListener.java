/*
 * Receives message events as MessageBean objects from the app's side. Received, recalled, read and
 * delivered messages come in lists; an update comes as one message with a change object.
 */
package com.lordavik.im.message;

import com.draralor.vitaphone.bean.MessageBean;

import java.util.List;

public interface MessageListener {
    void onMessagesReceived(List<MessageBean> messageList);
    void onMessagesRecalled(List<MessageBean> messages);
    void onMessagesRead(List<MessageBean> messages);
    void onMessagesDelivered(List<MessageBean> messages);
    void onMessageUpdated(MessageBean message, Object change);
}
