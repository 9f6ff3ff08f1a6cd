/*
 * Robolectric tests for registration, profile completion, refused registrations and password
 * reset, run against the shared stub server. Each test types into the screens, lets typeCode fetch
 * the code the stub recorded for the phone, and taps the action button. It then checks the next
 * requested screen with next() and the stub's stored account, profile or password. The test starts
 * each requested screen itself, so every step works on the Intent the previous one asked for. One
 * test calls RegisterModel directly to check that a refusal arriving after the subscriber has
 * disposed does not kill the process.
 */
package com.draralor.vitah1.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.net.request.TokenStore;
import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.user.login.LoginActivity;
import com.draralor.vitaphone.activity.user.password.ForgetPasswordActivity;
import com.draralor.vitaphone.activity.user.register.RegisterActivity;
import com.draralor.vitaphone.activity.user.register.RegisterModel;
import com.draralor.vitaphone.activity.user.register.RegisterUserInfoActivity;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import stubs.server.Account;
import stubs.server.StubServer;

/** Jobs U4 (register, complete the profile, land on the main screen) and U5 (forgot password). */
@RunWith(AppRunner.class)
public class RegisterTest {
    private static final String MAIN = "com.draralor.vitaphone.activity.main.MainActivity";
    private final StubServer server = StubServer.shared();

    /** Asks for a code on a screen with et_account / btn_get_code and types it into et_vericode. */
    private void typeCode(View root, String phone) throws Exception {
        Ui.type(root, R.id.et_account, phone);
        Ui.click(root, R.id.btn_get_code);
        // Waits up to 10000 ms for the stub to record a code for this phone, then types that same
        // code.
        assertTrue("no code; " + Ui.toast() + "; server saw " + server.requests(),
                Screens.waitFor(() -> server.accounts().lastCode(phone) != null, 10000));
        Ui.type(root, R.id.et_vericode, server.accounts().lastCode(phone));
    }

    private Intent next() throws Exception {
        // Fails with the last toast and the server's requests when no screen is requested within
        // 10000 ms.
        Intent next = Screens.awaitStarted(10000);
        assertNotNull("no next screen: " + Ui.toast() + "; server saw " + server.requests(), next);
        return next;
    }

    @Test
    public void registerCompleteProfileAndLandOnMain() throws Exception {
        Activity register = Screens.start(new Intent(Screens.app(), RegisterActivity.class)); // Splash's "register"
        View root = register.getWindow().getDecorView();
        typeCode(root, "13800000021");
        Ui.type(root, R.id.et_password, "secret21");
        Ui.type(root, R.id.et_password_again, "secret21");
        Ui.click(root, R.id.btn_register);
        Intent profile = next();
        assertEquals(RegisterUserInfoActivity.class.getName(), profile.getComponent().getClassName());
        Account a = server.accounts().byPhone("13800000021");
        // Registration stores the typed password on the stub's account.
        assertEquals("secret21", a.password);

        Activity info = Screens.start(profile);
        root = info.getWindow().getDecorView();
        Ui.type(root, R.id.et_surname, "孙八");
        // Ticking the female box is what makes the saved sex "108" below.
        Ui.click(root, R.id.cb_female);
        Ui.click(root, R.id.tv_birth);
        // The birth picker opens as a dialog, and its submit button accepts the preset date
        // unchanged.
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.btn_submit).performClick();
        Ui.click(root, R.id.btn_finish);
        Intent login = next();
        // Finishing the profile requests LoginActivity, not the main screen.
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("孙八", a.profile.get("surname"));
        assertEquals("108", a.profile.get("sex"));

        Screens.start(login); // logs in with the new password by itself
        assertEquals(MAIN, next().getComponent().getClassName());
        assertTrue(a.tokens.contains(TokenStore.getToken()));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        Activity register = Screens.start(new Intent(Screens.app(), RegisterActivity.class));
        View root = register.getWindow().getDecorView();
        typeCode(root, "13800000022");
        // Types a code certain to differ from the one sent: "111111" when the real code is
        // "000000", and "000000" otherwise.
        Ui.type(root, R.id.et_vericode, "000000".equals(server.accounts().lastCode("13800000022")) ? "111111" : "000000");
        Ui.type(root, R.id.et_password, "secret22");
        Ui.type(root, R.id.et_password_again, "secret22");
        org.robolectric.shadows.ShadowToast.reset();
        Ui.click(root, R.id.btn_register);
        assertTrue(Screens.waitFor(() -> !Ui.toast().isEmpty(), 10000));
        // No screen was requested, and no account was created for the phone.
        assertNull(Screens.nextStarted());
        assertNull(server.accounts().byPhone("13800000022"));
    }

    /** A refused register whose caller let go before the reply (the first failure of the process): no crash. */
    @Test
    public void refusalAfterTheCallerLetGoIsNoCrash() throws Exception {
        // Clears any installed error handler, so an error delivered after disposal would take
        // RxJava's default path to the thread's uncaught-exception handler.
        RxJavaPlugins.reset();
        new RegisterModel(BravitecApplication.getInstance().getAppComponent().getRequestObservable())
                .register("13800000024", "000000", "secret24").subscribe(r -> { }, e -> { }).dispose();
        // The request still reaches the server exactly once.
        assertTrue(Screens.waitFor(() -> server.count("register") == 1, 10000));
        // waitFor must give up after 4000 ms, meaning the process was not killed in that time.
        assertFalse(Screens.waitFor(() -> ShadowProcess.wasKilled(Process.myPid()), 4000));
    }

    @Test
    public void forgotPasswordResetsIt() throws Exception {
        Account a = server.accounts().addAccount("13800000023", "oldpass23", "周", "九", "107", 631152000000L);
        Activity login = LoginTest.openLogin();
        View page = Ui.page((android.support.v4.app.FragmentActivity) login,
                com.draralor.vitaphone.activity.user.login.password.AccountPasswordLoginFragment.class);
        // The forgotten-password link requests ForgetPasswordActivity.
        Ui.click(page, R.id.tv_account_password_login_forget_password);
        Intent forget = Screens.nextStarted();
        assertEquals(ForgetPasswordActivity.class.getName(), forget.getComponent().getClassName());
        Activity reset = Screens.start(forget);
        View root = reset.getWindow().getDecorView();
        typeCode(root, "13800000023");
        Ui.type(root, R.id.et_password, "newpass23");
        Ui.type(root, R.id.et_confirm_password, "newpass23");
        Ui.click(root, R.id.btn_reset);
        // Polls the stub account until its password is the new one.
        assertTrue("not reset: " + Ui.toast() + "; server saw " + server.requests(),
                Screens.waitFor(() -> "newpass23".equals(a.password), 10000));
        // the success dialog closes the screen 2 s later
        assertTrue(Screens.waitFor(() -> {
            // Moves the clock 200 ms per poll, so the 2 s close is reached after about ten polls.
            Screens.advance(200);
            return reset.isFinishing();
        }, 10000));
        // A fresh login with the new password must reach the main screen.
        assertEquals(MAIN, LoginTest.submit(Ui.page((android.support.v4.app.FragmentActivity) LoginTest.openLogin(),
                com.draralor.vitaphone.activity.user.login.password.AccountPasswordLoginFragment.class),
                "13800000023", "newpass23").getComponent().getClassName());
    }
}
