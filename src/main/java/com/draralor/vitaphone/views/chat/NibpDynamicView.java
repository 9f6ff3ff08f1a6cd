/*
 * Plots a growing series of blood-pressure readings as a shaded band between systolic and
 * diastolic values. addMeasurement wraps each reading in a bean, appends it, widens maxIndex when
 * the new index passes it, and schedules a redraw. onDraw draws the axes and y labels, then the
 * band, both lines with point markers, and a time label under each reading. The y scale stays at
 * the constructor's 0..250. x positions come from a reading's index within minIndex..maxIndex, not
 * from its time.
 */
package com.draralor.vitaphone.views.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.draralor.vitaphone.bean.NibpDataBean;
import com.draralor.vitaphone.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class NibpDynamicView extends View {
    private Paint paint = new Paint(
            Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint;
    /**
     * insetX keeps the first and last slots 20 px inside the plot on each side.
     */
    private int paddingLeft, paddingRight, paddingTop, paddingBottom,
            rightInset,insetX;
    private int maxIndex, minIndex ;// 起始与结束位置的index,方便动态绘图

    /**
     * Readings in arrival order; a reading's position in this list decides its x position.
     */
    private List<NibpDataBean> measurements;
    private int pointRadius;
    private int axisMax;
    private int axisMin;
    private int yLabelCount = 6;
    private int xLabelCount = 6;
    private int viewWidth;
    private int viewHeight;
    private String unit ;
    private String secondUnit ;
    private String label;

    private int i=0;

    public NibpDynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointRadius = 5;

        paint.setTextSize(15);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);

        paint.setAntiAlias(true);

        linePaint = new Paint();
        int lineColorGray = Color.rgb(111, 114, 123);
        linePaint.setColor(lineColorGray);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);

        measurements = new ArrayList<>();
        unit = "mmHg";
        secondUnit = "秒";
        paddingLeft = 80;
        paddingRight = 10;
        paddingTop = 40;
        paddingBottom = 80;
        rightInset = 0;
        insetX = 20;

        // Starting at 5 reserves six slots, so the first readings keep a fixed spacing until a
        // seventh arrives.
        maxIndex = 5;

        axisMax = 250;
    }


    /**
     *
     * @param sys 高压,收缩压
     * @param dia 低压
     * @param stopTime 停止时间
     */
    public void addMeasurement(int sys, int dia, long stopTime){
        NibpDataBean bean = new NibpDataBean();
        bean.setSys(sys);
        bean.setDia(dia);
        bean.setStopTime(stopTime);
        measurements.add(bean);
        // With 7 readings maxIndex becomes 6, and spacing on a 1080 px view drops from 190 to
        // about 158 px, which shifts every earlier point left.
        if (measurements.size() - 1 > maxIndex) {
            maxIndex = measurements.size() - 1;
        }
        postInvalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawAxes(canvas);
        drawCurves(canvas);
    }


    private void drawAxes(Canvas canvas) {
        // draw y axis-坐标轴先着色成灰色
        paint.setColor(Color.rgb(111, 114, 123));
        canvas.drawLine(paddingLeft, paddingTop, paddingLeft, viewHeight
                - paddingBottom, paint);
        // draw x axis-
        canvas.drawLine(paddingLeft, viewHeight - paddingBottom, viewWidth
                - paddingRight, viewHeight - paddingBottom, paint);

        // 绘制Y轴的分割线，除去两端多画的两条线
        paint.setColor(Color.rgb(217, 217, 219));
        // rightInset is 0 here, so the gridlines run to the end of the x axis. The fixed 0..250
        // scale gives step 50, with lines at 50, 100, ..., 250.
        for (int i = 1; i < yLabelCount; i++) {
            canvas.drawLine(paddingLeft, valueToY((axisMax - axisMin)
                            / (yLabelCount - 1) * i),
                    viewWidth - paddingRight - rightInset, valueToY((axisMax - axisMin)
                            / (yLabelCount - 1) * i), paint);
        }

        //========================Y轴顶部的单位文字===========================

        paint.setTextSize(32);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(0xffa2a4a8);//灰色
        canvas.drawText(unit, paddingLeft + 10, paddingTop + 10, paint);

        //=========================Y轴相应的标注文字==========================

        // label on the y axis
        for (int i = 0; i < yLabelCount; i++) {
            // Labels 0, 50, ..., 250 sit 35 px left of the y axis; the x axis gets no scale
            // labels, only the per-reading times drawn in drawCurves.
            drawCenteredText("" + (axisMin + (axisMax - axisMin) / (yLabelCount - 1) * i),
                    paddingLeft - 35, valueToY((axisMax - axisMin)
                            / (yLabelCount - 1) * i), paint, canvas);
        }
    }

    private void drawCurves(Canvas canvas) {
        int count = measurements.size();
        // With no readings only the axes and labels appear.
        if (count <= 0) {
            return;
        }

        //draw green shadow in the middle
        paint.setColor(0x4c20e2d8);//可以指定线的颜色-填充色-透明
        //创建一个新的路径
        Path path = new Path();
        // The band traces the systolic points left to right, then the diastolic points right to
        // left. close() joins the first diastolic point back to the first systolic one, so the
        // fill covers the space between the two series.
        path.moveTo(indexToX(0), valueToY(measurements.get(0).getSys() - axisMin));

        for (int i = 1; i < count; i++) {
            path.lineTo(indexToX(i), valueToY(measurements.get(i).getSys() - axisMin));
        }

        for (int i = count - 1; i >= 1; i--) {
            path.lineTo(indexToX(i), valueToY(measurements.get(i).getDia() - axisMin));
        }
        path.lineTo(indexToX(0), valueToY(measurements.get(0).getDia() - axisMin));

        path.close();
        canvas.drawPath(path, paint);

        // draw curves 逐点连接
        for (int i = 0; i < count - 1; i++) {
            paint.setColor( 0xff20e2d8);
            canvas.drawLine(indexToX(i), valueToY(measurements.get(i)
                    .getSys() - axisMin), indexToX(i + 1), valueToY(measurements.get(i + 1)
                    .getSys() - axisMin), paint);
            paint.setColor(0xff20e2d8);
            canvas.drawCircle(indexToX(i), valueToY(measurements.get(i).getSys() - axisMin), pointRadius, paint);
        }
        paint.setColor(0xff20e2d8);
        canvas.drawCircle(indexToX(count - 1), valueToY(measurements.get(count - 1)
                .getSys() - axisMin), pointRadius, paint);

        for (int i = 0; i < count - 1; i++) {
            paint.setColor(0xff20e2d8);
            canvas.drawLine(indexToX(i), valueToY(measurements.get(i)
                    .getDia() - axisMin), indexToX(i + 1), valueToY(measurements.get(i + 1)
                    .getDia() - axisMin), paint);
            paint.setColor(0xff20e2d8);
            canvas.drawCircle(indexToX(i), valueToY(measurements.get(i).getDia() - axisMin), pointRadius, paint);
        }
        paint.setColor(0xff20e2d8);
        canvas.drawCircle(indexToX(count - 1), valueToY(measurements.get(count - 1)
                .getDia() - axisMin), pointRadius, paint);

        // 在X轴下方绘制每次测量的时间
        paint.setTextSize(32);
        paint.setColor(0xffa2a4a8);//灰色
        // Each stop time, formatted with the pattern HH:mm:ss, is centered under its point, 40 px
        // above the view's bottom edge when paddingBottom is 80.
        for (int i = 0; i < count; i++) {
            drawCenteredText(DateUtils.formatMillis(
                    measurements.get(i).getStopTime(),"HH:mm:ss"), indexToX(i),
                    viewHeight - paddingBottom/2, paint,
                    canvas);
        }
    }


    private float valueToY(int value) {
        // Same mapping as the other charts: the offset above axisMin times the plot height over
        // the range, with float division via 1.0f.
        return viewHeight - paddingBottom - 1.0f
                * (viewHeight - paddingTop - paddingBottom - 20) / (axisMax - axisMin)
                * 1.0f * value;
    }

    /**
     * Only indices minIndex..maxIndex (0..5 at first) fit between the insets. On a 1080 px view the
     * 950 px span gives 190 px per measurement: index 0 at x = 100, index 5 at 1050; maxIndex grows
     * with later measurements so they stay inside.
     */
    private float indexToX(int index) {
        return paddingLeft + insetX +1.0f
                * (viewWidth - paddingLeft - paddingRight -rightInset - insetX*2) / (maxIndex - minIndex) * 1.0f
                * (index - minIndex);
    }

    /**
     * 在指定坐标写文字
     * @param text
     * @param x
     * @param y
     * @param p
     * @param canvas
     */
    private static void drawCenteredText(String text, float x, float y, Paint p,
                                         Canvas canvas) {
        p.setTextAlign(Paint.Align.CENTER);
        // The baseline is moved down a quarter of the line height so the text is roughly centered
        // on y.
        canvas.drawText(text, x, y + textHeight(p) / 4, p);
    }

    private static int textHeight(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        return (int) Math.ceil(fm.bottom - fm.top);
    }
}
