/*
 * Reads and writes login, account and measurement settings as static setter and getter pairs over
 * two preference stores. Global values go through PreferencesUtil with fixed keys from Keys.
 * Per-user values go through UserPreferencesUtil with a third argument from getUserPidSuffix, the
 * current user's pid as text. Some settings pass "" instead, and when no user info is available
 * the pid suffix is also "", so both kinds of call then use the same suffix. Username and password
 * pass through CipherUtil on write and read; all other values are stored as given.
 */
package com.draralor.vitaphone.util;

import android.text.TextUtils;

import com.draralor.vitaphone.VitaPhoneApplication;
import com.bravitec.frame.utils.PreferencesUtil;
import com.bravitec.frame.utils.UserPreferencesUtil;

/**
 * 用户配置参数
 */
public class UserPrefs {

    /**
     * hx_status - 环信连接状态
     * hx_name - 环信登录名
     * hx_pwd - 环信登录密码
     * vid - 设备Id
     * aid - 当前在线用户的Id
     * pid - 当前登录用户Id
     */
    public static class Keys {
        /**
         * Key strings shared by the methods below; changing a value leaves data stored under the
         * old string unread.
         */
        public static final String VID = "vid";
        public static final String AID = "aid";
        public static final String PID = "pid";
        public static final String USERNAME = "username";
        public static final String PASSWORD = "password";
        public static final String SAVE_PASSWORD = "is_save_password";
        public static final String SHAKE_NO = "is_shake_no";
        public static final String SHAKE_SOUND_NO = "is_shake_sound_no";
        public static final String NEED_CHOOSE_REGISTER_OR_LOGIN = "needChooseRegisterOrLogin";
        public static final String NEED_SYNC_FRIEND = "needSyncFriend";
        public static final String DYNAMIC_MEASURE_MODE_IS_CUSTOM = "dynamicMeasureModeIsCustom";
        public static final String DYNAMIC_MEASURE_SETTING_NIGHT_INTERVAL = "dynamicMeasureSettingNightInterval";
        public static final String DYNAMIC_MEASURE_SETTING_DAY_BEGIN_HOUR = "dynamicMeasureSettingDayBeginHour";
        public static final String DYNAMIC_MEASURE_SETTING_DAY_BEGIN_MINUTES = "dynamicMeasureSettingDayBeginMinutes";

        public static final String DYNAMIC_MEASURE_SETTING_NIGHT_END_HOUR = "dynamicMeasureSettingNightEndHour";
        public static final String DYNAMIC_MEASURE_SETTING_NIGHT_END_MINUTES = "dynamicMeasureSettingNightEndMinutes";
        public static final String DYNAMIC_MEASURE_SETTING_DAY_INTERVAL = "dynamicMeasureSettingDayInterval";
        public static final String DYNAMIC_MEASURE_SETTING_INTERVAL = "dynamicMeasureSettingInterval";
        public static final String AUTO_MEASURE_BEGIN_TIME = "autoMeasureBeginTime";
        public static final String AUTO_MEASURE_NUMBER = "autoMeasureNumber";
        public static final String DYNAMIC_MEASURE_NUMBER = "dynamicMeasureNumber";
        public static final String DYNAMIC_MEASURE_EXIT_STOP_MEASURE = "dynamicMeasureExitStopMeasure";
        public static final String ALWAYS_SHOW_WEAR_TIP = "always_show_wear_tip";
        public static final String ALWAYS_SHOW_EVALUATION_TIP = "always_show_evaluation_tip";
        public static final String LOGIN_USERINFO_LIST = "loginUserinfoList";
        // 切换用户后 查询测量状态
        public static final String CHECK_MEASURE_STATE_AFTER_CHANGE_USER = "checkMeasureStateAfterChangeUser";

        public static final String NEED_GUIDE = "needGuide";
        public static final String NEED_PRIARCY = "needPriarcy";
        public static final String SKIP_AUTO_CALIBRATE = "skipAutoCalibrate";
        /**
         * Plain int options, not keys; MEASURE_TIME_OPTION_3 equals 3, the default returned by
         * getCardiovascularMeasureTime.
         */
        public static final int MEASURE_TIME_OPTION_1 = 1;
        public static final int MEASURE_TIME_OPTION_2 = 2;
        public static final int MEASURE_TIME_OPTION_3 = 3;
        public static final String CARDIOVASCULAR_MEASURE_TIME = "cardiovascularMeasureTime";//心血管测量时间
        public final static String ANDROID_VERSION = "android_version";
        public final static String APP_VERSION_NAME = "app_version_name";
        public final static String PHONE_TYPE = "phone_type";
        public static final String HX_STATUS = "hx_status";
        public static final String HX_NAME = "hx_name";
        public static final String HX_PWD = "hx_pwd";//环信注册成功的密码
    }

