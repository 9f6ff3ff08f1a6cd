/*
 * Fans every contact event out to each ContactListener registered under a name, so several
 * receivers can share one event source. Listeners live in a HashMap keyed by name, so adding under
 * a name that is already present replaces the earlier listener. Delivery order follows HashMap
 * iteration, which is not fixed. No method here is synchronized, so registration and dispatch are
 * expected on one thread or guarded by the caller.
 */
package com.draralor.vitaphone.im;

import com.bravitec.frame.util.LogUtils;
import com.lordavik.im.friend.ContactListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EventDispatcher implements ContactListener {

    private static final String TAG = "EventDispatcher";

    private Map<String,ContactListener> listeners = new HashMap<String ,ContactListener>();

    public void addListener(String name,ContactListener l) {
        listeners.put(name, l);
    }

    public void removeListener(String name) {
        listeners.remove(name);
    }

    @Override
    public void onFriendRequestAccepted(String username) {
        // The keys are copied into an array before looping, so a listener that adds or removes
        // entries while being called cannot cause a ConcurrentModificationException.
        Set<String> keys = listeners.keySet();
        for (String name : keys.toArray(new String[0])) {
            ContactListener contactListener=listeners.get(name);
            // A listener removed earlier in this same loop looks up as null and is skipped. A name
            // registered with a null listener is skipped the same way.
            if(contactListener!=null){
                contactListener.onFriendRequestAccepted(username);
            }
        }
    }

    @Override
    public void onContactDeleted(String username) {
        Set<String> keys = listeners.keySet();
        for (String name : keys.toArray(new String[0])) {
            ContactListener contactListener=listeners.get(name);
            if(contactListener!=null){
                contactListener.onContactDeleted(username);
            }
        }
    }

    @Override
    public void onContactInvited(String username, String reason) {
        Set<String> keys = listeners.keySet();
        for (String name : keys.toArray(new String[0])) {
            ContactListener contactListener=listeners.get(name);
            if(contactListener!=null){
                // Logs which registered name is about to receive the invitation.
                LogUtils.info(TAG,"key:"+name);
                contactListener.onContactInvited(username, reason);
            }
        }
    }

    @Override
    public void onContactAdded(String username) {
        Set<String> keys = listeners.keySet();
        for (String name : keys.toArray(new String[0])) {
            ContactListener contactListener=listeners.get(name);
            if(contactListener!=null){
                contactListener.onContactAdded(username);
            }
        }
    }

    @Override
    public void onFriendRequestDeclined(String username) {
        Set<String> keys = listeners.keySet();
        for (String name : keys.toArray(new String[0])) {
            ContactListener contactListener=listeners.get(name);
            if(contactListener!=null){
                contactListener.onFriendRequestDeclined(username);
            }
        }
    }



}
