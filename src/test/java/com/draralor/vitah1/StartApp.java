package com.draralor.vitah1;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draralor.vitaphone.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * The start command (see README): the server stand-in runs, Robolectric builds the Application
 * from the manifest, then the launcher activity resolved from the manifest; each screen the start
 * reaches is written to target/screens/<Activity>.png (the choice to SplashActivity-choice.png) and
 * listed on the console.
 * First run: the register/login choice, then each of its two screens. With
 * -Dstart.account=phone:password the stand-in holds that account (profile complete) and the app
 * has it saved, so the start logs in by itself.
 * The screens are drawn in the graphics mode that -Drobolectric.graphicsMode names (NATIVE on x86_64;
 * Robolectric's native graphics library has no Arm Linux build, so there the PNGs stay blank).
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private final List<String> opened = new ArrayList<>();
    private final List<String> failed = new ArrayList<>();

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.shared();
        System.out.println("StartApp: server stand-in at " + server.baseUrl());
        System.out.println("StartApp: application " + Screens.app().getClass().getName() + " (from the manifest)");
        String seed = System.getProperty("start.account", "");
        if (seed.contains(":")) {
            String phone = seed.substring(0, seed.indexOf(':')), password = seed.substring(seed.indexOf(':') + 1);
            server.accounts().addAccount(phone, password, "测", "试", "107", 631152000000L);
            UserPrefs.setUsername(phone);
            UserPrefs.setPassword(password);
        }

        Activity splash = open(Screens.launcherIntent(), "launcher");
        if (splash == null) {
            report();
            return;
        }
        Screens.grantStorageAsUser(splash);
        Screens.advance(2100);
        View choice = splash.findViewById(R.id.btn_goto_login);
        if (choice != null && choice.getVisibility() == View.VISIBLE) {
            shot(splash, "register/login choice", "-choice");
            choice.performClick();
            walk(Screens.nextStarted());
            Activity again = open(Screens.launcherIntent(), "launcher, second time");
            if (again != null) {
                Screens.advance(2100);
                View register = again.findViewById(R.id.btn_goto_register);
                if (register != null) register.performClick();
                walk(Screens.nextStarted());
            }
        } else {
            shot(splash, "");
            walk(Screens.awaitStarted(5000));
        }
        report();
    }

    /** Opens each screen the app goes on to by itself (e.g. auto-login), up to a few steps. */
    private void walk(Intent next) throws Exception {
        for (int i = 0; next != null && i < 5; i++) {
            Activity a = open(next, "");
            if (a == null) return;
            next = Screens.awaitStarted(8000);
        }
    }

    private Activity open(Intent intent, String note) {
        String name = intent.getComponent().getShortClassName();
        try {
            Activity a = Screens.start(intent);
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
        String file = Screens.shot(a.getWindow().getDecorView(), a.getClass().getSimpleName() + suffix).getPath();
        opened.add(a.getClass().getName() + (note.isEmpty() ? "" : " (" + note + ")") + " -> " + file);
    }

    private void report() {
        System.out.println("StartApp: screens opened:");
        for (String s : opened) System.out.println("  " + s);
        for (String s : failed) System.out.println("  FAILED " + s);
        assertTrue("screens failed to open: " + failed, failed.isEmpty());
        assertTrue("no screen opened", !opened.isEmpty());
    }
}
