/*
 * Drives the app from its launcher screen through the screens it reaches by itself, screenshotting
 * each one, and fails at the end if any screen threw while opening or none opened. start() brings
 * up the shared stub server and a local XMPP server, and may seed one account on both and save it
 * in UserPrefs before opening the launcher. open() and shot() record into the opened and failed
 * lists, which report() prints and asserts on. walk() follows automatic navigation,
 * runXmppService() builds any XMPP service the login asked for, and stopXmpp() closes the XMPP
 * server before destroying that service.
 */
package com.draralor.vitah1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draralor.vitaphone.chat.XmppConnectionManager;
import com.draralor.vitaphone.service.XmppConnectService;
import com.draralor.vitaphone.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import stubs.server.Account;
import stubs.server.StubServer;
import stubs.xmpp.LocalXmppServer;

/**
 * The start command (see README): the server stand-in and the XMPP stand-in (stubs/xmpp; the app
 * finds it through -Dvitah1.xmppPort) run, Robolectric builds the Application
 * from the manifest, then the launcher activity resolved from the manifest; each screen the start
 * reaches is written to target/screens/<Activity>.png (the choice to SplashActivity-choice.png) and
 * listed on the console.
 * First run: the register/login choice, then each of its two screens. With
 * -Dstart.account=phone:password the stand-in holds that account (profile complete) and the app
 * has it saved (the XMPP stand-in holds its chat account too), so the start logs in by itself and runs
 * the XMPP service the login starts, as Android would.
 * The screens are drawn in the graphics mode that -Drobolectric.graphicsMode names (NATIVE on x86_64;
 * Robolectric's native graphics library has no Arm Linux build, so there the PNGs stay blank).
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Screen lines in visit order, each holding the activity class, an optional note and the PNG
     * path; report() needs at least one.
     */
    private final List<String> opened = new ArrayList<>();
    /**
     * Entries are "ShortClassName: exception" or a missing XMPP login; any entry makes report()
     * fail the test.
     */
    private final List<String> failed = new ArrayList<>();
    private LocalXmppServer xmpp;
    /**
     * Set only when runXmppService() finds a matching start request; otherwise it stays null and
     * stopXmpp() skips destroy.
     */
    private ServiceController<XmppConnectService> xmppService;

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.shared();
        System.out.println("StartApp: server stand-in at " + server.baseUrl());
        // Passes the property's value, or 0 when it is unset, then writes the port the server
        // reports back into the property, which is where the app looks for it.
        xmpp = LocalXmppServer.start(Screens.app().getString(R.string.xmpp_service_name), Integer.getInteger("vitah1.xmppPort", 0));
        System.setProperty("vitah1.xmppPort", String.valueOf(xmpp.port()));
        System.out.println("StartApp: XMPP stand-in at 127.0.0.1:" + xmpp.port());
        System.out.println("StartApp: application " + Screens.app().getClass().getName() + " (from the manifest)");
        // Empty by default, so no account is seeded unless the property holds a colon.
        String seed = System.getProperty("start.account", "");
        if (seed.contains(":")) {
            // Splits at the first colon only: "138:a:b" gives phone "138" and password "a:b".
            String phone = seed.substring(0, seed.indexOf(':')), password = seed.substring(seed.indexOf(':') + 1);
            Account a = server.accounts().addAccount(phone, password, "测", "试", "107", 631152000000L);
            // The XMPP account is keyed by the stub account's numeric aid, not by the phone, and
            // uses the same password.
            xmpp.addAccount(String.valueOf(a.aid), password);
            // With saved credentials the splash takes the login path by itself instead of showing
            // the register/login choice.
            UserPrefs.setUsername(phone);
            UserPrefs.setPassword(password);
        }

        Activity splash = open(Screens.launcherIntent(), "launcher");
        // The launcher threw while opening, so report() fails with the recorded error.
        if (splash == null) {
            report();
            return;
        }
        Screens.grantStorageAsUser(splash);
        // Moves the clock on 2100 ms so that whatever the splash does after a delay has happened
        // before the choice button is looked for.
        Screens.advance(2100);
        View choice = splash.findViewById(R.id.btn_goto_login);
        // A visible login button marks the first-run choice; otherwise the splash is left to go on
        // by itself.
        if (choice != null && choice.getVisibility() == View.VISIBLE) {
            shot(splash, "register/login choice", "-choice");
            choice.performClick();
            walk(Screens.nextStarted());
            // The launcher is opened a second time to reach the register screen, because the first
            // splash has already moved on to login.
            Activity again = open(Screens.launcherIntent(), "launcher, second time");
            if (again != null) {
                Screens.advance(2100);
                View register = again.findViewById(R.id.btn_goto_register);
                if (register != null) register.performClick();
                walk(Screens.nextStarted());
            }
        } else {
            shot(splash, "");
            // Waits up to 5 s for the splash to start its next screen; on null, walk() does
            // nothing.
            walk(Screens.awaitStarted(5000));
        }
        // Runs after all screens, so the login's service request is already queued.
        runXmppService();
        report();
    }

    @After
    public void stopXmpp() throws Exception {
        xmpp.close(); // first, as in XmppF9Test: the service's disconnect waits until the server ends the stream
        if (xmppService != null) xmppService.destroy();
    }

    /** Runs the XMPP service the login asked for (as Android would) and reports its login to the XMPP stand-in. */
    private void runXmppService() throws InterruptedException {
        // Drains every queued service start; each one is taken off the queue, so a second call
        // finds none.
        for (Intent i; (i = shadowOf(Screens.app()).getNextStartedService()) != null; ) {
            // Only the intent whose action names XmppConnectService is built; other service starts
            // are dropped.
            if (!"com.draralor.vitaphone.service.XmppConnectService".equals(i.getAction())) continue;
            xmppService = Robolectric.buildService(XmppConnectService.class, i).create();
            // Polls for up to 10 s until the singleton connection exists and is authenticated.
            boolean in = Screens.waitFor(() -> XmppConnectionManager.getInstance().getConnection() != null
                    && XmppConnectionManager.getInstance().getConnection().isAuthenticated(), 10000);
            System.out.println("StartApp: XmppConnectService " + (in ? "logged in to" : "did not log in to") + " the XMPP stand-in");
            if (!in) failed.add("XmppConnectService: no XMPP login");
        }
    }

    /** Opens each screen the app goes on to by itself (e.g. auto-login), up to a few steps. */
    private void walk(Intent next) throws Exception {
        // Follows at most five screens, so screens that keep starting one another still end the
        // walk.
        for (int i = 0; next != null && i < 5; i++) {
            Activity a = open(next, "");
            // Stops at the first screen that fails to open; its error is already in failed.
            if (a == null) return;
            // Waits up to 8 s for the screen just opened to start another; null ends the walk.
            next = Screens.awaitStarted(8000);
        }
    }

    private Activity open(Intent intent, String note) {
        // Read before the try so that a failure entry can still name the screen.
        String name = intent.getComponent().getShortClassName();
        // Catches Throwable so that errors as well as exceptions from an activity's lifecycle
        // become a failed entry instead of ending the run.
        try {
            Activity a = Screens.start(intent);
            // Runs the posted work on the main looper so it is drawn before the screenshot.
            Screens.idle();
            shot(a, note);
            return a;
        } catch (Throwable e) {
            e.printStackTrace();
            failed.add(name + ": " + e);
            return null;
        }
    }

    private void shot(Activity a, String note) {
        shot(a, note, "");
    }

    private void shot(Activity a, String note, String suffix) {
        // The file name is the activity's simple name plus the suffix, so shots of the same
        // activity with the same suffix get the same name.
        String file = Screens.shot(a.getWindow().getDecorView(), a.getClass().getSimpleName() + suffix).getPath();
        opened.add(a.getClass().getName() + (note.isEmpty() ? "" : " (" + note + ")") + " -> " + file);
    }

    private void report() {
        System.out.println("StartApp: screens opened:");
        for (String s : opened) System.out.println("  " + s);
        for (String s : failed) System.out.println("  FAILED " + s);
        // Failures are checked first, so the message lists what went wrong rather than only saying
        // nothing opened.
        assertTrue("screens failed to open: " + failed, failed.isEmpty());
        assertTrue("no screen opened", !opened.isEmpty());
    }
}
