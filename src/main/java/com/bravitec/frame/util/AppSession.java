/*
 * Reports connectivity and local addresses through static methods. getNetworkState asks the system
 * ConnectivityManager through the application singleton, and getIpAddress walks the network
 * interfaces. Neither keeps state, so each call reads the current situation.
 */
package com.bravitec.frame.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bravitec.frame.app.BravitecApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 当前网络状态
 */
public class AppSession {

    public enum NetworkState {
        NETWORK_NO, NETWORK_WIFI, NETWORK_MOBILE, NETWORK_OTHER
    }

    public static NetworkState getNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) BravitecApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager, no active network, and a network that is present but not connected
        // all count as NETWORK_NO.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkState.NETWORK_NO;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkState.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkState.NETWORK_MOBILE;
            // Any other transport type, such as Ethernet, maps to NETWORK_OTHER.
            default:
                return NetworkState.NETWORK_OTHER;
        }
    }

    /**
     * 本机第一个非回环地址；useIPv4 为 true 时只取 IPv4
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            // Interfaces and addresses are taken in the order the system lists them, and the first
            // match wins. Any exception, including an absent interface list, is logged and ends in
            // the empty string.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (addr.isLoopbackAddress()) continue;
                    boolean isIPv4 = addr instanceof Inet4Address;
                    if (useIPv4 == isIPv4) {
                        String ip = addr.getHostAddress();
                        // Scoped IPv6 addresses carry a zone after '%', which is cut off:
                        // fe80::1%wlan0 becomes fe80::1.
                        int zone = ip.indexOf('%');
                        return zone < 0 ? ip : ip.substring(0, zone);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error("AppSession", e.toString());
        }
        return "";
    }
}
