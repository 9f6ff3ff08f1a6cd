/*
 * Builds the byte frames sent to the device: start byte 0x02, device byte 0x40, send command 0xDC,
 * a payload length, the payload, and an XOR checksum in the last slot. Most builders pass a
 * one-byte command code to composeCmd, while cmdDataForSetVoicePrompt builds a two-byte payload
 * inline.
 */
package com.draralor.vitaphone.device.BPM;

public class BPMSendCmd {

    /**
     * 开始测量
     *
     * @return
     */
    public static byte[] cmdDataForStartMeasure() {
        return composeCmd((byte) 0x01, (byte) 0xA1);
    }

    /**
     * 停止测量
     *
     * @return
     */
    public static byte[] cmdDataForStopMeasure() {
        return composeCmd((byte) 0x01, (byte) 0xA2);
    }

    /**
     * 关闭语音提示
     *
     * @return
     */
    public static byte[] cmdDataForShutDownVoicePrompt() {
        return composeCmd((byte) 0x01, (byte) 0xA3);
    }

    /**
     * 打开语音提示
     *
     * @return
     */
    public static byte[] cmdDataForOpenVoicePrompt() {
        return composeCmd((byte) 0x01, (byte) 0xA4);
    }

    /**
     * 切换语音提示
     *
     * @return
     */
    public static byte[] cmdDataForSwitchVoicePrompt() {
        return composeCmd((byte) 0x01, (byte) 0xA5);
    }

    /**
     * 设置语音提示
     *
     * @param type
     * @return
     */
    public static byte[] cmdDataForSetVoicePrompt(byte type) {
        // Same layout as composeCmd but with length 2 and the caller's type after 0xA6; the
        // trailing 0x00 is the checksum slot.
        byte[] data = new byte[]{(byte) 0x02, (byte) 0x40, (byte) 0xDC, (byte) 0x02, (byte) 0xA6, type, (byte) 0x00};
        data[data.length - 1] = xor(data);
        return data;
    }

    /**
     * 增加音量
     *
     * @return
     */
    public static byte[] cmdDataForIncreaseVolume() {
        return composeCmd((byte) 0x01, (byte) 0xA7);
    }

    /**
     * 降低音量
     *
     * @return
     */
    public static byte[] cmdDataForReduceVolume() {
        return composeCmd((byte) 0x01, (byte) 0xA8);
    }

    /**
     * 获取音量
     *
     * @return
     */
    public static byte[] cmdDataForFetchVolume() {
        return composeCmd((byte) 0x01, (byte) 0xA9);
    }

    /**
     * 获取电量
     *
     * @return
     */
    public static byte[] cmdDataForFetchElectricity() {
        return composeCmd((byte) 0x01, (byte) 0xAA);
    }

    /**
     * 获取版本
     *
     * @return
     */
    public static byte[] cmdDataForFetchVersion() {
        return composeCmd((byte) 0x01, (byte) 0xAB);
    }

    /**
     * 获取音量类型
     *
     * @return
     */
    public static byte[] cmdDataForFetchVolumeType() {
        return composeCmd((byte) 0x01, (byte) 0xAC);
    }

    /**
     * 检验
     *
     * @param data
     *
     * @return
     */
    private static byte xor(byte[] data) {
        // Starts at index 1 and stops before the last slot, so the start byte and the placeholder
        // are left out, as BPMCmdPacket does when checking received frames. The array needs at
        // least two bytes.
        byte result = data[1];
        for (int i = 2; i < data.length - 1; i++) {
            result = (byte) (result ^ data[i]);
        }
        return result;
    }

    /**
     * 组合数据
     *
     * @param length
     * @param cmd
     *
     * @return
     */
    private static byte[] composeCmd(byte length, byte cmd) {
        // For length 1 and command 0xA1: 0x40 ^ 0xDC = 0x9C, ^ 0x01 = 0x9D, ^ 0xA1 = 0x3C, giving
        // 02 40 DC 01 A1 3C.
        byte[] data = new byte[]{(byte) 0x02, (byte) 0x40, (byte) 0xDC, length, cmd, (byte) 0x00};
        data[data.length - 1] = xor(data);
        return data;
    }


    public static void main(String[] args) {
        byte[] datas = cmdDataForStartMeasure();
        // Prints the checksum byte, which is 60 (0x3C) for the start-measure frame.
        System.out.println(datas[5]);
    }

}
