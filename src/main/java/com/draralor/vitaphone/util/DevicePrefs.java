/*
 * Stores and reads device, calibration, account and test settings through PreferencesUtil, with
 * one static setter and getter per setting and no state of its own. Each key is a fixed base
 * string, optionally followed by a MAC address, account or identifier, so the same setting can be
 * kept separately per device or per account. Some keys join the parts with ':' and others
 * concatenate them directly, so a getter must build its key exactly as its setter does.
 * Calibration values are flattened into comma-separated text on write, then split and parsed on
 * read, falling back to a default bean when nothing usable is stored.
 */
package com.draralor.vitaphone.util;

import com.draralor.vitaphone.bean.NibpDataBean;
import com.bravitec.frame.utils.PreferencesUtil;

public class DevicePrefs {
    private static final String TEST_CALIBRATE_NIBP_DELAY_TIME = "test_vita_phone_calibrate_nibp_delay_time";
    //底层版本
    private static final String MTK_VERSION = "vita_phone_mtk_version";
    /**
     * Built from MTK_VERSION, so it resolves to "vita_phone_mtk_version_serial_number";
     * setMtkVersionSerialNumber extends it further with ':' parts.
     */
    private static final String MTK_VERSION_SERIAL_NUMBER = MTK_VERSION + "_serial_number";
    /**
     * This key and the next two are followed directly by the MAC with no separator, e.g.
     * "vita_phone_last_calibrate_nibp_time" + mac.
     */
    private static final String LAST_CALIBRATE_NIBP_TIME = "vita_phone_last_calibrate_nibp_time";//本地上次标定的时间
    private static final String LAST_CALIBRATE_NIBP_VALUE = "vita_phone_last_calibrate_nibp_value";//本地上次标定的值
    private static final String LAST_CALIBRATE_NIBP_PEAK = "vita_phone_last_calibrate_nibp_peak";//本地上次标定的峰值
    private static final String NEW_FRIEND_INVITATION = "vita_phone_new_friend_invitation";// 是否有添加好友的邀请
    private static final String ACCOUNT_MONEY = "vita_phone_account_money";//账户余额

    private static final String DRUG_TIME = "drug_time";//给药时间
    private static final String ACCOUNT_NEW_MESSAGE_COUNT = "vita_account_new_message_count";// 新消息数
    private static final String ACCOUNT_NEW_MESSAGE_DATE = "vita_account_new_message_date";// 新消息数时间

    private static final String LOCAL_MAC = "vita_local_mac";//本地mac地址
    private static final String LOCAL_MAC_ACCOUNT = "vita_local_mac_account";//本地mac地址对应的账号
    private static final String LOCAL_ID = "vita_local_id";//设备id
    private static final String LOCAL_NAME = "vita_local_name";//设备名称
    private static final String LOCAL_DEVICE_TYPE = "vita_local_device_type";//设备类型
    private static final String MEASURE_TYPE = "vita_measure_type";//测量类型
    private static final String ECG_IS_SHOW = "vita_ecg_is_show";//曲线图是否展开
    private static final String SAVE_DEVICE_VERSION = "vita_save_device_version";//保存的设备版本信息
    private static final String SAVE_DEVICE_SERIAL_NUMBER = "vita_save_device_serial_number";//保存的设备serial number
    private static final String BLUETOOTH_SCAN_TYPE = "vita_bluetooth_scan_type";//蓝牙扫描方式

    private static final String DEVICE_TYPE = "vita_device_type";//设备类型


    /**
     * 配对设备的类型
     */
    public static void setDeviceType(String mac, int type) {
        // The key is DEVICE_TYPE followed directly by the MAC, so each paired device keeps its own
        // type value.
        PreferencesUtil.put(DEVICE_TYPE + mac, type);
    }

    public static int getDeviceType(String mac) {
        // Returns 3 for a MAC with no stored type, the same default that getLocalDeviceType uses.
        return PreferencesUtil.get(DEVICE_TYPE + mac, 3);
    }


    public static void setBluetoothScanType(int state) {
        PreferencesUtil.put(BLUETOOTH_SCAN_TYPE, state);
    }

    public static int getBluetoothScanType() {
        return PreferencesUtil.get(BLUETOOTH_SCAN_TYPE, 0);
    }

    public static void setSaveDeviceVersion(String value) {
        PreferencesUtil.put(SAVE_DEVICE_VERSION, value);
    }

    public static String getSaveDeviceVersion() {
        return PreferencesUtil.getString(SAVE_DEVICE_VERSION);
    }


    public static void setSaveDeviceSerialNumber(String value) {
        PreferencesUtil.put(SAVE_DEVICE_SERIAL_NUMBER, value);
    }

    public static String getSaveDeviceSerialNumber() {
        return PreferencesUtil.getString(SAVE_DEVICE_SERIAL_NUMBER);
    }


    public static void setEcgIsShow(boolean isShow) {
        PreferencesUtil.put(ECG_IS_SHOW, isShow);
    }

