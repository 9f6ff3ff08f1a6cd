/*
 * Draws an analog clock face from bitmaps with a stroked progress ring, and animates a countdown
 * in which the hour and minute hands sweep back from the time at the start to the 270° rest angle
 * while the ring shrinks from a full circle to nothing. startProgress must run first to fix the
 * step count and start time. startCountdown then posts progressRunnable on the view's Handler
 * every PROGRESS_UNIT ms, and each step lowers progressIndex and rescales the angles by
 * progressIndex/progressNum. setReslut ends the countdown: true leaves the hands at rest with an
 * empty ring, and false fills the ring and switches to live ticking from the system time. The
 * angle fields are shared by these timers and onDraw, which turns each hand bitmap about its
 * left-middle point placed at the view centre.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.draralor.vitah1.R;
import com.bravitec.frame.util.LogUtils;

import java.util.Calendar;

/**
 * 时钟倒数进度条
 */
public class ClockProgressBarOverturnView extends View {

 
    private static final String TAG = ClockProgressBarOverturnView.class.getSimpleName();
    /**
     * Decoded once in initRes; each draw helper checks its bitmap for null and skips that layer,
     * so a failed decode drops one layer instead of throwing.
     */
    private Bitmap                     bitMapBackground;
    private Bitmap                     bitmapMiddlePoint;
    private Bitmap                     bitMapSecond;
    private Bitmap                     bitMapMinute;
    private Bitmap                     mBitMapHour;

    // 调用矩阵
    private Matrix mMatrix;
    /**
     * Each hand has its own matrix, which a draw step transforms and then reverses, so it starts
     * from its untransformed state on every frame.
     */
    private Matrix mMatrixMinute;
    private Matrix mMatrixHour;

    /**
     * Hand angles in degrees, clockwise on screen; 270° is the rest angle that turns a hand drawn
     * rightward from its pivot to point straight up. They are written by setCurrentTime,
     * startProgress, updateProgressAngles and setReslut, and read by onDraw.
     */
    private float mSecondDregress;
    private float mMinuteDregress;
    private float mHourDregress;
    /**
     * Sweep of the ring in degrees, drawn clockwise from the top: 360 is a full circle and 0 draws
     * nothing.
     */
    private float mRingDregress;
    /**
     * The measured size; half of each gives the centre where the hands pivot and the ring is
     * placed.
     */
    private int mWidth;
    private int mHeight;
    // 进度控制
    private int    progressNum; // 总数
    /**
     * Counts down from progressNum to 0, one per step; the ratio progressIndex/progressNum scales
     * every progress angle.
     */
    private int    progressIndex;  // 偏移量
    /**
     * Only the hour and minute of this moment are used, as the angles the countdown hands start
     * from.
     */
    private long startTime;


    private Paint       mRingPaint;
    /**
     * Bounds for the ring arc, refilled on each draw instead of allocated there.
     */
    private RectF       oval2;

    /**
     * Top-left of the background bitmap, recomputed in drawBackground before each use.
     */
    private float left = 144, top = 158;

    /**
     * 绘制模式
     */
    private int drawMode =  1;

    private Handler handler;

    /**
     * Countdown length in ms; initRes sets 2000, and setProgressWaitTimeMillis can replace it
     * before startProgress reads it.
     */
    private long progressWaitTime =  0;

    /**
     * Delay between steps in ms and the divisor for the step count: 2000 ms gives 200 steps.
     */
    private static final int PROGRESS_UNIT  = 10;


