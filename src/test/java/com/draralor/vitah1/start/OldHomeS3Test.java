/*
 * Builds OldMainActivity by explicit intent after a login and checks its two tabs. On the
 * personal-centre tab the account's name and phone must show, each row must open its page, the
 * friends row opens only after the chat login, and the first row returns to the measure tab. The
 * second test stores a running 24 h measurement in DeviceInfo, DevicePrefs and DynamicMeasureTable
 * before the activity starts, and expects the measure tab to show the running-measurement panel
 * instead of the empty one.
 */
package com.draralor.vitah1.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitah1.Session;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.OldMainActivity;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.DynamicMeasureTable;
import com.draralor.vitaphone.util.DevicePrefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.StubServer;

/** Job S3: the old home (nothing in the app opens it, so the test builds it as its host would). */
@RunWith(AppRunner.class)
public class OldHomeS3Test {
    private static final String PKG = "com.draralor.vitaphone.activity.";

    @Test
    public void measureAndPersonalCentreTabsOpenTheirPages() throws Exception {
        Session.loginToMain("13800000031", "secret31");
        Activity home = Screens.start(new Intent(Screens.app(), OldMainActivity.class));
        List<String> shown = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            shown.add(f.getClass().getSimpleName());
        }
        // Both fragments of the old home must be created when it starts.
        assertTrue(shown.toString(), shown.containsAll(List.of("MainFragment", "MyHomeFragment")));

        ((ViewGroup) home.findViewById(R.id.ll_tab_container)).getChildAt(1).performClick();
        ViewPager pager = home.findViewById(R.id.viewpager);
        // Clicking the second child, index 1, must move the pager to item 1.
        assertEquals(1, pager.getCurrentItem());
        // Lets the page bind the logged-in user before the name and account text are read.
        Screens.idle();
        assertEquals("王五", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800000031", ((TextView) home.findViewById(R.id.tv_account)).getText().toString());

        // rows and pages are parallel arrays: rows[i] must open a class whose name ends with
        // pages[i], so a new row needs an entry at the same index in both.
        int[] rows = {R.id.ll_my_report, R.id.ll_health_archive, R.id.iv_my_scan, R.id.ll_setting, R.id.iv_user_image};
        String[] pages = {"report.MyReportActivity", "archives.HealthFileActivty", "MyQrCodeActivity",
                "setting.SettingActivity", "ModifyPhotoActivity"};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            // nextStarted consumes the intent it returns, so each loop pass sees only the page its
            // own click opened.
            Intent next = Screens.nextStarted();
            assertNotNull(pages[i], next);
            assertTrue(next.getComponent().getClassName() + " for " + pages[i], next.getComponent().getClassName().endsWith(pages[i]));
        }

        home.findViewById(R.id.ll_friends).performClick();
        // The friends page opens only after the chat login, so its start is awaited for up to
        // 10000 ms.
        Intent friends = Screens.awaitStarted(10000);
        assertNotNull("friends after the chat login; server saw " + StubServer.shared().requests(), friends);
        assertEquals(PKG + "friends.FriendsActivity", friends.getComponent().getClassName());

        home.findViewById(R.id.ll_my_vita).performClick();
        // The my-vita row must switch the pager back to item 0.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aRunningDynamicMeasurementShowsOnTheMeasureTab() throws Exception {
        Session.loginToMain("13800000032", "secret32");
        // no device type known yet; a 24 h measurement started an hour ago, stored as the home stores it
        DeviceInfo.getInstance().setType(0);
        DevicePrefs.setMeasureType(1);
        // One hour back is 60 * 60 * 1000 = 3600000 ms before now.
        long start = System.currentTimeMillis() - 60 * 60 * 1000;
        DynamicMeasureTable running = new DynamicMeasureTable();
        // The measure number is the start time followed by a fixed suffix.
        running.setMeaNumber(start + "abcdefg");
        running.setMeaUserPid("" + VitaPhoneApplication.getVitaInstance().getUserInfo().getPid());
        running.setStartTime(start);
        // The stop time is 24 h after the start, so now falls one hour into the measurement.
        running.setStopTime(start + 24 * 60 * 60 * 1000);
        // Not stopped and sync state 0 together make the record one that is still running.
        running.setMeasureStop(false);
        running.setSyncState(0);
        running.setDataSource(412);
        DynamicMeasureTable.insertOrUpdate(running);

        Activity home = Screens.start(new Intent(Screens.app(), OldMainActivity.class));
        Screens.idle();
        // A running measurement shows the has-measure panel and hides the not-measure panel.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_has_dynamic_measure).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_not_dynamic_measure).getVisibility());
    }
}
