package com.draralor.vitah1.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.activeandroid.query.Select;
import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitah1.Session;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.friends.bean.MessageHistoryTable;
import com.draralor.vitaphone.activity.friends.message.MessageListHistory;
import com.draralor.vitaphone.chat.FileTransferManager;
import com.draralor.vitaphone.service.XmppConnectService;
import com.draralor.vitaphone.sync.XmppManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import stubs.server.Account;
import stubs.xmpp.LocalXmppServer;

/** F9: the XMPP channel the login starts logs in to the XMPP server and receives what was sent while it was offline. */
@RunWith(AppRunner.class)
public class XmppF9Test {
    private LocalXmppServer xmpp;
    private XMPPConnection peer;
    /** The friends' clients of messagesFromTwoFriendsBothArrive: their streams end with the server's. */
    private final List<XMPPConnection> friendClients = new ArrayList<>();
    private ServiceController<XmppConnectService> service;

    /**
     * The server goes down first, ending every stream, and only then the clients (which don't
     * reconnect) and the app's service leave: a disconnect waits for the stream to end, and Smack
     * 3.2.1's writer thread now and then misses its wake-up when its client sent a packet just before
     * (the friend's message, the download's FILE_TRANSFER_RECEIVED), so the client never ends it itself.
     */
    @After
    public void stop() throws Exception {
        if (xmpp != null) xmpp.close();
        if (peer != null) peer.disconnect();
        for (XMPPConnection c : friendClients) c.disconnect();
        if (service != null) service.destroy();
        System.clearProperty("vitah1.xmppPort");
    }

    /** Starts the XMPP stand-in and points the app's port setting at it; answers its domain. */
    private String startXmpp() throws Exception {
        String domain = Screens.app().getString(R.string.xmpp_service_name);
        xmpp = LocalXmppServer.start(domain, 0);
        System.setProperty("vitah1.xmppPort", String.valueOf(xmpp.port()));
        return domain;
    }

    /** The last start of the XMPP service the app asked for (the login asks for it), or null. */
    private static Intent xmppServiceIntent() {
        Intent start = null;
        for (Intent i; (i = shadowOf(Screens.app()).getNextStartedService()) != null; ) {
            if ("com.draralor.vitaphone.service.XmppConnectService".equals(i.getAction())) start = i;
        }
        return start;
    }

    @Test
    public void offlineMessageReachesTheAppWhenItsChannelLogsIn() throws Exception {
        String domain = startXmpp();

        Session.loginToMain("13800000091", "secret91");
        String me = VitaPhoneApplication.getVitaInstance().getUserInfo().getOfname();
        Account other = Session.account("13800000092", "secret92");
        String friend = String.valueOf(other.aid);
        xmpp.addAccount(me, "secret91");
        xmpp.addAccount(friend, "secret92");

        // The login asked for the XMPP service; until it runs, the app is offline. The friend (a plain
        // Smack client, SASL off like the app) writes meanwhile and the server keeps the message.
        Intent start = xmppServiceIntent();
        assertNotNull("the login did not start the XMPP service", start);
        ConnectionConfiguration config = new ConnectionConfiguration(Screens.app().getString(R.string.xmpp_host), xmpp.port(), domain);
        config.setSASLAuthenticationEnabled(false);
        config.setReconnectionAllowed(false);
        peer = new XMPPConnection(config);
        peer.connect();
        peer.login(friend, "secret92");
        Message hello = new Message(me + "@" + domain, Message.Type.chat);
        hello.setBody("hello while you were away");
        hello.setProperty(XmppManager.MESSAGE_SEND_TIME, "1700000000000");
        peer.sendPacket(hello);
        assertTrue("the server did not keep the message", Screens.waitFor(() -> xmpp.offlineCount(me + "@" + domain) == 1, 5000));

        // Android runs the service the login named (resolved from the manifest): it logs in and fetches.
        ResolveInfo resolved = Screens.app().getPackageManager().resolveService(start, 0);
        assertNotNull("XmppConnectService is not registered", resolved);
        List<android.os.Message> dispatched = new ArrayList<>();
        XmppManager.getInstance().addFriendsListener(m -> dispatched.add(android.os.Message.obtain(m)));
        service = Robolectric.buildService(XmppConnectService.class, start).create();

        assertTrue("the offline message was not delivered; the server still keeps "
                        + xmpp.offlineCount(me + "@" + domain),
                Screens.waitFor(() -> dispatched.stream().anyMatch(m -> m.what == 10005), 20000));
        MessageHistoryTable got = (MessageHistoryTable) dispatched.stream().filter(m -> m.what == 10005).findFirst().get().obj;
        assertEquals("hello while you were away", got.getBody());
        assertEquals(friend, got.getFrom());
        assertEquals(1700000000000L, got.getDateTime());
        // the app purges the server's store after it has dispatched what it fetched
        assertTrue("the offline message was not purged", Screens.waitFor(() -> xmpp.offlineCount(me + "@" + domain) == 0, 5000));

        // Stored as the chat history and the conversation list (one unread) show it.
        List<MessageHistoryTable> history = new Select().from(MessageHistoryTable.class)
                .where(MessageHistoryTable.FROM + "=? and " + MessageHistoryTable.TO + "=?", friend, me).execute();
        assertEquals(1, history.size());
        assertEquals(MessageHistoryTable.TYPE_TEXT, history.get(0).getMsgType());
        List<MessageListHistory> conversations = MessageListHistory.loadConversations(me);
        assertEquals(1, conversations.size());
        assertEquals(friend, conversations.get(0).getMyFriend());
        assertEquals("hello while you were away", conversations.get(0).getBody());
        assertEquals(1, conversations.get(0).getMsgCount());
    }

