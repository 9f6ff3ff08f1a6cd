/*
 * Runs three friend-adding flows against the stub server through the Friends helpers. In the
 * first, a phone search invites the found user. In the second, a scanned code of an existing
 * friend must invite nobody. In the third, an empty search must send no request. Invitations and
 * acceptances show up as pending events queued for the other account's IM id. An invitation from
 * another account is posted straight to the server's invite route, the way that account's app
 * would send it.
 */
package com.draralor.vitah1.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.friends.FriendsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.Map;

import stubs.server.Account;

/** F2: search a user and invite him; a friend's scanned code sends no second invitation; another user's invitation accepted under "new friends". */
@RunWith(AppRunner.class)
public class AddFriendF2Test {

    /**
     * Waits up to 5 s for the next started intent and starts it. It fails if no screen opened.
     */
    private Activity next() throws Exception {
        Intent i = Screens.awaitStarted(5000);
        assertNotNull("no screen opened", i);
        return Screens.start(i);
    }

    /**
     * The hub's right button opens the add screen, and its search row opens the search screen,
     * which is returned.
     */
    private Activity searchScreen() throws Exception {
        Activity hub = Friends.openHub();
        hub.findViewById(R.id.btn_right_btn).performClick();
        Activity add = next();
        add.findViewById(R.id.ll_search).performClick();
        return next();
    }

    @Test
    public void inviteBySearchAndAcceptAnInvitation() throws Exception {
        Account me = Friends.signIn("13900000011");
        Account ann = Friends.account("13900000012");
        Account cid = Friends.account("13900000013").set("surname", "赵").set("firstname", "成");

        Activity search = searchScreen();
        ((EditText) search.findViewById(R.id.et_search_input)).setText(ann.phone);
        search.findViewById(R.id.iv_search_ic).performClick();
        ListView found = search.findViewById(R.id.lv_search);
        // The search runs asynchronously; the phone must match exactly one user.
        assertTrue("search found nothing", Screens.waitFor(() -> found.getAdapter().getCount() == 1, 5000));
        // The row is built from the adapter directly, so its add button can be clicked without a
        // laid-out list.
        View row = found.getAdapter().getView(0, null, found);
        row.findViewById(R.id.tv_user_add).performClick();
        // The invite must be the only event pending for ann: an invited event from me.
        List<Map<String, Object>> annEvents = Friends.routes().pending(Friends.im(ann));
        assertEquals(1, annEvents.size());
        assertEquals("invited", annEvents.get(0).get("event"));
        assertEquals(Friends.im(me), annEvents.get(0).get("from"));

        // Cid's app invites me; I accept under "new friends"
        Friends.http("POST", "im/invite", null, Friends.form("from", Friends.im(cid), "to", Friends.im(me), "reason", ""));
        search.finish();
        FriendsActivity hub = (FriendsActivity) Friends.openHub();
        // Tab 1 holds the new-friends entry. Advancing the clock 1.5 s lets the hub's pending
        // delayed work run before the click.
        hub.selectTab(1);
        Screens.advance(1500);
        hub.findViewById(R.id.ll_my_new_friend).performClick();
        Activity requests = next();
        ListView invites = requests.findViewById(R.id.lv_new_friend);
        assertTrue("no invitation listed", Screens.waitFor(() -> invites.getAdapter().getCount() == 1, 5000));
        View invite = invites.getAdapter().getView(0, null, invites);
        // The name is shown as surname followed by first name, with no space.
        assertEquals("赵成", ((TextView) invite.findViewById(R.id.tv_name)).getText().toString());
        long t = SystemClock.uptimeMillis();
        // The accept button gets a raw ACTION_UP touch at the current uptime rather than a click.
        invite.findViewById(R.id.btn_add).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        // Accepting queues an accepted event for cid and creates a conversation between the two
        // aids.
        assertTrue("not accepted", Screens.waitFor(() -> !Friends.routes().pending(Friends.im(cid)).isEmpty(), 5000));
        assertEquals("accepted", Friends.routes().pending(Friends.im(cid)).get(0).get("event"));
        assertTrue(Friends.routes().conversation(me.aid, cid.aid) > 0);
        Screens.idle();
        // The row is rebuilt after idling, so it shows the accepted state with the already-added
        // label visible.
        View done = invites.getAdapter().getView(0, null, invites);
        assertEquals(View.VISIBLE, done.findViewById(R.id.tv_has_add).getVisibility());
    }

    @Test
    public void scanningAFriendsCodeSendsNoSecondInvitation() throws Exception {
        Account me = Friends.signIn("13900000015");
        Account bob = Friends.account("13900000016").set("surname", "钱").set("firstname", "波");
        // Already friends, so the scanned code must be recognised as one.
        Friends.befriend(me, bob);
        Activity hub = Friends.openHub();
        hub.findViewById(R.id.btn_right_btn).performClick();
        Activity add = next();
        // The camera permission is granted so the scan row starts the scanner.
        shadowOf(Screens.app()).grantPermissions(android.Manifest.permission.CAMERA);
        add.findViewById(R.id.rl_scan).performClick();
        // The scanner is started for a result, and its result is handed back directly.
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        // bob's code as his MyQrCodeActivity writes it: aid&&&name
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", bob.aid + "&&&钱波"));
        assertEquals(add.getString(R.string.is_friend_no_need_to_add), Friends.toast());
        Screens.shot(add);
        // No invited event may be among bob's pending events, whatever else is queued.
        assertTrue(Friends.routes().pending(Friends.im(bob)).stream().noneMatch(e -> "invited".equals(e.get("event"))));
    }

    @Test
    public void emptySearchIsRefused() throws Exception {
        Friends.signIn("13900000014");
        Activity search = searchScreen();
        // Requests are counted before the click; an unchanged count afterwards proves the empty
        // input was refused on the device.
        int before = Friends.SERVER.requests().size();
        search.findViewById(R.id.iv_search_ic).performClick();
        assertEquals(search.getString(R.string.input_can_not_null), Friends.toast());
        assertEquals(before, Friends.SERVER.requests().size());
    }
}
