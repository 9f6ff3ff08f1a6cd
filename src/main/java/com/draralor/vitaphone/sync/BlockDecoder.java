/*
 * Inflates zlib-wrapped deflate data with one Inflater shared by all calls, so the blocks of one
 * stream must arrive in order and init() must be called before each new stream.
 */
package com.draralor.vitaphone.sync;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Unpacks one deflate-compressed block of a device data file. init() starts a new stream.
 */
public class BlockDecoder {
    private static final Inflater inflater = new Inflater();

    public static void init() {
        inflater.reset();
    }

    public static byte[] decode(byte[] buf, int len) {
        inflater.setInput(buf, 0, len);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        try {
            int n;
            // Stops at stream end or when inflate returns 0 because it needs more input, which the
            // next call supplies; corrupt data is printed and what was inflated so far is
            // returned.
            while (!inflater.finished() && (n = inflater.inflate(chunk)) > 0) {
                out.write(chunk, 0, n);
            }
        } catch (DataFormatException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }
}
