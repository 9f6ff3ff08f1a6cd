/*
 * Static helpers sharing only one random source: network check, random and time-based ids, text
 * tests and masks, JSON map conversion, hex dump, bitmap saving and soft keyboard control. Several
 * methods are aliases that only call another.
 */
package com.draralor.vitaphone.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small helpers of the app: network state, text, ids, soft keyboard.
 */
public class AppUtils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // False when the service is missing, no network is active, or the active one is not
        // connected.
        return info != null && info.isConnected();
    }

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        // Each character is drawn uniformly from the 62 letters and digits; length 0 gives "".
        for (int i = 0; i < length; i++) sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        return sb.toString();
    }

    /** A time-stamped id of the given length: yyyyMMddHHmmssSSS then random digits. */
    public static String generateTimeId(int length) {
        StringBuilder sb = new StringBuilder(DateUtils.formatMillisPlain(System.currentTimeMillis(), "yyyyMMddHHmmssSSS"));
        while (sb.length() < length) sb.append(RANDOM.nextInt(10));
        // Digits are added only until the length is reached, and substring cuts the stamp when
        // length is shorter; a negative length throws.
        return sb.substring(0, length);
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static float roundDouble(float value, int scale) {
        // Going through Float.toString rounds the printed decimal, not the binary value: 1.005f
        // with scale 2 gives 1.01, where the exact float would give 1.00. NaN or infinity throws
        // NumberFormatException.
        return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNullString(String s) {
        // The text "null" in any case, with spaces around it, counts as empty like null or blank.
        return isEmpty(s) || "null".equalsIgnoreCase(s.trim());
    }

    public static boolean isStringEmpty(String s) {
        return isNullString(s);
    }

    public static String nullToEmpty(String s) {
        return isNullString(s) ? "" : s;
    }

    public static String safeText(String s) {
        return nullToEmpty(s);
    }

    public static String getStringOrDefault(Object o) {
        return o == null ? "" : o.toString();
    }

    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) return phone;
        // Keeps the first three and last four characters: "12345678901" gives "123****8901";
        // shorter than 7 is returned as is.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static String maskEmail(String email) {
        int at = email == null ? -1 : email.indexOf('@');
        if (at <= 0) return email;
        return email.charAt(0) + "****" + email.substring(at);
    }

    public static String toJson(Map<String, String> map) {
        return new JSONObject(map).toString();
    }

    public static String mapToString(Map map) {
        return map == null ? "" : new JSONObject(map).toString();
    }

    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> stringToMap(String json) {
        Map<String, V> map = new HashMap<String, V>();
        if (TextUtils.isEmpty(json)) return map;
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values are read with getString, so every value stored is a String whatever V is;
                // any other V fails with ClassCastException where a value is used. Text that does
                // not parse is printed and gives an empty map.
                map.put(key, (V) obj.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /** A date label for a list: the time of day for today, else the date. */
    public static String formatDateLabel(long millis, Context context) {
        // Same day as now gives the time of day, e.g. "14:05"; any other day gives "yyyy-MM-dd".
        return DateUtils.isSameDay(millis, System.currentTimeMillis())
                ? DateUtils.formatMillis(millis, "HH:mm") : DateUtils.formatMillis(millis, "yyyy-MM-dd");
    }

    /** Screen dots per millimetre. */
    public static float getDotsPerMm(Context context) {
        return DensityUtils.getDotsPerMm(context);
    }

    public static String bytesToHexWithComma(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; bytes != null && i < bytes.length; i++) {
            if (i > 0) sb.append(',');
            // %02X prints a negative byte as unsigned, so {0x0A, -1} gives "0A,FF"; null or empty
            // gives "".
            sb.append(String.format("%02X", bytes[i]));
        }
        return sb.toString();
    }

    public static boolean saveBitmap(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            // PNG is lossless, so quality 100 has no effect; an existing file is overwritten, and
            // a folder that could not be made ends in an IOException and false.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view supplies the window token the input method manager
        // needs.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void showSoftInput(EditText editText) {
        // A view that is not focusable refuses requestFocus, so focusability is set first.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
