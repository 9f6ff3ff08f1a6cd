/*
 * Spins a bitmap about the view's center by repeatedly posting a runnable on a Handler that
 * advances the angle and invalidates the view. Each run adds 5 degrees and reposts itself after 10
 * ms, so a full turn takes 72 runs, about 0.72 seconds at best. onMeasure sizes the view from the
 * bitmap unless the size is exact, and stores the center that onDraw rotates around. The bitmap
 * comes from the image attribute or setBitmap, and startRotation does nothing until one is
 * present.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class RotateImageView extends View {
    private Handler handler = new Handler();
    private int rotation;
    private Bitmap bitmap;
    private Point center;
    private boolean spinning;


    /**
     * Only the XML constructor exists, and readAttributes calls attrs directly, so attrs must not
     * be null.
     */
    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        center = new Point();
        // The attribute is looked up by the plain name "image" with no namespace; 0 means it is
        // absent or not a resource reference, and then no bitmap is decoded.
        int src = attrs.getAttributeResourceValue(null, "image", 0);
        if (src != 0) {
            bitmap = BitmapFactory.decodeResource(getResources(), src);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Requests layout because the measured size and the center depend on the bitmap.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            if (bitmap != null) {
                width = bitmap.getWidth();
            } else {
                width = 0;
            }
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            if (bitmap != null) {
                height = bitmap.getHeight();
            } else {
                height = 0;
            }
        }

        setMeasuredDimension(width, height);

        // center is set here, so it stays at 0,0 until the first measure pass.
        center.x = getMeasuredWidth() / 2;
        center.y = getMeasuredHeight() / 2;
    }

    public void startRotation() {
        if (bitmap == null) {
            return;
        }
        // The spinning flag keeps a second call from posting another copy of the task, which would
        // double the speed.
        if (!spinning) {
            handler.post(rotateTask);
            spinning = true;
        }
    }

    public void stopRotation() {
        spinning = false;
        // Removes the pending reposted task so no further rotation steps run.
        handler.removeCallbacks(rotateTask);
    }

    private Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            rotation += 5;
            // Wraps the angle: 355 plus 5 gives 360, stored as 0.
            rotation = rotation % 360;
            // Only the area from the origin to the bitmap's size is invalidated.
            invalidate(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            handler.postDelayed(rotateTask, 10);
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // Rotating the canvas about center before drawing at 0,0 turns the bitmap about the view's
        // center, which matches the bitmap's own center when the view is sized from it.
        canvas.rotate(rotation, center.x, center.y);
        canvas.drawBitmap(bitmap, 0, 0, null);
    }
}
