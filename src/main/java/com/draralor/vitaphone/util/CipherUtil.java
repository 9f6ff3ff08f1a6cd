/*
 * Encrypts strings with Triple DES under a per-device key and hex-encodes the result, and
 * decryption reverses both steps. Both methods fetch the key lazily through ensureKey. Both return
 * null for empty input and, after logging, on any failure, so a null result alone does not show
 * which case happened.
 */
package com.draralor.vitaphone.util;

import android.text.TextUtils;
import android.util.Log;

import com.draralor.vitaphone.VitaPhoneApplication;
import com.bravitec.frame.util.DeviceUtils;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.crypto.HexCodec;
import com.bravitec.frame.crypto.TripleDesCipher;

import java.io.UnsupportedEncodingException;

/**
 * 加解密工具
 */
public abstract class CipherUtil {
    static final String TAG = "CipherUtil";
    /**
     * Device key shared by both directions; it is filled on first use and then reused.
     */
    static String key;

    public static final String KEY = "YOUR_APP_KEY";

    static {
        DeviceUtils.getDeviceKey(VitaPhoneApplication.getInstance());
    }

    private static void ensureKey() {
        // The lookup is repeated while the stored key is null or empty, so a failed lookup is
        // retried on the next call instead of being kept.
        if (TextUtils.isEmpty(key)) {
            key = DeviceUtils.getDeviceKey(VitaPhoneApplication.getInstance());
        }
    }

    public static String encrypt(String value) {
        ensureKey();

        // The key is fetched before this check, so even an empty value triggers the lookup.
        if (TextUtils.isEmpty(value)) return null;
        try {
            // 进行加密
            byte[] data = TripleDesCipher.encrypt(value.getBytes("utf-8"), key.getBytes());

            // 将加密后的数据进行十六进制编码
            String hex = HexCodec.toHexString(data);
            return hex;

        } catch (UnsupportedEncodingException e) {
            LogUtils.error(TAG, e.getMessage());

        } catch (Exception e) {
            LogUtils.error(TAG, e.getMessage());
        }

        return null;
    }

    public static String decrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        ensureKey();

        try {
            // 将密钥转换为字节
            byte[] keydata;
            // Key bytes come from the same getBytes() call as in encrypt, so both directions use
            // identical key material.
            keydata = key.getBytes();

            // 将十六进制编码的密文数据先进行解码
            byte[] encrypted = HexCodec.fromHexString(value);

            // 进行解密
            byte[] decrypted = TripleDesCipher.decrypt(encrypted, keydata);

            // The plaintext is read back as UTF-8, the encoding encrypt applied before encrypting.
            String s = new String(decrypted, "utf-8");
            return s;

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return null;
    }

}
