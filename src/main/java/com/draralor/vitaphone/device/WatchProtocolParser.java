/*
 * Turns the watch's Bluetooth byte stream into handler messages in two steps. onReceiveByte runs a
 * state machine one byte at a time: it finds the 0xAA 0x55 header, accepts either a 0x0A frame
 * with a length byte or a 0x05 frame with one byte, copies the payload into frameBuffer and checks
 * an XOR checksum, returning RESULT_OK when a frame is complete. dispatchFrame then reads that
 * shared frameBuffer and dataIndex, picks a branch by the first payload byte and decodes fixed
 * fields into messages for the handler. Some ids go to helpers that first run a second, additive
 * checksum over the payload and then unpack values whose top bits are gathered in a flag byte.
 */
package com.draralor.vitaphone.device;

import android.util.Log;

import com.draralor.vitaphone.bean.WatchVersionBean;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.bravitec.frame.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Watch data protocol parser.
 *
 * Parses BLE command packets following this wire format:
 *
 * <pre>
 *   Header:   0xAA 0x55
 *   Type:     0x0A (multi-byte frame) or 0x05 (single-byte frame)
 *   Length:   1 byte, only for 0x0A frames
 *   Payload:  length bytes (0x0A) or one byte (0x05)
 *   Checksum: 1 byte, XOR of the type, length and payload bytes
 * </pre>
 *
 * Received data is parsed byte-by-byte through a state machine
 * and then dispatched to the {@link BluetoothReceiveHandler}.
 */
public class WatchProtocolParser {

    private static final String LOG_TAG = "WatchProtocolParser";

    // ──────────────────────────────────────────────
    // Device → App command IDs
    // ──────────────────────────────────────────────

    public static final int CMD_WEAR_STATE = 1;
    /**
     * Command ids are matched against frameBuffer[0], the first payload byte of a completed frame,
     * in dispatchFrame. Ids without a case there, such as most CMD_RESERVED_ values, fall to the
     * default branch and are ignored.
     */
    public static final int CMD_METRIC_VALUE = 4;
    public static final int CMD_PULSE_WAVEFORM = 5;
    public static final int CMD_HEART_RATE = 8;
    public static final int CMD_CARDIAC_METRIC = 7;
    public static final int CMD_PULSE_WAVE = 6;
    public static final int CMD_PTT_VALUE = 9;

    public static final int CMD_SYNC_STATUS = 10;
    public static final int CMD_PRESSURE_WAVE = 14;
    public static final int CMD_STEP_STATUS = 15;
    public static final int CMD_VERSION = 16;
    public static final int CMD_BATTERY = 17;
    public static final int CMD_ACTIVATE = 18;
    public static final int CMD_PTT_RAW = 19;

    // Alternative acquisition channels
    public static final int CMD_PULSE_ALT = 20;
    /**
     * These ids share decoders with primary ones: 20 with CMD_METRIC_VALUE, 21 with
     * CMD_PULSE_WAVEFORM and 24 with CMD_HEART_RATE. 22 and 23 go to helpers that compute values
     * but post nothing.
     */
    public static final int CMD_WAVE_ALT = 21;
    public static final int CMD_PRESSURE_ALT = 22;
    public static final int CMD_BP_ALT = 23;
    public static final int CMD_CALIBRATE_ALT = 24;

    public static final int CMD_RESERVED_25 = 25;
    public static final int CMD_RESERVED_26 = 26;
    public static final int CMD_RESERVED_27 = 27;

    public static final int CMD_SYNC_BEGIN_TIME = 28;
    public static final int CMD_SYNC_END_TIME = 29;
    public static final int CMD_FIRMWARE_TRANSFER = 30;
    public static final int CMD_FIRMWARE_PACKET = 31;
    public static final int CMD_RESERVED_32 = 32;
    public static final int CMD_RESERVED_33 = 33;
    public static final int CMD_RESERVED_34 = 34;
    public static final int CMD_RESERVED_35 = 35;
    public static final int CMD_RESERVED_36 = 36;
    public static final int CMD_FIRMWARE_UPGRADE_RESULT = 37;
    public static final int CMD_RESERVED_40 = 40;
    public static final int CMD_RESERVED_41 = 41;
    public static final int CMD_RESERVED_PROTO_EXCHANGE = 45;
    public static final int CMD_RESERVED_DEVICE_INFO   = 47;
    public static final int CMD_RESERVED_49 = 49;
    public static final int CMD_ABNORMAL_DATA = 43;
    public static final int CMD_STEP_SUMMARY = 44;
    public static final int CMD_DEVICE_NAME = 46;
    public static final int CMD_FIRMWARE_VERIFY = 48;
    public static final int CMD_HANDSHAKE = 50;
    public static final int CMD_REALTIME_RESULT = 52;
    public static final int CMD_RESERVED_53 = 53;
    public static final int CMD_RESERVED_54 = 54;
    public static final int CMD_RESERVED_55 = 55;
    public static final int CMD_RESERVED_56 = 56;
    public static final int CMD_RESERVED_57 = 57;

    public static final int CMD_RESERVED_81 = 81;
    public static final int CMD_RESERVED_82 = 82;
    public static final int CMD_RESERVED_83 = 83;
    public static final int CMD_RESERVED_84 = 84;
    public static final int CMD_RESERVED_85 = 85;
    public static final int CMD_RESERVED_90 = 90;
    public static final int CMD_RESERVED_91 = 91;
    public static final int CMD_RESERVED_92 = 92;
    public static final int CMD_RESERVED_94 = 94;
    public static final int CMD_RESERVED_95 = 95;
    public static final int CMD_RESERVED_97 = 97;
    public static final int CMD_RESERVED_98 = 98;
    public static final int CMD_RESERVED_101 = 101;
    public static final int CMD_RESERVED_102 = 102;
    public static final int CMD_RESERVED_103 = 103;
    public static final int CMD_RESERVED_104 = 104;
    public static final int CMD_RESERVED_105 = 105;

    // ──────────────────────────────────────────────
    // Special message IDs
    // ──────────────────────────────────────────────

