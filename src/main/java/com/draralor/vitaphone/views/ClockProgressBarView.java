/*
 * Draws the same bitmap clock face and progress ring as a count-up: the hour and minute hands
 * sweep from the 270° rest angle to the time at which counting started, while the ring grows
 * clockwise from the top. startCountup fixes the start time and step count and posts
 * progressRunnable on the view's Handler. Each step raises progressIndex by one, and
 * updateProgressAngles scales every angle by progressIndex/progressNum until the index reaches
 * progressNum. setResult stops the steps: true fills the ring and hands over to clockTickRunnable
 * for the live time, and false sets both hands to 0°. The angle fields are shared by these timers
 * and onDraw, which turns each hand bitmap about its left-middle point placed at the view centre.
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

import java.util.Calendar;

/**
 * 时钟进度条
 */
public class ClockProgressBarView extends View {

 
    private static final String TAG = ClockProgressBarView.class.getSimpleName();
    /**
     * Decoded once in initRes; each draw helper skips its layer while its bitmap is null.
     */
    private Bitmap                     bitMapBackground;
    private Bitmap                     bitmapMiddlePoint;
    private Bitmap                     bitMapSecond;
    private Bitmap                     bitMapMinute;
    private Bitmap                     mBitMapHour;

    // 调用矩阵
    private Matrix mMatrix;
    /**
     * One matrix per hand, transformed and then reversed inside each draw, so it is back in its
     * starting state for the next frame.
     */
    private Matrix mMatrixMinute;
    private Matrix mMatrixHour;

    /**
     * Hand angles in degrees, clockwise; 270° is the rest angle that turns a hand drawn rightward
     * from its pivot to point up.
     */
    private float mSecondDregress;
    private float mMinuteDregress;
    private float mHourDregress;
    /**
     * Ring sweep in degrees, clockwise from the top: 0 draws nothing and 360 draws a full circle.
     */
    private float mRingDregress;
    private int mWidth;
    private int mHeight;
    // 进度控制
    private int    progressNum; // 总数
    /**
     * Rises from 0 to progressNum, one per step.
     */
    private int    progressIndex;  // 偏移量
    private long startTime;


    private Paint       mRingPaint;
    private RectF       oval2;

    private float left = 144, top = 158;

    /**
     * 绘制模式
     */
    private int drawMode =  1;

    private Handler handler;

    /**
     * Count-up length in ms; initRes sets 2000, and setProgressWaitTimeMillis can replace it
     * before startCountup reads it.
     */
    private long progressWaitTime =  0;

    /**
     * Step delay in ms and the divisor for the step count.
     */
    private static final int PROGRESS_UNIT  = 10;


    public ClockProgressBarView(Context context, AttributeSet attrs) {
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
            // Built without a Looper argument, so it uses the constructing thread's Looper, and
            // both runnables run there.
            handler = new Handler();
            progressWaitTime = 1000 *2;

            oval2 = new RectF();
            mRingPaint = new Paint();
            mRingPaint.setStrokeWidth(4);
            mRingPaint.setStyle(Paint.Style.STROKE);
            mRingPaint.setAntiAlias(true);
            mRingPaint.setColor(0xFF6da728);
    }


