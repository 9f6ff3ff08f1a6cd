/*
 * Follows a service-package purchase through the address form, the order detail and the pay
 * screen. It seeds the package, fills the address and feeds back the city chooser's result without
 * running that screen. It then checks that an empty name stops the flow. Once the order exists, it
 * checks what the server recorded, pays by WeChat, which ends on the unpaid page, and marks the
 * order paid on the server before paying again. The server's request counts confirm how many
 * payment and order calls were made.
 */
package com.draralor.vitah1.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.wallet.WalletActivity;
import com.draralor.vitaphone.activity.wallet.WalletAddressActivity;
import com.draralor.vitaphone.activity.wallet.WalletOrderDetailActivity;
import com.draralor.vitaphone.activity.wallet.WalletPayActivity;
import com.draralor.vitaphone.activity.wallet.WalletServicePackageActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job W2: package -> address (an empty name refused) -> order -> WeChat pay, which ends unpaid;
 * once the server marks the order paid, paying again reports it paid.
 */
@RunWith(AppRunner.class)
public class WalletW2Test {
    @Test
    public void buyPackageEndsUnpaidUntilServerMarksItPaid() throws Exception {
        // The package id is compared with the recorded order's sid below.
        long sid = Wallet.routes().addPackage("血压年卡", "一年血压服务", 99.5f, 2, 365);
        Activity wallet = Wallet.open(Wallet.minePage(), R.id.tv_wallet, WalletActivity.class);
        Activity packages = Wallet.open(wallet, R.id.tv_wallet_service_package, WalletServicePackageActivity.class);
        // Waits up to 10 s for the package list to show the price 99.5.
        Wallet.waitText(packages, R.id.tv_price, "99.5");

        Activity address = Wallet.open(packages, R.id.tv_pay, WalletAddressActivity.class);
        ((EditText) address.findViewById(R.id.et_wallet_address_phone)).setText("13700000002");
        ((EditText) address.findViewById(R.id.et_wallet_address_street)).setText("科技路1号");
        // Tapping the city row starts a chooser for a result; the test reads that request and
        // answers it directly.
        address.findViewById(R.id.rl_wallet_address_city).performClick();
        ShadowActivity.IntentForResult chooseCity = Wallet.forResult(address);
        // The chooser's answer gives province, city and district separated by commas.
        shadowOf(address).receiveResult(chooseCity.intent, Activity.RESULT_OK,
                new Intent().putExtra("city_info", "广东省,深圳市,南山区").putExtra("street_info", "科技路1号"));
        // Takes the chooser's start off the queue, so the null check below sees only what the
        // finish tap starts.
        Screens.nextStarted();
        address.findViewById(R.id.tv_wallet_address_finish).performClick();
        Screens.idle();
        // With the name still empty, the finish tap must start nothing.
        assertNull("an empty name is refused", Screens.nextStarted());
        ((EditText) address.findViewById(R.id.et_wallet_address_name)).setText("张三");
        Activity detail = Wallet.open(address, R.id.tv_wallet_address_finish, WalletOrderDetailActivity.class);

        // Granted on the application's shadow before the pay screen is opened.
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE);
        Activity pay = Wallet.open(detail, R.id.tv_wallet_order_finish, WalletPayActivity.class);
        // The only order the server holds is the one just placed from the detail screen.
        Map<String, Object> order = Wallet.routes().orders().get(0);
        assertEquals(String.valueOf(sid), order.get("sid"));
        assertEquals("张三", ((Map<?, ?>) order.get("address")).get("pname"));
        // The district is the last part of "广东省,深圳市,南山区", which is "南山区".
        assertEquals("南山区", ((Map<?, ?>) order.get("address")).get("district"));

        pay.findViewById(R.id.tv_real_pay).performClick();
        // The retry button exists only on the unpaid page, so its appearance within 10 s marks the
        // unpaid outcome.
        assertTrue("unpaid page; server saw " + Wallet.SERVER.requests(),
                Screens.waitFor(() -> pay.findViewById(R.id.btn_pay_retry) != null, 10000));
        // Exactly one unified-order request reached the server, and the order's status is still 0.
        assertEquals(1, Wallet.SERVER.count("wx_unified_order"));
        assertEquals(0, Wallet.routes().order((String) order.get("oid")).get("consultStatus"));

        Wallet.routes().markPaid((String) order.get("oid"));
        // Retry returns to the pay choice; the pay tap that follows now finds the server's order
        // paid.
        pay.findViewById(R.id.btn_pay_retry).performClick();
        Screens.idle();
        pay.findViewById(R.id.tv_real_pay).performClick();
        assertTrue("paid page", Screens.waitFor(() -> pay.findViewById(R.id.tv_pay_success_price) != null, 10000));
        // The paid page shows the price unit string, two spaces, then the package's 99.5.
        assertEquals("paid page price", pay.getString(R.string.wallet_price_unit) + "  99.5", Wallet.text(pay, R.id.tv_pay_success_price));
    }
}
