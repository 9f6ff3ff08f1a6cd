/*
 * Final link of the chain: doParse never returns null. Any packet the earlier handlers refused
 * becomes a CMD_DEFAULT_TYPE reply with all other fields at their defaults.
 */
package com.draralor.vitaphone.device.BPM.parse.imps;

import com.draralor.vitaphone.device.BPM.BPMCmdPacket;
import com.draralor.vitaphone.device.BPM.parse.CmdResponseData;

/**
 * 默认解析处理
 *
 */
public class DefalutCmdParseHandler extends AbstractedCmdParseHandler {


    @Override
    public CmdResponseData doParse(BPMCmdPacket cmdPacket) {

        CmdResponseData response = new CmdResponseData();
        response.setCmdType(CmdResponseData.CMD_DEFAULT_TYPE);
        return response;
    }
}
