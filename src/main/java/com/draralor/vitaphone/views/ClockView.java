/*
 * Draws an analog clock from bitmaps: a centred background, hand bitmaps turned about the view
 * centre, and a centre dot. setCurrentTime converts a timestamp into hand angles and requests a
 * redraw. startTicking posts tickRunnable on the view's Handler, which calls setCurrentTime with
 * the system time and reposts itself every second until stopTicking removes it. onDraw reads the
 * angle fields and turns each hand bitmap about its left-middle point, which it places at the view
 * centre.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitah1.R;

import java.util.Calendar;

/**
 * 时钟View
 */
public class ClockView extends View {


    private static final String TAG = ClockView.class.getSimpleName();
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
     * One matrix per hand; each draw applies its transform and then reverses it, so the next frame
     * starts from the untransformed state.
     */
    private Matrix mMatrixMinute;
    private Matrix mMatrixHour;

    /**
     * Hand angles in degrees, clockwise, with 270° added so that zero points up; only
     * setCurrentTime writes them, and onDraw reads them.
     */
    private float mSecondAngle;
    private float mMinuteAngle;
    private float mHourAngle;
    private int   mWidth;
    private int   mHeight;

    private float left = 144, top = 158;


    /**
     * Uses the Looper of the thread that builds the view, so each tick runs on that thread.
     */
    private Handler  handler;
    private long currentTimeMillis;

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRes();
    }

    /**
     * 初始化资源
     */
    private void initRes() {
            bitMapBackground = BitmapFactory.decodeResource(getResources(), R.drawable.bg_clock);
            mBitMapHour = BitmapFactory.decodeResource(getResources(), R.drawable.ic_clock_hour);
            bitMapMinute = BitmapFactory.decodeResource(getResources(), R.drawable.ic_clock_minute);
            bitmapMiddlePoint = BitmapFactory.decodeResource(getResources(), R.drawable.ic_clock_middle_point);

            mMatrix = new Matrix();
            mMatrixMinute = new Matrix();
            mMatrixHour = new Matrix();
            handler = new Handler();

    }

    /**
     * 设置时钟当前时间
     * @param currentTimeMillis
     */
    public void setCurrentTime(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(currentTimeMillis);
        // Calendar.HOUR runs 0–11. At 6:00:15 the hour angle is 180 + 270 = 450°, pointing down;
        // the minute angle is 270°, pointing up; and the second angle is 90 + 270 = 360°, pointing
        // right.
        int hour = mCalendar.get(Calendar.HOUR);
        int minute = mCalendar.get(Calendar.MINUTE);
        int second = mCalendar.get(Calendar.SECOND);
        mHourAngle = hour * 30 + 270F + minute / 60f * 30;
        mMinuteAngle = minute * 6 +270F;
        mSecondAngle = second * 6 + 270F;
        // postInvalidate lets this public method be called from any thread.
        postInvalidate();
    }

    /**
     * 开始时钟滴答
     */
    public void startTicking(){
        // Runs the first tick on the next Handler turn. Calling it twice starts two chains, and
        // stopTicking removes both.
        handler.post(tickRunnable);
    }

    /**
     * 停止时钟滴答
     */
    public void stopTicking(){
        // removeCallbacks drops the pending tick, which ends the chain; the hands stay at the last
        // time set.
        handler.removeCallbacks(tickRunnable);
    }


    /**
     * 时钟滴答的Runnable
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            setCurrentTime(System.currentTimeMillis());
            // Each tick rebuilds the angles from the system time, so late ticks do not add error
            // to what the clock shows.
            handler.postDelayed(tickRunnable,1000);
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered size whatever the spec mode; half of each dimension is the centre for
        // every layer.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Later layers draw on top, so the centre dot covers the hand pivots.
        drawBackground(canvas);
        DateUtils.formatMillis(currentTimeMillis, "HH:mm:ss");
        drawFirst(canvas);
        drawSecond(canvas);
        drawMinute(canvas);
        drawCenterPoint(canvas);

    }

    /**
     * 画背景
     * @param canvas
     */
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
            // centre.
            mMatrixHour.postRotate(mHourAngle, 0,
                    mBitMapHour.getHeight() / 2f);
            mMatrixHour.postTranslate(mWidth / 2f, mHeight / 2f);
            canvas.drawBitmap(mBitMapHour, mMatrixHour, null);
            // Undoes both steps in reverse order, returning the matrix to its start so rotations
            // do not accumulate across frames.
            mMatrixHour.postTranslate(-1 * mWidth / 2f, -1 * mHeight / 2f);
            mMatrixHour.postRotate(-1 * mHourAngle, 0, mBitMapHour.getHeight() / 2f);
        }
    }

    /**
     * 画分针
     * @param canvas
     */
    private void drawSecond(Canvas canvas) {
        if (bitMapMinute != null) {
            // Same rotate, translate, draw and undo steps with the minute matrix and angle.
            mMatrixMinute.postRotate(mMinuteAngle, 0,
                    bitMapMinute.getHeight() / 2f);
            mMatrixMinute.postTranslate(mWidth / 2f, mHeight / 2f);
            canvas.drawBitmap(bitMapMinute, mMatrixMinute, new Paint());
            mMatrixMinute.postTranslate(-1 * mWidth / 2f, -1 * mHeight / 2f);
            mMatrixMinute.postRotate(-1 * mMinuteAngle, 0,
                    bitMapMinute.getHeight() / 2f);
        }
    }

    /**
     * 画秒针
     * @param canvas
     */
    private void drawMinute(Canvas canvas) {
        if (bitMapSecond != null) {
            // Same steps for the second hand, using mMatrix.
            mMatrix.postRotate(mSecondAngle, 0,
                    bitMapSecond.getHeight() / 2f);
            mMatrix.postTranslate(mWidth / 2f, mHeight / 2f);
            canvas.drawBitmap(bitMapSecond, mMatrix, null);
            mMatrix.postTranslate(-1 * mWidth / 2f, -1 * mHeight / 2f);
            mMatrix.postRotate(-1 * mSecondAngle, 0, bitMapSecond.getHeight() / 2f);
        }
    }

    /**
     * 画中间点
     * @param canvas
     */
    private void drawCenterPoint(Canvas canvas) {
        if (bitmapMiddlePoint != null) {
            // Places the dot's centre on the shared pivot of the hands.
            float pointLeft = mWidth / 2f - bitmapMiddlePoint.getWidth() / 2f;
            float pointTop = mHeight / 2f - bitmapMiddlePoint.getHeight() / 2f;
            canvas.drawBitmap(bitmapMiddlePoint, pointLeft, pointTop, null);
        }
    }


}
