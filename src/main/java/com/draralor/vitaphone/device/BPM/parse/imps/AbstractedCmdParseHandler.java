/*
 * Base link of a chain of responsibility: handle asks the subclass's doParse for a result and
 * returns it. On null, it hands the same packet to the next link set through addChain. The last
 * link's doParse must never return null, since a link with no successor cannot pass the packet on.
 */
package com.draralor.vitaphone.device.BPM.parse.imps;

import com.draralor.vitaphone.device.BPM.BPMCmdPacket;
import com.draralor.vitaphone.device.BPM.parse.CmdResponseData;
import com.draralor.vitaphone.device.BPM.parse.CmdResponseDataParseHandler;

/**
 * CMD Parse 抽象类
 *
 */
public abstract class AbstractedCmdParseHandler implements CmdResponseDataParseHandler {

    /**处理链*/
    private CmdResponseDataParseHandler cmdParseHandler;

    @Override
    public CmdResponseData handle(BPMCmdPacket cmdPacket) {
        CmdResponseData data = doParse(cmdPacket);
        if (data != null) {
            return data;
        }
        return transfer(cmdPacket);
    }

    @Override
    public CmdResponseDataParseHandler addChain(CmdResponseDataParseHandler cmdParseHandler) {
        // Returns the added link so calls chain: a.addChain(b).addChain(c) links a, b, c.
        this.cmdParseHandler = cmdParseHandler;
        return cmdParseHandler;
    }

    /**
     * chain 分部处理，处理链往下执行
     * @param cmdPacket
     * @return
     */
    private CmdResponseData transfer(BPMCmdPacket cmdPacket) {
        return cmdParseHandler.handle(cmdPacket);
    }


    /**
     * 处理包数据
     * @param cmdPacket
     * @return
     */
    public abstract CmdResponseData doParse(BPMCmdPacket cmdPacket);

}
