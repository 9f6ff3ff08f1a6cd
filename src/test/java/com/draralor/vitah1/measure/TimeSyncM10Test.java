/*
 * Checks that syncing time puts the band's clock back in step with the phone's. Each test first
 * sets the band's clock three hours behind, then starts the sync. One test reaches the sync screen
 * through the mine page and my-device. The other starts my-watch directly and taps its sync
 * button. In both, the done button becoming enabled marks the end, and the band's clock must then
 * be within 5 s of the phone's.
 */
package com.draralor.vitah1.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.measure.MyWatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import stubs.wristband.Wristband;

/** Job M10: my device, sync time: the band's drifted clock is set to the phone's. */
@RunWith(AppRunner.class)
public class TimeSyncM10Test {
    @Test
    public void setsTheBandsClock() throws Exception {
        Wristband band = MeasureKit.band();
        Activity main = MeasureKit.boundMain("13900000010");
        // Three hours behind: 3 × 3,600,000 = 10,800,000 ms.
        band.setClock(System.currentTimeMillis() - 3 * 3600_000L);
        Activity device = MeasureKit.open(MeasureKit.mine(main), R.id.card_device, "setting.MyDeviceActivity");
        Activity sync = MeasureKit.open(device.getWindow().getDecorView(), R.id.card_device_manger_sync_time, "measure.SyncWatchTimeActivity");
        View done = sync.findViewById(R.id.btn_comple);
        // The done button becomes enabled only once a result is shown, so it is the signal to wait
        // on, up to 8 s.
        assertTrue("no sync result", MeasureKit.pump(done::isEnabled, 8000));
        assertEquals(sync.getString(R.string.sync_time_result_ok_1), ((TextView) sync.findViewById(R.id.tv_sync_result_1)).getText().toString());
        // 5 s of slack covers the time spent in the pump and the transfer.
        assertTrue("band clock " + band.getClock(), Math.abs(band.getClock() - System.currentTimeMillis()) < 5000);
    }

    /** My watch (nothing opens it: started as its host would), the sync-time button: the same result. */
    @Test
    public void myWatchSetsTheBandsClock() throws Exception {
        Wristband band = MeasureKit.band();
        Activity main = MeasureKit.boundMain("13900000011");
        band.setClock(System.currentTimeMillis() - 3 * 3600_000L);
        Activity watch = Screens.start(new Intent(main, MyWatchActivity.class));
        // The condition is never true, so this just runs the looper for 500 ms.
        MeasureKit.pump(() -> false, 500); // the bind and connection checks
        View button = watch.findViewById(R.id.btn_sync_time);
        // The tap is sent as a down then an up event at (5, 5), 50 ms apart, so it reaches touch
        // listeners as well as the click handler.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Here the sync result is shown in a dialog, not on the screen itself.
        View done = ShadowDialog.getLatestDialog().findViewById(R.id.btn_comple);
        assertTrue("no sync result", MeasureKit.pump(done::isEnabled, 8000));
        assertTrue("band clock " + band.getClock(), Math.abs(band.getClock() - System.currentTimeMillis()) < 5000);
    }
}
