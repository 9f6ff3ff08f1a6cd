/*
 * Exercises the device settings screens against a simulated wristband, and the info pages reached
 * from the mine page. myDevice() saves a bound band in DevicePrefs, logs in, pumps until the app
 * reports the band connected, then opens the device screen. The tests open its entries through
 * SettingsTest.open and read their results from toasts. pump() is used wherever the app works from
 * another thread, because it both sleeps in real time and advances the Robolectric clock. Other
 * tests cover the unbound case, the QR code's content decoded with ZXing, and the about and
 * product pages.
 */
package com.draralor.vitah1.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.util.DevicePrefs;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.Account;
import stubs.server.StubServer;
import stubs.wristband.Wristband;

/** Jobs T3 (my device settings, with the wristband stand-in) and T4 (product description, QR code page, about us). */
@RunWith(AppRunner.class)
public class DeviceAndPagesTest {
    /**
     * The same MAC serves as local MAC and local id; the screen drops NAME's first five
     * characters, showing "AND02".
     */
    private static final String MAC = "C0:11:22:33:44:66", NAME = "VH1-BAND02";
    private final StubServer server = StubServer.shared();

    /** Runs the looper on with real time passing too (the app talks to the band from a worker thread). */
    private static boolean pump(java.util.function.BooleanSupplier until, long maxMs) throws InterruptedException {
        // Each round sleeps 8 ms of real time and advances the fake clock 25 ms; maxMs counts fake
        // time, so 20000 means 800 rounds and about 6.4 s of real sleep.
        for (long t = 0; t < maxMs; t += 25) {
            if (until.getAsBoolean()) return true;
            Thread.sleep(8);
            Screens.advance(25);
        }
        // One last check after the limit, so a condition met during the final advance still
        // counts.
        return until.getAsBoolean();
    }

    /** Logs in with the band bound and connected, and opens my device from the Mine page. */
    private static View myDevice(Wristband band, String phone, String password) throws Exception {
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Gives the band a serial and switches it on so the app can connect after login.
        band.setSerial("VH1000000000000002").switchOn();
        DevicePrefs.setLocalMac(MAC); // bound before, as AddBindActivity saves it
        DevicePrefs.setLocalId(MAC);
        DevicePrefs.setLocalName(NAME);
        DevicePrefs.setLocalMacAccount(phone);
        // Cleared first so the wait below sees the app's own connect, not a flag left over from an
        // earlier test.
        DeviceInfo.getInstance().setConnectState(false);
        View mine = SettingsTest.mine(phone, password);
        // The band is reached from a worker thread, hence pump rather than Screens.waitFor.
        assertTrue("band not connected", pump(() -> DeviceInfo.getInstance().isConnectState(), 20000));
        return SettingsTest.open(mine, R.id.card_device, "setting.MyDeviceActivity").getWindow().getDecorView();
    }

    @Test
    public void myDeviceWithTheBandBound() throws Exception {
        View root = myDevice(new Wristband(MAC, NAME), "13800000041", "secret41");
        assertEquals(NAME.substring(5), Ui.text(root, R.id.tv_device_manager_name)); // shown without its 5-letter prefix
        Activity about = SettingsTest.open(root, R.id.card_device_manger_version, "setting.AboutWatchActivity");
        // Keeps pumping while the field is empty, shows the fetch-failure string or starts with
        // "Tv "; any other text counts as the version from the band.
        assertTrue("no watch version shown", pump(() -> {
            String v = Ui.text(about.getWindow().getDecorView(), R.id.tv_watch_software_version);
            return !v.isEmpty() && !v.equals(Screens.app().getString(R.string.get_version_fail)) && !v.startsWith("Tv ");
        }, 10000));
        SettingsTest.open(root, R.id.card_device_manger_vibrator_switch, "setting.VibratorSwitchActivity");
        View files = SettingsTest.open(root, R.id.card_device_manger_save_file_switch, "setting.WriteFileSwitchActivity")
                .getWindow().getDecorView();
        // One radio button per setting, mixing save and no-save, so every setting has a value
        // before OK.
        for (int id : new int[]{R.id.rb_calibrate_save, R.id.rb_single_no_save, R.id.rb_dyn_process_save,
                R.id.rb_dyn_result_no_save, R.id.rb_coun_process_save, R.id.rb_coun_result_save}) {
            Ui.click(files, id);
        }
        // Clears the last toast so that an earlier message cannot satisfy the wait for the success
        // text.
        org.robolectric.shadows.ShadowToast.reset();
        Ui.click(files, R.id.btn_ok); // all six chosen: the switch goes to the band
        String sent = Screens.app().getString(R.string.cmd_send_success);
        assertTrue("write-file switch not sent: " + Ui.toast(), pump(() -> sent.equals(Ui.toast()), 10000));
        SettingsTest.open(root, R.id.card_device_manger_sync_time, "measure.SyncWatchTimeActivity");
        SettingsTest.open(root, R.id.card_calibrate, "measure.CalibrateSettingActivity");
    }

