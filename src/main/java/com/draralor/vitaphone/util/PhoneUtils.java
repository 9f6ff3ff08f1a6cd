/*
 * Collects static checks and formatters for user-entered strings. It covers placeholder-aware
 * emptiness tests, positive-number tests, splitting and joining email accounts, cutting date
 * strings and same-day time labels. It also checks the format of mobile numbers, landline numbers,
 * email addresses and ID numbers. Mobile checks first split a country code from the national
 * number with PhoneFormatter.parseNumber. A regex then handles code 86, and libphonenumber handles
 * the others. Two version gates parse dotted version numbers found after '@' in an account string.
 */
package com.draralor.vitaphone.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.draralor.vitah1.R;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {

    /**
     * isValidValue and isInvalidValue treat this dropdown hint as an empty value.
     */
    final static String selectHint = "请选择...";// 默认下拉框提示

    /** 去掉字符串首尾的空格，空格变字符串。 */
    public static String trimOrEmpty(String obj) {
        return trimOrDefault(obj, "");
    }

    /** 去掉字符串首尾的空格，空格变默认字符串。 */
    public static String trimOrDefault(String obj, String defaultValue) {
        String tmpObj = obj;
        // Null, the literal "null" in any case, whitespace-only text and the dash-wrapped
        // placeholder all become defaultValue.
        if (null == obj || tmpObj.equalsIgnoreCase("null") || tmpObj.trim().equals("") ||
                tmpObj.trim().equals("－请选择－")) {
            tmpObj = defaultValue;

        } else {
            // A leading "null" prefix is stripped, so "null123 " becomes "123". defaultValue must
            // be non-null because it is also trimmed.
            if (tmpObj.startsWith("null")) {
                tmpObj = tmpObj.substring(4, tmpObj.length());
            }
        }
        return tmpObj.trim();

    }

    /**
     * isValidValue is the exact negation of isInvalidValue. Both call toString, so any object type
     * can be passed in.
     */
    public static boolean isValidValue(Object obj) {
        return null != obj &&
                !"".equals(obj.toString().trim()) &&
                !"null".equalsIgnoreCase(obj.toString().trim()) &&
                !"undefined".equalsIgnoreCase(obj.toString().trim()) &&
                !selectHint.equals(obj.toString().trim());
    }

    public static boolean isInvalidValue(Object obj) {
        return null == obj ||
                "".equals(obj.toString().trim()) ||
                "null".equalsIgnoreCase(obj.toString().trim()) ||
                "undefined".equalsIgnoreCase(obj.toString().trim()) ||
                selectHint.equals(obj.toString().trim());
    }

    /**
     * A parse failure is logged and leaves i at 0, so "abc" and "0" give false and "12" gives
     * true. A null obj throws, because only NumberFormatException is caught.
     */
    public static boolean isPositiveInt(Object obj) {
        int i = 0;
        try {
            i = Integer.parseInt(obj.toString().trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return i > 0;
    }

    /**
     * Same scheme as isPositiveInt: "0.5" gives true, and "-1" or unparsable text gives false.
     */
    public static boolean isPositiveDouble(Object obj) {
        double result = 0.0;
        try {
            result = Double.parseDouble(obj.toString().trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result > 0.0;
    }

    /**
     *
     * @MethodName: extractAccount
     * @Description: 分离出用户 （若本来无后缀，则直接返回）
     */
    public static String extractAccount(String email) {
        // Invalid input gives null, and text without '@' is returned unchanged. Otherwise the part
        // before the first '@' is returned.
        if (PhoneUtils.isInvalidValue(email)) {
            return null;
        }
        if (!email.contains("@")) {
            return email;
        }
        String[] emailArr = email.split("@");
        return emailArr[0];
    }


    /**
     * 拼接用户和后缀，用@连接
     */
    public static String joinWithAt(String account, String emailSuffix){
        // Both parts must pass isInvalidValue's test, or the result is null.
        if (isInvalidValue(account) || isInvalidValue(emailSuffix)) {
            return null;
        }else{
            return account+"@"+emailSuffix;
        }
    }

    /**
     * 拼接用户和固定后缀，用@连接
     */
    public static String buildDomainEmail(String account){
        // Appends the fixed domain through joinWithAt, so an invalid account still gives null.
        return PhoneUtils.joinWithAt(account, "corp.example");
    }


    /**
     * 截取时间日期
     */
    public static String extractDateTime(String date){
        // For a "yyyy-MM-dd HH:mm:ss" string, drops the year and dash and keeps "MM-dd HH:mm:ss".
        // The input needs at least 19 characters.
        return date.substring(5, 19);
    }

    /**
     * 截取时间日期
     */
    public static String extractDateMinute(String date){
        // Same cut but ending at 16, which keeps "MM-dd HH:mm" from the same layout.
        return date.substring(5, 16);
    }

    public static String formatTimeLabel(Context context, long dateTime) {
        // A timestamp on the current calendar day gets the localized "today" label plus " HH:mm".
        // Any other day shows the month, day and time.
        boolean today = DateUtils.isSameDay(dateTime, System.currentTimeMillis());
        String result = today
                ? context.getResources().getString(R.string.public_today) + DateUtils.formatMillis(dateTime, " HH:mm")
                : DateUtils.formatMillis(dateTime, "MM-dd HH:mm");
        return result;
    }

    public static String formatTimeShort(long dateTime) {
        boolean today = DateUtils.isSameDay(dateTime, System.currentTimeMillis());
        String result = today
                ? DateUtils.formatMillis(dateTime, "HH:mm")
                : DateUtils.formatMillis(dateTime, "MM-dd HH:mm");
        return result;
    }

    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }

        // The pair's first item is the country code and its second is the national number as a
        // string.
        Pair<Integer, String> numberPair = PhoneFormatter.parseNumber(phone);

        if (numberPair.first == 86) { // 国内号码
            // Matches exactly 11 digits starting with 1. The final 1[0-9][0-9] alternative accepts
            // any such prefix, so every 11-digit number starting with 1 passes.
            Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(166)|(198)|(199)|(1[0-9][0-9]))\\d{8}$");
            Matcher m = p.matcher(numberPair.second);
            return m.matches();
        }

        try {
            com.google.i18n.phonenumbers.Phonenumber.PhoneNumber phoneNumber = new com.google.i18n.phonenumbers.Phonenumber.PhoneNumber();
            phoneNumber.setCountryCode(numberPair.first);
            // A national number that is not numeric, or too long for a long, throws here and is
            // reported as false.
            phoneNumber.setNationalNumber(Long.parseLong(numberPair.second));

            return com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().isValidNumber(phoneNumber);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isValidTelephone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // The area-code form is a 0, two or three digits 1-9, a dash, and 5 to 10 digits, for
        // example "0755-1234567". The local form is 6 to 9 digits not starting with 0.
        Pattern p1 = Pattern.compile("^[0][1-9]{2,3}-[0-9]{5,10}$");
        Pattern p2 = Pattern.compile("^[1-9]{1}[0-9]{5,8}$");
        // Strings longer than 9 characters must use the area-code form. A 9-character area-code
        // number such as "021-12345" is tested against the local form and fails.
        if (phone.length() > 9) {
            Matcher m1 = p1.matcher(phone);
            return m1.matches();
        } else {
            Matcher m2 = p2.matcher(phone);
            return m2.matches();
        }
    }

    public static boolean isValidEmail(String email) {
        // The local part allows letters, digits, underscore, dash and dot. The domain is dotted
        // labels or a bracketed IPv4-style prefix, ending in 2 to 4 letters or 1 to 3 digits.
        // email must be non-null.
        Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)" +
                "|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 验证身份证。
     */
    public static boolean isValidIdCard(String idNum) {
        String expStr;
        // Upper-casing lets a trailing lowercase x match the X check character.
        String inputStr = idNum.toUpperCase(Locale.CHINA);
        int idLenght = inputStr.length();
        if (idLenght < 15 || idLenght > 18) {
            return false;
        }
        // 身份证(15位或18位)正则
        switch (idLenght) {
            case 18: // 如果是18位身份证
                expStr = "^[0-9]{17}([0-9]|X)$"; // 正则表达式
                break;
            case 15: // 如果是15位身份证
                expStr = "^[0-9]{15}$"; // 正则表达式
                break;
            default:
                // Lengths 16 and 17 reach this branch, so any all-digit string of those lengths
                // passes.
                expStr = "^[0-9]{1,17}$"; // 正则表达式
        }
        Pattern pa = Pattern.compile(expStr);
        Matcher ma = pa.matcher(inputStr);
        return ma.matches();
    }

    /**
     *
     * @MethodName: isOldVersion
     * @Description: 兼容历史版本
     */
    public static boolean isOldVersion(String email) {
        boolean result = true;
        try {
            // Expects at least three '@'-separated parts, with a dotted version in the third. Any
            // missing part or parse error keeps the default of true.
            String[] emailArr = email.split("@");
            String appvernum = emailArr[2];
            String[] nums = appvernum.split("\\.");
            // Only versions after 1.0.1 count as new. Short-circuiting means "2" or "1.1" need no
            // further parts and give false, while "1.0.1" gives true.
            if (Integer.parseInt(nums[0]) > 1 || (Integer.parseInt(nums[0]) == 1 && Integer.parseInt(nums[1]) > 0) || (Integer.parseInt(nums[0]) == 1
                    && Integer.parseInt(nums[1]) == 0 && Integer.parseInt(nums[2]) > 1)) {
                System.out.println(email + "  is News");
                result = false;
            } else {
                System.out.println(email + "  is old");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 隐藏心脑血管风险评估的标记
     *
     * @MethodName: isCardiovascularHidden
     */
    public static boolean isCardiovascularHidden(String email) {
        boolean result = true;
        try {
            // The version is checked only when the device type stored for the local MAC is 5. Any
            // other device type returns true.
            if (DevicePrefs.getDeviceType(DevicePrefs.getLocalMac()) == 5) {
                String[] emailArr = email.split("@");
                String appvernum = emailArr[1];
                String[] nums = appvernum.split("\\.");
                // Versions from 0.7.5 upward show the feature. For example, "0.8" gives false and
                // "0.7.4" gives true. Parse errors keep true.
                if (Integer.parseInt(nums[0]) > 0 || (Integer.parseInt(nums[0]) == 0 && Integer.parseInt(nums[1]) > 7) || (Integer.parseInt(nums[0]) == 0
                        && Integer.parseInt(nums[1]) == 7 && Integer.parseInt(nums[2]) >=5)) {
                    System.out.println(email + "  show Cardiovascular");
                    result = false;
                } else {
                    System.out.println(email + "  hide Cardiovascular");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String maskCardNumber(String cardNo) {
        String maskStr = "**** **** **** %s";
        String trimStr = "";
        // cardNo must be non-null. Blank input gives "**** **** **** " and inputs of four
        // characters or fewer are kept whole.
        if (TextUtils.isEmpty(cardNo.trim())) {
            trimStr = "";
        } else if (cardNo.trim().length() <= 4) {
            trimStr = cardNo.trim();
        } else {
            //正确的情况
            trimStr = cardNo.trim().substring(cardNo.trim().length() - 4);
        }

        return String.format(maskStr, trimStr);
    }

    /**
     * Null or empty parts are skipped, so the result is never null.
     */
    public static String concatNonEmpty(String s1, String s2){
        StringBuffer buffer = new StringBuffer();
        if(!TextUtils.isEmpty(s1)){
            buffer.append(s1);
        }
        if(!TextUtils.isEmpty(s2)){
            buffer.append(s2);
        }
        return buffer.toString();
    }

    public static boolean isDigitsOnly(String s) {
        // matches() must cover the whole string, so the empty string gives true and "12a" gives
        // false. A null s throws.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(s);
        return isNum.matches();
    }

}
