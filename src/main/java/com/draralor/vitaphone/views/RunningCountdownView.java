/*
 * Draws a countdown as a running figure that moves along a filled progress track. A Handler loop
 * cycles twelve decoded bitmaps every 50 ms to animate the figure in place. Each advance() call
 * moves it one step right, and a step is the usable width divided by the seconds from
 * setCountdownTime. onMeasure computes the step width only when the seconds are nonzero, so
 * setCountdownTime must run before measurement or steps stay zero wide. The animation starts in
 * the constructor and runs until stopAnimation removes the pending callback.
 */
package com.draralor.vitaphone.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.draralor.vitah1.R;

public class RunningCountdownView extends View {
    private static final String TAG = "RunningCountdownView";

    private Paint bgPaint, progressPaint;

    private int viewWidth;
    private int viewHeight;

    private float stepWidth;

    private Bitmap[] frames;
    private int frameWidth;
    private int frameHeight;

    private int countdownSeconds;


    /**
     * Count of advance() calls. Multiplied by stepWidth, it gives the figure's left edge and the
     * length of the filled track.
     */
    private int elapsedSteps;

    private int[] frameResIds = {R.drawable.ic_run_1, R.drawable.ic_run_2,
            R.drawable.ic_run_3, R.drawable.ic_run_4, R.drawable.ic_run_5,
            R.drawable.ic_run_6, R.drawable.ic_run_7, R.drawable.ic_run_8,
            R.drawable.ic_run_9, R.drawable.ic_run_10, R.drawable.ic_run_11,
            R.drawable.ic_run_12,};

    private int frameIndex;

    private Bitmap currentFrame;

    private Handler handler;

    public RunningCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFrames(context);
        startAnimation();
    }

    private int trackHeight = 6;

    private void loadFrames(Context context) {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        bgPaint.setColor(0xff4d4d4d);
        progressPaint.setColor(0xff6da728);

        handler = new Handler();
        frames = new Bitmap[frameResIds.length];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = BitmapFactory.decodeResource(getResources(),
                    frameResIds[i]);
        }
        // Only the first frame's size is read; it sets the track's vertical position and the
        // half-frame offsets.
        frameWidth = frames[0].getWidth();
        frameHeight = frames[0].getHeight();
    }


    private void startAnimation() {
        handler.post(frameTicker);
    }

    public void stopAnimation() {
        handler.removeCallbacks(frameTicker);
    }

    public void setCountdownTime(long millisInFuture) {
        this.countdownSeconds = (int) (millisInFuture / 1000);
    }

    public void advance() {
        elapsedSteps++;

        // Repaints only from the left edge to the new end of the fill, which is half a frame past
        // the figure's left edge.
        invalidate(0, 0, (int) (stepWidth * elapsedSteps + frameWidth / 2),getHeight());
    }

    private Runnable frameTicker = new Runnable() {
        @Override
        public void run() {
            // Index wraps to 0 after reaching the last frame, so frames cycle 1, 2, … 11, 0, 1, …
            frameIndex++;
            if (frameIndex == frameResIds.length) {
                frameIndex = 0;
            }
            currentFrame = frames[frameIndex];
            // Each tick invalidates only the figure's rectangle at its current step position.
            invalidate((int) (stepWidth * elapsedSteps), 0,
                    (int) (stepWidth * elapsedSteps)
                            + currentFrame.getWidth(),
                    0 + currentFrame.getHeight());

            // Reposts itself for roughly 20 frames per second until stopAnimation removes it.
            handler.postDelayed(frameTicker, 50);
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        viewWidth = widthSize;
        viewHeight = heightSize;

        //TODO 暂时不考虑MeasureSpec
        setMeasuredDimension(viewWidth, viewHeight);

        if (countdownSeconds != 0) {
            // Half a frame is held back so the figure's center reaches the right edge on the last
            // step. For example, width 600, frame 80 and 30 seconds give (600 - 40) / 30 ≈ 18.67
            // px per step.
            stepWidth = 1.0f * (viewWidth - frameWidth / 2) / countdownSeconds * 1.0f;
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {


        // Fill is trackHeight pixels tall, flush with the bottom of the frame, and reaches the
        // figure's horizontal center.
        canvas.drawRect(0,  frameHeight - trackHeight , stepWidth * elapsedSteps + frameWidth / 2, frameHeight, progressPaint);
        canvas.drawBitmap(currentFrame, stepWidth * elapsedSteps, 0, null);
    }


}
