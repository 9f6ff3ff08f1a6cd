/*
 * Draws a heart-rate chart: a value axis with labels, a duration caption, a filled and outlined
 * curve of readings, and average, minimum and maximum text. setData cleans and appends readings to
 * a list kept for the view's lifetime. It then recomputes statistics and the axis range through
 * computeStats and posts a redraw. onDraw runs drawAxes and then drawCurves, which map data to
 * pixels through valueToY and indexToX using the size saved in onMeasure. Both draw steps share
 * fillPaint, and each resets its color, size and alignment before use.
 */
package com.draralor.vitaphone.views.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 测量界面-图表控件
 */
public class HrView extends View {
    /**
     * Largest and smallest stored readings; both stay 0 until computeStats sees at least one
     * reading.
     */
    private int maxValue;
    private int minValue;
    /**
     * Set by computeStats over all readings on each setData, or by setmAveValue, whose value
     * stands until the next setData.
     */
    private int averageValue = 0;
    /**
     * Pixel size recorded in onMeasure; every coordinate mapping reads it.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Pixel margins of the plot area; textGap also trims the right end of the x span and insets
     * right-side captions.
     */
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    private int textGap;
    private int xAxisSteps = 6;
    /**
     * Six value labels give five equal intervals across the axis range.
     */
    private int yAxisSteps = 6;
    /**
     * Not assigned in this class, so it stays 0 and the first reading sits on the y axis.
     */
    private int startIndex;
    /**
     * Divisor for x spacing; drawCurves overwrites it with the reading count before plotting, so
     * the constructor's 100 does not reach indexToX.
     */
    private int pointCount;
    /**
     * Value-axis bounds; labels and curve heights are offsets from rangeMin within this span.
     */
    private int rangeMax;
    private int rangeMin;
    private int durationSeconds = 300; // 测量时长(秒)
    private String secondUnit; //时间单位 秒
    private String valueUnit;  //心率单位
    private Paint linePaint;

    /**
     * Readings clamped to 1..250; setData only appends, so chart and statistics cover every
     * reading received so far.
     */
    private List<Integer> values;
    /**
     * Shared by axis lines, all text and the area fill; its settings change during every draw.
     */
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getAveValue() {
        return averageValue;
    }

    /**
     * 示例曲线数据填充
     */
    private void fillSampleData() {
        values = new ArrayList<Integer>();
        values.add(50);
        values.add(80);
        values.add(100);
        values.add(150);
        values.add(200);
        values.add(50);
        values.add(80);
        values.add(100);
        values.add(150);
        values.add(200);
        values.add(50);
        values.add(80);
        values.add(100);
        values.add(150);
        values.add(200);
        values.add(50);
        values.add(80);
        values.add(100);
        values.add(150);
        values.add(200);
        values.add(50);
        values.add(80);
        values.add(100);
        values.add(150);
        values.add(200);
        values.add(50);
        values.add(80);
        values.add(100);
        values.add(150);
        values.add(200);
        values.add(50);
        values.add(80);
        values.add(100);
        values.add(150);
        values.add(200);
        values.add(50);
        values.add(80);
        values.add(100);
        values.add(150);
        values.add(200);

        // Range matches the sample extremes exactly, without the margins computeStats adds.
        rangeMax = 200;
        rangeMin = 50;
    }

