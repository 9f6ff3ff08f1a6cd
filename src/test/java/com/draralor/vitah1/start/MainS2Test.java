/*
 * Checks the main screen reached by logging in: its three fragments, the third tab loading the
 * account's name, and the back-key exit dialog that kills the process. It also covers the
 * account-conflict path, where a second IM login posted straight to the StubServer over HTTP makes
 * the app reopen MainActivity with a warning that leads to LoginActivity. Both tests start from
 * Session.loginToMain, and the second waits for the app's own IM traffic before logging in again
 * as another device.
 */
package com.draralor.vitah1.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitah1.Session;
import com.draralor.vitaphone.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** Job S2: the main screen after login, its three tabs, the account conflict and the exit dialog. */
@RunWith(AppRunner.class)
public class MainS2Test {
    private static final String PKG = "com.draralor.vitaphone.activity.";

    @Test
    public void tabsShowAndExitDialogEndsTheApp() throws Exception {
        Activity main = Session.loginToMain("13800000021", "secret21");
        List<String> shown = new ArrayList<>();
        // Collects the simple class names of every fragment the support manager holds, so all
        // three tabs must already be created, not only the visible one.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            shown.add(f.getClass().getSimpleName());
        }
        assertTrue(shown.toString(), shown.containsAll(List.of("MainMeasureFragment", "ReportFragment", "MineFragment")));

        ((ViewGroup) main.findViewById(R.id.ll_tab_container)).getChildAt(2).performClick();
        // Clicking the tab container's third child, index 2, must move the pager to item 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        TextView name = main.findViewById(R.id.tv_mine_name);
        // The name is filled in asynchronously, so it is polled for 5000 ms; contentEquals is used
        // because getText returns a CharSequence.
        assertTrue(Screens.waitFor(() -> "王五".contentEquals(name.getText()), 5000));

        // A back key press opens the exit dialog instead of finishing the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btn_exit).performClick();
        Screens.idle();
        // The exit button must both kill the process and finish the activity.
        assertTrue("exit() ends the process", ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(main.isFinishing());
    }

    /** The same IM user logs in elsewhere: ImManager opens the main screen with account_conflict, whose dialog sends the user to login. */
    @Test
    public void accountConflictSendsTheUserToLogin() throws Exception {
        Session.loginToMain("13800000022", "secret22");
        stubs.server.Account me = stubs.server.StubServer.shared().accounts().byPhone("13800000022");
        // The IM username is the huanxin string followed by the account's aid.
        String imUser = Screens.app().getString(R.string.huanxin) + me.aid;
        // More than one "im" request must have reached the server before the competing login is
        // sent.
        assertTrue("no IM login", Screens.waitFor(() -> stubs.server.StubServer.shared().count("im") > 1, 8000));
        // Posts the same username and the account's ehash to im/login from outside the app, as
        // another device would.
        java.net.HttpURLConnection other = (java.net.HttpURLConnection) new java.net.URL(stubs.server.StubServer.shared().baseUrl() + "im/login").openConnection();
        other.setDoOutput(true);
        other.getOutputStream().write(("username=" + imUser + "&password=" + me.ehash).getBytes("UTF-8"));
        assertEquals(200, other.getResponseCode()); // another device
        // Waits up to 8000 ms for the activity the app starts in reaction to the conflict.
        Intent conflict = Screens.awaitStarted(8000);
        assertEquals(PKG + "main.MainActivity", conflict.getComponent().getClassName());
        assertTrue(conflict.getBooleanExtra("account_conflict", false));
        // Starting the conflict intent shows the warning dialog whose OK button is clicked next.
        Activity main = Screens.start(conflict);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertTrue(Screens.clickText(warning.getWindow().getDecorView(), main.getString(android.R.string.ok)));
        assertEquals(PKG + "user.login.LoginActivity", Screens.nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // After the conflict the saved password must be empty.
        assertTrue("the saved password is dropped", TextUtils.isEmpty(UserPrefs.getPassword()));
    }
}
