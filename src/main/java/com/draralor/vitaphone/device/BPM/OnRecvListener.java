/*
 * Callback receiving each command response parsed from received device bytes.
 */
package com.draralor.vitaphone.device.BPM;

import com.draralor.vitaphone.device.BPM.parse.CmdResponseData;

//接收命令监听
public interface OnRecvListener {
    public void onRecv(CmdResponseData data);
}
