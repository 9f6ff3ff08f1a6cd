package com.draralor.vitaphone.device.BPM.parse;

import com.draralor.vitaphone.device.BPM.BPMCmdPacket;

/**
 * 指令返回消息数据处理
 *
 */
public interface CmdResponseDataParseHandler {

    /**
     * 解析包
     * @param cmdPacket
     * @return
     */
    public CmdResponseData handle(BPMCmdPacket cmdPacket);

    /**
     * 添加责任链
     * @param cmdParseHandler
     * @return
     */
    public CmdResponseDataParseHandler addChain(CmdResponseDataParseHandler cmdParseHandler);
}