    public static boolean isEcgShow() {
        return PreferencesUtil.get(ECG_IS_SHOW, false);
    }

    public static void setMeasureType(int type) {
        PreferencesUtil.put(MEASURE_TYPE, type);
    }

    public static int getMeasureType() {
        return PreferencesUtil.get(MEASURE_TYPE, 0);
    }

    public static void setLocalMac(String mac) {
        PreferencesUtil.put(LOCAL_MAC, mac);
    }

    public static String getLocalMac() {
        return PreferencesUtil.getString(LOCAL_MAC);
    }

    public static void setLocalId(String id) {
        PreferencesUtil.put(LOCAL_ID, id);
    }

    public static String getLocalId() {
        return PreferencesUtil.getString(LOCAL_ID);
    }

    public static void setLocalName(String name) {
        PreferencesUtil.put(LOCAL_NAME, name);
    }

    public static String getLocalName() {
        return PreferencesUtil.getString(LOCAL_NAME);
    }

    public static void setLocalDeviceType(int deviceType) {
        PreferencesUtil.put(LOCAL_DEVICE_TYPE, deviceType);
    }

    public static int getLocalDeviceType() {
        // Falls back to 3 when unset, matching getDeviceType.
        return PreferencesUtil.get(LOCAL_DEVICE_TYPE, 3);
    }

    public static void setLocalMacAccount(String account) {
        PreferencesUtil.put(LOCAL_MAC_ACCOUNT, account);
    }

    public static String getLocalMacAccount() {
        return PreferencesUtil.getString(LOCAL_MAC_ACCOUNT);
    }

    /**
     * 保存某个唯一标识下的底层最新版本号
     *
     * @param identification 某个标识 MAC地址区分
     * @param versionNumber  版本号
     */
    public static void setMtkVersion(String identification, int versionNumber) {
        // The key joins the base and the identifier with ':', e.g. identification "AB" gives
        // "vita_phone_mtk_version:AB"; getMtkVersion builds the same form and reads 0 when nothing
        // is stored.
        PreferencesUtil.put(MTK_VERSION + ":" + identification, versionNumber);
    }

    /**
     * 获取某个唯一标识下的底层最新版本号
     *
     * @param identification 某个标识 MAC地址区分
     * @return int 最新版本号
     */
    public static int getMtkVersion(String identification) {
        return PreferencesUtil.get(MTK_VERSION + ":" + identification, 0);
    }

    /**
     * 设置底层版本号的序号
     */
    public static void setMtkVersionSerialNumber(String identification, int sn, int value) {
        // One value per identifier and sequence number: ("AB", 2) is stored under
        // "vita_phone_mtk_version_serial_number:AB:2", so for one identifier different sn values
        // go to different keys.
        PreferencesUtil.put(MTK_VERSION_SERIAL_NUMBER + ":" + identification + ":" + sn, value);
    }

    /**
     * 获取底层版本号的序号
     */
    public static int getMtkVersionSerialNumber(String identification, int sn) {
        return PreferencesUtil.get(MTK_VERSION_SERIAL_NUMBER + ":" + identification + ":" + sn, 0);
    }

    /**
     * 设置最近一次测量的标定时间
     *
     * @param time 时间
     */
    public static void setLastCalibrateNibpTime(String mac, long time) {
        PreferencesUtil.put(LAST_CALIBRATE_NIBP_TIME + mac, time);
    }

    public static long getLastCalibrateNibpTime(String mac) {
        // Returns 0L when no time has been stored for this MAC.
        return PreferencesUtil.get(LAST_CALIBRATE_NIBP_TIME + mac, 0L);
    }


    /**
     * 设置最近一次测量的标定值
     *
     * @param value 标定值
     */
    public static void setLastCalibrateNibp(String mac, NibpDataBean value) {
        // A null bean is ignored, leaving any previously stored value in place.
        if (value == null) {
            return;
        }
        // Stored as comma-separated text rather than JSON, e.g. sys 118 and dia 76 become
        // "118,76"; the peak is kept separately by setLastCalibrateNibpPeak.
        String json = value.getSys() + "," + value.getDia();
        PreferencesUtil.put(LAST_CALIBRATE_NIBP_VALUE + mac, json);
    }

    public static NibpDataBean getLastCalibrateNibp(String mac) {
        // Starts from a 120/80 bean, which is returned whenever no value is stored or the stored
        // text does not split into exactly two parts.
        NibpDataBean nibpDataBean = new NibpDataBean(120, 80);
        String json = PreferencesUtil.getString(LAST_CALIBRATE_NIBP_VALUE + mac);
        if (json == null) {
            return nibpDataBean;
        }

        String[] strs = json.split(",");
        if (strs == null || strs.length != 2) {
            return nibpDataBean;
        }

        // Each part is parsed as a decimal integer, so "118,76" yields sys 118 and dia 76.
        int sys = Integer.valueOf(strs[0]);
        int dia = Integer.valueOf(strs[1]);

        nibpDataBean.setSys(sys);
        nibpDataBean.setDia(dia);
        return nibpDataBean;
    }

