/*
 * Two events: connected, or disconnected with a numeric code and a message.
 */
package com.lordavik.im.api;

/**
 * Connection state of the IM channel. HuanxinImManager forwards the SDK connection events here.
 */
public interface ConnectionCallback {
    void onConnected();
    void onDisconnected(int code, String error);
}
