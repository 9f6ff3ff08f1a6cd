/*
 * Android Handler that forwards each handled Message, unchanged, to every registered Listener in
 * the order they were added. Dispatch runs on the thread of the Looper the Handler was created on,
 * which is the creating thread's Looper.
 */
package com.draralor.vitaphone.activity.friends.listener;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class ListenerDispatcher extends Handler {

    // 记录消息监听
    private List<Listener> listeners = new ArrayList<Listener>();

    @Override
    public void handleMessage(Message msg) {
        // The loop indexes the live list, so a listener that removes itself during dispatch shifts
        // the list and the next listener is skipped.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onMessage(msg);
        }
    }

    /**
     * 注册消息监听
     * 
     * @param msgListener
     */
    public void addListener(Listener msgListener) {
        // No duplicate check, so adding the same listener twice means it receives each message
        // twice.
        listeners.add(msgListener);
    }

    /**
     * 删除消息监听
     * 
     * @param msgListener
     */
    public void removeListener(Listener msgListener) {
        // ArrayList.remove uses equals, drops one occurrence only, and is a no-op when the
        // listener is absent.
        listeners.remove(msgListener);
    }

    /**
     * 消息更新监听
     */
    public interface Listener {
        void onMessage(Message msg);
    }
}
