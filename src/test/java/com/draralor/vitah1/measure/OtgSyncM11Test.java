/*
 * Builds a fake band storage tree in a temporary directory: a record file, a .cres entry carrying
 * the user's pid and the record's MD5, and a top-level index naming that entry. The test then
 * hands ACTION_MEDIA_MOUNTED for the directory to the single manifest receiver that matches it.
 * The receiver must start the OTG sync dialog, which is expected to reach the sync_success text.
 * After that, exactly one file must be uploaded for this pid, and the band-side record must be
 * deleted.
 */
package com.draralor.vitah1.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitah1.Session;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowStatFs;

import stubs.server.StubServer;

/**
 * Job M11: the band's storage plugged in by USB (OTG): the mount broadcast opens the sync dialog,
 * which checks the index against the files, keeps the measurement and uploads it.
 */
@RunWith(AppRunner.class)
public class OtgSyncM11Test {
    @Test
    public void mountedBandStorageIsCheckedCopiedAndUploaded() throws Exception {
        StubServer server = StubServer.shared();
        MeasureKit.band(); // permissions as the user granted them
        Session.loginToMain("13900000012", "secret1");
        long pid = server.accounts().byPhone("13900000012").pid;
        // Registers external storage with 1,000,000 total, free and available blocks, so any
        // free-space check made by the sync finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000);

        File usb = Files.createTempDirectory("otg").toFile(), data = new File(usb, "measuredata");
        // A header line and one data row. Its exact bytes are what the digest below covers and
        // what write stores in 0.txt.
        String record = "ets,sts,category\n1700000045000,1700000000000,nibp\n";
        byte[] body = record.getBytes(StandardCharsets.US_ASCII);
        StringBuilder md5 = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, giving the 32-character form the
        // .cres line carries, so it matches the stored file.
        for (byte b : MessageDigest.getInstance("MD5").digest(body)) md5.append(String.format("%02x", b));
        write(new File(data, "1_1/1/rec01/0.txt"), record);
        // The comma-separated entry starts with the pid, which ties the upload to this user. The
        // MD5 is its fifth field.
        write(new File(data, "1_1/R1/rec01.cres"), pid + ",1,045,1700000000000abcdefg," + md5 + ",00,"
                + "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123" + "01\n");
        // The top-level index names the .cres file the sync reads first.
        write(new File(data, "SingleMeasure_Index.txt"), "m/1_1/R1/rec01.cres\n");

        // The system delivers the mount to the receiver the manifest declares for it (Robolectric
        // registers manifest receivers without their data scheme, so the test delivers it as the system would).
        Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb));
        // Exactly one receiver must resolve, so the instance created below is the manifest's
        // handler for the mount.
        List<ResolveInfo> receivers = Screens.app().getPackageManager().queryBroadcastReceivers(mounted, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
                .onReceive(Screens.app(), mounted);
        // The receiver's startActivity is captured, and the dialog is started from that intent.
        Intent open = Screens.nextStarted();
        assertEquals("com.draralor.vitaphone.activity.device.OtgSyncDialogActivity", open.getComponent().getClassName());
        Activity dialog = Screens.start(open);
        TextView state = dialog.findViewById(R.id.tv_state);
        // waitFor polls for up to 10000 ms until the state text equals sync_success. The message
        // shows the last state seen.
        assertTrue("sync: " + state.getText(), Screens.waitFor(() -> dialog.getString(R.string.sync_success).equals(state.getText().toString()), 10000));
        // The upload may trail the success text, so the file list is polled before being counted.
        Screens.waitFor(() -> !server.measure().files().isEmpty(), 10000);
        List<Map<String, Object>> files = server.measure().files();
        assertEquals(server.requests().toString(), 1, files.size());
        assertEquals(String.valueOf(pid), String.valueOf(files.get(0).get("pid")));
        // After copying, the sync deletes the record from the band's storage.
        assertFalse("band copy not cleared", new File(data, "1_1/1/rec01/0.txt").exists());
    }

    /**
     * Creates parent directories first because Files.write does not. The ASCII encoding keeps the
     * record's bytes identical to those that were hashed.
     */
    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.US_ASCII));
    }
}