    public HrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setTextSize(15);
        fillPaint.setColor(Color.BLACK);
        fillPaint.setTextAlign(Paint.Align.CENTER);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setColor(Color.rgb(111, 114, 123)); //线条颜色
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);


        values = new ArrayList<Integer>();
        valueUnit = "bpm";
        secondUnit = "秒";
        paddingLeft = 70;
        paddingRight = 10;
        paddingTop = 40;
        paddingBottom = 80;
        textGap = 20;
        pointCount = 100;

        // With rangeMin at its default 0, the empty chart's axis reads 0, 50, ..., 250.
        rangeMax = 250;
    }

    /**
     * 数据更新
     *
     * @param data    新增的心率数据
     * @param timeInv 测量时长(秒)
     */
    public void setData(List<Integer> data, int timeInv) {
       // The duration is stored even for null or empty data, and the redraw below is posted in
       // every case.
       durationSeconds = timeInv;
        if (null != data && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                // Non-positive readings are dropped and anything above 250 is stored as 250; e.g.
                // input 0, 72, 300 appends 72 and 250.
                if (data.get(i) > 0) {
                    if (data.get(i) > 250) {
                        values.add(250);
                    } else {
                        values.add(data.get(i));
                    }
                }
            }
            // Statistics cover the whole accumulated list, not just this batch.
            computeStats(values);
        }
        postInvalidate();
    }

    public void setmAveValue(int aveValue) {
        // Overrides the computed average only until the next setData with data runs computeStats.
        this.averageValue = aveValue;
        postInvalidate();
    }

    private void computeStats(List<Integer> values) {
        int size = values.size();
        // An empty list leaves the previous statistics and range untouched.
        if (size == 0) return;
        // The average is truncated by integer division, e.g. 60, 80, 101 gives 241 / 3 = 80.
        long total = 0;
        if (size > 0) {
            maxValue = values.get(0);
            minValue = maxValue;
        }
        //平均值
        for (int i = 0; i < size; i++) {
            int v = values.get(i);
            if (v < minValue) {
                minValue = v;
            }
            if (v > maxValue) {
                maxValue = v;
            }
            total += v;
        }
        averageValue = (int) (total / size);
        //最大尺度值
        rangeMax = maxValue  + 50;
        if (rangeMax > 250) {
            rangeMax = 250;
        }
        //最小尺度值
        rangeMin = minValue - 20;
        if (rangeMin < 0) {
            rangeMin = 0;
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes as given in every measure mode, so the view fills whatever space
        // its parent offers.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Axes first, so the translucent fill and outline are painted over the axis lines.
        drawAxes(canvas);
        drawCurves(canvas);
    }

    private void drawAxes(Canvas canvas) {
        fillPaint.setColor(Color.rgb(111, 114, 123)); //坐标轴线条颜色
        canvas.drawLine(paddingLeft, paddingTop, paddingLeft, viewHeight - paddingBottom, fillPaint); //竖
        canvas.drawLine(paddingLeft, viewHeight - paddingBottom, viewWidth - paddingRight, viewHeight - paddingBottom, fillPaint);//横
        fillPaint.setTextSize(32);
        fillPaint.setTextAlign(Paint.Align.LEFT);
        fillPaint.setColor(Color.rgb(162, 164, 168));

        canvas.drawText(valueUnit, paddingLeft + 10, paddingTop + 10, fillPaint);
        //坐标轴上数字
        for (int i = 0; i < yAxisSteps; i++) {
            // Integer division sets the step, e.g. range 40..150 gives 110 / 5 = 22 and labels 40,
            // 62, 84, 106, 128, 150; when the span is not a multiple of five the top label falls
            // below rangeMax.
            int y = (rangeMax - rangeMin) / (yAxisSteps - 1) * i;
            drawCenteredText("" + (rangeMin + y), paddingLeft - 35, valueToY(y), fillPaint, canvas);
        }

        // Duration split for the caption, e.g. 300 s gives 5 and 0, while 45 s gives 0 and 45,
        // which drops the minutes part below.
        int min = durationSeconds / 60;
        int sec = durationSeconds % 60;

        String strMinValue = VitaPhoneApplication.getVitaInstance().getString(R.string.measure_total_time_1) +min +  VitaPhoneApplication.getVitaInstance().getString(R.string.public_minute) + sec + VitaPhoneApplication.getVitaInstance().getString(R.string.public_sceond);
        if (min == 0) {
            strMinValue = VitaPhoneApplication.getVitaInstance().getString(R.string.measure_total_time_1) + sec + VitaPhoneApplication.getVitaInstance().getString(R.string.public_sceond);
        }

        fillPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(strMinValue, viewWidth - paddingRight - textGap,  viewHeight - paddingBottom  + 30, fillPaint);
    }

    private void drawCurves(Canvas canvas) {
        int size = values.size();
        // With no readings only the axes are drawn, without the statistics text.
        if (size <= 0) {
            return;
        }
        fillPaint.setTextSize(36);
        fillPaint.setTextAlign(Paint.Align.LEFT);
        fillPaint.setColor(Color.rgb(162, 164, 168));
        canvas.drawText(VitaPhoneApplication.getVitaInstance().getString(R.string.result_hr_average) + averageValue, viewWidth - paddingRight - textGap - 210, paddingTop + 10, fillPaint);
        canvas.drawText(VitaPhoneApplication.getVitaInstance().getString(R.string.public_min_vlaue_colon)  + minValue, viewWidth - paddingRight - textGap - 210, paddingTop + 60, fillPaint);
        canvas.drawText(VitaPhoneApplication.getVitaInstance().getString(R.string.public_max_vlaue_colon)  + maxValue, viewWidth - paddingRight - textGap - 210, paddingTop + 110, fillPaint);


        // With plot width w, reading i sits i·w/size right of the y axis, so the last reading
        // lands one step short of the right end.
        pointCount = size;

        // Fill color with alpha 0x80, about half transparent.
        fillPaint.setColor(0x80D2E4BC); //曲线下背景色
        Path path = new Path();
        // Starts on the baseline at the y axis, follows each reading, drops to the baseline under
        // the last one and closes, giving an area down to the x axis.
        path.moveTo(paddingLeft, viewHeight - paddingBottom);
        for (int i = 0; i < size; i++) {
            int value = values.get(i);
            path.lineTo(indexToX(i), valueToY(value - rangeMin));
        }
        path.lineTo(indexToX(size - 1), viewHeight - paddingBottom);
        path.close();
        canvas.drawPath(path, fillPaint);

        Path borderPath = new Path();
        // Same outline as the fill, stroked with linePaint, so the border also traces the final
        // vertical drop and the baseline.
        borderPath.moveTo(paddingLeft, viewHeight - paddingBottom);
        for (int i = 0; i < size; i++) {
            int value = values.get(i);
            borderPath.lineTo(indexToX(i), valueToY(value - rangeMin));
        }
        borderPath.lineTo(indexToX(size - 1), viewHeight - paddingBottom);
        borderPath.close();
        canvas.drawPath(borderPath, linePaint);

    }

    private float valueToY(int value) {
        // Offset 0 lands on the x axis and rangeMax - rangeMin lands at paddingTop + 20, leaving
        // 20 px of headroom.
        return viewHeight - paddingBottom - (viewHeight - paddingTop - paddingBottom - 20) * 1.0f / (rangeMax - rangeMin) * 1.0f * value;
    }

    private float indexToX(int index) {
        return paddingLeft + (viewWidth - paddingLeft - paddingRight - textGap) * 1.0f / (pointCount - startIndex) * 1.0f * (index - startIndex);
    }

    private float timeToX(int second) {
        // Maps seconds across the same horizontal span, so durationSeconds reaches its right end.
        return paddingLeft + (viewWidth - paddingLeft - paddingRight - textGap) * 1.0f / (durationSeconds + 0) * 1.0f * (second + 0);
    }

    private static void drawCenteredText(String text, float x, float y, Paint paint, Canvas canvas) {
        // Leaves center alignment set on the caller's paint after the call.
        paint.setTextAlign(Paint.Align.CENTER);
        // Moving the baseline down by a quarter of the line height roughly centers the digits
        // vertically on y.
        canvas.drawText(text, x, y + textHeight(paint) / 4, paint);
    }

    private static int textHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.bottom - fm.top);
    }
}
