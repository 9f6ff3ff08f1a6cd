/*
 * Holds one received device frame as separate fields (start byte, device byte, command byte,
 * payload length, payload and checksum) and checks the checksum. A reader fills length, payload
 * and checksum through the setters and then calls isCheck. Start, device and command keep their
 * defaults unless they are set.
 */
package com.draralor.vitaphone.device.BPM;

public class BPMCmdPacket {

    /** 公司设备标记 **/
    public final static byte SOP = 0x02;
    /** 设备标记 **/
    public final static byte DEVICE = 0x40;
    /** 接收标记 **/
    public final static byte COMMAND_RECV = (byte) 0xDD;
    /** 发送标记 **/
    public final static byte COMMAND_SEND = (byte) 0xDC;

    public byte getCmd() {
        return cmd;
    }

    public void setCmd(byte cmd) {
        this.cmd = cmd;
    }

    /** 命令 **/
    private byte cmd = COMMAND_RECV;

    public byte getSop() {
        return sop;
    } 

    public void setSop(byte sop) {
        this.sop = sop;
    }

    /** 公司设备 **/
    private byte sop = SOP;
    public byte getDevice() {
        return device;
    }

    public void setDevice(byte device) {
        this.device = device;
    }

    /** 设备标记 **/
    private byte device = DEVICE;

    public byte getLength() {
        return length;
    }

    public void setLength(byte length) {
        this.length = length;
    }

    /** 命令数据长度 **/
    private byte length;

    public byte[] getDatas() {
        return datas;
    }

    public void setDatas(byte[] datas) {
        this.datas = datas;
    }

    /** 命令数据 **/
    private byte[] datas;

    public byte getXor() {
        return xor;
    }

    /**数据校验 **/
    public boolean isCheck() {
        // XORs the device byte, command byte, length and every payload byte, leaving out the start
        // byte; setDatas must have been called first, and an empty payload leaves just the three
        // header bytes. Example: device 0x40, command 0xDD, length 2 and payload 00 22 give 0x9D,
        // then 0x9F, then 0x9F, then 0xBD.
        byte xor = device;
        xor = (byte) (xor ^ cmd);
        xor = (byte) (xor ^ length);
        for (int i = 0; i < datas.length; i++) {
            xor = (byte) (xor ^ datas[i]);
        }
        return xor == this.xor;
    }

    public void setXor(byte xor) {
        this.xor = xor;
    }

    /** 数据校验 **/
    private byte xor;
}
