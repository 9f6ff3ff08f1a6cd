/*
 * Checks the inspection-image screen in the two modes set by its "state" extra. With two ECG cases
 * and one ultrasound case seeded on the stub server, the ECG screen must show only the ECG days
 * and fetch the list once. On the ultrasound screen, a photo chosen through the album library must
 * reach the server tagged with checktype 2. The album reads device images by querying the media
 * store, and Gallery answers those queries with a single row describing one JPEG written to app
 * storage.
 */
package com.draralor.vitah1.archives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.archives.ArteryCheckedActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowContentResolver;

import stubs.server.Account;
import stubs.server.ArchiveRoutes;
import stubs.server.StubServer;

/** Job A4: inspection images listed and uploaded by their type (ECG 1, ultrasound 2), as HuaYanDanFragment opens them. */
@RunWith(AppRunner.class)
public class InspectionImagesA4Test {
    private final StubServer server = StubServer.shared();

    @Test
    public void listsOnlyTheChosenType() throws Exception {
        Account a = ArchiveScreens.login("13900000004");
        ArchiveRoutes archives = server.part(ArchiveRoutes.class);
        // These are distinct days that are looked for as yyyy-MM-dd text in the screen dump, so
        // each must format to a different day.
        long ecgDay = 1577880000000L, ultrasoundDay = 1580558400000L;
        archives.addImageCase(a.pid, 1, ecgDay, "ecg.jpg", new byte[]{1, 2, 3});
        archives.addImageCase(a.pid, 2, ultrasoundDay, "us.jpg", new byte[]{4, 5, 6});
        long laterEcgDay = 1583064000000L; // a second ECG case: both rows show on one screen
        archives.addImageCase(a.pid, 1, laterEcgDay, "ecg2.jpg", new byte[]{7, 8, 9});
        // This uses the default locale, so the text the test looks for is formatted the same way
        // as the screen's dates.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Activity ecg = Screens.start(new Intent(Screens.app(), ArteryCheckedActivity.class).putExtra("state", 1));
        // The list loads asynchronously, so the test polls for the first day. Once that day shows,
        // the later ECG row is checked without waiting.
        assertTrue("server saw " + server.requests(), ArchiveScreens.waitFor(
                () -> ArchiveScreens.dump(ecg.getWindow().getDecorView(), "").contains(day.format(ecgDay))));
        assertTrue(ArchiveScreens.dump(ecg.getWindow().getDecorView(), "").contains(day.format(laterEcgDay)));
        Screens.shot(ecg);
        // The ultrasound case has type 2, so its day must be absent from the type-1 screen.
        assertFalse(ArchiveScreens.dump(ecg.getWindow().getDecorView(), "").contains(day.format(ultrasoundDay)));
        // Exactly one list request is made for this patient id.
        assertEquals(1, server.count("get_mh/" + a.pid));
    }

    @Test
    public void photoPickedInTheAlbumIsUploadedUnderItsType() throws Exception {
        Account a = ArchiveScreens.login("13900000007");
        File photo = new File(Screens.app().getExternalFilesDir(null), "us.jpg");
        try (OutputStream os = new FileOutputStream(photo)) {
            // This writes a real 40x30 JPEG, so the path and byte length that Gallery reports
            // describe an actual image file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // The album library queries the media store. Registering Gallery under its authority makes
        // Gallery answer every such query in this test.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(photo));
        // Storage permissions are granted up front, so the app's permission check passes when the
        // add button opens the album.
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity ultrasound = Screens.start(new Intent(Screens.app(), ArteryCheckedActivity.class).putExtra("state", 2));
        ultrasound.findViewById(R.id.btn_add).performClick();
        // The add button starts the album by intent; that intent is waited for and started here.
        Activity album = Screens.start(Screens.awaitStarted(5000));
        RecyclerView grid = album.findViewById(com.yanzhenjie.album.R.id.recycler_view);
        // The single-element array lets the lambda keep the check box it finds, for use after
        // waitFor returns.
        View[] check = new View[1];
        assertTrue(ArchiveScreens.waitFor(() -> (check[0] = grid.findViewById(com.yanzhenjie.album.R.id.check_box)) != null));
        check[0].performClick();
        Toolbar bar = album.findViewById(com.yanzhenjie.album.R.id.toolbar);
        // The toolbar's finish menu item is triggered directly, which hands the checked photo back
        // to the screen.
        bar.getMenu().performIdentifierAction(com.yanzhenjie.album.R.id.album_menu_finish, 0);
        assertTrue(ArchiveScreens.waitFor(album::isFinishing));

        ArchiveRoutes archives = server.part(ArchiveRoutes.class);
        // The upload runs after the album closes, so the test polls until exactly one image case
        // exists for this patient.
        assertTrue("server saw " + server.requests(), ArchiveScreens.waitFor(() -> archives.imageCases(a.pid).size() == 1));
        // checktype "2" matches the state extra the screen was opened with.
        assertEquals("2", archives.imageCases(a.pid).get(0).get("checktype"));
    }

    /** The device's media store holding one photo, as the album library reads it. */
    private static final class Gallery extends ContentProvider {
        private final File photo;

        Gallery(File photo) {
            this.photo = photo;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor is built on the caller's own projection, so every column the library asks
            // for exists. URIs whose path lacks "images" get this empty cursor.
            MatrixCursor c = new MatrixCursor(projection);
            if (!uri.getPath().contains("images")) return c;
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                String col = projection[i];
                // Known columns are filled from the file. _data gets the path, the bucket is a
                // fixed name, and _size gets the byte length. date_added is in seconds, so
                // lastModified's milliseconds are divided by 1000. Every other column gets 0.
                row[i] = col.equals("_data") ? photo.getPath() : col.equals("bucket_display_name") ? "Camera"
                        : col.equals("mime_type") ? "image/jpeg" : col.equals("_size") ? photo.length() : col.equals("date_added") ? photo.lastModified() / 1000 : 0;
            }
            c.addRow(row);
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts store nothing and return no URI.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes remove nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }
    }
}
