/*
 * Image view whose zoom is handled by a PhotoViewAttacher created in the constructor and set on
 * the view. dispatchTouchEvent gives each event first to an optional OnTouchCallback and then
 * passes it on unchanged, so the callback sees touches without taking them from the zoom.
 */
package com.draralor.vitaphone.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yanzhenjie.album.widget.photoview.AttacherImageView;
import com.yanzhenjie.album.widget.photoview.PhotoViewAttacher;

/**
 * Image view of the case-book and gallery pages: pinch, double tap and drag zoom the picture
 * (the album library's PhotoViewAttacher), and a touch callback sees each touch as well.
 */
public class PhotoView extends AttacherImageView {

    private PhotoViewTouch.OnTouchCallback touchCallBack;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttacher(new PhotoViewAttacher(this));
    }

    public void setTouchCallBack(PhotoViewTouch.OnTouchCallback touchCallBack) {
        this.touchCallBack = touchCallBack;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchCallBack != null) {
            // The callback returns void and cannot stop the event; the result always comes from
            // the superclass.
            touchCallBack.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
