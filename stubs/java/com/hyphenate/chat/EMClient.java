// Stand-in for the Hyphenate (Easemob) IM SDK, which cannot be had. It relays through the app
// server stand-in (base URL = HttpUtils.getBaseUrl()), with these form-encoded routes:
//   POST im/login  username, password            -> 2xx when the IM account may log in, data.session
//                                                   naming this login
//   POST im/send   id, time, type, from, to, body, ext (JSON object)
//   POST im/invite from, to, reason   /   POST im/accept from, to
//   GET  im/poll?username=U&session=S -> JSON array of the events queued for U (each returned once),
//     or [{"event":"conflict"}] once a later login of U replaced session S:
//     {"event":"message","id","time","type":"TXT|IMAGE|VOICE|VIDEO","from","to","body","url",
//      "length","ext":{...}}, {"event":"invited","from","reason"}, {"event":"accepted","from"},
//     {"event":"declined","from"}, {"event":"added","from"}, {"event":"deleted","from"}
// The server's own send_text/send_file/change_friend routes queue such events for the recipient.
package com.hyphenate.chat;

import android.content.Context;

import com.bravitec.frame.net.request.HttpUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final int NETWORK_ERROR = 2, USER_LOGIN_ANOTHER_DEVICE = 206;
    private static final long POLL_MILLIS = 1000;
    private static final EMClient INSTANCE = new EMClient();

    private Context context;
    private final EMChatManager chatManager = new EMChatManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private volatile String currentUser;
    private volatile String session;
    private volatile Thread poller;
    private boolean connected;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * The options are ignored, so settings such as auto-login or always accepting invitations take
     * no effect, unlike the SDK, whose init applies them.
     */
    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Empty body: the SDK switches its debug logging here, but this stub does nothing.
     */
    public void setDebugMode(boolean debug) {
    }

    public Context getContext() {
        return context;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * True only after a login in this process, since nothing is kept across restarts; the SDK also
     * reports a login saved from an earlier run.
     */
    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    java.util.HashMap<String, String> params = new java.util.HashMap<>();
                    params.put("username", username);
                    params.put("password", password);
                    session = new JSONObject(post("im/login", params)).getJSONObject("data").getString("session");
                    currentUser = username;
                    startPolling(username);
                    if (callback != null) callback.onSuccess();
                } catch (Exception e) {
                    // Every failure, a wrong password included, reaches onError with
                    // NETWORK_ERROR, whereas the SDK reports distinct codes such as an
                    // authentication failure.
                    if (callback != null) callback.onError(NETWORK_ERROR, String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    /**
     * Ignores unbindToken and sends nothing to the relay: it only clears the local user, so the
     * poll loop ends at its next check, and it always returns 0.
     */
    public int logout(boolean unbindToken) {
        currentUser = null;
        poller = null;
        return 0;
    }

    private synchronized void startPolling(final String username) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (poller == Thread.currentThread()) {
                    pollOnce(username);
                    try {
                        Thread.sleep(POLL_MILLIS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "em-poll");
        poller = thread;
        thread.setDaemon(true);
        thread.start();
    }

    void pollNow() {
        final String user = currentUser;
        if (user != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    pollOnce(user);
                }
            }).start();
        }
    }

    private synchronized void pollOnce(String username) {
        JSONArray events;
        try {
            events = new JSONArray(request("GET", "im/poll?username=" + URLEncoder.encode(username, "UTF-8")
                    + "&session=" + URLEncoder.encode(String.valueOf(session), "UTF-8"), null));
        } catch (Exception e) {
            setConnected(false);
            return;
        }
        setConnected(true);
        List<EMMessage> messages = new ArrayList<>();
        EMContactListener contacts = contactManager.listener;
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            if (event == null) continue;
            String kind = event.optString("event", "message");
            String from = event.optString("from");
            if ("conflict".equals(kind)) { // the same IM user logged in elsewhere: this session ends
                currentUser = null;
                poller = null;
                for (EMConnectionListener listener : connectionListeners) listener.onDisconnected(USER_LOGIN_ANOTHER_DEVICE);
                return;
            } else if ("message".equals(kind)) {
                messages.add(EMMessage.fromJson(event));
            } else if (contacts != null) {
                if ("invited".equals(kind)) contacts.onContactInvited(from, event.optString("reason"));
                else if ("accepted".equals(kind)) contacts.onFriendRequestAccepted(from);
                else if ("declined".equals(kind)) contacts.onFriendRequestDeclined(from);
                else if ("added".equals(kind)) contacts.onContactAdded(from);
                else if ("deleted".equals(kind)) contacts.onContactDeleted(from);
            }
        }
        if (!messages.isEmpty()) {
            for (EMMessageListener listener : chatManager.listeners) {
                listener.onMessageReceived(Collections.unmodifiableList(messages));
            }
        }
    }

    private void setConnected(boolean now) {
        if (now == connected) return;
        connected = now;
        for (EMConnectionListener listener : connectionListeners) {
            if (now) listener.onConnected();
            else listener.onDisconnected(NETWORK_ERROR);
        }
    }

    /** A blocking relay call for the SDK's blocking methods; runs off the calling thread. */
    void postBlocking(final String path, final Map<String, String> params) throws HyphenateException {
        final Exception[] failure = new Exception[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    post(path, params);
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            failure[0] = e;
        }
        if (failure[0] != null) {
            throw new HyphenateException(NETWORK_ERROR, String.valueOf(failure[0].getMessage()));
        }
    }

    /** Posts the form with from = the logged-in account unless the params carry their own. */
    String post(String path, Map<String, String> params) throws IOException {
        if (!params.containsKey("from") && currentUser != null) {
            params.put("from", currentUser);
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) continue;
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return request("POST", path, form.toString());
    }

    private String request(String method, String path, String form) throws IOException {
        String base = HttpUtils.getBaseUrl();
        if (base == null) throw new IOException("no server");
        HttpURLConnection connection = (HttpURLConnection) new URL(base.endsWith("/") ? base + path : base + "/" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        int code = connection.getResponseCode();
        if (code / 100 != 2) {
            connection.disconnect();
            throw new IOException("HTTP " + code);
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
        in.close();
        connection.disconnect();
        return buffer.toString("UTF-8");
    }
}
