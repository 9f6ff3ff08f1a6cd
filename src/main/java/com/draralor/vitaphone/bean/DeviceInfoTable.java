/*
 * Holds one entry for a device list: id, name, MAC, signal strength, and two int flags for
 * last-connected and connection state, set through constructors and setters. The three
 * STATE_CONNECT constants give codes 0 to 2 for a failed, successful or ongoing connection.
 */
package com.draralor.vitaphone.bean;

public class DeviceInfoTable {
    private String deviceId;
    private String deviceName;
    private String deviceMac;
    private int isLastConnected;
    private int connectedState;

    private int rssi;

    public static final int STATE_CONNECT_FAIL = 0;
    public static final int STATE_CONNECT_SUCCESS = 1;
    public static final int STATE_CONNECT_ING = 2;


    /**
     * This form starts the strings as empty rather than null. The other two constructors store
     * whatever they receive, null included, and leave rssi at 0 unless it is given.
     */
    public DeviceInfoTable() {
        deviceId = "";
        deviceMac = "";
        deviceName = "";
    }

    public DeviceInfoTable(String id, String name, String mac) {
        this.deviceId = id;
        this.deviceName = name;
        this.deviceMac = mac;
    }
    public DeviceInfoTable(String id, String name, String mac, int rssi) {
        this.deviceId = id;
        this.deviceName = name;
        this.deviceMac = mac;
        this.rssi = rssi;
    }

    /**
     * rssi is left out of this text.
     */
    @Override
    public String toString() {
        return "DeviceInfoTable{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", isLastConnected=" + isLastConnected +
                ", connectedState=" + connectedState +
                '}';
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    /**
     * Yields the int flag as stored, so callers compare it with a number rather than test it as a
     * boolean.
     */
    public int isLastConnected() {
        return isLastConnected;
    }

    public void setIsLastConnected(int isLastConnected) {
        this.isLastConnected = isLastConnected;
    }

    public int getConnectedState() {
        return connectedState;
    }

    public void setConnectedState(int connectedState) {
        this.connectedState = connectedState;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
