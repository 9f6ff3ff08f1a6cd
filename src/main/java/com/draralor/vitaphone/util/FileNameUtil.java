package com.draralor.vitaphone.util;

public class FileNameUtil {
    public static final String SEPARATOR = "__";
    public static final String COMPRESS_SUFFIX = "compress";
    public static final String SMALL_SUFFIX = "small";

    //获取文件名的后缀名；如：  abcd.png   返回  png
    public static String getExtension(String str) {
        if (str != null && str.length() > 0) {
            // Only the last dot counts, so "a.b.png" gives "png". With no dot or a trailing dot
            // the input comes back unchanged.
            int i = str.lastIndexOf((int) '.');
            if (i > -1 && i < str.length() - 1) {
                return str.substring(i + 1);
            }
        }
        return str;
    }

    //获取文件名;如：  abcd.png   返回  abcd
    public static String getNameWithoutExtension(String str) {
        if (str != null && str.length() > 0) {
            int i = str.lastIndexOf((int) '.');
            // Cuts at the last dot, so "a.b.png" gives "a.b" and ".png" gives "". A name with no
            // dot comes back whole.
            if (i > -1 && i < str.length()) {
                String res = str.substring(0, i);
                return res;
            }
        }
        return str;
    }


    //添加压缩后缀
    public static String addCompressSuffix(String str) {
        if (str == null || str.equals("")) {
            throw new NullPointerException();
        }
        // "photo.png" becomes "photo__compress.png". With no dot both parts are the whole name, so
        // "photo" becomes "photo__compress.photo".
        return getNameWithoutExtension(str) + SEPARATOR + COMPRESS_SUFFIX + "." + getExtension(str);
    }


    //添加小图后缀
    public static String addSmallSuffix(String str) {
        if (str == null || str.equals("")) {
            throw new NullPointerException();
        }
        // No separator is added here: "photo.png" becomes "photosmall.png".
        return getNameWithoutExtension(str) + SMALL_SUFFIX + "." + getExtension(str);
    }

    //去除小图后缀
    public static String removeSmallSuffix(String str) {
        if (str == null || str.equals("")) {
            throw new NullPointerException();
        }

        // Cuts at the last "small" and drops everything after it, extension included, so
        // "photosmall.png" gives "photo". Returns "" when "small" does not occur.
        int i = str.lastIndexOf(SMALL_SUFFIX);
        if (i > -1 && i < str.length() - 1) {
            return str.substring(0, i);
        }
        return "";
    }

    public static void main(String[] args) {
    }
}
