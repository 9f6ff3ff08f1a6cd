/*
 * Callback interface with one no-argument method, handler(), returning nothing.
 */
package com.draralor.vitaphone.device.iknetbluetoothlibrary;

public interface IHandler {
    void handler();
}
