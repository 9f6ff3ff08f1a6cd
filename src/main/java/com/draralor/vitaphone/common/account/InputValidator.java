/*
 * Stateless checks that stop at the first failure in a fixed order, testing emptiness before
 * format or length, so each input yields exactly one message id. PhoneUtils alone decides the
 * phone format.
 */
package com.draralor.vitaphone.common.account;

import android.text.TextUtils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.util.PhoneUtils;

/**
 * 帐号输入校验。每个方法在校验通过时返回 -1，否则返回要提示的字符串资源 id。
 */
public class InputValidator {

    /**
     * 手机号码校验
     */
    public static int validatePhone(String phone) {
        // Uses the register screen's messages; other screens call checkPhone to supply their own
        // ids.
        return checkPhone(phone, R.string.register_user_input_phone_error, R.string.input_phone_please);
    }

    /**
     * 手机号码校验，提示文字由调用者指定
     * @param formErrorId 号码格式错误时返回的字符串
     * @param emptyErrorId 号码为空时返回的字符串
     */
    public static int checkPhone(String phone, int formErrorId, int emptyErrorId) {
        if (TextUtils.isEmpty(phone)) {
            return emptyErrorId;
        }
        return PhoneUtils.isValidPhone(phone) ? -1 : formErrorId;
    }

    /**
     * 密码校验：6 到 20 位字母或数字
     */
    public static int validatePassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return R.string.register_validate_password;
        } else if (password.length() < 6) {
            return R.string.register_validate_password_6;
        } else if (password.length() > 20) {
            return R.string.register_validate_password_20;
        } else if (!password.matches("[A-Za-z0-9]+")) {
            return R.string.register_validate_password_invalid;
        }
        return -1;
    }
}
