/*
 * Plots a stream of integer samples as a sweeping line on a SurfaceView, in the manner of a
 * monitor trace. addData puts samples on a blocking queue. Once the surface exists, surfaceCreated
 * calls start, and a DrawThread waits until batchSize samples are queued, then drawWave clears a
 * band ahead of the cursor and draws batchSize segments, wrapping the cursor to the left edge at
 * the right border. Each sample is scaled about the midpoint offset by scaleValue and then mapped
 * linearly onto the height by toScreenY, with clamping. stop, called when the surface is
 * destroyed, clears the running flag that the thread's loop checks.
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
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bravitec.frame.util.LogUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 曲线类,用来画实时的曲线
 */
public class TestWave1 extends SurfaceView implements SurfaceHolder.Callback {

    private static final String LOG_TAG = TestWave1.class.getSimpleName();

    /**
     * maxData and minData set the vertical range. offset is computed from them only in initView,
     * so later calls to setMaxData or setMinData do not move it.
     */
    protected int maxData = 4096;// 曲线的最大值
    protected int minData = 0;// 曲线的最小值
    BlockingQueue<Integer> dataQueue;  // 数据缓冲区
    private DrawThread drawThread;
    private int offset = 0;//偏移量
    private float scale = 1.0f;//缩放因子
    private SurfaceHolder holder;
    private Rect surfaceFrame;    // 当前SurfaceView 的大小
    private Paint linePaint;
    /**
     * Extra pixels cleared past each batch, so a blank gap runs ahead of the trace.
     */
    protected int queueMargin = 30;
    protected int batchSize = 10;// 每一批次画多少个点
    private Canvas canvas;

    private int surfaceWidth;
    private int surfaceHeight;

    private int cursorX = 0;   // 每一批画线的x游标
    private int stepWidth = 1;// x轴每次移动的距离
    private int lastY = 2048;// 上一个y坐标，上次画线后需要记录这个坐标，这次画线的时候从这个坐标开始
    /**
     * Written on the calling thread and read by the draw thread, hence volatile.
     */
    private volatile boolean running = false;

    private Context context;

    public TestWave1(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context=context;
        initView();
    }

    public void start(){
        // Clears using surfaceFrame, which surfaceCreated sets before it calls start.
        clearSurface();
        drawThread = new DrawThread();
        running = true;
        drawThread.start();
    }

    public void addData(int data){
        enqueue(data);
    }

    public void stop(){
        running = false;
        if(drawThread != null){
            DrawThread.yield();
            drawThread = null;
        }
    }

    private void initView() {
        holder = getHolder();
        holder.addCallback(this);

        linePaint = new Paint();
        linePaint.setColor(Color.BLACK);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(2);
        // The surface sits above the window and has a format with alpha, so pixels cleared with
        // CLEAR become transparent.
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
        offset = (maxData - minData)/2;

        dataQueue = new LinkedBlockingQueue<>();
    }

    public void setMaxData(int maxData) {
        this.maxData = maxData;
    }

    public void setMinData(int minData) {
        this.minData = minData;
    }

