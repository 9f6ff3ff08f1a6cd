/*
 * Acts as the single access point for chat features. It starts and stops the background connection
 * service, keeps one MessageDispatcher for friend message listeners and one PresenceManager, and
 * sends messages and packets over the connection held by XmppConnectionManager. startService must
 * run first, because it stores the context that stopService uses.
 */
package com.draralor.vitaphone.sync;

import android.content.Context;
import android.content.Intent;

import com.draralor.vitaphone.activity.friends.listener.MessageDispatcher;
import com.draralor.vitaphone.chat.PresenceManager;
import com.draralor.vitaphone.chat.XmppConnectionManager;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;

public class XmppManager {

    /**
     * Property name under which sendMessage stores the send time, written as milliseconds since
     * the epoch in decimal text.
     */
    public static final String MESSAGE_SEND_TIME = "message_send_time";

    private static final String TAG = "XmppManager";

    private static XmppManager instance;
    private Context context;
    private MessageDispatcher friendsHub = new MessageDispatcher();
    private PresenceManager messageStore = new PresenceManager();

    /**
     * Lazily creates one shared instance, so the dispatcher and PresenceManager inside it are
     * shared by every caller.
     */
    public static XmppManager getInstance() {
        if (instance == null) {
            instance = new XmppManager();
        }
        return instance;
    }

    public MessageDispatcher getFriendsHub() {
        return friendsHub;
    }


    public void startService(Context context) {
        this.context = context;
        // The service is addressed by explicit class name; a null context starts nothing but still
        // replaces the stored context.
        if (context != null)
            context.startService(new Intent("com.draralor.vitaphone.service.XmppConnectService").setClassName(context, "com.draralor.vitaphone.service.XmppConnectService"));
    }

    public void stopService(){
        // Does nothing unless an earlier startService stored a non-null context.
        if (context != null)
            context.stopService(new Intent("com.draralor.vitaphone.service.XmppConnectService").setClassName(context, "com.draralor.vitaphone.service.XmppConnectService"));
    }


    public void addFriendsListener(MessageDispatcher.MessageListener listener) {
        friendsHub.addListener(listener);
    }

    public void removeFriendsListener(MessageDispatcher.MessageListener listener) {
        friendsHub.removeListener(listener);
    }

    public static Chat findChat(String userId, MessageListener listener) {
        // Each call asks the chat manager to create a chat for userId with the given listener.
        return XmppConnectionManager.getInstance().getConnection().getChatManager().createChat(userId, listener);
    }

    public static void sendMessage(String userId, String message) {

        try {
            XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
            // Returns quietly when there is no connection, and any exception during sending is
            // also swallowed, so callers get no sign of failure.
            if (null == connection || null == connection.getChatManager())
                return;
            // The chat is created without a listener, so replies do not come back through it.
            Chat chat = connection.getChatManager().createChat(userId, null);

            if (null != chat) {

                org.jivesoftware.smack.packet.Message newMessage = new org.jivesoftware.smack.packet.Message();
                long currentTimeMillis = System.currentTimeMillis();
                newMessage.setBody(message);
                newMessage.setProperty(MESSAGE_SEND_TIME, String.valueOf(currentTimeMillis));
                chat.sendMessage(newMessage);
            }
        } catch (Exception e) {

        }
    }

    public void sendPacket(org.jivesoftware.smack.packet.Packet packet) {
        XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
        // The packet is dropped without notice when the connection is missing or not connected.
        if (connection != null && connection.isConnected())
            connection.sendPacket(packet);

    }

    public PresenceManager getMessageStore() {
        return messageStore;
    }
}
