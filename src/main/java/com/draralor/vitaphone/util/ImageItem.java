/*
 * Holds one album picture's state, with a thumbnail decoded lazily from its path and kept on the
 * item.
 */
package com.draralor.vitaphone.util;

import android.graphics.Bitmap;

import java.io.File;

/**
 * A picture picked from the phone's album: its id, local path (and server url once uploaded)
 * and whether it is selected.
 */
public class ImageItem {
    public String imageId;
    public String path;
    public String url;
    public boolean isSelected;
    private Bitmap bitmap;

    public void setImageId(String imageId) { this.imageId = imageId; }
    public String getPath() { return path; }
    public String getImagePath() { return path; }
    public void setImagePath(String path) { this.path = path; }
    public void setSelected(boolean selected) { this.isSelected = selected; }

    public String getName() {
        // An item with no path has an empty name; otherwise the name is the last part of the path.
        return path == null ? "" : new File(path).getName();
    }

    /** A thumbnail of the picture, decoded once. */
    public Bitmap getBitmap() {
        // Decoded at most 256 by 256 on the first call. A failed decode leaves the field null, so
        // the next call tries again.
        if (bitmap == null && path != null) bitmap = ImageCache.decodeSampledBitmap(path, 256, 256);
        return bitmap;
    }
}
