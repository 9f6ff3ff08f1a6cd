/*
 * Draws a pie chart from a list of PieSlice entries, clockwise from 12 o'clock, where each slice
 * covers percent / 100 of the circle. Each slice is painted as three stacked wedges of radius + 2,
 * radius + 1 and radius, so the outer and middle colours show as one-pixel rims around the fill.
 * When labels are on, each slice's rounded percentage is written upright halfway out along the
 * slice's centre line. When the layout does not fix the size, the radius decides the measured
 * size.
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
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.draralor.vitah1.R;

import java.text.DecimalFormat;
import java.util.List;

public class PieChartView extends View {

    /**
     * In percent, 100 is a full circle, so 25 draws a 90-degree wedge; drawSlice uses the three
     * colours from the outermost wedge to the innermost.
     */
    public static class PieSlice {
        public float percent;
        public int fillColor;
        public int outerColor;
        public int middleColor;
    }

    static final String TAG = "PieChartView";
    static final int DEFAULT_RADIUS = 54;
    static final int DEFAULT_TEXT_SIZE = 12;

    private RectF arcBounds;
    private Paint slicePaint;
    private Paint textPaint;
    private Point center;
    private int radius = DEFAULT_RADIUS;
    private int textSize = 15;
    /**
     * A view built in code keeps these field defaults, because initAttributes reads nothing
     * without attrs: radius 54 raw pixels, text size 15, transparent text and labels off.
     */
    private int textColor= Color.TRANSPARENT;
    private boolean showLabels;
    private List<PieSlice> datas;

    public PieChartView(Context context) {//Java代码中使用
        super(context);
        initAttributes(null);
    }

    //在布局文件中使用
    public PieChartView(Context context, AttributeSet attrs){
        super(context, attrs);//调用父类的构造方法
        initAttributes(attrs);
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        if(attrs != null){
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PieChartView);

            // From XML the fallbacks are scaled to the display instead: 54 dp and 12 sp, white
            // text and labels on. The sizes are truncated to whole pixels.
            radius = (int)a.getDimension(R.styleable.PieChartView_pieChartView_radius, dpToPx(getContext(), DEFAULT_RADIUS));
            textSize = (int)a.getDimension(R.styleable.PieChartView_pieChartView_textSize, spToPx(getContext(), 2, DEFAULT_TEXT_SIZE));
            textColor = a.getColor(R.styleable.PieChartView_pieChartView_textColor, Color.WHITE);
            showLabels = a.getBoolean(R.styleable.PieChartView_pieChartView_showLabels, true);

            a.recycle();
        }

        slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Set here and again in setTextSize, because the drawn size comes from the paint, not from
        // the field.
        textPaint.setTextSize(textSize);

        arcBounds = new RectF();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The fallback leaves room for the radius + 2 outer rim on each side, so radius 54
        // measures 112 px.
        int pieWidth = modeWidth == MeasureSpec.EXACTLY ? sizeWidth : radius * 2 + 4;
        int pieHeight = modeHeight == MeasureSpec.EXACTLY ? sizeHeight : radius * 2 + 4;

        setMeasuredDimension(pieWidth, pieHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(datas != null){
            canvas.save();
            // Positive canvas angles turn clockwise, so turning back 90 degrees moves drawArc's 3
            // o'clock start to 12 o'clock. The restore after the loop undoes this before the
            // labels are drawn.
            canvas.rotate(-90, getCenter().x, getCenter().y);  //逆时针方向旋转-90，从12点位置开始

            float curAngle = 0;
            float sliceAngle = 0;

            //draw slices
            for (int i = 0; i < datas.size(); i++) {
                sliceAngle = drawSlice(datas.get(i), canvas, slicePaint, curAngle);
                // Each slice is drawn from zero in its own rotated frame, so this running total is
                // what places the next slice after it.
                curAngle += sliceAngle;
            }

            canvas.restore();

            //draw labels
            if(showLabels){
                curAngle = 0;
                // Labels sit half a radius from the centre: radius 54 puts them 27 px away.
                int labelVpos = radius / 2;
                for (int i = 0; i < datas.size(); i++) {
                    PieSlice item = datas.get(i);
                    sliceAngle = 360 * item.percent / 100;

                    canvas.save();

                    // Labels are drawn without the -90 turn, so the point straight above the
                    // centre already stands for 12 o'clock. Rotating about the centre by the
                    // slice's middle angle carries it there: a first slice of 50 % puts its label
                    // 90 degrees round, right of the centre.
                    canvas.rotate(sliceAngle / 2 + curAngle, getCenter().x, getCenter().y);

                    canvas.save();
                    // Turning back by the same angle about the label point keeps the text upright
                    // without moving it.
                    canvas.rotate( -sliceAngle / 2 - curAngle, getCenter().x, getCenter().y - labelVpos);
                    drawCenteredText((formatPercent(item.percent) + "%"), getCenter().x, getCenter().y - labelVpos, textPaint, canvas, textColor);
                    canvas.restore();

                    canvas.restore();

                    curAngle += sliceAngle;
                }
            }
        }
    }

    private float drawSlice(PieSlice item, Canvas canvas, Paint slicePaint, float curAngle) {
        canvas.save();
        canvas.rotate(curAngle, getCenter().x, getCenter().y);

        float sliceAngle = 360 * item.percent / 100;

        // draw the outer bound
        arcBounds.set(getCenter().x - radius - 2, getCenter().y - radius - 2,
                getCenter().x + radius + 2, getCenter().y + radius + 2);
        // The wedges are drawn largest first, so each smaller wedge covers the one before except
        // for a one-pixel rim.
        slicePaint.setColor(item.outerColor);
        canvas.drawArc(arcBounds, 0, sliceAngle, true, slicePaint);  //这里顺时针画， 从3点方向开始画

        // draw the middle bound
        arcBounds.set(getCenter().x - radius - 1, getCenter().y - radius - 1,
                getCenter().x + radius + 1, getCenter().y + radius + 1);
        slicePaint.setColor(item.middleColor);
        canvas.drawArc(arcBounds, 0, sliceAngle, true, slicePaint);

        // draw the real value
        arcBounds.set(getCenter().x - radius, getCenter().y - radius,
                getCenter().x + radius, getCenter().y + radius);
        slicePaint.setColor(item.fillColor);
        canvas.drawArc(arcBounds, 0, sliceAngle, true, slicePaint);

        canvas.restore();

        return sliceAngle;
    }

    private static void drawCenteredText(String text, int x, int y, Paint paint, Canvas canvas, int color) {
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y + getTextHeight(paint)/4, paint);
    }

    private static int getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    private Point getCenter() {
        // Computed from the size at the first call, and again after a new radius. Other size
        // changes do not move it.
        if (center == null) {
            center = new Point();
            center.x = getWidth() / 2;
            center.y = getHeight() / 2;
        }
        return center;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // Clearing the cached centre makes the next draw compute it again. requestLayout is needed
        // because the radius sets the measured size when a dimension is not EXACTLY.
        center = null;
        requestLayout();
        invalidate();
    }

    public List<PieSlice> getDatas() {
        return datas;
    }

    public void setDatas(List<PieSlice> datas) {
        // The list is kept by reference, so later changes to it show on the next redraw; null
        // stops slices and labels from being drawn.
        this.datas = datas;
        invalidate();
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    private static String formatPercent(double percent) {
        try {
            // The pattern "0" rounds to no decimals, so 33.3 becomes "33"; any exception gives
            // "0".
            DecimalFormat decimalFormat = new DecimalFormat("0");
            return decimalFormat.format(percent);
        } catch (Exception e){}
        return "0";
    }

    private static int dpToPx(Context context, int value) {
        WindowManager wx = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wx.getDefaultDisplay().getMetrics(metrics);
        // The dp value is multiplied by the display density and truncated: at density 2, 54 dp
        // gives 108.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics);
        return (int) px;
    }

    // the unit argument is ignored, the dimension is always taken as sp
    public static float spToPx(Context context, int unit, float dimension) {
        WindowManager wx = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wx.getDefaultDisplay().getMetrics(metrics);

        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dimension, metrics);
    }

}
