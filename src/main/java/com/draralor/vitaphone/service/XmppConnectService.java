/*
 * Logs the stored user in to the XMPP server through an XmppLoginTask when the service is created,
 * then keeps the link alive with a KeepAliveThread that ticks every two seconds while the
 * connection counts as up. Any IQ reaching onMessage resets both tick counters, and an incoming
 * get is answered with a matching result. After ten quiet ticks the thread asks the main-thread
 * handler to send a get, and after twenty-five it asks for a fresh login. onResult and a
 * connection listener, registered after a successful login, reset the counters or schedule a login
 * retry five seconds later. The thread, the listener callbacks and handleMessage share the
 * volatile counters and the connected flag.
 */
package com.draralor.vitaphone.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.friends.listener.MessageDispatcher;
import com.draralor.vitaphone.chat.ChatMessageHandler;
import com.draralor.vitaphone.chat.MessageNotifier;
import com.draralor.vitaphone.chat.XmppConnectionManager;
import com.draralor.vitaphone.chat.XmppLoginTask;
import com.draralor.vitaphone.sync.XmppManager;
import com.bravitec.frame.util.LogUtils;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ping.packet.Ping;

/**
 * Logs in to the XMPP server and keeps the connection alive with IQ get/result packets,
 * logging in again when they stop arriving.
 */

public class XmppConnectService extends Service implements Handler.Callback, MessageDispatcher.MessageListener, XmppLoginTask.LoginCallback {
    public final static String CLASS_NAME = "com.draralor.vitaphone.service.XmppConnectService";
    private static final String TAG = XmppConnectService.class.getSimpleName();

    private VitaPhoneApplication app;
    /**
     * The two what codes posted to handler by the keep-alive thread, onResult and the listener;
     * handleMessage routes them to sendGet and to another run of loginTask.
     */
    private static final int MSG_SEND_GET = 1000;
    private static final int MSG_RECONNECT = 1001;
    private XmppLoginTask loginTask;
    /**
     * Cleared only in onDestroy. The keep-alive loop then ends after its current sleep, and
     * handleMessage ignores any MSG_RECONNECT still queued.
     */
    private boolean running;

    private Handler handler;

    /**
     * While false the keep-alive thread only sleeps and counts nothing. It is cleared when a stale
     * link is detected or the listener sees the connection end, and set in reconnectionSuccessful
     * and in the last branch of onResult.
     */
    private volatile boolean connected = false;
    /**
     * idleTicks and staleTicks count two-second ticks since the last IQ or successful login. A get
     * goes out at 10 idle ticks (about 20 s) and a relogin is requested at 25 stale ticks (about
     * 50 s). failCount counts onResult codes other than 1 and -1.
     */
    private volatile int idleTicks;
    private volatile int staleTicks;
    private volatile int failCount;

    /**
     * The last IQ get received; its id and sender are used by the result that answers it.
     */
    private volatile IQ receivedGet;

