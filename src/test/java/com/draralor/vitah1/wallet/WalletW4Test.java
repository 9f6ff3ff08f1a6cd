/*
 * Tests the wallet's purchase and refund record screens against the stub server routes. It first
 * creates twelve package orders and pays all but the last, then expects the purchase list to load
 * ten rows and reach eleven after scrolling. It then creates eleven paid consultations with a
 * doctor and refunds each, and expects the refund list to show ten rows and then eleven after
 * scrolling and a pull-up.
 */
package com.draralor.vitah1.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.wallet.RefundRecordActivity;
import com.draralor.vitaphone.activity.wallet.WalletActivity;
import com.draralor.vitaphone.activity.wallet.WalletBuyServiceRecordActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job W4: wallet -> purchase records list the paid packages (an unpaid order shows nothing), 10 a
 * page; refund records list the refunded consultations, 10 a page.
 */
@RunWith(AppRunner.class)
public class WalletW4Test {
    @Test
    public void purchaseAndRefundRecordsListAndPage() throws Exception {
        Activity wallet = Wallet.open(Wallet.minePage(), R.id.tv_wallet, WalletActivity.class);
        long pid = Wallet.me().pid;
        long sid = Wallet.routes().addPackage("血压年卡", "一年血压服务", 99.5f, 2, 365);
        // Twelve orders with only eleven paid: if the unpaid one were listed, the second page
        // would reach twelve rows.
        for (int i = 0; i < 12; i++) {
            Map<String, Object> order = new HashMap<>();
            order.put("aid", pid);
            order.put("body", "血压年卡" + i);
            order.put("total_fee", "99.5");
            // Order type "2" together with sid ties the order to the package added above.
            order.put("order_type", "2");
            order.put("sid", sid);
            String oid = Wallet.routes().addOrder(order);
            if (i < 11) Wallet.routes().markPaid(oid);
        }
        Activity records = Wallet.open(wallet, R.id.tv_wallet_buy_service_record, WalletBuyServiceRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.rcv_buy_service_record);
        assertTrue("first page; server saw " + Wallet.SERVER.requests(), Wallet.settle(() -> Wallet.rows(list) == 10));
        // The top row must be the first order created, which fixes the list's order.
        assertEquals("血压年卡0", ((TextView) list.getChildAt(0).findViewById(R.id.tv_buy_service_record_name)).getText().toString());
        // Scrolling to the end asks for the second page, which holds only the eleventh paid order.
        Wallet.flingToEnd(list);
        assertTrue("next page: " + Wallet.rows(list), Wallet.settle(() -> Wallet.rows(list) == 11));
        records.finish();

        long doctor = Wallet.routes().addDoctor("李", "明", 1, 11, "主任医师", 1, 30, 15);
        List<String> oids = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            String oid = Wallet.routes().addConsultation(doctor, pid);
            oids.add(oid);
            Wallet.routes().markPaid(oid);
            // Each consultation is paid before it is refunded, and the refund call must return 0
            // every time.
            assertEquals(0, Wallet.routes().refund(pid, oid, "没时间" + i));
        }
        Activity refunds = Wallet.open(wallet, R.id.tv_wallet_refund, RefundRecordActivity.class);
        RecyclerView refundList = refunds.findViewById(R.id.rv_refund);
        assertTrue("refunds; server saw " + Wallet.SERVER.requests(), Wallet.settle(() -> Wallet.rows(refundList) == 10));
        String orderNo = ((TextView) refundList.getChildAt(0).findViewById(R.id.tv_refund_order_no)).getText().toString();
        // The row shows its number through the order_no_label string, so the match is made against
        // that formatted text for each created oid.
        assertTrue(orderNo, oids.stream().anyMatch(oid -> orderNo.equals(refunds.getString(R.string.order_no_label, oid))));
        Wallet.flingToEnd(refundList);
        // Unlike the purchase list, the refund list also needs the pull-up on its refresh layout
        // to load its next page.
        Wallet.pullUp(refunds.findViewById(R.id.srl_refund_record));
        assertTrue("next refunds: " + Wallet.rows(refundList), Wallet.settle(() -> Wallet.rows(refundList) == 11));
    }
}
