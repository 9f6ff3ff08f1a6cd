/*
 * Adds nothing to its parent, so the photo action sheet gets the same bottom, full-width,
 * title-less window.
 */
package com.draralor.vitaphone.dialog;

import android.content.Context;

/**
 * The bottom sheet of the photo actions (re-upload, delete, cancel) of a case record.
 */
public class PhotoUploadDialog extends ContentPopupDialog {

    public PhotoUploadDialog(Context context) {
        super(context);
    }
}
