package com.draralor.vitaphone.chat;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.friends.bean.MessageHistoryTable;
import com.draralor.vitaphone.activity.friends.listener.MessageDispatcher;
import com.draralor.vitaphone.activity.friends.message.MessageListHistory;
import com.draralor.vitaphone.sync.FriendManager;
import com.bravitec.frame.util.LogUtils;

import java.util.Iterator;

import org.a.a.aj;
import org.a.a.ak;
import org.a.a.s;
import org.a.b.t;

public class ChatMessageHandler {

    private MessageDispatcher handler;

    private Context context;

    private InboundMessageConverter historyStore;
    private OutboundMessageConverter offlineStore;

    private String account;

    public ChatMessageHandler(MessageDispatcher handler, Context context) {
        this.handler = handler;
        this.context = context;
        historyStore = new InboundMessageConverter(context);
        offlineStore = new OutboundMessageConverter(context);
        account = ((VitaPhoneApplication) context.getApplicationContext()).getUserInfo().getAccount();
        handler.addListener(FileTransferManager.getInstance());
    }

    private static final String TAG = "b";

    public void start() {
        LogUtils.info(TAG, "注册总的包监听");
        loadOfflineMessages();
        addListener(receiveListener);
        removeListener(sendListener);
    }

    private void loadOfflineMessages() {
        aj connection = XmppConnectionManager.getInstance().getConnection();
        t offlineMessageManager = new t(connection);

        try {
            Iterator<org.a.a.d.e> messageIterator = offlineMessageManager.d();
            while (messageIterator.hasNext()) {
                org.a.a.d.e offlineMessage = messageIterator.next();

                Log.i(TAG, offlineMessage.g()+"离线消息");

                String command = offlineMessage.b();
                if (command != null && !command.equals("") &&
                        (command.equals("FILE_TRANSFER_INIT") ||
                                command.equals("FILE_TRANSFER_READY") ||
                                command.equals("FILE_TRANSFER_ACCEPT") ||
                                command.equals("FILE_TRANSFER_RECEIVED"))
                        ) {
                    //文件相关信息
                    LogUtils.info(TAG, "离线消息 文件相关：");
                    if (command.equals("FILE_TRANSFER_READY")) {
                        LogUtils.info(TAG, "离线消息 文件相关     收到的离线ready包：");
                        sendFileTransferMessage(offlineMessage);
                    }
                    continue;
                }

                MessageHistoryTable historyMsg = historyStore.toHistoryTable(offlineMessage);
                if (historyMsg.getMsgType() != 40) {
                    MessageListHistory.recordMessage(historyMsg.getTo(), historyMsg.getFrom(), historyMsg);
                    dispatchMessage(historyMsg);
                }
            }

            offlineMessageManager.e();
        } catch (ak e) {
            LogUtils.info(TAG, "离线消息异常");
            e.printStackTrace();
        } finally {
            try {
                if (offlineMessageManager.b() > 0) {
                    offlineMessageManager.e();
                    LogUtils.info(TAG, "删除没有读完的消息");
                }
            } catch (Exception e) {
            }

            LogUtils.info(TAG, "发送上线----------");
            XmppConnectionManager.getInstance().getConnection().a((org.a.a.d.f) new org.a.a.d.h(org.a.a.d.h.b_2.available));
        }
    }

    private void sendFileTransferMessage(org.a.a.d.e chatMsg) {
        android.os.Message handlerMsg = new android.os.Message();
        handlerMsg.what = 10004;
        com.draralor.vitaphone.chat.ChatMessage msg = new com.draralor.vitaphone.chat.ChatMessage();
        msg.setMsgId(chatMsg.d("command"));
        msg.setFromAccount(chatMsg.d("init"));
        msg.setToAccount(chatMsg.n());
        msg.setContent(chatMsg.m());
        msg.setSendTime(chatMsg.b());
        msg.setMsgType((Integer) chatMsg.n("type"));
        handlerMsg.obj = msg;

        handler.sendMessage(handlerMsg);
    }

    private void addListener(s packetListener) {
        aj connection = XmppConnectionManager.getInstance().getConnection();
        if (connection != null) {
            connection.a(packetListener, null);
        }
    }

    private void removeListener(s packetListener) {
        aj connection = XmppConnectionManager.getInstance().getConnection();
        if (connection != null) {
            connection.b(packetListener, null);
        }
    }