    public static final int MSG_BLOOD_PRESSURE_EXT = 1001;
    /**
     * onReceiveByte uses this as the message what when a frame's checksum byte does not match. It
     * is not a frame command id, and no case in dispatchFrame matches it.
     */
    public static final int CMD_SEND_FAILED = 100;
    /**
     * Both values come from CMD_REALTIME_RESULT frames. MSG_DEFAULT_1101 carries diastolic in arg1
     * and systolic in arg2. MSG_SYNC_RESULT carries the heart rate in arg1.
     */
    public static final int MSG_DEFAULT_1101 = 1101;
    public static final int MSG_SYNC_RESULT = 1102;

    // ──────────────────────────────────────────────
    // State machine states
    // ──────────────────────────────────────────────

    /** Waiting for header byte 0xAA */
    private static final int STATE_WAIT_HEADER1 = 1;
    /** Waiting for header byte 0x55 */
    private static final int STATE_WAIT_HEADER2 = 2;
    /** Reading the length byte of a 0x0A frame */
    private static final int STATE_ITEM_LENGTH = 5;
    /** Reading the payload bytes of a 0x0A frame */
    private static final int STATE_ITEM_DATA = 3;
    /** Reading and verifying the checksum byte */
    private static final int STATE_CHECKSUM = 6;
    /** Reading the single payload byte of a 0x05 frame */
    private static final int STATE_SINGLE_BYTE = 4;
    /** Checking 0x0A / 0x05 after header 0xAA 0x55 */
    private static final int STATE_HEADER_END_CHECK = 8;

    /**
     * The two header bytes must arrive in this order before a frame type byte is looked at.
     */
    private static final int FRAME_HEADER_1 = 0xAA;
    private static final int FRAME_HEADER_2 = 0x55;
    /**
     * STATE_ITEM_LENGTH rejects length bytes of 124 or more. This keeps every payload within
     * frameBuffer, which has exactly this many slots.
     */
    private static final int MAX_FRAME_LENGTH = 124;

    /**
     * Frame type bytes accepted after the header. Each one also seeds the running XOR, so the type
     * is covered by the checksum.
     */
    private static final byte CHECK_CMD_10 = 0x0A;
    private static final byte CHECK_CMD_5 = 0x05;

    /** Parse result: verification passed */
    public static final int RESULT_OK = 1;
    /** Parse result: verification failed */
    public static final int RESULT_ERROR = -2;

    // ──────────────────────────────────────────────
    // Protocol frame type codes
    // ──────────────────────────────────────────────

    public static final int FRAME_TYPE_WEAR_STATE = 2;
    /**
     * These bytes are passed as the cmd argument to the checksummed helpers, where verifyChecksum
     * adds them to its sum in place of the received command byte. FRAME_TYPE_8 is also the message
     * what posted by handleHeartRateState. FRAME_TYPE_WEAR_STATE, by contrast, is matched as a
     * command id in dispatchFrame.
     */
    public static final byte FRAME_TYPE_8 = 8;
    public static final byte FRAME_TYPE_HEART_RATE = 13;
    public static final byte FRAME_TYPE_6 = 6;
    public static final byte FRAME_TYPE_22 = 22;
    public static final byte FRAME_TYPE_7 = 7;
    public static final byte FRAME_TYPE_34 = 34;
    public static final byte FRAME_TYPE_14 = 14;

    // ──────────────────────────────────────────────
    // Instance state
    // ──────────────────────────────────────────────

    private String statusText;
    /**
     * Receives every decoded result as a message. Several branches call it without a null check,
     * including CMD_VERSION, CMD_ABNORMAL_DATA, CMD_DEVICE_NAME and handleWearState, so they need
     * a parser built with a handler.
     */
    private BluetoothReceiveHandler handler;

    /**
     * After a checksum byte, a rejected type byte or an oversized length, the state returns to
     * STATE_WAIT_HEADER1, so the search for the next frame begins at its header.
     */
    private int parseState = STATE_WAIT_HEADER1;
    /**
     * Holds the payload of the last frame, with the command id at index 0. It is reused and never
     * cleared between frames, so slots past the current length still hold bytes from earlier
     * frames.
     */
    private byte[] frameBuffer = new byte[MAX_FRAME_LENGTH];
    /**
     * Running XOR of the type, length and payload bytes of the frame being read.
     */
    private int checksum;
    /**
     * Payload length taken from the length byte, 0..123 once accepted.
     */
    private int frameLength;
    /**
     * Counts the stored payload bytes. After a frame completes it equals the payload length, or 1
     * for a 0x05 frame, and dispatchFrame passes it to the helpers as dataLen.
     */
    private int dataIndex;
    /** Received checksum byte in the state machine, running sum in {@link #verifyChecksum} */
    private int checksumScratch;

    // ──────────────────────────────────────────────
    // Constructor
    // ──────────────────────────────────────────────

    public WatchProtocolParser() {
    }

    /**
     * Binds the target that both dispatchFrame and the checksum-failure path in onReceiveByte post
     * to.
     */
    public WatchProtocolParser(BluetoothReceiveHandler handler) {
        this.handler = handler;
    }

    // ──────────────────────────────────────────────
    // Byte-stream state machine
    // ──────────────────────────────────────────────

