/*
 * Draws red horizontal bars stacked from the bottom of the view, with the count set by setValue.
 * The height is split into 2 * segmentCount slices. Bar i fills slice 2i + 1 from the bottom, so
 * bars alternate with empty slices, starting with a bar at the very bottom.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class HrBarView extends View {

    private static final String TAG = HrBarView.class.getSimpleName();

    private Paint barPaint = new Paint();
    private int barCount;
    private int barHeight;
    private int segmentCount;
    private int canvasWidth;
    private int canvasHeight;

    public HrBarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.RED);
        segmentCount = 10;
    }

    /**
     * 设置柱状条数量
     *
     * @param heartRate
     */
    public void setValue(final int heartRate) {
        // Integer division: 1999 gives 4 bars, and any value under 400 gives none.
        barCount = heartRate / 400;
        postInvalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();
        // For example, a height of 400 px gives slices of 400 / 20 = 20 px.
        barHeight = canvasHeight / (segmentCount * 2);
        drawBars(canvas);
    }

    private void drawBars(final Canvas canvas) {
        for (int i = 0; i < barCount; i++) {
            canvas.drawRect(0, barY(i), canvasWidth, barY(i) + barHeight, barPaint);
        }
    }

    private float barY(int segmentIndex) {
        int topIndex = segmentIndex * 2 + 1;
        return canvasHeight - barHeight * topIndex;
    }

    /**
     * Uses the canvas size cached by the last onDraw; before the first draw, both are 0.
     */
    public void drawBackground(Canvas canvas) {
        final Paint grayPaint = new Paint();
        grayPaint.setColor(0xffe0efdb);
        canvas.drawRect(0, 0, canvasWidth, canvasHeight, grayPaint);
    }
}
