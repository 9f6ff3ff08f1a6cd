/*
 * Writes frames into a buffer the caller owns and returns only the frame length, so the buffer
 * must hold at least len + 6 bytes and only the returned count is meaningful. pack is the single
 * encoder: it works out the payload length from PAYLOAD_LENGTH and the args, moves the caller's
 * data behind the args, writes the header, and appends the checksum and tail. Each packXXX method
 * only fixes the command code and lays out its arguments, and discards the returned length.
 */
package com.draralor.vitaphone.device.bluetooth.bracelet;

/**
 * Frames for the wristband's UART link, built in place in the caller's buffer, which holds the
 * command's data from index 0.
 * <pre>
 * command only:  A5 cmd seq             ck 5A   (5 bytes)
 * with payload:  A6 cmd len seq payload ck 5A   (len + 6 bytes, len = PAYLOAD_LENGTH[cmd])
 * </pre>
 * The payload is the builder's arguments (1 byte per char, 2 bytes big-endian per short or
 * 16-bit value) followed by the caller's data, cut to PAYLOAD_LENGTH[cmd] bytes. ck is the XOR of every byte
 * from cmd to the end of the payload. Replies from the device use the same two forms.
 */
public class BraceletPackageHelper {

    public static final int HEAD_CMD = 0xA5;
    public static final int HEAD_CODE = 0xA6;
    public static final int TAIL = 0x5A;

    /** Payload length of each command, indexed by command code. */
    public static final int[] PAYLOAD_LENGTH = new int[128];

    static {
        PAYLOAD_LENGTH[13] = 2;   // ptt
        PAYLOAD_LENGTH[20] = 1;   // allow sync
        PAYLOAD_LENGTH[21] = 1;   // sync check result
        PAYLOAD_LENGTH[35] = 52;  // calibration (demarcate)
        PAYLOAD_LENGTH[36] = 20;  // unbind
        PAYLOAD_LENGTH[37] = 55;  // measure begin
        PAYLOAD_LENGTH[38] = 2;   // finish / interrupt measure
        PAYLOAD_LENGTH[40] = 7;   // date and time
        PAYLOAD_LENGTH[41] = 44;  // activate
        PAYLOAD_LENGTH[49] = 1;   // handshake response
        PAYLOAD_LENGTH[59] = 1;   // sync data
        PAYLOAD_LENGTH[60] = 22;  // sync state of a file
        PAYLOAD_LENGTH[61] = 1;   // measure time
        PAYLOAD_LENGTH[62] = 1;   // ecg gain
        PAYLOAD_LENGTH[63] = 28;  // nbp mode / time plan
        PAYLOAD_LENGTH[65] = 23;  // sync one file
        PAYLOAD_LENGTH[66] = 2;   // user number
        PAYLOAD_LENGTH[70] = 45;  // user info
        PAYLOAD_LENGTH[71] = 246; // calibration coefficients
        PAYLOAD_LENGTH[73] = 1;   // vibrator switch
        PAYLOAD_LENGTH[74] = 20;  // device serial number (set)
        PAYLOAD_LENGTH[75] = 20;  // device serial number (reply; the query itself is command only)
        PAYLOAD_LENGTH[76] = 2;   // measure interval
        PAYLOAD_LENGTH[79] = 1;   // write-file switches
    }

