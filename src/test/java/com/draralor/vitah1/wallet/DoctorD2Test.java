/*
 * Drives one user journey end to end under AppRunner: it signs in to the mine page and seeds one
 * doctor on the shared stub server before the search list opens, so that list's first load can
 * include that doctor. It then taps that doctor's row, checks the name and prices on the doctor
 * page, and taps apply. The checks after that read the order the server recorded and tie it to the
 * pay screen's intent.
 */
package com.draralor.vitah1.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.doctor.DoctorInfoActivity;
import com.draralor.vitaphone.activity.doctor.DoctorSearchListActivity;
import com.draralor.vitaphone.activity.wallet.WalletPayActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job D2: a doctor from the list -> doctor page shows the price; applying orders a consultation and opens pay. */
@RunWith(AppRunner.class)
public class DoctorD2Test {
    @Test
    public void doctorPageShowsPriceAndApplyOrders() throws Exception {
        Activity mine = Wallet.minePage();
        // The returned id is what the recorded order's dpid must equal below.
        long doctor = Wallet.routes().addDoctor("李", "明", 1, 11, "主任医师", 1, 30, 15);
        Activity search = Wallet.open(mine, R.id.card_doctor, DoctorSearchListActivity.class);
        ListView rows = ((PullToRefreshListView) search.findViewById(R.id.list_doctor)).getRefreshableView();
        // The refreshable view's adapter counts the pull-to-refresh header rows too, so one doctor
        // plus one header gives 2; this waits up to 10 s for exactly one data row.
        assertTrue(Screens.waitFor(() -> rows.getAdapter().getCount() == 1 + rows.getHeaderViewsCount(), 10000));
        // The first data row sits right after the headers, so the header count is its position and
        // is also passed as its id.
        int row = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);

        Activity page = Wallet.follow(DoctorInfoActivity.class);
        assertEquals("李明", Wallet.text(page, R.id.tv_doctor_name));
        // Waits up to 10 s for the loaded price; the same view must then also contain "15".
        Wallet.waitText(page, R.id.tv_doctor_server_price, "30.0");
        assertTrue(Wallet.text(page, R.id.tv_doctor_server_price).contains("15"));

        View apply = page.findViewById(R.id.btn_applay_server);
        long t = SystemClock.uptimeMillis();
        // A DOWN and then, 50 ms later, an UP at (5,5) inside the button make a full tap through
        // its touch handling.
        apply.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        apply.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Activity pay = Wallet.follow(WalletPayActivity.class);
        // Takes the first order the server holds; this test places only one.
        Map<String, Object> order = Wallet.routes().orders().get(0);
        assertEquals("3", order.get("order_type"));
        assertEquals(String.valueOf(doctor), order.get("dpid"));
        // The pay screen must carry the server's oid as outTradeNo, which links the payment to
        // this order.
        assertEquals(order.get("oid"), pay.getIntent().getStringExtra("outTradeNo"));
        // Right after ordering, before any payment, the server's consultation status for the order
        // is still 0.
        assertEquals(0, Wallet.routes().order((String) order.get("oid")).get("consultStatus"));
    }
}
