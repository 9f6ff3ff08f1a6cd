/*
 * Records a message this client sends as a saved MessageHistoryTable marked as sent. Both
 * addresses are cut at '@', and the time comes from message_send_time, or 0 when it is absent.
 */
package com.draralor.vitaphone.chat;

import android.content.Context;
import android.text.TextUtils;

import com.draralor.vitaphone.activity.friends.bean.MessageHistoryTable;

/**
 * 发送消息转换器
 */
public class OutboundMessageConverter {
    private static final String TAG = "OutboundMessageConverter";

    /**
     * 创建
     *
     * @param context
     */
    public OutboundMessageConverter(Context context) {

    }


    /**
     * 记录聊天记录
     *
     * @param message
     * @return
     */
    public MessageHistoryTable toHistoryTable(org.jivesoftware.smack.packet.Message message) {
        if (message == null) {
            return null;
        }
        MessageHistoryTable tb = new MessageHistoryTable(); //返回值
        tb.setBody(message.getBody());             //内容
        tb.setFrom(message.getFrom().split("@")[0]); //自己
        tb.setTo(message.getTo().split("@")[0]);  //对方
        tb.setSend(true);                                  //发送方

        Object sendTime = message.getProperty("message_send_time");
        tb.setDateTime(sendTime != null ? Long.valueOf((String) sendTime) : 0); //时间
        // PATIENT_GRADE_RESULT is stored as type 32; every other subject, null included, is stored
        // as type 1.
        if (TextUtils.equals(message.getSubject(), "PATIENT_GRADE_RESULT")) {
            tb.setMsgType(32);
        } else {
            tb.setMsgType(1);                                //其他消息
        }
        // Every non-null message is saved, unlike several inbound cases.
        tb.save();
        return tb;
    }
}
