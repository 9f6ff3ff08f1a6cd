/*
 * Draws a bitmap at a horizontal spot proportional to a value between minValue and maxValue.
 * setPositionAndMode stores the value and mode and asks for a redraw from any thread. onDraw
 * caches the canvas and bitmap widths in fields, which both offset methods read, then places the
 * bitmap by its left edge (MODE_END) or centred (any other mode). Nothing is drawn while the
 * position is zero or less or no bitmap is set.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class CursorView extends View {

    public static final int MODE_END = 1;
    public static final int MODE_START = 2;
    protected int maxValue;
    protected int minValue;
    protected Bitmap bitmap;
    private int bitmapWidth;
    private int position;
    private int mode;
    private int viewWidth;

    public CursorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPositionAndMode(int position, int mode) {
        this.position = position;
        this.mode = mode;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cached here because the offset methods use viewWidth rather than taking the canvas.
        viewWidth = canvas.getWidth();
        if (position > 0 && bitmap != null) {
            bitmapWidth = bitmap.getWidth();
            if (mode == MODE_END) canvas.drawBitmap(bitmap, computeEndOffset(position), 0, null);
            else canvas.drawBitmap(bitmap, computeStartOffset(position), 0, null);
        }
    }

    protected float computeEndOffset(int position) {
        float offset = 0;

        position = position < minValue ? minValue : position;
        if (position > maxValue) position = maxValue;
        // The clamped value maps so that minValue puts the bitmap at 0 and maxValue puts its right
        // edge at the view's right edge. With width 300, bitmap 20, range 0..100 and position 50:
        // 280 / 100 * 50 = 140.
        offset = 1.0f * (viewWidth - bitmapWidth) / (maxValue - minValue) * (position - minValue);

        return offset;
    }

    private float computeStartOffset(int position) {
        float offset = 0;

        position = position < minValue ? minValue : position;
        if (position > maxValue) position = maxValue;
        // Centres the bitmap on the proportional point. With width 300, range 0..100, position 50
        // and bitmap 20: 150 - 10 = 140. The half width uses integer division.
        offset = 1.0f * viewWidth / (maxValue - minValue) * (position - minValue) - (bitmapWidth / 2);
        return offset;
    }
}
