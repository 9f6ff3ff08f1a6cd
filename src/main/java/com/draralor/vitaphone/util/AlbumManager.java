/*
 * Lazily created singleton that queries MediaStore for images and groups them by bucket into
 * folders. init must supply a content resolver first; loadAlbums caches its list until a refresh
 * is asked for, and release drops both cache and resolver, so init is needed again afterwards.
 */
package com.draralor.vitaphone.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the pictures of the phone's album (MediaStore), grouped by folder.
 */
public class AlbumManager {

    private static AlbumManager instance;

    private ContentResolver resolver;
    private List<ImageFolder> albums;

    public static synchronized AlbumManager getInstance() {
        if (instance == null) {
            instance = new AlbumManager();
        }
        return instance;
    }

    public void init(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * @param refresh whether to read the album again instead of reusing the last result
     */
    public List<ImageFolder> loadAlbums(boolean refresh) {
        // Without init the resolver is null, the query is skipped, and an empty list is cached and
        // returned by later calls until refresh.
        if (albums != null && !refresh) {
            return albums;
        }
        Map<String, ImageFolder> folders = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = resolver == null ? null : resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Column indexes follow the projection order above: 0 id, 1 path, 2 bucket id,
                    // 3 bucket name.
                    String bucketId = cursor.getString(2);
                    ImageFolder folder = folders.get(bucketId);
                    if (folder == null) {
                        folder = new ImageFolder();
                        folder.bucketId = bucketId;
                        folder.name = cursor.getString(3);
                        // The folder name comes from the first row of its bucket; later rows with
                        // the same bucket id join that folder.
                        folders.put(bucketId, folder);
                    }
                    ImageItem item = new ImageItem();
                    item.setImageId(cursor.getString(0));
                    item.setImagePath(cursor.getString(1));
                    folder.images.add(item);
                }
            } finally {
                cursor.close();
            }
        }
        albums = new ArrayList<>(folders.values());
        return albums;
    }

    public void release() {
        albums = null;
        resolver = null;
    }
}
