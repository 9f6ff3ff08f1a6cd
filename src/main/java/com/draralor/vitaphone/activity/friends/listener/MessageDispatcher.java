/*
 * Handler that broadcasts each Message it processes to every registered MessageListener, in
 * registration order, on the Looper thread it was created on. It also defines the message codes
 * that senders put in Message.what. The dispatcher does not route by code, so each listener sees
 * all traffic.
 */
package com.draralor.vitaphone.activity.friends.listener;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageDispatcher extends Handler {

    // 记录消息监听
    private List<MessageListener> listeners = new ArrayList<MessageListener>();

    // 定义消息码
    public static final int MSG_IQ = 10000;
    /**
     * handleMessage does not switch on these codes. Every listener gets every message and must
     * filter on msg.what itself.
     */
    public static final int MSG_CODE_2 = 10001;
    public static final int MSG_CODE_3 = 10002;
    public static final int MSG_CODE_4 = 10003;
    public static final int MSG_FILE_TRANSFER = 10004;
    public static final int MSG_CHAT_MESSAGE = 10005;

    @Override
    public void handleMessage(Message msg) {
        // Listeners are called one after another on the Handler's thread, so a slow listener
        // delays the rest and the next message.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onMessage(msg);
        }
    }

    /**
     * 注册消息监听
     * 
     * @param msgListener
     */
    public void addListener(MessageListener msgListener) {
        // Duplicates are kept, and a listener added twice is called twice.
        listeners.add(msgListener);
    }

    /**
     * 删除消息监听
     * 
     * @param msgListener
     */
    public void removeListener(MessageListener msgListener) {
        // Removes the first equal entry only. Removing an unregistered listener changes nothing.
        listeners.remove(msgListener);
    }

    /**
     * 消息更新监听
     */
    public interface MessageListener {
        void onMessage(Message msg);
    }
}
