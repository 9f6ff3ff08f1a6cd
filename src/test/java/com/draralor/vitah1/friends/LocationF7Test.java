/*
 * Drives the address form through the location picker: with a preset GPS location and location
 * permissions granted, the picker shows the located address. A tap on that address returns
 * RESULT_OK, and the result handed back to the form fills its city and street. The location must
 * be set before either screen starts.
 */
package com.draralor.vitah1.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.wallet.WalletAddressActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

/** F7: the location picker, opened from the address form, fills the city and street with the located address. */
@RunWith(AppRunner.class)
public class LocationF7Test {

    @After
    public void noLocation() {
        // Null clears the location set through this static call, so later tests don't start with
        // it.
        LocationClient.setMockLocation(null);
    }

    @Test
    public void pickedLocationFillsTheAddress() throws Exception {
        BDLocation here = new BDLocation();
        here.setLocType(BDLocation.TypeGpsLocation);
        here.setAddress("浙江省", "杭州市", "西湖区", "文三路");
        LocationClient.setMockLocation(here);
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        Activity form = Screens.start(new Intent(Screens.app(), WalletAddressActivity.class));
        form.findViewById(R.id.rl_wallet_address_city).performClick();
        ShadowActivity.IntentForResult open = shadowOf(form).getNextStartedActivityForResult();
        assertNotNull("picker not opened", open);
        Activity picker = Screens.start(open.intent);
        Screens.idle();
        // Spaces are stripped so only the parts and their order count: province, city and district
        // are joined by commas, and district and street run together.
        assertEquals("浙江省,杭州市,西湖区文三路", ((TextView) picker.findViewById(R.id.tv_cur_location)).getText().toString().replace(" ", ""));
        picker.findViewById(R.id.ll_cur_location).performClick();
        ShadowActivity result = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // Robolectric doesn't route a result back by itself, so the picker's code and intent are
        // given to the form by hand, under the intent that opened the picker.
        shadowOf(form).receiveResult(open.intent, result.getResultCode(), result.getResultIntent());
        // The city takes the first two address parts, and the street takes the district and street
        // together.
        assertEquals("浙江省,杭州市", ((TextView) form.findViewById(R.id.et_wallet_address_city)).getText().toString());
        assertEquals("西湖区文三路", ((TextView) form.findViewById(R.id.et_wallet_address_street)).getText().toString());
    }
}
