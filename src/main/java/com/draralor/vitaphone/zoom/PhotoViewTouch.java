/*
 * Holds only the OnTouchCallback interface; the private constructor keeps the class from being
 * instantiated.
 */
package com.draralor.vitaphone.zoom;

import android.view.MotionEvent;

/**
 * Touch hook of {@link PhotoView}: the page that shows the photo is handed every raw touch,
 * beside the zoom and drag that the view does itself.
 */
public final class PhotoViewTouch {

    public interface OnTouchCallback {
        void onTouch(MotionEvent event);
    }

    private PhotoViewTouch() {
    }
}
