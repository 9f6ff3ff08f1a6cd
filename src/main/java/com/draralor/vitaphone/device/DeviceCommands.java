/*
 * Builds the byte frames sent to the device; every public builder returns a finished frame or null
 * when its input is rejected. Each builder lays out a payload whose first byte is a command code,
 * followed by fields written high byte first where they span two or more bytes. It then hands the
 * payload to buildFrame, which adds the 0xAA 0x55 header, a type byte, the length and an XOR
 * checksum. Commands with no arguments use the five-byte short frame instead. buildPlanCommand
 * goes through buildPlanBody, which checks a HealthPlan and serializes it before framing.
 */
package com.draralor.vitaphone.device;

import com.draralor.vitaphone.bean.HealthPlan;
import com.draralor.vitaphone.bean.HealthPlanMeasure;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;

public class DeviceCommands {

    /**
     * Most of these are payload lengths passed to buildFrame, command byte included;
     * PLAN_BUFFER_SIZE is instead the capacity of the scratch buffers used for a plan.
     */
    public static final int PLAN_BUFFER_SIZE = 128;
    public static final int TIME_FRAME_SIZE = 8;
    public static final int CHECK_SIZE = 2;
    public static final int HEADER_SIZE = 4;
    public static final int ITEM_FRAME_SIZE = 26;
    public static final int LICENSE_FRAME_SIZE = 17;
    public static final int PAIR_SIZE = 2;
    public static final int NINETEEN_FIELD_SIZE = 19;
    public static final int SEVEN_FIELD_SIZE = 7;
    public static final int WIFI_FRAME_SIZE = 45;
    public static final int SUB_CMD_SIZE = 2;
    public static final int MEASURE_BUFFER_SIZE = 104;
    public static final int TRIPLE_FIELD_SIZE = 3;
    public static final int SSID_FRAME_SIZE = 21;
    public static final int TIMER_FRAME_SIZE = 8;
    public static final int END_FRAME_SIZE = 2;
    public static final int SIX_FIELD_SIZE = 6;

    public static byte[] buildQueryCommand() {
        return buildFrame((byte) 0x51);
    }

    public static byte[] buildResetCommand() {
        return buildFrame((byte) 0x68);
    }

    public static byte[] buildStartCommand() {
        return buildFrame((byte) 0x52);
    }

    public static byte[] buildStopCommand() {
        return buildFrame((byte) 0x53);
    }

    public static byte[] buildSyncCommand() {
        return buildFrame((byte) 0x54);
    }

    public static byte[] buildEndCommand() {
        return buildFrame((byte) 0x55);
    }

    public static byte[] buildInitCommand() {
        return buildFrame((byte) 0x65);
    }

