/*
 * Runs the case book's photo flow against the server's archive routes. takePhoto plays the camera:
 * it reads the output Uri from the captured capture intent, writes a small JPEG at that name in
 * the case book directory, and delivers RESULT_OK to the upload screen. After upload, the record
 * and the file are checked on the server. Then the local copies are deleted, so the list has to
 * fetch the thumbnail again. The record is then renamed and deleted through the photo page's popup
 * menu and dialogs. The second test shows that a photo discarded on leaving is not offered again.
 */
package com.draralor.vitah1.archives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.archives.CaseBookActivity;
import com.draralor.vitaphone.activity.archives.LookAndEditCaseActivity;
import com.draralor.vitaphone.activity.archives.UploadCaseBookActivity;
import com.draralor.vitaphone.activity.archives.casebook.CaseImageFiles;
import com.bravitec.frame.util.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Account;
import stubs.server.ArchiveRoutes;
import stubs.server.StubServer;

/** Job A3: the case book takes a photo under an item name, sends it, lists it, renames and deletes it. */
@RunWith(AppRunner.class)
public class CaseBookA3Test {
    private final StubServer server = StubServer.shared();
    /**
     * The archive part of the shared server, which holds the case records and their files.
     */
    private final ArchiveRoutes archives = server.part(ArchiveRoutes.class);

    @Test
    public void photoTakenUploadedAndListed() throws Exception {
        // Logs in with no profile fields.
        Account a = ArchiveScreens.login("13900000003");
        Activity book = Screens.start(new Intent(Screens.app(), CaseBookActivity.class));
        // The book's right button asks for the upload screen, which is started from the queued
        // intent.
        book.findViewById(R.id.btn_right).performClick();
        Activity upload = Screens.start(Screens.nextStarted());
        assertEquals(UploadCaseBookActivity.class, upload.getClass());

        GridView grid = upload.findViewById(R.id.gv_gridview);
        takePhoto(upload, grid);
        ((EditText) upload.findViewById(R.id.et_inspection_item)).setText("血常规");
        upload.findViewById(R.id.btn_complete).performClick();

        // Exactly one case record must arrive for this account's aid.
        assertTrue("server saw " + server.requests(), ArchiveScreens.waitFor(() -> archives.cases(a.aid).size() == 1));
        Map<String, Object> stored = archives.cases(a.aid).get(0);
        assertEquals("血常规", stored.get("tag"));
        // The record's filehash must point to non-empty stored file content.
        assertTrue(archives.caseFile((String) stored.get("filehash")).length > 0);

        // on a phone without the photo (none kept here), the list fetches its thumbnail from the server (HTTPS)
        String base = PathUtils.getFullPath(upload.getString(R.string.case_book_file_path));
        String account = VitaPhoneApplication.getVitaInstance().getUserInfo().getAccount();
        String hash = (String) stored.get("filehash");
        // Deleting both the thumbnail and the source leaves the reopened list only the server as
        // the source of the image.
        File thumb = new File(CaseImageFiles.getThumbPath(base, account, hash));
        thumb.delete();
        new File(CaseImageFiles.getSourcePath(base, account, hash)).delete();
        Activity again = Screens.start(new Intent(Screens.app(), CaseBookActivity.class));
        // Searches the whole view tree dump for the item name, since it may sit in any row view.
        assertTrue(ArchiveScreens.waitFor(() -> ArchiveScreens.dump(again.getWindow().getDecorView(), "").contains("血常规")));
        assertTrue("thumbnail not downloaded", ArchiveScreens.waitFor(thumb::isFile));
        // A third open should find the now-downloaded thumbnail and show the image view.
        Activity shown = Screens.start(new Intent(Screens.app(), CaseBookActivity.class));
        assertTrue(ArchiveScreens.waitFor(() -> shown.findViewById(R.id.iv_case_image) != null && shown.findViewById(R.id.iv_case_image).isShown()));
        Screens.shot(shown);

        // the photo opens on its own page; its menu renames it, then deletes it
        again.findViewById(R.id.iv_case_image).performClick();
        // Tapping the image asks for the photo page, started here from its intent.
        Activity look = Screens.start(Screens.nextStarted());
        assertEquals(LookAndEditCaseActivity.class, look.getClass());
        // Tapping the page opens the popup menu whose edit and delete entries are used below.
        look.findViewById(R.id.parent).performClick();
        shadowOf(Screens.app()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_context)).setText("尿常规");
        edit.findViewById(R.id.tv_right).performClick();
        // The new name must reach both the server record and the page title.
        assertTrue(ArchiveScreens.waitFor(() -> "尿常规".equals(archives.cases(a.aid).get(0).get("tag"))));
        assertTrue(ArchiveScreens.waitFor(() -> "尿常规".equals(((TextView) look.findViewById(R.id.tv_page_title)).getText().toString())));

        look.findViewById(R.id.parent).performClick();
        shadowOf(Screens.app()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_delete).performClick();
        // Deleting asks for confirmation, given by btn_delete_pic.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_pic).performClick();
        assertTrue(ArchiveScreens.waitFor(() -> archives.cases(a.aid).isEmpty()));
        // The photo page closes itself once its record is gone.
        assertTrue(ArchiveScreens.waitFor(look::isFinishing));
    }

    @Test
    public void discardedPhotoIsNotOfferedAgain() throws Exception {
        ArchiveScreens.login("13900000013");
        Activity upload = Screens.start(new Intent(Screens.app(), UploadCaseBookActivity.class));
        GridView grid = upload.findViewById(R.id.gv_gridview);
        takePhoto(upload, grid);
        // The grid shows the photos plus one cell to add more: one photo gives 2 cells, no photo
        // gives 1.
        assertEquals(2, grid.getAdapter().getCount());

        // leaving without saving, and confirming it
        upload.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back on unsaved work shows a dialog; tv_right confirms leaving.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertTrue(upload.isFinishing());

        Activity again = Screens.start(new Intent(Screens.app(), UploadCaseBookActivity.class));
        // A fresh upload screen starts with only the add cell, so the discarded photo was not
        // kept.
        assertEquals(1, ((GridView) again.findViewById(R.id.gv_gridview)).getAdapter().getCount());
    }

    /** Takes a photo from the grid's first cell through the camera app, which writes it where it was asked to. */
    private static void takePhoto(Activity upload, GridView grid) throws Exception {
        // Position 0 opens the popup offering the camera.
        grid.performItemClick(null, 0, 0);
        shadowOf(Screens.app()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is placed in the case book directory under the last segment of the Uri the app
        // asked the camera to write.
        File photo = new File(PathUtils.getFullPath(upload.getString(R.string.case_book_file_path)), out.getLastPathSegment());
        try (OutputStream os = new FileOutputStream(photo)) {
            // A real 40 by 30 JPEG, so decoding the photo succeeds.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // Delivering RESULT_OK tells the upload screen the photo is ready at the path it chose.
        shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }
}
