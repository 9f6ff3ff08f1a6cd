/*
 * Sends an XMPP ping get every 30 seconds from a java.util.Timer started in onStart and remembers
 * its packet id. onMessage clears the pending state when an IQ message carries that id.
 * TimerManager ticks give up on an unanswered ping after three ticks. The timer thread, the ticks
 * and onMessage share pingPending, missedTicks and lastPingId.
 */
package com.draralor.vitaphone.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.friends.listener.MessageDispatcher;
import com.draralor.vitaphone.sync.XmppManager;
import com.draralor.vitaphone.util.TimerManager;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.ping.packet.Ping;

public class XmppPingService extends Service implements MessageDispatcher.MessageListener, TimerManager.TimerListener {
    public final static String CLASS_NAME = "com.draralor.vitaphone.service.XmppLongConnectService";
    private static final String TAG = "XmppPingService";
    private VitaPhoneApplication app;
    private String savedUserName;
    private String savedPassword;
    private String host;
    private String serviceName;
    private int port;
    private boolean pingPending;
    private int missedTicks;
    private String lastPingId;
    private Timer pingTimer;
    private TimerTask pingTask;

    @Override
    public void onCreate() {
        super.onCreate();
        app = (VitaPhoneApplication) getApplication();
        host = this.getResources().getString(R.string.xmpp_host);
        port = this.getResources().getInteger(R.integer.xmpp_port);
        serviceName = this.getResources().getString(
                R.string.xmpp_service_name);
        // Registered under TAG, the key onDestroy passes to unregister.
        TimerManager.getInstance().registerListener(TAG, this);
        XmppManager.getInstance().addFriendsListener(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Each start replaces the ping timer, so repeated starts keep a single timer, and each one
        // pings at once.
        startPingTimer();
        savedUserName = UserPrefs.getUsername();
        savedPassword = UserPrefs.getPassword();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPingTimer();
        TimerManager.getInstance().unregisterListener(TAG);
        XmppManager.getInstance().removeFriendsListener(this);
    }

    /**
     * Cancels any earlier timer, then schedules with no delay and a 30-second period. Each run
     * marks a ping pending, restarts the miss count and sends a new ping. lastPingId therefore
     * holds only the newest id, and a late answer to an older ping no longer matches.
     */
    private void startPingTimer() {
        stopPingTimer();
        pingTask = new TimerTask() {

            @Override
            public void run() {
                pingPending = true;
                missedTicks = 0;
                sendPing();
            }
        };

        pingTimer = new Timer();
        pingTimer.schedule(pingTask, 0L, 30000);
    }

    private void stopPingTimer() {
        if (pingTimer != null) {
            // Cancelling the Timer ends its thread. Both fields are nulled, so a later start or
            // destroy does not cancel them again.
            pingTimer.cancel();
            pingTimer = null;
        }
        if (pingTask != null) {
            pingTask.cancel();
            pingTask = null;
        }

    }

    private void sendPing() {
        LogUtils.info(TAG, "开始发送IQ包");
        Ping packet = new Ping();
        packet.setType(IQ.Type.GET);
        // The id is stored before sending, so an answer arriving quickly can already be matched.
        lastPingId = packet.getPacketID();
        XmppManager.getInstance().sendPacket(packet);
    }

    @Override
    public void onTimerTick(long timeSeconds) {
        // Only counts while a ping is pending. pingPending is read nowhere else here, so the
        // timeout just clears the state until the next timer run.
        if (pingPending) {
            missedTicks++;
            if (missedTicks == 3) {
                // no answer within three ticks: stop waiting for this ping
                missedTicks = 0;
                pingPending = false;
            }

        }

    }

    @Override
    public void onMessage(Message message) {
        // obj may be an IQ, whose packet id is compared, or a String id. TextUtils.equals treats
        // two nulls as equal, and any other obj type fails the String cast.
        if (message.what == MessageDispatcher.MSG_IQ
                && TextUtils.equals(lastPingId, message.obj instanceof IQ
                        ? ((IQ) message.obj).getPacketID() : (String) message.obj)) {
            missedTicks = 0;
            pingPending = false;
            LogUtils.info(TAG, "ping id 相同");
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