    public static void saveVid(long vid, String userName) {
        // The key is the user name followed directly by "vid", e.g. "user1vid", so each user name
        // keeps its own value; getVid must be given the same name.
        PreferencesUtil.put(userName + Keys.VID, vid);
    }

    public static long getVid(String userName) {
        return PreferencesUtil.getLong(userName + Keys.VID);
    }

    public static void setHxName(String name) {
        PreferencesUtil.put(Keys.HX_NAME, name);
    }

    public static String getHxName() {
        return PreferencesUtil.getString(Keys.HX_NAME);
    }

    public static void setHxPwd(String name) {
        PreferencesUtil.put(Keys.HX_PWD, name);
    }

    public static String getHxPwd() {
        return PreferencesUtil.getString(Keys.HX_PWD);
    }

    public static void setHxStatus(boolean status) {
        PreferencesUtil.put(Keys.HX_STATUS, status);
    }

    public static boolean isHxStatus() {
        return PreferencesUtil.getBoolean(Keys.HX_STATUS);
    }

    public static void setPid(long value) {
        PreferencesUtil.put(Keys.PID, value);
    }

    public static long getAid() {
        return PreferencesUtil.getLong(Keys.AID);
    }

    public static void setAid(long value) {
        PreferencesUtil.put(Keys.AID, value);
    }

    public static long getPid2() {
        // Reads the value written by setPid under the same Keys.PID, despite the different method
        // name.
        return PreferencesUtil.getLong(Keys.PID);
    }

    public static void setNeedChooseRegisterOrLogin(boolean value) {
        PreferencesUtil.put(Keys.NEED_CHOOSE_REGISTER_OR_LOGIN, value);
    }

    public static Boolean getNeedChooseRegisterOrLogin() {
        // Reads true until a value is stored, returned boxed as Boolean.
        return PreferencesUtil.get(Keys.NEED_CHOOSE_REGISTER_OR_LOGIN, true);
    }

    public static void setUsername(String value) {
        // A null or empty name is stored as "" without calling CipherUtil.encrypt; any other value
        // is stored in its CipherUtil.encrypt form.
        PreferencesUtil.put(Keys.USERNAME, !TextUtils.isEmpty(value) ? CipherUtil.encrypt(value) : "");
    }

    public static String getUsername() {
        String value = PreferencesUtil.getString(Keys.USERNAME);
        if (!TextUtils.isEmpty(value)) {
            // Only non-empty stored text goes to CipherUtil.decrypt, and an empty value is
            // returned as is; the password methods follow the same pattern.
            value = CipherUtil.decrypt(value);
        }
        return value;
    }

    public static void setPassword(String value) {
        PreferencesUtil.put(Keys.PASSWORD, !TextUtils.isEmpty(value) ? CipherUtil.encrypt(value) : "");
    }

    public static String getPassword() {
        String value = PreferencesUtil.getString(Keys.PASSWORD);
        if (!TextUtils.isEmpty(value)) {
            value = CipherUtil.decrypt(value);
        }
        return value;
    }

    public static void setSavePassword(boolean value) {
        PreferencesUtil.put(Keys.SAVE_PASSWORD, value);
    }

    public static boolean isSavePassword() {
        // The save-password, shake and shake-sound flags all read true when unset.
        return PreferencesUtil.get(Keys.SAVE_PASSWORD, true);
    }

    public static void setShakeNo(boolean value) {
        PreferencesUtil.put(Keys.SHAKE_NO, value);
    }

    public static boolean isShakeNo() {
        return PreferencesUtil.get(Keys.SHAKE_NO, true);
    }

    public static void setShakeSoundNo(boolean value) {
        PreferencesUtil.put(Keys.SHAKE_SOUND_NO, value);
    }

    public static boolean isShakeSoundNo() {
        return PreferencesUtil.get(Keys.SHAKE_SOUND_NO, true);
    }

    public static void setAppVersionName(String value) {
        PreferencesUtil.put(Keys.APP_VERSION_NAME, value);
    }

    public static String getAppVersionName() {
        return PreferencesUtil.getString(Keys.APP_VERSION_NAME);
    }

    public static void setAndroidVersion(String value) {
        PreferencesUtil.put(Keys.ANDROID_VERSION, value);
    }

    public static String getAndroidVersion() {
        return PreferencesUtil.getString(Keys.ANDROID_VERSION);
    }

    public static void setPhoneType(String value) {
        PreferencesUtil.put(Keys.PHONE_TYPE, value);
    }

    public static String getPhoneType() {
        return PreferencesUtil.getString(Keys.PHONE_TYPE);
    }