    /**
     * Frames cmd in place: the first dataLen bytes of buf are the caller's data, args go before
     * it. A command with no fixed PAYLOAD_LENGTH[cmd] (the device's replies) carries just its args. Returns the
     * frame length.
     */
    public static int pack(byte[] buf, char seq, int cmd, byte[] args) {
        // The payload is the larger of the table length and the args, so args are never cut. cmd
        // 73 with one arg byte gives len 1, and a code with no table entry and 3 args gives len 3.
        // cmd must not be negative.
        int len = Math.max(cmd < PAYLOAD_LENGTH.length ? PAYLOAD_LENGTH[cmd] : 0, args == null ? 0 : args.length);
        // No table length and no args means a bare 5-byte frame.
        if (len == 0 && (args == null || args.length == 0)) {
            return packCommand(buf, seq, cmd);
        }
        int argLen = args == null ? 0 : args.length;
        // Caller data gets whatever the payload leaves after the args, capped by the room past the
        // 4-byte header and args and never below 0. For example, cmd 70 (len 45) with 1 arg byte
        // keeps 44 data bytes.
        int dataLen = Math.max(0, Math.min(len - argLen, buf.length - 4 - argLen));
        // The data is moved before the args overwrite the start of the buffer. System.arraycopy
        // handles overlapping ranges as if through a temporary copy, so shifting right by 4 +
        // argLen keeps the data intact.
        System.arraycopy(buf, 0, buf, 4 + argLen, Math.min(dataLen, buf.length - 4 - argLen));
        if (argLen > 0) {
            // The args go at offset 4, right after the header, which is now free because the data
            // has been moved out of it.
            System.arraycopy(args, 0, buf, 4, argLen);
        }
        for (int i = 4 + argLen + dataLen; i < 4 + len && i < buf.length; i++) {
            buf[i] = 0;
        }
        buf[0] = (byte) HEAD_CODE;
        buf[1] = (byte) cmd;
        // len travels as a single byte, so payloads must stay at or below 255; the largest table
        // entry, 246, fits.
        buf[2] = (byte) len;
        // Only the low 8 bits of seq are kept.
        buf[3] = (byte) seq;
        int ck = 0;
        // XOR from cmd (index 1) through the last payload byte, so the len and seq bytes are
        // included. Sign extension of negative bytes only touches bits that the (byte) cast below
        // drops.
        for (int i = 1; i < 4 + len; i++) {
            ck ^= buf[i];
        }
        buf[4 + len] = (byte) ck;
        buf[5 + len] = (byte) TAIL;
        // 4 header bytes + payload + checksum + tail; cmd 38 with len 2 gives an 8-byte frame,
        // indices 0 to 7.
        return len + 6;
    }

    /**
     * Writes five bytes at the start of the buffer and leaves the rest of buf untouched.
     */
    private static int packCommand(byte[] buf, char seq, int cmd) {
        buf[0] = (byte) HEAD_CMD;
        buf[1] = (byte) cmd;
        buf[2] = (byte) seq;
        // With no len or payload, the checksum covers cmd and seq only; cmd 0x4B with seq 3 gives
        // 0x48.
        buf[3] = (byte) (cmd ^ seq);
        buf[4] = (byte) TAIL;
        return 5;
    }

    /**
     * Keeps only the low 8 bits of each value, so callers pass v >> 8 and v as two entries to send
     * a 16-bit value high byte first.
     */
    private static byte[] toBytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    /**
     * Bits 8 to 15 of v; the low byte comes from a plain (byte) cast.
     */
    private static byte highByte(int v) {
        return (byte) (v >> 8);
    }

    public static void packCMDGetVersionInfo(byte[] buf, char seq) {
        // Code 0x10 has no table entry and no args, so pack falls through to the bare 5-byte form;
        // the same holds for 0x11, 0x0A, 0x12, 0x33 and 0x5C.
        pack(buf, seq, 0x10, null);
    }

    public static void packCMDGetVolt(byte[] buf, char seq) {
        pack(buf, seq, 0x11, null);
    }

    public static void packCMDSyncStatus(byte[] buf, char seq) {
        pack(buf, seq, 0x0A, null);
    }

    public static void packCMDRequestActivationStatus(byte[] buf, char seq) {
        pack(buf, seq, 0x12, null);
    }

    public static void packCMDGetWorkState(byte[] buf, char seq) {
        pack(buf, seq, 0x33, null);
    }

    public static void packCMDSyncBreak(byte[] buf, char seq) {
        pack(buf, seq, 0x5C, null);
    }

    public static void packCODEgetDeviceNumber(byte[] buf, char seq) {
        // Built as a bare command directly, bypassing pack, because the table entry for 0x4B (75)
        // would make pack send a 20-byte payload.
        packCommand(buf, seq, 0x4B);
    }

    public static void packCODEActivateDevice(byte[] buf, char seq) {
        // With no args, all 44 payload bytes are taken from the start of buf, so the caller fills
        // them before calling.
        pack(buf, seq, 41, null);
    }

    public static void packCODEUnbindDevice(byte[] buf, char seq) {
        // As with activation, the whole 20-byte payload comes from buf[0..19].
        pack(buf, seq, 36, null);
    }

    public static void packCODEDviceNumber(byte[] buf, char seq) {
        // The 20 serial-number bytes are read from buf[0..19].
        pack(buf, seq, 74, null);
    }

    public static void packCODESendVibratorSwitch(byte[] buf, char seq, char on) {
        // One arg byte fills the 1-byte payload, so the frame is 7 bytes: A6 49 01 seq on ck 5A.
        pack(buf, seq, 73, toBytes(on));
    }

