/*
 * Connects the XMPP connection to the app's MessageDispatcher. start first drains the server's
 * offline store, then registers one listener for every incoming packet and one for every outgoing
 * packet. Chat messages in both directions become MessageHistoryTable rows, which are recorded
 * through MessageListHistory and posted to the dispatcher. File-transfer control messages are
 * recognised by four subject commands and routed separately as ChatMessage objects. IQ packets are
 * forwarded unchanged. The connection always comes from XmppConnectionManager, and the listeners
 * are attached only when it is non-null.
 */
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

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smackx.OfflineMessageManager;

public class ChatMessageHandler {

    private MessageDispatcher handler;

    private Context context;

    private InboundMessageConverter inboundConverter;
    private OutboundMessageConverter outboundConverter;

    private String account;

    /**
     * Registers the FileTransferManager singleton as a listener on the dispatcher. The account
     * lookup casts the application context to VitaPhoneApplication, so any other Application class
     * throws ClassCastException here.
     */
    public ChatMessageHandler(MessageDispatcher handler, Context context) {
        this.handler = handler;
        this.context = context;
        inboundConverter = new InboundMessageConverter(context);
        outboundConverter = new OutboundMessageConverter(context);
        account = ((VitaPhoneApplication) context.getApplicationContext()).getUserInfo().getAccount();
        handler.addListener(FileTransferManager.getInstance());
    }

    private static final String TAG = "ChatMessageHandler";

    /**
     * The order matters. Offline messages are read and deleted, and available presence is sent,
     * before the live listeners are registered.
     */
    public void start() {
        LogUtils.info(TAG, "注册总的包监听");
        loadOfflineMessages();
        addReceiveListener(receiveListener);
        addSendListener(sendListener);
    }

    /**
     * Offline messages go through the same filter as live ones, with two differences. Of the four
     * file-transfer commands only FILE_TRANSFER_READY is forwarded and the other three are
     * skipped. No MessageNotifier broadcast is posted for it.
     */
    private void loadOfflineMessages() {
        XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
        OfflineMessageManager offlineMessageManager = new OfflineMessageManager(connection);

        try {
            Iterator<org.jivesoftware.smack.packet.Message> messageIterator = offlineMessageManager.getMessages();
            while (messageIterator.hasNext()) {
                org.jivesoftware.smack.packet.Message offlineMessage = messageIterator.next();

                Log.i(TAG, offlineMessage.toXML()+"离线消息");

                String command = offlineMessage.getSubject();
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

                MessageHistoryTable historyMsg = inboundConverter.toHistoryTable(offlineMessage);
                // Type 40 messages are converted but neither recorded nor dispatched, the same as
                // in the live receive path.
                if (historyMsg.getMsgType() != 40) {
                    MessageListHistory.recordMessage(historyMsg.getTo(), historyMsg.getFrom(), historyMsg);
                    dispatchMessage(historyMsg);
                }
            }

            // After a full pass the store is emptied, so the same messages are not fetched again
            // on the next start.
            offlineMessageManager.deleteMessages();
        } catch (XMPPException e) {
            LogUtils.info(TAG, "离线消息异常");
            e.printStackTrace();
        } finally {
            // Runs even after an XMPPException. Anything the server still counts is deleted, and
            // errors from this cleanup are swallowed so the presence below is always attempted.
            try {
                if (offlineMessageManager.getMessageCount() > 0) {
                    offlineMessageManager.deleteMessages();
                    LogUtils.info(TAG, "删除没有读完的消息");
                }
            } catch (Exception e) {
            }

            LogUtils.info(TAG, "发送上线----------");
            // Announces available presence only after offline retrieval has finished or failed.
            XmppConnectionManager.getInstance().getConnection().sendPacket(new org.jivesoftware.smack.packet.Presence(org.jivesoftware.smack.packet.Presence.Type.available));
        }
    }

    /**
     * Fills the ChatMessage by slot rather than by meaning. msgId holds the subject stored under
     * "command", and fromAccount the subject under "init". toAccount holds the sender address,
     * content the recipient address, and sendTime the default subject. msgType takes the "type"
     * property, which must be an Integer or the cast throws. receiveListener builds the same
     * layout.
     */
    private void sendFileTransferMessage(org.jivesoftware.smack.packet.Message chatMsg) {
        android.os.Message handlerMsg = new android.os.Message();
        handlerMsg.what = MessageDispatcher.MSG_FILE_TRANSFER;
        ChatMessage msg = new ChatMessage();
        msg.setMsgId(chatMsg.getSubject("command"));
        msg.setFromAccount(chatMsg.getSubject("init"));
        msg.setToAccount(chatMsg.getFrom());
        msg.setContent(chatMsg.getTo());
        msg.setSendTime(chatMsg.getSubject());
        msg.setMsgType((Integer) chatMsg.getProperty("type"));
        handlerMsg.obj = msg;

        handler.sendMessage(handlerMsg);
    }

    private void addReceiveListener(PacketListener packetListener) {
        XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
        if (connection != null) {
            // A null filter makes Smack deliver every packet on the connection to this listener.
            connection.addPacketListener(packetListener, null);
        }
    }

    private void addSendListener(PacketListener packetListener) {
        XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
        if (connection != null) {
            connection.addPacketSendingListener(packetListener, null);
        }
    }

