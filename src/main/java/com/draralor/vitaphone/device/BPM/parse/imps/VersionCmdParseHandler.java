/*
 * Turns a six-byte reply into a CMD_VERSION_TYPE result. Bytes 1 and 2 become the primary and
 * secondary numbers, and bytes 3 to 5 the year, month and day. Any other length returns null so
 * the chain moves on.
 */
package com.draralor.vitaphone.device.BPM.parse.imps;

import com.draralor.vitaphone.device.BPM.BPMCmdPacket;
import com.draralor.vitaphone.device.BPM.parse.CmdResponseData;

/**
 * 获取版本号 解析
 *
 */
public class VersionCmdParseHandler extends AbstractedCmdParseHandler {


    @Override
    public CmdResponseData doParse(BPMCmdPacket cmdPacket) {

        byte[] datas = null;
        if (cmdPacket.getLength() == 6) {
            datas = cmdPacket.getDatas();
            // 判断报文长度
            if (datas.length != 6) {
                return null;
            }
        } else {
            return null;
        }

        byte status = datas[0];
        byte primary = datas[1];
        byte secondary = datas[2];
        byte year = datas[3];
        byte month = datas[4];
        byte day = datas[5];
        CmdResponseData response = new CmdResponseData();
        response.setCmdType(CmdResponseData.CMD_VERSION_TYPE);
        response.setPrimary(primary);
        response.setSecondary(secondary);
        // The reply carries the year as an offset from 2000, added here.
        response.setYear(year + 2000);
        response.setMonth(month);
        response.setDay(day);
        return response;
    }
}
