/*
 * Draws a filled, outlined circle with centered text and a stroked arc whose sweep shows a 0 to
 * 100 percentage, and reports touches inside the circle. onMeasure computes the center, radius and
 * arc bounds, and both onDraw and the hit test in onTouch reuse them. Setting a listener also
 * installs the view as its own touch listener. A touch inside the circle then calls the listener,
 * resets progress to 0 and posts a Handler runnable that raises progress by one every 2 ms up to
 * 100, repainting at each step.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.draralor.vitah1.R;
import com.draralor.vitah1.R;

public class ProgressCircleView extends View implements View.OnTouchListener {

    private static final String              TAG   = "ProgressCircleView";
    private              Paint               strokePaint;
    private              Point               center;
    private              int                 radius;
    private              int                 measuredWidth;
    private              int                 measuredHeight;
    private              RectF               circleBounds;
    private              int                 progress;
    private              String              text = "";
    private              Paint               arcPaint;
    private              Paint.Style         paintStyle;
    /**
     * Paint for the filled circle
     */
    private              Paint               circlePaint;
    private              int                 arcColor;
    private              int                 strokeWidth;
    private              Paint               textPaint;
    private              int                 textColor;
    private              float               textSize;
    private              int                 fillColor;
    private              OnCircleClickListener onCircleClickListener;
    private              int                 clickCount = 0;
    private Handler handler;
    /**
     * While progress is below 100, the runnable re-posts itself and then increments, so a chain
     * started at 0 repaints after each of its 100 steps and ends once it has drawn 100. Every
     * touch posts a new chain, so several chains can be queued at the same time.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (progress < 100){
                handler.postDelayed(progressRunnable,2);
                ++progress;
            }
            invalidate();
        }
    };

    public ProgressCircleView(
            Context context) {
        super(context);
        initAttributes(null);
    }

    public ProgressCircleView(
            Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public ProgressCircleView(
            Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(
            AttributeSet attrs) {
        // Set up the paints
        circlePaint = new Paint();
        circlePaint.setStrokeWidth(1);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(getResources().getColor(R.color.background_circle));
        circlePaint.setAlpha(255);
        circlePaint.setStyle(Paint.Style.FILL);
        center = new Point();


        strokePaint=new Paint();
        strokePaint.setStrokeWidth(1);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(getResources().getColor(R.color.stroke_circle));
        strokePaint.setAlpha(255);
        strokePaint.setStyle(Paint.Style.STROKE);

        circleBounds = new RectF();
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(Color.RED);
        strokeWidth = 0;
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.text_color_14));
        textPaint.setTextAlign(Paint.Align.CENTER);


        // The styled attribute values read here replace the colors, arc width and text size set on
        // the paints above, so the attributes take precedence.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CirclePictureView);
        fillColor = array.getColor(R.styleable.CirclePictureView_circlePictureView_fillColor, getResources().getColor(R.color.background_circle));
        arcColor = array.getColor(R.styleable.CirclePictureView_circlePictureView_arcColor, getResources().getColor(R.color.none_color));
        // The arc width is read as a plain integer rather than a dimension, so it is in pixels
        // with no density scaling; onMeasure subtracts it from the diameter.
        strokeWidth = array.getInt(R.styleable.CirclePictureView_circlePictureView_strokeWidth, 0);
        textColor = array.getColor(R.styleable.CirclePictureView_circlePictureView_textColor, getResources().getColor(R.color.text_color_14));
        // getString returns null when the attribute is absent; the isEmpty check below turns that
        // into an empty string, so drawText always receives a String.
        text = array.getString(R.styleable.CirclePictureView_circlePictureView_text);
        textSize = array.getDimensionPixelSize(R.styleable.CirclePictureView_circlePictureView_textSize, 0);
        array.recycle();

        // Apply the styled attributes to the paints
        circlePaint.setColor(fillColor);
        arcPaint.setColor(arcColor);
        arcPaint.setStrokeWidth(strokeWidth);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        // The Handler binds to the looper of the thread that constructs the view, and the progress
        // runnable runs there.
        handler = new Handler();
    }

    /**
     * 测量指定宽高
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(
            int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken as given in every measure mode, so the parent must supply a
        // real size.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        center.x = measuredWidth / 2;
        center.y = measuredHeight / 2;

        // The radius leaves room for the arc stroke width
        radius = ((measuredWidth > measuredHeight ? measuredHeight : measuredWidth) - strokeWidth) / 2;

        circleBounds.top = center.y - radius;
        circleBounds.bottom = center.y + radius;
        circleBounds.left = center.x - radius;
        circleBounds.right = center.x + radius;
    }

    /**
     * Draws the circle, its outline, the centered text and the progress arc.
     *
     * @param canvas
     */
    @Override
    protected void onDraw(
            Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(center.x, center.y, radius, circlePaint);

        canvas.drawCircle(center.x, center.y, radius, strokePaint);

        // drawText takes y as the baseline, so adding a quarter of the textSize field, the
        // attribute value, moves the text down to sit roughly centered.
        canvas.drawText(text, center.x, center.y + textSize / 4, textPaint);
        drawProgressArc(canvas);

    }

    private void drawProgressArc(Canvas canvas) {
        // Converts percent to degrees, so 50 gives 180. The arc starts 30 degrees clockwise from
        // three o'clock, and useCenter false draws an open stroked curve rather than a wedge.
        int sweepAngle= progress*360/100;
        canvas.drawArc(circleBounds, 30, sweepAngle, false, arcPaint);
    }

    /**
     * Sets the percentage drawn by the arc.
     *
     * @param progress 0-100
     */
    public void setDrawProgress(int progress) {

        // Negative values are ignored and the old progress is kept; values above 100 are stored
        // unchanged.
        if (progress >= 0) {
            this.progress = progress;
        }
        invalidate();
    }

    /**
     * Sets the color of the arc.
     *
     * @param color
     */
    public void setArcColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    public void setPaintStyle(
            Paint.Style paintStyle) {
        this.circlePaint.setStyle(paintStyle);
        invalidate();
    }

    public Paint.Style getPaintStyle() {
        return circlePaint.getStyle();
    }

    /**
     * Sets the background color of the circle.
     *
     * @param color
     */
    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    /**
     * Sets the text shown in the center of the view.
     *
     * @param text
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * Sets the size of the center text.
     *
     * @param size text size in px
     */
    public void setTextSize(float size) {
        this.textPaint.setTextSize(size);
    }

    /**
     * Sets the color of the center text.
     *
     * @param color
     */
    public void setTextColor(int color) {
        this.textPaint.setColor(color);
    }

    public void setSelect(
            boolean isSelect) {
        // Switches both the circle fill and the text color between a selected pair and the default
        // pair, replacing any colors set through the other setters.
        if (isSelect) {
            circlePaint.setColor(getResources().getColor(R.color.past_meadical_history_hint_color));
            textPaint.setColor(Color.WHITE);
        } else {
            circlePaint.setColor(getResources().getColor(R.color.background_circle));
            textPaint.setColor(getResources().getColor(R.color.text_color_14));
        }
        invalidate();
    }

    @Override
    public boolean onTouch(
            View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        Point point = new Point((int) x, (int) y);
        // Every motion event type is tested, whatever its action, and returning false leaves the
        // event unconsumed.
        if (isInsideCircle(center, point, radius)) {

            onCircleClickListener.onCircleClick(this);
            clickCount++;
            // The runnable runs on a later pass of its looper, so when that looper is the touch
            // thread's, progress has already been set to 0 when the chain starts.
            handler.post(progressRunnable);
            progress = 0;
        }
        return false;
    }

    private boolean isInsideCircle(
            Point circlepoint, Point point, int recircleadius) {

        double distance = Math.sqrt(Math.pow((point.x - circlepoint.x), 2) + Math.pow((point.y - circlepoint.y), 2));
        // A point exactly on the circle's edge counts as inside.
        if (distance > recircleadius) {
            return false;
        }
        return true;
    }

    public OnCircleClickListener getOnCircleClickListener() {
        return onCircleClickListener;
    }

    public void setOnCircleClickListener(
            OnCircleClickListener onCircleClickListener) {
        // The touch listener is installed only here, so onTouch and its call to the listener run
        // only after a listener has been set.
        setOnTouchListener(this);
        this.onCircleClickListener = onCircleClickListener;
    }

    public interface OnCircleClickListener {

        void onCircleClick(View paintPicture);

    }

}