    /**
     * Handles every incoming stanza. IQ goes to the dispatcher as MSG_IQ, Message is split into
     * file-transfer control or chat, and Presence is ignored.
     */
    private PacketListener receiveListener = new PacketListener() {
        @Override
        public void processPacket(org.jivesoftware.smack.packet.Packet packet) {
            LogUtils.info(TAG, "接收到的总数据：" + packet.toXML());
            if (packet instanceof org.jivesoftware.smack.packet.IQ) {
                notifyChatHandler(packet);
            } else if (packet instanceof org.jivesoftware.smack.packet.Message) {

                org.jivesoftware.smack.packet.Message chatMsg = (org.jivesoftware.smack.packet.Message) packet;

                String command = chatMsg.getSubject();
                if (command != null && !command.equals("") &&
                        (command.equals("FILE_TRANSFER_INIT") ||
                                command.equals("FILE_TRANSFER_READY") ||
                                command.equals("FILE_TRANSFER_ACCEPT") ||
                                command.equals("FILE_TRANSFER_RECEIVED"))
                        ) {
                    //文件相关信息
                    LogUtils.info(TAG, "文件相关：" + packet.toXML());
                    android.os.Message message = new android.os.Message();
                    message.what = MessageDispatcher.MSG_FILE_TRANSFER;
                    ChatMessage msg = new ChatMessage();
                    msg.setMsgId(chatMsg.getSubject("command"));
                    msg.setFromAccount(chatMsg.getSubject("init"));
                    msg.setToAccount(chatMsg.getFrom());
                    msg.setContent(chatMsg.getTo());
                    msg.setSendTime(chatMsg.getSubject());
                    msg.setMsgType((Integer) chatMsg.getProperty("type"));
                    message.obj = msg;

                    handler.sendMessage(message);
                    // For READY, the packet's body, addresses and type are also posted through
                    // MessageNotifier, after the dispatcher message.
                    if (command.equals("FILE_TRANSFER_READY")) {
                        sendFileTransferInfo(chatMsg, (Integer) chatMsg.getProperty("type"));
                    }
                    return;
                }

                // Inbound rows are recorded receiver first, sender second, while sendListener
                // passes sender first, receiver second. So when a receives from b the call is (a,
                // b), and when a sends to b it is also (a, b).
                MessageHistoryTable historyMsg = inboundConverter.toHistoryTable(chatMsg);
                if (historyMsg.getMsgType() != 40) {
                    MessageListHistory.recordMessage(historyMsg.getTo(), historyMsg.getFrom(), historyMsg);
                    dispatchMessage(historyMsg);
                }

            } else if (packet instanceof org.jivesoftware.smack.packet.Presence) {
                // 上线状态包不做处理
            }

        }
    };

    private void sendFileTransferInfo(org.jivesoftware.smack.packet.Message message, int messageType) {
        MessageNotifier.BroadcastMessage info = new MessageNotifier.BroadcastMessage();
        info.setContent(message.getBody());
        info.setFrom(message.getFrom());
        info.setTo(message.getTo());
        info.setType(messageType);
        MessageNotifier.getInstance().postMessage(info);
    }

    /**
     * Type 11 rows are not posted to the dispatcher. FriendManager is told about the row's
     * recipient instead. Every other type is posted as MSG_CHAT_MESSAGE with the row as obj.
     */
    private void dispatchMessage(MessageHistoryTable historyMsg) {
        android.os.Message message = new android.os.Message();
        message.what = MessageDispatcher.MSG_CHAT_MESSAGE;
        message.obj = historyMsg;
        if (historyMsg.getMsgType() == 11) {
            LogUtils.info(TAG, "获取好有列表");
            FriendManager.getInstance().onUserChanged(historyMsg.getTo());
        } else {
            handler.sendMessage(message);
        }

    }

    /**
     * obtainMessage makes the IQ packet the obj, with what set to MSG_IQ. Nothing is sent when the
     * dispatcher field is null.
     */
    private void notifyChatHandler(Object object) {
        if (object == null) return;

        org.jivesoftware.smack.packet.IQ message = (org.jivesoftware.smack.packet.IQ) object;
        message.getPacketID();

        MessageDispatcher currentHandler = this.handler;
        if (currentHandler != null) {
            Message msg = currentHandler.obtainMessage(
                    MessageDispatcher.MSG_IQ, message);
            msg.sendToTarget();
        }
    }

    /**
     * Sees every outgoing stanza. IQ packets and file-transfer commands are not recorded, and chat
     * messages go through the outbound converter. Unlike the receive path there is no type 40
     * check, so every outgoing chat type is recorded and dispatched.
     */
    private PacketListener sendListener = new PacketListener() {
        @Override
        public void processPacket(org.jivesoftware.smack.packet.Packet packet) {
            if (packet instanceof org.jivesoftware.smack.packet.IQ) {

            } else if (packet instanceof org.jivesoftware.smack.packet.Message) {
                Log.i(TAG, packet.toXML() + "发送");
                org.jivesoftware.smack.packet.Message chatMsg = (org.jivesoftware.smack.packet.Message) packet;

                String command = chatMsg.getSubject();
                if (command != null && !command.equals("") &&
                        (command.equals("FILE_TRANSFER_INIT") ||
                                command.equals("FILE_TRANSFER_READY") ||
                                command.equals("FILE_TRANSFER_ACCEPT") ||
                                command.equals("FILE_TRANSFER_RECEIVED"))
                        ) {
                    //文件相关信息
                    LogUtils.info(TAG, "文件相关：" + packet.toXML());
                    return;
                }

                MessageHistoryTable historyMsg = outboundConverter.toHistoryTable(chatMsg);
                MessageListHistory.recordMessage(historyMsg.getFrom(), historyMsg.getTo(), historyMsg);
                dispatchMessage(historyMsg);
            }
        }
    };

}
