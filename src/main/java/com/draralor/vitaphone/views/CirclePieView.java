/*
 * A two-value ring chart that draws a grey ring when both values are zero, otherwise a full ring
 * in the secondary color with a primary-colored arc on top, and fills the middle with a white
 * disc, centered text, an optional period label and an optional icon. onMeasure fixes the center,
 * radius and arc bounds that onDraw, drawCenter and the touch test all read. setDataAnimated grows
 * the ring through a Handler runnable that reposts itself every 2 ms, while setData draws it fully
 * at once. A tap inside the ring advances the period and notifies the listener, but only once an
 * animation has finished.
 */
package com.draralor.vitaphone.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.draralor.vitah1.R;
import com.draralor.vitah1.R;
import com.draralor.vitaphone.util.DensityUtils;
import com.bravitec.frame.util.LogUtils;

/**
 * Pie Chart
 */
public class CirclePieView extends View implements View.OnTouchListener {

    /**
     * Indexes into periodLabels and the values passed to OnPieClickListener; each tap on the ring
     * steps through them in this order and wraps from PERIOD_YEAR to PERIOD_DAY.
     */
    public final static int PERIOD_DAY = 0;
    public final static int PERIOD_WEEK = 1;
    public final static int PERIOD_MONTH = 2;
    public final static int PERIOD_YEAR = 3;
    private final static String LOG_TAG = "CirclePieView";
    private Paint primaryArcPaint;
    private Paint secondaryArcPaint;
    private int radius;
    private RectF arcBounds;
    private Point center;
    private int strokeWidth;
    private Handler handler;

    private Paint baseArcPaint;
    /**
     * Sum of the two values; zero selects the grey base ring in drawArcs.
     */
    private int totalValue = 0;
    private int primaryValue = 60;
    private int secondaryValue = 40;

    private int measuredWidth;
    private int measuredHeight;
    private Paint fillPaint;
    /**
     * Set only when the animation runnable runs out. Until then taps are ignored and the center
     * text is drawn fainter.
     */
    private boolean animationDone = false;
    private OnPieClickListener onPieClickListener;
    private int unusedSize;
    private int periodIndex = PERIOD_MONTH;
    private String[] periodLabels;
    private boolean showPeriodLabel = false;
    /**
     * Number of animation steps; sweep angles are computed as 360 / animationMax degrees per step
     * of animationProgress.
     */
    private int animationMax;
    private int animationProgress;
    private String centerText;
    private boolean showIcon = false;
    private Bitmap iconBitmap;

