/*
 * Two tests reach SingleMeasureReplayActivity through the report tab's single-NIBP list by way of
 * openFromSingleList. The first runs a real single measurement with the stub band so that a
 * recording is uploaded. It then replays that recording and checks the seek bar moves past the
 * first second while the heart-rate readout shows 76. The second seeds the server with a gzipped
 * recording that has only an ECG column, plus a matching nibp record, and expects the replay to
 * hand over to EcgWaveReplayActicity with 1250 samples. Both tests require the data file to be
 * fetched exactly once.
 */
package com.draralor.vitah1.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitah1.Session;
import com.draralor.vitaphone.activity.measure.EcgWaveReplayActicity;
import com.draralor.vitaphone.activity.measure.SingleMeasureReplayActivity;
import com.draralor.vitaphone.activity.report.fragment.ReportFragment;
import com.draralor.vitaphone.activity.report.nibp.SingleNibpListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.ReportRoutes;
import stubs.server.StubServer;

/** Job M8: a single measurement's recording replayed from the report tab's single list (and its ECG replay). */
@RunWith(AppRunner.class)
public class ReplayM8Test {
    private static final String PKG = "com.draralor.vitaphone.activity.measure.";

    @Test
    public void replaysTheUploadedRecording() throws Exception {
        StubServer server = StubServer.shared();
        MeasureKit.band().setReadings(76, 121, 79, 118, 77);
        Activity main = MeasureKit.boundMain("13900000008");
        long pid = server.accounts().byPhone("13900000008").pid;
        server.measure().grantDevice(MeasureKit.SERIAL);
        server.measure().grantService(pid, 1);
        server.measure().addCalibration(pid, 120, 80, 1.5f, 2.5f, 3.5f);
        // Single measure leads to the wear screen, then to the survey screen, which must lead to
        // the result screen within 25000 ms.
        main.findViewById(R.id.bt_main_measure_normal_single_measure).performClick();
        Screens.start(MeasureKit.awaitScreen(8000)).findViewById(R.id.btn_next).performClick();
        Screens.start(Screens.nextStarted());
        Intent result = MeasureKit.awaitScreen(25000);
        assertEquals(PKG + "NibpSingleResultActivity", result.getComponent().getClassName());
        Screens.start(result);
        // The replay later downloads this upload, so the test waits until the server holds the
        // file.
        assertTrue(server.requests().toString(), MeasureKit.pump(() -> !server.measure().files().isEmpty(), 8000));

        Activity replay = Screens.start(openFromSingleList(main, 1));
        SeekBar seek = replay.findViewById(R.id.seek_bar);
        assertTrue("nothing replayed", MeasureKit.pump(() -> seek.getProgress() > 125, 8000)); // past the first second (125 samples), when the band sent its first heart rate
        // A visible rect means the readout is laid out inside the window, not clipped off screen.
        assertTrue("replay readouts off screen", replay.findViewById(R.id.hr_value).getGlobalVisibleRect(new android.graphics.Rect()));
        // Exactly one download means the replay fetched the file once and did not refetch it.
        assertEquals(1, server.count("get_measure_data_file"));
        // 76 is the first value given to setReadings above, and it must appear as the replayed
        // heart rate.
        assertEquals("76", ((TextView) replay.findViewById(R.id.hr_value)).getText().toString());
    }

