/*
 * Computes MD5 and SHA-1 digests of strings and files and renders them as lowercase hex through
 * HexCodec. Strings are hashed as UTF-8 in a single digest2 call. Files are streamed through a
 * DigestInputStream in 1 KB reads so that percent progress can be reported. verifyFileMd5 builds
 * on digestFile to compare a file's MD5 with an expected hex value.
 */
package com.bravitec.frame.crypto;

import com.bravitec.frame.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public class DigestUtil {
    private static final String TAG = "DigestUtil";

    public static final String MD5_ALGORITHM = "MD5";
    public static final String SHA1_ALGORITHM = "SHA-1";

    /**
     * Hashes the whole array in one step; an unknown algorithm name propagates as
     * NoSuchAlgorithmException.
     */
    public static byte[] digest2(byte[] input, String algorithm) throws Exception {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        md.update(input);
        return md.digest();
    }

    public static String md5(String input) {
        String result = null;
        // Null or empty input returns null without hashing; a failure is logged and also leaves
        // null.
        if (input != null && input.length() != 0) {
            try {
                result = HexCodec.toHexString(digest2(input.getBytes("UTF-8"), MD5_ALGORITHM));
            } catch (Exception e) {
                LogUtils.error(TAG, e.toString());
            }
            return result;
        } else {
            return null;
        }
    }

    public static String sha1(String input) {
        String result = null;
        // Same contract as md5, but the result is 40 hex characters, because SHA-1 gives 20 bytes.
        if (input != null && input.length() != 0) {
            try {
                result = HexCodec.toHexString(digest2(input.getBytes("UTF-8"), SHA1_ALGORITHM));
            } catch (Exception e) {
                LogUtils.error(TAG, e.toString());
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * The DigestInputStream updates md on every read, so the loop only drives reading and
     * progress. An empty file returns -1 on the first read, so a total of zero never reaches the
     * division.
     */
    public static byte[] digestFile(File srcFile, String algorithm, ProgressListener listener) throws Exception {
        FileInputStream fin = null;
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            fin = new FileInputStream(srcFile);
            DigestInputStream dis = new DigestInputStream(fin, md);

            long total = srcFile.length();
            long totalRead = 0;
            int lastProgress = 0;
            byte[] buf = new byte[1024];
            int len;
            while ((len = dis.read(buf)) != -1) {
                totalRead += len;

                // Integer percent of bytes read: after 2048 of 10240 bytes this is 20. The
                // listener fires only when the value changes, so at most once per percent.
                int currentProgress = (int) (totalRead * 100 / total);
                if (currentProgress != lastProgress) {
                    if (listener != null) {
                        listener.onProgress(srcFile, currentProgress);
                    }
                    lastProgress = currentProgress;
                }
            }
            // digest() finalizes the hash over everything read and resets md.
            return dis.getMessageDigest().digest();
        } finally {
            try {
                fin.close();
            } catch (Exception e) {
            }
        }
    }

    public static byte[] digestFile(File srcFile, String algorithm) throws Exception {
        return digestFile(srcFile, algorithm, null);
    }

    /**
     * 文件的 MD5 是否等于 md5（忽略大小写）；文件读不了时为 false
     */
    public static boolean verifyFileMd5(String md5, String path) {
        try {
            String actual = HexCodec.toHexString(digestFile(new File(path), MD5_ALGORITHM));
            // equalsIgnoreCase lets an uppercase expected value match the lowercase hex from
            // HexCodec.
            return actual != null && actual.equalsIgnoreCase(md5);
        } catch (Exception e) {
            LogUtils.error(TAG, e.toString());
            return false;
        }
    }

    /**
     * progress is the integer percent of the file read so far.
     */
    public interface ProgressListener {
        public void onProgress(File file, int progress);
    }

    /**
     * Prints the hex MD5 of a sample text encoded in the platform default charset.
     */
    public static void printSampleDigest(String[] args) throws Exception {
        byte[] input = "这是原文".getBytes();
        byte[] output = digest2(input, MD5_ALGORITHM);
        System.out.println(HexCodec.toHexString(output));
    }
}
