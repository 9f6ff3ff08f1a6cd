/*
 * Compresses a file into a sibling ".gz" file by streaming it through GZIPOutputStream in 8 KB
 * chunks, then can delete the original.
 */
package com.draralor.vitaphone.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * gzip 压缩
 */
public class GzipUtils {

    /**
     * Writes source to the same path plus ".gz".
     * @param deleteSource whether the source file is deleted once compressed
     */
    public static void compressFile(File source, boolean deleteSource) throws IOException {
        File target = new File(source.getPath() + ".gz");
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new GZIPOutputStream(new FileOutputStream(target));
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                // Closing the GZIPOutputStream writes the gzip trailer. The nested finally blocks
                // close both files even when a read or write throws.
                out.close();
            }
        } finally {
            in.close();
        }
        if (deleteSource) {
            // Reached only when both streams closed without an exception.
            source.delete();
        }
    }
}
