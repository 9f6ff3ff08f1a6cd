/*
 * Checks the bills screen three ways: first-page and next-page loading, the type filter and sort,
 * and that a failed next page leaves the filter usable. Each test signs in and opens the wallet,
 * then seeds bills on the server before opening the bills screen, so the first load sees them.
 * seventeenBills gives 17 bills one minute apart; with pages of 15, that makes a full page and
 * then a page of 2. first reads the top row's name for the order checks.
 */
package com.draralor.vitah1.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.wallet.WalletActivity;
import com.draralor.vitaphone.activity.wallet.WalletBillActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Job W3: wallet -> bills lists the server's bills newest first, 15 a page, and loads the next page; the type filter and the sort apply. */
@RunWith(AppRunner.class)
public class WalletW3Test {
    @Test
    public void billsListAndPage() throws Exception {
        Activity bills = seventeenBills();
        RecyclerView list = bills.findViewById(R.id.rcv_bill);
        // Waits for the first page of 15 rows.
        assertTrue("first page; server saw " + Wallet.SERVER.requests(), Wallet.settle(() -> Wallet.rows(list) == 15));
        // Bill 0 is stamped now, so newest-first puts it at the top.
        assertEquals("账单0", ((TextView) list.getChildAt(0).findViewById(R.id.tv_bill_detail_type)).getText().toString());

        Wallet.flingToEnd(list);
        // 15 plus the remaining 2 gives 17, from exactly two bill requests.
        assertTrue("next page: " + Wallet.rows(list), Wallet.settle(() -> Wallet.rows(list) == 17));
        assertEquals(2, Wallet.SERVER.count("get_user_bills"));
    }

    @Test
    public void refundOnlyThenEarliestFirst() throws Exception {
        Activity wallet = Wallet.open(Wallet.minePage(), R.id.tv_wallet, WalletActivity.class);
        long now = System.currentTimeMillis(), pid = Wallet.me().pid;
        // Four bills one minute apart; the two type-3 ones, named 退款, are the ones the refund
        // filter must keep.
        Wallet.routes().addBill(pid, 1, 50, "充值", now - 4 * 60000L);
        Wallet.routes().addBill(pid, 3, 10, "退款早", now - 3 * 60000L);
        Wallet.routes().addBill(pid, 2, 10, "支付", now - 2 * 60000L);
        Wallet.routes().addBill(pid, 3, 20, "退款晚", now - 60000L);
        Activity bills = Wallet.open(wallet, R.id.tv_wallet_bill, WalletBillActivity.class);
        RecyclerView list = bills.findViewById(R.id.rcv_bill);
        assertTrue(Wallet.settle(() -> Wallet.rows(list) == 4));

        bills.findViewById(R.id.tv_bill_filter_type).performClick();
        // The filter opens as a popup, reached through the application shadow's latest popup
        // window.
        View types = shadowOf(Screens.app()).getLatestPopupWindow().getContentView();
        types.findViewById(R.id.cb_bill_type_refund).performClick();
        types.findViewById(R.id.btn_bill_filter_type_sure).performClick();
        // Still newest first, so 退款晚, one minute old, leads.
        assertTrue("refunds only", Wallet.settle(() -> Wallet.rows(list) == 2 && "退款晚".equals(first(list))));

        bills.findViewById(R.id.tv_bill_filter_sort).performClick();
        RecyclerView sorts = shadowOf(Screens.app()).getLatestPopupWindow().getContentView().findViewById(R.id.rcv_bill_sorts);
        // Scrolls the sort list so that its second choice has a view holder that can be clicked.
        sorts.scrollToPosition(1);
        Screens.idle();
        sorts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_choice).performClick();
        // With earliest first, 退款早, three minutes old, leads.
        assertTrue("earliest first", Wallet.settle(() -> Wallet.rows(list) == 2 && "退款早".equals(first(list))));
        Screens.shot(bills);
    }

    @Test
    public void failedNextPageLeavesFiltersUsable() throws Exception {
        Activity bills = seventeenBills();
        RecyclerView list = bills.findViewById(R.id.rcv_bill);
        assertTrue(Wallet.settle(() -> Wallet.rows(list) == 15));

        // The toast count is read before the failure, so a new message shows as a rise.
        int toasts = ShadowToast.shownToastCount();
        // Makes only the next bills request fail, with the given code.
        Wallet.SERVER.failNext("get_user_bills", 999);
        Wallet.flingToEnd(list);
        assertTrue("the failed page's message", Wallet.settle(() -> ShadowToast.shownToastCount() > toasts));
        bills.findViewById(R.id.tv_bill_filter_type).performClick();
        Screens.idle();
        PopupWindow types = shadowOf(Screens.app()).getLatestPopupWindow();
        // The popup must be both showing and carry the refund checkbox, after the failed page.
        assertTrue("the type filter opens after a failed page", types != null && types.isShowing()
                && types.getContentView().findViewById(R.id.cb_bill_type_refund) != null);
    }

    /** Opens wallet -> bills over 17 bills, a minute apart, newest now. */
    private static Activity seventeenBills() throws Exception {
        Activity wallet = Wallet.open(Wallet.minePage(), R.id.tv_wallet, WalletActivity.class);
        long now = System.currentTimeMillis();
        // Bill i is type 2, with amount 10+i, named 账单i and stamped i minutes ago, so bill 0 is
        // the newest.
        for (int i = 0; i < 17; i++) Wallet.routes().addBill(Wallet.me().pid, 2, 10 + i, "账单" + i, now - i * 60000L);
        return Wallet.open(wallet, R.id.tv_wallet_bill, WalletBillActivity.class);
    }

    /** The name of the list's first row (a row fills the small screen). */
    private static String first(RecyclerView list) {
        // Gives null when the list has no rows yet or the row has no name view, so the settle
        // checks just keep polling.
        TextView name = list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(R.id.tv_bill_detail_type);
        return name == null ? null : name.getText().toString();
    }
}
