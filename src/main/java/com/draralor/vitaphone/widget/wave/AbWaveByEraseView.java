/*
 * Draws a scrolling waveform on a transparent SurfaceView in erase-bar style. addSample queues
 * samples, and a background DrawThread takes them pointsPerStep at a time, clears a strip just
 * ahead of the cursor, and draws connected segments from the previous point. When the cursor
 * passes the right edge it wraps to x = 0 and overwrites the oldest trace. The horizontal step
 * comes from the sample rate at 25 mm/s, and the vertical position from the data range, its centre
 * and the scale. The surface callbacks drive the lifecycle: surfaceCreated measures the frame and
 * starts the thread, surfaceChanged remeasures and clears, and surfaceDestroyed stops the loop.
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

public class AbWaveByEraseView extends SurfaceView implements SurfaceHolder.Callback {
    //数据中心值
    private float centerY=0;
    private static final String TAG = AbWaveByEraseView.class.getSimpleName();

    // 缩放系数
    private float scale = 1;

    private SurfaceHolder holder;
    private Paint wavePaint;
    /**
     * X pixel where the next step begins; drawNextSegment advances it, and clear resets it to 0.
     */
    private int cursorX = 0;
    /**
     * Y of the last drawn point, so the first segment of each step continues from where the
     * previous step ended; clear resets it to centerY.
     */
    private float lastY = 0;
    //是否在运行中
    private volatile boolean running = false;
    private DrawThread drawThread;
    private int surfaceWidth;
    private int surfaceHeight;
    private Rect surfaceRect;
    //为了离屏幕最右边预留点，方便看到画笔
    protected int drawAhead = 40;
    //步幅
    private float stepWidth = 1.2f;

    //一个步长画几个点
    protected int pointsPerStep = 10;

    /**
     * Unbounded queue between callers of addSample and DrawThread: put never waits for capacity,
     * while take in getFromQueue blocks until a sample arrives.
     */
    private BlockingQueue<Integer> sampleQueue;

    private Context context;
    // 设备采样率，默认值,显示波形时需要指定波形最小采样率以上才进行显示
    private int sampleRate = 125;
    /**
     * Rate threshold below which DrawThread discards samples without drawing; init sets it to
     * DEFAULT_SAMPLE_CAP (64).
     */
    private int minViewSample;
    //默认的采样率
    private static final int DEFAULT_SAMPLE_RATE = 125;
    //每秒走过的毫米数
    private static final int DEFAULT_GRID_SIZE = 25;
    //默认的步长
    private static final int DEFAULT_STEP = 10;
    /**
     * 数据的最大值和最小值
     */
    protected int maxData = 4096;
    protected int minData = 0;
    //默认获取值的画点起点
    private static final int DEFAULT_OFFSET = 0;
    //采样率最低显示
    private static final int DEFAULT_SAMPLE_CAP = 64;
    //是否暂停
    private boolean paused = false;

    public AbWaveByEraseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        holder = getHolder();
        holder.addCallback(this);
        wavePaint = new Paint();
        wavePaint.setColor(Color.BLACK);
        wavePaint.setAntiAlias(true);
        wavePaint.setStrokeWidth(2f);
        // Together with the translucent format, this lets views beneath show through wherever the
        // surface is cleared with PorterDuff CLEAR.
        setZOrderOnTop(true);//设置画布  背景透明
        holder.setFormat(PixelFormat.TRANSLUCENT);
        // Integer division of the initial range: (4096 − 0) / 2 = 2048. setMaxData and setMinData
        // recompute it as the midpoint of the range, so scaling pivots on that value.
        centerY = (maxData - minData) / 2;
        //每个子布局的线均从中间开始画
        lastY = centerY;
        sampleQueue = new LinkedBlockingQueue<>();
        minViewSample = DEFAULT_SAMPLE_CAP;
    }

    public void setWaveColor(int colorRes) {
        wavePaint.setColor(colorRes);
    }

    public void setWaveLineWidth(float width) {
        wavePaint.setStrokeWidth(width);
    }

    public void start() {
        // clear runs before the thread starts, so cursorX and lastY are reset without racing the
        // draw loop.
        clear();
        drawThread = new DrawThread();
        running = true;
        drawThread.start();
        cursorX = 0;
    }

    private class DrawThread extends Thread {
        @Override
        public void run() {
            // Each pass takes one of three paths. When sampleRate is below minViewSample, each
            // sample is taken and dropped, so the queue cannot grow while nothing is drawn. When
            // fewer than pointsPerStep samples are queued, the thread waits 8 ms. Otherwise it
            // draws one step and waits 4 ms.
            while (running) {
                if (sampleRate < minViewSample) {
                    getFromQueue();
                } else {
                    if (getQueueSize() < pointsPerStep) {
                        try {
                            Thread.sleep(8);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        drawNextSegment();
                        try {
                            Thread.sleep(4);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * 添加一个采样点
     */
    public void addSample(int sampleValue) {
        enqueueSample(sampleValue);
    }

    public void stop() {
        // Clearing running lets DrawThread leave its loop at its next check; the thread is not
        // joined, so a step already in progress may finish after stop returns.
        running = false;
        if (drawThread != null) {
            Thread.yield();
            drawThread = null;
        }
    }

    public void setMaxData(int maxData) {
        this.maxData = maxData;
        // centerY is the midpoint of the range, e.g. max 4095 and min 0 give 2047.5;
        // scaleFromCenter pivots on it, so scaling grows or shrinks the wave about the middle.
        centerY = (this.maxData + this.minData) / 2f;
    }

    public void setMinData(int minData) {
        this.minData = minData;
        centerY = (this.maxData + this.minData) / 2f;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * 设置绘制波形的最小显示采样率
     *
     * @param minViewSample 数量，Hz
     */
    public void setMinViewSample(int minViewSample) {
        this.minViewSample = minViewSample;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The canvas is locked and posted back only to read the surface frame into surfaceRect.
        Canvas c = holder.lockCanvas();
        if (c != null) {
            surfaceRect = holder.getSurfaceFrame();
            holder.unlockCanvasAndPost(c);
        }
        LogUtils.info(TAG, "left:" + surfaceRect.left + ",top:" + surfaceRect.top + ",right:" + surfaceRect.right + ",bottom:" + surfaceRect.bottom);
        surfaceWidth = surfaceRect.right - surfaceRect.left;
        surfaceHeight = surfaceRect.bottom - surfaceRect.top;
        // Step width depends on surface width, so it is recomputed here, and again in
        // surfaceChanged, before start launches the draw thread.
        stepWidth = calcStepScale(context, surfaceWidth);
        LogUtils.info(TAG, "步幅1：" + stepWidth);
        stepWidth = AppUtils.roundDouble(stepWidth, 1);
        LogUtils.info(TAG, "步幅2：" + stepWidth);
        start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceRect = holder.getSurfaceFrame();
        surfaceWidth = surfaceRect.right - surfaceRect.left;
        surfaceHeight = surfaceRect.bottom - surfaceRect.top;
        stepWidth = calcStepScale(context, surfaceWidth);
        LogUtils.info(TAG, "步幅1：" + stepWidth);
        stepWidth = AppUtils.roundDouble(stepWidth, 1);
        clear();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.info(TAG, "surfaceDestroyed");
        stop();
    }

    private void drawNextSegment() {
        try {
            // While paused no samples are taken, so they build up in sampleQueue and are drawn
            // after resuming.
            if (paused) {
                return;
            }
            // currentX is the right edge of the strip to clear: one step's width plus drawAhead px
            // of blank space, so a gap always shows ahead of the pen. For example, cursorX 950
            // with 10 points × 2.0 px and drawAhead 40 gives 1010.
            int currentX = cursorX + (int) (pointsPerStep * stepWidth)
                    + drawAhead;
            Rect eraseRect;
            Canvas c;
            //如果要绘制的偏移量，大于了surfaceWidth 以及 (画一步的长度+默认起始偏移量)，那么则先清除尾部，再清除头部
            if (currentX > surfaceWidth - 1) {
                //先清除尾部
                eraseRect = new Rect(cursorX, 0, surfaceWidth,
                        surfaceHeight);
                c = holder.lockCanvas(eraseRect);
                if (c != null) {
                    c.drawColor(0, PorterDuff.Mode.CLEAR);
                    holder.unlockCanvasAndPost(c);
                }

                //再清除头部
                eraseRect = new Rect(0, 0, currentX - surfaceWidth, surfaceHeight);
                c = holder.lockCanvas(eraseRect);
                if (c != null) {
                    c.drawColor(0, PorterDuff.Mode.CLEAR);
                    holder.unlockCanvasAndPost(c);
                }
            } else {
                //否则只清除当前 从偏移量到当前x轴 再加上预留位
                eraseRect = new Rect(cursorX, 0, currentX, surfaceHeight);
                c = holder.lockCanvas(eraseRect);
                if (c != null) {
                    c.drawColor(0, PorterDuff.Mode.CLEAR);
                    holder.unlockCanvasAndPost(c);
                }
            }

            // Only this step's width is locked for drawing, which leaves the rest of the trace
            // untouched.
            eraseRect = new Rect(cursorX, 0, cursorX
                    + (int) (pointsPerStep * stepWidth),
                    surfaceHeight);
            c = holder.lockCanvas(eraseRect);
            //设置一个起始点 方便一条线画多个点
            float startX = cursorX;
            //pointsPerStep 是多少个点的意思，
            for (int i = 0; i < pointsPerStep; i++) {
                //每一次取一个值，队列为空会阻塞
                int value = getFromQueue();
                float y = toScreenY(value);
                if (c != null) {
                    // Each segment joins the previous point (startX, lastY) to (startX +
                    // stepWidth, y); lastY carries over between steps, so the line stays unbroken.
                    c.drawLine(startX, lastY, startX + stepWidth, y, wavePaint);
                }
                startX += stepWidth;
                lastY = y;
                //判断是多余一圈，如果多余一圈，则从头开始绘制
                if (startX > surfaceWidth - 1) {
                    startX = 0;
                }
            }
            cursorX = (int) AppUtils.roundDouble(startX, 0);

            if (c != null) {
                holder.unlockCanvasAndPost(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置采样率，并重新计算每步点数和步幅
     */
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        // Points per step scale with the rate against 10 points at 125 Hz: 250 Hz gives 20, 500 Hz
        // gives 40, and 60 Hz gives 4.8, truncated to 4.
        pointsPerStep = (int) (sampleRate * 1.0f / DEFAULT_SAMPLE_RATE * DEFAULT_STEP);
        stepWidth = calcStepScale(context, surfaceWidth);
        LogUtils.info(TAG, "步幅1：" + stepWidth);
        stepWidth = AppUtils.roundDouble(stepWidth, 1);
    }

    public void clear() {
        // When surfaceRect is still null, lockCanvas locks the whole surface.
        Canvas c = holder.lockCanvas(surfaceRect);
        if (c != null) {
            c.drawColor(0, PorterDuff.Mode.CLEAR);
            holder.unlockCanvasAndPost(c);
        }
        cursorX = 0;
        lastY = centerY;
    }

    /**
     * 将采样值换算为屏幕上的Y坐标
     */
    private float toScreenY(int data) {
        //数据范围对应的毫米数
        float limitMaxValue =  (maxData - minData) * 1f / AbWaveBgView.REFERENCE_VALUE * 10;
        //2、再用比例去求一下长度
        float newDesMaxValue =  limitMaxValue * (AppUtils.getDotsPerMm(context));
        //3、求比例
        float scaleRatio = 1f * newDesMaxValue / (maxData - minData);
        // Traced for max 4096 and min 0: the range spans 4096 / 400 × 10 = 102.4 mm, so
        // REFERENCE_VALUE units span 10 mm and scaleRatio is 10 · dotsPerMm / 400 px per unit. A
        // value equal to centerY is left unchanged by scaleFromCenter and lands at newDesMaxValue
        // − newDesMaxValue/2 − (newDesMaxValue − surfaceHeight)/2 = surfaceHeight/2, the vertical
        // middle. Larger values give smaller y, so they plot upward.
        float centerYData = newDesMaxValue - scaleRatio * (scaleFromCenter(data) - minData) - (newDesMaxValue - surfaceHeight) / 2;
        return centerYData;
    }

    /**
     * 将每个值，根据中心点位移，再根据缩放系数放大/缩小
     *
     * @param value value
     * @return 将某一个值转为到中心点的偏移
     */
    private float scaleFromCenter(float value) {
        // The offset from centerY is multiplied by scale and then added back: scale 2 turns 3048
        // with centre 2048 into 4048, while centerY itself stays put.
        return (value - centerY) * scale + centerY + 0;
    }

    /**
     * 放入一个值到队列
     */
    private void enqueueSample(int value) {
        try {
            // put on an unbounded queue does not wait for space; if the thread is interrupted, the
            // sample is dropped.
            sampleQueue.put(value);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private int getFromQueue() {
        int result = 0;
        try {
            // If take is interrupted, the method returns 0 as the sample.
            result = sampleQueue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    private int getQueueSize() {
        return sampleQueue.size();
    }

    /**
     * 计算画图步长放大和缩小的系数
     */
    private float calcStepScale(Context context, float surfaceWidth) {
        float stepScale = 1f;
        try {
            float dotsPerMm = AppUtils.getDotsPerMm(context);
            //屏幕宽度内可显示的采样点数
           float  newMaxFrequency=(this.surfaceWidth/dotsPerMm)/DEFAULT_GRID_SIZE*sampleRate;
            // Before the surface is measured the width is 0, so the count is 0 and the step keeps
            // the default of 1.
            if (newMaxFrequency != 0) {
                stepScale = surfaceWidth / newMaxFrequency;
            }
        } catch (NumberFormatException e) {
            stepScale = 1f;
        }

        return stepScale;
    }

    public void setPause(boolean paused) {
        this.paused = paused;
    }
}