    private s receiveListener = new s() {
        @Override
        public void a(org.a.a.d.f packet) {
            LogUtils.info(TAG, "接收到的总数据：" + packet.g());
            if (packet instanceof org.a.a.d.d) {
                notifyChatHandler(packet);
            } else if (packet instanceof org.a.a.d.e) {

                org.a.a.d.e chatMsg = (org.a.a.d.e) packet;

                String command = chatMsg.b();
                if (command != null && !command.equals("") &&
                        (command.equals("FILE_TRANSFER_INIT") ||
                                command.equals("FILE_TRANSFER_READY") ||
                                command.equals("FILE_TRANSFER_ACCEPT") ||
                                command.equals("FILE_TRANSFER_RECEIVED"))
                        ) {
                    //文件相关信息
                    LogUtils.info(TAG, "文件相关：" + packet.g());
                    android.os.Message message = new android.os.Message();
                    message.what = 10004;
                    com.draralor.vitaphone.chat.ChatMessage msg = new com.draralor.vitaphone.chat.ChatMessage();
                    msg.setMsgId(chatMsg.d("command"));
                    msg.setFromAccount(chatMsg.d("init"));
                    msg.setToAccount(chatMsg.n());
                    msg.setContent(chatMsg.m());
                    msg.setSendTime(chatMsg.b());
                    msg.setMsgType((Integer) chatMsg.n("type"));
                    message.obj = msg;

                    handler.sendMessage(message);
                    if (command.equals("FILE_TRANSFER_READY")) {
                        sendFileTransferInfo(chatMsg, (Integer) chatMsg.n("type"));
                    }
                    return;
                }

                MessageHistoryTable historyMsg = historyStore.toHistoryTable(chatMsg);
                if (historyMsg.getMsgType() != 40) {
                    MessageListHistory.recordMessage(historyMsg.getTo(), historyMsg.getFrom(), historyMsg);
                    dispatchMessage(historyMsg);
                }

            } else if (packet instanceof org.a.a.d.h) {
                // 上线状态包不做处理
            }

        }
    };

    private void sendFileTransferInfo(org.a.a.d.e message, int messageType) {
        MessageNotifier.BroadcastMessage info = new MessageNotifier.BroadcastMessage();
        info.setContent(message.e());
        info.setFrom(message.n());
        info.setTo(message.m());
        info.setType(messageType);
        MessageNotifier.getInstance().postMessage(info);
    }

    private void dispatchMessage(MessageHistoryTable historyMsg) {
        android.os.Message message = new android.os.Message();
        message.what = 10005;
        message.obj = historyMsg;
        if (historyMsg.getMsgType() == 11) {
            LogUtils.info(TAG, "获取好有列表");
            FriendManager.getInstance().onUserChanged(historyMsg.getTo());
        } else {
            handler.sendMessage(message);
        }

    }

    private void notifyChatHandler(Object object) {
        if (object == null) return;

        org.a.a.d.d message = (org.a.a.d.d) object;
        message.l();

        MessageDispatcher currentHandler = this.handler;
        if (currentHandler != null) {
            Message msg = currentHandler.obtainMessage(
                    10000, message);
            msg.sendToTarget();
        }
    }

    private s sendListener = new s() {
        @Override
        public void a(org.a.a.d.f packet) {
            if (packet instanceof org.a.a.d.d) {

            } else if (packet instanceof org.a.a.d.e) {
                Log.i(TAG, packet.g() + "发送");
                org.a.a.d.e chatMsg = (org.a.a.d.e) packet;

                String command = chatMsg.b();
                if (command != null && !command.equals("") &&
                        (command.equals("FILE_TRANSFER_INIT") ||
                                command.equals("FILE_TRANSFER_READY") ||
                                command.equals("FILE_TRANSFER_ACCEPT") ||
                                command.equals("FILE_TRANSFER_RECEIVED"))
                        ) {
                    //文件相关信息
                    LogUtils.info(TAG, "文件相关：" + packet.g());
                    return;
                }

                MessageHistoryTable historyMsg = offlineStore.toHistoryTable(chatMsg);
                MessageListHistory.recordMessage(historyMsg.getFrom(), historyMsg.getTo(), historyMsg);
                dispatchMessage(historyMsg);
            }
        }
    };

}
