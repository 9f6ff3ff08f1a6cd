/*
 * Links a WeChat account from the user page. The account starts with a type-2 third-party link,
 * and the WeChat package is installed in the shadow package manager. The third-account screen must
 * then show that link as related and WeChat as not. Clicking the WeChat row starts a sign-in for a
 * result. The test answers it with a uid and profile, then waits for the WeChat status to change
 * and for the account to record the link as type 1 with that uid.
 */
package com.draralor.vitah1.archives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.archives.RelatedThirdAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.Account;
import stubs.server.StubServer;

/** Job A2: link a WeChat account from the user page's third-account screen. */
@RunWith(AppRunner.class)
public class ThirdAccountA2Test {
    private final StubServer server = StubServer.shared();

    @Test
    public void linkWeChatThroughTheSignIn() throws Exception {
        Account a = ArchiveScreens.login("13900000002");
        // A type-2 link with id qq-7 makes the QQ row show as related before anything is clicked.
        server.accounts().bindThird(a, 2, "qq-7");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // With the package installed, the screen finds WeChat present on the device.
        shadowOf(Screens.app().getPackageManager()).installPackage(wechat);

        Activity user = ArchiveScreens.openUserPage();
        user.findViewById(R.id.ll_third_account).performClick();
        // The click starts the third-account screen by intent; it is taken from the queue and
        // started.
        Activity page = Screens.start(Screens.nextStarted());
        assertEquals(RelatedThirdAccountActivity.class, page.getClass());
        TextView wechatStatus = page.findViewById(R.id.tv_related_third_account_wechat_status);
        TextView qqStatus = page.findViewById(R.id.tv_related_third_account_qq_status);
        String related = page.getString(R.string.is_related);
        assertTrue(ArchiveScreens.waitFor(() -> related.equals(qqStatus.getText().toString())));
        // WeChat must not yet show the related text.
        assertTrue(!related.equals(wechatStatus.getText().toString()));

        page.findViewById(R.id.ll_related_third_account_wechat).performClick();
        // the WeChat app's sign-in page answers with the user's profile
        ShadowActivity.IntentForResult signIn = shadowOf(page).getNextStartedActivityForResult();
        // The sign-in intent must target the WeChat package.
        assertEquals("com.tencent.mm", signIn.intent.getPackage());
        shadowOf(page).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra("uid", "wx-42").putExtra("name", "微信用户").putExtra("gender", "男"));

        assertTrue("server saw " + server.requests(),
                ArchiveScreens.waitFor(() -> related.equals(wechatStatus.getText().toString())));
        // thirdIds entries are written as type:uid, and WeChat's type is 1.
        assertTrue(a.thirdIds.contains("1:wx-42"));
    }
}
