/*
 * Opens ChatActivity in counseling mode against a local server, after each test registers a
 * service between the doctor and the patient with routes().addService. counselingChat saves the
 * doctor record and starts the chat with isCounseling set. The tests read the remaining-time view
 * and the ext fields (service_id, extMsgType) of what is pending for the doctor's IM id. They also
 * cover the rating screen that starts on expiry, and a refused message that must stay failed when
 * the chat is reopened. shown finds a message in the list by its body.
 */
package com.draralor.vitah1.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.friends.ChatActivity;
import com.draralor.vitaphone.activity.friends.PatientGradeToDoctorActivity;
import com.draralor.vitaphone.bean.DoctorsInfoBean;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.MessageBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Map;

import stubs.server.Account;

/** F4: a paid counseling chat with a doctor shows its remaining time, sends through the service, stops on expiry and the rating is sent. */
@RunWith(AppRunner.class)
public class CounselingF4Test {

    /** The counseling chat as the counseling records open it (doctor saved first, then ChatActivity). */
    private static Activity counselingChat(Account me, Account doctor) throws Exception {
        // The doctor's fields come from the server account, and the remaining values are fixed.
        FriendsInfoBean d = new FriendsInfoBean();
        d.setSurname("张");
        d.setFirstname("医生");
        d.setSelfaid(me.aid);
        d.setAid(doctor.aid);
        d.setPid(doctor.pid);
        d.setLoginname(doctor.phone);
        d.setSex(107);
        d.setRid(2);
        d.setRole(2);
        // The same bean is both stored as a doctor and passed as the chat's data extra.
        DoctorsInfoBean.insertFriendTable(DoctorsInfoBean.fromFriendInfoBeanToDoctorInfoBean(d));
        return Screens.start(new Intent(Screens.app(), ChatActivity.class).putExtra("data", d).putExtra("isCounseling", true));
    }

