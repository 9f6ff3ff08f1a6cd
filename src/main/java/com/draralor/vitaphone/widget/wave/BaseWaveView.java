/*
 * Draws a polyline trace over a stretched background bitmap on a SurfaceView, and a background
 * thread repaints it every few milliseconds. surfaceCreated sets running. surfaceChanged then
 * reads the surface frame and calls setup, which starts RefreshThread, loads the background, works
 * out the baseline and horizontal step, and fills the points buffer with a flat line. addPoint
 * overwrites y values in place from left to right and wraps to the start, while drawFrame paints
 * the whole buffer on each pass. Subclasses change the protected defaults in their constructors,
 * before setup reads them.
 */
package com.draralor.vitaphone.widget.wave;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.draralor.vitah1.R;

/**
 * 波形控件的基类
 */

public class BaseWaveView extends SurfaceView implements SurfaceHolder.Callback {

    private RefreshThread refreshThread;

    protected int lineColor;
    protected int lineWidth;
    protected int pointCount;
    protected int bgResId;

    /**
     * Flat buffer for Canvas.drawLines: each group of four floats is one segment x0, y0, x1, y1,
     * and each segment starts where the previous one ends.
     */
    private float[] points;
    private float pixelStep;

    private SurfaceHolder surfaceHolder;
    private Canvas canvas;

    private Bitmap bgBitmap;
    private Bitmap scaledBitmap;

    private Rect frame = new Rect();
    private RectF drawRect;

    private int bufferIndex;
    private int bufferSize;
    private int drawWidth;
    private int drawHeight;
    private int paddingX;

    private int valueRange;
    /**
     * Segments per point: the buffer holds pointCount * pointRatio segments, so 500 points at
     * ratio 3 give 1500 segments and 6000 floats.
     */
    protected int pointRatio = 3;
    protected int maxValue;
    protected int minValue;
    /**
     * Subtracted from every mapped y in addPoint, so a negative value moves the trace down.
     */
    protected int offset;
    /**
     * Height of the flat baseline above the bottom edge, used by setup to place lineY.
     */
    protected int offsetY;
    private int lineY;

    private boolean running;

    private Paint linePaint;

    private Context context;


    public BaseWaveView(Context context) {
        this(context, null);
    }

    public BaseWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        lineColor = Color.BLACK;
        lineWidth = 2;
        pointCount = 500;
        bgResId = R.drawable.wave_bg;

        paddingX = 20;
        maxValue = 1;
        minValue = 0;
        offset = 0;
        running = false;
        linePaint = new Paint();
        linePaint.setAntiAlias(true);

        surfaceHolder = getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        surfaceHolder.addCallback(this);
    }

    private void drawBackground() {
        Canvas canvas = surfaceHolder.lockCanvas(frame);
        if (canvas != null) {
            canvas.drawBitmap(scaledBitmap, null, drawRect, null);
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    public void drawFrame() {
        if (!running) {
            return;
        }
        canvas = surfaceHolder.lockCanvas(frame);
        if (canvas != null) {
            canvas.drawBitmap(scaledBitmap, null, drawRect, null);
            canvas.drawLines(points, linePaint);
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    public void setup() {
        // A new thread starts only when none is alive, so repeated surfaceChanged calls do not
        // stack refresh loops.
        if (refreshThread == null || !refreshThread.isAlive()) {
            refreshThread = new RefreshThread();
            refreshThread.start();
        }

        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);

        bgBitmap = BitmapFactory.decodeResource(getResources(), bgResId);
        // Full-size copy of the decoded bitmap; drawing it into drawRect stretches it over the
        // whole frame.
        scaledBitmap = Bitmap.createBitmap(bgBitmap, 0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());

        drawRect = new RectF(frame.left, frame.top, frame.right, frame.bottom);

        // paddingX is taken off the width and added to the first x in initPoints, leaving a left
        // margin; a 1020 px frame gives a 1000 px trace.
        drawWidth = frame.right - frame.left - paddingX;
        drawHeight = frame.bottom - frame.top;

        // offsetY 242 in a 600 px high frame gives lineY 358; an out-of-range offsetY is pinned to
        // 0 or drawHeight.
        if (offsetY < 0) {
            lineY = 0;
        } else if (offsetY > drawHeight) {
            lineY = drawHeight;
        } else {
            lineY = drawHeight - offsetY;
        }

        // A range of at least 1 keeps the division in addPoint finite when maxValue does not
        // exceed minValue.
        if (maxValue <= minValue) {
            valueRange = 1;
        } else {
            valueRange = maxValue - minValue;
        }

        // Width per segment: 1000 px over 500 * 3 segments is about 0.667 px.
        pixelStep = drawWidth / (pointCount * pointRatio * 1.0f);

        bufferSize = pointCount * 4 * pointRatio;
        points = new float[bufferSize];
        initPoints();
    }

    /**
     * The loop writes each segment's y0, x1 and y1 at lineY and copies x1 into the next segment's
     * x0, and the last segment is finished after the loop. bufferIndex starts at 1, the first y
     * slot.
     */
    private void initPoints() {
        points[0] = pixelStep + paddingX;
        bufferIndex = 1;

        int i = 2;
        while (i <= bufferSize - 6) {
            points[i - 1] = lineY;
            points[i + 1] = lineY;
            points[i] = points[i - 2] + pixelStep;
            points[i + 2] = points[i];
            i += 4;
        }

        points[bufferSize - 2] = points[bufferSize - 6] + pixelStep;
        points[bufferSize - 1] = lineY;
        points[bufferSize - 3] = lineY;
    }

    /**
     * Each sample is written as the end y of one segment and the start y of the next, so the
     * polyline stays joined. Index 1 gets only the first start y, later calls move by 4, and the
     * final slot gets only an end y. Once the index passes the end it resets to 1, and that sample
     * is not stored.
     */
    public void addPoint(int point) {
        if (!running) {
            return;
        }

        // Larger values sit higher: drawHeight 600, range 3000, point 1500 and offset -55 give
        // 355. The result is kept between 10 and 95% of drawHeight.
        float fakeY = drawHeight - drawHeight * 1.0f / valueRange * point - offset;
        if (fakeY >= drawHeight * 0.95f) {
            fakeY = drawHeight * 0.95f;
        }
        if (fakeY < 10) {
            fakeY = 10;
        }

        if(bufferIndex < points.length) {
            if (bufferIndex == 1) {
                points[bufferIndex ++] = fakeY;
                bufferIndex++;
            } else if (bufferIndex == points.length - 1) {
                points[bufferIndex ++] = fakeY;
            } else {
                points[bufferIndex] = fakeY;
                points[bufferIndex + 2] = fakeY;
                bufferIndex += 4;
            }
        }else{
            bufferIndex = 1;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The lock is used to read the surface frame; setup must run before drawBackground, which
        // draws the bitmap into the drawRect that setup creates.
        canvas = holder.lockCanvas();
        if (canvas != null) {
            frame = holder.getSurfaceFrame();
            setup();
            holder.unlockCanvasAndPost(canvas);
        }
        drawBackground();

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set before surfaceChanged calls setup, so the refresh loop started there keeps running.
        running = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing running ends the refresh loop and makes drawFrame and addPoint return early.
        running = false;
        if (refreshThread != null) {
            RefreshThread.yield();
            refreshThread = null;
        }
    }

    public void setFlag(boolean running) {
        this.running = running;
    }

    class RefreshThread extends Thread {
        @Override
        public void run() {
            while (running) {
                drawFrame();
                try {
                    sleep(4);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
