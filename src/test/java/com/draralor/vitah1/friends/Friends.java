/*
 * Shared helpers for the friends tests: one StubServer, with routes() giving its friend routes
 * part. signIn logs the user in through the app and keeps the resulting main screen in a static
 * field, which openHub then uses, so signIn must run before openHub. Other accounts act over plain
 * HTTP through http() and form(), authenticated by tokens from token(). befriend chains a friend
 * change and an IM accept, then waits until the app has stored the friend; im() and toast() read
 * values the way the app shows them.
 */
package com.draralor.vitah1.friends;

import android.app.Activity;
import android.content.Intent;

import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitah1.Session;
import com.draralor.vitaphone.activity.main.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

import stubs.server.Account;
import stubs.server.FriendRoutes;
import stubs.server.StubServer;

/** The friends tests' users: "me" signed in on the app, and other accounts acting over HTTP as their own apps would. */
final class Friends {
    static final StubServer SERVER = StubServer.shared();

    private Friends() {
    }

    static FriendRoutes routes() {
        return SERVER.part(FriendRoutes.class);
    }

    /** An account with its IM account active, as easemob_active leaves it. */
    static Account account(String phone) {
        // The password follows the same "pw" plus phone rule as signIn, so any account made here
        // could also sign in.
        Account a = Session.account(phone, "pw" + phone);
        a.estatus = 1;
        return a;
    }

    /**
     * Overwritten by each signIn; openHub uses whichever main screen the latest login left.
     */
    private static Activity main;

    /** Logs "me" in through the app's own login (friend list sync and IM login included) and keeps its main screen. */
    static Account signIn(String phone) throws Exception {
        main = Session.loginToMain(phone, "pw" + phone);
        // The app's login leaves the account on the server; it is fetched by phone so the caller
        // gets its aid and pid.
        return SERVER.accounts().byPhone(phone);
    }

    /** The other account takes me as a friend (change_friend) and accepts my request over IM, as its app does; my app stores it. */
    static long befriend(Account me, Account other) throws Exception {
        // The path gives the other account's aid first and mine second, authenticated by a fresh
        // token for the other account; action 1 is sent as the form value.
        http("POST", "change_friend/" + other.aid + "/" + me.aid, token(other), form("action", "1"));
        http("POST", "im/accept", null, form("from", im(other), "to", im(me)));
        // Waits up to 8 s for the app to write the friend row, then fails with the server's
        // request log.
        if (!Screens.waitFor(() -> com.draralor.vitaphone.bean.FriendsInfoBean.findBeanByAid("" + other.aid, "" + me.aid) != null, 8000))
            throw new AssertionError("friend not stored; server saw " + SERVER.requests());
        // The conversation id returned is what later messages are posted to.
        return routes().conversation(me.aid, other.aid);
    }

    /** The friends hub, opened from the mine tab's friends card (friend list sync and IM login first). */
    static Activity openHub() throws Exception {
        ((MainActivity) main).selectTab(2);
        // Pending work runs after the tab switch so the card is in place when it is clicked.
        Screens.idle();
        main.findViewById(R.id.card_friend_circle).performClick();
        Intent hub = Screens.awaitStarted(8000);
        // A null intent means the hub never opened; the failure carries the server's request log.
        if (hub == null) throw new AssertionError("friends hub not opened; server saw " + SERVER.requests());
        return Screens.start(hub);
    }

    /** The IM name of an account, as the app builds it (R.string.huanxin + aid). */
    static String im(Account a) {
        // The IM name is the huanxin string followed by the aid; for aid 42 it is that prefix and
        // then "42".
        return Screens.app().getString(R.string.huanxin) + a.aid;
    }

    /** Another account's token, as its login would answer it. */
    static String token(Account a) {
        // Each call adds a new random token to the account's tokens, so several can be valid at
        // once.
        String t = UUID.randomUUID().toString();
        a.tokens.add(t);
        return t;
    }

    /** The text of the app's latest toast (DialogHelper shows its own layout). */
    static String toast() {
        Screens.idle();
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        // Returns null when no toast has been shown; otherwise reads tv_toast from the custom
        // view, not the default toast text.
        return t == null ? null : ((android.widget.TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** A form from key, value pairs. */
    static Map<String, String> form(String... kv) {
        Map<String, String> m = new java.util.LinkedHashMap<>();
        // Arguments are taken two at a time into an insertion-ordered map; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** A form POST or a GET (form null) to the stand-in; answers the body. */
    static String http(String method, String path, String token, Map<String, String> form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("vtoken", token);
        if (form != null) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : form.entrySet())
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(sb.toString().getBytes("UTF-8"));
            }
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Codes of 400 and above are read from the error stream, so failures give their body
        // instead of throwing; a null stream is skipped by try-with-resources and the loop test.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            byte[] b = new byte[4096];
            // Reads in 4 KB chunks until read returns -1.
            for (int n; in != null && (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        // An empty string comes back when there was no body.
        return buf.toString("UTF-8");
    }
}
