/*
 * Watches an XMPP connection taken from XmppConnectionManager and does not perform the first login
 * itself. After a reconnect, a connection listener logs in again if needed and announces presence.
 * A background thread calls connect every 30 seconds while the socket is down. TimerManager ticks
 * send an idle get and force a reconnect when no IQ arrives. onMessage resets the tick counters
 * and answers incoming gets, and handleMessage, running on the main thread, moves the connect call
 * onto a new thread.
 */
package com.draralor.vitaphone.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.friends.listener.MessageDispatcher;
import com.draralor.vitaphone.chat.XmppConnectionManager;
import com.draralor.vitaphone.sync.XmppManager;
import com.draralor.vitaphone.util.TimerManager;
import com.bravitec.frame.util.LogUtils;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ping.packet.Ping;

/**
 * Watches the XMPP connection and reconnects when the socket is closed
 * or when no IQ packet has arrived for too many timer ticks.
 */

public class XmppLongConnectService extends Service implements Handler.Callback, MessageDispatcher.MessageListener, TimerManager.TimerListener {
    public final static String CLASS_NAME = "com.draralor.vitaphone.service.XmppLongConnectService";
    private static final String TAG = "XmppLongConnectService";

    /**
     * The what codes posted by onTimerTick and handled in handleMessage.
     */
    private static final int MSG_SEND_GET = 1000;
    private static final int MSG_RECONNECT = 1001;

    private Handler handler;
    /**
     * Volatile because the monitor thread reads it while onDestroy clears it; the loop exits after
     * its current 30-second sleep.
     */
    private volatile boolean running;

    /**
     * Both count TimerManager ticks since the last IQ or reconnect. A get goes out at 25 idle
     * ticks, and a reconnect is requested at 60 ping ticks.
     */
    private int idleTicks;
    private int pingTicks;

    /**
     * The last IQ get received; its id and sender are used by the result that answers it.
     */
    private volatile IQ receivedGet;