    @Test
    public void fileSentOverXmppIsDownloaded() throws Exception {
        String domain = startXmpp();
        Session.loginToMain("13800000093", "secret93");
        String me = VitaPhoneApplication.getVitaInstance().getUserInfo().getOfname();
        String friend = String.valueOf(Session.account("13800000094", "secret94").aid);
        xmpp.addAccount(me, "secret93");
        xmpp.addAccount(friend, "secret94");
        Intent start = xmppServiceIntent();

        // while the app is offline, the friend's app PUTs a picture on the chat file host (HTTPS) and
        // tells the app it is ready; the app's channel then logs in and downloads it
        byte[] picture = "picture bytes".getBytes("UTF-8");
        javax.net.ssl.HttpsURLConnection put = (javax.net.ssl.HttpsURLConnection)
                new java.net.URL(System.getProperty("vitah1.chatFileUploadUrl") + "c0ffee").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(picture);
        assertEquals(200, put.getResponseCode());
        fileReadyWhileOffline(domain, me, friend, "secret94", "c0ffee@1:p.jpg");
        service = Robolectric.buildService(XmppConnectService.class, start).create();

        java.io.File got = new java.io.File(com.draralor.vitaphone.views.PressButton.pictureThumbDir, "c0ffee.jpg");
        // about 7 s: Smack's offline fetch waits out its 5 s reply timeout, the download starts 2 s later
        assertTrue("the file was not downloaded", Screens.waitFor(got::isFile, 20000));
        assertTrue(Screens.waitFor(() -> java.util.Arrays.equals(picture, readAll(got)), 5000));
    }

    /** A file the host never makes available: the download gives up and reports the failure. */
    @Test
    public void fileNeverOnTheHostFails() throws Exception {
        String domain = startXmpp();
        Session.loginToMain("13800000096", "secret96");
        String me = VitaPhoneApplication.getVitaInstance().getUserInfo().getOfname();
        String friend = String.valueOf(Session.account("13800000097", "secret97").aid);
        xmpp.addAccount(me, "secret96");
        xmpp.addAccount(friend, "secret97");
        Intent start = xmppServiceIntent();
        fileReadyWhileOffline(domain, me, friend, "secret97", "dead01@1:p.jpg");
        List<Integer> results = new java.util.Vector<>();
        FileTransferManager.FileTransferListener listener = (result, msg, exists) -> results.add(result);
        FileTransferManager.getInstance().addListener(listener);
        try {
            service = Robolectric.buildService(XmppConnectService.class, start).create();
            assertTrue("download still waiting: " + results, Screens.waitFor(() -> results.contains(-1), 50000));
        } finally {
            FileTransferManager.getInstance().removeListener(listener);
        }
    }

    /** The friend's app logs in and tells the offline app that a file is ready; the server keeps the message. */
    private void fileReadyWhileOffline(String domain, String me, String friend, String password, String command) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration(Screens.app().getString(R.string.xmpp_host), xmpp.port(), domain);
        config.setSASLAuthenticationEnabled(false);
        config.setReconnectionAllowed(false);
        peer = new XMPPConnection(config);
        peer.connect();
        peer.login(friend, password);
        Message ready = new Message(me + "@" + domain, Message.Type.normal);
        ready.setSubject("FILE_TRANSFER_READY");
        ready.addSubject("command", command);
        ready.addSubject("init", friend);
        ready.setProperty("type", 4);
        peer.sendPacket(ready);
        assertTrue(Screens.waitFor(() -> xmpp.offlineCount(me + "@" + domain) == 1, 5000));
    }

    private static byte[] readAll(java.io.File f) {
        try {
            return java.nio.file.Files.readAllBytes(f.toPath());
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Two friends wrote while the app was offline: both messages arrive (the notice for two senders must not end the channel). */
    @Test
    public void messagesFromTwoFriendsBothArrive() throws Exception {
        String domain = startXmpp();
        Session.loginToMain("13800000093", "secret93");
        List<String> friends = new ArrayList<>();
        for (String phone : new String[]{"13800000094", "13800000095"}) {
            Account other = Session.account(phone, "secret9");
            xmpp.addAccount(String.valueOf(other.aid), "secret9");
            friends.add(String.valueOf(other.aid));
        }
        String me = VitaPhoneApplication.getVitaInstance().getUserInfo().getOfname();
        xmpp.addAccount(me, "secret93");
        Intent start = xmppServiceIntent();
        for (String friend : friends) {
            ConnectionConfiguration config = new ConnectionConfiguration(Screens.app().getString(R.string.xmpp_host), xmpp.port(), domain);
            config.setSASLAuthenticationEnabled(false);
            config.setReconnectionAllowed(false);
            XMPPConnection c = new XMPPConnection(config);
            friendClients.add(c);
            c.connect();
            c.login(friend, "secret9");
            Message hello = new Message(me + "@" + domain, Message.Type.chat);
            hello.setBody("hello from " + friend);
            hello.setProperty(XmppManager.MESSAGE_SEND_TIME, "1700000000000");
            c.sendPacket(hello);
            // no disconnect here: right after a send, the writer's missed wake-up would hang it (see stop())
            Screens.waitFor(() -> xmpp.offlineCount(me + "@" + domain) == friends.indexOf(friend) + 1, 5000);
        }
        List<String> got = new ArrayList<>();
        XmppManager.getInstance().addFriendsListener(m -> { if (m.what == 10005) got.add(((MessageHistoryTable) m.obj).getFrom()); });
        service = Robolectric.buildService(XmppConnectService.class, start).create();
        assertTrue("messages delivered: " + got, Screens.waitFor(() -> got.size() == 2, 20000));
        assertEquals(friends, got);
    }
}