    @Test
    public void remainingTimeThenStopOnExpiry() throws Exception {
        Account me = Friends.signIn("13900000041");
        Account doctor = Friends.account("13900000042");
        // A service of 1 begun 30 s ago leaves under a minute. The remaining text therefore starts
        // with "00:", and advancing 31 s runs it out.
        long service = Friends.routes().addService(doctor.pid, me.pid, 1, System.currentTimeMillis() - 30000);

        Activity chat = counselingChat(me, doctor);
        TextView left = chat.findViewById(R.id.tv_surplus_time);
        // The expected prefix is the service_leave_time text filled with "00:", polled for up to
        // 5000 ms.
        assertTrue("no remaining time: " + left.getText() + Friends.SERVER.requests(), Screens.waitFor(() -> left.getText().toString().startsWith(chat.getString(R.string.service_leave_time, "00:")), 5000));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_surplus_rect).getVisibility());

        ((EditText) chat.findViewById(R.id.et_message_input)).setText("doctor, my BP");
        chat.findViewById(R.id.tv_send_message).performClick();
        assertTrue("not sent " + Friends.toast() + Friends.SERVER.requests(), Screens.waitFor(() -> !Friends.routes().pending(Friends.im(doctor)).isEmpty(), 5000));
        Map<String, Object> asked = Friends.routes().pending(Friends.im(doctor)).get(0);
        assertEquals("doctor, my BP", asked.get("body"));
        // The counseling send tags the message with the service id in its ext map.
        assertEquals(service, ((Map<?, ?>) asked.get("ext")).get("service_id"));

        // Moving the clock 31 s passes the service's end, and the label switches to the over text.
        Screens.advance(31000);
        assertEquals(chat.getString(R.string.counseling_state_over), left.getText().toString());
        // String.valueOf lets extMsgType match whether it was stored as a number or a string; 5 is
        // the stop message.
        assertTrue("no stop message", Screens.waitFor(() -> Friends.routes().pending(Friends.im(doctor)).stream()
                .anyMatch(e -> "5".equals(String.valueOf(((Map<?, ?>) e.get("ext")).get("extMsgType")))), 5000));

        // The expired chat starts the rating screen on its own, and it is launched to rate.
        Intent grade = Screens.awaitStarted(3000);
        assertEquals(PatientGradeToDoctorActivity.class.getName(), grade.getComponent().getClassName());
        Activity rate = Screens.start(grade);
        ((RatingBar) rate.findViewById(R.id.ratingBar_big)).setRating(4);
        ((EditText) rate.findViewById(R.id.et_evaluate)).setText("clear advice");
        rate.findViewById(R.id.btn_finish).performClick();
        // Two entries of ext type 7 must arrive, and the rating is the one carrying a score.
        assertTrue("rating not sent", Screens.waitFor(() -> Friends.routes().pending(Friends.im(doctor)).stream()
                .filter(e -> "7".equals(String.valueOf(((Map<?, ?>) e.get("ext")).get("extMsgType")))).count() == 2, 5000));
        Map<?, ?> rating = Friends.routes().pending(Friends.im(doctor)).stream().map(e -> (Map<?, ?>) e.get("ext"))
                .filter(e -> e.containsKey("score")).findFirst().get();
        assertEquals("4", String.valueOf(rating.get("score")));
        assertEquals("clear advice", rating.get("comment"));
        // The service id must round-trip as a number equal to the one addService returned.
        assertEquals(service, ((Number) rating.get("service_id")).longValue());
        assertTrue(rate.isFinishing());
    }

    /** The doctor's answer to a re-apply (ext type 3, this service), arriving on the IM thread, hides the remaining time and re-applies. */
    @Test
    public void reapplyAnswerHidesTimeAndReapplies() throws Exception {
        Account me = Friends.signIn("13900000045");
        Account doctor = Friends.account("13900000046");
        // Here the service starts now with 10, so time is still left when the answer arrives.
        long service = Friends.routes().addService(doctor.pid, me.pid, 10, System.currentTimeMillis());

        Activity chat = counselingChat(me, doctor);
        TextView left = chat.findViewById(R.id.tv_surplus_time);
        // An empty argument leaves only the label, so any remaining value passes.
        assertTrue("no remaining time", Screens.waitFor(() -> left.getText().toString().startsWith(chat.getString(R.string.service_leave_time, "")), 5000));
        // Posted with no token as the doctor's IM id: a type 3 ext naming this service, delivered
        // to the app's IM thread.
        Friends.http("POST", "im/send", null, Friends.form("id", "r1", "type", "TXT", "from", Friends.im(doctor), "to", Friends.im(me),
                "body", "【答复】", "ext", "{\"service_id\":\"" + service + "\",\"extMsgType\":\"3\"}"));
        // The re-apply goes out as ext type 9999 within 8000 ms, and after it the remaining-time
        // block must be gone.
        assertTrue("no re-apply sent", Screens.waitFor(() -> Friends.routes().pending(Friends.im(doctor)).stream()
                .anyMatch(e -> "9999".equals(String.valueOf(((Map<?, ?>) e.get("ext")).get("extMsgType")))), 8000));
        assertEquals(View.GONE, chat.findViewById(R.id.ll_surplus_rect).getVisibility());
    }

    /** A counseling message the server refuses is still shown as failed when the chat is opened again. */
    @Test
    public void refusedMessageStaysFailed() throws Exception {
        Account me = Friends.signIn("13900000043");
        Account doctor = Friends.account("13900000044");
        Friends.routes().addService(doctor.pid, me.pid, 10, System.currentTimeMillis());

        Activity chat = counselingChat(me, doctor);
        TextView left = chat.findViewById(R.id.tv_surplus_time);
        assertTrue("no remaining time", Screens.waitFor(() -> left.getText().toString().startsWith(chat.getString(R.string.service_leave_time, "")), 5000));
        // The next call to the doctor-message route is made to fail with code 999.
        Friends.SERVER.failNext("send_doctor_conventional_massage", 999);
        ((EditText) chat.findViewById(R.id.et_message_input)).setText("doctor, my BP");
        chat.findViewById(R.id.tv_send_message).performClick();
        // Status 1 is the failed state the test expects both now and after reopening.
        assertTrue("failure not shown", Screens.waitFor(() -> shown(chat, "doctor, my BP") != null && shown(chat, "doctor, my BP").getMessageStatus() == 1, 5000));
        chat.finish();

        // Reopening through counselingChat stores the doctor again and reloads the history from
        // the local store.
        MessageBean shown = shown(counselingChat(me, doctor), "doctor, my BP");
        assertTrue("message not in history", shown != null);
        assertEquals("failed message shown as sent", 1, shown.getMessageStatus());
    }

    /**
     * Returns the first message whose body matches, or null when none does.
     */
    private static MessageBean shown(Activity chat, String body) {
        ListView list = ((PullToRefreshListView) chat.findViewById(R.id.lv_chat_message)).getRefreshableView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof MessageBean && body.equals(((MessageBean) list.getAdapter().getItem(i)).getMessageBody()))
                return (MessageBean) list.getAdapter().getItem(i);
        return null;
    }
}