    /**
     * Starts true so ticks count from creation. It is cleared when a reconnect is requested or the
     * socket is found down, and set again only in reconnectionSuccessful.
     */
    private volatile boolean connected = true;
    private VitaPhoneApplication app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = (VitaPhoneApplication) getApplication();
        handler = new Handler(this);
        // Registered under TAG, the same key onDestroy uses to unregister.
        TimerManager.getInstance().registerListener(TAG, this);
        XmppManager.getInstance().addFriendsListener(this);
        running = true;
        connected = true;
        idleTicks = 0;
        pingTicks = 0;
        // If there is no connection yet, startMonitor returns early: neither the listener nor the
        // monitor thread starts, though timer ticks still arrive.
        startMonitor();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TimerManager.getInstance().unregisterListener(TAG);
        XmppManager.getInstance().removeFriendsListener(this);
        running = false;
    }

    private void startMonitor() {
        final XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
        if (connection == null) {
            LogUtils.info(TAG, "XmppConnectionManager.getInstance().getConnection()== null 不能注册 重连监听");
            return;
        }
        connection.addConnectionListener(new ConnectionListener() {

            @Override
            public void reconnectionSuccessful() {
                LogUtils.info(TAG, "重连成功");
                // The connection is fetched again instead of using the captured one. login runs
                // only if the reconnected session is not authenticated. Any exception is printed,
                // and then connected and the counters are left unchanged.
                XMPPConnection conn = XmppConnectionManager.getInstance().getConnection();

                try {
                    String username = app.getUserInfo().getOfname();
                    String password = app.getUserInfo().getPassword();
                    if (conn != null) {
                        if (!conn.isAuthenticated()) {
                            LogUtils.info(TAG, "重新调用login");
                            conn.login(username, password);
                        }
                        conn.sendPacket(new Presence(Presence.Type.available));

                        connected = true;
                        idleTicks = 0;
                        pingTicks = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void reconnectionFailed(Exception e) {
                // The failure and close callbacks only log; recovery is left to the monitor thread
                // and the tick counters.
                LogUtils.info(TAG, "重连失败原因：" + e.getMessage());
            }

            @Override
            public void reconnectingIn(int seconds) {
                LogUtils.info(TAG, "重连 reconnectingIn");
            }

            @Override
            public void connectionClosedOnError(Exception e) {
                LogUtils.info(TAG, "重连 connectionClosedOnError原因：" + e.getMessage());

            }

            @Override
            public void connectionClosed() {
                LogUtils.info(TAG, "重连 connectionClosed");

            }

        });

        // The thread checks the captured connection every 30 seconds and calls connect whenever it
        // is down; a failed connect is logged and tried again on the next pass. Clearing connected
        // also stops onTimerTick from counting during the outage.
        new Thread(new Runnable() {

            @Override
            public void run() {
                XMPPConnection conn = XmppConnectionManager.getInstance().getConnection();
                while (running) {
                    if (!conn.isConnected()) {
                        try {
                            LogUtils.info(TAG, "进行重连...");
                            connected = false;
                            conn.connect();

                        } catch (XMPPException e) {
                            LogUtils.info(TAG, "进行重连异常" + e.toString());
                            e.printStackTrace();
                        }
                    }
                    try {
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    /**
     * Replies to the stored get with a RESULT Ping carrying its packet id and addressed back to
     * its sender; onMessage sets receivedGet just before calling this.
     */
    private void sendResult() {
        XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
        if (connection != null && connection.isConnected()) {
            Ping packetRemove = new Ping();
            packetRemove.setType(IQ.Type.RESULT);
            packetRemove.setPacketID(receivedGet.getPacketID());
            packetRemove.setTo(receivedGet.getFrom());
            LogUtils.info(TAG, "发送Result包：" + packetRemove.getPacketID());
            XmppManager.getInstance().sendPacket(packetRemove);
        }
    }

    /**
     * The Ping creates its own packet id. Its answer arrives as an IQ in onMessage and resets the
     * counters.
     */
    private void sendGet() {
        XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
        if (connection != null && connection.isConnected()) {
            Ping packet = new Ping();
            packet.setType(IQ.Type.GET);
            LogUtils.info(TAG, "发送get包：" + packet.getPacketID());
            XmppManager.getInstance().sendPacket(packet);
        }

    }

    @Override
    public void onMessage(Message message) {
        // Any MSG_IQ message resets both counters, including one with a null obj.
        if (message.what == MessageDispatcher.MSG_IQ) {
            idleTicks = 0;
            pingTicks = 0;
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
    public void onTimerTick(long timeSeconds) {
        // Ticks count only while connected. With no IQ, gets go out at ticks 25 and 50. At tick 60
        // a reconnect is posted and counting stops; idleTicks is then 10, so no get is sent on
        // that tick.
        if (connected) {
            pingTicks++;
            idleTicks++;

            if (pingTicks == 60) {
                handler.sendEmptyMessage(MSG_RECONNECT);
                connected = false;
                pingTicks = 0;
            }

            if (idleTicks == 25) {
                idleTicks = 0;
                handler.sendEmptyMessage(MSG_SEND_GET);
            }

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean handleMessage(Message message) {
        // connect does network I/O, which Android does not allow on the main thread where this
        // handler runs, so MSG_RECONNECT starts a new thread for it.
        switch (message.what) {
            case MSG_SEND_GET:
                sendGet();
                break;
            case MSG_RECONNECT:
                new Thread() {
                    @Override
                    public void run() {
                        XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();

                        connected = false;
                        LogUtils.info(TAG, "ping包间隔大于25s");
                        // With no connection only a log line is written here.
                        if (connection == null) {
                            LogUtils.info(TAG, "重新登录");
                        } else {
                            LogUtils.info(TAG, "重新连接");
                            try {
                                connection.connect();
                            } catch (XMPPException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }.start();

                break;
        }
        return false;
    }


}
