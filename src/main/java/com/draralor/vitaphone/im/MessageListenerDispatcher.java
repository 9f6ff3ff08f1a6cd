/*
 * Fans every message event out to each MessageListener registered under a name, so several
 * handlers can watch the same stream. Listeners live in a HashMap keyed by name: registering under
 * an existing name replaces the earlier listener, and delivery order is not fixed. No method is
 * synchronized, so registration and dispatch are expected on one thread. Every listener gets the
 * same list object, so a change one listener makes to it is seen by the ones after.
 */
package com.draralor.vitaphone.im;

import com.draralor.vitaphone.bean.MessageBean;
import com.lordavik.im.message.MessageListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageListenerDispatcher implements MessageListener {
    private static final String TAG = "MessageListenerDispatcher";

    private Map<String,MessageListener> listeners = new HashMap<String ,MessageListener>();

    public void addListener(String name , MessageListener l) {
        listeners.put(name, l);
    }

    public void removeListener(String name) {
        listeners.remove(name);
    }

    @Override
    public void onMessagesReceived(List<MessageBean> messages) {
        Set<String> keys = listeners.keySet();
        // The key set is copied into an array first, so a listener that registers or removes
        // listeners while being called does not break the iteration.
        for (String name : keys.toArray(new String[0])) {
            MessageListener messageListener=listeners.get(name);
            // A name removed earlier in the same loop looks up as null and is skipped instead of
            // being called.
            if(messageListener!=null){
                messageListener.onMessagesReceived(messages);
            }
        }
    }

    @Override
    public void onMessagesRead(List<MessageBean> messages) {
        Set<String> keys = listeners.keySet();
        for (String name : keys.toArray(new String[0])) {
            MessageListener messageListener=listeners.get(name);
            if(messageListener!=null){
                messageListener.onMessagesRead(messages);
            }
        }
    }

    @Override
    public void onMessagesDelivered(List<MessageBean> messages) {
        Set<String> keys = listeners.keySet();
        for (String name : keys.toArray(new String[0])) {
            MessageListener messageListener=listeners.get(name);
            if(messageListener!=null){
                messageListener.onMessagesDelivered(messages);
            }
        }
    }

    @Override
    public void onMessagesRecalled(List<MessageBean> messages) {
        Set<String> keys = listeners.keySet();
        for (String name : keys.toArray(new String[0])) {
            MessageListener messageListener=listeners.get(name);
            if(messageListener!=null){
                messageListener.onMessagesRecalled(messages);
            }
        }
    }

    @Override
    public void onMessageUpdated(MessageBean message, Object update) {
        Set<String> keys = listeners.keySet();
        for (String name : keys.toArray(new String[0])) {
            MessageListener messageListener=listeners.get(name);
            if(messageListener!=null){
                // The update object is passed through untouched. Its type is left to the source
                // and to the receiving listener.
                messageListener.onMessageUpdated(message, update);
            }
        }
    }

 




}
