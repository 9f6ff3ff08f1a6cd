/*
 * Contract for an IM backend: initClient prepares it with a Context, and each of the three setters
 * registers one listener, for contacts, messages or connection state.
 */
package com.lordavik.im.api;

import android.content.Context;

import com.lordavik.im.friend.ContactListener;
import com.lordavik.im.message.MessageListener;

/**
 * The IM channel: set up once, then hand it the contact, message and connection listeners.
 */
public interface ImService {
    void initClient(Context context);
    void setContactListener(ContactListener contactListener);
    void setMessageListener(MessageListener messageListener);
    void setConnectionListener(ConnectionCallback connectionCallback);
}
