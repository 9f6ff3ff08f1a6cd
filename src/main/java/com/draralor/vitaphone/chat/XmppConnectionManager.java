package com.draralor.vitaphone.chat;

import org.a.a.ah;
import org.a.a.aj;
import org.a.a.z;
import org.a.b.i.aa;
import org.a.b.j_2;
import org.a.b.k.r;
import org.a.b.k.s;
import org.a.b.k.t;
import org.a.b.k.u;
import org.a.b.w;

import com.draralor.vitaphone.model.UserProfile;

/**
 * A process-wide holder of one connection. getInstance is not synchronized, so two threads calling
 * it first at the same time can each create an instance.
 */
public class XmppConnectionManager {
    private static XmppConnectionManager instance;
    private aj connection;
    private org.a.a.k connectionConfig = null;
    private XmppConnectionManager(){}
    public static  XmppConnectionManager getInstance(){
        if(instance == null){
            instance = new XmppConnectionManager();
        }
        return instance;
    }


    /**
     * Each call replaces the stored configuration and connection with new ones. The earlier
     * connection is not disconnected here, and static library settings are changed before the new
     * one is built.
     */
    public aj connect(UserProfile profile){
        org.a.a.j.f = false;
        ah.d(10);
        registerProviders(org.a.a.e.e.a());
        connectionConfig = new org.a.a.k(profile.getName(),profile.getAge(),profile.getPhone());
        connectionConfig.g(false);
        connectionConfig.a(org.a.a.k.a_2.enabled);
        connectionConfig.i(false);
        connectionConfig.j(false);
        z.a(z.d.manual);
        connection = new aj(connectionConfig);
        return connection;
    }

    /**
     * This is null until connect has run. FileTransferManager2 calls methods on it without a null
     * check.
     */
    public aj getConnection() {
        return connection;
    }

    /**
     * The reference is kept, so getConnection returns the same object afterwards.
     */
    public void disconnect() {
        if (connection != null) {
            connection.t();
        }
    }

    /**
     * Extensions are registered by element name plus namespace. The same name, such as "query" or
     * "x", maps to a different handler in each namespace.
     */
    public void registerProviders(org.a.a.e.e pm) {
        pm.a("query", "jabber:iq:private", new w.a_2());

        // Time
        try {
            // The class is loaded by name. If it is absent, the time query stays unregistered and
            // no error is raised.
            pm.a("query", "jabber:iq:time", Class.forName("org.a.b.i.ac"));
        } catch (ClassNotFoundException e) {
        }

        // XHTML
        pm.b("html", "http://jabber.org/protocol/xhtml-im", new u());

        // Roster Exchange
        pm.b("x", "jabber:x:roster", new r());

        // Message Events
        pm.b("x", "jabber:x:event", new org.a.b.k.n());

        // Chat State
        pm.b("active", "http://jabber.org/protocol/chatstates",new org.a.b.i.c_2.a_2());
        // Each chat-state element name needs its own registration, though all of them share one
        // namespace.
        pm.b("composing", "http://jabber.org/protocol/chatstates",new org.a.b.i.c_2.a_2());
        pm.b("paused", "http://jabber.org/protocol/chatstates",new org.a.b.i.c_2.a_2());
        pm.b("inactive", "http://jabber.org/protocol/chatstates",new org.a.b.i.c_2.a_2());
        pm.b("gone", "http://jabber.org/protocol/chatstates",new org.a.b.i.c_2.a_2());

        // FileTranfer
        pm.a("si", "http://jabber.org/protocol/si", new s());
        pm.a("query", "http://jabber.org/protocol/bytestreams", new org.a.b.b.b.b.a_2());
        pm.a("open", "http://jabber.org/protocol/ibb", new org.a.b.b.a.b.c_2());
        pm.a("close", "http://jabber.org/protocol/ibb", new org.a.b.b.a.b.a_2());
        pm.b("data", "http://jabber.org/protocol/ibb", new org.a.b.b.a.b.b_2());

        // Group Chat Invitations
        pm.b("x", "jabber:x:conference", new j_2.a_2());

        // Service Discovery # Items
        pm.a("query", "http://jabber.org/protocol/disco#items",
                new org.a.b.k.g());

        // Service Discovery # Info
        pm.a("query", "http://jabber.org/protocol/disco#info",
                new org.a.b.k.f());

        // Data Forms
        pm.b("x", "jabber:x:data", new org.a.b.k.c_2());

        // MUC User
        pm.b("x", "http://jabber.org/protocol/muc#user", new org.a.b.k.m());

        // MUC Admin
        pm.a("query", "http://jabber.org/protocol/muc#admin",
                new org.a.b.k.k());

        // MUC Owner
        pm.a("query", "http://jabber.org/protocol/muc#owner",
                new org.a.b.k.l());

        // Delayed Delivery
        pm.b("x", "jabber:x:delay", new org.a.b.k.e());

        // Version
        try {
            // As with time, this is skipped silently when the class cannot be loaded.
            pm.a("query", "jabber:iq:version", Class.forName("org.a.b.i.ae"));
        } catch (ClassNotFoundException e) {
        }
        // VCard
        pm.a("vCard", "vcard-temp", new t());

        // Offline Message Requests
        pm.a("offline", "http://jabber.org/protocol/offline",
                new org.a.b.i.u.b_2());
        // Offline Message Indicator
        pm.b("offline", "http://jabber.org/protocol/offline",
                new org.a.b.i.t.a_2());

        // Last Activity
        pm.a("query", "jabber:iq:last", new org.a.b.i.l.a_2());
        // User Search
        pm.a("query", "jabber:iq:search", new org.a.b.n.b_2.a_2());

        // SharedGroupsInfo
        pm.a("sharedgroup",
                "http://www.jivesoftware.org/protocol/sharedgroup",
                new aa.a_2());

        // Extended Stanza Addressing
        pm.b("addresses", "http://jabber.org/protocol/address", new org.a.b.k.o());

        // 心跳包
        pm.a("ping", "urn:xmpp:ping", new org.a.b.j.b.a_2());
    }
}
