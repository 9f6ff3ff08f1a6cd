package com.bravitec.frame.crypto;

/**
 * Converts byte arrays to lowercase hex strings and back again. toHexString splits each byte into
 * its high and low nibble and prints each as one hex digit, so 0x3A becomes "3a". fromHexString
 * reads digits in pairs and takes the first of each pair as the high nibble. Both return null for
 * null or empty input.
 */
public abstract class HexCodec {
    public static String toHexString(byte[] input) {
        if (input == null || input.length == 0) {
            return null;
        } else {
            char[] chars = new char[input.length << 1];
            int outIdx = 0;
            for (int i = 0; i < input.length; ++i) {
                byte b = input[i];
                // Masking with 0xf0 before the shift keeps a negative byte such as (byte) 0xA5
                // from sign-extending, giving 10, which prints as "a".
                chars[outIdx++] = (char) ((b & 0xf0) >> 4);
                chars[outIdx++] = (char) (b & 0xf);
            }
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < chars.length; ++i) {
                sb.append(Integer.toHexString(chars[i]));
            }
            return sb.toString();
        }
    }

    public static byte[] fromHexString(String input) {
        if (input == null || input.trim().length() == 0) {
            return null;
        } else {
            byte[] output = new byte[input.length() >> 1];
            int outIdx = 0;
            for (int i = 0; i < input.length(); ++i) {
                byte ch1 = (byte) Character.digit(input.charAt(i), 16);
                // The index is advanced inside the loop, so each iteration consumes two characters
                // for one output byte.
                byte ch2 = (byte) Character.digit(input.charAt(++i), 16);
                output[outIdx++] = (byte) ((ch1 << 4) | ch2);
            }
            return output;
        }
    }
}