    /**
     * 设置最近一次测量的标定峰值
     *
     * @param value 标定峰值
     */
    public static void setLastCalibrateNibpPeak(String mac, int value) {
        // Negative peaks are dropped without writing; zero is stored, so a read of 0 cannot tell a
        // stored zero from a missing value.
        if (value < 0) {
            return;
        }
        PreferencesUtil.put(LAST_CALIBRATE_NIBP_PEAK + mac, value);
    }

    public static int getLastCalibrateNibpPeak(String mac) {
        return PreferencesUtil.get(LAST_CALIBRATE_NIBP_PEAK + mac, 0);
    }

    /**
     * 设置是否收到添加好友状态
     */
    public static void setNewFriendInvitation(String account, boolean state) {
        // Kept per account with a ':' separator; the getter reads false when unset.
        PreferencesUtil.put(NEW_FRIEND_INVITATION + ":" + account, state);
    }

    public static boolean getNewFriendInvitation(String account) {
        return PreferencesUtil.get(NEW_FRIEND_INVITATION + ":" + account, false);
    }

    /**
     * 设置账户余额
     *
     * @param value 账户余额
     */
    public static void setAccountMoney(String account, int value) {
        PreferencesUtil.put(ACCOUNT_MONEY + ":" + account, value);
    }

    public static int getAccountMoney(String account) {
        // An account with no stored balance reads as 1000.
        return PreferencesUtil.get(ACCOUNT_MONEY + ":" + account, 1000);
    }

    /**
     * 获取新消息数
     */
    public static int getAccountNewMessageCount(String account) {
        // Message count and date keys append the account with no separator, unlike the ':' form
        // used for invitation and balance; both read 0 when unset.
        return PreferencesUtil.get(ACCOUNT_NEW_MESSAGE_COUNT + account, 0);
    }

    public static void setAccountNewMessageCount(String account, int msgCount) {
        PreferencesUtil.put(ACCOUNT_NEW_MESSAGE_COUNT + account, msgCount);
    }

    public static long getAccountNewMessageDate(String account) {
        return PreferencesUtil.get(ACCOUNT_NEW_MESSAGE_DATE + account, 0L);
    }

    public static void setAccountNewMessageDate(String account, long msgTime) {
        PreferencesUtil.put(ACCOUNT_NEW_MESSAGE_DATE + account, msgTime);
    }


    public static long getDrugTime() {
        // One global value, not scoped by account or device; reads 0L when never set.
        return PreferencesUtil.get(DRUG_TIME, 0L);
    }

    public static void setDrugTime(long drugTime) {
        PreferencesUtil.put(DRUG_TIME, drugTime);
    }

    /**
     * 设置测试最近一次测量的标定值
     *
     * @param value 标定值
     */
    public static void setTestCalibrateNibp(NibpDataBean value) {
        if (value == null) {
            return;
        }
        // Unlike setLastCalibrateNibp this also records peak0, giving three fields such as
        // "120,80,35", and it uses one global key rather than one per MAC.
        String json = value.getSys() + "," + value.getDia() + "," + value.getPeak0();
        // This key literal must match the one read in getTestCalibrateNibp.
        PreferencesUtil.put("test_vita_phone_calibrate_nibp", json);
    }

    public static NibpDataBean getTestCalibrateNibp() {
        // Starts from a no-argument NibpDataBean rather than the 120/80 default of
        // getLastCalibrateNibp; that bean is returned unchanged when nothing is stored or the text
        // has other than three parts.
        NibpDataBean nibpDataBean = new NibpDataBean();
        String json = PreferencesUtil.getString("test_vita_phone_calibrate_nibp");
        if (json == null) {
            return nibpDataBean;
        }

        String[] strs = json.split(",");
        if (strs == null || strs.length != 3) {
            return nibpDataBean;
        }

        // Fields are read in the order they were written: sys, dia, then peak0.
        int sys = Integer.parseInt(strs[0]);
        int dia = Integer.parseInt(strs[1]);
        int peak0 = Integer.parseInt(strs[2]);

        nibpDataBean.setSys(sys);
        nibpDataBean.setDia(dia);
        nibpDataBean.setPeak0(peak0);
        return nibpDataBean;
    }

    /**
     * 测试最近一次测量的标定值延迟时间配置
     *
     * @param value 延迟时间
     */
    public static void setTestCalibrateNibpDelayTime(int value) {
        PreferencesUtil.put(TEST_CALIBRATE_NIBP_DELAY_TIME, value);
    }

    public static int getTestCalibrateNibpDelayTime() {
        // Returns 0 when no delay has been configured.
        return PreferencesUtil.get(TEST_CALIBRATE_NIBP_DELAY_TIME, 0);
    }
}
