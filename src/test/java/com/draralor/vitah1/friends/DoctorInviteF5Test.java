/*
 * Tests the patient's side of reaching a doctor: applying from the doctor search, describing the
 * consultation, and inviting the doctor with a relation and a report permission. next() waits for
 * the screen the last action started, checks its class and creates it, so each step in a test
 * depends on the previous step having opened a screen. touch() sends raw motion events to buttons
 * that the tests drive by touch instead of click. invite() builds a DoctorAttrBean from the wallet
 * route's doctor JSON, opens the buy-service page with it and presses buy to reach
 * AddFriendPermissionActivity. The other tests cover the relation picker's filter, submitting
 * without a relation, a failed relation load, and the invitee's view of a friend invitation.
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
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.doctor.BuyDoctorServiceActivity;
import com.draralor.vitaphone.activity.friends.AddFriendActivity;
import com.draralor.vitaphone.activity.friends.ChatActivity;
import com.draralor.vitaphone.bean.DoctorAttrBean;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.NewFriendBean;
import com.draralor.vitaphone.sync.DoctorServerCache;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import stubs.server.Account;
import stubs.server.WalletRoutes;

/** F5: applying to a doctor, the consultation description, inviting with a report permission and a picked relation. */
@RunWith(AppRunner.class)
public class DoctorInviteF5Test {

