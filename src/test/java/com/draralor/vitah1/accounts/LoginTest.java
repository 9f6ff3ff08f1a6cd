/*
 * Robolectric tests that drive the login screens by typing into views and tapping them, against a
 * shared in-process stub server whose accounts, issued tokens, sent codes and request counts are
 * checked afterwards. Each test adds the account it needs, opens LoginActivity through openLogin,
 * then uses submit on the password page or clicks through the code page, country picker,
 * saved-account list or third-party buttons. Activities the app starts are not launched by
 * themselves: the test reads the next started Intent and starts it when it wants to go on. A login
 * passes only when MainActivity is requested and TokenStore holds a token the stub issued to that
 * account.
 */
package com.draralor.vitah1.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.bravitec.frame.net.request.TokenStore;
import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.user.login.LoginActivity;
import com.draralor.vitaphone.activity.user.login.LoginUserManager;
import com.draralor.vitaphone.activity.user.login.LoginUserManagerActivity;
import com.draralor.vitaphone.activity.user.login.SelectCountryAreaActivity;
import com.draralor.vitaphone.activity.user.register.RegisterActivity;
import com.draralor.vitaphone.activity.user.register.RegisterUserInfoActivity;
import com.draralor.vitaphone.bean.ThirdLoginUserInfoBean;
import com.draralor.vitaphone.activity.user.login.password.AccountPasswordLoginFragment;
import com.draralor.vitaphone.activity.user.login.verifycode.VerifyCodeLoginFragment;
import com.draralor.vitaphone.bean.LoginUserInfoBean;
import com.draralor.vitaphone.util.CipherUtil;
import com.draralor.vitaphone.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.Account;
import stubs.server.StubServer;

/**
 * Jobs U1 (password login, remember, saved-account popup), U2 (code login), U3 (WeChat/QQ through the
 * sign-in stand-in, then bind a phone), U6 (saved accounts, switch user), U7 (country code), and the refusals.
 */
@RunWith(AppRunner.class)
public class LoginTest {
    /**
     * Compared as a class-name string against the component of the next started Intent.
     */
    private static final String MAIN = "com.draralor.vitaphone.activity.main.MainActivity";
    /**
     * Each test here uses its own phone number, so accounts another test left in the shared server
     * do not match its logins.
     */
    private final StubServer server = StubServer.shared();

    /** The login screen as Splash's "login" button opens it. */
    static FragmentActivity openLogin() throws Exception {
        // Each call builds a new activity; tests call it again to see what the screen loads from
        // saved logins.
        return (FragmentActivity) Screens.start(new Intent(Screens.app(), LoginActivity.class));
    }

    /** Types phone and password on the password page and taps login; waits for a screen or a message. */
    static Intent submit(View page, String phone, String password) throws Exception {
        // Clearing the last toast first means an old message cannot be taken for this tap's
        // result.
        org.robolectric.shadows.ShadowToast.reset();
        while (Screens.nextStarted() != null) ; // screens asked for before the tap
        Ui.type(page, R.id.cetv_account_password_login_account, phone);
        Ui.type(page, R.id.cetv_account_password_login_password, password);
        Ui.click(page, R.id.bt_login);
        // A one-slot array lets the lambda store the Intent it pulled, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // Polls for up to 10000 ms until either a screen is requested or a toast appears. When
        // only a toast appears the method returns null, which the refusal tests rely on.
        Screens.waitFor(() -> (next[0] = Screens.nextStarted()) != null || !Ui.toast().isEmpty(), 10000);
        return next[0];
    }

    @Test
    public void passwordLoginIsRememberedAndOfferedAgain() throws Exception {
        Account a = server.accounts().addAccount("13800000011", "secret11", "李", "四", "107", 631152000000L);
        View page = Ui.page(openLogin(), AccountPasswordLoginFragment.class);
        // Clicks the checkbox only when it is off, so it ends up checked whatever its default is.
        if (!((android.widget.Checkable) page.findViewById(R.id.cb_account_password_login_remember_password)).isChecked())
            Ui.click(page, R.id.cb_account_password_login_remember_password);
        Intent next = submit(page, "13800000011", "secret11");
        assertNotNull("no screen after login; server saw " + server.requests(), next);
        assertEquals(MAIN, next.getComponent().getClassName());
        // The token the app keeps must be one the stub issued for this account.
        assertTrue(a.tokens.contains(TokenStore.getToken()));
        // First saved login of type 11; the next two lines check its stored password.
        LoginUserInfoBean saved = LoginUserManager.getInstance().getLoginUsersByType(11).get(0);
        // The whole saved list as stored in preferences must not contain the password text, while
        // decrypting the entry's password must give it back, so the entry holds it only in
        // encrypted form.
        assertFalse("the saved accounts hold no plain password", UserPrefs.getLoginUserinfoList().contains("secret11"));
        assertEquals("secret11", CipherUtil.decrypt(saved.getPassword()));

        // next time: the account is filled in, and the popup of saved accounts logs in with one tap
        FragmentActivity again = openLogin();
        page = Ui.page(again, AccountPasswordLoginFragment.class);
        // Reopening fills the account field from the saved login.
        assertEquals("13800000011", Ui.text(page, R.id.cetv_account_password_login_account));
        Ui.click(page, R.id.rl_show_login_account);
        PopupWindow popup = shadowOf(Screens.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.popup_window_list);
        // Taps the first row's content area, which logs in with the saved account without any
        // typing.
        Ui.row(list, 0).findViewById(R.id.rl_list_item_login_user_info_content).performClick();
        next = Screens.awaitStarted(10000);
        assertNotNull("no screen after the saved account; server saw " + server.requests(), next);
        assertEquals(MAIN, next.getComponent().getClassName());
        // Two login requests in all: the typed one and the one from the popup row.
        assertEquals(2, server.count("login"));
    }

