/*
 * Checks login and registration form input in a fixed order and reports the first rule that fails.
 * The int methods return the R.string id of the message for that rule, or -1 when every rule
 * passes, so callers look up and show the text themselves. The boolean methods show the message as
 * a toast through DialogHelper and return false instead. The compound checks call the basic ones
 * first and pass their result through unchanged; they add confirm-password or code checks only
 * after those pass. validateUserInfo uses a different convention: 0 on pass and -1 on fail.
 */
package com.draralor.vitaphone.activity.user;

import android.content.Context;
import android.text.TextUtils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.common.account.InputValidator;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.PhoneUtils;
import com.bravitec.frame.util.SsnUtils;

/**
 * 注册页面输入信息校验
 */

public class RegisterInputValidator {

    /**
     * 用户名以及密码校验
     * @param name 待校验用户名
     * @param password 待校验密码
     * @return 校验结果。当期输入项校验通过时，返回为-1.
     */
    public static int validateAccountAndPassword(String name, String password) {
        // Both arguments must be non-null, because matches runs before the emptiness checks. The
        // account may use letters, digits, '-', '@' and '.', with a length of 4 to 20. The
        // password may use only letters and digits, with a length of 6 to 20. The account is
        // checked first, so ("ab", "x") reports the 4-character account rule and never a password
        // rule. ("user_01", "secret1") fails on the underscore with the invalid-account message.
        int result = -1;
        String accountRegex = "[A-Za-z0-9\\-\\@\\.]+";
        String passwordRegex = "[A-Za-z0-9]+";
        boolean flagAccount = name.matches(accountRegex);
        boolean flagPassword = password.matches(passwordRegex);

        if (TextUtils.isEmpty(name)) {
            return R.string.response_username_empty;
        } else if (name.length() < 4) {
            return R.string.register_validate_account_4;
        } else if (name.length() > 20) {
            return R.string.register_validate_account_20;
        } else if (!flagAccount) {
            return R.string.register_validate_account_invalid;
        } else if (TextUtils.isEmpty(password)) {
            return R.string.register_validate_password;
        } else if (password.length() < 6) {
            return R.string.register_validate_password_6;
        } else if (password.length() > 20) {
            return R.string.register_validate_password_20;
        } else if (!flagPassword) {
            return R.string.register_validate_password_invalid;
        } else {
            return result;
        }
    }

    /**
     * 短信验证码注册时输入项校验
     * @param account 手机号码
     * @param code 验证码
     * @param password 密码
     * @return 校验结果。当期输入项校验通过时，返回为-1.。
     */
    public static int validatePhoneRegister(String account, String code, String password) {
        // Both account and password must be non-null, since matches runs first. The phone number
        // is judged by PhoneUtils.isValidPhone rather than by a pattern. After that the code must
        // be non-empty, and the password follows the same 6-to-20 letters-and-digits rules as
        // validateAccountAndPassword.
        int result = -1;
        String regex = "[A-Za-z0-9\\-\\@\\.]+";
        String passWordRegex = "[A-Za-z0-9]+";
        boolean flagAccount = account.matches(regex);
        boolean flagPassword = password.matches(passWordRegex);
        if (TextUtils.isEmpty(account)) {
            return R.string.register_input_regiter_phone;
        } else if (!PhoneUtils.isValidPhone(account)) {
            return R.string.register_user_input_phone_error;
        } else if (TextUtils.isEmpty(code)) {
            return R.string.register_validate_code;
        } else if (TextUtils.isEmpty(password)) {
            return R.string.register_validate_password;
        } else if (password.length() < 6) {
            return R.string.register_validate_password_6;
        } else if (password.length() > 20) {
            return R.string.register_validate_password_20;
        } else if (!flagPassword) {
            return R.string.register_validate_password_invalid;
        } else {
            return result;
        }
    }

    /**
     * 注册时输入项校验
     * @param context 上下文
     * @param name 用户名
     * @param password 密码
     * @return 校验结果。当期输入项校验通过时，返回true。
     */
    public static boolean checkAccountAndPassword(Context context, String name, String password) {
        // Uses the same order and limits as validateAccountAndPassword, but shows the failing rule
        // with DialogHelper.showToast on the given context and returns false. An empty account
        // shows register_validate_account rather than response_username_empty.
        String accountRegex = "[A-Za-z0-9\\-\\@\\.]+";
        String passwordRegex = "[A-Za-z0-9]+";
        boolean flagAccount = name.matches(accountRegex);
        boolean flagPassword = password.matches(passwordRegex);
        if (TextUtils.isEmpty(name)) {
            DialogHelper.showToast(context, context.getString(R.string.register_validate_account));
            return false;
        } else if (name.length() < 4) {
            DialogHelper.showToast(context, context.getString(R.string.register_validate_account_4));
            return false;
        } else if (name.length() > 20) {
            DialogHelper.showToast(context, context.getString(R.string.register_validate_account_20));
            return false;
        } else if (!flagAccount) {
            DialogHelper.showToast(context, context.getString(R.string.register_validate_account_invalid));
            return false;
        } else if (TextUtils.isEmpty(password)) {
            DialogHelper.showToast(context, context.getString(R.string.register_validate_password));
            return false;
        } else if (password.length() < 6) {
            DialogHelper.showToast(context, context.getString(R.string.register_validate_password_6));
            return false;
        } else if (password.length() > 20) {
            DialogHelper.showToast(context, context.getString(R.string.register_validate_password_20));
            return false;
        } else if (!flagPassword) {
            DialogHelper.showToast(context, context.getString(R.string.register_validate_password_invalid));
            return false;
        } else {
            return true;
        }
    }

