/*
 * Turns an incoming Smack message into a MessageHistoryTable, choosing msgType from the subject
 * and from whether the sender equals the configured XMPP service name. For server messages, the
 * sender is read from the bean parsed out of the XML body; for peer messages, it comes from the
 * packet. Most recognised cases save the row and post a MessageNotifier broadcast with the same
 * type, and the row is returned in every case except a null message.
 */
package com.draralor.vitaphone.chat;

import android.content.Context;
import android.text.TextUtils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.friends.bean.MessageHistoryTable;
import com.draralor.vitaphone.bean.FriendAcceptTable;
import com.draralor.vitaphone.bean.FriendInvitBean;
import com.draralor.vitaphone.bean.FriendMeasureDataPushBean;
import com.draralor.vitaphone.bean.MeasurePushEcgTable;
import com.draralor.vitaphone.bean.MeasurePushHrvTable;
import com.draralor.vitaphone.bean.MeasurePushNibpTable;
import com.draralor.vitaphone.util.DevicePrefs;
import com.bravitec.frame.util.LogUtils;

public class InboundMessageConverter {

    private static final String TAG = "InboundMessageConverter";

    private Context context;
    /**
     * Read once from the xmpp_service_name resource; isFromService compares the full from address
     * against it.
     */
    private String serviceName;

    /**
     * 创建
     *
     * @param context
     */
    public InboundMessageConverter(Context context) {
        this.context = context;
        //服务器
        this.serviceName = context.getString(R.string.xmpp_service_name);
    }

