/*
 * Streams synced device data to a file: open makes the folder and creates or truncates the file,
 * write appends packets in call order, close flushes and ends it. Errors are printed; open then
 * returns null and the other two ignore a null stream, so after a failed open nothing is written.
 */
package com.draralor.vitaphone.ecg.file;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a file synced from the device: open creates dir/name (replacing an old one), write
 * appends each data packet, close flushes and closes. Failures are logged and give null or no-op.
 */
public class SyncFileWriter {

    public static DataOutputStream open(String dir, String name) {
        try {
            File folder = new File(dir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            return new DataOutputStream(new FileOutputStream(new File(folder, name), false));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void write(DataOutputStream out, byte[] data, int length) {
        if (out == null || data == null) {
            return;
        }
        try {
            // Length is capped at the array size, e.g. 300 on a 256-byte packet writes 256; a
            // negative length throws IndexOutOfBoundsException, which is not caught here.
            out.write(data, 0, Math.min(length, data.length));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void close(DataOutputStream out) {
        if (out == null) {
            return;
        }
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
