/*
 * Converts inclusive byte ranges of a header buffer into text or numbers, and bytesToInt reads its
 * digits through bytesToString, so both trim in the same way.
 */
package com.draralor.vitaphone.util;

import java.nio.charset.StandardCharsets;

/**
 * Reads the text fields of a synced file's header. Ranges are inclusive: [start, end].
 */
public class ByteParser {

    /**
     * The bytes start..end as ASCII text, with surrounding blanks and NULs trimmed; empty when end &lt; start.
     */
    public static String bytesToString(byte[] buf, int start, int end) {
        if (end < start) {
            return "";
        }
        // The +1 is needed because the end is inclusive: start 4 and end 7 read four bytes. trim
        // drops every char up to and including a space, so NUL padding goes too.
        return new String(buf, start, end - start + 1, StandardCharsets.US_ASCII).trim();
    }

    /**
     * The bytes start..end as a decimal number written in ASCII digits.
     * @throws NumberFormatException when they are not digits
     */
    public static int bytesToInt(byte[] buf, int start, int end) {
        return Integer.parseInt(bytesToString(buf, start, end));
    }
}