    /**
     * Waits up to 8 s; a null intent means no screen opened and fails with the server's request
     * log before the class is compared.
     */
    private static Activity next(Class<?> expected) throws Exception {
        Intent i = Screens.awaitStarted(8000);
        assertNotNull("no screen opened; server saw " + Friends.SERVER.requests(), i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return Screens.start(i);
    }

    /**
     * Every event uses the same down and event time t and the point (5, 5) inside the view; for
     * example, DOWN then UP is one tap.
     */
    private static void touch(View v, int... actions) {
        long t = SystemClock.uptimeMillis();
        for (int a : actions) v.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 5, 5, 0));
    }

    /** The buy-service page (nothing opens it) as the doctor page would, with the doctor it holds; its buy opens the invite. */
    private static Activity invite(long doctorPid) throws Exception {
        WalletRoutes wallet = Friends.SERVER.part(WalletRoutes.class);
        // The bean comes from the same JSON the wallet route serves for this doctor, so the page
        // shows the doctor the test created.
        DoctorAttrBean bean = DoctorAttrBean.createBeanFromJson(new JSONObject(wallet.doctor(doctorPid)));
        Activity buy = Screens.start(new Intent(Screens.app(), BuyDoctorServiceActivity.class).putExtra("DoctorAttrBean", bean));
        // Only ACTION_DOWN is sent, so the test relies on the buy button acting on the down event.
        touch(buy.findViewById(R.id.btn_now_buy), MotionEvent.ACTION_DOWN);
        return next(com.draralor.vitaphone.activity.friends.AddFriendPermissionActivity.class);
    }

    @Test
    public void applyToDoctorThenDescribeTheConsultation() throws Exception {
        Account me = Friends.signIn("13900000051");
        WalletRoutes wallet = Friends.SERVER.part(WalletRoutes.class);
        long pid = wallet.addDoctor("李", "明", 1, 11, "主任医师", 1, 30, 15);
        // The team id returned here is later expected as the invitation's reason and as the saved
        // friend's group id.
        long team = wallet.addTeam(pid, "心内科");
        Account doctor = Friends.SERVER.accounts().byPid(pid);

        Activity add = Screens.start(new Intent(Screens.app(), AddFriendActivity.class));
        add.findViewById(R.id.rl_find_doctor).performClick();
        Activity search = next(com.draralor.vitaphone.activity.doctor.DoctorSearchListActivity.class);
        ListView rows = ((PullToRefreshListView) search.findViewById(R.id.list_doctor)).getRefreshableView();
        // The adapter count includes header views, so one doctor means a count of 1 plus the
        // headers, and that doctor sits at the first index after them.
        assertTrue(Screens.waitFor(() -> rows.getAdapter().getCount() == 1 + rows.getHeaderViewsCount(), 8000));
        int row = rows.getHeaderViewsCount();
        // The row view is built from the adapter for that position and passed with the position as
        // its id.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        Activity page = next(com.draralor.vitaphone.activity.doctor.DoctorInfoActivity.class);
        // The apply button gets a full DOWN then UP, unlike the buy button.
        touch(page.findViewById(R.id.btn_applay_server), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        Activity apply = next(com.draralor.vitaphone.activity.friends.AddDoctorPermissionActivity.class);

        apply.findViewById(R.id.btn_submit).performClick();
        // The doctor's IM queue must get an "invited" event from my IM name whose reason is the
        // team id as text.
        assertTrue("no request to the doctor; server saw " + Friends.SERVER.requests(), Screens.waitFor(() ->
                Friends.routes().pending(Friends.im(doctor)).stream().anyMatch(e -> "invited".equals(e.get("event"))
                        && String.valueOf(team).equals(e.get("reason")) && Friends.im(me).equals(e.get("from"))), 8000));
        assertEquals(apply.getString(R.string.added_successfully_waiting_for_confirmation), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // 999 is the result code the apply screen sets for its caller.
        assertEquals(999, shadowOf(apply).getResultCode());
        // The lookup takes the doctor's aid first and mine second, both as strings.
        FriendsInfoBean saved = FriendsInfoBean.findBeanByAid("" + doctor.aid, "" + me.aid);
        assertEquals(Friends.routes().conversation(me.aid, doctor.aid), saved.getConversation_id());
        assertEquals(team, saved.getGroupid());

        // the counseling chat's "apply" asks for the consultation description
        Activity chat = Screens.start(new Intent(Screens.app(), ChatActivity.class).putExtra("data", saved).putExtra("isCounseling", true));
        // In the counseling chat, tv_apply_server opens the description screen.
        chat.findViewById(R.id.tv_apply_server).performClick();
        Activity describe = next(com.draralor.vitaphone.activity.friends.PatientInputInquiryInfoActivity.class);
        ((EditText) describe.findViewById(R.id.et_input)).setText("头晕三天，血压160/100");
        describe.findViewById(R.id.btn_applay_server).performClick();
        // The description is cached under the doctor's surname followed by the first name, the two
        // names given to addDoctor.
        assertEquals("头晕三天，血压160/100", DoctorServerCache.getInstance().getDoctorServer("李明").getConsultInfo());
        assertTrue(describe.isFinishing());
    }

    @Test
    public void inviteWithReportPermissionAndPickedRelation() throws Exception {
        Account me = Friends.signIn("13900000052");
        WalletRoutes wallet = Friends.SERVER.part(WalletRoutes.class);
        long pid = wallet.addDoctor("王", "芳", 1, 11, "主治医师", 1, 30, 15);
        Account doctor = Friends.SERVER.accounts().byPid(pid);

        Activity invite = invite(pid);

        // Choosing relative and no report access changes the relation and lookreport values that
        // the invitation sends.
        invite.findViewById(R.id.rb_us_relation_relative).performClick();
        invite.findViewById(R.id.rb_read_report_no).performClick();

        invite.findViewById(R.id.ll_call_context).performClick();
        // The picker is started for a result; the test takes its intent from the shadow and
        // creates the picker itself.
        ShadowActivity.IntentForResult ask = shadowOf(invite).getNextStartedActivityForResult();
        Activity picker = Screens.start(ask.intent);
        GridView grid = picker.findViewById(R.id.gv_relation);
        // The server supplies six relations; a one-character filter narrows the grid to two, and
        // clearing it must restore all six.
        assertTrue("no relations", Screens.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6, 8000));
        ((EditText) picker.findViewById(R.id.et_relation)).setText("儿");
        assertEquals(2, grid.getAdapter().getCount());
        // the filter cleared: the full grid again, whose second cell shows 母亲
        ((EditText) picker.findViewById(R.id.et_relation)).setText("");
        assertEquals(6, grid.getAdapter().getCount());
        // Position 1 is the second cell of the full grid; the view passed is null.
        grid.performItemClick(null, 1, 1);
        Screens.shot(picker);
        picker.findViewById(R.id.btn_ok).performClick();
        // The picker's result code and intent are handed to the invite screen through
        // receiveResult, keyed by the request intent.
        shadowOf(invite).receiveResult(ask.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("母亲", ((android.widget.TextView) invite.findViewById(R.id.tv_my_call_context)).getText().toString());

        invite.findViewById(R.id.btn_submit).performClick();
        assertTrue("not invited; server saw " + Friends.SERVER.requests(), Screens.waitFor(() -> invite.isFinishing(), 8000));
        assertEquals(invite.getString(R.string.add_device_success), Friends.toast());
        // The first recorded invite carries both aids, the picked relation, lookreport 0 for the
        // "no" choice and roleid 8, all compared as the Long values the route stores.
        Map<String, Object> sent = Friends.routes().invites().get(0);
        assertEquals(me.aid, sent.get("from"));
        assertEquals(doctor.aid, sent.get("to"));
        assertEquals("母亲", sent.get("relation"));
        assertEquals(0L, sent.get("lookreport"));
        assertEquals(8L, sent.get("roleid"));
    }

    @Test
    public void switchingFromFriendToRelativeAsksForTheRelation() throws Exception {
        Friends.signIn("13900000054");
        WalletRoutes wallet = Friends.SERVER.part(WalletRoutes.class);
        Activity invite = invite(wallet.addDoctor("孙", "丽", 1, 11, "主治医师", 1, 30, 15));
        // friend is the screen's own choice; relative is picked but no relation entered
        invite.findViewById(R.id.rb_us_relation_relative).performClick();
        // Relative is chosen but no relation was picked, so submitting shows
        // add_friend_input_relation; after 1 s no invite may have been recorded.
        invite.findViewById(R.id.btn_submit).performClick();
        assertEquals(invite.getString(R.string.add_friend_input_relation), Friends.toast());
        Screens.advance(1000);
        assertTrue("invited without a relation: " + Friends.routes().invites(), Friends.routes().invites().isEmpty());
    }

    @Test
    public void typingBeforeTheRelationsLoadedKeepsThePickerOpen() throws Exception {
        Friends.signIn("13900000055");
        // The first relation load fails with 500; the test waits for exactly that one call and
        // advances 1 s so the failure is handled before any typing.
        Friends.SERVER.failNext("get_relation_list", 500);
        Activity picker = Screens.start(new Intent(Screens.app(), com.draralor.vitaphone.activity.friends.AddFriendInputRelationActivity.class));
        assertTrue(Screens.waitFor(() -> Friends.SERVER.count("get_relation_list") == 1, 5000));
        Screens.advance(1000);
        ((EditText) picker.findViewById(R.id.et_relation)).setText("儿");
        ((EditText) picker.findViewById(R.id.et_relation)).setText("");
        GridView grid = picker.findViewById(R.id.gv_relation);
        // With the load failed, the grid never gets an adapter, and typing then clearing the
        // filter must leave the picker open.
        assertEquals(null, grid.getAdapter());
        assertTrue(!picker.isFinishing());
    }

    @Test
    public void aFriendInvitationOpensAsFriendForTheInvitee() throws Exception {
        Friends.signIn("13900000053");
        WalletRoutes wallet = Friends.SERVER.part(WalletRoutes.class);
        Activity invite = invite(wallet.addDoctor("赵", "敏", 1, 11, "主治医师", 1, 30, 15));
        // friend is the screen's own choice
        invite.findViewById(R.id.btn_submit).performClick();
        // Friend is the screen's preselected choice, so submitting needs no relation and succeeds
        // once the screen finishes.
        assertTrue("not invited; server saw " + Friends.SERVER.requests(), Screens.waitFor(() -> invite.isFinishing(), 8000));
        // the invitee's reply screen, with the relation the server stored
        NewFriendBean received = new NewFriendBean();
        // The reply screen gets a NewFriendBean holding only the relation the server stored, and
        // must open with friend checked.
        received.setRelation((String) Friends.routes().invites().get(0).get("relation"));
        Activity reply = Screens.start(new Intent(Screens.app(), com.draralor.vitaphone.activity.friends.AddFriendPermissionActivity.class).putExtra("newFriendBean", received));
        Screens.shot(reply);
        assertTrue(((RadioButton) reply.findViewById(R.id.rb_us_relation_friend)).isChecked());
    }
}
