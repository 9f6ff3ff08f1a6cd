/*
 * Opens ChartShowActivity for a signed-in user, flips the NIBP and ECG items and leaves with back,
 * which must return result 10001. The test then opens a fresh instance and checks that both
 * selections stayed flipped while the untouched HR item kept its state.
 */
package com.draralor.vitah1.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.report.ChartShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job R4: chart display settings are toggled, saved on leaving (result 10001) and shown again. */
@RunWith(AppRunner.class)
public class ChartSettingsR4Test {

    @Test
    public void toggledChartsPersist() throws Exception {
        Reports.signIn("13900000001");
        // nothing in the code opens it: started as a settings screen is, for a result
        Activity page = Screens.start(new Intent(Screens.app(), ChartShowActivity.class));
        // The starting states are recorded so the test holds whatever the defaults are.
        boolean nibp = page.findViewById(R.id.iv_nibp_is_selected).isSelected();
        boolean ecg = page.findViewById(R.id.iv_ecg_is_selected).isSelected();
        page.findViewById(R.id.rl_nibp_item).performClick();
        page.findViewById(R.id.rl_ecg_item).performClick();
        // Leaving by back is what saves the settings and sets the result code.
        page.onBackPressed();
        assertEquals(10001, shadowOf(page).getResultCode());

        Activity again = Screens.start(new Intent(Screens.app(), ChartShowActivity.class));
        assertNotEquals(nibp, again.findViewById(R.id.iv_nibp_is_selected).isSelected());
        assertNotEquals(ecg, again.findViewById(R.id.iv_ecg_is_selected).isSelected());
        // HR was never clicked, so the fresh page must show the same state as the first one.
        assertEquals(page.findViewById(R.id.iv_hr_is_selected).isSelected(), again.findViewById(R.id.iv_hr_is_selected).isSelected());
    }
}
