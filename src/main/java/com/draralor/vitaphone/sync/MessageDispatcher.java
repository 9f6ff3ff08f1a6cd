/*
 * Fans Android Messages out to listeners: each message sent to the shared Handler goes to every
 * registered listener in the order they were added. A lazily created singleton holds the one
 * Handler and the listener list.
 */
package com.draralor.vitaphone.sync;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息分发器
 */

public class MessageDispatcher {
    private static MessageDispatcher instance;

    private List<MessageListener> listeners = new ArrayList<MessageListener>();

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the instance, so the
     * first getInstance call must run on a thread that has a Looper.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            for (MessageListener listener : listeners){
                listener.onMessage(msg);
            }
        }
    };

    private MessageDispatcher(){}

    public static MessageDispatcher getInstance(){
        if (instance == null){
            instance = new MessageDispatcher();
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Duplicates are kept, so a listener added twice gets each message twice; remove drops one
     * occurrence.
     */
    public void addListener(MessageListener listener){
        listeners.add(listener);
    }

    public void removeListener(MessageListener listener){
        listeners.remove(listener);
    }

    public interface MessageListener{
        void onMessage(Message msg);
    }
}
