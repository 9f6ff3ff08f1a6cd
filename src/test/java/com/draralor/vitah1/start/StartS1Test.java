/*
 * Drives the app's start through a stub server: the launcher opens the splash screen, storage is
 * granted and the splash delay is run past, and then either the register/login buttons show or a
 * saved account logs in on its own. The private splash helper is the common start, and autoLogin
 * builds on it by saving credentials first and then following the login screen to wherever it
 * leads. Two further tests start the application object without an external cache dir and
 * round-trip the AES string cipher.
 */
package com.draralor.vitah1.start;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;

import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.crypto.AesFileCipher;
import com.bravitec.frame.net.request.TokenStore;
import com.draralor.vitaphone.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;

import stubs.server.Account;
import stubs.server.StubServer;

/** Job S1: Application -> Splash (storage permission) -> register/login choice, or auto-login. */
@RunWith(AppRunner.class)
public class StartS1Test {
    private static final String PKG = "com.draralor.vitaphone.activity.";
    /**
     * One server instance is shared by every test here, so accounts and request counts come from
     * it directly.
     */
    private final StubServer server = StubServer.shared();

    /** Starts from the manifest's launcher, the user grants storage, the 2 s splash passes. */
    private Activity splash() throws Exception {
        Activity splash = Screens.start(Screens.launcherIntent());
        assertEquals(PKG + "SplashActivity", splash.getClass().getName());
        Screens.grantStorageAsUser(splash);
        // 2100 runs just past the 2 s splash delay, so the next screen has been chosen by the time
        // this returns.
        Screens.advance(2100);
        return splash;
    }

    @Test
    public void firstRunShowsRegisterLoginChoice() throws Exception {
        Activity splash = splash();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_goto_register).getVisibility());
        // With no saved account the choice buttons are the way forward, and the login button must
        // start LoginActivity.
        splash.findViewById(R.id.btn_goto_login).performClick();
        assertEquals(PKG + "user.login.LoginActivity", Screens.nextStarted().getComponent().getClassName());
    }

    /** A saved account: Splash opens LoginActivity, which logs in by itself; returns where it went. */
    private Intent autoLogin(String phone, String password) throws Exception {
        // Credentials are stored before the splash so that it takes the auto-login branch instead
        // of showing the choice.
        UserPrefs.setUsername(phone);
        UserPrefs.setPassword(password);
        splash();
        Intent login = Screens.nextStarted();
        assertEquals(PKG + "user.login.LoginActivity", login.getComponent().getClassName());
        // The "from" extra tells LoginActivity it came from the splash, which this flow expects to
        // trigger the automatic login.
        assertEquals("SplashActivity", login.getStringExtra("from"));
        // nextStarted only hands back the recorded intent, so the test starts LoginActivity
        // itself.
        Screens.start(login);
        Intent next = Screens.awaitStarted(15000);
        // A null result means nothing opened in time; the message lists the server's requests to
        // show how far the login got.
        assertNotNull("nothing opened after auto-login; server saw " + server.requests(), next);
        return next;
    }

    @Test
    public void savedAccountLogsInToMain() throws Exception {
        // Filling in the name and the other profile fields makes the profile complete, so login
        // should lead to MainActivity.
        Account a = server.accounts().addAccount("13800000001", "secret1", "王", "五", "108", 631152000000L);
        Intent next = autoLogin("13800000001", "secret1");
        assertEquals(PKG + "main.MainActivity", next.getComponent().getClassName());
        // Exactly one login request shows the auto-login did not retry or log in twice.
        assertEquals(1, server.count("login"));
        assertTrue("the app keeps the login's vtoken", a.tokens.contains(TokenStore.getToken()));
    }

    @Test
    public void savedAccountWithIncompleteProfileGoesToProfile() throws Exception {
        // Only phone and password are given, so the profile is incomplete and login leads to the
        // profile form.
        server.accounts().addAccount("13800000002", "secret2");
        Intent next = autoLogin("13800000002", "secret2");
        assertEquals(PKG + "user.register.RegisterUserInfoActivity", next.getComponent().getClassName());
    }

    /** External storage unavailable at the start (no external cache dir): the Application still starts. */
    @Test
    public void startsWithoutExternalStorage() {
        // getExternalCacheDir returning null imitates storage that cannot be reached.
        Context noExternal = new ContextWrapper(Screens.app().getBaseContext()) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        };
        BravitecApplication app = new BravitecApplication() {
            {
                // attachBaseContext is protected, so it is called from the subclass's initializer
                // before onCreate runs.
                attachBaseContext(noExternal);
            }
        };
        app.onCreate();
        assertTrue(new File(app.getHomePath()).isDirectory());
    }

    @Test
    public void aesStringCipherHidesRepeatsAndRefusesTampering() {
        String text = "0123456789abcdef", key = "0123456789abcdef";
        String out = AesFileCipher.aesEncrypt(text, key);
        // Two encryptions of the same text under the same key must differ, so each call mixes in
        // fresh randomness.
        assertNotEquals("equal text gives new cipher text", out, AesFileCipher.aesEncrypt(text, key));
        assertEquals(text, AesFileCipher.aesDecrypt(out, key));
        byte[] bytes = android.util.Base64.decode(out, android.util.Base64.NO_WRAP);
        // Flipping one bit 17 bytes from the end changes the cipher text, and decryption must then
        // give null instead of altered text.
        bytes[bytes.length - 17] ^= 1;
        assertNull("a changed cipher text is refused", AesFileCipher.aesDecrypt(android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP), key));
    }
}
