/*
 * Shared steps for the measurement tests. band() grants the scan and storage permissions and
 * switches on a simulated band with fixed MAC, name and serial. boundMain stores that band as the
 * account's bound device before login, so the app connects by itself. pump runs the main looper
 * and real time together, and open and awaitScreen build on it to follow the app from screen to
 * screen. The same MAC, name and serial tie together the band, the stored binding and the server's
 * device grant.
 */
package com.draralor.vitah1.measure;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.draralor.vitah1.Screens;
import com.draralor.vitah1.Session;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.util.DevicePrefs;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import stubs.wristband.Wristband;

/** Shared steps of the measurement tests: the band, a user with the band bound, and time. */
final class MeasureKit {
    static final String MAC = "C0:11:22:33:44:55", NAME = "VH1-BAND01", SERIAL = "VH1000000000000001";

    private MeasureKit() {
    }

    /** The band switched on; the location (scan) and storage (records) permissions granted. */
    static Wristband band() throws ReflectiveOperationException {
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return new Wristband(MAC, NAME).setSerial(SERIAL).switchOn();
    }

    /**
     * Runs the main looper on while real time passes too (the app writes to the band from a
     * worker thread with real pauses), until the condition holds or maxMs of looper time passed.
     */
    static boolean pump(BooleanSupplier until, long maxMs) throws InterruptedException {
        // Each turn sleeps 8 ms of real time and advances the looper by 25 ms, so a 15000 ms wait
        // is 600 turns, about 4.8 s of real time.
        for (long t = 0; t < maxMs; t += 25) {
            if (until.getAsBoolean()) return true;
            Thread.sleep(8);
            Screens.advance(25);
        }
        // A last check after the final advance, so a condition met on that step still counts.
        return until.getAsBoolean();
    }

    /** A user whose band was bound before (as AddBindActivity saves it): main screen, band connected. */
    static Activity boundMain(String phone) throws Exception {
        DevicePrefs.setLocalMac(MAC);
        DevicePrefs.setLocalId(MAC);
        DevicePrefs.setLocalName(NAME);
        DevicePrefs.setLocalMacAccount(phone);
        // DeviceInfo is a shared instance; clearing its state first means the wait below needs a
        // connection made after this login, not one left over from an earlier test.
        DeviceInfo.getInstance().setConnectState(false);
        Activity main = Session.loginToMain(phone, "secret1");
        assertTrue("band not connected", pump(() -> DeviceInfo.getInstance().isConnectState(), 20000));
        return main;
    }

    /** The mine tab of the main screen, as the user opens it. */
    static android.view.View mine(Activity main) {
        android.view.ViewGroup tabs = main.findViewById(com.draralor.vitah1.R.id.ll_tab_container);
        // The last tab is the mine tab.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        // Lets the tab switch and its fragment change finish before the fragments are searched.
        Screens.idle();
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof com.draralor.vitaphone.activity.setting.MineFragment) return f.getView();
        throw new AssertionError("no mine page");
    }

    /** Taps a view and starts the screen the app asks for, checking its class. */
    static Activity open(android.view.View root, int id, String activity) throws Exception {
        while (Screens.nextStarted() != null) ;
        // The drain just before this click means the intent awaited next comes from the click.
        root.findViewById(id).performClick();
        Intent next = awaitScreen(8000);
        org.junit.Assert.assertNotNull("nothing opened for " + activity, next);
        org.junit.Assert.assertEquals("com.draralor.vitaphone.activity." + activity, next.getComponent().getClassName());
        return Screens.start(next);
    }

    /** Runs time on until the app asks for one of its screens; its intent, or null. */
    static Intent awaitScreen(long maxMs) throws InterruptedException {
        Intent[] found = new Intent[1];
        // A lambda cannot assign a local, so the one-element array carries the intent out. It is
        // kept on the first non-null call, because the drain loops elsewhere work only if each
        // call hands out a different intent.
        pump(() -> (found[0] = Screens.nextStarted()) != null, maxMs);
        return found[0];
    }
}
