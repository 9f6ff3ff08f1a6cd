/*
 * Checks the counseling records reached from the mine page. Eleven paid consultations and one
 * unpaid one must page as 10 rows and then 11. The first row's refund needs a reason before any
 * request goes out, and afterwards only that row's consultation changes state. Clicking the second
 * row must send the apply message and start the chat screen.
 */
package com.draralor.vitah1.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.wallet.CounselingRecordActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job W5: mine page -> counseling records list the paid consultations, 10 a page; a refund needs
 * a reason and reaches the server; tapping a record applies for the service and opens the chat.
 */
@RunWith(AppRunner.class)
public class WalletW5Test {
    @Test
    public void counselingRecordsRefundAndChat() throws Exception {
        Activity mine = Wallet.minePage();
        long pid = Wallet.me().pid;
        long doctor = Wallet.routes().addDoctor("李", "明", 1, 11, "主任医师", 1, 30, 15);
        // Each consultation is paid as soon as it is created; the one added below stays unpaid.
        for (int i = 0; i < 11; i++) Wallet.routes().markPaid(Wallet.routes().addConsultation(doctor, pid));
        Wallet.routes().addConsultation(doctor, pid); // unpaid: not a record

        Activity records = Wallet.open(mine, R.id.card_counseling_records, CounselingRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.rv_refund);
        assertTrue("first page; server saw " + Wallet.SERVER.requests(), Wallet.settle(() -> Wallet.rows(list) == 10));
        Wallet.flingToEnd(list);
        Wallet.pullUp(records.findViewById(R.id.srl_refund_record));
        assertTrue("next page: " + Wallet.rows(list), Wallet.settle(() -> Wallet.rows(list) == 11));
        // Returns to the top and waits until row 0 is laid out, since a view holder exists only
        // for rows on screen.
        list.scrollToPosition(0);
        Wallet.settle(() -> list.getLayoutManager().findViewByPosition(0) != null);

        View first = list.getLayoutManager().findViewByPosition(0);
        // The order-number text is matched against each consultation's oid after the refund.
        String firstRow = ((TextView) first.findViewById(R.id.tv_counseling_order_no)).getText().toString();
        first.findViewById(R.id.tv_counseling_refund).performClick();
        Dialog refund = ShadowDialog.getLatestDialog();
        // Confirming with an empty reason must send nothing to the server.
        refund.findViewById(R.id.btn_yes).performClick();
        Screens.idle();
        assertEquals("no reason, no refund", 0, Wallet.SERVER.count("refund_counseling"));
        ((EditText) refund.findViewById(R.id.et_input)).setText("不需要了");
        refund.findViewById(R.id.btn_yes).performClick();
        // With a reason, exactly one refund request must arrive.
        assertTrue("refunded; server saw " + Wallet.SERVER.requests(), Wallet.settle(() -> Wallet.SERVER.count("refund_counseling") == 1));
        for (Map<String, Object> c : Wallet.routes().consultations())
            assertEquals(firstRow.contains((String) c.get("oid")) ? 1 : 0, c.get("state"));

        list.scrollToPosition(1);
        Wallet.settle(() -> list.getLayoutManager().findViewByPosition(1) != null);
        View second = list.getLayoutManager().findViewByPosition(1);
        // The second row was not refunded; clicking it must start the chat within 10 s.
        second.performClick();
        Intent chat = Screens.awaitStarted(10000);
        assertNotNull("no chat; toast \"" + Wallet.toast() + "\"; server saw " + Wallet.SERVER.requests(), chat);
        // Compared by class name string.
        assertEquals("com.draralor.vitaphone.activity.friends.ChatActivity", chat.getComponent().getClassName());
        assertTrue(chat.getBooleanExtra("isCounseling", false));
        assertEquals("the apply message reached the server", 1, Wallet.SERVER.count("send_doctor_unconventional_massage"));
    }
}
