// Stand-in for the reference-cuff SDK's FrameUtil: hex text of a byte frame for logs.
package com.draralor.vitaphone.device.iknetbluetoothlibrary.util;

public class FrameUtil {

    public static String byte2hex(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte value : b) {
            sb.append(String.format("%02X", value & 0xFF));
        }
        return sb.toString();
    }
}
