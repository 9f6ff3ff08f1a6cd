/*
 * Exercises the mine tab and the settings screens: logs in through Session, opens the last tab,
 * and follows its cards to the activities they start. It checks each started intent against PKG
 * plus a relative class name. open() throws away already-queued started intents before its click,
 * so the intent it reads belongs to that click. Password and name changes are verified on the
 * StubServer account record. The update test publishes an apk on the server, confirms the dialog,
 * runs the started UpdateAppService under Robolectric, and expects an install view intent. The
 * agreement and privacy screens are checked in their read-only form.
 */
package com.draralor.vitah1.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitah1.Session;
import com.draralor.vitaphone.activity.setting.MineFragment;
import com.draralor.vitaphone.service.UpdateAppService;
import com.draralor.vitaphone.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Account;
import stubs.server.StubServer;

/**
 * Jobs T1 (mine page), T2 (settings: update check and download, about, measure tip), U8 (agreement,
 * privacy), U9 (change password, change name, logout).
 */
@RunWith(AppRunner.class)
public class SettingsTest {
    /**
     * Joined with relative names such as "setting.SettingActivity" to form fully qualified
     * activity class names.
     */
    private static final String PKG = "com.draralor.vitaphone.activity.";
    private final StubServer server = StubServer.shared();

    /** Logs in (account 王五) and opens the main screen's "mine" tab. */
    static View mine(String phone, String password) throws Exception {
        // Session.loginToMain returns the main activity after logging in with these credentials.
        FragmentActivity main = (FragmentActivity) Session.loginToMain(phone, password);
        ViewGroup tabs = main.findViewById(R.id.ll_tab_container);
        // The mine tab is taken to be the last child of the tab container. It is clicked and the
        // looper idled, so MineFragment is attached before Ui.page looks it up.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        Screens.idle();
        return Ui.page(main, MineFragment.class);
    }

    /** Taps a view and opens the screen it asks for, checking its class. */
    static Activity open(View root, int id, String activity) throws Exception {
        while (Screens.nextStarted() != null) ;
        // The loop above drains intents started earlier. Without it, nextStarted could return an
        // older intent and the class check would compare the wrong screen.
        Ui.click(root, id);
        Intent next = Screens.nextStarted();
        assertNotNull("nothing opened for " + activity, next);
        assertEquals(PKG + activity, next.getComponent().getClassName());
        // Starts the captured intent for real, so the caller can drive the opened screen.
        return Screens.start(next);
    }

