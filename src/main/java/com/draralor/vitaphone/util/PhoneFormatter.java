/*
 * Converts between a calling code with a national number and the single account string, and uses
 * libphonenumber to split the "+" form back apart.
 */
package com.draralor.vitaphone.util;

import android.text.TextUtils;
import android.util.Pair;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/**
 * Phone accounts with a calling code. A Chinese (+86) number is kept as the bare number, any
 * other as "+" code number, e.g. "+447911123456".
 */
public class PhoneFormatter {

    public static final int CHINA_CODE = 86;

    public static String formatPhone(int phoneCode, String number) {
        String phone = number == null ? "" : number.trim();
        // An empty number, one that already starts with "+", a code of 0 or less, or +86 comes
        // back trimmed but otherwise unchanged; formatPhone(44, " 7911123456") gives
        // "+447911123456".
        if (TextUtils.isEmpty(phone) || phone.startsWith("+") || phoneCode <= 0 || phoneCode == CHINA_CODE) {
            return phone;
        }
        return "+" + phoneCode + phone;
    }

    /**
     * Splits an account into calling code and national number; a number without "+" is Chinese.
     */
    public static Pair<Integer, String> parseNumber(String phone) {
        String text = phone == null ? "" : phone.trim();
        if (text.startsWith("+")) {
            try {
                // With no default region, parse needs the leading "+" to find the country code.
                Phonenumber.PhoneNumber number = PhoneNumberUtil.getInstance().parse(text, null);
                return new Pair<>(number.getCountryCode(), String.valueOf(number.getNationalNumber()));
            } catch (NumberParseException e) {
                // Text that libphonenumber rejects is treated as Chinese, with only the "+"
                // removed.
                return new Pair<>(CHINA_CODE, text.substring(1));
            }
        }
        return new Pair<>(CHINA_CODE, text);
    }
}
