/*
 * Puts the app into a logged-in state for tests. An account is added to the shared stub server and
 * its credentials are stored as the saved login; LoginActivity is then started with the extras
 * Splash passes, and the activity it asks for next, which must be MainActivity, is started and
 * returned.
 */
package com.draralor.vitah1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.draralor.vitaphone.activity.user.login.LoginActivity;
import com.draralor.vitaphone.util.UserPrefs;

import stubs.server.Account;
import stubs.server.StubServer;

/** A logged-in user for the jobs' tests: logs in through the app's own LoginActivity, as the start does. */
public final class Session {
    private Session() {
    }

    /** The account with a complete profile on the stand-in. */
    public static Account account(String phone, String password) {
        // Added to the shared stub server, whose state beforeTest resets for each test.
        return StubServer.shared().accounts().addAccount(phone, password, "王", "五", "108", 631152000000L);
    }

    /** Saves the account as Splash finds it, lets LoginActivity log in by itself and opens the main screen. */
    public static Activity loginToMain(String phone, String password) throws Exception {
        account(phone, password);
        UserPrefs.setUsername(phone);
        UserPrefs.setPassword(password);
        Intent login = new Intent(Screens.app(), LoginActivity.class)
                .putExtra("from", "SplashActivity").putExtra("password", password);
        Screens.start(login);
        // Up to 15 seconds of real time for the login reply and the next start.
        Intent next = Screens.awaitStarted(15000);
        // The message lists the requests the stub server got, showing how far the login went.
        assertNotNull("no screen after login; server saw " + StubServer.shared().requests(), next);
        assertEquals("com.draralor.vitaphone.activity.main.MainActivity", next.getComponent().getClassName());
        // Returned created, started, resumed and visible.
        return Screens.start(next);
    }
}