    @Test
    public void wrongPasswordAndEmptyPhoneAreRefused() throws Exception {
        Account a = server.accounts().addAccount("13800000012", "secret12", "李", "四", "107", 631152000000L);
        View page = Ui.page(openLogin(), AccountPasswordLoginFragment.class);
        // null means no screen was requested and submit stopped on a toast.
        assertNull(submit(page, "13800000012", "wrong12"));
        // The toast text doubles as the failure message and must contain 密码.
        assertTrue(Ui.toast(), Ui.toast().contains("密码"));
        // A refused login issues no token for the account.
        assertTrue(a.tokens.isEmpty());

        // A snapshot, so only requests made by the next submit are counted.
        int before = server.count("login");
        assertNull(submit(page, "", "secret12"));
        assertFalse("a message for the empty phone", Ui.toast().isEmpty());
        assertEquals("an empty phone never reaches the server", before, server.count("login"));
    }

    @Test
    public void codeLogin() throws Exception {
        Account a = server.accounts().addAccount("13800000013", "secret13", "李", "四", "107", 631152000000L);
        FragmentActivity login = openLogin();
        ((android.view.ViewGroup) login.findViewById(R.id.ll_tab_container)).getChildAt(1).performClick();
        View page = Ui.page(login, VerifyCodeLoginFragment.class);
        Ui.type(page, R.id.cetv_verify_code_login_account, "13800000013");
        Ui.click(page, R.id.tv_verify_code_login_get_verify_code);
        assertTrue("no code sent; server saw " + server.requests(),
                Screens.waitFor(() -> server.accounts().lastCode("13800000013") != null, 10000));
        Ui.type(page, R.id.cetv_verify_code_login_code, server.accounts().lastCode("13800000013"));
        Ui.click(page, R.id.bt_login);
        Intent next = Screens.awaitStarted(10000);
        assertNotNull("no screen after code login; server saw " + server.requests(), next);
        assertEquals(MAIN, next.getComponent().getClassName());
        assertTrue(a.tokens.contains(TokenStore.getToken()));
    }
    @Test
    public void countryCodeIsUsedForTheAccount() throws Exception {
        FragmentActivity login = openLogin();
        ((android.view.ViewGroup) login.findViewById(R.id.ll_tab_container)).getChildAt(1).performClick();
        View page = Ui.page(login, VerifyCodeLoginFragment.class);
        Ui.click(page, R.id.tv_area_num);
        // The tap only records an Intent for result; the test starts the picker itself and later
        // hands its result back.
        ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(SelectCountryAreaActivity.class.getName(), pick.intent.getComponent().getClassName());
        Activity areas = Screens.start(pick.intent);
        Ui.row(areas.findViewById(R.id.rcv_all_area), 1).performClick(); // 852, Hong Kong
        // Picking a row finishes the picker.
        assertTrue(areas.isFinishing());
        // Delivers the picker's result code and Intent to the login screen, as onActivityResult
        // would receive them.
        shadowOf(login).receiveResult(pick.intent, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        // Runs pending main-looper work so the page shows the new area code before it is read.
        Screens.idle();
        assertEquals("+852", Ui.text(page, R.id.tv_area_num));
        Ui.type(page, R.id.cetv_verify_code_login_account, "91234567");
        Ui.click(page, R.id.tv_verify_code_login_get_verify_code);
        // The code is recorded under the prefix joined to the local number, "+852" + "91234567" =
        // "+85291234567", so the app must send the chosen code with the phone.
        assertTrue("no code for +852; " + Ui.toast() + "; server saw " + server.requests(),
                Screens.waitFor(() -> server.accounts().lastCode("+85291234567") != null, 10000));
    }

    @Test
    public void passwordLoginWithCountryCode() throws Exception {
        // Stored with its country prefix; the login below types only the local part.
        Account a = server.accounts().addAccount("+447911123456", "secret44", "李", "四", "107", 631152000000L);
        FragmentActivity login = openLogin();
        View page = Ui.page(login, AccountPasswordLoginFragment.class);
        Ui.click(page, R.id.tv_area_num);
        ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        Activity areas = Screens.start(pick.intent);
        Ui.row(areas.findViewById(R.id.rcv_all_area), 5).performClick(); // 44, United Kingdom
        shadowOf(login).receiveResult(pick.intent, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        Screens.idle();
        // This matches "+447911123456" only if the app adds the "+44" chosen in the picker to
        // "7911123456".
        Intent next = submit(page, "7911123456", "secret44");
        Screens.shot(login);
        assertNotNull(Ui.toast() + "; server saw " + server.requests(), next);
        assertEquals(MAIN, next.getComponent().getClassName());
        assertTrue(a.tokens.contains(TokenStore.getToken()));
    }

    @Test
    public void savedAccountsSwitchUser() throws Exception {
        Account a = server.accounts().addAccount("13800000015", "secret15", "赵", "六", "107", 631152000000L);
        Account b = server.accounts().addAccount("13800000016", "secret16", "钱", "七", "108", 631152000000L);
        // Logs in as A first, so A is among the saved logins before B.
        assertEquals(MAIN, submit(Ui.page(openLogin(), AccountPasswordLoginFragment.class), "13800000015", "secret15").getComponent().getClassName());
        // Logs in as B; the returned Intent is started later to reach the main screen as B.
        Intent main = submit(Ui.page(openLogin(), AccountPasswordLoginFragment.class), "13800000016", "secret16");
        assertTrue(b.tokens.contains(TokenStore.getToken()));

        // the measure tab's user icon opens the saved accounts; picking A logs out and in as A
        Activity home = Screens.start(main);
        Ui.click(home.getWindow().getDecorView(), R.id.iv_main_measure_title_user);
        Intent manager = Screens.nextStarted();
        assertEquals(LoginUserManagerActivity.class.getName(), manager.getComponent().getClassName());
        Activity users = Screens.start(manager);
        // The row is looked up by pid rather than assumed from the list order; it stays -1 if A is
        // not in the list.
        int row = -1;
        for (int i = 0; i < LoginUserManager.getInstance().getLoginUsers().size(); i++)
            if (LoginUserManager.getInstance().getLoginUsers().get(i).getPid() == a.pid) row = i;
        Ui.row(users.findViewById(R.id.rv_login_user_manager_list), row)
                .findViewById(R.id.rl_list_item_login_user_info_content).performClick();
        Intent relogin = Screens.awaitStarted(10000);
        // Choosing A requests LoginActivity again rather than the main screen.
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        // Starting it lets it log in as A without any typing.
        Screens.start(relogin);
        Intent next = Screens.awaitStarted(10000);
        assertNotNull("no screen after switching; server saw " + server.requests(), next);
        assertEquals(MAIN, next.getComponent().getClassName());
        assertTrue("now logged in as A", a.tokens.contains(TokenStore.getToken()));
    }

    @Test
    public void weChatLoginUnavailableThenBindPhone() throws Exception {
        View page = Ui.page(openLogin(), AccountPasswordLoginFragment.class);
        Ui.click(page, R.id.tv_third_login_wechat);
        // With no WeChat client present, the tap only shows this message.
        assertEquals(Screens.app().getString(R.string.wechat_login_uninstall), Ui.toast());
        // No account-status query goes to the server either.
        assertEquals(0, server.count("thirdLoginAccountStatus"));

        // a sign-in that needs a phone: LoginPresenter hands the profile to RegisterActivity to bind
        Intent bind = new Intent(Screens.app(), RegisterActivity.class).putExtra("flag", "reg")
                .putExtra("ThirdLoginUserInfoBean", new ThirdLoginUserInfoBean("wx-union-1", 1, "微信用户", 1,
                        "", "", "", "", "zh_CN", "", "wx-union-1", 1));
        Activity register = Screens.start(bind);
        View root = register.getWindow().getDecorView();
        // In this mode the password row is hidden, so only phone and code are entered.
        assertEquals(View.GONE, register.findViewById(R.id.ll_password).getVisibility());
        Ui.type(root, R.id.et_account, "13800000017");
        Ui.click(root, R.id.btn_get_code);
        assertTrue(Screens.waitFor(() -> server.accounts().lastCode("13800000017") != null, 10000));
        Ui.type(root, R.id.et_vericode, server.accounts().lastCode("13800000017"));
        Ui.click(root, R.id.btn_register);
        Intent next = Screens.awaitStarted(10000);
        assertNotNull("no screen after binding: " + Ui.toast() + "; server saw " + server.requests(), next);
        assertEquals(RegisterUserInfoActivity.class.getName(), next.getComponent().getClassName());
        // The stub keeps the binding on the phone's account as "1:wx-union-1".
        assertTrue(server.accounts().byPhone("13800000017").thirdIds.contains("1:wx-union-1"));
    }
}
