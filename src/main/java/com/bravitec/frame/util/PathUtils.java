/*
 * Builds paths under the application's home directory, picks a cache directory, reads byte ranges
 * of files and hashes whole files. getFullPath is the base of getFullPathByRes and getUploadDir,
 * and it creates the directory as a side effect.
 */
package com.bravitec.frame.util;

import android.content.Context;

import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.crypto.DigestUtil;
import com.bravitec.frame.crypto.HexCodec;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 应用目录（BravitecApplication 的 home 目录）下的路径
 */
public class PathUtils {
    private static final String TAG = "PathUtils";

    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        // The external cache is null when external storage is unavailable, and the internal cache
        // is then used.
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * home 目录下的相对路径，目录不存在时创建，返回值以 / 结尾
     */
    public static String getFullPath(String path) {
        String full = BravitecApplication.getInstance().getHomePath() + File.separator + path;
        File dir = new File(full);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing separator lets callers append a file name directly: "upload" yields the
        // home path followed by /upload/.
        return full.endsWith(File.separator) ? full : full + File.separator;
    }

    public static String getFullPathByRes(int resId) {
        return getFullPath(BravitecApplication.getInstance().getString(resId));
    }

    public static File getUploadDir() {
        return new File(getFullPath("upload"));
    }

    /**
     * 从 offset 起读 file 的至多 length 字节
     */
    public static byte[] readBytes(long offset, File file, int length) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            long left = raf.length() - offset;
            // The length is capped at the bytes left after offset, and at zero. With a 100-byte
            // file, offset 90 and length 20 give 10 bytes; an offset past the end gives an empty
            // array.
            byte[] data = new byte[(int) Math.max(0, Math.min(length, left))];
            raf.seek(offset);
            raf.readFully(data);
            return data;
        } finally {
            raf.close();
        }
    }

    /**
     * 文件的 MD5（十六进制）
     */
    public static String getFileMd5(String path) {
        try {
            return HexCodec.toHexString(DigestUtil.digestFile(new File(path), DigestUtil.MD5_ALGORITHM));
        } catch (Exception e) {
            LogUtils.error(TAG, e.toString());
            return null;
        }
    }
}
