/*
 * Tracks which contacts are online from XMPP presence packets and reports changes through
 * java.util.Observable. addPresenceListener registers a PresenceListener on the current
 * connection. Each available or unavailable packet is keyed by the sender's name before '@' and
 * compared with the stored record. It is passed to observers when new or changed, then stored.
 * Observers receive the new OnlineInfo as the notification argument.
 */
package com.draralor.vitaphone.chat;

import android.util.Log;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.PacketListener;

/**
 * 会话好友订阅管理类
 */
public class PresenceManager extends Observable {
    private final String TAG = PresenceManager.class.getSimpleName();


    /**
     * 用户上下线信息
     */
    private final Map<String, OnlineInfo> onlineMap = new ConcurrentHashMap<String, OnlineInfo>();

    /**
     * 添加上下线监听
     */
    public void addPresenceListener() {
        // Must be called once a connection exists; otherwise it throws IllegalStateException. The
        // filter passes only org.jivesoftware.smack.packet.Presence packets to the listener.
        XMPPConnection con = XmppConnectionManager.getInstance().getConnection();
        if (con == null) {
            throw new IllegalStateException("xmpp 未连接");
        }
        // Each call registers another PresenceListener on the connection.
        org.jivesoftware.smack.filter.PacketTypeFilter filter = new org.jivesoftware.smack.filter.PacketTypeFilter(org.jivesoftware.smack.packet.Presence.class);
        con.addPacketListener(new PresenceListener(), filter);
    }


    private void notifyChanged(OnlineInfo data) {
        // setChanged is required, because Observable.notifyObservers does nothing without it.
        setChanged();
        notifyObservers(data);
    }

    /**
     * 获取用户的上下线记录
     *
     * @param username
     * @return
     */
    public OnlineInfo getOnlineInfo(final String username) {
        // Returns null for a user with no recorded available or unavailable presence.
        return onlineMap.get(username);
    }

    public Collection<OnlineInfo> getAllOnlineInfos() {
        // This is a read-only live view that reflects later updates, not a snapshot.
        return Collections.unmodifiableCollection(onlineMap.values());
    }

    /**
     * 在线状态发生变化时通知观察者
     */
    private void updateOnlineInfo(OnlineInfo data, String key) {
        // Decides on notification before the caller stores data. An empty map or a new key always
        // notifies; a known key notifies only when the type differs. For example, available then
        // unavailable notifies, while available twice does not.
        if (onlineMap.isEmpty()) {
            notifyChanged(data);
        } else {
            if (onlineMap.containsKey(key)) {
                OnlineInfo old = onlineMap.get(key);
                if (!old.getType().equals(data.getType())) {
                    notifyChanged(data);
                }
            } else {
                notifyChanged(data);
            }
        }

    }

    public static class OnlineInfo {
        /**
         * 来自哪个用户
         */
        private String from;
        /**
         * 订阅类型
         */
        private org.jivesoftware.smack.packet.Presence.Type type;

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public org.jivesoftware.smack.packet.Presence.Type getType() {
            return type;
        }

        public void setType(org.jivesoftware.smack.packet.Presence.Type type) {
            this.type = type;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("OnLineInfo [from=");
            builder.append(from);
            builder.append(", type=");
            builder.append(type);
            builder.append("]");
            return builder.toString();
        }

    }

    /**
     * The listener interface for receiving presence events.
     * The class that is interested in processing a presence
     * event implements this interface, and the object created
     * with that class is registered with a component using the
     * component's <code>addPresenceListener<code> method. When
     * the presence event occurs, that object's appropriate
     * method is invoked.
     * <p>
     * 监听类
     */
    private class PresenceListener implements PacketListener {

        @Override
        public void processPacket(org.jivesoftware.smack.packet.Packet message) {
            org.jivesoftware.smack.packet.Presence presence = (org.jivesoftware.smack.packet.Presence) message;
            org.jivesoftware.smack.packet.Presence.Type type = presence.getType();
            String from = presence.getFrom();
            // Everything from '@' on is dropped, so all resources of one user share a single
            // record.
            String key = from.split("@")[0];

            OnlineInfo info = new OnlineInfo();
            info.setFrom(from);
            info.setType(type);

            switch (type) {
                case available:
                    // 收到上线通知
                    Log.i(TAG, "在线" + presence.toXML());
                    // The update runs before put so that it compares against the previous record.
                    updateOnlineInfo(info, key);
                    onlineMap.put(key, info);
                    break;
                case unavailable:
                    // 收到下线通知
                    Log.i(TAG, "不在线" + presence.toXML());
                    updateOnlineInfo(info, key);
                    onlineMap.put(key, info);
                    break;
                // Subscription packets are only logged and change no state; types with no case
                // here, such as unsubscribed, are ignored.
                case subscribe:
                    // 收到订阅通知
                    Log.i(TAG, "在线" + presence.toXML());
                    break;
                case subscribed:
                    // 收到订阅回执
                    Log.i(TAG, "在线" + presence.toXML());
                    break;
                case unsubscribe:
                    // 收到取消订阅通知
                    Log.i(TAG, "在线" + presence.toXML());
                    break;
            }
        }
    }
}