    /**
     * Adds one step and reposts itself every 2 ms while progress is at most animationMax, so it
     * stops one step past animationMax, then marks the animation done. It invalidates on every run
     * so onDraw picks up the new progress.
     */
    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            if (animationProgress <= animationMax) {
                animationProgress = animationProgress + 1;
                handler.postDelayed(animationRunnable, 2);
            } else {
                if (!animationDone) {
                    animationDone = true;
                }
            }
            invalidate();
        }
    };

    public CirclePieView(Context context) {
        super(context);
        init(null);
    }

    public CirclePieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CirclePieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /*
     * initialize
     */
    private void init(AttributeSet attrs) {
        // Decoded once here. drawCenter uses it only when showIcon is true.
        iconBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_switch_type);

        setOnTouchListener(this);

        // A single width shared by all three ring paints. onMeasure also subtracts it so the
        // stroke fits inside the view.
        strokeWidth = DensityUtils.dpToPx(getContext(), 40);

        primaryArcPaint = new Paint();
        primaryArcPaint.setStrokeWidth(strokeWidth);
        primaryArcPaint.setStyle(Paint.Style.STROKE);
        primaryArcPaint.setAntiAlias(true);
        primaryArcPaint.setColor(0xFFFF833C);

        secondaryArcPaint = new Paint();
        secondaryArcPaint.setStrokeWidth(strokeWidth);
        secondaryArcPaint.setStyle(Paint.Style.STROKE);
        secondaryArcPaint.setAntiAlias(true);
        secondaryArcPaint.setColor(0xFF1DE2A8);

        baseArcPaint = new Paint();
        baseArcPaint.setStrokeWidth(strokeWidth);
        baseArcPaint.setStyle(Paint.Style.STROKE);
        baseArcPaint.setAntiAlias(true);
        baseArcPaint.setColor(0xFFC2C2C2);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(0xB2000000);

        handler = new Handler();
        arcBounds = new RectF();
        center = new Point();
        animationMax = 50;

        centerText = getResources().getString(R.string.report_ecg_pie_chat);

        periodLabels = new String[4];
        periodLabels[PERIOD_DAY] = getResources().getString(R.string.report_ecg_pie_chat_day);
        periodLabels[PERIOD_WEEK] = getResources().getString(R.string.report_ecg_pie_chat_week);
        periodLabels[PERIOD_MONTH] = getResources().getString(R.string.report_ecg_pie_chat_month);
        periodLabels[PERIOD_YEAR] = getResources().getString(R.string.report_ecg_pie_chat_year);

        //get attributes from XML file
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CirclePieView);
        showPeriodLabel = a.getBoolean(R.styleable.CirclePieView_circlePieView_showPeriodLabel, false);
        showIcon = a.getBoolean(R.styleable.CirclePieView_circlePieView_showIcon, false);
        a.recycle();
    }

    /**
     * Restarts from step 0. With anim false it jumps straight to the full sweep but leaves
     * animationDone false, so taps stay ignored until an animated call completes.
     */
    public void setDataAnimated(int primaryValue, int secondaryValue, boolean anim) {

        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
        totalValue = primaryValue + secondaryValue;

        animationProgress = 0;
        animationDone = false;

        if (anim) {
            handler.post(animationRunnable);
        } else {
            animationProgress = animationMax;
        }

        invalidate();
    }

    /**
     * Draws the full sweep at once with no animation. The period is used directly as an index into
     * periodLabels, so it must be between PERIOD_DAY and PERIOD_YEAR.
     */
    public void setData(int primaryValue, int secondaryValue, int period) {

        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
        totalValue = primaryValue + secondaryValue;

        animationProgress = 0;
        animationDone = false;
        animationProgress = animationMax;
        this.periodIndex = period;

        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes as they are, whatever the mode. Example: 300x400 px with a 120 px
        // stroke gives center (150,200), radius (300-120)/2 = 90 and bounds 60,110 to 240,290, so
        // the stroke's outer edge (90+60) just touches the view's sides.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);

        center.x = measuredWidth / 2;
        center.y = measuredHeight / 2;
        radius = ((measuredWidth > measuredHeight ? measuredHeight : measuredWidth) - strokeWidth) / 2;

        arcBounds.left = center.x - radius;
        arcBounds.top = center.y - radius;
        arcBounds.right = center.x + radius;
        arcBounds.bottom = center.y + radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawArcs(canvas);
        drawCenter(canvas);
    }

    private void drawArcs(Canvas canvas) {

        if (totalValue == 0) {
            // With no data, a grey ring grows with the animation in place of the colored arcs.
            canvas.drawArc(arcBounds, -90f, (360f / animationMax) * (animationProgress), false, baseArcPaint);
        } else {
            // Both arcs start at the top (-90°) and grow clockwise together.
            float sweepAngleSecondaryArc = (360f / animationMax) * (animationProgress);
            canvas.drawArc(arcBounds, -90f, sweepAngleSecondaryArc, false, secondaryArcPaint);

            // Example: primary 60, secondary 40, at step 50 of 50: the secondary-colored ring
            // sweeps 360°, and this arc sweeps 40/100 × 360/50 × 50 = 144°, drawn on top of it.
            float sweepAnglePrimaryArc = ((secondaryValue * 1f / (primaryValue + secondaryValue)) * 360f / animationMax) * (animationProgress);

            canvas.drawArc(arcBounds, -90f, sweepAnglePrimaryArc, false, primaryArcPaint);
        }
    }

    private void drawCenter(Canvas canvas) {

        // The inner edge of the ring's stroke, so the white disc fills exactly the hole. With
        // radius 90 and stroke 120 this is 30.
        int centerCircleRadius = radius - strokeWidth / 2;

        //浅色
        if (animationDone) {
            fillPaint.setAlpha(100);
        } else {
            fillPaint.setAlpha(30);
        }
        fillPaint.setColor(0xffffffff);
        canvas.drawCircle(center.x, center.y, centerCircleRadius, fillPaint);

        // icon
        if (showIcon) {
            canvas.drawBitmap(iconBitmap, center.x - iconBitmap.getWidth() / 2,
                    center.y + centerCircleRadius / 2 - iconBitmap.getHeight() / 2, fillPaint);
        }

        //文本颜色
        if (animationDone) {
            fillPaint.setColor(0xB2000000);
        } else {
            fillPaint.setColor(0x4C000000);
        }

        // Drawn halfway between the center and the disc's top edge, in smaller text than the main
        // center text.
        if (showPeriodLabel) {
            fillPaint.setTextSize(DensityUtils.dpToPx(getContext(), 12));
            drawCenteredText(periodLabels[periodIndex], center.x, center.y - centerCircleRadius / 2, fillPaint, canvas);
        }

        fillPaint.setTextSize(DensityUtils.dpToPx(getContext(), 16));
        drawCenteredText(centerText, center.x, center.y, fillPaint, canvas);
    }


    @SuppressLint("NewApi")
    @TargetApi(11)
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        float x = event.getX();
        float y = event.getY();
        // Any touch event, not only a tap release, is tested against the ring's stroke centerline
        // radius. The outer half of the stroke therefore falls outside the hit area.
        if (isInsideCircle(new Point((int) x, (int) y), center, radius)) {
            if (onPieClickListener != null) {
                // The reset blocks further period changes until a new animation finishes.
                if (this.animationDone) {
                    animationDone = false;
                    periodIndex++;
                    if (periodIndex >= periodLabels.length)
                        periodIndex = 0;

                    onPieClickListener.onPieClick(periodIndex);
                }
            }
        }

        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still run.
        return false;
    }

    private boolean isInsideCircle(Point point, Point center, int radius) {
        // Euclidean distance from the touch to the center. The logging below runs on every touch
        // test.
        double dis = Math.sqrt(Math.pow(point.x - center.x, 2) + Math.pow(point.y - center.y, 2));

        LogUtils.info(LOG_TAG, point.x + "," + point.y + "," + center.x + "," + center.y);
        LogUtils.info(LOG_TAG, "x:" + Math.pow(point.x - center.x, 2));
        LogUtils.info(LOG_TAG, "y:" + Math.pow(point.y - center.y, 2));
        LogUtils.info(LOG_TAG, "dis:" + dis + ",radius:" + radius);

        if (dis > radius) {
            return false;
        } else {
            return true;
        }
    }

    public OnPieClickListener getOnPieClickListener() {
        return onPieClickListener;
    }

    public void setOnPieClickListener(OnPieClickListener onPieClickListener) {
        this.onPieClickListener = onPieClickListener;
    }

    private static void drawCenteredText(String text, int x, int y, Paint paint, Canvas canvas) {
        paint.setTextAlign(Paint.Align.CENTER);
        // The text is centered horizontally on x. Moving the baseline down by a quarter of the
        // full font height places the glyphs roughly centered on y.
        canvas.drawText(text, x, y + getTextHeight(paint) / 4, paint);
    }

    private static int getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // FontMetrics.top is negative, so bottom - top is the full line height, rounded up to
        // whole pixels.
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    public interface OnPieClickListener {
        /**
         * Receives the new period index, already wrapped into 0–3, before the view redraws
         * anything for it.
         */
        void onPieClick(int periodIndex);
    }
}