    /**
     * 注意，必须保证目前只处理来自于服务器/对方客户端返回的消息
     * <p>
     * 对方的内容会从from获取
     * <p>
     * 服务器的内容会从subject字段获取，字段的值是预定义的前缀,并使用xml模式与body进行分离。
     * 服务器消息格式:([]内是可选字段)
     * <p>
     * body:[xml]
     * subject [加好友接收：INVITATION_INIT/INVITATION_ACCEPTED]
     * <p>
     * 会封装一个MessageHistoryTable对象，并提供msgtype字段，供后续转化
     *
     * @param message
     * @return 消息记录，message为null时返回null
     */
    public MessageHistoryTable toHistoryTable(org.jivesoftware.smack.packet.Message message) {
        if (message == null) {
            return null;
        }
        MessageHistoryTable tb = new MessageHistoryTable(); //返回值

        Object sendTime = message.getProperty("message_send_time");

        // message_send_time must be a String holding a decimal number. When it is absent the time
        // is 0; a non-numeric value throws NumberFormatException.
        tb.setDateTime(sendTime != null ? Long.valueOf((String) sendTime) : 0); //时间
        tb.setBody(message.getBody());                   //内容
        // Only the part before '@' is kept, so "bob@host/res" becomes "bob".
        tb.setTo(message.getTo().split("@")[0]);       //收
        tb.setSend(false);                                       //发送方

        String subject = message.getSubject();                    //主题
        // 服务器消息
        if (isFromService(message)) {
            // Server messages get msgFrom 1. A server subject that matches no branch below leaves
            // from and msgType unset, and nothing is saved or posted.
            tb.setMsgFrom(1);
            //加好友初始化 INVITATION_INIT
            if (TextUtils.equals(subject, "INVITATION_INIT")) {
                // INVITATION_INIT (type 10) is not saved here. It sets the new-invitation flag for
                // the invited account and posts the broadcast. A body that parses to no bean
                // leaves the row untyped and posts nothing.
                FriendInvitBean invitBean = FriendInvitBean.createBeanFromXml(message.getBody());
                if (invitBean != null) {
                    tb.setFrom(invitBean.getInvitAccount());
                    tb.setTo(invitBean.getMyAccount());
                    tb.setMsgType(10);
                    //可以显示提示
                    DevicePrefs.setNewFriendInvitation(invitBean.getMyAccount(), true);

                    dispatchMessage(tb.getFrom(), tb.getTo(), message.getBody(), 10);
                }

            }
            //加好友接收 INVITATION_ACCEPTED
            else if (TextUtils.equals(subject, "INVITATION_ACCEPTED")) {
                LogUtils.info(TAG, "消息来源于好友同意信息");
                FriendAcceptTable acceptTable = FriendAcceptTable.createFromXml(message.getBody());
                // The sender is whichever accept-table account is not this receiver: if the
                // receiver matches the accept "to", from is the accept "from"; otherwise it is the
                // accept "to".
                if (TextUtils.equals(tb.getTo(), acceptTable.getFriendAcceptTo())) {
                    tb.setFrom(acceptTable.getFriendAcceptFrom());
                } else {
                    tb.setFrom(acceptTable.getFriendAcceptTo());
                }
                tb.setMsgType(11);
                tb.save();
                dispatchMessage(tb.getFrom(), tb.getTo(), message.getBody(), 11);


            } //推送数据 MDATA_PUSH: ECG/NIBP/HRV_DATA
            else if (subject != null && subject.contains("MDATA_PUSH:")) {
                //心电推送
                if ("MDATA_PUSH:ECG".equalsIgnoreCase(subject)) {
                    MeasurePushEcgTable mEcgBean = MeasurePushEcgTable.createBeanFromXML(message.getBody());
                    // A body that fails to parse still saves and posts type 20, with from unset;
                    // HRV (21) and NIBP (22) behave the same way.
                    if (mEcgBean != null) {
                        tb.setFrom(mEcgBean.getMsgFrom());
                    }
                    tb.setMsgType(20);
                    tb.save();
                    dispatchMessage(tb.getFrom(), tb.getTo(), message.getBody(), 20);
                    //心率变异
                } else if ("MDATA_PUSH:HRV".equalsIgnoreCase(subject)) {
                    MeasurePushHrvTable mHRVBean = MeasurePushHrvTable.createFromXML(message.getBody());
                    if (mHRVBean != null) {
                        tb.setFrom(mHRVBean.getMsgFrom());
                    }
                    tb.setMsgType(21);
                    tb.save();
                    dispatchMessage(tb.getFrom(), tb.getTo(), message.getBody(), 21);
                    //血压推送
                } else if ("MDATA_PUSH:NIBP".equalsIgnoreCase(subject)) {
                    MeasurePushNibpTable mPNBean = MeasurePushNibpTable.createBeanFromXML(message.getBody());
                    if (mPNBean != null) {
                        tb.setFrom(mPNBean.getMsgFrom());
                    }
                    tb.setMsgType(22);
                    tb.save();
                    dispatchMessage(tb.getFrom(), tb.getTo(), message.getBody(), 22);
                    //其他测量数据推送
                } else {
                    // For any other push subject, type 25 is saved and posted only when the body
                    // parses.
                    FriendMeasureDataPushBean mDReceiveDataBean = FriendMeasureDataPushBean.createBeanFormXml(message.getBody());
                    if (mDReceiveDataBean != null) {
                        tb.setFrom(mDReceiveDataBean.getMsgFrom());
                        tb.setMsgType(25);
                        tb.save();
                        dispatchMessage(tb.getFrom(), tb.getTo(), message.getBody(), 25);
                    }
                }
            }
        } else {//来至对方用户
            // Peer messages keep the bare sender in the row but pass the full addresses to
            // dispatchMessage.
            tb.setFrom(message.getFrom().split("@")[0]);
            if (TextUtils.equals(subject, "DOCTOR_ADVICE")) {
                tb.setMsgFrom(2);
                tb.setMsgType(30);
                tb.save();
                dispatchMessage(message.getFrom(), message.getTo(), message.getBody(), 30);

            } else if (TextUtils.equals(subject, "OVER_SERVER_FORM_DOCTOR")) {//结束服务
                // OVER_SERVER_FORM_DOCTOR only sets type 40; msgFrom is not set, and nothing is
                // saved or posted.
                tb.setMsgType(40);
            } else if (TextUtils.equals(subject, "DOCTOR_GRADE_CONTEXT")) {
                // DOCTOR_GRADE_CONTEXT is posted as type 31 but not saved.
                tb.setMsgFrom(2);
                tb.setMsgType(31);
                dispatchMessage(message.getFrom(), message.getTo(), message.getBody(), 31);
            } else {
                // Any other peer subject, null included, is saved and posted as type 1.
                tb.setMsgFrom(2);
                tb.setMsgType(1);                             //其他消息
                tb.save();
                dispatchMessage(message.getFrom(), message.getTo(), message.getBody(), 1);
            }
        }
        return tb;
    }

    private void dispatchMessage(String from, String to, String content, int msgType) {
        // Wraps the values in a BroadcastMessage for the MessageNotifier singleton; the type
        // passed always equals the row's msgType.
        final MessageNotifier.BroadcastMessage msg = new MessageNotifier.BroadcastMessage();
        msg.setContent(content);
        msg.setFrom(from);
        msg.setTo(to);
        msg.setType(msgType);
        MessageNotifier.getInstance().postMessage(msg);
    }

    private boolean isFromService(org.jivesoftware.smack.packet.Message message) {
        if (message == null) {
            return false;
        }
        String from = message.getFrom();
        // An exact string match, so a from address that carries a resource or differs in case
        // counts as a peer.
        if (TextUtils.equals(this.serviceName, from)) {
            return true;
        }
        return false;
    }
}