    @Test
    public void minePageShowsTheUserAndOpensItsEntries() throws Exception {
        View mine = mine("13800000031", "secret31");
        assertEquals("王五", Ui.text(mine, R.id.tv_mine_name));
        open(mine, R.id.card_setting, "setting.SettingActivity");
        open(mine, R.id.iv_my_qrcode, "friends.MyQrCodeActivity");
        open(mine, R.id.card_health_file, "archives.HealthFileActivty");
        Ui.click(mine, R.id.card_device); // no bound wristband: the scan screen
        // Read straight from the queue rather than through open(), because the scan screen is only
        // checked, not driven.
        assertEquals(PKG + "measure.ScanBluetoothActivity", Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void settingsChangePasswordThenLogout() throws Exception {
        // The server record this account's password is read from after the change.
        Account a = Session.account("13800000032", "secret32");
        Activity settings = open(mine("13800000032", "secret32"), R.id.card_setting, "setting.SettingActivity");
        View root = settings.getWindow().getDecorView();
        Activity modify = open(root, R.id.card_password_update, "setting.ModifyPasswordActivity");
        View m = modify.getWindow().getDecorView();
        Ui.type(m, R.id.update_password_password_old_input, "secret32");
        Ui.type(m, R.id.update_password_password_new_input, "newpass32");
        Ui.type(m, R.id.update_password_password_confirm_input, "newpass32");
        Ui.click(m, R.id.update_password_button_confirm);
        assertTrue("password not changed: " + Ui.toast() + "; server saw " + server.requests(),
                Screens.waitFor(() -> {
                    // Advances the clock 200 ms per poll, so posted or delayed work from the
                    // confirm click can finish before the server record is checked.
                    Screens.advance(200);
                    return "newpass32".equals(a.password);
                }, 10000));

        // Clicks logout on the settings screen opened earlier, whose root view is still held.
        Ui.click(root, R.id.bt_setting_login_out);
        Intent login = Screens.awaitStarted(10000);
        assertNotNull(login);
        assertEquals(PKG + "user.login.LoginActivity", login.getComponent().getClassName());
        // Logout must also clear the password kept in UserPrefs, not only leave the screen.
        assertTrue("the saved password is forgotten", android.text.TextUtils.isEmpty(UserPrefs.getPassword()));
        // Logging in again with the new password must reach the main screen, which shows the
        // server accepted the change.
        assertEquals(PKG + "main.MainActivity", LoginTest.submit(Ui.page((FragmentActivity) Screens.start(login),
                com.draralor.vitaphone.activity.user.login.password.AccountPasswordLoginFragment.class),
                "13800000032", "newpass32").getComponent().getClassName());
    }
    @Test
    public void settingsFindsTheUpdateAndDownloadsIt() throws Exception {
        byte[] apk = "a newer apk".getBytes("UTF-8");
        // Publishes an update under the app name taken from the update_apk_appname resource. Its
        // title is later checked for "9.9.9".
        server.accounts().publishUpdate(Screens.app().getString(R.string.update_apk_appname), 999999, "9.9.9", "fixes", apk);
        Activity settings = open(mine("13800000033", "secret33"), R.id.card_setting, "setting.SettingActivity");
        View root = settings.getWindow().getDecorView();
        // Opening settings alone must trigger the check; tv_app_version_new turns visible once the
        // server answers.
        assertTrue("no new version shown; server saw " + server.requests(),
                Screens.waitFor(() -> root.findViewById(R.id.tv_app_version_new).getVisibility() == View.VISIBLE, 10000));
        Ui.click(root, R.id.card_version_update);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertTrue(Ui.text(update.getWindow().getDecorView(), R.id.tv_update_title).contains("9.9.9"));
        // tv_right on the update dialog starts the download.
        Ui.click(update.getWindow().getDecorView(), R.id.tv_right); // update now
        Intent download;
        do {
            // Other services may have been started first. The loop pulls started services until it
            // finds UpdateAppService, and fails if the queue runs out.
            download = shadowOf(Screens.app()).getNextStartedService();
            assertNotNull("no download started", download);
        } while (!UpdateAppService.class.getName().equals(download.getComponent().getClassName()));
        // Robolectric does not run a started service by itself. The service is built with the
        // captured intent and given one start command, with flags 0 and start id 1.
        Robolectric.buildService(UpdateAppService.class, download).create().startCommand(0, 1);
        // A one-element array, so the lambda can hand the found intent out.
        Intent[] open = new Intent[1];
        assertTrue("the downloaded apk is not opened", Screens.waitFor(() -> {
            Intent i = shadowOf(Screens.app()).getNextStartedActivity();
            // Only an ACTION_VIEW intent is kept; other activity starts are taken off the queue
            // and ignored.
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) open[0] = i;
            return open[0] != null;
        }, 10000));
        // The opened file must carry the package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", open[0].getType());

        // The settings root is still usable after the update flow, so its remaining cards are
        // checked from it.
        open(root, R.id.card_about, "setting.AboutUsActivity");
        open(root, R.id.card_measure_tip, "measure.MeasureTipSettingActivity");
    }

    @Test
    public void agreementAndPrivacyAreReadOnlyFromSettings() throws Exception {
        Activity settings = open(mine("13800000034", "secret34"), R.id.card_setting, "setting.SettingActivity");
        View root = settings.getWindow().getDecorView();
        Activity agreement = open(root, R.id.card_agreement, "user.AgreementActivity");
        // Reached from settings, the agreement screen hides its agree button.
        assertEquals(View.GONE, agreement.findViewById(R.id.btn_agreement_agree).getVisibility());
        Activity privacy = open(root, R.id.card_user_privacy, "user.UserPrivacyAgreementActivity");
        assertEquals(Screens.app().getString(R.string.user_privacy), Ui.text(privacy.getWindow().getDecorView(), R.id.tv_agreement_content));
        // The privacy screen shows the user_privacy text and hides its reject button.
        assertEquals(View.GONE, privacy.findViewById(R.id.btn_agreement_reject).getVisibility());
        // Back must simply finish the screen.
        privacy.onBackPressed();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void changeNameFromTheUserInfoPage() throws Exception {
        Account a = Session.account("13800000035", "secret35");
        Activity info = open(mine("13800000035", "secret35"), R.id.iv_mine_user, "archives.UpdateUserInfoActivity");
        Ui.click(info.getWindow().getDecorView(), R.id.ll_user_name);
        // The name row starts its editor for a result, so the intent is taken from the activity's
        // for-result queue.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(PKG + "setting.ModifyUserNameActivity", pick.intent.getComponent().getClassName());
        Activity modify = Screens.start(pick.intent);
        View m = modify.getWindow().getDecorView();
        Ui.type(m, R.id.et_modify_user_surname, "吴");
        Ui.type(m, R.id.et_modify_user_firstname, "十");
        Ui.click(m, R.id.btn_finish);
        // Waits up to 10000 ms until the name screen finishes itself after the server has
        // answered.
        assertTrue("name not saved; server saw " + server.requests(), Screens.waitFor(modify::isFinishing, 10000));
        // The server record's full name joins the two fields, so "吴" and "十" give "吴十".
        assertEquals("吴十", a.fullName());
        // RESULT_OK lets the user info page know the name changed.
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
    }
}
