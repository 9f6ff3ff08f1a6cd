/*
 * Builds search keys for drug names by reducing each Chinese character to the first letter of its
 * pinyin. One ICU Transliterator, created lazily and held by a singleton, does the conversion.
 * containsChinese and toPinyin share the same character range test.
 */
package com.draralor.vitaphone.util;

import android.icu.text.Transliterator;

/**
 * Drug names: the pinyin initials a name is searched by (hword), and whether text is Chinese.
 */
public class MedicineNameUtils {

    private static MedicineNameUtils instance;

    private final Transliterator hanToLatin;

    private MedicineNameUtils() {
        // Han-Latin gives pinyin with tone marks, and Latin-ASCII then strips the marks so that
        // the first letter is plain ASCII.
        hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
    }

    /**
     * Synchronized so that concurrent first calls build only one Transliterator.
     */
    public static synchronized MedicineNameUtils getInstance() {
        if (instance == null) {
            instance = new MedicineNameUtils();
        }
        return instance;
    }

    /**
     * The lower-case pinyin initial of each Chinese character, other letters and digits as they are:
     * "阿司匹林" gives "aspl".
     */
    public static String toPinyin(String name) {
        StringBuilder sb = new StringBuilder();
        if (name == null) {
            return "";
        }
        Transliterator t = getInstance().hanToLatin;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (isChinese(c)) {
                String latin = t.transliterate(String.valueOf(c)).trim();
                if (!latin.isEmpty() && Character.isLetter(latin.charAt(0))) {
                    sb.append(Character.toLowerCase(latin.charAt(0)));
                }
            } else if (c < 128 && Character.isLetterOrDigit(c)) {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    public static boolean containsChinese(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (isChinese(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isChinese(char c) {
        // Covers only U+4E00 to U+9FA5 of the basic CJK Unified Ideographs block.
        return c >= '\u4e00' && c <= '\u9fa5';
    }
}
