/*
 * Turns a three-byte reply into a CMD_ELECTRICITY_TYPE result whose level is the last byte. A
 * packet of any other declared or actual length returns null so the next handler tries it.
 */
package com.draralor.vitaphone.device.BPM.parse.imps;

import com.draralor.vitaphone.device.BPM.BPMCmdPacket;
import com.draralor.vitaphone.device.BPM.parse.CmdResponseData;

/**
 * 获取电量指令 解析
 *
 */
public class ElectricityCmdParseHandler extends AbstractedCmdParseHandler {

    @Override
    public CmdResponseData doParse(BPMCmdPacket cmdPacket) {

        byte[] datas = null;
        if (cmdPacket.getLength() == 3) {
            datas = cmdPacket.getDatas();
            // 判断报文长度
            if (datas.length != 3) {
                return null;
            }
        } else {
            return null;
        }
        CmdResponseData response = new CmdResponseData();
        response.setCmdType(CmdResponseData.CMD_ELECTRICITY_TYPE);
        // The byte widens with its sign: 0x64 gives 100, 0xC8 gives -56.
        response.setElectricity(datas[2]);
        return response;
    }
}
