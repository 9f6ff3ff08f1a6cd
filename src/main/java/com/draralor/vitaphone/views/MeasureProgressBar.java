/*
 * Animates a timed progress bar built from three bitmaps: a background track, a fill drawn as
 * three slices so only its middle stretches, and a cursor that rides the fill's right end showing
 * elapsed seconds. startProgress resets the count and posts a Handler task that adds stepValue to
 * currentValue, widens the middle slice, moves the cursor and repeats after stepValue milliseconds
 * until maxValue is reached, then calls the FinishListener. onMeasure must run before
 * startProgress, which sizes the rectangles from the measured width and height. stopProgress
 * cancels the pending task and clears the count.
 */
package com.draralor.vitaphone.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.draralor.vitah1.R;
import com.draralor.vitah1.R;

public class MeasureProgressBar extends View {
    private static final String TAG = "MeasureProgressBar";
    private Context context;
    //最大时间
    private int maxValue = 90 * 1000;
    //当前显示的时间
    private int currentValue;
    //计时步长
    private int stepValue = 50;
    //每单位数值所对应的像素数
    private float pixelsPerUnit;
    //控件的宽度和高度
    int viewWidth, viewHeight;

    //时间文字的画笔
    private Paint paint;
    /**
     * Called once when the timer reaches maxValue; the task is not posted again after that.
     */
    private FinishListener finishListener;

    private Handler handler;
    /**
     * Set by startProgress and cleared only by stopProgress, so a finished run must be stopped
     * before it can start again.
     */
    private boolean running;

    private Bitmap cursorBitmap, backgroundBitmap, activeBitmap;

    private Rect cursorSrcRect, cursorDstRect;
    private int cursorWidth;

    private Rect backgroundSrcRect, backgroundDstRect;

    /**
     * The fill bitmap is cut into a left tenth, a right fifth and the middle between them; only
     * the middle destination stretches.
     */
    private Rect activeMidSrcRect, activeMidDstRect;
    private Rect activeLeftSrcRect, activeLeftDstRect;
    private Rect activeRightSrcRect, activeRightDstRect;

    //中间部分的宽度
    private int segmentWidth;

    public MeasureProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // 初始化bitmap以及Bitmap相关数据
        initBitmaps();