    public static void packCODEGetSyncStateWithID(byte[] buf, char seq, char type, char flag) {
        pack(buf, seq, 60, toBytes(type, flag));
    }

    public static void packCODESyncData(byte[] buf, char seq, char index) {
        pack(buf, seq, 59, toBytes(index));
    }

    public static void packCODESyncDataWithID(byte[] buf, char seq, char type, char flag, char start) {
        // Three arg bytes followed by 20 bytes of caller data make up the 23-byte payload.
        pack(buf, seq, 65, toBytes(type, flag, start));
    }

    public static void packCODEMeasureBegin(byte[] buf, char seq, char measureId, char timeLen, char index) {
        // Three arg bytes followed by 52 bytes of caller data make up the 55-byte payload.
        pack(buf, seq, 37, toBytes(measureId, timeLen, index));
    }

    public static void packCODEFinishMeasure(byte[] buf, char seq, char interrupt, char measureId) {
        pack(buf, seq, 38, toBytes(interrupt, measureId));
    }

    public static void packCODEDemarcate(byte[] buf, char seq, short sys, short dia, short ppt, char type, char level) {
        // Eight arg bytes, each 16-bit value sent high byte first; sys 120 becomes 00 78. The
        // remaining 44 of the 52 payload bytes are caller data.
        pack(buf, seq, 35, new byte[]{highByte(sys), (byte) sys, highByte(dia), (byte) dia, highByte(ppt), (byte) ppt, (byte) type, (byte) level});
    }

    public static void packCODESyncDate(byte[] buf, char seq, int year, char month, char day, char hour, char minute, char second) {
        // The year is sent as two bytes, followed by five single bytes, filling exactly the 7-byte
        // payload; a year value of 0x07E8 is sent as 07 E8.
        pack(buf, seq, 40, toBytes(year >> 8, year, month, day, hour, minute, second));
    }

    public static void packCODEHandshakeResponse1(byte[] buf, char seq, int value) {
        pack(buf, seq, 49, toBytes(value));
    }

    public static void packCODEUserInfo(byte[] buf, char seq, char flag) {
        // One flag byte, then 44 caller bytes, fill the 45-byte payload.
        pack(buf, seq, 70, toBytes(flag));
    }

    public static void packCODEMeasureTime(byte[] buf, char seq, char time) {
        pack(buf, seq, 61, toBytes(time));
    }

    public static void packCODEEcgGain(byte[] buf, char seq, char gain) {
        pack(buf, seq, 62, toBytes(gain));
    }

    public static void packCODENBPMode(byte[] buf, char seq, char nightIntervalCode, char dayIntervalCode, char dayStartHour,
                                       char dayStartMinute, char dayEndHour, char dayEndMinute, int duration) {
        // Six single bytes plus the duration's high and low bytes fill 8 of the 28 payload bytes;
        // the other 20 come from buf.
        pack(buf, seq, 63, toBytes(nightIntervalCode, dayIntervalCode, dayStartHour, dayStartMinute, dayEndHour, dayEndMinute,
                duration >> 8, duration));
    }

    public static void packCODEAllowSync(byte[] buf, char seq, char allow) {
        pack(buf, seq, 20, toBytes(allow));
    }

    public static void packCODESyncCurrect(byte[] buf, char seq, char result) {
        pack(buf, seq, 21, toBytes(result));
    }

    public static void packCODEPtt(byte[] buf, char seq, int ptt) {
        // ptt is sent as two bytes, high byte first, filling exactly the 2-byte payload; 300 gives
        // 01 2C.
        pack(buf, seq, 13, toBytes(ptt >> 8, ptt));
    }

    public static void packCODEInterval(byte[] buf, char seq, int interval) {
        pack(buf, seq, 76, toBytes(interval >> 8, interval));
    }

    public static void packCODESendUserNumber(byte[] buf, char seq, int number) {
        // number is sent high byte first; 258 gives 01 02.
        pack(buf, seq, 66, toBytes(number >> 8, number));
    }

    public static void packCODESendCoefBeforeMeasureFle(byte[] buf, char seq, int indexCount, int dataLength) {
        // Only the low bytes of indexCount and dataLength are kept; the next 244 bytes come from
        // buf to fill the 246-byte payload.
        pack(buf, seq, 71, toBytes(indexCount, dataLength));
    }

    public static void packCODEsetWriteFileOnoff(byte[] buf, char seq, int flags) {
        // flags is cut to one byte, which is the whole payload.
        pack(buf, seq, 79, toBytes(flags));
    }
}
