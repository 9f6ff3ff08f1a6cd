/*
 * Decodes a twelve-byte measurement reply and returns null for any other length so the chain moves
 * on. Bit 5 of byte 0 tells failure from success. On success, systolic, diastolic and pulse are
 * big-endian pairs at bytes 1-2, 3-4 and 7-8; on failure, byte 8 is the error code.
 */
package com.draralor.vitaphone.device.BPM.parse.imps;

import com.draralor.vitaphone.device.BPM.BPMCmdPacket;
import com.draralor.vitaphone.device.BPM.parse.CmdResponseData;
import com.bravitec.frame.util.LogUtils;

/**
 * 获取测量结果 解析
 *
 */
public class MeasureResultCmdParseHandler extends AbstractedCmdParseHandler {


    @Override
    public CmdResponseData doParse(BPMCmdPacket cmdPacket) {

        byte[] datas = null;
        if (cmdPacket.getLength() == 12) {
            datas = cmdPacket.getDatas();
            // 判断报文长度
            if (datas.length != 12) {
                return null;
            }
        } else {
            return null;
        }

        CmdResponseData response = new CmdResponseData();
        response.setCmdType(CmdResponseData.CMD_MEASURE_TYPE);
        byte status = datas[0];
        int sysH = datas[1];
        int sysL = datas[2];
        int diaH = datas[3];
        int diaL = datas[4];
        int hrH = datas[7];
        int hrL = datas[8];

        // A status byte of 0x20 gives 1 (failure); 0x00 gives 0 (success).
        int recvCmdParseStatus = (status >> 5) & 1;
        // 测量成功
        if (recvCmdParseStatus == 0) {
            LogUtils.debug("MeasureResultCmdParseHandler", "recvCmdParse成功");
            response.setSuccess(true);
            // 收缩压
            response.setSys((short)((sysH) << 8) + (sysL & 0xff));
            // 舒张压
            response.setDia((short)((diaH) << 8) + (diaL & 0xff));
            // 脉率
            response.setHr((short)((hrH) << 8) + (hrL & 0xff));

        } else {
            // 测量失败
            LogUtils.debug("MeasureResultCmdParseHandler", "recvCmdParse失败");
            response.setSuccess(false);
            response.setErrCode(hrL);
            response.setErrMsg(CmdResponseData.convertErrCode(hrL));
        }


        return response;
    }
}