    public ClockProgressBarOverturnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRes();
    }

    private void initRes() {
            bitMapBackground = BitmapFactory.decodeResource(getResources(), R.drawable.bg_clock);
            mBitMapHour = BitmapFactory.decodeResource(getResources(), R.drawable.ic_clock_hour);
            bitMapMinute = BitmapFactory.decodeResource(getResources(), R.drawable.ic_clock_minute);
            bitmapMiddlePoint = BitmapFactory.decodeResource(getResources(), R.drawable.ic_clock_middle_point);

            mMatrix = new Matrix();
            mMatrixMinute = new Matrix();
            mMatrixHour = new Matrix();
            // A Handler built without a Looper argument uses the constructing thread's Looper, so
            // both runnables run on that thread, normally the UI thread.
            handler = new Handler();
            progressWaitTime = 1000 *2;

            oval2 = new RectF();
            mRingPaint = new Paint();
            // A 4 px unfilled stroke, so drawArc draws only the arc's outline.
            mRingPaint.setStrokeWidth(4);
            mRingPaint.setStyle(Paint.Style.STROKE);
            mRingPaint.setAntiAlias(true);
            mRingPaint.setColor(0xFF6da728);
    }


    /**
     * It reposts itself every second until stopClockTick or until the view is detached; attaching
     * again resumes it. Each extra startClockTick adds another chain, and removeCallbacks clears
     * all of them.
     */
    private Runnable clockTickRunnable = new Runnable() {
        @Override
        public void run() {
            long currentTimeMillis = System.currentTimeMillis();
            setCurrentTime(currentTimeMillis);
            handler.postDelayed(clockTickRunnable,1000);
        }
    };


    private void setCurrentTime(long currentTimeMillis) {
        // Calendar.HOUR runs 0–11, so each hour adds 30° plus 0.5° per minute, which lets the hour
        // hand move smoothly. At 3:30 the hour angle is 90 + 270 + 15 = 375°, which is 15° past
        // pointing right (between 3 and 4), and the minute angle is 180 + 270 = 450°, pointing
        // down.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(currentTimeMillis);
        int hour = mCalendar.get(Calendar.HOUR);
        int minute = mCalendar.get(Calendar.MINUTE);
        int second = mCalendar.get(Calendar.SECOND);
        mHourDregress = hour * 30 + 270F + minute / 60f * 30;
        mMinuteDregress = minute * 6 +270F;
        mSecondDregress = second * 6 + 270F;
        // postInvalidate queues the redraw, so this also works when called off the UI thread.
        postInvalidate();
    }

    /**
     * 设置等待时间
     * @param waitTime
     */
    public void setProgressWaitTimeMillis(long waitTime){
       // Takes effect at the next startProgress. Values below PROGRESS_UNIT make progressNum 0,
       // and the float divisions by it then yield NaN or infinite angles.
       this.progressWaitTime = waitTime;
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops reposting once the index reaches 0, which ends the chain; the last step draws
            // index 0, with both hands at 270° and an empty ring.
            if(progressIndex >0){
                progressIndex--;
                updateProgressAngles();
                LogUtils.info(TAG,"progressNum:"+progressNum+ ",progressIndex:" + progressIndex);

                // Each step reposts itself, so one startCountdown runs progressNum steps, roughly
                // PROGRESS_UNIT ms apart.
                handler.postDelayed(progressRunnable, PROGRESS_UNIT);
            }
        }
    };


    /**
     * 启动开始
     */
    public void startCountdown(){
        // Only advances a countdown prepared by startProgress; without it progressIndex stays 0
        // and the first run stops at once. The first step follows after 20 ms.
        handler.postDelayed(progressRunnable, 20);
    }
    /**
     * 停止开始
     */
    public void stopCountdown(){
        // removeCallbacks drops every pending step, so the hands and ring freeze at the current
        // index, and startCountdown continues from there.
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * 重置进度
     */
    public void startProgress(){
        // 2000 ms / 10 gives 200 steps; the integer cast drops any remainder, so 2005 ms also
        // gives 200.
        progressNum = (int) (progressWaitTime / PROGRESS_UNIT);
        progressIndex =  progressNum;
        startTime = System.currentTimeMillis();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(startTime);
        int hour = mCalendar.get(Calendar.HOUR);
        int minute = mCalendar.get(Calendar.MINUTE);
        // With the index equal to progressNum the factor is 1, so the hands start at the
        // start-time angles. At 3:30 with 200 steps, the hour angle is (90 + 15) / 200 × 200 + 270
        // = 375°; at index 100 it becomes 52.5 + 270 = 322.5°.
        mHourDregress = (hour * 30 + minute/60f *30)/progressNum*progressIndex + 270f;
        mMinuteDregress = minute * 6f /progressNum *progressIndex + 270f;
        mRingDregress = 360;
        // invalidate here and in updateProgressAngles expects the UI thread.
        invalidate();
    }

    public void setReslut(boolean result){
        // The countdown stops before the angles change, so a pending step cannot overwrite them.
        stopCountdown();
        if(result){
            // true gives an empty ring with both hands at 270°, the same state a finished
            // countdown reaches.
            mRingDregress = 0;
            mHourDregress = 270f;
            mMinuteDregress = 270f;
        }else{
            // false gives a full ring and hands that follow the live time; startClockTick posts at
            // once, so the first update runs on the next Handler turn.
            mRingDregress = 360;
            startClockTick();
        }
        invalidate();
    }

    /**
     * Records that live ticking was requested, so onAttachedToWindow can restart it after a detach
     * has removed the callbacks.
     */
    private boolean clockTicking;

    public void startClockTick(){
        clockTicking = true;
        handler.post(clockTickRunnable);
    }
    public void stopClockTick(){
        clockTicking = false;
        handler.removeCallbacks(clockTickRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a single chain if a tick is still pending.
        if (clockTicking) {
            handler.removeCallbacks(clockTickRunnable);
            handler.post(clockTickRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the clock chain is removed; clockTicking keeps its value, so the next attach
        // resumes ticking.
        handler.removeCallbacks(clockTickRunnable);
        super.onDetachedFromWindow();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered size whatever the spec mode, so wrap_content fills the space the
        // parent offers.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This order sets the layering: background, hour, minute and second hands, then the centre
        // dot over the pivots, with the ring drawn last on top.
        drawBackground(canvas);
        drawFirst(canvas);
        drawSecond(canvas);
        drawMinute(canvas);
        drawCenterPoint(canvas);
        drawRing(canvas);
    }

    private void drawBackground(Canvas canvas) {
        if (bitMapBackground != null) {
            // Centres the background; a 200 px square bitmap in a 400×300 view lands at left 100,
            // top 50.
            left = mWidth / 2f - bitMapBackground.getWidth() / 2f;
            top = mHeight / 2f - bitMapBackground.getHeight() / 2f;
            canvas.drawBitmap(bitMapBackground, left, top, null);
        }
    }

    /**
     * 画第一个位图
     *
     * @param canvas
     */
    private void drawFirst(Canvas canvas) {
        if (mBitMapHour != null) {
            // Rotates about the bitmap's left-middle point, then moves that point to the view
            // centre, so the hand turns around the centre.
            mMatrixHour.postRotate(mHourDregress, 0,
                    mBitMapHour.getHeight() / 2f);
            mMatrixHour.postTranslate(mWidth / 2f, mHeight / 2f);
            canvas.drawBitmap(mBitMapHour, mMatrixHour, null);
            // The reverse translate and rotate undo the two steps above, returning the matrix to
            // its starting state; without them each frame's rotation would add to the last.
            mMatrixHour.postTranslate(-1 * mWidth / 2f, -1 * mHeight / 2f);
            mMatrixHour.postRotate(-1 * mHourDregress, 0, mBitMapHour.getHeight() / 2f);
        }
    }

    /**
     * 画第二个位图
     *
     * @param canvas
     */
    private void drawSecond(Canvas canvas) {
        if (bitMapMinute != null) {
            // Same rotate, translate, draw and undo sequence as drawFirst, using the minute matrix
            // and angle.
            mMatrixMinute.postRotate(mMinuteDregress, 0,
                    bitMapMinute.getHeight() / 2f);
            mMatrixMinute.postTranslate(mWidth / 2f, mHeight / 2f);
            canvas.drawBitmap(bitMapMinute, mMatrixMinute, new Paint());
            mMatrixMinute.postTranslate(-1 * mWidth / 2f, -1 * mHeight / 2f);
            mMatrixMinute.postRotate(-1 * mMinuteDregress, 0,
                    bitMapMinute.getHeight() / 2f);
            LogUtils.info(TAG,"mMinuteDregress:"+mMinuteDregress);
        }
    }

    /**
     * 画秒针
     *
     * @param canvas
     */
    private void drawMinute(Canvas canvas) {
        if (bitMapSecond != null) {
            // Same sequence for the second hand, using mMatrix and mSecondDregress.
            mMatrix.postRotate(mSecondDregress, 0,
                    bitMapSecond.getHeight() / 2f);
            mMatrix.postTranslate(mWidth / 2f, mHeight / 2f);
            canvas.drawBitmap(bitMapSecond, mMatrix, null);
            mMatrix.postTranslate(-1 * mWidth / 2f, -1 * mHeight / 2f);
            mMatrix.postRotate(-1 * mSecondDregress, 0, bitMapSecond.getHeight() / 2f);
        }
    }

    private void drawCenterPoint(Canvas canvas) {
        if (bitmapMiddlePoint != null) {
            // Centres the dot on the pivot point that all the hands share.
            float pointLeft = mWidth / 2f - bitmapMiddlePoint.getWidth() / 2f;
            float pointTop = mHeight / 2f - bitmapMiddlePoint.getHeight() / 2f;
            canvas.drawBitmap(bitmapMiddlePoint, pointLeft, pointTop, null);
        }
    }

    private void drawRing(Canvas canvas) {
        if (drawMode == 1 && bitMapBackground != null) {
            // A square inset 5 px inside the background's half width. The width is used on both
            // axes, so the arc stays circular even if the bitmap is not square. For a 200 px
            // bitmap in a 400×300 view this gives (105, 55) to (295, 245).
            oval2.left = mWidth / 2f - (bitMapBackground.getWidth() / 2f - 5);
            oval2.top = mHeight / 2f - (bitMapBackground.getWidth() / 2f - 5);
            oval2.right = mWidth / 2f + (bitMapBackground.getWidth() / 2f - 5);
            oval2.bottom = mHeight / 2f + (bitMapBackground.getWidth() / 2f - 5);
            // Starts at -90°, the top, and sweeps clockwise by mRingDregress; useCenter false
            // draws an open arc, not a wedge.
            canvas.drawArc(oval2, -90, mRingDregress, false, mRingPaint);
        }
    }

    private void updateProgressAngles() {
        Calendar mCalendar = Calendar.getInstance();
        // Recomputes from startTime on every step instead of keeping running values, so each frame
        // depends only on progressIndex.
        mCalendar.setTimeInMillis(startTime);
        int hour = mCalendar.get(Calendar.HOUR);
        int minute = mCalendar.get(Calendar.MINUTE);
        LogUtils.info(TAG,"hour:" + hour + ",minute:"+minute);
        mHourDregress = (hour * 30 + minute/60f *30)/progressNum*progressIndex + 270f;
        mMinuteDregress = minute*6f /progressNum*progressIndex + 270f;
        // The ring shrinks in step with the hands: with 200 steps, index 50 gives 90°.
        mRingDregress = progressIndex*360f/progressNum;
        invalidate();
    }


}
