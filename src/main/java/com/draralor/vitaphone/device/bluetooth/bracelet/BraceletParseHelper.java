/*
 * Decodes binary packets received over Bluetooth and turns them into log lines and messages sent
 * through the inherited sendMessage. parsePacket reads the command code from byte 0 and decodes
 * fixed byte offsets for that command. Multi-byte numbers are big-endian, and flag bytes are
 * scanned bit by bit, so one packet can post several messages. Text fields are cut at the first
 * NUL byte, either by bytesToString or by matching inline loops, and decoded as UTF-8. A native
 * library is loaded once at class initialization and backs three static native methods that the
 * parsing code does not call.
 */
package com.draralor.vitaphone.device.bluetooth.bracelet;

import com.draralor.vitaphone.bean.DeviceWorkInfo;
import com.draralor.vitaphone.bean.MeasureResultBean;
import com.draralor.vitaphone.bean.SyncFileBean;
import com.draralor.vitaphone.bean.WatchVersionBean;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.bravitec.frame.util.LogUtils;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 解析包体
 */

public class BraceletParseHelper extends BluetoothEventSender {

    /**
     * TAG is shared by logMessage and by the two direct LogUtils calls in the float-array case, so
     * every log line from this parser carries the same tag.
     */
    private static final String TAG = "BraceletParseHelper";

    /*
     * 包头指令
     */
    public static final int CMD_INVALID = -2;// 无效标志
    public static final int CMD_RESERVED = 0x0001; // 保留
    /**
     * These constants are case labels in parsePacket and are compared against byte 0, which is
     * read as a signed byte. Any value used there must be distinct, or the switch will not
     * compile. A constant above 0x7F could never match. 0x5B and 0x5C are 91 and 92.
     */
    public static final int CMD_SYNC_ALL_START = 0x5B; // 开始同步
    public static final int CMD_SYNC_ALL_END = 0x5C; // 结束同步
    /*
     *
     * 文件传输指令列表
     */
    public static final int CMD_SYNC_FILE_LIST = 1; // 传输同步文件列表 未使用
    public static final int CMD_SYNC_FILE_RESULT = 2; // 同步文件结果 未使用

    /*
     * 文件传输
     */
    public static final int CMD_SYNC_FILE_START = 3; // 开始同步文件
    public static final int CMD_SYNC_FILE_DATA = 4; // 传输同步文件数据
    public static final int CMD_SYNC_FILE_END = 5; // 结束同步文件

    /*
     * 数据实时传输
     */
    public static final int CMD_TEMPERATURE = 6; // 温度数据
    public static final int CMD_ACCELERATION = 7; // 加速度计数据
    public static final int CMD_DEVICE_EVENT = 8; // 设备事件
    public static final int CMD_RAW_SENSOR = 9; // 传感器最原始数据

    /*
     * 同步相关
     */
    public static final int CMD_SYNC_STATE = 10; // 同步状态
    /**
     * 0x0B is 11, which places it between the sync-state code 10 and the date-time code 12.
     */
    public static final int CMD_RAW_DATA_A = 0x0B;

    public static final int CMD_DATE_TIME = 12; // 时间同步
    public static final int CMD_RAW_DATA_B = 14;

    public static final int CMD_FIRMWARE_VERSION = 15; // 固件版本号

    public static final int CMD_VERSION_INFO = 16; // 版本信息
    /*
     * 电池电量
     */
    public static final int CMD_BATTERY_PERCENT = 17; // 电池电量

    public static final int CMD_ACTIVATE_UNBIND = 18; // 激活解绑状态

    /*
     * 绑定、激活
     */
    public static final int CMD_BIND_STATE = 19; // 绑定状态

    public static final int CMD_SHORT_DATA_A = 22;
    public static final int CMD_SHORT_DATA_B = 23;

    public static final int CMD_SENSOR_BLOCK_A = 24;
    public static final int CMD_SENSOR_BLOCK_B = 25;

    /*
     * 固件升级
     */
    public static final int CMD_FIRMWARE_UPGRADE = 30; // 固件升级
    public static final int CMD_FIRMWARE_RECEIVE = 31; // 固件接收
    public static final int CMD_UPGRADE_RESULT = 37; // 升级结果

    public static final int CMD_ABNORMAL_DATA = 43; // 心电、脉搏数据异常
    public static final int CMD_STEP_SUMMARY = 44; // 计步汇总数据
    public static final int CMD_NOTIFY_STATE = 45; // 通知状态
    public static final int CMD_ERROR_REPORT = 46; // 收包错误报告
    /**
     * 0x27 is 39, and 0x30 on the next line is 48. Convert these to decimal when comparing them
     * with the neighbouring constants.
     */
    public static final int CMD_STEP_CALIBRATION = 0x27; // 计步校准完成

    public static final int CMD_FIRMWARE_BATCH = 0x30; // 闪存批号传输
    public static final int CMD_USER_INFO = 42; // 用户信息
    /**
     * 0x43 is 67.
     */
    public static final int CMD_MEASURE_STATE = 0x43;// 测量状态
    public static final int CMD_MEASURE_RESULT = 52; // 测量结果
    public static final int CMD_WORK_INFO = 51; // 工作信息
    public static final int CMD_SYNC_ACK = 50; // 同步应答

    /**
     * 0x40 is 64, and 0x44 on the next line is 68.
     */
    public static final int CMD_HEART_RATE_RANGE = 0x40;// 心率范围
    public static final int CMD_RAW_BLOCK = 0x44;// 原始块
    /*
     * 浮点数组
     */
    public static final int CMD_FLOAT_ARRAY = 72;

    public static final int CMD_STRING_DATA = 75;

    static {
        // The static block runs once, when the class is first initialized. If the "protocol"
        // library cannot be found, System.loadLibrary throws UnsatisfiedLinkError and the class
        // fails to initialize, even though parsing needs no native code.
        System.loadLibrary("protocol");
    }

    /**
     * The three static native methods bind to the library loaded above, and their behaviour lives
     * entirely in native code. parsePacket does not depend on any of them.
     */
    public static native void reInit();

    public static native void getDataArray(byte[] array);

    public static native char UnPack(char cmd);

