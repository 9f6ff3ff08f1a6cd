/*
 * Exercises the user's own detail screen and a friend's detail screen, reached from the friends
 * hub's contacts tab after Friends signs one account in and befriends another. The first test
 * decodes the QR bitmap the app draws and feeds that text back as the add-friend scanner's result,
 * then flips the privacy switch. The second opens the BP warning screen, turns it on, picks a
 * threshold and reopens the screen to read it back. Both check what the server saved through
 * Friends.routes().authority, keyed by the user's aid and the conversation id befriend returned.
 * They wait for it because the saves land after the tap returns.
 */
package com.draralor.vitah1.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.friends.AddFriendActivity;
import com.draralor.vitaphone.activity.friends.DetailActivity;
import com.draralor.vitaphone.activity.friends.FriendsActivity;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.Account;

/** F6: self detail: my QR code is what the add-friend scanner reads; sharing my data with a friend is saved; a friend's BP warning thresholds save. */
@RunWith(AppRunner.class)
public class SelfDetailF6Test {

    /**
     * Waits up to 3 s for the next started intent and starts its activity; the test fails if
     * nothing was started.
     */
    private static Activity next() throws Exception {
        Intent i = Screens.awaitStarted(3000);
        assertNotNull("no screen opened", i);
        return Screens.start(i);
    }

    /**
     * Sends a down, a move and an up at the view's point (1,1) with one timestamp, so the switch
     * gets a whole touch sequence through dispatchTouchEvent rather than a performClick.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void myQrCodeAndSharingMyData() throws Exception {
        Account me = Friends.signIn("13900000031");
        Account bob = Friends.account("13900000032");
        long conv = Friends.befriend(me, bob);

        FriendsActivity hub = (FriendsActivity) Friends.openHub();
        hub.selectTab(1);
        Screens.idle();
        ((ListView) hub.findViewById(R.id.lv_friends)).performItemClick(null, 0, 0);
        // Row 0 of the contacts list opened the user's own detail screen, which next() starts
        // here.
        Activity self = next();

        self.findViewById(R.id.ll_my_qrcode).performClick();
        Activity qr = next();
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_my_qr_code)).getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row with the bitmap's width as stride,
        // which is the form RGBLuminanceSource takes.
        int[] px = new int[code.getWidth() * code.getHeight()];
        code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), px)))).getText();
        // The decoded text must begin with the user's aid followed by &&&, and the whole text is
        // the failure message.
        assertTrue(text, text.startsWith(me.aid + "&&&"));
        // the scanner of "add friend" reads my own code as me
        Activity add = Screens.start(new Intent(Screens.app(), AddFriendActivity.class));
        shadowOf(Screens.app()).grantPermissions(android.Manifest.permission.CAMERA);
        add.findViewById(R.id.rl_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
        assertEquals("com.bravitec.zxing.CaptureActivity", scan.intent.getComponent().getClassName());
        // Returning that same text as the scanner's "result" extra makes the add screen refuse,
        // with the toast checked next.
        shadowOf(add).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", text));
        assertEquals(add.getString(R.string.you_cannot_add_yourself), Friends.toast());

        self.findViewById(R.id.rl_my_power_privacy).performClick();
        Activity privacy = next();
        ListView friends = privacy.findViewById(R.id.power_privacy_listview);
        // Only the befriended account is listed.
        assertEquals(1, friends.getAdapter().getCount());
        // an accepted friend starts with my data shared: the switch stops sharing
        tap(friends.getAdapter().getView(0, null, friends).findViewById(R.id.sb_privacy));
        // After the tap, the server's passiveauth for this conversation must become 0 within 5 s.
        assertTrue("not saved", Screens.waitFor(() -> Long.valueOf(0).equals(Friends.routes().authority(me.aid, conv).get("passiveauth")), 5000));
    }

    @Test
    public void friendBpWarningThresholdsSave() throws Exception {
        Account me = Friends.signIn("13900000033");
        Account bob = Friends.account("13900000034");
        long conv = Friends.befriend(me, bob);
        FriendsActivity hub = (FriendsActivity) Friends.openHub();
        hub.selectTab(1);
        Screens.idle();
        ListView contacts = hub.findViewById(R.id.lv_friends);
        FriendsInfoBean friend = null;
        // Keeps the contact whose aid is the second account's; friend stays null if none matches.
        for (int i = 0; i < contacts.getAdapter().getCount(); i++)
            if (((FriendsInfoBean) contacts.getAdapter().getItem(i)).getAid() == bob.aid) friend = (FriendsInfoBean) contacts.getAdapter().getItem(i);
        assertNotNull("friend not in contacts", friend);
        // the friend detail screen (nothing opens it) as the contacts list would, with the friend it holds
        Activity detail = Screens.start(new Intent(Screens.app(), DetailActivity.class).putExtra("data", friend));
        assertTrue(Screens.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_friends_phone)).getText().toString().equals(bob.phone), 5000));

        detail.findViewById(R.id.v_advice_call).performClick();
        Activity warning = next();
        // The screen has loaded once the server has seen exactly one get_authority request and the
        // high-value row is still hidden, which means the warning starts off.
        assertTrue("authority not loaded", Screens.waitFor(() -> Friends.SERVER.count("get_authority") == 1
                && warning.findViewById(R.id.rl_high_value).getVisibility() == View.GONE, 5000));
        tap(warning.findViewById(R.id.sb_warning));
        assertTrue("switch not saved", Screens.waitFor(() -> warning.findViewById(R.id.rl_high_value).getVisibility() == View.VISIBLE, 5000));
        // Opens the high-value row, then taps the seventh label of the high slider's scale; the
        // waits below expect that to save sys as 150 and activeauth as 1.
        warning.findViewById(R.id.rl_high_value).performClick();
        ((ViewGroup) warning.findViewById(R.id.ssb_high).findViewById(R.id.ll_tv)).getChildAt(6).performClick();
        assertTrue("threshold not saved", Screens.waitFor(() -> Long.valueOf(150).equals(Friends.routes().authority(me.aid, conv).get("sys")), 5000));
        assertEquals(1L, Friends.routes().authority(me.aid, conv).get("activeauth"));
        // Finishing and reopening the screen shows whether the saved threshold is read back into
        // tv_gy.
        warning.finish();

        detail.findViewById(R.id.v_advice_call).performClick();
        Activity again = next();
        assertTrue("thresholds not shown again", Screens.waitFor(() -> "150".equals(((TextView) again.findViewById(R.id.tv_gy)).getText().toString())
                && again.findViewById(R.id.rl_high_value).getVisibility() == View.VISIBLE, 5000));
    }
}