    /**
     * It reposts every second until stopClockTick or until the view is detached; attaching again
     * resumes it. Repeated startClockTick calls stack extra chains, and removeCallbacks clears all
     * of them.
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
        // Calendar.HOUR runs 0–11, giving 30° per hour plus 0.5° per minute. At 9:45 the hour
        // angle is 270 + 270 + 22.5 = 562.5°, the same as 202.5°, between the 9 and 10 positions;
        // the minute angle is 270 + 270 = 540°, which points left.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(currentTimeMillis);
        int hour = mCalendar.get(Calendar.HOUR);
        int minute = mCalendar.get(Calendar.MINUTE);
        int second = mCalendar.get(Calendar.SECOND);
        mHourDregress = hour * 30 + 270F + minute / 60f * 30;
        mMinuteDregress = minute * 6 +270F;
        mSecondDregress = second * 6 + 270F;
        postInvalidate();
    }

    /**
     * 设置等待时间
     * @param waitTime
     */
    public void setProgressWaitTimeMillis(long waitTime){
       // Read by the next startCountup. Values below PROGRESS_UNIT make progressNum 0, and the
       // float divisions by it then give NaN or infinite angles.
       this.progressWaitTime = waitTime;
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops once the index reaches progressNum; the last step draws the full start-time
            // angles and a 350° ring.
            if(progressIndex < progressNum ){
                progressIndex++;
                updateProgressAngles();

                // Reposting keeps the chain going, with steps roughly PROGRESS_UNIT ms apart.
                handler.postDelayed(progressRunnable, PROGRESS_UNIT);
            }
        }
    };


    /**
     * 启动开始
     */
    public void startCountup(){
        // Resets and starts in one call. A second call while steps are pending posts another
        // chain, and both chains then advance the same index.
        startTime = System.currentTimeMillis();
        // 2000 ms / 10 gives 200 steps; the cast drops any remainder.
        progressNum = (int) (progressWaitTime / PROGRESS_UNIT);
        progressIndex = 0;
        // No angles change until the first step runs 20 ms later, so until then the view keeps
        // showing its previous angles.
        handler.postDelayed(progressRunnable, 20);
    }
    /**
     * 停止开始
     */
    public void stopCountup(){
        // removeCallbacks drops every pending step and freezes the hands and ring where they are.
        handler.removeCallbacks(progressRunnable);
    }

    public void setResult(boolean result){
        // Stopping first keeps a pending step from overwriting the angles set below.
        stopCountup();
        if(result){
            // true gives a full ring, closing the 10° gap the count-up leaves, and the hands
            // switch to the live time.
            mRingDregress = 360;
            startClockTick();
        }else{
            // false sets each hand to 0°, its bitmap's unrotated direction, pointing right from
            // the centre; the ring keeps the sweep it had reached.
            mHourDregress = 0f;
            mMinuteDregress = 0f;
        }
    }


    /**
     * Records that live ticking was requested, so onAttachedToWindow can resume it after a detach.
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
        if (clockTicking) {
            // Removing first leaves only one chain if a tick is still pending.
            handler.removeCallbacks(clockTickRunnable);
            handler.post(clockTickRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is left as it is, so a later attach restarts ticking.
        handler.removeCallbacks(clockTickRunnable);
        super.onDetachedFromWindow();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the offered size whatever the spec mode; wrap_content therefore fills what the
        // parent offers.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Later layers draw on top: the centre dot covers the hand pivots, and the ring is drawn
        // last.
        drawBackground(canvas);
        drawFirst(canvas);
        drawSecond(canvas);
        drawMinute(canvas);
        drawCenterPoint(canvas);
        drawRing(canvas);
    }

    private void drawBackground(Canvas canvas) {
        if (bitMapBackground != null) {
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
            // Rotates about the left-middle point of the bitmap, then moves that point to the view
            // centre.
            mMatrixHour.postRotate(mHourDregress, 0,
                    mBitMapHour.getHeight() / 2f);
            mMatrixHour.postTranslate(mWidth / 2f, mHeight / 2f);
            canvas.drawBitmap(mBitMapHour, mMatrixHour, null);
            // Undoes the translate and then the rotation, so the matrix starts clean next frame
            // instead of piling up rotations.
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
            // Same rotate, translate, draw and undo steps for the minute hand.
            mMatrixMinute.postRotate(mMinuteDregress, 0,
                    bitMapMinute.getHeight() / 2f);
            mMatrixMinute.postTranslate(mWidth / 2f, mHeight / 2f);
            canvas.drawBitmap(bitMapMinute, mMatrixMinute, new Paint());
            mMatrixMinute.postTranslate(-1 * mWidth / 2f, -1 * mHeight / 2f);
            mMatrixMinute.postRotate(-1 * mMinuteDregress, 0,
                    bitMapMinute.getHeight() / 2f);
        }
    }

    /**
     * 画秒针
     *
     * @param canvas
     */
    private void drawMinute(Canvas canvas) {
        if (bitMapSecond != null) {
            // Same steps for the second hand, using mMatrix.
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
            // Centres the dot on the shared pivot of the hands.
            float pointLeft = mWidth / 2f - bitmapMiddlePoint.getWidth() / 2f;
            float pointTop = mHeight / 2f - bitmapMiddlePoint.getHeight() / 2f;
            canvas.drawBitmap(bitmapMiddlePoint, pointLeft, pointTop, null);
        }
    }

    private void drawRing(Canvas canvas) {
        if (drawMode == 1 && bitMapBackground != null) {
            // A square inset 5 px inside the background's half width, using the width on both axes
            // so the arc is circular.
            oval2.left = mWidth / 2f - (bitMapBackground.getWidth() / 2f - 5);
            oval2.top = mHeight / 2f - (bitMapBackground.getWidth() / 2f - 5);
            oval2.right = mWidth / 2f + (bitMapBackground.getWidth() / 2f - 5);
            oval2.bottom = mHeight / 2f + (bitMapBackground.getWidth() / 2f - 5);
            // Starts at the top (-90°) and sweeps clockwise as an open arc.
            canvas.drawArc(oval2, -90, mRingDregress, false, mRingPaint);
        }
    }

    private void updateProgressAngles() {
        Calendar mCalendar = Calendar.getInstance();
        // Rebuilt from startTime on every step, so each frame depends only on the index.
        mCalendar.setTimeInMillis(startTime);
        int hour = mCalendar.get(Calendar.HOUR);
        int minute = mCalendar.get(Calendar.MINUTE);
        // At 3:30 with 200 steps, index 40 gives an hour angle of 105 / 200 × 40 + 270 = 291° and
        // a minute angle of 180 / 200 × 40 + 270 = 306°.
        mHourDregress = (hour * 30 + minute/60f *30)/progressNum*progressIndex + 270f;
        mMinuteDregress = minute*6f /progressNum*progressIndex + 270f;
        // The ring peaks at 350° on the last step, not 360°; with 200 steps, index 100 gives 175°.
        mRingDregress = progressIndex*350f/progressNum;
        invalidate();
    }


}
