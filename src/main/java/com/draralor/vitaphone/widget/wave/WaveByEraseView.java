/*
 * Draws a sweeping trace on a transparent SurfaceView layered on top. Samples queued through
 * addSample are taken by DrawThread in batches of pointsPerFrame. Each batch first clears a band
 * just ahead of the pen and then draws joined segments that continue from the last y. The pen
 * wraps between wrapOffset and the right edge minus wrapOffset, so new trace overwrites old.
 * surfaceCreated reads the frame, sets xStep and lineOffset in updateStep and calls start, and
 * surfaceDestroyed calls stop. Gain scales each sample about midLevel before it is mapped to a y.
 */
package com.draralor.vitaphone.widget.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.draralor.vitaphone.util.AppUtils;
import com.bravitec.frame.util.LogUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 心电的波形，画线和擦除
 */

public class WaveByEraseView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String logTag = WaveByEraseView.class.getSimpleName();
    /**
     * Reference sample rate at which 6 points per frame and a 1.5 px step apply; setWaveSample and
     * updateStep scale both from it.
     */
    private static final int DEFAULT_SAMPLE = 125;
    /**
     * Rates below this minimum are consumed by DrawThread without drawing.
     */
    private static final int DEFAULT_MIN_SAMPLE = 64;
    private static final float DEFAULT_GAIN = 1.5f;
    private static final int DEFAULT_STEP = 3;
    /**
     * Initial lineOffset; updateStep replaces it once the surface exists.
     */
    private static final int DEFAULT_MARGIN = 36;
    private static final int DEFAULT_POINT_STEP = 6;

    protected int maxData = 4096;
    protected int minData = 0;

    private int waveSample;
    private int minViewSample;

    /**
     * Data value that scaleValue keeps fixed while gain stretches samples away from it.
     */
    private float midLevel = 0;
    private float scale = 1;

    private SurfaceHolder holder;
    private Paint paint;

    private Canvas canvas;
    private Rect surfaceFrame;
    private int surfaceWidth;
    private int surfaceHeight;

    private DrawThread drawThread;

    protected int lineOffset = 30;
    /**
     * Samples taken and drawn per drawWave call.
     */
    protected int pointsPerFrame = 10;

    /**
     * Pen x in pixels where the next frame starts.
     */
    private int xOffset = 0;
    private float lastY = 0;
    /**
     * Pixels advanced per sample.
     */
    private float xStep = 1.2f;
    /**
     * Margin at both ends of the sweep; the pen restarts at this x.
     */
    private int wrapOffset = 10;

    /**
     * An unbounded LinkedBlockingQueue, so put in enqueue does not wait, while take waits for
     * data.
     */
    private BlockingQueue<Integer> dataQueue;
    /**
     * volatile so DrawThread sees the value written by stop without a lock.
     */
    private volatile boolean running = false;
    private Context context;


    public WaveByEraseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        init();
    }

    private void init() {
        lineOffset = DEFAULT_MARGIN;
        expandGain = 1;

        holder = getHolder();
        holder.addCallback(this);

        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // Keeping the surface on top with a translucent format lets cleared areas show what lies
        // beneath it.
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);

        // Integer division, e.g. (4096 - 0) / 2 = 2048. setMaxData and setMinData recompute it
        // for a new range.
        midLevel = (maxData - minData) / 2;
        lastY = midLevel;

        dataQueue = new LinkedBlockingQueue<Integer>();

        waveSample = DEFAULT_SAMPLE;
        minViewSample = DEFAULT_MIN_SAMPLE;
        pointsPerFrame = DEFAULT_POINT_STEP;
    }

    /**
     * pointsPerFrame follows the rate: 250 gives 250 / 125 * 6 = 12. A rate of 0 is stored but
     * changes neither pointsPerFrame nor xStep.
     */
    public void setWaveSample(int waveSample) {
        this.waveSample = waveSample;
        if (waveSample == 0) {
            return;
        }
        pointsPerFrame = (int) (waveSample * 1.0f / DEFAULT_SAMPLE * DEFAULT_POINT_STEP);

        updateStep();
    }

    public void setMinViewSample(int minViewSample) {
        this.minViewSample = minViewSample;
    }


    public void setWaveColor(int color) {
        paint.setColor(color);
    }

    public void setWaveLineWidth(float width) {
        paint.setStrokeWidth(width);
    }

    /**
     * running is set before the thread starts, so its loop does not exit at once.
     */
    public void start() {
        clearCanvas();
        drawThread = new DrawThread();
        running = true;
        drawThread.start();
        xOffset = wrapOffset;
    }

    public void addSample(int data) {
        enqueue(data);
    }

    public void stop() {
        running = false;
        if (drawThread != null) {
            // Thread.yield only hints the calling thread. The draw thread ends when it next reads
            // running as false; the interrupt wakes it from take or sleep and join waits for it.
            DrawThread.yield();
            drawThread.interrupt();
            try {
                drawThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            drawThread = null;
        }
    }


    /**
     * midLevel is recomputed here as the middle of the data range.
     */
    public void setMaxData(int max) {
        maxData = max;
        midLevel = (maxData + minData) / 2;
    }


    public void setMinData(int min) {
        minData = min;
        midLevel = (maxData + minData) / 2;
    }


    /**
     * Read for each sample as it is drawn; EcgWaveLayout clears the trace after changing it.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * The frame size must be known before updateStep and start, since clearing, drawing and
     * wrapping use surfaceWidth and surfaceHeight.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        canvas = holder.lockCanvas();
        if (canvas != null) {
            surfaceFrame = holder.getSurfaceFrame();
            holder.unlockCanvasAndPost(canvas);
        }
        surfaceWidth = surfaceFrame.right - surfaceFrame.left;
        surfaceHeight = surfaceFrame.bottom - surfaceFrame.top;

        updateStep();

        start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        canvas = holder.lockCanvas();
        LogUtils.info(logTag, "left:" + surfaceFrame.left + ",top:" + surfaceFrame.top + ",right:"
                + surfaceFrame.right + ",bottom:" + surfaceFrame.bottom);

        if (canvas != null) {
            surfaceFrame = holder.getSurfaceFrame();
            holder.unlockCanvasAndPost(canvas);
        }
        surfaceWidth = surfaceFrame.right - surfaceFrame.left;
        surfaceHeight = surfaceFrame.bottom - surfaceFrame.top;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.info(logTag, "surfaceDestroyed");
        stop();
    }

    /**
     * Clears from the pen to toX, which is lineOffset past this frame's end, so a gap runs ahead
     * of the new trace. If toX passes the right edge the clear is split: width 1000, xOffset 980,
     * 6 points at 1.5 px and lineOffset 20 give toX 1009, which clears 980 to 1000 and 0 to 9.
     */
    private void drawWave() {

        int fromX = xOffset;
        int toX = (int) (pointsPerFrame * xStep) + xOffset + lineOffset;
        // clear the first frame points
        if (toX > surfaceWidth - 1) {
            Rect clearFrame = new Rect(fromX, 0, surfaceWidth, surfaceHeight);
            Canvas clearCanvas = holder.lockCanvas(clearFrame);
            if (clearCanvas != null) {
                clearCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                holder.unlockCanvasAndPost(clearCanvas);
            }
            clearFrame = new Rect(0, 0, toX - surfaceWidth, surfaceHeight);
            clearCanvas = holder.lockCanvas(clearFrame);
            if (clearCanvas != null) {
                clearCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                holder.unlockCanvasAndPost(clearCanvas);
            }
        } else {
            Rect clearFrame = new Rect(fromX, 0, toX, surfaceHeight);
            Canvas clearCanvas = holder.lockCanvas(clearFrame);
            if (clearCanvas != null) {
                clearCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                holder.unlockCanvasAndPost(clearCanvas);
            }
        }

        // draw wave
        Rect drawRect = new Rect(xOffset, 0, xOffset + (int) (pointsPerFrame * xStep), surfaceHeight);
        Canvas drawCanvas = holder.lockCanvas(drawRect);
        float oldX = xOffset;

        // These takes find data, because DrawThread calls drawWave only once at least
        // pointsPerFrame samples are queued.
        for (int i = 0; i < pointsPerFrame; i++) {
            float drawY = toY(getFromQueue());
            if (drawCanvas != null) {
                drawCanvas.drawLine(oldX, lastY, oldX + xStep, drawY, paint);
            }
            oldX += xStep;
            lastY = drawY;

            // Past surfaceWidth - wrapOffset the pen jumps back to wrapOffset.
            if (oldX > surfaceWidth - wrapOffset) {
                oldX = wrapOffset;
            }
        }
        xOffset = (int) AppUtils.roundDouble(oldX, 0);
        if (drawCanvas != null) {
            holder.unlockCanvasAndPost(drawCanvas);
        }
    }

    /**
     * Wipes the whole surface, puts the pen back at wrapOffset and sets lastY to midLevel for the
     * next segment.
     */
    public void clearCanvas() {
        Canvas clearCanvas = holder.lockCanvas(surfaceFrame);
        if (clearCanvas != null) {
            clearCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            holder.unlockCanvasAndPost(clearCanvas);
        }

        xOffset = wrapOffset;
        lastY = midLevel;
    }

    /**
     * Maps the gained sample into the surface, with larger values higher: height 400, range 0 to
     * 4096, scale 1 and data 2048 give 200. With scale 2, 3072 becomes 4096 and maps to 0, which
     * is raised to 5; the lower limit is 99.5% of the height.
     */
    private float toY(int data) {
        float result = (surfaceHeight - surfaceHeight * 1.0f / (maxData - minData) * (scaleValue(data) - minData));
        if (result >= surfaceHeight * 0.995f) {
            result = (int) (surfaceHeight * 0.995f);
        }
        if (result < 5) {
            result = 5;
        }
        return result;
    }

    private int expandGain = 1;

    /**
     * Stretches the distance from midLevel by scale times expandGain: midLevel 2048, scale 2 and
     * value 2560 give 3072.
     */
    private float scaleValue(float vol) {
        return midLevel + ((vol - midLevel) * scale * expandGain);
    }

    private void enqueue(int data) {
        try {
            dataQueue.put(data);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks until a sample is available; if the wait is interrupted, 0 is returned.
     */
    private int getFromQueue() {
        int data = 0;
        try {
            data = dataQueue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return data;
    }

    private int getQueueSize() {
        return dataQueue.size();
    }

    /**
     * Second multiplier beside scale in scaleValue, applied from the next sample drawn.
     */
    public void setExpandGain(int expandGain) {
        this.expandGain = expandGain;
    }

    private class DrawThread extends Thread {
        @Override
        public void run() {
            // Below minViewSample each pass discards one sample and blocks until one arrives. With
            // too few samples queued it polls every 1 ms, and otherwise it draws a frame and
            // pauses 2 ms.
            while (running) {
                if (waveSample < minViewSample) {
                    getFromQueue();
                } else if (getQueueSize() < pointsPerFrame) {
                    try {
                        sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                } else {
                    drawWave();
                    try {
                        sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * xStep is 1.5 px scaled by 125 / waveSample and rounded to one decimal by
     * AppUtils.roundDouble; when its tenths count is even, 0.1 is added, so 1.4 becomes 1.5.
     * lineOffset is the width of pointsPerFrame + 1 steps plus 10: at 125 samples, (int)(7 * 1.5)
     * + 10 = 20.
     */
    private void updateStep() {
        xStep = DEFAULT_GAIN;
        if (waveSample != 0) {
            xStep = xStep * (DEFAULT_SAMPLE * 1.0f / waveSample);
        }

        xStep = AppUtils.roundDouble(xStep, 1);
        if ((int) (xStep * 10) % 2 == 0) {
            xStep += 0.1f;
        }
        lineOffset = (int) ((pointsPerFrame + 1) * xStep) + 10;
    }

}