    @Test
    public void ecgOnlyRecordingOpensTheEcgReplay() throws Exception {
        StubServer server = StubServer.shared();
        // Storage permissions are granted through the shadow application, since this test makes no
        // band() call to grant them.
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity main = Session.loginToMain("13900000018", "secret1");
        long pid = server.accounts().byPhone("13900000018").pid;
        // The recording starts an hour ago and, going by the ets values below, lasts 60 s.
        long sts = System.currentTimeMillis() - 3600_000L;
        // an older recording with the ECG alone (no pulse-wave column), as the server may hold it
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        // try-with-resources closes the gzip stream, writing its trailer before toByteArray is
        // read.
        try (Writer w = new OutputStreamWriter(new GZIPOutputStream(gz), "UTF-8")) {
            // Three header lines: ets and sts with tags, the metadata column names, then the data
            // columns, which are ecgwave and hr only.
            w.write((sts + 60000) + "," + sts + ",enhs,ing,t12\nets,sts,category,process,device\necgwave,hr\n");
            // 1250 rows whose ECG value ramps over 125 samples, for example i=0 gives 2048, i=124
            // gives 2172 and i=125 gives 2048 again. hr is 70 throughout.
            for (int i = 0; i < 1250; i++) w.write((2048 + i % 125) + ",70\n");
        }
        // A list record with the same sts and ets as the file, so its row leads to this recording.
        server.part(ReportRoutes.class).store(pid, "nibp", new HashMap<>(Map.of(
                "sts", sts, "ets", sts + 60000, "sys", 125, "dia", 81, "hr", 70, "data_source", 412)));
        server.measure().addFile(pid, "upload", sts, gz.toByteArray());

        Screens.start(openFromSingleList(main, 1));
        // The replay screen is expected to start the ECG replay by itself within 5000 ms.
        Intent ecg = MeasureKit.awaitScreen(5000);
        assertNotNull("the ECG-only recording opened no ECG replay", ecg);
        assertEquals(EcgWaveReplayActicity.class.getName(), ecg.getComponent().getClassName());
        Activity replay = Screens.start(ecg);
        // The seek bar is looked up inside ecg_replay_wave so the one belonging to the wave view
        // is taken.
        SeekBar seek = replay.findViewById(R.id.ecg_replay_wave).findViewById(R.id.seek_bar);
        // The maximum must equal the 1250 rows written above, and the progress shows playback has
        // advanced.
        assertTrue("nothing replayed", MeasureKit.pump(() -> seek.getMax() == 1250 && seek.getProgress() > 100, 8000));
        assertEquals(1, server.count("get_measure_data_file"));
    }

    /** The report tab's single-measurement list, as the user opens it; the intent its row asks for. */
    private static Intent openFromSingleList(Activity main, int row) throws Exception {
        ((ViewGroup) main.findViewById(R.id.ll_tab_container)).getChildAt(1).performClick();
        // Lets the tab switch finish so the ReportFragment is attached before it is looked up.
        Screens.idle();
        // The first ReportFragment among the activity's fragments. get() throws if there is none.
        ReportFragment tab = (ReportFragment) ((FragmentActivity) main).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof ReportFragment).findFirst().get();
        TabLayout tabs = tab.getView().findViewById(R.id.tablayout);
        // The sub-tab is chosen by its single_nibp label rather than by position. contentEquals
        // compares against the CharSequence label.
        for (int t = 0; t < tabs.getTabCount(); t++)
            if (main.getString(R.string.single_nibp).contentEquals(tabs.getTabAt(t).getText())) tabs.getTabAt(t).select();
        // A one-element array, so the lambda can store the fragment it finds.
        SingleNibpListFragment[] list = new SingleNibpListFragment[1];
        // Polls for up to 5000 ms until the list fragment has a view and its list holds more than
        // row entries. The result is not checked, so a timeout fails in the lines below.
        MeasureKit.pump(() -> {
            for (Fragment f : tab.getChildFragmentManager().getFragments())
                if (f instanceof SingleNibpListFragment) list[0] = (SingleNibpListFragment) f;
            return list[0] != null && list[0].getView() != null && ((PullToRefreshListView) list[0].getView()
                    .findViewById(R.id.lv_nibp_report)).getRefreshableView().getCount() > row;
        }, 5000);
        ListView rows = ((PullToRefreshListView) list[0].getView().findViewById(R.id.lv_nibp_report)).getRefreshableView();
        while (Screens.nextStarted() != null) ;
        // The adapter's own view for the row is passed, with row used as both position and id.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        Intent next = Screens.nextStarted();
        assertNotNull("the row opened nothing", next);
        assertEquals(SingleMeasureReplayActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