    /**
     * Counters are compared with == and reset at their threshold, so each fires once per quiet
     * spell. With no IQ at all, gets go out at ticks 10 and 20; at tick 25 a relogin is posted and
     * counting stops until connected is set again.
     */
    class KeepAliveThread extends Thread {
        public void run() {
            while (running) {
                if (connected) {
                    staleTicks++;
                    idleTicks++;
                    if (staleTicks == 25) {
                        handler.sendEmptyMessage(MSG_RECONNECT);
                        // Clearing connected right after posting stops further ticks, so a stale
                        // period yields a single relogin request.
                        connected = false;
                        staleTicks = 0;
                    }

                    if (idleTicks == 10) {
                        idleTicks = 0;
                        handler.sendEmptyMessage(MSG_SEND_GET);
                    }

                }
                // An interrupt is only logged, and the loop carries on until running is false.
                try {
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A Handler built without a Looper binds to the calling thread's looper, here the main
        // thread, so handleMessage runs there and not on the keep-alive thread.
        handler = new Handler(this);
        // The instance is not kept; only the work done by its constructor matters here.
        new MessageNotifier(getApplicationContext());
        // onDestroy removes this listener again with the matching remove call.
        XmppManager.getInstance().addFriendsListener(this);
        idleTicks = 0;
        staleTicks = 0;
        failCount = 0;

        running = true;

        // initConnection starts the keep-alive thread and the first login, so the counters and
        // running must already be set.
        initConnection();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XmppManager.getInstance().removeFriendsListener(this);
        // Only a live connection is disconnected. running is cleared last, so the keep-alive
        // thread may make one more pass.
        if (XmppConnectionManager.getInstance().getConnection() != null
                && XmppConnectionManager.getInstance().getConnection().isConnected()) {
            XmppConnectionManager.getInstance().disconnect();
        }

        running = false;
    }

    private void initConnection() {
        app = (VitaPhoneApplication) getApplication();
        String username = app.getUserInfo().getOfname();
        String password = app.getUserInfo().getPassword();
        String host = this.getString(R.string.xmpp_host);
        String serverName = this.getString(R.string.xmpp_service_name);
        // The "xmpp_port" setting, which -Dvitah1.xmppPort overrides (as vitah1.baseUrl does the server base).
        int port = Integer.getInteger("vitah1.xmppPort", this.getResources().getInteger(R.integer.xmpp_port));
        // The thread starts before the login but counts nothing until connected becomes true.
        new KeepAliveThread().start();
        // The task is kept in a field so handleMessage can run it again on MSG_RECONNECT; this
        // service receives each outcome in onResult.
        loginTask = new XmppLoginTask(username, password, host, port, serverName, this);
        loginTask.execute();

    }

    /**
     * Answers the get held in receivedGet with a RESULT Ping that has the same packet id and is
     * addressed back to the sender, so the reply pairs with the request. It relies on onMessage
     * setting receivedGet just before the call.
     */
    private void sendResult() {
        XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
        // Nothing is sent without a connection or when it is not connected.
        if (connection != null && connection.isConnected()) {
            Ping result = new Ping();
            result.setType(IQ.Type.RESULT);
            result.setPacketID(receivedGet.getPacketID());
            result.setTo(receivedGet.getFrom());
            LogUtils.info(TAG, "发送Result包：" + result.getPacketID());
            XmppManager.getInstance().sendPacket(result);
        }
    }

    /**
     * The Ping generates its own packet id. The server's answer comes back as an IQ in onMessage,
     * which resets the counters.
     */
    private void sendGet() {
        XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
        if (connection != null && connection.isConnected()) {
            Ping result = new Ping();
            result.setType(IQ.Type.GET);
            LogUtils.info(TAG, "发送get包：" + result.getPacketID());
            XmppManager.getInstance().sendPacket(result);
        }

    }

    @Override
    public void onMessage(Message message) {
        // Any MSG_IQ message counts as proof of life, even one whose obj is null, so both counters
        // are reset before the packet is inspected.
        if (message.what == MessageDispatcher.MSG_IQ) {
            staleTicks = 0;
            idleTicks = 0;
            IQ iqPacket = (IQ) message.obj;
            if (iqPacket != null) {
                if (iqPacket.getType() == IQ.Type.GET) {
                    LogUtils.info(TAG, "接收get包：" + iqPacket.getPacketID());
                    receivedGet = iqPacket;
                    sendResult();
                } else if (iqPacket.getType() == IQ.Type.RESULT) {
                    LogUtils.info(TAG, "接收result包：" + iqPacket.getPacketID());
                }
            }
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returning false also lets the Handler's own handleMessage run after this callback.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_SEND_GET:
                sendGet();

                break;
            case MSG_RECONNECT:
                // Delayed MSG_RECONNECT messages from onResult or the listener can still arrive
                // after onDestroy, so they are dropped here.
                if (!running) {
                    break;
                }
                LogUtils.info(TAG, "重新登录");
                loginTask.execute();
                break;
        }
        return false;
    }

    @Override
    public void onResult(int resultCode, String errorStr) {
        LogUtils.info(TAG, "登录回调 : code = " + resultCode + " /errorStr = " + errorStr);
        // Code 1 is a successful login and -1 a failed one, retried after five seconds. Any other
        // code counts toward failCount. On success the counters are reset, the listener is
        // registered and a ChatMessageHandler is started on the friends hub.
        if (resultCode == 1) {
            staleTicks = 0;
            idleTicks = 0;
            failCount = 0;
            // The listener setup dereferences the current connection directly, so it runs only
            // after a successful login.
            registerReconnectListener();
            MessageDispatcher hub = XmppManager.getInstance()
                    .getFriendsHub();
            ChatMessageHandler xmppHandler = new ChatMessageHandler(
                    hub, this);
            xmppHandler.start();
            XmppManager.getInstance().getMessageStore().addPresenceListener();
        } else if (resultCode == -1) {
            LogUtils.info(TAG, "登录失败");
            handler.sendEmptyMessageDelayed(MSG_RECONNECT, 5000);
        } else {
            failCount++;
            connected = true;
            // Every fifth such result restarts the count at zero and drops an authenticated live
            // connection. A listener registered by an earlier login then schedules a new login
            // from connectionClosed.
            if (failCount >= 5) {
                failCount = 0;
                final XMPPConnection conn = XmppConnectionManager.getInstance().getConnection();
                if (conn != null && conn.isConnected() && conn.isAuthenticated()) {
                    LogUtils.info(TAG, "主动断开");
                    conn.disconnect();
                }
            }

        }
    }

    private void registerReconnectListener() {
        final XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
        // The callbacks act on the connection captured at registration time.
        connection.addConnectionListener(new ConnectionListener() {

            @Override
            public void reconnectionSuccessful() {
                LogUtils.info(TAG, "重连成功");

                staleTicks = 0;
                idleTicks = 0;
                failCount = 0;
                // After an automatic reconnect, counting resumes from zero and an available
                // presence is sent, so the user shows as online again.
                connected = true;
                connection.sendPacket(new Presence(Presence.Type.available));
            }

            @Override
            public void reconnectionFailed(Exception e) {
                // The failure and close callbacks all mark the link down, which stops the
                // keep-alive counting, and post a relogin five seconds later.
                connected = false;
                LogUtils.info(TAG, "重连失败原因：" + e.getMessage());
                handler.sendEmptyMessageDelayed(MSG_RECONNECT, 5000);
            }

            @Override
            public void reconnectingIn(int seconds) {
                LogUtils.info(TAG, "重连 reconnectingIn");
            }

            @Override
            public void connectionClosedOnError(Exception e) {
                LogUtils.info(TAG, "重连 connectionClosedOnError原因：" + e.getMessage());
                connected = false;
                handler.sendEmptyMessageDelayed(MSG_RECONNECT, 5000);

            }

            @Override
            public void connectionClosed() {
                LogUtils.info(TAG, "重连 connectionClosed");
                connected = false;
                handler.sendEmptyMessageDelayed(MSG_RECONNECT, 5000);

            }

        });
    }

}