    /**
     * 设置缩放因子
     *
     * @param scale
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The canvas is locked once only to read the surface frame; the size is then taken from
        // it.
        canvas = holder.lockCanvas();
        if (canvas != null) {
            surfaceFrame = holder.getSurfaceFrame();
            holder.unlockCanvasAndPost(canvas);
        }
        Log.i(LOG_TAG, "left:" + surfaceFrame.left + ",top:" + surfaceFrame.top + ",right:" + surfaceFrame.right
               + ",bottom:" + surfaceFrame.bottom);
        surfaceWidth = surfaceFrame.right - surfaceFrame.left;
        surfaceHeight = surfaceFrame.bottom - surfaceFrame.top;
        // Drawing starts only once the surface size is known.
        start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stop();
    }

    /**
     * 显示波形 每次显示10个点，x轴移动10
     */
    private void drawWave(){
        // 擦除需要画线的地方,看起来像是线的移动
        int clearStartX = cursorX;
        // If the band runs past the right edge it is split. For example, cursorX 1070, batch 10,
        // margin 30 and width 1080 give an end of 1110, so columns 1070 to 1080 and 0 to 30 are
        // cleared.
        int clearEndX = cursorX + batchSize * stepWidth +queueMargin;
        if(clearEndX > surfaceWidth - 1){ //可能需要分两次擦除
            Rect clearRect = new Rect(clearStartX,0,surfaceWidth,surfaceHeight);
            Canvas clearCanvas = holder.lockCanvas(clearRect);
            if(clearCanvas != null){
                clearCanvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
                holder.unlockCanvasAndPost(clearCanvas);
            }
            clearRect = new Rect(0,0,clearEndX-surfaceWidth,surfaceHeight);
            clearCanvas = holder.lockCanvas(clearRect);
            if(clearCanvas != null){
                clearCanvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
                holder.unlockCanvasAndPost(clearCanvas);
            }
        }else {
            Rect clearRect = new Rect(clearStartX,0,clearEndX,surfaceHeight);
            Canvas clearCanvas = holder.lockCanvas(clearRect);
            if(clearCanvas != null){
                clearCanvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
                holder.unlockCanvasAndPost(clearCanvas);
            }
        }

        // 根据数据批量画线，每次画10个点，x轴移动10

        int updateStartX = cursorX;
        int updateStopX = cursorX + batchSize * stepWidth;
        // Only the columns this batch covers are locked for drawing.
        Canvas canvas = holder.lockCanvas(new Rect(updateStartX,0,updateStopX,surfaceHeight));
        for(int i = 0;i< batchSize;i++){
            // take would block on an empty queue, but the thread calls drawWave only after at
            // least batchSize samples are queued.
            int data = getFromQueue();
            int screenY = toScreenY(data);
            if(canvas != null) {
                canvas.drawLine(cursorX, lastY, cursorX + stepWidth, screenY, linePaint);
            }
            cursorX += stepWidth;
            lastY = screenY;
            // After the wrap, the next segment starts at x 0 and continues from the last y.
            if(cursorX > surfaceWidth -1) // 超过屏幕的需要擦头
                cursorX = 0;
        }
        if(canvas != null) {
            holder.unlockCanvasAndPost(canvas);
        }

    }

    /**
     * 清除SurfaceView上的内容
     */
    private void clearSurface(){
        Canvas canvas = holder.lockCanvas(this.surfaceFrame);
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
            holder.unlockCanvasAndPost(canvas);
        }
    }


    private class DrawThread extends Thread {

        @Override
        public void run() {
            while(running){
                int count = getQueueSize();
                LogUtils.info(LOG_TAG, "count = "+count);
                // With fewer than batchSize samples queued, the loop checks again at once, without
                // drawing or sleeping.
                if(count < batchSize) continue;
                drawWave();
                try {
                    sleep(4);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private int toScreenY(int y) {
        // Linear map with larger values higher on screen. For height 400, range 4096 and scale 1,
        // sample 2048 maps to 200, sample 4096 to 0 (raised to 10), and sample 0 to 400 (lowered
        // to 380, that is 0.95 * 400).
        int screenY = (int) (surfaceHeight - surfaceHeight * 1.0f/(maxData-minData) * scaleValue(y));
        screenY = screenY >= surfaceHeight * 0.95f ? (int) (surfaceHeight * 0.95f) : screenY;
        screenY = screenY < 10 ? 10 : screenY;
        return screenY;
    }


    private float scaleValue(float volData){
        float scaled = 0f;
        // Scales the distance from offset. With offset 2048 and scale 2, the value 3072 becomes
        // 1024 * 2 + 2048 = 4096.
        scaled = (volData - offset);
        scaled = scaled * scale;
        scaled = scaled + offset;
        return scaled;
    }

    private void enqueue(int data){
        try {
            // The queue has no capacity bound, so put does not wait.
            dataQueue.put(data);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private int getFromQueue(){
        int data=0;
        try {
            // If interrupted while waiting, 0 is returned as the sample.
            data = dataQueue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return data;
    }

    private int getQueueSize(){
        return dataQueue.size();
    }
}