    /** The band drops out before it answers the vibrator switch: the screen reports the command as failed. */
    @Test
    public void unansweredVibratorSwitchIsReportedAsFailed() throws Exception {
        Wristband band = new Wristband(MAC, NAME);
        View root = myDevice(band, "13800000044", "secret44");
        View vibrator = SettingsTest.open(root, R.id.card_device_manger_vibrator_switch, "setting.VibratorSwitchActivity")
                .getWindow().getDecorView();
        // Cut before the tap, so the command goes to a band that will not answer.
        band.loseLink();
        org.robolectric.shadows.ShadowToast.reset();
        Ui.click(vibrator, R.id.btn_on);
        String sent = Screens.app().getString(R.string.cmd_send_success), failed = Screens.app().getString(R.string.cmd_send_fail);
        // Waits for either outcome so that a wrong result fails on the assertEquals below, showing
        // its text, rather than by timing out.
        assertTrue("no result shown: " + Ui.toast(), pump(() -> sent.equals(Ui.toast()) || failed.equals(Ui.toast()), 5000));
        assertEquals(failed, Ui.toast());
    }

    @Test
    public void deviceEntriesNeedABoundBand() throws Exception {
        // Logs in without saving any band in DevicePrefs, so the device screen has nothing bound.
        SettingsTest.mine("13800000042", "secret42");
        Activity device = Screens.start(new android.content.Intent(Screens.app(),
                com.draralor.vitaphone.activity.setting.MyDeviceActivity.class)); // as MineFragment opens it
        View root = device.getWindow().getDecorView();
        while (Screens.nextStarted() != null) ;
        for (int id : new int[]{R.id.card_device_manger_version, R.id.card_device_manger_vibrator_switch,
                R.id.card_device_manger_save_file_switch, R.id.card_device_manger_free_device}) {
            // A fresh toast per entry: each of the four taps must show the not-bound message on
            // its own.
            org.robolectric.shadows.ShadowToast.reset();
            Ui.click(root, id);
            assertEquals(Screens.app().getString(R.string.my_watch_not_bind_watch), Ui.toast());
        }
        assertEquals(null, Screens.nextStarted());
    }

    @Test
    public void productDescriptionQrCodeAndAboutUs() throws Exception {
        // Session.account seeds the account whose aid and full name the QR code must carry.
        Account a = com.draralor.vitah1.Session.account("13800000043", "secret43");
        View mine = SettingsTest.mine("13800000043", "secret43");
        Activity qr = SettingsTest.open(mine, R.id.weixin_qrcode, "setting.AdventActivity");
        ImageView code = qr.findViewById(R.id.iv_my_qr_code);
        assertTrue("no QR code; server saw " + server.requests(),
                Screens.waitFor(() -> code.getDrawable() instanceof BitmapDrawable, 10000));
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // Copies the ARGB pixels row by row, with stride equal to width, for ZXing's luminance
        // source.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // Expected content: for aid 5 this is "5&&&" followed by fullName().
        assertEquals(a.aid + "&&&" + a.fullName(), text);

        Activity settings = SettingsTest.open(mine, R.id.card_setting, "setting.SettingActivity");
        Activity about = SettingsTest.open(settings.getWindow().getDecorView(), R.id.card_about, "setting.AboutUsActivity");
        // The about page must stay open rather than finish itself on start.
        assertFalse(about.isFinishing());

        Activity product = Screens.start(new android.content.Intent(Screens.app(),
                com.draralor.vitaphone.activity.setting.ProductionDescriptionActivity.class)); // MyDeviceActivity's link
        while (Screens.nextStarted() != null) ;
        Ui.click(product.getWindow().getDecorView(), R.id.tv_installation_guide);
        android.content.Intent web = Screens.nextStarted();
        assertNotNull(web);
        assertEquals("com.draralor.vitaphone.base.WebViewActivity", web.getComponent().getClassName());
        // The url extra doubles as the failure message, so a bad value shows in the report.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").startsWith("http"));
        Screens.start(web);
    }
}
