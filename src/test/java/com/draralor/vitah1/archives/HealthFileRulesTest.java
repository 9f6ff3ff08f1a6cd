/*
 * Drives the health file screen through two refusals: a weight over the limit on the general tab,
 * then a systolic value lower than the diastolic on the pressure tab. Each refusal is checked by
 * its toast text and by the stub server never receiving that tab's upload. Both tab bindings are
 * fetched once and reused, and after the second refusal the screen must still be open.
 */
package com.draralor.vitah1.archives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitaph1.binding.GxyBinding;
import com.draralor.vitaph1.binding.ProfileBinding;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Account;
import stubs.server.StubServer;

/** The health file's rules: out-of-range values are refused with their message and nothing of that tab is sent. */
@RunWith(AppRunner.class)
public class HealthFileRulesTest {
    private final StubServer server = StubServer.shared();

    @After
    public void close() {
        // Closes every screen this test opened, so the next test starts without them.
        ArchiveScreens.closeOpened();
    }

    @Test
    public void outOfRangeValuesAreRefused() throws Exception {
        Account a = ArchiveScreens.login("13900000006", "weight", "60.5");
        Activity file = ArchiveScreens.openHealthFile();
        ProfileBinding general = ArchiveScreens.tab(file, 0, ProfileBinding.class);
        GxyBinding pressure = ArchiveScreens.tab(file, 1, GxyBinding.class);

        // 250 is above the limit named by the message, so the save stops before any general upload
        // reaches the server.
        general.editWeight.setText("250");
        file.findViewById(R.id.btn_right_btn).performClick();
        assertTrue(ArchiveScreens.waitFor(() -> file.getString(R.string.weight_should_not_exceed_200kg).equals(toast())));
        assertEquals(0, server.count("upload_general"));

        // systolic (etSecond) below diastolic
        general.editWeight.setText("70");
        pressure.etSecond.setText("120");
        pressure.etFirst.setText("130");
        file.findViewById(R.id.btn_right_btn).performClick();
        assertTrue("server saw " + server.requests(),
                ArchiveScreens.waitFor(() -> file.getString(R.string.sys_cannot_be_less_than_dia).equals(toast())));
        assertEquals(0, server.count("upload_xiangguan1"));
        // The corrected weight of 70 is stored although the pressure tab was refused, so each
        // tab's rule blocks only its own upload.
        assertEquals("70", a.profile.get("weight"));
        assertFalse(file.isFinishing());
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Reads the text from the toast's custom layout. A missing toast, or one with no view,
        // gives an empty string that never equals an expected message, so waitFor keeps polling.
        return t == null || t.getView() == null ? "" : ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
