/*
 * Runs the band-binding flows end to end, starting from the measure tab, the QR tip screen or the
 * My device card. Screens starts each intent the app fires. MeasureKit.pump keeps the band and
 * server traffic moving until a condition holds or its time runs out. Results are read both from
 * DevicePrefs, where the bound band's MAC, serial and id are kept, and from StubServer's record of
 * update_device_bind_status requests.
 */
package com.draralor.vitah1.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitah1.Session;
import com.draralor.vitaphone.util.DevicePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.StubServer;
import stubs.wristband.Wristband;

/** Job M1: scan for the wristband from the measure tab, pick it, bind it. */
@RunWith(AppRunner.class)
public class BindM1Test {
    /**
     * Prefix of the measure activities' class names compared below.
     */
    private static final String PKG = "com.draralor.vitaphone.activity.measure.";

    @Test
    public void scanListsBandAndBindsIt() throws Exception {
        Wristband band = MeasureKit.band();
        Activity main = Session.loginToMain("13900000001", "secret1");
        main.findViewById(R.id.iv_main_measure_title_device).performClick();
        Intent scan = Screens.awaitStarted(3000);
        assertEquals(PKG + "ScanBluetoothActivity", scan.getComponent().getClassName());
        Activity scanner = Screens.start(scan);
        // 600 ms of scheduler time lets the scan report the one band before the list is read.
        Screens.advance(600);
        ListView list = scanner.findViewById(R.id.lv_scan_blue_device_device);
        assertEquals(1, list.getAdapter().getCount());
        // Row 0 is the only band found; clicking it starts AddBindActivity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent bind = Screens.nextStarted();
        assertEquals(PKG + "AddBindActivity", bind.getComponent().getClassName());
        Screens.start(bind);
        // Binding ends with the bind status request; if none comes within 20 s, the asserts after
        // this fail, printing the request list.
        MeasureKit.pump(() -> StubServer.shared().count("update_device_bind_status") > 0, 20000);
        assertEquals(MeasureKit.MAC, DevicePrefs.getLocalMac());
        assertEquals(MeasureKit.SERIAL, DevicePrefs.getSaveDeviceSerialNumber());
        assertTrue(StubServer.shared().requests().toString(), StubServer.shared().count("update_device_bind_status") > 0);
    }

    /** The add-device screen's QR path (its hosts MyWatch/Measure are opened by nothing): the code carries id@mac. */
    @Test
    public void qrCodeBindsTheBandItNames() throws Exception {
        MeasureKit.band();
        shadowOf(Screens.app()).grantPermissions(android.Manifest.permission.CAMERA);
        Session.loginToMain("13900000002", "secret1");
        Activity tip = Screens.start(new Intent(Screens.app(), com.draralor.vitaphone.activity.measure.ScanQRCodeTipActivity.class));
        // The scan result is set before the camera screen starts: the part before @ becomes the
        // local id, and the part after it is the MAC the bind uses.
        com.bravitec.zxing.CaptureActivity.setScanResult("VH1-BAND01@c0:11:22:33:44:55");
        tip.findViewById(R.id.btn_scan_by_code).performClick();
        Screens.idle();
        Intent camera = shadowOf(tip).getNextStartedActivityForResult().intent;
        Activity capture = Screens.start(camera);
        // The capture screen's code and data are handed back to the tip screen, which then starts
        // AddBindActivity.
        shadowOf(tip).receiveResult(camera, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Intent bind = Screens.awaitStarted(3000);
        assertEquals(PKG + "AddBindActivity", bind.getComponent().getClassName());
        Screens.start(bind);
        MeasureKit.pump(() -> StubServer.shared().count("update_device_bind_status") > 0, 20000);
        assertEquals(MeasureKit.MAC, DevicePrefs.getLocalMac());
        assertEquals("VH1-BAND01", DevicePrefs.getLocalId());
        assertTrue(StubServer.shared().requests().toString(), StubServer.shared().count("update_device_bind_status") > 0);
    }

    @Test
    public void unbindFromMyDeviceFreesBandAndTellsServer() throws Exception {
        Wristband band = MeasureKit.band();
        Activity main = MeasureKit.boundMain("13900000011");
        Activity device = MeasureKit.open(MeasureKit.mine(main), R.id.card_device, "setting.MyDeviceActivity");
        Activity free = MeasureKit.open(device.getWindow().getDecorView(), R.id.card_device_manger_free_device, "measure.FreeBindActivity");
        free.findViewById(R.id.btn_free_bind).performClick();
        // The free screen finishing marks the unbind as done; by then the local MAC is empty.
        assertTrue("not freed", MeasureKit.pump(free::isFinishing, 6000));
        assertEquals("", DevicePrefs.getLocalMac());
        // At least one frame the band received must start with byte 0x24.
        assertTrue("band not told", band.getReceivedFrames().stream().anyMatch(f -> f[0] == 0x24));
        assertTrue(device.isFinishing());
        MeasureKit.pump(() -> !StubServer.shared().measure().binds().isEmpty(), 5000);
        java.util.List<java.util.Map<String, Object>> binds = StubServer.shared().measure().binds();
        // The last bind record must carry status 0; String.valueOf lets this compare whether the
        // status was stored as a number or as text.
        assertEquals(binds.toString(), "0", String.valueOf(binds.get(binds.size() - 1).get("status")));
    }
}
