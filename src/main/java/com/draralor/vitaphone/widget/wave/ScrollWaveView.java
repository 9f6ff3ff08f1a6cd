/*
 * Draws a trace on a SurfaceView from samples that a background thread pulls from WaveFeeder.
 * surfaceCreated reads the surface frame, clears it, works out the plot height and the horizontal
 * step, and starts DrawThread. Each pass needs more than eight samples waiting. It turns eight of
 * them into seven joined segments, draws these into a dirty rect that starts at drawX, and
 * advances drawX, which wraps to the left edge past the right side. surfaceDestroyed clears
 * running, which ends the loop.
 */
package com.draralor.vitaphone.widget.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.draralor.vitaphone.sync.WaveFeeder;
import com.bravitec.frame.util.LogUtils;

/**
 * 波形视图
 */

public class ScrollWaveView extends SurfaceView implements SurfaceHolder.Callback{

    private static final String logTag = "ScrollWaveView";

    private SurfaceHolder holder;
    private Paint paint ;

    private Canvas canvas;
    private Rect surfaceFrame;
    private DrawThread drawThread;

    /**
     * The width is split into pointCount * pointGap steps to get stepWidth.
     */
    protected int pointGap = 3;
    protected int pointCount = 250;
    /**
     * baseY shifts and yScale multiplies each mapped y in scaleToY.
     */
    protected int baseY = 0;
    protected float yScale = 1;
    protected int maxValue = 255;
    protected int minValue = 0;
    protected int height = 0;

    /**
     * Holds the WaveFeeder size, then the number of samples used per frame, at most 8.
     */
    private int heartRate = 0;
    /**
     * lastPoint is the y where the next segment starts; frameCount counts passes toward the skip
     * in the loop.
     */
    int lastPoint=0,frameCount=0;
    private int stepWidth = 0;
    /**
     * x where the next frame starts drawing.
     */
    private int drawX = 0;
    private int cursorX = 0;
    private boolean running = false;
    private int sequence = 0;

    public ScrollWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint(){
        holder=getHolder();
        holder.addCallback(this);

        paint=new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        canvas = holder.lockCanvas();
        if(canvas!=null){
            surfaceFrame=holder.getSurfaceFrame();
            holder.unlockCanvasAndPost(canvas);
        }
        clearCanvas();

        height = surfaceFrame.bottom - surfaceFrame.top;
        // Integer division. Width 1080 / (250 * 3) gives 1, and widths under 750 are raised to 1, so
        // x coordinates keep advancing.
        stepWidth = Math.max(1, (surfaceFrame.right - surfaceFrame.left) / (pointCount * pointGap));
        // running is set just after start; the thread's one-second sleep comes before its first
        // check of running.
        drawThread = new DrawThread(holder);
        drawThread.start();
        running = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        running = false;
    }

    private void clearCanvas(){
        Canvas clearCanvas=holder.lockCanvas(surfaceFrame);
        if(clearCanvas != null){
            clearCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            holder.unlockCanvasAndPost(clearCanvas);
        }
    }

    private class DrawThread extends Thread{
        SurfaceHolder holder;
        public DrawThread(SurfaceHolder h){
            holder = h;
        }

        public void run(){

            try {
                sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            while(running){
                // Passes with fewer than nine queued samples are skipped; otherwise exactly eight
                // are used, one seeding lastPoint and seven ending segments, 28 floats in all.
                heartRate = WaveFeeder.size();
                if(heartRate <= 8)continue;
                if(heartRate > 8){
                    heartRate = 8;
                }
                // After 101 frames the counter resets and the loop carries on.
                if(frameCount > 100){
                    frameCount = 0;
                    continue;
                }
                frameCount++;
                // Four floats per segment for drawLines: x0, y0, x1, y1.
                float[] hrArray = new float[(heartRate - 1) * 4];
                int i = 0;
                int oldX = drawX;
                // Each frame's first segment starts from a fresh sample rather than from the
                // previous frame's last y.
                lastPoint = scaleToY(WaveFeeder.dequeue());
                while(i < (heartRate - 1) * 4){
                    if(oldX == 0) {
                        int point = scaleToY(WaveFeeder.dequeue());
                        hrArray[i] = oldX;
                        hrArray[i + 1] = lastPoint;
                        hrArray[i + 2] = oldX + stepWidth;
                        hrArray[i + 3] = point;
                        i = i + 4;
                        oldX += stepWidth;
                        lastPoint = point;
                    }else if(oldX > surfaceFrame.right){
                        // wrap to the left edge; this segment stays empty
                        oldX = 0;
                        i = i + 4;
                    } else {
                        int point = scaleToY(WaveFeeder.dequeue());
                        hrArray[i] = oldX;
                        hrArray[i + 1] = lastPoint;
                        hrArray[i + 2] = oldX + stepWidth;
                        hrArray[i + 3] = point;
                        i = i + 4;
                        oldX += stepWidth;
                        lastPoint = point;
                    }
                }
                LogUtils.info(logTag, "time:" + System.currentTimeMillis());
                LogUtils.info(logTag, "lastPoint:" + lastPoint);
                // The lock covers only the columns from drawX to the new oldX; with stepWidth 1
                // and seven segments that is 7 px.
                Rect rectF = new Rect(drawX, surfaceFrame.top, oldX, surfaceFrame.bottom);
                Canvas canvas = holder.lockCanvas(rectF);
                if (canvas != null) {
                    canvas.drawLines(hrArray, paint);
                    holder.unlockCanvasAndPost(canvas);
                }
                drawX = oldX;
                // Reaching the right edge restarts the next frame at x 0.
                if (drawX >= surfaceFrame.right) {
                    drawX = 0;
                }
                try {
                    sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Inverts the value so larger data sits higher: height 500, range 255 and value 51 give 400
     * before yScale and baseY, and results below 10 are raised to 10.
     */
    private int scaleToY(int yValue){
        int point = (int)((height - height * 1.0f / (maxValue - minValue) * yValue) * yScale + baseY);
        point = point < 10 ? 10:point;
        return point;
    }
}