    /**
     * The handler is passed straight to BluetoothEventSender, which supplies every sendMessage
     * overload used in this class.
     */
    public BraceletParseHelper(BluetoothReceiveHandler binder) {
        super(binder);
    }

    /**
     * 解析包体
     *
     * @param readBuffer
     */
    public void parsePacket(byte[] readBuffer) {
        // readBuffer must be non-null and long enough for the chosen command. Direct indexing past
        // the end throws ArrayIndexOutOfBoundsException, while Arrays.copyOfRange pads with zero
        // bytes instead. A command byte that matches no case falls through the switch and is
        // ignored without any log line.
        int curCmd = readBuffer[0];
        // tempByte is scratch storage shared by many cases, and each case assigns it before
        // reading it.
        byte tempByte;
        switch (curCmd) {
            case CMD_SYNC_FILE_LIST:
                tempByte = readBuffer[1];
                for (int i = 0; i < 8; i++) {
                    int sta = (tempByte >> i) & 0x1;
                    if (sta == 1) {
                        switch (i) {
                            case 0:
                                break;
                        }
                    }
                }
                break;
            case CMD_SYNC_FILE_RESULT:
                tempByte = readBuffer[1];
                for (int i = 0; i < 8; i++) {
                    int sta = (tempByte >> i) & 0x1;
                    if (sta == 1) {
                        switch (i) {
                            case 0:
                                break;
                        }
                    }
                }
                break;
            case CMD_SYNC_FILE_START: {
                // Bytes 1 to 20 hold the name; the end index 21 of copyOfRange is exclusive. The
                // loop below cuts the name at the first NUL, and if there is none all 20 bytes are
                // kept.
                byte[] className = Arrays.copyOfRange(readBuffer, 1, 20 + 1);
                int iLength = className.length;
                for (int i = 0; i < className.length; i++) {
                    if (className[i] == 0x00) {
                        iLength = i;
                        break;
                    }
                }
                className = Arrays.copyOfRange(className, 0, iLength);
                String fileTypeName = new String(className,
                        Charset.forName("utf-8"));
                int fileType = 0;
                // Byte 21 is a one-hot flag mapped to an index: 1 becomes 0, 2 becomes 1, 4
                // becomes 2 and 8 becomes 3. Any other value, including several bits at once,
                // leaves fileType at 0, the same as flag 1.
                int fileTypeValue = readBuffer[21];
                switch (fileTypeValue) {
                    case 1:
                        fileType = 0;
                        break;
                    case 2:
                        fileType = 1;
                        break;
                    case 4:
                        fileType = 2;
                        break;
                    case 8:
                        fileType = 3;
                        break;
                }
                logMessage("同步文件开始");
                // The size is a 24-bit big-endian value in bytes 22 to 24. Widening each byte to
                // long and masking with 0xFF keeps it unsigned. For example, 0x01 0x02 0x03 gives
                // 65536 + 512 + 3 = 66051.
                long fileSize = (((long) readBuffer[22] & 0xFF) << 16)
                        + (((long) readBuffer[23] & 0xFF) << 8)
                        + ((long) readBuffer[24] & 0xFF);
                // The time text is the 20 bytes 25 to 44, cut at the first NUL by bytesToString.
                byte[] time = Arrays.copyOfRange(readBuffer, 25, 25 + 20);
                String timeStr = bytesToString(time);

                // The version field is the 32 bytes 45 to 76, decoded whole with no NUL trimming,
                // so any zero padding stays inside versionStr.
                byte[] version = Arrays.copyOfRange(readBuffer, 45, 45 + 32);
                String versionStr = new String(version,
                        Charset.forName("utf-8"));
                // Byte 77 is the highest offset read for this command, so a start packet needs at
                // least 78 bytes or this line throws.
                tempByte = readBuffer[77];
                logMessage("同步文件开始:" + tempByte);
                // 设备上报的1和2互换，其余值原样传递
                byte result = tempByte;
                // Worked values: a reported 1 is forwarded as 2, a 2 as 1, and 0 or 3 pass through
                // unchanged.
                switch (tempByte) {
                    case 0x01:
                        result = 2;
                        break;
                    case 0x02:
                        result = 1;
                        break;
                }
                // Both the start and end cases post code 117 with a SyncFileBean. This call passes
                // 0 as the next argument where the end case passes 1, and it uses the six-field
                // constructor.
                sendMessage(117, new SyncFileBean(
                        fileTypeName, fileType, fileSize, timeStr, versionStr,
                        result), 0, 0);
            }
            break;
            case CMD_SYNC_FILE_DATA: {
                // Byte 1 is read unsigned, giving a length of 0 to 255, and the payload is bytes 2
                // up to 1 + length. If the packet is shorter, copyOfRange fills the rest with
                // zeros, so the forwarded array always has exactly iLength bytes.
                int iLength = readBuffer[1] & 0xFF;
                byte[] packageData = Arrays.copyOfRange(readBuffer, 2, 2
                        + iLength);
                // The length travels with the array. A length of 0 sends an empty array.
                sendMessage(118, packageData, iLength,
                        0);
            }
            break;
            case CMD_SYNC_FILE_END: {
                // The name uses the same 20-byte, NUL-trimmed layout as the start packet.
                byte[] className = Arrays.copyOfRange(readBuffer, 1, 20 + 1);
                int iLength = className.length;
                for (int i = 0; i < className.length; i++) {
                    if (className[i] == 0x00) {
                        iLength = i;
                        break;
                    }
                }
                className = Arrays.copyOfRange(className, 0, iLength);
                String clsName = new String(className,
                        Charset.forName("utf-8"));
                // Here the time field starts at byte 21 and is decoded as all 20 bytes, with no
                // NUL trimming.
                byte[] time = Arrays.copyOfRange(readBuffer, 21, 21 + 20);
                String timeStr = new String(time, Charset.forName("utf-8"));
                sendMessage(117, new SyncFileBean(
                        clsName, timeStr), 1, 0);
                logMessage("同步文件结束");
            }
            break;
            case CMD_TEMPERATURE: {
                // The value is a 16-bit big-endian two's-complement number, so anything at 0x8000
                // or above is shifted into the negative range. For example, 0xFF 0x38 reads as
                // 65336, and subtracting 65536 gives -200.
                int temp = (readBuffer[1] & 0xFF) << 8;
                temp |= (readBuffer[2] & 0xFF);
                if (temp >= 0x8000) {
                    temp -= 0x10000;
                }
                sendMessage(102, temp);
            }
            break;
            case CMD_ACCELERATION: {
                // X comes from bytes 1 and 2 and Y from bytes 3 and 4. Each is wrapped to signed
                // 16-bit like the temperature, so 0x80 0x00 becomes -32768.
                int acc_x = ((readBuffer[1] & 0xFF) << 8);
                acc_x |= (readBuffer[2] & 0xFF);
                int acc_y = ((readBuffer[3] & 0xFF) << 8);
                acc_y |= (readBuffer[4] & 0xFF);
                if (acc_x >= 0x8000) {
                    acc_x -= 0x10000;
                }
                if (acc_y >= 0x8000) {
                    acc_y -= 0x10000;
                }
                sendMessage(103, acc_x, acc_y);
            }
            break;
            case CMD_DEVICE_EVENT:
                // Byte 1 is a signed byte widened to int, so event codes 0x80 to 0xFF arrive as
                // -128 to -1.
                int eventCode = readBuffer[1];
                sendMessage(129, eventCode);
                break;
            case CMD_RAW_SENSOR: {
                int ppg_r_g = ((readBuffer[1] & 0xFF) << 8) | (readBuffer[2] & 0xFF);
                int ppg_ir = ((readBuffer[3] & 0xFF) << 8) | (readBuffer[4] & 0xFF);
                int ppg_ir_g = ((readBuffer[5] & 0xFF) << 8) | (readBuffer[6] & 0xFF);
                int ppg_amb = ((readBuffer[7] & 0xFF) << 8) | (readBuffer[8] & 0xFF);
                int ecg_in = ((readBuffer[9] & 0xFF) << 8) | (readBuffer[10] & 0xFF);
                int acc_x = ((readBuffer[11] & 0xFF) << 8) | (readBuffer[12] & 0xFF);
            }
            break;
            case CMD_SYNC_STATE:
                // Each set bit of byte 1 is handled in ascending order, so one packet can post
                // several 114 messages; for example, 0x03 posts 0 and then 1. Shifting the
                // sign-extended byte still yields the correct bit for positions 0 to 7.
                tempByte = readBuffer[1];
                for (int i = 0; i < 8; i++) {
                    int sta = (tempByte >> i) & 0x1;
                    if (sta == 1) {
                        switch (i) {
                            case 0:
                                logMessage("没有数据需要同步");
                                sendMessage(114, 0);
                                break;
                            case 1:
                                // The file count in bytes 2 and 3 is only logged. The posted value
                                // is just the flag 1.
                                int fileCount = ((readBuffer[2] & 0xFF) << 8)
                                        | (readBuffer[3] & 0xFF);
                                sendMessage(114, 1);
                                logMessage("有数据需要同步, 文件数量是：" + fileCount);
                                break;
                            case 2:
                                sendMessage(114, 2);
                                logMessage("正在测量，不能同步");
                                break;
                            case 3:
                                break;
                        }
                    }
                }
                break;
            case CMD_DATE_TIME: {
                // The year is 16-bit big-endian in bytes 1 and 2. Month through second are single
                // unsigned bytes 3 to 7. Three 16-bit fields follow in bytes 8 to 13 for systolic
                // pressure, diastolic pressure and heart rate.
                int datetime_year = ((readBuffer[1] & 0xFF) << 8)
                        | (readBuffer[2] & 0xFF);
                int datetime_month = (readBuffer[3] & 0xFF);
                int datetime_day = (readBuffer[4] & 0xFF);
                int datetime_hour = (readBuffer[5] & 0xFF);
                int datetime_minute = (readBuffer[6] & 0xFF);
                int datetime_second = (readBuffer[7] & 0xFF);
                int datetime_sys = (((readBuffer[8] & 0xFF) << 8) | (readBuffer[9] & 0xFF));
                int datetime_dia = (((readBuffer[10] & 0xFF) << 8) | (readBuffer[11] & 0xFF));
                int datetime_hr = (((readBuffer[12] & 0xFF) << 8) | (readBuffer[13] & 0xFF));
                // The numbers are joined without zero padding, so a minute of 5 appears as "5".
                // Code 12 carries this one display string rather than separate fields.
                sendMessage(12, datetime_year + "年" + datetime_month + "月"
                        + datetime_day + "日  " + datetime_hour + ":" + datetime_minute + ":" + datetime_second + "  收缩压：" + datetime_sys + "  舒张压：" + datetime_dia + "  心率：" + datetime_hr);
            }
            break;
            case CMD_FIRMWARE_VERSION: {
                tempByte = readBuffer[1];
                int fileTypeGroup = (tempByte & 0xFF);
                tempByte = readBuffer[2];
                int fileTypeItem = (tempByte & 0xFF);
                tempByte = readBuffer[3];
                int fileGroup = (tempByte & 0xFF);
                tempByte = readBuffer[4];
                int fileItem = (tempByte & 0xFF);
                tempByte = readBuffer[5];
                int fileGroup_hw_major = (tempByte & 0xFF);
                tempByte = readBuffer[6];
                int fileGroup_hw_minor = (tempByte & 0xFF);
                tempByte = readBuffer[7];
                int fileGroup_sw_major = (tempByte & 0xFF);
                tempByte = readBuffer[8];
                int fileGroup_sw_minor = (tempByte & 0xFF);
                for (int i = 0; i < 8; i++) {
                    int sta = (fileTypeItem >> i) & 0x1;
                    if (sta == 1) {
                        switch (i) {
                            case 0:
                                break;
                        }
                    }
                }
            }
            break;
            case CMD_VERSION_INFO: {
                byte firmware_major = (byte) ((readBuffer[1] >> 4) & 0xFF);
                byte firmware_minor = (byte) ((readBuffer[1] & 0xF) & 0xFF);
                byte firmware_build_year = (readBuffer[2]);
                byte firmware_build_month = (readBuffer[3]);
                byte algorithm_major = (byte) ((readBuffer[4] >> 4) & 0xFF);
                byte algorithm_minor = (byte) ((readBuffer[4] & 0xF) & 0xFF);
                byte algorithm_build_year = (readBuffer[5]);
                byte algorithm_build_month = (readBuffer[6]);
                byte hw_major = (byte) ((readBuffer[7] >> 4) & 0xFF);
                byte hw_minor = (byte) ((readBuffer[7] & 0xF) & 0xFF);
                byte hw_build_year = (readBuffer[8]);
                byte hw_build_month = (readBuffer[9]);
                // The log lines add a "V" prefix and line breaks. The three strings built below
                // hold only the dotted numbers.
                logMessage("软件版本：V" + firmware_major + "." + firmware_minor + "."
                        + firmware_build_year + "." + firmware_build_month + "\n");
                logMessage("算法版本：V" + algorithm_major + "." + algorithm_minor + "."
                        + algorithm_build_year + "." + algorithm_build_month + "\n");
                logMessage("硬件版本：V" + hw_major + "." + hw_minor + "." + hw_build_year
                        + "." + hw_build_month);
                String software_version = firmware_major + "." + firmware_minor + "." + firmware_build_year + "." + firmware_build_month;
                String algorithm_version = algorithm_major + "." + algorithm_minor + "." + algorithm_build_year + "." + algorithm_build_month;
                String hw_version = hw_major + "." + hw_minor + "." + hw_build_year + "." + hw_build_month;
                // The bean takes the software, algorithm and hardware versions in that order and
                // is posted as code 106.
                WatchVersionBean versionBean = new WatchVersionBean(software_version, algorithm_version, hw_version);
                sendMessage(106, versionBean);
            }
            break;
            case CMD_BATTERY_PERCENT:
                // The battery level is only logged; no message is posted for this command.
                logMessage("剩余的电量是：" + readBuffer[1] + "%");

                break;
            case CMD_ACTIVATE_UNBIND: {
                logMessage("激活解绑状态解包");
                // Byte 1 selects the operation by bit and byte 2 carries the outcome bits, and
                // every set bit in each byte is processed from low to high. Under message 100,
                // activation outcomes post their bit index (0 to 3) and unbind outcomes post 4
                // plus the bit index (4 to 7), so both share one code range of 0 to 7.
                byte activation_method = readBuffer[1]; // 激活方式
                byte activation_note = readBuffer[2]; // 激活/解绑回馈
                for (int i = 0; i < 8; i++) {
                    int sta = (activation_method >> i) & 0x1;
                    if (sta == 1) {
                        switch (i) {
                            case 0: {
                                for (int j = 0; j < 8; j++) {
                                    int sta1 = (activation_note >> j) & 0x1;
                                    if (sta1 == 1) {
                                        switch (j) {
                                            case 0: {
                                                // On activation success the layout is: user id in
                                                // bytes 3 to 34 decoded whole, phone in bytes 35 to
                                                // 54 cut at the first NUL, a 16-bit device id in
                                                // bytes 55 and 56, and a signed device-type byte at
                                                // 57. The packet must reach byte 57, and the message
                                                // posted below carries code 0 alone.
                                                byte[] binding_userid = Arrays
                                                        .copyOfRange(readBuffer, 3,
                                                                35);
                                                String bindingUserId = new String(
                                                        binding_userid,
                                                        Charset.forName("utf-8"));
                                                byte[] binding_userphone = Arrays
                                                        .copyOfRange(readBuffer, 35,
                                                                55);
                                                // 找不到结束符时长度为0
                                                int iLength = 0;
                                                for (int k = 0; k < binding_userphone.length; k++) {
                                                    if (binding_userphone[k] == 0x00) {
                                                        iLength = k;
                                                        break;
                                                    }
                                                }
                                                binding_userphone = Arrays
                                                        .copyOfRange(
                                                                binding_userphone, 0,
                                                                iLength);
                                                String bindingUserPhone = new String(
                                                        binding_userphone,
                                                        Charset.forName("utf-8"));
                                                int binding_device_id = ((readBuffer[55] & 0xFF) << 8)
                                                        | (readBuffer[56] & 0xFF);
                                                int binding_device_type = readBuffer[57];
                                                logMessage("激活成功");
                                                sendMessage(100, 0);
                                            }
                                            break;
                                            case 1:
                                                logMessage("激活失败，该用户已经激活，其他数据无效。");
                                                sendMessage(100, 1);
                                                break;
                                            case 2:
                                                logMessage("激活失败，其他用户已经激活，其他数据无效。");
                                                sendMessage(100, 2);
                                                break;
                                            case 3:
                                                logMessage("激活失败，其他原因，其他数据无效。");
                                                sendMessage(100, 3);
                                                break;
                                        }
                                    }
                                }
                            }
                            break;
                            case 1:
                                logMessage("解绑回馈:");
                                // Each set outcome bit 0 to 3 posts 100 with code 4 to 7
                                // respectively.
                                for (int j = 0; j < 8; j++) {
                                    int sta1 = (activation_note >> j) & 0x1;
                                    if (sta1 == 1) {
                                        switch (j) {
                                            case 0:
                                                sendMessage(100, 4);
                                                logMessage("解绑成功，其他数据无效。");
                                                break;
                                            case 1:
                                                sendMessage(100, 5);
                                                logMessage("解绑失败，绑定用户ID不正确，其他数据无效。");
                                                break;
                                            case 2:
                                                sendMessage(100, 6);
                                                logMessage("解绑失败，设备未激活，其他数据无效。");
                                                break;
                                            case 3:
                                                sendMessage(100, 7);
                                                logMessage("解绑失败，其他原因，其他数据无效。");
                                                break;
                                        }
                                    }
                                }
                                break;
                            case 2: {
                                for (int j = 0; j < 8; j++) {
                                    int sta1 = (activation_note >> j) & 0x1;
                                    if (sta1 == 1) {
                                        switch (j) {
                                            case 0: {
                                                byte[] binding_userid = Arrays
                                                        .copyOfRange(readBuffer, 3,
                                                                35);
                                                String bindingUserId = new String(
                                                        binding_userid,
                                                        Charset.forName("utf-8"));
                                                byte[] binding_userphone = Arrays
                                                        .copyOfRange(readBuffer, 35,
                                                                55);
                                                // 找不到结束符时长度为0
                                                int iLength = 0;
                                                for (int k = 0; k < binding_userphone.length; k++) {
                                                    if (binding_userphone[k] == 0x00) {
                                                        iLength = k;
                                                        break;
                                                    }
                                                }
                                                binding_userphone = Arrays
                                                        .copyOfRange(
                                                                binding_userphone, 0,
                                                                iLength);
                                                String bindingUserPhone = new String(
                                                        binding_userphone,
                                                        Charset.forName("utf-8"));
                                                int binding_device_id = (((readBuffer[55] & 0xFF) << 8) | (readBuffer[56] & 0xFF));
                                                int binding_device_type = readBuffer[57];
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
                break;
            }
            case CMD_BIND_STATE: {
                // The user id is 16-bit big-endian in bytes 1 and 2. In byte 3, bit 0 posts 109
                // and bit 1 posts 108, each with the id, and both are posted when both bits are
                // set.
                int userId = ((readBuffer[1] & 0xFF) << 8)
                        | (readBuffer[2] & 0xFF);
                tempByte = readBuffer[3];
                for (int i = 0; i < 8; i++) {
                    int sta = (tempByte >> i) & 0x1;
                    if (sta == 1) {
                        switch (i) {
                            case 0:
                                sendMessage(109, userId);
                                break;
                            case 1:
                                sendMessage(108, userId);
                                break;
                        }
                    }
                }
            }
            break;
            case CMD_RAW_DATA_A:
                // Each group of three bytes packs two 12-bit samples. The low nibble of the first
                // byte, joined with the second byte, forms one sample. The high nibble of the
                // first byte, joined with the third byte shifted left 4, forms the other. For
                // example, 0x21 0x34 0x56 gives 0x134 = 308 and 0x562 = 1378.
                int blood_oxygen_value = (readBuffer[1] & 0x0F) << 8;
                blood_oxygen_value |= readBuffer[2] & 0xFF;
                blood_oxygen_value = blood_oxygen_value & 0xFFFF;

                int blood_oxygen_value1 = ((((readBuffer[1] & 0xF0) >> 4) |
                        ((readBuffer[3]) << 4))) & 0xFFFF;
                int ecg_value2 = (readBuffer[4] & 0x0F) << 8;
                ecg_value2 |= readBuffer[5] & 0xFF;
                ecg_value2 = ecg_value2 & 0xFFFF;
                int ecg_value = ((((readBuffer[4] & 0xF0) >> 4) |
                        ((readBuffer[6]) << 4))) & 0xFFFF;

                // Bytes 7 to 9 use the mirrored order. Byte 7 shifted left 4 plus the high nibble
                // of byte 8 forms one value, and the low nibble of byte 8 with byte 9 forms the
                // other.
                int ecg_value1 = ((((readBuffer[7]) << 4) |
                        ((readBuffer[8] & 0xF0) >> 4))) & 0xFFFF;

                int blood_oxygen_value2 = ((((readBuffer[8] & 0xF) << 8) | (readBuffer[9] & 0xFF))) & 0xFFFF;
                if (blood_oxygen_value >= 0x1000) {
                    blood_oxygen_value -= 0x2000;
                }
                if (blood_oxygen_value1 >= 0x1000) {
                    blood_oxygen_value1 -= 0x2000;
                }
                if (ecg_value2 >= 0x1000) {
                    ecg_value2 -= 0x2000;
                }
                if (ecg_value >= 0x1000) {
                    ecg_value -= 0x2000;
                }
                // Two 101 messages are posted per packet: first the pair from bytes 1 to 3, then
                // the pair from bytes 4 to 6.
                sendMessage(101, blood_oxygen_value, blood_oxygen_value1);

                sendMessage(101, ecg_value2, ecg_value);
                break;
            case CMD_RAW_DATA_B:
                // This uses the same nibble packing as the other raw-data command, on bytes 1 to 3
                // and 4 to 6, and posts two 101 messages in the same order.
                int blood_oxygen_w = (readBuffer[1] & 0x0F) << 8;
                blood_oxygen_w |= (readBuffer[2]) & 0xFF;
                blood_oxygen_w &= 0XFFF;

                int blood_oxygen_i = ((readBuffer[1] & 0xF0) >> 4);
                blood_oxygen_i |= (((readBuffer[3]) << 4)) & 0XFFF;
                int ecg_w = (readBuffer[4] & 0x0F) << 8;
                ecg_w |= (readBuffer[5]) & 0xFF;
                int ecg_i = (((readBuffer[4] & 0xF0) >> 4));
                ecg_i |= ((readBuffer[6] << 4) & 0XFFF);
                if (blood_oxygen_w >= 0x1000) {
                    blood_oxygen_w -= 0x2000;
                }
                if (blood_oxygen_i >= 0x1000) {
                    blood_oxygen_i -= 0x2000;
                }
                if (ecg_w >= 0x1000) {
                    ecg_w -= 0x2000;
                }
                if (ecg_i >= 0x1000) {
                    ecg_i -= 0x2000;
                }
                sendMessage(101, blood_oxygen_w, blood_oxygen_i);
                sendMessage(101, ecg_w, ecg_i);
                break;
            case CMD_RAW_BLOCK:
                // 原始块共96字节，只读取不处理
                for (int i = 1; i <= 96; i++) {
                    tempByte = readBuffer[i];
                }
                break;
            case CMD_SHORT_DATA_A: {
                int oxygen = ((readBuffer[1] & 0xFF) << 8)
                        | (readBuffer[2] & 0xFF);
            }
            break;
            case CMD_SHORT_DATA_B: {
                int stemper = ((readBuffer[1] & 0xFF) << 8)
                        | (readBuffer[2] & 0xFF);
                int tempp = ((readBuffer[3] & 0xFF) << 8)
                        | (readBuffer[4] & 0xFF);
            }
            break;
            case CMD_SENSOR_BLOCK_A:
                tempByte = readBuffer[1];
                for (int i = 0; i < 8; i++) {
                    int sta = (tempByte >> i) & 0x1;
                    if (sta == 1) {
                        switch (i) {
                            case 0:
                                break;
                        }
                    }
                }
                break;
            case CMD_SENSOR_BLOCK_B: {
                int sensorValue1 = ((readBuffer[1] & 0xFF) << 8) | (readBuffer[2] & 0xFF);
                int sensorValue2 = ((readBuffer[3] & 0xFF) << 8) | (readBuffer[4] & 0xFF);
                int sensorValue3 = ((readBuffer[5] & 0xFF) << 8) | (readBuffer[6] & 0xFF);
                int sensorValue4 = ((readBuffer[7] & 0xFF) << 8) | (readBuffer[8] & 0xFF);
                int sensorValue5 = ((readBuffer[9] & 0xFF) << 8) | (readBuffer[10] & 0xFF);
                int sensorValue6 = ((readBuffer[11] & 0xFF) << 8) | (readBuffer[12] & 0xFF);
            }
            break;
            case CMD_FIRMWARE_UPGRADE:
                // Byte 1 carries transfer flags and byte 2 carries batch-check flags. This
                // command, like the two after it, only logs lines and posts nothing.
                tempByte = readBuffer[1];
                int tempByte30 = readBuffer[2];
                for (int i = 0; i < 8; i++) {
                    int sta = (tempByte >> i) & 0x1;
                    if (sta == 1) {
                        switch (i) {
                            case 0:
                                logMessage("开始固件传输。\n");
                                break;
                            case 1:
                                logMessage("结束固件传输。\n");
                                break;
                        }
                    }
                }
                // The second byte is an int widened from a signed byte, but its bits 0 to 7 still
                // match the received byte.
                for (int i = 0; i < 8; i++) {
                    int sta = (tempByte30 >> i) & 0x1;
                    if (sta == 1) {
                        switch (i) {
                            case 0:
                                logMessage("批号正确。\n");
                                break;
                            case 1:
                                logMessage("批号错误。\n");
                                break;
                        }
                    }
                }
                break;
            case CMD_FIRMWARE_RECEIVE:
                tempByte = readBuffer[1];
                for (int i = 0; i < 8; i++) {
                    int sta = (tempByte >> i) & 0x1;
                    if (sta == 1) {
                        switch (i) {
                            case 0:
                                logMessage("接收固件数据包正确。\n");
                                break;
                            case 1:
                                logMessage("接收固件数据包错误。\n");
                                break;
                        }
                    }
                }
                break;
            case CMD_UPGRADE_RESULT:
                tempByte = readBuffer[1];
                // Bits 0 to 3 are independent, so a single packet may log both an upgrade outcome
                // and an MD5 outcome.
                for (int i = 0; i < 8; i++) {
                    int sta = (tempByte >> i) & 0x1;
                    if (sta == 1) {
                        switch (i) {
                            case 0:
                                logMessage("固件升级成功。\n");
                                break;
                            case 1:
                                logMessage("固件升级失败。\n");
                                break;
                            case 2:
                                logMessage("MD5校验成功。\n");
                                break;
                            case 3:
                                logMessage("MD5校验失败。\n");
                                break;
                        }
                    }
                }
                break;
            case CMD_ABNORMAL_DATA:
                // This case only logs. If bits 0 and 1 are both set, both lines are written.
                tempByte = readBuffer[1];
                for (int i = 0; i < 8; i++) {
                    int sta = (tempByte >> i) & 0x1;
                    if (sta == 1) {
                        switch (i) {
                            case 0:
                                logMessage("心电、脉搏数据异常。\n");
                                break;
                            case 1:
                                logMessage("计步数据异常。\n");
                                break;
                        }
                    }
                }
                break;
            case CMD_STEP_SUMMARY: {
                // The start time is in bytes 1 to 7 and the stop time in bytes 8 to 14, each a
                // 16-bit year followed by one byte per field. Steps, distance and calories follow
                // as 16-bit values in bytes 15 to 20, and the whole summary is only logged.
                int startYear = ((readBuffer[1] & 0xFF) << 8)
                        | (readBuffer[2] & 0xFF);
                byte startMonth = readBuffer[3];
                byte startDay = readBuffer[4];
                byte start_hour = readBuffer[5];
                byte start_minute = readBuffer[6];
                byte start_second = readBuffer[7];
                int stopYear = (((readBuffer[8] & 0xFF) << 8) | (readBuffer[9] & 0xFF));
                byte stop_month = readBuffer[10];
                byte stop_day = readBuffer[11];
                byte stop_hour = readBuffer[12];
                byte stop_minute = readBuffer[13];
                byte stop_second = readBuffer[14];
                int count_step = (((readBuffer[15] & 0xFF) << 8) | (readBuffer[16] & 0xFF));
                int count_way = (((readBuffer[17] & 0xFF) << 8) | (readBuffer[18] & 0xFF));
                int count_calorie = (((readBuffer[19] & 0xFF) << 8) | (readBuffer[20] & 0xFF));
                logMessage("计步开始时间：" + startYear + "年" + startMonth + "月" + startDay + "日" + start_hour + "时" + start_minute + "分" + start_second + "秒\n");
                logMessage("计步结束时间：" + stopYear + "年" + stop_month + "月" + stop_day + "日" + stop_hour + "时" + stop_minute + "分" + stop_second + "秒\n");
                logMessage("本次测量行走的总步数：" + count_step + "步\n");
                logMessage("本次测量行走的总距离：" + count_way + "米\n");
                logMessage("本次测量消耗的卡路里：" + count_calorie + "千卡");
            }
            break;
            case CMD_NOTIFY_STATE:

                // Byte 1 selects the message. 0x3B and 0x41 both post 115, and 0x3E, 0x4F and 0x49
                // post a code with no argument.
                tempByte = readBuffer[1];
                switch (tempByte) {
                    case 0x0D:
                        sendMessage(121, 1);
                        break;
                    case 0x26:
                        sendMessage(120, 1);
                        break;
                    case 0x3B:
                    case 0x41:
                        sendMessage(115, 1);
                        break;
                    case 0x3E:
                        logMessage("增益发送成功");
                        sendMessage(113);
                        break;
                    case 0x4C:
                        sendMessage(128, 1);
                        break;
                    case 0x4F:
                        logMessage("写文件命令");
                        sendMessage(130);
                        break;
                    case 0x52:
                        sendMessage(123, 1);
                        break;
                    case 0x49:
                        sendMessage(125);
                        break;
                    case 0x4A:
                        sendMessage(127, 1);
                        break;
                    default:
                        // Any byte not listed is forwarded as-is under 1000, so values 0x80 and
                        // above arrive negative.
                        sendMessage(1000, tempByte);
                        break;
                }
                break;
            case CMD_ERROR_REPORT:
                tempByte = readBuffer[1];
                // Integer.toHexString receives the sign-extended int, so a byte such as 0x9C
                // prints as ffffff9c. Message 1001 receives the same signed value.
                logMessage("手环接收到错误的指令： 0x" + Integer.toHexString(tempByte) + "\n");
                sendMessage(1001, tempByte);
                break;
            case CMD_STEP_CALIBRATION: {
                // Four 24-bit big-endian values are read from bytes 1 to 3, 4 to 6, 7 to 9 and 10
                // to 12.
                long calApModel1 = (((readBuffer[1] & 0xFF) << 16)
                        | ((readBuffer[2] & 0xFF) << 8) | (readBuffer[3] & 0xFF));
                long calApModel2 = (((readBuffer[4] & 0xFF) << 16)
                        | ((readBuffer[5] & 0xFF) << 8) | (readBuffer[6] & 0xFF));
                long calAcModel1 = (((readBuffer[7] & 0xFF) << 16)
                        | ((readBuffer[8] & 0xFF) << 8) | (readBuffer[9] & 0xFF));
                long calAcModel2 = (((readBuffer[10] & 0xFF) << 16)
                        | ((readBuffer[11] & 0xFF) << 8) | (readBuffer[12] & 0xFF));
                int ap1_model_state = calApModel1 < 0x800000 ? -1 : (calApModel1 == 0x800000 ? 0 : 1);
                int ap2_model_state = calAcModel1 < 0x800000 ? -1 : (calAcModel1 == 0x800000 ? 0 : 1);
                int ac1_model_state = calApModel2 < 0x800000 ? -1 : (calApModel2 == 0x800000 ? 0 : 1);
                int ac2_model_state = calAcModel2 < 0x800000 ? -1 : (calAcModel2 == 0x800000 ? 0 : 1);
            }
            break;
            case CMD_FIRMWARE_BATCH:
                // When bit 1 is set, the batch number follows with byte 2 high and byte 3 low; for
                // example, 0x01 0x2C gives 300. With only bit 0 set, nothing after byte 1 is read.
                tempByte = readBuffer[1];
                for (int i = 0; i < 8; i++) {
                    int sta = (tempByte >> i) & 0x1;
                    if (sta == 1) {
                        switch (i) {
                            case 0:
                                logMessage("固件版本错误，不用解析后面批号。\n");
                                break;
                            case 1:
                                logMessage("固件版本正确，可以解析后面批号。\n");
                                int fileGroup_hw_major = (readBuffer[2] & 0xFF);
                                int fileGroup_hw_minor = (readBuffer[3] & 0xFF);
                                int hw_version = fileGroup_hw_major << 8
                                        | fileGroup_hw_minor;
                                logMessage("已传输完的批号是：" + hw_version);
                                break;
                        }
                    }
                }
                break;
            case CMD_USER_INFO: {
                // The user id in bytes 1 to 20 is decoded whole, with no NUL trimming, while the
                // name in bytes 21 to 44 is trimmed.
                byte[] current_user_id = Arrays.copyOfRange(readBuffer, 1, 20 + 1);
                String currentUserId = new String(current_user_id,
                        Charset.forName("utf-8"));
                byte[] current_user_name = Arrays.copyOfRange(readBuffer,
                        21, 21 + 24);
                // 找不到结束符时长度为0
                int iLength = 0;
                for (int i = 0; i < current_user_name.length; i++) {
                    if (current_user_name[i] == 0x00) {
                        iLength = i;
                        break;
                    }
                }
                // 去掉无效字节"\0"
                current_user_name = Arrays.copyOfRange(current_user_name, 0,
                        iLength);
                String currentUserName = new String(current_user_name,
                        Charset.forName("utf-8"));
                // Both fields are only logged, and no message is posted.
                logMessage("用户ID：" + currentUserId + "\n");
                logMessage("用户名：" + currentUserName);
            }
            break;
            case CMD_MEASURE_RESULT: {
                // The flags in byte 1 describe the data kind and are only logged. sys, dia and hr
                // come from bytes 2 to 7 as 16-bit big-endian values and are posted as code 110
                // whatever the flags say.
                tempByte = readBuffer[1];
                int sys = (((readBuffer[2] & 0xFF) << 8) | (readBuffer[3] & 0xFF));
                int dia = ((readBuffer[4] & 0xFF) << 8)
                        | (readBuffer[5] & 0xFF);
                int hr = (((readBuffer[6] & 0xFF) << 8) | (readBuffer[7] & 0xFF));
                for (int i = 0; i < 8; i++) {
                    if (((tempByte >> i) & 0x01) == 0x01) {
                        switch (i) {
                            case 0:
                                logMessage("是过程数据，实时。\n");
                                break;
                            case 1:
                                logMessage("是结果数据，实时。\n");
                                break;
                            case 2:
                                logMessage("是过程数据，同步。\n");
                                break;
                            case 3:
                                logMessage("是结果数据，同步。\n");
                                break;
                        }
                    }
                }
                logMessage("收缩压：" + sys + "\n");
                logMessage("舒张压：" + dia + "\n");
                logMessage("心率：" + hr);
                MeasureResultBean bean = new MeasureResultBean();
                bean.setSys(sys);
                bean.setDia(dia);
                bean.setHr(hr);
                sendMessage(110, bean);
            }
            break;
            case CMD_WORK_INFO: {
                tempByte = readBuffer[1];
                // status ends as the index of the highest set bit, because the loop overwrites it
                // for each set bit. For example, 0x05 gives 2, and 0x00 leaves -1. Bits 4, 6 and 7
                // set the status without writing a log line.
                int status = -1;
                for (int i = 0; i < 8; i++) {
                    if (((tempByte >> i) & 0x01) == 0x01) {
                        status = i;
                        switch (i) {
                            case 0:
                                logMessage("待机状态。\n");
                                break;
                            case 1:
                                logMessage("单次测量。\n");
                                break;
                            case 2:
                                logMessage("同步中。\n");
                                break;
                            case 3:
                                logMessage("动态测量。\n");
                                break;
                            case 5:
                                logMessage("连续测量。\n");
                                break;
                        }
                    }
                }
                // The battery level is a signed byte, the time is 16-bit from bytes 3 and 4, and
                // the time string is bytes 5 to 24 cut at the first NUL. All of them go into one
                // DeviceWorkInfo posted as 111.
                byte battery = readBuffer[2];
                int thisDeviceTime = ((readBuffer[3] & 0xFF) << 8)
                        | (readBuffer[4] & 0xFF);
                String thisDeviceTimeStr = bytesToString(Arrays.copyOfRange(
                        readBuffer, 5, 5 + 20));

                DeviceWorkInfo deviceInfo = new DeviceWorkInfo(status, battery, thisDeviceTime, thisDeviceTimeStr);
                logMessage("工作状态： " + deviceInfo.toString());
                sendMessage(111, deviceInfo);
            }
            break;
            case CMD_MEASURE_STATE: {
                int state = 0;
                // Byte 1 is read unsigned. 1 and 2 pass through, and any other value, including 0,
                // becomes 0 before it is posted as 119.
                switch ((int) readBuffer[1] & 0xFF) {
                    case 1:
                        state = 1;
                        break;
                    case 2:
                        state = 2;
                        break;

                    default:
                        break;
                }
                sendMessage(119, state);
                logMessage("返回的测量状态：" + state);
            }
            break;
            case CMD_SYNC_ACK:
                // The unsigned value of byte 1, from 0 to 255, is the only payload.
                sendMessage(105, readBuffer[1] & 0xFF);
                break;
            case CMD_SYNC_ALL_START:
                logMessage("开始同步(总同步)");
                // The start and end of a full sync share code 116, with 0 for start and 1 for end.
                sendMessage(116, 0);
                break;
            case CMD_SYNC_ALL_END:
                logMessage("结束同步(总同步)");
                sendMessage(116, 1);
                break;
            case CMD_STRING_DATA:
                // The field length comes from BraceletPackageHelper.PAYLOAD_LENGTH. If the buffer is
                // shorter, copyOfRange pads with zeros, and the filter below drops them.
                byte[] stringDatas = Arrays.copyOfRange(readBuffer, 1, 1 + BraceletPackageHelper.PAYLOAD_LENGTH[CMD_STRING_DATA]);
                try {
                    StringBuilder sb = new StringBuilder();
                    // Only bytes 1 to 127 are kept, each cast straight to char, so NUL padding and
                    // any byte at 0x80 or above are dropped. Multi-byte UTF-8 text therefore loses
                    // its non-ASCII characters. For example, 0x48 0x69 0x00 gives "Hi".
                    for (byte data : stringDatas) {
                        if (data > 0) {
                            sb.append((char) data);
                        }
                    }
                    // Success posts 126 with the text and 1. The catch path below posts 126 with
                    // an empty string and 2.
                    sendMessage(126, sb.toString(), 1, 0);
                } catch (Exception e) {
                    sendMessage(126, "", 2, 0);
                    e.printStackTrace();
                }
                break;
            case CMD_FLOAT_ARRAY: {
                // Byte 2 splits into two 4-bit values, the high nibble for color and the low
                // nibble for background. For example, 0x5A gives 5 and 10.
                int colorValue = (readBuffer[2] & 0xFF) >> 4;
                int bgcolorValue = (int) (readBuffer[2] & 0xF & 0xFF);
                int effectiveByteCount = (int) (readBuffer[1] & 0xFF);
                // Byte 1 is the number of payload bytes starting at byte 3. It must be a multiple
                // of 4 and fit in the buffer, otherwise the method logs and returns without
                // posting anything. For example, a count of 8 in an 11-byte packet passes both
                // checks and yields two floats.
                if(effectiveByteCount%4!=0){
                    LogUtils.info(TAG, "有效字节数不是4的倍数");
                    return;
                }
                if (3 + effectiveByteCount > readBuffer.length) {
                    LogUtils.info(TAG, "有效字节数超出数据包长度");
                    return;
                }
                int floatArrayCount = effectiveByteCount/4;
                float[] heightArray = new float[floatArrayCount];
                for (int i = 0; i < floatArrayCount;i++) {
                    int index = 3+i*4;
                    // Each group of four bytes is a big-endian IEEE 754 single-precision value,
                    // rebuilt from its raw int bits. For example, 0x3F 0x80 0x00 0x00 decodes to
                    // 1.0.
                    int floatVaule = ((readBuffer[index]&0xFF)<<24) | ((readBuffer[index+1]&0xFF)<<16) | ((readBuffer[index+2]&0xFF)<<8) | (readBuffer[index+3] & 0xFF);
                    heightArray[i] = Float.intBitsToFloat(floatVaule);
                }
                // Code 124 carries the float array together with the two nibble values from byte
                // 2.
                sendMessage(124, heightArray, colorValue, bgcolorValue);
            }
            break;
            case CMD_HEART_RATE_RANGE: {
                // The value is read as 16-bit big-endian. Only values above 32768 are wrapped, so
                // 0xFFFE becomes -2 while 0x8000 stays 32768.
                int heartRate = ((readBuffer[1] & 0xFF) << 8)
                        | (readBuffer[2] & 0xFF);
                if (heartRate > 32768) {
                    heartRate = heartRate - 65536;
                }
                sendMessage(122, heartRate);
            }
            break;
        }
    }

    private void logMessage(String msg) {
        // Every message is logged under TAG with a "---" prefix.
        LogUtils.info(TAG, "---" + msg);

    }

    /**
     * 获取字符串
     *
     * @param data
     * @return
     */
    private String bytesToString(byte[] data) {
        // Returns the text up to the first NUL, or the whole array if there is none. For example,
        // {0x41, 0x42, 0x00, 0x43} gives "AB", and an array that starts with 0 gives "". Used for
        // the time fields of the sync-start and work-info packets.
        int dataLength = data.length;
        for (int i = 0; i < data.length; i++) {
            if (data[i] == 0x00) {
                dataLength = i;
                break;
            }
        }
        byte[] temp = Arrays
                .copyOfRange(data, 0, dataLength);
        String orgTime = new String(temp, Charset.forName("utf-8"));
        return orgTime;
    }
}
