/*
 * Turns a two-byte reply into a CMD_PRESSURE_TYPE result whose value is the two bytes read
 * big-endian. Any other length returns null so the chain moves on.
 */
package com.draralor.vitaphone.device.BPM.parse.imps;

import com.draralor.vitaphone.device.BPM.BPMCmdPacket;
import com.draralor.vitaphone.device.BPM.parse.CmdResponseData;

/**
 * 获取压力值 解析
 *
 */
public class PressureCmdParseHandler extends AbstractedCmdParseHandler {

    @Override
    public CmdResponseData doParse(BPMCmdPacket cmdPacket) {

        byte[] datas = null;
        if (cmdPacket.getLength() == 2) {
            datas = cmdPacket.getDatas();
            // 判断报文长度
            if (datas.length != cmdPacket.getLength()) {
                return null;
            }
        } else {
            return null;
        }

        short higtH = (short)datas[0];
        short higtL = (short)datas[1];
        CmdResponseData response = new CmdResponseData();
        response.setCmdType(CmdResponseData.CMD_PRESSURE_TYPE);
        // The high byte stays signed and the low byte is masked: 0x01, 0x2C gives 256 + 44 = 300.
        response.setPressureValue((short)(higtH << 8) + (higtL & 0xff));
        return response;
    }
}
