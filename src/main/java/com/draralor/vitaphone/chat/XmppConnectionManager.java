/*
 * Holds the app's single XMPP connection behind a lazily created singleton. connect registers
 * Smack providers, applies global Smack settings and builds an XMPPConnection from a user profile
 * without opening it. getConnection returns that object, or null before connect has run.
 * disconnect closes it if present.
 */
package com.draralor.vitaphone.chat;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smackx.packet.SharedGroupsInfo;
import org.jivesoftware.smackx.GroupChatInvitation;
import org.jivesoftware.smackx.provider.RosterExchangeProvider;
import org.jivesoftware.smackx.provider.StreamInitiationProvider;
import org.jivesoftware.smackx.provider.VCardProvider;
import org.jivesoftware.smackx.provider.XHTMLExtensionProvider;
import org.jivesoftware.smackx.PrivateDataManager;

import com.draralor.vitaphone.model.UserProfile;

public class XmppConnectionManager {
    private static XmppConnectionManager instance;
    private XMPPConnection connection;
    private org.jivesoftware.smack.ConnectionConfiguration connectionConfig = null;
    private XmppConnectionManager(){}
    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static  XmppConnectionManager getInstance(){
        if(instance == null){
            instance = new XmppConnectionManager();
        }
        return instance;
    }


    /**
     * Each call builds a new configuration and connection and replaces the stored one.
     */
    public XMPPConnection connect(UserProfile profile){
        // Static Smack settings that apply to every connection in the process: debug output off
        // and a keep-alive interval of 10 * 1000 = 10000 ms.
        org.jivesoftware.smack.Connection.DEBUG_ENABLED = false;
        SmackConfiguration.setKeepAliveInterval(10 * 1000);
        // Providers are registered before the connection is built, so incoming packets carrying
        // these elements can be parsed.
        registerProviders(org.jivesoftware.smack.provider.ProviderManager.getInstance());
        // The profile's name, age and phone are passed, in that order, as Smack's host, port and
        // service-name arguments.
        connectionConfig = new org.jivesoftware.smack.ConnectionConfiguration(profile.getName(),profile.getAge(),profile.getPhone());
        // SASL off, TLS used when the server offers it, no automatic reconnection and no initial
        // presence sent on login.
        connectionConfig.setSASLAuthenticationEnabled(false);
        connectionConfig.setSecurityMode(org.jivesoftware.smack.ConnectionConfiguration.SecurityMode.enabled);
        connectionConfig.setReconnectionAllowed(false);
        connectionConfig.setSendPresence(false);
        // Static roster setting for every connection: subscription requests are left for the
        // application to accept or reject.
        Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
        connection = new XMPPConnection(connectionConfig);
        return connection;
    }

    public XMPPConnection getConnection() {
        return connection;
    }