    public static void setNeedSyncFriend(boolean value) {
        // The suffix is recomputed on every call, so a write and a later read use the same suffix
        // only if the current user has not changed in between.
        UserPreferencesUtil.put(Keys.NEED_SYNC_FRIEND, value, getUserPidSuffix());
    }

    public static boolean isNeedSyncFriend() {
        return UserPreferencesUtil.getBoolean(Keys.NEED_SYNC_FRIEND, getUserPidSuffix());
    }

    public static void setDynamicMeasureModeIsCustom(boolean value) {
        UserPreferencesUtil.put(Keys.DYNAMIC_MEASURE_MODE_IS_CUSTOM, value, getUserPidSuffix());
    }

    public static boolean isDynamicMeasureModeIsCustom() {
        return UserPreferencesUtil.getBoolean(Keys.DYNAMIC_MEASURE_MODE_IS_CUSTOM, getUserPidSuffix());
    }

    public static void setDynamicMeasureSettingDayInterval(int value) {
        UserPreferencesUtil.put(Keys.DYNAMIC_MEASURE_SETTING_DAY_INTERVAL, value, getUserPidSuffix());
    }

    public static int getDynamicMeasureSettingDayInterval() {
        // Returns 20 when the current user has no value; the night interval below returns 30 in
        // that case.
        return UserPreferencesUtil.get(Keys.DYNAMIC_MEASURE_SETTING_DAY_INTERVAL, 20, getUserPidSuffix());
    }

    public static void setDynamicMeasureSettingNightInterval(int value) {
        UserPreferencesUtil.put(Keys.DYNAMIC_MEASURE_SETTING_NIGHT_INTERVAL, value, getUserPidSuffix());
    }

    public static int getDynamicMeasureSettingNightInterval() {
        return UserPreferencesUtil.get(Keys.DYNAMIC_MEASURE_SETTING_NIGHT_INTERVAL, 30, getUserPidSuffix());
    }

    public static void setDynamicMeasureSettingInterval(int value) {
        // Uses the fixed suffix "" instead of the pid, so the value does not depend on who is
        // logged in; it reads 0 when unset.
        UserPreferencesUtil.put(Keys.DYNAMIC_MEASURE_SETTING_INTERVAL, value, "");
    }

    public static int getDynamicMeasureSettingInterval() {
        return UserPreferencesUtil.get(Keys.DYNAMIC_MEASURE_SETTING_INTERVAL, 0, "");
    }

    public static void setDynamicMeasureSettingDayBeginHour(int value) {
        UserPreferencesUtil.put(Keys.DYNAMIC_MEASURE_SETTING_DAY_BEGIN_HOUR, value, getUserPidSuffix());
    }

    public static int getDynamicMeasureSettingDayBeginHour() {
        // The day start defaults to hour 7, minute 0, and the night end getters below default to
        // hour 22, minute 0.
        return UserPreferencesUtil.get(Keys.DYNAMIC_MEASURE_SETTING_DAY_BEGIN_HOUR, 7, getUserPidSuffix());
    }

    public static void setDynamicMeasureSettingDayBeginMinutes(int value) {
        UserPreferencesUtil.put(Keys.DYNAMIC_MEASURE_SETTING_DAY_BEGIN_MINUTES, value, getUserPidSuffix());
    }

    public static int getDynamicMeasureSettingDayBeginMinutes() {
        return UserPreferencesUtil.get(Keys.DYNAMIC_MEASURE_SETTING_DAY_BEGIN_MINUTES, 0, getUserPidSuffix());
    }

    public static void setDynamicMeasureSettingNightEndHour(int value) {
        UserPreferencesUtil.put(Keys.DYNAMIC_MEASURE_SETTING_NIGHT_END_HOUR, value, getUserPidSuffix());
    }

    public static int getDynamicMeasureSettingNightEndHour() {
        return UserPreferencesUtil.get(Keys.DYNAMIC_MEASURE_SETTING_NIGHT_END_HOUR, 22, getUserPidSuffix());
    }

    public static void setDynamicMeasureSettingNightEndMinutes(int value) {
        UserPreferencesUtil.put(Keys.DYNAMIC_MEASURE_SETTING_NIGHT_END_MINUTES, value, getUserPidSuffix());
    }

    public static int getDynamicMeasureSettingNightEndMinutes() {
        return UserPreferencesUtil.get(Keys.DYNAMIC_MEASURE_SETTING_NIGHT_END_MINUTES, 0, getUserPidSuffix());
    }

    public static void setAutoMeasureNumber(String address, String numbers) {
        // The key is AUTO_MEASURE_NUMBER followed directly by the address, under the current
        // user's suffix, so each address keeps its own string; the dynamic numbers use the same
        // pattern.
        UserPreferencesUtil.put(Keys.AUTO_MEASURE_NUMBER + address, numbers, getUserPidSuffix());
    }

