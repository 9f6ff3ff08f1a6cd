package com.draralor.vitaphone.sync;

import android.content.Context;
import android.content.Intent;

import com.draralor.vitaphone.activity.friends.listener.MessageDispatcher;
import com.draralor.vitaphone.chat.PresenceManager;
import com.draralor.vitaphone.chat.XmppConnectionManager;

import org.a.a.aj;
import org.a.a.g_2;
import org.a.a.n;

public class XmppManager {

    public static final String MESSAGE_SEND_TIME = "message_send_time";

    private static final String TAG = "bf";

    private static XmppManager instance;
    private Context context;
    private MessageDispatcher friendsHub = new MessageDispatcher();
    private PresenceManager messageStore = new PresenceManager();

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
        if (context != null)
            context.startService(new Intent("com.draralor.vitaphone.service.XmppConnectService"));
    }

    public void stopService(){
        if (context != null)
            context.stopService(new Intent("com.draralor.vitaphone.service.XmppConnectService"));
    }


    public void addFriendsListener(MessageDispatcher.MessageListener listener) {
        friendsHub.addListener(listener);
    }

    public void removeFriendsListener(MessageDispatcher.MessageListener listener) {
        friendsHub.removeListener(listener);
    }

    public static g_2 findChat(String userId, n listener) {
        return XmppConnectionManager.getInstance().getConnection().r().a(userId, listener);
    }

    public static void sendMessage(String userId, String message) {

        try {
            aj connection = XmppConnectionManager.getInstance().getConnection();
            if (null == connection || null == connection.r())
                return;
            g_2 chat = connection.r().a(userId, null);

            if (null != chat) {

                org.a.a.d.e newMessage = new org.a.a.d.e();
                long currentTimeMillis = System.currentTimeMillis();
                newMessage.e(message);
                newMessage.a(MESSAGE_SEND_TIME, (Object) String.valueOf(currentTimeMillis));
                chat.a(newMessage);
            }
        } catch (Exception e) {

        }
    }

    public void sendPacket(org.a.a.d.f packet) {
        aj connection = XmppConnectionManager.getInstance().getConnection();
        if (connection != null && connection.g())
            connection.a(packet);

    }

    public PresenceManager getMessageStore() {
        return messageStore;
    }
}
