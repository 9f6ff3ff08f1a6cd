/*
 * Splits file names at their last dot and builds or strips the derived names used for compressed
 * and small variants of a file.
 */
package com.draralor.vitaphone.util;

public class FileNameUtil {
    public static final String SEPARATOR = "__";
    public static final String COMPRESS_SUFFIX = "compress";
    public static final String SMALL_SUFFIX = "small";

    //获取文件名的后缀名；如：  abcd.png   返回  png
    public static String getExtension(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            // Uses the last dot, so "a.b.png" gives "png"; with no dot or a trailing dot the input
            // is returned unchanged, and null or empty input also comes back as is.
            int i = fileName.lastIndexOf('.');
            if (i > -1 && i < fileName.length() - 1) {
                return fileName.substring(i + 1);
            }
        }
        return fileName;
    }

    //获取文件名;如：  abcd.png   返回  abcd
    public static String getNameWithoutExtension(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            // Cuts before the last dot, so "a.b.png" gives "a.b"; without a dot the whole name is
            // returned.
            int i = fileName.lastIndexOf('.');
            if (i > -1 && i < fileName.length()) {
                return fileName.substring(0, i);
            }
        }
        return fileName;
    }


    //添加压缩后缀
    public static String addCompressSuffix(String fileName) {
        if (fileName == null || fileName.equals("")) {
            throw new NullPointerException();
        }
        // Inserts SEPARATOR and COMPRESS_SUFFIX before the extension: "photo.jpg" becomes
        // "photo__compress.jpg".
        return getNameWithoutExtension(fileName) + SEPARATOR + COMPRESS_SUFFIX + "." + getExtension(fileName);
    }


    //添加小图后缀
    public static String addSmallSuffix(String fileName) {
        if (fileName == null || fileName.equals("")) {
            throw new NullPointerException();
        }
        // No separator is added here: "photo.jpg" becomes "photosmall.jpg".
        return getNameWithoutExtension(fileName) + SMALL_SUFFIX + "." + getExtension(fileName);
    }

    //去除小图后缀
    public static String removeSmallSuffix(String fileName) {
        if (fileName == null || fileName.equals("")) {
            throw new NullPointerException();
        }

        // Cuts at the last occurrence of SMALL_SUFFIX and drops everything after it, extension
        // included: "photosmall.jpg" gives "photo"; a name without "small" yields an empty string.
        int i = fileName.lastIndexOf(SMALL_SUFFIX);
        if (i > -1 && i < fileName.length() - 1) {
            return fileName.substring(0, i);
        }
        return "";
    }

    public static void main(String[] args) {
    }
}