        // 读取自定义属性
        readAttributes(context, attrs);
    }

    // 读取自定义属性
    private void readAttributes(Context context, AttributeSet attrs) {
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MeasureProgressBar);

        // Given in seconds and stored in milliseconds: the default 90 becomes 90000.
        maxValue = typedArray.getInteger(R.styleable.MeasureProgressBar_measureProgressBar_maxValue, 90) * 1000;
        typedArray.recycle();
    }

    // 初始化Bitmap和Bitmap相关
    private void initBitmaps() {
        //画笔
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffef921d); //#EF921D
        paint.setStrokeWidth(1);
        paint.setTextAlign(Paint.Align.CENTER);

        // Handler() binds to the looper of the thread that constructs the view, where the timer
        // task then runs.
        handler = new Handler();

        cursorBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.measure_progressbar_cursor_bg);
        backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.measure_progressbar_bg);
        activeBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.measure_progressbar_active);

        cursorWidth = cursorBitmap.getWidth();
        segmentWidth = cursorWidth;

        cursorSrcRect = new Rect(0, 0, cursorWidth, cursorBitmap.getHeight());
        cursorDstRect = new Rect(cursorWidth / 10, 0, segmentWidth + cursorWidth / 10 + activeBitmap.getWidth() / 10, cursorSrcRect.bottom);

        backgroundSrcRect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        backgroundDstRect = new Rect();

        // E.g. a 100 px wide fill bitmap gives a left slice 0-10, a right slice 80-100 and a
        // middle slice 10-80.
        activeLeftSrcRect = new Rect(0, 0, activeBitmap.getWidth() / 10, activeBitmap.getHeight());
        activeRightSrcRect = new Rect(activeBitmap.getWidth() * 4 / 5, 0, activeBitmap.getWidth(), activeBitmap.getHeight());
        activeMidSrcRect = new Rect(activeLeftSrcRect.right, 0, activeRightSrcRect.left, activeBitmap.getHeight());

        // Destination heights stay 0 until onMeasure or startProgress sets their bottoms.
        activeLeftDstRect = new Rect(0, 0, activeLeftSrcRect.right, 0);
        activeMidDstRect = new Rect(activeLeftSrcRect.right, 0, activeLeftSrcRect.right + segmentWidth, 0);
        activeRightDstRect = new Rect(activeMidDstRect.right, 0, activeMidDstRect.right + activeRightSrcRect.right - activeRightSrcRect.left, 0);
    }

    //计时器
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // With the default 90000 and a step of 50, the bar finishes after 1800 ticks, about 90
            // seconds plus scheduling delays.
            if (currentValue < maxValue) {
                currentValue += stepValue;
                // The middle slice grows from segmentWidth by pixelsPerUnit per unit; e.g. 0.0101
                // px per unit at 45000 adds about 455 px.
                activeMidDstRect.right = (int) (segmentWidth + activeMidDstRect.left + pixelsPerUnit * currentValue);
                activeRightDstRect.left = activeMidDstRect.right;
                activeRightDstRect.right = activeRightDstRect.left + activeRightSrcRect.right - activeRightSrcRect.left;
                // The cursor keeps its full width and ends a tenth of its width past the middle
                // slice's end.
                cursorDstRect.right = activeMidDstRect.right + cursorWidth / 10;
                cursorDstRect.left = cursorDstRect.right - cursorWidth;
                //刷新界面
                postInvalidate();
                handler.postDelayed(progressRunnable, stepValue);
            } else {
                if (null != finishListener) {
                    finishListener.onFinish();
                }
            }
        }
    };

    /**
     * Stored as given, without the seconds-to-milliseconds step; the new scale is applied on the
     * next startProgress.
     */
    public void setmMaxValue(int mMaxValue) {
        this.maxValue = mMaxValue;
    }

    public void startProgress() {
        if (!running) {
            running = true;
            // Called on the handler's thread, the task runs only after this method returns, so the
            // reset and sizing below are in place for the first tick.
            handler.post(progressRunnable);
            currentValue = 0;
            // Rebuilds the bitmaps, rectangles and paint, dropping the previous run's positions
            // and the sizes set by onMeasure; the lines below apply them again.
            initBitmaps();
            //计算每单位数值所对应的像素数
            pixelsPerUnit = (float) (viewWidth - (activeLeftSrcRect.right - activeLeftSrcRect.left)
                    - (activeRightSrcRect.right - activeRightSrcRect.left) - segmentWidth) / maxValue;

            // The top quarter holds the track and the cursor fills the rest, e.g. 80 px tall gives
            // a 20 px track, a cursor from 20 to 80 and 24 px text.
            int gap = viewHeight / 4;
            paint.setTextSize(viewHeight * 0.3f);

            cursorDstRect.top = gap;
            cursorDstRect.bottom = viewHeight;

            backgroundDstRect.bottom = gap;
            backgroundDstRect.right = viewWidth;

            activeLeftDstRect.bottom = backgroundDstRect.bottom;
            activeRightDstRect.bottom = backgroundDstRect.bottom;
            activeMidDstRect.bottom = gap;
        }
    }

    public void stopProgress() {
        running = false;
        // Leaves the rectangles untouched, so the fill and cursor keep their last positions until
        // startProgress rebuilds them.
        handler.removeCallbacks(progressRunnable);
        currentValue = 0;
    }

    public int getmCurValue() {
        return currentValue;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Uses the spec sizes whatever the measure mode, then takes the per-unit scale from the
        // width left after both end slices and segmentWidth: 1000 px with 10, 20 and 60 px taken
        // gives 910 / 90000 ≈ 0.0101 px per unit.
        setMeasuredDimension(viewWidth, viewHeight);

        //计算每单位数值所对应的像素数
        pixelsPerUnit = (float) (viewWidth - (activeLeftSrcRect.right - activeLeftSrcRect.left)
                - (activeRightSrcRect.right - activeRightSrcRect.left) - segmentWidth) / maxValue;

        int gap = viewHeight / 4;
        paint.setTextSize(viewHeight * 0.3f);

        cursorDstRect.top = gap;
        cursorDstRect.bottom = viewHeight;

        backgroundDstRect.bottom = gap;
        backgroundDstRect.right = viewWidth;
        activeLeftDstRect.bottom = backgroundDstRect.bottom;
        activeRightDstRect.bottom = backgroundDstRect.bottom;
        activeMidDstRect.bottom = gap;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        //绘制Bitmap
        canvas.drawBitmap(backgroundBitmap, backgroundSrcRect, backgroundDstRect, null);
        // Drawn back to front: track, the three fill slices, the cursor, then the text on top.
        canvas.drawBitmap(activeBitmap, activeLeftSrcRect, activeLeftDstRect, null);
        canvas.drawBitmap(activeBitmap, activeMidSrcRect, activeMidDstRect, null);
        canvas.drawBitmap(activeBitmap, activeRightSrcRect, activeRightDstRect, null);
        // The text is centred on the cursor with its baseline at 1.25 times the cursor's vertical
        // centre; currentValue / 1000 truncates to whole seconds.
        canvas.drawBitmap(cursorBitmap, cursorSrcRect, cursorDstRect, null);

        //在滑块上绘制显示的时间
        canvas.drawText(currentValue / 1000 + context.getString(R.string.public_rev_sceond), cursorDstRect.centerX(), cursorDstRect.centerY() * 1.25f, paint);
    }

    public void setOnFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface FinishListener {
        void onFinish();
    }
}
