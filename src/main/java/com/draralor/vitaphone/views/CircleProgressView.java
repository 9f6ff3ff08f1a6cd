/*
 * Draws a ring-shaped progress indicator with two overlapping sweeps. Colors, radius and ring
 * thickness come from styled attributes, falling back to the DEFAULT_ constants, and the setters
 * change the same fields that onDraw reads on each pass. onDraw paints a filled disc and its
 * outline, then two pie wedges starting at twelve o'clock, then a smaller disc in the inner color
 * that hides the middle of the wedges. What is left visible is a band progressSize pixels wide.
 * Progress is stored in degrees, converted from a percent by the progress setters.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.util.DensityUtils;

public class CircleProgressView extends View {

    private int progressColor = 0xFFF35B00;
    private int secondProgressColor = 0xFF08AEEA;
    /**
     * The default radius and ring width are in dp; initAttributes converts them to pixels through
     * DensityUtils before use.
     */
    static final int DEFAULT_RADIUS = 30;
    static final int DEFAULT_PROGRESS_BACKGROUND = 0xFFE7E8EA;
    static final int DEFAULT_SECOND_PROGRESS_COLOR = 0xFF08AEEA;
    static final int DEFAULT_PROGRESS_COLOR = 0xFFF35B00;
    static final int DEFAULT_INNER_CIRCLE_COLOR = 0xFFFFFFFF;//内园颜色
    static final int DEFAULT_OUT_CIRCLE_COLOR = 0xFFD7D7D7;//外园圈
    static final int DEFAULT_PROGRESS_SIZE = 4;
    /**半径*/
    private  int radius ;
    /**背景*/
    private int progressBackground;
    /**内圈背景*/
    private int innerCircleBackground;
    /**外圈背景*/
    private int outCircleBackground;
    /**背景大小*/
    private int progressSize;
    /**进度*/
    private int progress;
    private int secondProgress;
    private Paint paint;
    private Point center;
    private RectF bounds;

    public CircleProgressView(Context context) {
        super(context);
        initAttributes(null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public CircleProgressView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {

        // The single-argument constructor passes a null attrs; obtainStyledAttributes accepts
        // that, and each missing value takes the default given in its read below.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        radius = (int) array.getDimension(R.styleable.CircleProgressBar_circleProgressBar_radius,DensityUtils.dpToPx(getContext(),DEFAULT_RADIUS));
        progressBackground = array.getColor(R.styleable.CircleProgressBar_circleProgressBar_progressBackground,DEFAULT_PROGRESS_BACKGROUND);
        progressColor = array.getColor(R.styleable.CircleProgressBar_circleProgressBar_progressColor,DEFAULT_PROGRESS_COLOR);
        secondProgressColor = array.getColor(R.styleable.CircleProgressBar_circleProgressBar_secondProgressColor,DEFAULT_SECOND_PROGRESS_COLOR);
        innerCircleBackground = array.getColor(R.styleable.CircleProgressBar_circleProgressBar_innerCircleBackground, DEFAULT_INNER_CIRCLE_COLOR);
        outCircleBackground = array.getColor(R.styleable.CircleProgressBar_circleProgressBar_outCircleBackground, DEFAULT_OUT_CIRCLE_COLOR);
        progressSize = (int) array.getDimension(R.styleable.CircleProgressBar_circleProgressBar_progressSize, DensityUtils.dpToPx(getContext(), DEFAULT_PROGRESS_SIZE));
        array.recycle();

        // One Paint is shared by every draw step, and onDraw sets its color and style before each
        // shape, so the order of those calls decides how each shape looks.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);

        bounds = new RectF();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthsize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only an EXACTLY spec is used as given; AT_MOST and UNSPECIFIED fall back to the diameter
        // plus 4 px, so a 60 px radius measures 124 x 124.
        widthsize=  widthMode==MeasureSpec.EXACTLY?widthsize:radius*2 + 4 ;
        heightSize=heightMode==MeasureSpec.EXACTLY?heightSize:radius*2 + 4;
        setMeasuredDimension(widthsize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
            // No style is set here. The first draw uses the new Paint's default FILL, and later
            // draws inherit FILL from the inner-circle step, so the background is always a filled
            // disc.
            paint.setColor(progressBackground);
            canvas.drawCircle(getCenter().x, getCenter().y, radius, paint);

            // This outline uses the Paint's default stroke width of 0, a hairline, since no stroke
            // width is set anywhere in this class.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(outCircleBackground);
            canvas.drawCircle(getCenter().x, getCenter().y, radius, paint);

            // Rotating by -90 degrees moves angle 0 from three o'clock to twelve o'clock, so both
            // sweeps grow clockwise from the top; restore undoes the rotation before the inner
            // circle is drawn.
            canvas.save();
            canvas.rotate(-90,getCenter().x,getCenter().y);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(secondProgressColor);
            bounds.set(getCenter().x - radius, getCenter().y - radius, getCenter().x + radius, getCenter().y + radius);
            // useCenter true draws filled wedges. secondProgress is drawn first so that the main
            // progress wedge covers it wherever the two overlap.
            canvas.drawArc(bounds, 0, secondProgress, true, paint);

            paint.setColor(progressColor);
            bounds.set(getCenter().x - radius, getCenter().y - radius, getCenter().x + radius, getCenter().y + radius);
            canvas.drawArc(bounds, 0, progress, true, paint);

        canvas.restore();
            paint.setColor(innerCircleBackground);
            // Covering the middle with radius minus progressSize leaves the visible band; a
            // progressSize of 0 or less covers the wedges completely.
            canvas.drawCircle(getCenter().x, getCenter().y, radius - progressSize, paint);
        
    }

    /**
     * Taken from the current size on every call, so the center follows the view when it is
     * resized.
     */
    private Point getCenter() {
        // The same Point is overwritten and returned on every call, so callers should read x and y
        // at once rather than keep the reference.
        if (center == null) {
            center = new Point();
        }
        center.x = getWidth() / 2;
        center.y = getHeight() / 2;
        return center;
    }

    public int getRadius() {
        return radius;
    }

    /**
     * 设置半径
     * @param radius
     */
    public void setRadius(int radius) {
        this.radius = radius;
        // requestLayout is needed because onMeasure derives the wrap size from radius; invalidate
        // then repaints at the new size.
        requestLayout();
        invalidate();
    }

    public void  setProgressColor(int color){
        this.progressColor =color;
    }

    public  void setSecondProgressColor(int color){
        this.secondProgressColor =color;
    }

    /**
     * Returns the stored sweep in degrees, not the percent given to setProgress, so 25 comes back
     * as 90.
     */
    public  int getProgress(){
        return progress;
    }
    /**
     * 设置主进度条
     * @param progress
     */
    public void setProgress(int progress) {
        // Converts percent to degrees in integer math, multiplying first to keep precision: 25
        // gives 90, and 33 gives 11880 / 100 = 118. Input is not clamped, so values above 100 give
        // more than 360 degrees.
        this.progress = progress*360/100;
        invalidate();
    }

    public int getSecondProgress(){
        return secondProgress;
    }
    /**
     * 设置圆进度条
     * @param secondProgress
     */
    public void setSecondProgress(int secondProgress){
        // Uses the same percent-to-degrees conversion as setProgress; getSecondProgress returns
        // degrees too.
        this.secondProgress = secondProgress*360/100;
        invalidate();
    }

    /**
     * 获取圆形背景
     * @return
     */
    public int getProgressBackground() {
        return progressBackground;
    }

    /**
     * 设置圆形背景
     * @param progressBackground
     */
    public void setProgressBackground(int progressBackground) {
        this.progressBackground = progressBackground;
    }

    /**
     * 获取内圆
     * @return
     */
    public int getInnerCircleBackground() {
        return innerCircleBackground;
    }

    /**
     * 设置内圆
     * @param innerCircleBackground
     */
    public void setInnerCircleBackground(int innerCircleBackground) {
        this.innerCircleBackground = innerCircleBackground;
    }

    /**
     * 获取外圆圈
     * @return
     */
    public int getOutCircleBacground() {
        return outCircleBackground;
    }

    /**
     * 设置外圆圈
     * @param outCircleBacground
     */
    public void setOutCircleBacground(int outCircleBacground) {
        this.outCircleBackground = outCircleBacground;
    }

    public int getProgressSize() {
        return progressSize;
    }

    /**
     * 设置进度条大小
     * @param progressSize
     */
    public void setProgressSize(int progressSize) {
        this.progressSize = progressSize;
    }
}
