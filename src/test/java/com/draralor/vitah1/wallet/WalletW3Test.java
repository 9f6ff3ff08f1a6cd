package com.draralor.vitah1.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.wallet.WalletActivity;
import com.draralor.vitaphone.activity.wallet.WalletBillActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job W3: wallet -> bills lists the server's bills newest first, 15 a page, and loads the next page. */
@RunWith(AppRunner.class)
public class WalletW3Test {
    @Test
    public void billsListAndPage() throws Exception {
        Activity wallet = Wallet.open(Wallet.minePage(), R.id.tv_wallet, WalletActivity.class);
        long now = System.currentTimeMillis();
        for (int i = 0; i < 17; i++) Wallet.routes().addBill(Wallet.me().pid, 2, 10 + i, "账单" + i, now - i * 60000L);
        Activity bills = Wallet.open(wallet, R.id.tv_wallet_bill, WalletBillActivity.class);
        RecyclerView list = bills.findViewById(R.id.rcv_bill);
        assertTrue("first page; server saw " + Wallet.SERVER.requests(), Wallet.settle(() -> Wallet.rows(list) == 15));
        assertEquals("账单0", ((TextView) list.getChildAt(0).findViewById(R.id.tv_bill_detail_type)).getText().toString());

        Wallet.flingToEnd(list);
        assertTrue("next page: " + Wallet.rows(list), Wallet.settle(() -> Wallet.rows(list) == 17));
        assertEquals(2, Wallet.SERVER.count("get_user_bills"));
    }
}