    /**
     * Does nothing before connect has run; the connection object is kept, so getConnection still
     * returns it afterwards.
     */
    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Maps an element name plus namespace to the parser Smack uses for incoming IQ payloads and
     * packet extensions; registering the same pair again replaces the earlier parser. The same
     * element name, such as "query" or "x", is told apart by namespace.
     */
    public void registerProviders(org.jivesoftware.smack.provider.ProviderManager pm) {
        pm.addIQProvider("query", "jabber:iq:private", new PrivateDataManager.PrivateDataIQProvider());

        // Time
        try {
            // Loaded by class name, so a missing class is skipped silently and registration
            // continues.
            pm.addIQProvider("query", "jabber:iq:time", Class.forName("org.jivesoftware.smackx.packet.Time"));
        } catch (ClassNotFoundException e) {
        }

        // XHTML
        pm.addExtensionProvider("html", "http://jabber.org/protocol/xhtml-im", new XHTMLExtensionProvider());

        // Roster Exchange
        pm.addExtensionProvider("x", "jabber:x:roster", new RosterExchangeProvider());

        // Message Events
        pm.addExtensionProvider("x", "jabber:x:event", new org.jivesoftware.smackx.provider.MessageEventProvider());

        // Chat State
        pm.addExtensionProvider("active", "http://jabber.org/protocol/chatstates",new org.jivesoftware.smackx.packet.ChatStateExtension.Provider());
        // Each chat-state element name needs its own entry, all sharing one namespace and provider
        // class.
        pm.addExtensionProvider("composing", "http://jabber.org/protocol/chatstates",new org.jivesoftware.smackx.packet.ChatStateExtension.Provider());
        pm.addExtensionProvider("paused", "http://jabber.org/protocol/chatstates",new org.jivesoftware.smackx.packet.ChatStateExtension.Provider());
        pm.addExtensionProvider("inactive", "http://jabber.org/protocol/chatstates",new org.jivesoftware.smackx.packet.ChatStateExtension.Provider());
        pm.addExtensionProvider("gone", "http://jabber.org/protocol/chatstates",new org.jivesoftware.smackx.packet.ChatStateExtension.Provider());

        // FileTranfer
        pm.addIQProvider("si", "http://jabber.org/protocol/si", new StreamInitiationProvider());
        // The stream initiation, SOCKS5 bytestream and in-band bytestream parsers registered here
        // are the ones Smack's XMPP file transfer relies on.
        pm.addIQProvider("query", "http://jabber.org/protocol/bytestreams", new org.jivesoftware.smackx.bytestreams.socks5.provider.BytestreamsProvider());
        pm.addIQProvider("open", "http://jabber.org/protocol/ibb", new org.jivesoftware.smackx.bytestreams.ibb.provider.OpenIQProvider());
        pm.addIQProvider("close", "http://jabber.org/protocol/ibb", new org.jivesoftware.smackx.bytestreams.ibb.provider.CloseIQProvider());
        pm.addExtensionProvider("data", "http://jabber.org/protocol/ibb", new org.jivesoftware.smackx.bytestreams.ibb.provider.DataPacketProvider());

        // Group Chat Invitations
        pm.addExtensionProvider("x", "jabber:x:conference", new GroupChatInvitation.Provider());

        // Service Discovery # Items
        pm.addIQProvider("query", "http://jabber.org/protocol/disco#items",
                new org.jivesoftware.smackx.provider.DiscoverItemsProvider());

        // Service Discovery # Info
        pm.addIQProvider("query", "http://jabber.org/protocol/disco#info",
                new org.jivesoftware.smackx.provider.DiscoverInfoProvider());

        // Data Forms
        pm.addExtensionProvider("x", "jabber:x:data", new org.jivesoftware.smackx.provider.DataFormProvider());

        // MUC User
        pm.addExtensionProvider("x", "http://jabber.org/protocol/muc#user", new org.jivesoftware.smackx.provider.MUCUserProvider());

        // MUC Admin
        pm.addIQProvider("query", "http://jabber.org/protocol/muc#admin",
                new org.jivesoftware.smackx.provider.MUCAdminProvider());

        // MUC Owner
        pm.addIQProvider("query", "http://jabber.org/protocol/muc#owner",
                new org.jivesoftware.smackx.provider.MUCOwnerProvider());

        // Delayed Delivery
        pm.addExtensionProvider("x", "jabber:x:delay", new org.jivesoftware.smackx.provider.DelayInformationProvider());

        // Version
        try {
            // Loaded by name like the time provider; a missing class leaves version queries
            // without a parser.
            pm.addIQProvider("query", "jabber:iq:version", Class.forName("org.jivesoftware.smackx.packet.Version"));
        } catch (ClassNotFoundException e) {
        }
        // VCard
        pm.addIQProvider("vCard", "vcard-temp", new VCardProvider());

        // Offline Message Requests
        pm.addIQProvider("offline", "http://jabber.org/protocol/offline",
                new org.jivesoftware.smackx.packet.OfflineMessageRequest.Provider());
        // Offline Message Indicator
        pm.addExtensionProvider("offline", "http://jabber.org/protocol/offline",
                new org.jivesoftware.smackx.packet.OfflineMessageInfo.Provider());

        // Last Activity
        pm.addIQProvider("query", "jabber:iq:last", new org.jivesoftware.smackx.packet.LastActivity.Provider());
        // User Search
        pm.addIQProvider("query", "jabber:iq:search", new org.jivesoftware.smackx.search.UserSearch.Provider());

        // SharedGroupsInfo
        pm.addIQProvider("sharedgroup",
                "http://www.jivesoftware.org/protocol/sharedgroup",
                new SharedGroupsInfo.Provider());

        // Extended Stanza Addressing
        pm.addExtensionProvider("addresses", "http://jabber.org/protocol/address", new org.jivesoftware.smackx.provider.MultipleAddressesProvider());

        // 心跳包
        pm.addIQProvider("ping", "urn:xmpp:ping", new org.jivesoftware.smackx.ping.provider.PingProvider());
    }
}
