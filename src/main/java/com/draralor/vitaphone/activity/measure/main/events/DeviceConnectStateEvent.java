/*
 * Immutable event with one flag: true when the link comes up, false when it drops.
 */
package com.draralor.vitaphone.activity.measure.main.events;

/**
 * Posted (sticky) when the wristband link comes up or goes down.
 */
public class DeviceConnectStateEvent {

    private boolean connect;

    public DeviceConnectStateEvent(boolean connect) {
        this.connect = connect;
    }

    public boolean isConnect() {
        return connect;
    }
}
