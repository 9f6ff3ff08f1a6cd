/*
 * Turns a one-byte reply into a CMD_VOLUME_SWITCH_TYPE result; any other length returns null so
 * the next handler tries it.
 */
package com.draralor.vitaphone.device.BPM.parse.imps;

import com.draralor.vitaphone.device.BPM.BPMCmdPacket;
import com.draralor.vitaphone.device.BPM.parse.CmdResponseData;

/**
 * 获取音量开关状态 解析
 *
 */
public class VolumeSwitchCmdParseHandler extends AbstractedCmdParseHandler {

    @Override
    public CmdResponseData doParse(BPMCmdPacket cmdPacket) {

        byte[] datas = null;
        if (cmdPacket.getLength() == 1) {
            datas = cmdPacket.getDatas();
            // 判断报文长度
            if (datas.length != 1) {
                return null;
            }
        } else {
            return null;
        }

        CmdResponseData response = new CmdResponseData();
        response.setCmdType(CmdResponseData.CMD_VOLUME_SWITCH_TYPE);
        // Only an exact zero means off; any other byte, 0xFF included, sets open to true.
        if (datas[0] == 0) {
            response.setOpen(false);
        } else {
            response.setOpen(true);
        }

        return response;
    }
}
