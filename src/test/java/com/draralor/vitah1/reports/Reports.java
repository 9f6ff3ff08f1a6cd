/*
 * Shared steps for the report tests: logging in, building field maps and seeding a 24 h dynamic
 * report on the stub server. The others format days, let the app run for a span of its own time,
 * and read a view tree's visible texts.
 */
package com.draralor.vitah1.reports;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralor.vitah1.Screens;
import com.draralor.vitah1.Session;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;


import stubs.server.Account;
import stubs.server.ReportRoutes;
import stubs.server.StubServer;

/** The reports tests' shared steps. */
final class Reports {
    static final long HOUR = 3600_000L;

    private Reports() {
    }

    /** A signed-in user as the login leaves it (token, user info, pid), for screens opened directly. */
    /** Logs in through the app's own login (Session) and returns the account. */
    static Account signIn(String phone) throws Exception {
        Session.loginToMain(phone, "pw1234");
        return StubServer.shared().accounts().byPhone(phone);
    }

    /**
     * Pairs alternating keys and values into an insertion-ordered map, for example map("sys", 120,
     * "dia", 80). Keys must be strings, and an odd count fails on the missing value.
     */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static ReportRoutes server() {
        return StubServer.shared().part(ReportRoutes.class);
    }

    /** A 24 h report two days ago: one reading an hour, sys 120..143; returns its start. */
    static long storeDay(long pid) {
        // Truncates now to the hour and steps back 48 hours, so 10:37 now gives 10:00 two days
        // earlier.
        long sts = (System.currentTimeMillis() / HOUR - 48) * HOUR;
        List<Map<String, Object>> pts = new ArrayList<>();
        // Readings are one hour apart: sys runs from 120 to 143, dia cycles 80..84 and hr cycles
        // 70..76.
        for (int i = 0; i < 24; i++)
            pts.add(map("sts", sts + i * HOUR, "sys", 120 + i, "dia", 80 + i % 5, "hr", 70 + i % 7));
        server().storeDynamic(pid, map("sts", sts, "ets", sts + 23 * HOUR, "dinterval", "30", "ninterval", "60",
                "dperiod", "7:00-22:00", "nperiod", "22:00-7:00", "dyntag", "24h", "data_source", 0, "measureType", 1), pts);
        return sts;
    }

    /** The day of a time as the reports show it, yyyy/MM/dd. */
    static String day(long millis) {
        return new java.text.SimpleDateFormat("yyyy/MM/dd", java.util.Locale.US).format(new java.util.Date(millis));
    }

    /** Lets the app's threads answer and its delayed posts run, for about ms of the app's time. */
    static void settle(long ms) throws InterruptedException {
        // Runs in 100 ms steps, rounded up, so ms 250 runs three steps and 300 ms of app time. The
        // never-true waitFor is used only for its 20 ms timeout, which gives background threads
        // real time to answer.
        for (long t = 0; t < ms; t += 100) {
            Screens.waitFor(() -> false, 20);
            Screens.advance(100);
        }
    }

    /**
     * Like settle, but done is checked before each step and once after the last, so a condition
     * met by the final advance still returns true.
     */
    static boolean settleUntil(BooleanSupplier done, long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            if (done.getAsBoolean()) return true;
            Screens.waitFor(() -> false, 20);
            Screens.advance(100);
        }
        return done.getAsBoolean();
    }

    /** The texts a view tree shows, each in brackets. */
    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        texts(v, out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree, whether it is INVISIBLE or GONE.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts add nothing; output looks like [149][89].
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append('[').append(((TextView) v).getText()).append(']');
        // Depth-first in child order, so texts appear in layout order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
}