    /**
     * 注册时输入项校验
     * @param context 上下文
     * @param name 用户名
     * @param password 密码
     * @param repeatPassword 重复密码
     * @return 校验结果。当期输入项校验通过时，返回true。
     */
    public static boolean checkRegisterInput(Context context, String name, String password,String repeatPassword) {
        // Account and password rules run first, so a confirmation mismatch is reported only once
        // both are valid on their own.
        if (!checkAccountAndPassword(context, name, password)) {
            return false;
        }
        if (TextUtils.isEmpty(repeatPassword)) {
            DialogHelper.showToast(context, context.getString(R.string.register_validate_confim_password));
            return false;
        }

        if (!TextUtils.equals(password, repeatPassword)) {
            DialogHelper.showToast(context, context.getString(R.string.register_validate_confim_password_uniformity));
            return false;
        }
        return true;
    }

    /**
     * 短信验证码注册时输入项校验
     *
     * @param account      手机号码
     * @param code         验证码
     * @param password     密码
     * @param repeatPassword 重复密码
     * @return 校验结果。当期输入项校验通过时，返回为-1.
     */
    public static int validatePhoneRegisterWithConfirm(String account, String code, String password, String repeatPassword) {
        // Any id other than -1 from the phone registration check is returned unchanged. The
        // confirmation rules are therefore reached only when phone, code and password already
        // pass.
        int check = validatePhoneRegister(account, code, password);
        if (-1 != check) {
            return check;
        }
        if (TextUtils.isEmpty(repeatPassword)) {
            // 请输入确认密码
            return R.string.register_validate_confim_password;
        }
        if (!TextUtils.equals(password, repeatPassword)) {
            // 密码输入不一致，请检查
            return R.string.register_validate_confim_password_uniformity;
        }
        return -1;
    }

    /**
     * 用户名密码验证码注册时输入项校验
     *
     * @param name         用户名
     * @param code         验证码
     * @param password     密码
     * @return 校验结果。当期输入项校验通过时，返回为-1.
     */
    public static int validateAccountPasswordWithCode(String name, String code, String password) {
        // 校验用户名及密码
        int check = validateAccountAndPassword(name, password);
        // The code is checked last, so a bad account or password is reported before a missing
        // code.
        if (-1 != check) {
            return check;
        }

        // 校验验证码
        if (TextUtils.isEmpty(code)) {
            return R.string.register_validate_code;
        }

        return -1;
    }

    /**
     * 验证登录时输入的账号和验证码进行校验
     *
     * @param account 用户名
     * @param code 验证码
     * @return 校验结果。当期输入项校验通过时，返回为-1.
     */
    public static int validateLoginCode(String account, String code) {
        // InputValidator.validatePhone follows the same -1-means-pass convention, so its message
        // id is returned as it is.
        int check = InputValidator.validatePhone(account);
        if (-1 != check) {
            return check;
        }

        if (TextUtils.isEmpty(code)) {
            return R.string.input_code_please;
        }

        return -1;
    }

    /**
     * 用户信息校验
     *
     * @param userInfo  用户信息
     * @return 校验结果。校验通过时返回0，否则返回-1.
     */
    public static int validateUserInfo(UserInfo userInfo) {

        // Because && binds tighter than ||, this fails when both surname and first name are empty
        // or whitespace-only, or the birthdate is 0, or sex is neither "107" nor "108". For
        // example, surname "  ", first name "Li", a nonzero birthdate and sex "107" pass, because
        // one name is enough.
        if ((TextUtils.isEmpty(userInfo.getSurname()) || TextUtils.isEmpty(userInfo.getSurname().trim()))
                && (TextUtils.isEmpty(userInfo.getFirstname()) || TextUtils.isEmpty(userInfo.getFirstname().trim()))
                || userInfo.getBirthdate() == 0 || (!"107".equals(userInfo.getSex()) && !"108".equals(userInfo.getSex()))) {
            return -1;
        }
        if (!TextUtils.isEmpty("")) {

            if (TextUtils.isEmpty(userInfo.getSsn()) || !userInfo.getSsn().equalsIgnoreCase(SsnUtils.getValidSsn(userInfo.getSsn())))
                return -1;
        }

        return 0;
    }

    /**
     * 设置密码和验证码输入验证
     *
     * @param account 用户名
     * @param code 验证码
     * @param newPassword 新密码
     * @param repeatPassword 重复密码
     * @return 校验结果。当期输入项校验通过时，返回为-1.
     */
    public static int validatePasswordConfirm(String account, String code, String newPassword, String repeatPassword) {
        // Account and code are checked as for code login. After that the new password only has to
        // be non-empty and equal to the repeat; no length or character rules apply here.
        int check = validateLoginCode(account, code);
        if (-1 != check) {
            return check;
        }

        if (TextUtils.isEmpty(newPassword)) {
            return R.string.register_validate_password;
        }

        if (TextUtils.isEmpty(repeatPassword)) {
            return R.string.register_validate_confim_password;
        }

        if (!TextUtils.equals(newPassword, repeatPassword)) {
            return R.string.register_validate_confim_password_uniformity;
        }

        return -1;
    }
}