    public static byte[] buildWifiCommand(String ssid, String pass) {
        if (ssid == null || pass == null) {
            return null;
        }
        byte[] ssidBytes = null;
        byte[] passBytes = null;
        try {
            ssidBytes = ssid.getBytes("utf-8");
            passBytes = pass.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int pwdSize = passBytes.length;
        int ssidSize = ssidBytes.length;
        if (passBytes.length > 24 || ssidBytes.length > 20) {
            return null;
        }
        // The payload is 45 bytes: command byte, SSID at 1..20 and password at 21..44, each
        // zero-padded. For SSID "home" the name fills bytes 1 to 4 and bytes 5 to 20 stay zero.
        byte[] buffer = new byte[WIFI_FRAME_SIZE];
        buffer[0] = 0x29;
        for (int i = 0; i < ssidSize; i++) {
            buffer[i + 1] = ssidBytes[i];
        }
        for (int i = 0; i < 20 - ssidBytes.length; i++) {
            buffer[ssidBytes.length + 1 + i] = 0;
        }
        for (int i = 0; i < pwdSize; i++) {
            buffer[21 + i] = passBytes[i];
        }
        for (int i = 0; i < 24 - pwdSize; i++) {
            buffer[21 + pwdSize + i] = 0;
        }
        return buildFrame((byte) 45, buffer);
    }

    /**
     * Year, month and day each take two bytes, high byte first, while h keeps only its low byte; a
     * year of 300 goes out as 0x01 0x2C.
     */
    public static byte[] buildTimeCommand(short y, short mon, short day, short h) {
        return buildFrame((byte) TIME_FRAME_SIZE, new byte[]{0x023, (byte) (y >> 8), (byte) (y & 0xFF), (byte) (mon >> 8), (byte) (mon & 0xFF),
                (byte) (day >> 8), (byte) (day & 0xFF), (byte) h});
    }

    public static byte[] buildNameCommand(String name) {
        if (name == null || name.trim().equals("")) {
            return null;
        }
        byte[] buffer = new byte[45];
        buffer[0] = 0x24;
        byte[] nameBytes = null;
        try {
            nameBytes = name.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < nameBytes.length; i++) {
            buffer[i + 1] = nameBytes[i];
        }
        for (int i = 0; i < 20 - nameBytes.length; i++) {
            buffer[nameBytes.length + 1 + i] = 0;
        }
        // Only the first 21 payload bytes are framed, the command byte plus a 20-byte name field,
        // so UTF-8 bytes past the 20th are left out of the frame.
        return buildFrame((byte) 21, buffer);
    }

    public static byte[] buildClockCommand() {
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        byte mon = (byte) (calendar.get(Calendar.MONTH) + 1);
        byte day = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        byte h = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        byte mi = (byte) calendar.get(Calendar.MINUTE);
        byte sec = (byte) calendar.get(Calendar.SECOND);
        // The year is sent as two bytes, century and remainder, so 1234 becomes 12 and 34;
        // Calendar months count from 0, hence the +1.
        return buildFrame((byte) TIME_FRAME_SIZE, new byte[]{0x28, (byte) (y / 100), (byte) (y % 100), mon, day, h, mi, sec});
    }

    public static byte[] buildPlanCommand(HealthPlan healthPlan) {
        byte[] planBytes = new byte[PLAN_BUFFER_SIZE];
        planBytes[0] = 0x22;
        // buildPlanBody returns only the serialized fields, without the command byte, so they are
        // copied in after 0x22 and the frame length is one more than the body.
        byte[] buffer = buildPlanBody(healthPlan);
        if (buffer != null) {
            for (int i = 0; i < buffer.length; i++) {
                planBytes[1 + i] = buffer[i];
            }
            return buildFrame((byte) (1 + buffer.length), planBytes);
        }
        return null;
    }

    public static byte[] buildReadCommand() {
        return buildFrame((byte) 0x66);
    }

    public static byte[] buildPowerCommand() {
        return buildFrame((byte) 0x67);
    }

    public static byte[] buildLicenseCommand(byte[] licenArr) {
        byte[] buffer = new byte[LICENSE_FRAME_SIZE];
        buffer[0] = 0x20;
        // licenArr must hold at least 16 bytes; exactly 16 are copied after the command byte.
        for (int i = 0; i < 16; i++) {
            buffer[1 + i] = licenArr[i];
        }
        return buildFrame((byte) 17, buffer);
    }

    public static byte[] buildUserCommand(int id) {
        // Only the low 16 bits of id are sent, high byte first, so id 258 gives 0x01 0x02.
        return buildFrame((byte) TRIPLE_FIELD_SIZE, new byte[]{0x2F, (byte) (id >> 8), (byte) id});
    }

    public static byte[] buildLevelCommand(int level) {
        // The second byte is all that separates this from buildLevelFlagCommand: 0 here, 1 there,
        // each followed by level as 16 bits.
        return buildFrame((byte) 4, new byte[]{0x1A, 0, (byte) (level >> 8), (byte) level});
    }

    public static byte[] buildLevelFlagCommand(int level) {
        return buildFrame((byte) 4, new byte[]{0x1A, 1, (byte) (level >> 8), (byte) level});
    }

    public static byte[] buildDataCommand(int idx, byte[] data, byte version) {
        if (data == null) {
            return null;
        }
        // The frame is always 104 bytes: command, idx as 16 bits, version, then data from offset
        // 4. Data shorter than 100 bytes is zero-padded; longer data does not fit the buffer and
        // throws.
        byte[] buffer = new byte[MEASURE_BUFFER_SIZE];
        buffer[0] = 0x1B;
        buffer[1] = (byte) (idx >> 8);
        buffer[2] = (byte) (idx & 0xff);
        buffer[3] = version;
        for (int i = 0; i < data.length; i++) {
            buffer[4 + i] = data[i];
        }
        return buildFrame((byte) MEASURE_BUFFER_SIZE, buffer);
    }

    public static byte[] buildVersionCommand() {
        return buildFrame((byte) 0x69);
    }

    public static byte[] buildDeviceNameCommand(String deviceName) {
        if (deviceName == null || deviceName.trim().equals("")) {
            return null;
        }
        byte[] buffer = null;
        try {
            buffer = deviceName.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (buffer.length > 24) {
            return null;
        }
        // The payload is command 0x2D, sub-type 0, then a 24-byte zero-padded name;
        // buildAltNameCommand writes the same layout with sub-type 1.
        byte[] naneBytes = new byte[ITEM_FRAME_SIZE];
        naneBytes[0] = 0x2D;
        naneBytes[1] = 0;
        for (int i = 0; i < buffer.length; i++) {
            naneBytes[2 + i] = buffer[i];
        }
        for (int i = 0; i < 24 - buffer.length; i++) {
            naneBytes[2 + buffer.length + i] = 0;
        }
        return buildFrame((byte) ITEM_FRAME_SIZE, naneBytes);
    }

    public static byte[] buildAltNameCommand(String name) {
        if (name == null || name.trim().equals("")) {
            return null;
        }
        byte[] buffer = null;
        try {
            buffer = name.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (buffer.length > 24) {
            return null;
        }
        byte[] nameBytes = new byte[ITEM_FRAME_SIZE];
        nameBytes[0] = 0x2D;
        nameBytes[1] = 1;
        for (int i = 0; i < buffer.length; i++) {
            nameBytes[2 + i] = buffer[i];
        }
        for (int i = 0; i < 24 - buffer.length; i++) {
            nameBytes[2 + buffer.length + i] = 0;
        }
        return buildFrame((byte) ITEM_FRAME_SIZE, nameBytes);
    }


    public static byte[] buildSingleCommand(int value) {
        return buildFrame((byte) PAIR_SIZE, new byte[]{0x31, (byte) value});
    }

    public static byte[] buildTripleCommand(int a, int b, int c) {
        // Three values, each cut to 16 bits and written high byte first after the command byte,
        // make 7 bytes in all.
        byte[] bytes = new byte[7];
        bytes[0] = 0x35;
        bytes[1] = (byte) (a >> 8);
        bytes[2] = (byte) a;
        bytes[3] = (byte) (b >> 8);
        bytes[4] = (byte) b;
        bytes[5] = (byte) (c >> 8);
        bytes[6] = (byte) c;
        return buildFrame((byte) 7, bytes);
    }


    public static byte[] buildSingleByteCommand(int value) {
        return buildFrame((byte) PAIR_SIZE, new byte[]{0x36, (byte) value});
    }

    public static byte[] buildFiveCommand(int a, int b, int c, int d, int e) {
        // Each of the five values keeps only its low byte.
        return buildFrame((byte) SIX_FIELD_SIZE, new byte[]{0x37, (byte) a, (byte) b, (byte) c, (byte) d, (byte) e});
    }

    public static byte[] buildFlagCommand(int value) {
        return buildFrame((byte) PAIR_SIZE, new byte[]{0x38, (byte) value});
    }


    public static byte[] buildNineCommand(int a, int b, int c, int d, int e, int f, int g, int h, int i) {
        // Nine 16-bit values after the command byte make the 19-byte payload.
        return buildFrame((byte) NINETEEN_FIELD_SIZE, new byte[]{0x39, (byte) (a >> 8), (byte) a, (byte) (b >> 8), (byte) b, (byte) (c >> 8), (byte) c,
                (byte) (d >> 8), (byte) d, (byte) (e >> 8), (byte) e, (byte) (f >> 8), (byte) f, (byte) (g >> 8), (byte) g,
                (byte) (h >> 8), (byte) h, (byte) (i >> 8), (byte) i});
    }

    // Short frame: 0xAA 0x55, type 5, command byte, XOR checksum
    public static byte[] buildFrame(byte len) {
        // The byte passed in is the command itself, not a length. The checksum is 0x05 XOR that
        // byte, so the 0x51 query becomes AA 55 05 51 54.
        byte chk = 0;
        chk ^= 0x05 ^ len;
        return new byte[]{(byte) 0xAA, (byte) 0x55, 5, len, chk};
    }

    // Data frame: 0xAA 0x55, type 10, length, payload, XOR checksum over type, length and payload
    public static byte[] buildFrame(byte len, byte[] content) {
        // content must hold at least len bytes, and only the first len are read, which lets
        // callers pass a larger scratch array. len is a signed byte, so payloads must stay at 127
        // bytes or fewer. For buildSingleCommand(3) the payload 31 03 gives checksum
        // 0x0A^0x02^0x31^0x03 = 0x3A, so the frame is AA 55 0A 02 31 03 3A.
        byte[] buffer = new byte[len + 5];
        buffer[0] = (byte) 0xAA;
        buffer[1] = (byte) 0x55;
        buffer[2] = 10;
        byte chk = 0;
        chk ^= buffer[2] ^ len;
        buffer[3] = len;
        for (int i = 0; i < len; i++) {
            buffer[4 + i] = content[i];
            chk ^= content[i];
        }
        buffer[4 + len] = chk;
        return buffer;
    }

    private static byte[] buildPlanBody(HealthPlan healthPlan) {
        if (healthPlan == null) {
            return null;
        }
        String code = healthPlan.getSerialNumber();
        String type = healthPlan.getPlanType();
        String date = healthPlan.getStartDate();
        int count = healthPlan.getPlanTime();
        int hour = healthPlan.getRemindInterval();
        List<HealthPlanMeasure> measures = healthPlan.getHealthPlanMeasrue();
        try {
            // A null code, type or date throws on this check and is caught below, so any missing
            // field yields null just like a failed check.
            if (code.length() != 32 || type.trim().equals("") || date.length() != 8 || count == 0 || hour == 0 || measures == null) {
                return null;
            }
            if (measures.size() <= 0) {
                return null;
            }
        } catch (NullPointerException e) {
            return null;
        }
        byte[] buffer = new byte[PLAN_BUFFER_SIZE];
        byte[] byteCode = new byte[32];
        try {
            byteCode = code.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Body layout: the code's UTF-8 bytes (32 for an ASCII code), plan type, year as 16 bits,
        // month, day, then count and interval as 16 bits each, 41 bytes before the measures.
        // Non-numeric type or date text makes Integer.parseInt throw, and that exception is not
        // caught here.
        int pos = 0;
        for (int i = 0; i < byteCode.length; i++) {
            buffer[pos + i] = byteCode[i];
        }
        pos = pos + byteCode.length;
        buffer[pos] = (byte) Integer.parseInt(type);
        pos += 1;
        int y = Integer.parseInt(date.substring(0, 4));
        byte mon = (byte) Integer.parseInt(date.substring(4, 6));
        byte day = (byte) Integer.parseInt(date.substring(6, 8));
        buffer[pos] = (byte) (y >> 8);
        pos += 1;
        buffer[pos] = (byte) (y & 0xFF);
        pos += 1;
        buffer[pos] = mon;
        pos += 1;
        buffer[pos] = day;
        pos += 1;
        buffer[pos] = (byte) (count >> 8);
        pos += 1;
        buffer[pos] = (byte) (count & 0xFF);
        pos += 1;
        buffer[pos] = (byte) (hour >> 8);
        pos += 1;
        buffer[pos] = (byte) (hour & 0xFF);
        pos += 1;
        // Each measure adds 11 bytes, so one measure gives a 52-byte body and at most seven fit in
        // the 128-byte buffer; an eighth would run past its end.
        for (int i = 0; i < measures.size(); i++) {
            HealthPlanMeasure measure = measures.get(i);
            String typeUuid = measure.getMeasureType();
            String exeType = measure.getMeasureMode();
            int last = measure.getMeasureTime();
            String start = measure.getStartTime();
            int value = measure.getValidTime();
            int c = measure.getCount();
            String eDate = measure.getFrequency();
            if (typeUuid == null) {
                return null;
            }
            try {
                if (typeUuid.trim().equals("") || exeType == null || exeType.trim().equals("") || start == null || start.trim().equals("") || value == 0 || c == 0 || eDate == null) {
                    return null;
                }
                if (eDate.trim().equals("")) {
                    return null;
                }
            } catch (NullPointerException e) {
                return null;
            }
            buffer[pos] = (byte) Integer.parseInt(typeUuid);
            pos += 1;
            buffer[pos] = (byte) Integer.parseInt(exeType);
            pos += 1;
            // Measure time is written as 24 bits, high byte first, so 70000 becomes 0x01 0x11
            // 0x70.
            buffer[pos] = (byte) (last >> 16);
            pos += 1;
            buffer[pos] = (byte) (last >> 8);
            pos += 1;
            buffer[pos] = (byte) (last & 0xFF);
            pos += 1;
            // start is read as HHmm: the first two characters are the hour and the next two the
            // minute.
            byte h = (byte) Integer.parseInt(start.substring(0, 2));
            byte mi = (byte) Integer.parseInt(start.substring(2, 4));
            buffer[pos] = h;
            pos += 1;
            buffer[pos] = mi;
            pos += 1;
            buffer[pos] = (byte) (value >> 8);
            pos += 1;
            buffer[pos] = (byte) (value & 0xFF);
            pos += 1;
            buffer[pos] = (byte) (c >> 8);
            pos += 1;
            buffer[pos] = (byte) (c & 0xFF);
            pos += 1;
            buffer[pos] = (byte) Integer.parseInt(eDate);
            pos += 1;
        }
        // Copies only the pos bytes actually written, so the caller gets the body without unused
        // buffer space.
        byte[] result = new byte[pos];
        for (int i = 0; i < result.length; i++) {
            result[i] = buffer[i];
        }
        return result;
    }
}
