/*
 * Sets the stub band's clock three hours behind, then opens My device and Sync time from the mine
 * tab. The test waits for the done button to become enabled, then checks the ok message and that
 * the band's clock is within 5 seconds of the phone's.
 */
package com.draralor.vitah1.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.wristband.Wristband;

/** Job M10: my device, sync time: the band's drifted clock is set to the phone's. */
@RunWith(AppRunner.class)
public class TimeSyncM10Test {
    @Test
    public void setsTheBandsClock() throws Exception {
        Wristband band = MeasureKit.band();
        Activity main = MeasureKit.boundMain("13900000010");
        // 3 × 3,600,000 ms is three hours. The drift is set after binding, so it is what the sync
        // screen finds.
        band.setClock(System.currentTimeMillis() - 3 * 3600_000L);
        Activity device = MeasureKit.open(MeasureKit.mine(main), R.id.card_device, "setting.MyDeviceActivity");
        Activity sync = MeasureKit.open(device.getWindow().getDecorView(), R.id.card_device_manger_sync_time, "measure.SyncWatchTimeActivity");
        View done = sync.findViewById(R.id.btn_comple);
        // The done button becomes enabled only when a sync result is ready, so it is polled for up
        // to 8000 ms.
        assertTrue("no sync result", MeasureKit.pump(done::isEnabled, 8000));
        assertEquals(sync.getString(R.string.sync_time_result_ok_1), ((TextView) sync.findViewById(R.id.tv_sync_result_1)).getText().toString());
        // A 5000 ms margin allows for the time the sync and the check take.
        assertTrue("band clock " + band.getClock(), Math.abs(band.getClock() - System.currentTimeMillis()) < 5000);
    }
}