    /**
     * Feed one byte into the parser state machine.
     *
     * @param rawByte the received byte
     * @return {@link #RESULT_OK} when a complete frame has been assembled,
     *         {@link #RESULT_ERROR} on checksum failure, <b>0</b> otherwise
     */
    public int onReceiveByte(byte rawByte) {
        // Masking to 0..255 lets the byte be compared with 0xAA and 0x55, which as signed bytes
        // would be negative.
        int value = rawByte & 0xFF;
        // Worked stream AA 55 0A 02 11 05 1C: the states run HEADER1, HEADER2, HEADER_END_CHECK,
        // ITEM_LENGTH, ITEM_DATA twice, then CHECKSUM. The XOR goes 0x0A^0x02=0x08, ^0x11=0x19,
        // ^0x05=0x1C, which matches the last byte, so RESULT_OK is returned with
        // frameBuffer[0]=0x11 and frameBuffer[1]=0x05.
        switch (parseState) {
            case STATE_WAIT_HEADER1:
                if (value == FRAME_HEADER_1) {
                    parseState = STATE_WAIT_HEADER2;
                }
                break;

            case STATE_WAIT_HEADER2:
                if (value == FRAME_HEADER_2) {
                    parseState = STATE_HEADER_END_CHECK;
                    // The running XOR restarts here, so header bytes never enter the checksum.
                    checksum = 0;
                    break;
                }

                // A repeated 0xAA keeps the parser waiting for 0x55, so a stream such as AA AA 55
                // still syncs on the second 0xAA.
                if (value == FRAME_HEADER_1) {
                    parseState = STATE_WAIT_HEADER2;
                    break;
                }

                parseState = STATE_WAIT_HEADER1;
                break;

            case STATE_HEADER_END_CHECK:
                if (value == CHECK_CMD_10) {
                    parseState = STATE_ITEM_LENGTH;
                    checksum = CHECK_CMD_10;
                    break;
                }

                if (value == CHECK_CMD_5) {
                    // If 0x05 follows directly, a single data byte comes next
                    parseState = STATE_SINGLE_BYTE;
                    checksum = CHECK_CMD_5;
                    break;
                }

                // Any other type byte drops the header and resumes the search from 0xAA.
                parseState = STATE_WAIT_HEADER1;
                break;

            case STATE_ITEM_LENGTH:
                // The length byte enters the XOR before the range check, matching the checksum
                // layout of the sender.
                frameLength = value;
                dataIndex = 0;
                checksum ^= value;
                // A frame this long is abandoned quietly: no result is returned and no failure
                // message is posted.
                if (frameLength >= MAX_FRAME_LENGTH) {
                    parseState = STATE_WAIT_HEADER1;
                    break;
                }
                // A length of 0 still leads to STATE_ITEM_DATA, which stores one byte before its
                // length test. Such a frame therefore also consumes one payload byte.
                parseState = STATE_ITEM_DATA;
                break;

            case STATE_ITEM_DATA:
                frameBuffer[dataIndex++] = (byte) value;
                checksum ^= value;
                // Keeps the checksum within one byte for the comparison in STATE_CHECKSUM.
                checksum = checksum & 0xFF;

                // All data received => next byte is checksum
                if (dataIndex >= frameLength) {
                    parseState = STATE_CHECKSUM;
                }
                break;

            // The single byte lands at index 0, so dispatchFrame sees it as the command id with
            // dataIndex 1. For AA 55 05 07 the expected checksum byte is 0x05^0x07=0x02.
            case STATE_SINGLE_BYTE:
                checksum = checksum ^ value;
                parseState = STATE_CHECKSUM;
                dataIndex = 0;
                frameBuffer[dataIndex++] = (byte) value;
                break;

            case STATE_CHECKSUM:
                // Here checksumScratch holds the received byte. verifyChecksum later reuses the
                // same field for its sum.
                checksumScratch = value;
                if (checksumScratch != (checksum & 0xFF)) {
                    // Verification failed
                    parseState = STATE_WAIT_HEADER1;
                    // The failure is reported only when a handler has been set.
                    if (handler != null) {
                        // The failure is posted as CMD_SEND_FAILED with no arguments. frameBuffer
                        // keeps the rejected payload.
                        handler.obtainMessage(CMD_SEND_FAILED).sendToTarget();
                    }
                    return RESULT_ERROR;
                }
                // Verification passed
                parseState = STATE_WAIT_HEADER1;
                // RESULT_OK leaves frameBuffer and dataIndex describing the frame that
                // dispatchFrame reads. They stay intact until the next frame's length and data
                // bytes begin overwriting them.
                return RESULT_OK;

            default:
                break;
        }
        // Zero means the byte was consumed without ending a frame, including bytes skipped while
        // hunting for a header.
        return 0;
    }

