/*
 * Handler that hands every Message it processes to each registered Callback2 in registration
 * order. The implicit no-arg Handler constructor binds it to the Looper of the thread that creates
 * it, so callbacks run on that thread.
 */
package com.draralor.vitaphone.activity.friends.listener;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class CallbackDispatcher extends Handler {

    // 记录消息监听
    private List<Callback2> callbacks = new ArrayList<Callback2>();

    @Override
    public void handleMessage(Message msg) {
        // size() is read again on each pass, so a callback added during dispatch is also called in
        // the same pass.
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onMessage(msg);
        }
    }

    /**
     * 注册消息监听
     * 
     * @param msgListener
     */
    public void addCallback(Callback2 msgListener) {
        // Duplicates are allowed, so a callback added twice is called twice per message.
        callbacks.add(msgListener);
    }

    /**
     * 删除消息监听
     * 
     * @param msgListener
     */
    public void removeCallback(Callback2 msgListener) {
        // Removes only the first equal entry and does nothing if the callback is absent.
        callbacks.remove(msgListener);
    }

    /**
     * 消息更新监听
     */
    public interface Callback2 {
        void onMessage(Message msg);
    }
}