    public static String getAutoMeasureNumber(String address) {
        return UserPreferencesUtil.getString(Keys.AUTO_MEASURE_NUMBER + address, getUserPidSuffix());
    }

    public static void setDynamicMeasureNumber(String address, String numbers) {
        UserPreferencesUtil.put(Keys.DYNAMIC_MEASURE_NUMBER + address, numbers, getUserPidSuffix());
    }

    public static String getDynamicMeasureNumber(String address) {
        return UserPreferencesUtil.getString(Keys.DYNAMIC_MEASURE_NUMBER + address, getUserPidSuffix());
    }

    public static void setDynamicMeasureExitStopMeasure(boolean value) {
        UserPreferencesUtil.put(Keys.DYNAMIC_MEASURE_EXIT_STOP_MEASURE, value, getUserPidSuffix());
    }

    public static boolean isDynamicMeasureExitStopMeasure() {
        // The exit-stop, wear-tip and evaluation-tip flags all read true for a user with nothing
        // stored.
        return UserPreferencesUtil.get(Keys.DYNAMIC_MEASURE_EXIT_STOP_MEASURE, true, getUserPidSuffix());
    }

    public static void setAlwaysShowWearTip(boolean value) {
        UserPreferencesUtil.put(Keys.ALWAYS_SHOW_WEAR_TIP, value, getUserPidSuffix());
    }

    public static boolean isAlwaysShowWearTip() {
        return UserPreferencesUtil.get(Keys.ALWAYS_SHOW_WEAR_TIP, true, getUserPidSuffix());
    }

    private static String getUserPidSuffix() {
        // Falls back to "" when the application instance or its user info is null; otherwise the
        // pid becomes text, e.g. pid 42 gives "42".
        if (VitaPhoneApplication.getVitaInstance() != null && VitaPhoneApplication.getVitaInstance().getUserInfo() != null) {
            return "" + VitaPhoneApplication.getVitaInstance().getUserInfo().getPid();
        }
        return "";
    }

    public static void setLoginUserinfoList(String value) {
        // Kept in the global PreferencesUtil store, not per user, as the string passed in.
        PreferencesUtil.put(Keys.LOGIN_USERINFO_LIST, value);
    }

    public static String getLoginUserinfoList() {
        return PreferencesUtil.getString(Keys.LOGIN_USERINFO_LIST);
    }

    public static void setCheckMeasureStateAfterChangeUser(boolean value) {
        PreferencesUtil.put(Keys.CHECK_MEASURE_STATE_AFTER_CHANGE_USER, value);
    }

    public static Boolean getCheckMeasureStateAfterChangeUser() {
        return PreferencesUtil.getBoolean(Keys.CHECK_MEASURE_STATE_AFTER_CHANGE_USER);
    }

    public static void setNeedGuide(boolean value) {
        PreferencesUtil.put(Keys.NEED_GUIDE, value);
    }

    public static Boolean getNeedGuide() {
        // The guide and privacy flags read true until set.
        return PreferencesUtil.get(Keys.NEED_GUIDE, true);
    }

    public static void setNeedPriarcy(boolean value) {
        PreferencesUtil.put(Keys.NEED_PRIARCY, value);
    }

    public static Boolean getNeedPriarcy() {
        return PreferencesUtil.get(Keys.NEED_PRIARCY, true);
    }

    public static void setSkipAutoCalibrate(int value) {
        UserPreferencesUtil.put(Keys.SKIP_AUTO_CALIBRATE, value, "");
    }

    public static int getSkipAutoCalibrate() {
        // Uses the fixed "" suffix and reads 1 when unset.
        return UserPreferencesUtil.get(Keys.SKIP_AUTO_CALIBRATE, 1, "");
    }

    public static void setCardiovascularMeasureTime(int value) {
        UserPreferencesUtil.put(Keys.CARDIOVASCULAR_MEASURE_TIME, value, "");
    }

    public static int getCardiovascularMeasureTime() {
        // Reads 3 with the fixed "" suffix, so the value does not depend on the current user.
        return UserPreferencesUtil.get(Keys.CARDIOVASCULAR_MEASURE_TIME, 3, "");
    }

    public static void setAlwaysShowEvaluationTip(boolean value) {
        UserPreferencesUtil.put(Keys.ALWAYS_SHOW_EVALUATION_TIP, value, getUserPidSuffix());
    }

    public static boolean isAlwaysShowEvaluationTip() {
        return UserPreferencesUtil.get(Keys.ALWAYS_SHOW_EVALUATION_TIP, true, getUserPidSuffix());
    }
}
