/*
 * Checks the avatar change from the profile screen end to end. It grants storage and camera
 * permissions, logs in a stub account, opens the profile screen from the mine page, picks the
 * gallery in the photo dialog and returns a 200x100 red PNG as the gallery result. It then starts
 * the crop request that follows, hands the crop's result back to the profile screen, and waits
 * until the stub server holds an uploaded photo that decodes as a square.
 */
package com.draralor.vitah1.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitah1.Session;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Account;
import stubs.server.StubServer;

/** Job U10: change the avatar from the mine page (gallery, 1:1 crop, upload). */
@RunWith(AppRunner.class)
public class AvatarTest {
    /**
     * Shared stub server; the test reads the stored photo from it and prints its requests when no
     * upload arrives.
     */
    private final StubServer server = StubServer.shared();

    @Test
    public void pickCropAndUploadAvatar() throws Exception {
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Account a = Session.account("13800000061", "secret61");
        Activity info = SettingsTest.open(SettingsTest.mine("13800000061", "secret61"), R.id.iv_mine_user,
                "archives.UpdateUserInfoActivity");
        Ui.click(info.getWindow().getDecorView(), R.id.ll_head_photo);
        Dialog choose = ShadowDialog.getLatestDialog();
        Ui.click(choose.getWindow().getDecorView(), R.id.tv_select_photo);
        // The gallery is started for a result, so it is taken from the shadow's for-result queue,
        // not from the plain started list.
        ShadowActivity.IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        assertNotNull("no gallery asked for", gallery);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());

        // the gallery hands back a 200x100 picture
        File picked = new File(Screens.app().getCacheDir(), "picked.png");
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the picture as a file Uri in the result's data, which is where a gallery result
        // carries it.
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertNotNull("no crop step", crop);
        // Runs the real crop screen so that its own result intent is passed back, not one built by
        // the test.
        Activity clip = Screens.start(crop.intent);
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());

        assertTrue("no upload; server saw " + server.requests(), Screens.waitFor(() -> a.photo != null, 10000));
        // Decodes the bytes the server stored, so the check covers the crop itself and not only
        // that something arrived.
        Bitmap uploaded = BitmapFactory.decodeByteArray(a.photo, 0, a.photo.length);
        assertEquals("cropped to a square", uploaded.getWidth(), uploaded.getHeight());
        // 100 matches the shorter side of the 200x100 picture.
        assertEquals(100, uploaded.getWidth());
    }
}