    /**
     * Dispatch the completed frame in the internal buffer to the appropriate handler.
     */
    public void dispatchFrame() {
        // The first payload byte selects the branch. It stays a signed byte, which still matches
        // the case constants because all are below 128. Most branches post a message whose what
        // equals the command id, for example 0x11 for CMD_BATTERY (17). Fields are read at fixed
        // offsets without reference to dataIndex, so positions past the current payload hold
        // whatever earlier frames left there.
        byte cmd = frameBuffer[0];
        switch (cmd) {

            // === Wear state ===
            case CMD_WEAR_STATE:
                // A flag of 0 is posted as arg1 1 and a flag of 1 as arg1 0, so the message value
                // is the inverse of the wire flag. Any other value posts nothing.
                byte wearFlag = (byte) (frameBuffer[1] & 0xFF);
                if (wearFlag == 0) {
                    handler.obtainMessage(1, 1, 0).sendToTarget();
                } else if (wearFlag == 1) {
                    handler.obtainMessage(1, 0, 0).sendToTarget();
                }
                break;

            // === Wear state (checksummed frame) ===
            case FRAME_TYPE_WEAR_STATE:
                // Id 2 takes the checksummed path, with FRAME_TYPE_6 as the seed of the sum.
                handleWearState(FRAME_TYPE_6, frameBuffer, dataIndex);
                break;

            // === Single metric value ===
            case CMD_METRIC_VALUE:
            case CMD_PULSE_ALT:
                // Both ids share one decoder, verified with FRAME_TYPE_8 as the seed.
                handleMetric(FRAME_TYPE_8, frameBuffer, dataIndex);
                break;

            // === Heart-rate state ===
            case CMD_HEART_RATE:
            case CMD_CALIBRATE_ALT:
                handleHeartRateState(FRAME_TYPE_HEART_RATE, frameBuffer, dataIndex);
                break;

            // === Blood pressure ===
            case CMD_CARDIAC_METRIC:
                handleBloodPressure(FRAME_TYPE_34, frameBuffer, dataIndex);
                break;

            // === Reserved three-value frame ===
            case CMD_BP_ALT:
                // Uses the blood-pressure bit layout and the same seed, but the decoded values
                // stay local.
                handleReservedFrameA(FRAME_TYPE_34, frameBuffer, dataIndex);
                break;

            // === Pulse waveform ===
            case CMD_PULSE_WAVEFORM:
            case CMD_WAVE_ALT:
                handlePulseWaveform((byte) FRAME_TYPE_22, frameBuffer, dataIndex);
                break;

            // === Pulse wave ===
            case CMD_PULSE_WAVE:
                handlePulseWave(FRAME_TYPE_7, frameBuffer, dataIndex);
                break;

            // === Reserved single-value frame ===
            case CMD_PRESSURE_ALT:
                handleReservedFrameB(FRAME_TYPE_7, frameBuffer, dataIndex);
                break;

            // === Metric pairs ===
            case CMD_PRESSURE_WAVE:
                handleMetricPair(FRAME_TYPE_14, frameBuffer, dataIndex);
                break;

            // === Three values, currently not dispatched ===
            case CMD_PTT_VALUE:
            case CMD_RESERVED_25: {
                // Three big-endian values are computed here but neither posted nor stored.
                int valueA = ((frameBuffer[1] & 0xFF) << 8) + frameBuffer[2];
                int valueB = ((frameBuffer[3] & 0xFF) << 8) + frameBuffer[4];
                int valueC = ((frameBuffer[5] & 0xFF) << 8) + frameBuffer[6];
                break;
            }

            // === Sync data status ===
            case CMD_SYNC_STATUS:
                LogUtils.info(LOG_TAG, "----同步数据状态");
                // Status 0, 1 and 2 each post what 0xA with the status in arg1. Any other value
                // posts nothing and writes only the first log line.
                switch (frameBuffer[1] & 0xFF) {

                    case 0:
                        if (handler != null) {
                            handler.obtainMessage(0xA, 0, 0).sendToTarget();
                        }
                        LogUtils.info(LOG_TAG, "----同步：没有数据需要同步");
                        break;

                    case 1:
                        if (handler != null) {
                            handler.obtainMessage(0xA, 1, 0).sendToTarget();
                        }
                        LogUtils.info(LOG_TAG, "----同步：有数据需要同步");
                        break;

                    case 2:
                        if (handler != null) {
                            handler.obtainMessage(0xA, 2, 0).sendToTarget();
                        }
                        LogUtils.info(LOG_TAG, "----同步：正在测量，不能同步");
                        break;
                }
                break;


            // === Step count status ===
            case CMD_STEP_STATUS:
                // Total steps are big-endian in bytes 3 and 4: 0x01 0x2C gives 256+44=300.
                int stepsPerSecond = frameBuffer[1] & 0xFF;
                int motionStatus = frameBuffer[2] & 0xFF;
                int API0 = frameBuffer[3] & 0xFF;
                int API1 = frameBuffer[4] & 0xFF;
                int totalSteps = (API0 << 8) + API1;

                // The total appears in statusText only when motionStatus is non-zero.
                statusText = "每秒步数:" + stepsPerSecond  + ", 状态："
                        + (motionStatus == 0 ? "静" : "动, 总步数：" + totalSteps);
                // The three values reach the handler as an int array in obj, under what 0xF.
                int[] stepData = {stepsPerSecond, motionStatus, totalSteps};
                if (handler != null) {
                    handler.obtainMessage(0xF, stepData).sendToTarget();
                }

                break;

            // === Version info ===
            case CMD_VERSION:
                // Bytes 1..9 are three groups of three unsigned version parts. Bytes 1, 0, 7 in a
                // group become "1.0.7".
                int watchVersionA = frameBuffer[1] & 0xFF;
                int watchVersionB = frameBuffer[2] & 0xFF;
                int watchVersionC = frameBuffer[3] & 0xFF;
                int paramVersionA = frameBuffer[4] & 0xFF;
                int paramVersionB = frameBuffer[5] & 0xFF;
                int paramVersionC = frameBuffer[6] & 0xFF;
                int hwVersionA = frameBuffer[7] & 0xFF;
                int hwVersionB = frameBuffer[8] & 0xFF;
                int hwVersionC = frameBuffer[9] & 0xFF;

                WatchVersionBean watchVersionBean = new WatchVersionBean();
                watchVersionBean.setWatchSoft(watchVersionA + "." + watchVersionB + "." + watchVersionC);
                watchVersionBean.setParameterSoft(paramVersionA + "." + paramVersionB + "." + paramVersionC);
                watchVersionBean.setWatchHardware(hwVersionA + "." + hwVersionB + "." + hwVersionC);

                statusText = "手表软件版本号：v" + watchVersionA + "." + watchVersionB + "." + watchVersionC
                        + " 参数板软件版本号： v" + paramVersionA + "." + paramVersionB + "." + paramVersionC
                        + " 硬件版本号： v" + hwVersionA + "." + hwVersionB + "." + hwVersionC;
                LogUtils.info(LOG_TAG, statusText);
                // The bean with all three version strings is posted as obj under what 0x10.
                handler.obtainMessage(0x10, watchVersionBean).sendToTarget();
                break;

            // === Battery level ===
            case CMD_BATTERY:
                // The level byte is posted unsigned as arg1 under what 0x11.
                int batteryLevel = frameBuffer[1] & 0xFF;
                if (handler != null) {
                    handler.obtainMessage(0x11, batteryLevel, 0).sendToTarget();
                }
                LogUtils.info(LOG_TAG, "手表剩余电量：" + batteryLevel);
                break;

            // === Activation / binding ===
            case CMD_ACTIVATE: {
                // Only result 0 carries payload fields. Every result, including codes outside
                // 0..7, is posted as arg1 under what 0x12. resultText is built only locally.
                int result = frameBuffer[1] & 0xFF;
                StringBuffer resultText = new StringBuffer();
                if (result == 0) {
                    // On success, bytes 2..33 form a 32-byte device id and bytes 34..53 a 20-byte
                    // user id. Both are decoded as UTF-8, and any padding bytes stay in the
                    // strings as characters.
                    byte[] tempDeviceId = new byte[32];
                    for (int i = 0; i < tempDeviceId.length; i++) {
                        tempDeviceId[i] = frameBuffer[2 + i];
                    }
                    byte[] tempUserId = new byte[20];
                    for (int i = 0; i < tempUserId.length; i++) {
                        tempUserId[i] = frameBuffer[i + 2 + 32];
                    }
                    String deviceId = "";
                    String userId = "";
                    try {
                        deviceId = new String(tempDeviceId, "utf-8");
                        userId = new String(tempUserId, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // x and y come from the last three slots of the 124-byte buffer (indices
                    // 121..123), not from offsets relative to the frame length. x is big-endian
                    // and is shown as signed from 32768 up: 0xFF 0xFE gives 65534, shown as -2.
                    int x = ((frameBuffer[frameBuffer.length - 3] & 0xFF) << 8) + (frameBuffer[frameBuffer.length - 2] & 0xFF);
                    int y = frameBuffer[frameBuffer.length - 1] & 0xFF;

                    resultText.append("采样率：" + (x >= 32768 ? (x -= 65536) : x) + ", 增益："
                            + (y >= 32768 ? (y -= 65536) : y) + ", 设备ID：" + deviceId + ", 绑定用户ID：" + userId);
                } else if (result == 1) {
                    resultText.append("激活失败，该用户已经激活");
                } else if (result == 2) {
                    resultText.append("激活失败，其他用户已经激活");
                } else if (result == 3) {
                    resultText.append("激活失败，其他原因");
                } else if (result == 4) {
                    resultText.append("解绑成功");
                } else if (result == 5) {
                    resultText.append("解绑失败，绑定用户ID不正确");
                } else if (result == 6) {
                    resultText.append("解绑失败，设备未激活");
                } else if (result == 7) {
                    resultText.append("解绑失败，其他原因");
                }
                if (handler != null) {
                    handler.obtainMessage(0x12, result, 0).sendToTarget();
                }
                break;
            }

            // === PTT raw data ===
            case CMD_PTT_RAW:
                // rawPpt is treated as a signed 16-bit value and pptFlag as a signed 8-bit value:
                // bytes 0xFF 0xFE give 65534-65536=-2. This branch only updates statusText and
                // posts no message.
                int rawPpt = ((frameBuffer[1] & 0xFF) << 8) + (frameBuffer[2] & 0xFF);
                int pptFlag = frameBuffer[3] & 0xFF;
                if (rawPpt >= 32768) {
                    rawPpt = rawPpt - 65536;
                }
                if (pptFlag >= 128) {
                    pptFlag = pptFlag - 256;
                }
                if (pptFlag == 0) {
                    statusText = "PTT值为:" + rawPpt;
                } else if (pptFlag == 1) {
                    statusText = "PTT0值为:" + rawPpt;
                }
                break;

            // === Sync begin timestamp ===
            case CMD_SYNC_BEGIN_TIME:
                // The year is big-endian in bytes 1..2. Month, day, hour, minute and second follow
                // one byte each. Byte 8 is read but not applied, and clear() leaves the
                // milliseconds at zero.
                int beginYear = ((frameBuffer[1] & 0xFF) << 8) + (frameBuffer[2] & 0xFF);
                int beginMonth = frameBuffer[3] & 0xFF;
                int beginDay = frameBuffer[4] & 0xFF;
                int beginHour = frameBuffer[5] & 0xFF;
                int beginMinute = frameBuffer[6] & 0xFF;
                int beginSecond = frameBuffer[7] & 0xFF;
                int beginMillis = frameBuffer[8] & 0xFF;
                // Calendar.getInstance() uses the default time zone, so the same wire fields give
                // different epoch values in different zones.
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                // The month byte is 1..12 on the wire, and Calendar counts months from 0
                // for January.
                calendar.set(beginYear, beginMonth - 1, beginDay, beginHour, beginMinute, beginSecond);
                // Posted as a decimal string of epoch milliseconds under what 0x1C.
                String beginTimeStr = String.valueOf(calendar.getTimeInMillis()); // 毫秒
                LogUtils.info(LOG_TAG, "------CODE_RECEIVE_SYNC_BEGIN开始接受数据");
                if (handler != null) {
                    handler.obtainMessage(0x1C, beginTimeStr).sendToTarget();
                }
                break;

            // === Sync end timestamp ===
            case CMD_SYNC_END_TIME:
                // Same layout and conversion as the begin time; the result is posted under what
                // 0x1D.
                int endYear = ((frameBuffer[1] & 0xFF) << 8) + (frameBuffer[2] & 0xFF);
                int endMonth = frameBuffer[3] & 0xFF;
                int endDay = frameBuffer[4] & 0xFF;
                int endHour = frameBuffer[5] & 0xFF;
                int endMinute = frameBuffer[6] & 0xFF;
                int endSecond = frameBuffer[7] & 0xFF;
                int endMillis = frameBuffer[8] & 0xFF;
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.clear();
                calendarEnd.set(endYear, endMonth - 1, endDay, endHour, endMinute, endSecond);
                String endTimeStr = String.valueOf(calendarEnd.getTimeInMillis()); // 毫秒
                if (handler != null) {
                    handler.obtainMessage(0x1D, endTimeStr).sendToTarget();
                }
                break;

            // === Firmware transfer ===
            case CMD_FIRMWARE_TRANSFER:
                // Mode 0 marks the start of a transfer and any other value the end. Both bytes are
                // posted unchanged as arg1 and arg2 of what 0x1E.
                int mode = frameBuffer[1] & 0xFF; // 0:开始传输，其他：结束传输
                int isFlagOk = frameBuffer[2] & 0xFF;
                statusText = "接收固件传输" + (mode == 0 ? "开始" : "结束") + ", 批号："
                        + (isFlagOk == 0 ? "正确" : "错误");
                if (handler != null) {
                    handler.obtainMessage(0x1E, mode, isFlagOk).sendToTarget();
                }
                break;

            // === Firmware packet ===
            case CMD_FIRMWARE_PACKET:
                // The status byte is posted as arg1 under what 0x1F whatever its value, and only 0
                // counts as correct in the log text.
                int packetStatus = frameBuffer[1] & 0xFF;
                statusText = "固件数据包接收" + (packetStatus == 0 ? "正确" : "错误");
                if (handler != null) {
                    handler.obtainMessage(0x1F, packetStatus, 0).sendToTarget();
                }
                LogUtils.info(LOG_TAG, statusText);
                break;

            // === Firmware upgrade result ===
            case CMD_FIRMWARE_UPGRADE_RESULT:
                // Every value is posted as arg1 under what 0x25. Only 0..3 update statusText.
                int upgradeResult = frameBuffer[1] & 0xFF;
                if (upgradeResult == 0) {
                    statusText = "固件升级成功";
                } else if (upgradeResult == 1) {
                    statusText = "固件升级失败";
                } else if (upgradeResult == 2) {
                    statusText = "MD5校验成功";
                } else if (upgradeResult == 3) {
                    statusText = "MD5校验失败";
                }
                if (handler != null) {
                    handler.obtainMessage(0x25, upgradeResult, 0).sendToTarget();
                }
                break;

            // === Abnormal data alert ===
            case CMD_ABNORMAL_DATA:
                // For a type other than 0 or 1, statusText keeps whatever an earlier branch set,
                // and that text is what gets posted under what 0x2B.
                int abnormalType = frameBuffer[1] & 0xFF;
                if (abnormalType == 0) {
                    statusText = "心电、脉搏数据异常！";
                } else if (abnormalType == 1) {
                    statusText = "计步数据异常！";
                }
                handler.obtainMessage(0x2B, statusText).sendToTarget();
                break;

            // === Step count summary ===
            case CMD_STEP_SUMMARY:
                // Bytes 1..7 and 8..14 hold the start and end times, each a two-byte year followed
                // by five single bytes. Bytes 15..20 are big-endian step count, distance and
                // calories. Only the last three are posted, as an int array under what 0x2C.
                int startYear = ((frameBuffer[1] & 0xFF) << 8) + (frameBuffer[2] & 0xFF);
                int startMonth = frameBuffer[3] & 0xFF;
                int startDay = frameBuffer[4] & 0xFF;
                int startHour = frameBuffer[5] & 0xFF;
                int startMinute = frameBuffer[6] & 0xFF;
                int startSecond = frameBuffer[7] & 0xFF;

                int endStepYear = ((frameBuffer[8] & 0xFF) << 8) + (frameBuffer[9] & 0xFF);
                int endStepMonth = frameBuffer[10] & 0xFF;
                int endStepDay = frameBuffer[11] & 0xFF;
                int endStepHour = frameBuffer[12] & 0xFF;
                int endStepMinute = frameBuffer[13] & 0xFF;
                int endStepSecond = frameBuffer[14] & 0xFF;

                int totalStepCount = ((frameBuffer[15] & 0xFF) << 8) + (frameBuffer[16] & 0xFF);
                int totalDistance = ((frameBuffer[17] & 0xFF) << 8) + (frameBuffer[18] & 0xFF);
                int totalCalories = ((frameBuffer[19] & 0xFF) << 8) + (frameBuffer[20] & 0xFF);

                statusText = "开始计步时间：" + startYear + "年" + startMonth + "月"
                        + startDay + "日" + startHour + "时"
                        + startMinute + "分" + startSecond
                        + "秒，  结束计步时间：" + endStepYear + "年"
                        + endStepMonth + "月" + endStepDay
                        + "日" + endStepHour + "时"
                        + endStepMinute + "分" + endStepSecond
                        + "秒，    总步数：" + totalStepCount
                        + ",   总行走距离：" + totalDistance
                        + ",  总消耗的卡路里：" + totalCalories;
                int[] stepSummary = {totalStepCount, totalDistance, totalCalories};
                if (handler != null) {
                    handler.obtainMessage(0x2C, stepSummary).sendToTarget();
                }
                break;

            // === Device name ===
            case CMD_DEVICE_NAME:
                // The end index of copyOfRange is exclusive, so bytes 1..24 form a 24-byte name.
                // Trailing padding stays in the decoded string.
                byte[] nameBytes = Arrays.copyOfRange(frameBuffer, 1, 25);
                String deviceName = "";
                try {
                    deviceName = new String(nameBytes, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(0x2E, deviceName).sendToTarget();
                break;

            // === Firmware version verification result ===
            case CMD_FIRMWARE_VERIFY:
                // Result 0 posts arg1 0. Result 1 posts arg1 1 with the big-endian last batch
                // number from bytes 2..3 in arg2. Other values post nothing.
                int verifyResult = frameBuffer[1] & 0xFF;
                if (verifyResult == 0) {
                    statusText = "固件版本错误，请重新发送固件数据。";
                    handler.obtainMessage(0x30, 0, 0).sendToTarget();
                } else if (verifyResult == 1) {
                    int lastBatch = ((frameBuffer[2] & 0xFF) << 8) + (frameBuffer[3] & 0xFF);
                    statusText = "固件版本正确。 已传输最后固件批号为：" + lastBatch;
                    handler.obtainMessage(0x30, 1, lastBatch).sendToTarget();
                }
                break;

            // === Handshake ===
            case CMD_HANDSHAKE:
                // The fixed text is posted as obj under what 0x32.
                statusText = "接收到握手包，请验证延迟。";
                handler.obtainMessage(0x32, statusText).sendToTarget();
                break;

            // === Real-time detection + synchronization result ===
            case CMD_REALTIME_RESULT:
                // Bytes 2..3, 4..5 and 6..7 are big-endian diastolic, systolic and heart rate.
                // Each is converted to signed 16-bit, so 0xFF 0xFF becomes -1.
                int dataType = frameBuffer[1] & 0xFF;
                int diastolic = ((frameBuffer[2] & 0xFF) << 8) + (frameBuffer[3] & 0xFF);
                int systolic = ((frameBuffer[4] & 0xFF) << 8) + (frameBuffer[5] & 0xFF);
                int heartRate = ((frameBuffer[6] & 0xFF) << 8) + (frameBuffer[7] & 0xFF);
                if (systolic >= 32768) {
                    systolic -= 65536;
                }
                if (diastolic >= 32768) {
                    diastolic -= 65536;
                }
                if (heartRate >= 32768) {
                    heartRate -= 65536;
                }

                // For a dataType outside 0..3 no prefix is set, so the += below appends to
                // whatever statusText held before.
                if (dataType == 0) {
                    statusText = "实时过程数据---";
                } else if (dataType == 1) {
                    statusText = "实时结果数据---";
                } else if (dataType == 2) {
                    statusText = "同步过程数据---";
                } else if (dataType == 3) {
                    statusText = "同步结果数据---";
                }
                statusText += "收缩压结果：" + systolic + ", 舒张压结果：" + diastolic + "， 心率结果：" + heartRate;
                LogUtils.info(LOG_TAG, "同步数据为：" + statusText);
                if (handler != null) {
                    // Two messages are used because one message carries only two int arguments:
                    // diastolic and systolic go in the first, and the heart rate in the second.
                    handler.obtainMessage(MSG_DEFAULT_1101, diastolic, systolic).sendToTarget();
                    handler.obtainMessage(MSG_SYNC_RESULT, heartRate, 0).sendToTarget();
                }
                break;

            // This branch and those for 91, 92, 94, 95, 97 and 98 post a bare signal whose what
            // equals the command id (0x5A is 90), with 0 as the second argument.
            case CMD_RESERVED_90:
                handler.obtainMessage(0x5A, 0).sendToTarget();
                break;

            // === Sync begin ===
            case CMD_RESERVED_91: {
                LogUtils.info(LOG_TAG, "------CMD_RECEIVE_SYNC_BEGIN开始接受数据");
                if (handler != null) {
                    handler.obtainMessage(0x5B, 0).sendToTarget();
                }
                break;
            }

            // === Sync end ===
            case CMD_RESERVED_92: {
                LogUtils.info(LOG_TAG, "------CMD_RECEIVE_SYNC_FINISH结束接受数据");
                if (handler != null) {
                    handler.obtainMessage(0x5C, 0).sendToTarget();
                }
                break;
            }

            case CMD_RESERVED_97:
                handler.obtainMessage(0x61, 0).sendToTarget();
                break;

            case CMD_RESERVED_98:
                handler.obtainMessage(0x62, 0).sendToTarget();
                break;

            // === Command ACK ===
            case CMD_RESERVED_94: {
                LogUtils.info(LOG_TAG, "------指令接收成功");
                handler.obtainMessage(94, 0).sendToTarget();
                break;
            }

            // === Command NACK ===
            case CMD_RESERVED_95: {
                LogUtils.info(LOG_TAG, "------指令接收失败");
                handler.obtainMessage(95, 0).sendToTarget();
                break;
            }


            // Unmatched ids, including CMD_SEND_FAILED and most reserved ids, are ignored.
            default:
                break;
        }
    }

    // ──────────────────────────────────────────────
    // Checksum verification helper
    // ──────────────────────────────────────────────

    /**
     * Verify a frame checksum.
     *
     * @param cmd       the command byte
     * @param frame     frame buffer
     * @param dataLen   number of bytes in the frame
     * @return 0 on success, -1 on checksum mismatch
     */
    private int verifyChecksum(byte cmd, byte[] frame, int dataLen) {
        // The sum starts from cmd, the frame-type constant chosen by dispatchFrame rather than
        // frame[0], then adds frame[2] through frame[dataLen-2]. Only its low 7 bits are compared
        // with the last payload byte. Example: cmd 8 and frame[2..4] = 1, 2, 3 with dataLen 6 sum
        // to 14, so frame[5] must have 14 in its low 7 bits. Adding signed bytes changes the sum
        // only by multiples of 256, which leaves the low 7 bits as with unsigned bytes. This also
        // overwrites the checksum byte stored by the state machine.
        checksumScratch = 0;
        checksumScratch += cmd;
        for (int i = 2; i < dataLen - 1; i++) {
            checksumScratch += frame[i];
        }
        if ((checksumScratch & 0x7F) != (frame[dataLen - 1] & 0x7F)) {
            Log.e(LOG_TAG, (cmd & 0x7F) + " : 出错错误包数据为：");
            return -1;
        }
        return 0;
    }

    // ──────────────────────────────────────────────
    // Individual metric handlers
    // ──────────────────────────────────────────────

    /**
     * Parse a single 12-bit metric value from a data frame
     * and forward it to the UI handler (msg type 130).
     */
    public void handleMetric(byte cmd, byte[] frame, int dataLen) {
        // Each helper below returns without posting when verifyChecksum fails, so a bad frame
        // produces only the log line.
        if (verifyChecksum(cmd, frame, dataLen) == -1) {
            return;
        }

        // The 12-bit value takes bits 8..11 from the low nibble of frame[3], bit 7 from bit 1 of
        // frame[2] and bits 0..6 from frame[4]. For example frame[2]=0x02, frame[3]=0x01,
        // frame[4]=0x05 give 256+128+5=389. All parts are non-negative, so hrRaw lies in 0..4095.
        int hrRaw = ((frame[3] & 0xF) << 8) + ((frame[2] & 2) << 6) + (frame[4] & 0x7F);
        if (hrRaw != -100) {
            if (handler != null) {
                handler.obtainMessage(130, hrRaw, 0).sendToTarget();
            }
        }
    }

    /**
     * Parse the wear state from a checksummed frame
     * and forward it to the UI handler (msg type 2).
     */
    private void handleWearState(byte cmd, byte[] frame, int dataLen) {
        if (verifyChecksum(cmd, frame, dataLen) == -1) {
            return;
        }

        // Reads from frameBuffer, the same array that dispatchFrame passes as frame. As in the
        // CMD_WEAR_STATE branch, arg1 is the inverse of the flag (0 gives 1, 1 gives 0), here
        // under what 2.
        int wearFlag = frameBuffer[4] & 0x7F;
        if (wearFlag == 0) {
            handler.obtainMessage(2, 1, 0).sendToTarget();
        } else if (wearFlag == 1) {
            handler.obtainMessage(2, 0, 0).sendToTarget();
        }
    }

    /**
     * Parse two metric pairs from a data frame
     * and forward both to the UI handler (msg type 130).
     */
    private void handleMetricPair(byte cmd, byte[] frame, int dataLen) {
        if (verifyChecksum(cmd, frame, dataLen) == -1) {
            return;
        }

        // pairA and pairC use the handleMetric layout: pairA combines frame[3], flag bit 1 and
        // frame[4]; pairC combines frame[6], flag bit 4 and frame[7].
        int pairA = ((frame[3] & 0xF) << 8) + ((frame[2] & 2) << 6) + (frame[4] & 0x7F);
        // The + binds tighter than <<, so frame[5] plus flag bit 2 as bit 7 is shifted into bits
        // 4..11. Bits 4..6 of frame[3] give bits 0..2, and flag bit 0 gives bit 3. With
        // frame[2]=0x05, frame[5]=0x01 and frame[3]=0x30 the parts are 129<<4=2064, 3 and 8,
        // giving 2075.
        int pairB = (((frame[2] & 4) << 5) + (frame[5] & 0x7F) << 4) + ((frame[3] & 0x70) >> 4) + ((frame[2] & 1) << 3);
        int pairC = ((frame[6] & 0xF) << 8) + ((frame[2] & 16) << 3) + (frame[7] & 0x7F);
        // Same layout as pairB, using frame[8], frame[6] and flag bits 5 and 3. frame[2]&8 already
        // sits at bit 3, so it needs no shift.
        int pairD = (((frame[2] & 0x20) << 2) + (frame[8] & 0x7F) << 4) + ((frame[6] & 0x70) >> 4) + (frame[2] & 8);
        if (handler != null) {
            // Each pair goes out as one message with arg1 and arg2, under the same what 130 that
            // handleMetric uses.
            handler.obtainMessage(130, pairA, pairB).sendToTarget();
            handler.obtainMessage(130, pairC, pairD).sendToTarget();
        }
    }

    /**
     * Parse heart-rate state from a data frame.
     */
    private void handleHeartRateState(byte cmd, byte[] frame, int dataLen) {
        if (verifyChecksum(cmd, frame, dataLen) == -1) {
            return;
        }

        // rawState puts flag bit 0 at bit 7 above the low 7 bits of frame[3], giving 0..255.
        // Values 1..4 select a text, and any other value posts an empty string under what 8.
        int rawState = ((frame[2] & 1) << 7) + (frame[3] & 0x7F);
        String stateText = "";
        switch (rawState) {
            case 1:
                stateText = "正常心率";
                break;
            case 2:
                stateText = "心率不齐";
                break;
            case 3:
                stateText = "心动过速";
                break;
            case 4:
                stateText = "心动过缓";
                break;
        }
        if (handler != null) {
            handler.obtainMessage(FRAME_TYPE_8, stateText).sendToTarget();
        }
    }

    /**
     * Parse three 16-bit blood-pressure readings from a data frame
     * and forward both to the UI handler (msg type 133) and an extended handler (1001).
     */
    private void handleBloodPressure(byte cmd, byte[] frame, int dataLen) {
        if (verifyChecksum(cmd, frame, dataLen) == -1) {
            return;
        }

        // Each reading is two 8-bit halves whose top bits sit in frame[2]: bits 0 and 1 for
        // systolic, 2 and 3 for diastolic, 4 and 5 for mean, with frame[3..8] supplying the low 7
        // bits. Because + binds tighter than <<, each high half is summed before it is shifted by
        // 8.
        int bpSystolic = (((frame[2] & 1) << 7) + (frame[3] & 0x7F) << 8) + (((frame[2] & 2) << 6) + (frame[4] & 0x7F));
        int bpDiastolic = (((frame[2] & 4) << 5) + (frame[5] & 0x7F) << 8) + (((frame[2] & 8) << 4) + (frame[6] & 0x7F));
        int bpMean = (((frame[2] & 16) << 3) + (frame[7] & 0x7F) << 8) + (((frame[2] & 0x20) << 2) + (frame[8] & 0x7F));

        // Convert unsigned to signed 16-bit
        if (bpSystolic >= 32768) {
            bpSystolic -= 65536;
        }
        if (bpDiastolic >= 32768) {
            bpDiastolic -= 65536;
        }
        if (bpMean >= 32768) {
            bpMean -= 65536;
        }

        LogUtils.info(LOG_TAG, "---血压" + bpSystolic + "," + bpDiastolic);
        if (handler != null) {
            // Systolic and diastolic share one message (what 133, arg1 and arg2). The mean goes
            // separately under MSG_BLOOD_PRESSURE_EXT.
            handler.obtainMessage(133, bpSystolic, bpDiastolic).sendToTarget();
            handler.obtainMessage(MSG_BLOOD_PRESSURE_EXT, bpMean, 0).sendToTarget();
        }
    }

    /**
     * Parse three 16-bit reserved values from a data frame.
     * Currently no handler dispatch for these values.
     */
    private void handleReservedFrameA(byte cmd, byte[] frame, int dataLen) {
        if (verifyChecksum(cmd, frame, dataLen) == -1) {
            return;
        }

        // Same bit layout as handleBloodPressure but kept unsigned.
        int reservedA = (((frame[2] & 1) << 7) + (frame[3] & 0x7F) << 8) + (((frame[2] & 2) << 6) + (frame[4] & 0x7F));
        int reservedB = (((frame[2] & 4) << 5) + (frame[5] & 0x7F) << 8) + (((frame[2] & 8) << 4) + (frame[6] & 0x7F));
        int reservedC = (((frame[2] & 16) << 3) + (frame[7] & 0x7F) << 8) + (((frame[2] & 0x20) << 2) + (frame[8] & 0x7F));
    }

    /**
     * Parse a single 16-bit pulse wave value and forward to the UI handler
     * (msg type 132).
     */
    private void handlePulseWave(byte cmd, byte[] frame, int dataLen) {
        if (verifyChecksum(cmd, frame, dataLen) == -1) {
            return;
        }

        // Same 16-bit layout as the systolic reading in handleBloodPressure, using flag bits 0 and
        // 1.
        int pulseValue = (((frame[2] & 1) << 7) + (frame[3] & 0x7F) << 8) + (((frame[2] & 2) << 6) + (frame[4] & 0x7F));
        if (pulseValue >= 32768) {
            pulseValue -= 65536;
        }
        if (handler != null) {
            handler.obtainMessage(132, pulseValue, 0).sendToTarget();
        }
    }

    /**
     * Parse a single 16-bit reserved value from a data frame.
     * Currently no handler dispatch for this value.
     */
    private void handleReservedFrameB(byte cmd, byte[] frame, int dataLen) {
        if (verifyChecksum(cmd, frame, dataLen) == -1) {
            return;
        }

        // Same layout as handlePulseWave, without the signed conversion.
        int reservedVal = (((frame[2] & 1) << 7) + (frame[3] & 0x7F) << 8) + (((frame[2] & 2) << 6) + (frame[4] & 0x7F));
    }

    /**
     * Parse a single 8-bit pulse waveform value and forward to the UI handler
     * (msg type 131).
     */
    private void handlePulseWaveform(byte cmd, byte[] frame, int dataLen) {
        if (verifyChecksum(cmd, frame, dataLen) == -1) {
            return;
        }

        LogUtils.info(LOG_TAG, "脉搏波形：");
        // Flag bit 0 becomes bit 7 above the low 7 bits of frame[3], giving 0..255. For example a
        // flag of 0x01 with frame[3]=0x05 gives 133.
        int waveformValue = ((frame[2] & 1) << 7) + (frame[3] & 0x7F);
        if (handler != null) {
            handler.obtainMessage(131, waveformValue, 0).sendToTarget();
        }
    }
}
