/*
 * Draws a batch of blood-pressure readings as a shaded systolic–diastolic band stretched across
 * the full plot width. setData appends readings whose systolic and diastolic values are both
 * positive, recomputes the y scale from them, and schedules a redraw. onDraw then draws the axes,
 * gridlines, y labels and a total-time caption, followed by the band, both lines and their
 * markers. drawCurves sets lastIndex to the last reading's index before any coordinate is
 * computed, so indexToX always spreads the points from the left inset to the right inset.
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
import com.draralor.vitaphone.bean.NibpDataBean;

import java.util.ArrayList;
import java.util.List;

public class NibpView extends View {


    private List<NibpDataBean> measurements;

    private int pointRadius;
    private int axisMax;
    private int axisMin;
    private int yLabelCount = 6;
    private int xLabelCount = 6;
    private int viewWidth;
    private int viewHeight;
    private int dataMin;
    private int dataMax;
    private String unit ;
    private String secondUnit ;

    private String label;
    /**
     * Used only for the total-time caption under the x axis.
     */
    private int totalSeconds;
    /**
     * lastIndex's initial 100 is replaced on every draw that has readings; startIndex stays 0.
     */
    private int lastIndex,startIndex;

    private Paint paint = new Paint(
            Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint;

    private int paddingLeft, paddingRight, paddingTop, paddingBottom,
            rightInset,insetX;





    public NibpView(Context context, AttributeSet attrs) {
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
        paddingLeft = 70;
        paddingRight = 10;
        paddingTop = 40;
        paddingBottom = 80;
        rightInset = 0;
        insetX = 20;

        lastIndex = 100;
        axisMax = 250;
    }


    /**
     * 测试,加载假数据,画静态方块
     */
    private void loadSampleData(){

        measurements = new ArrayList<>();

        NibpDataBean one = new NibpDataBean();
        one.setSys(80);
        one.setDia(60);

        measurements.add(one);

        NibpDataBean two = new NibpDataBean();
        two.setSys(100);
        two.setDia(80);

        measurements.add(two);

        axisMax = 200;
        axisMin = 50;
    }

    /**
     * 设置数据,然后刷新
     * @param data
     * @param totalSecond
     */
    public void setData(List<NibpDataBean> data,int totalSecond) {

        this.totalSeconds = totalSecond;
        for(int i=0;i<data.size();i++){

            // A reading is skipped if either value is 0 or below. The others are appended as the
            // same bean objects, so later changes to a bean show on the next redraw.
            if(data.get(i).getSys()>0 &&data.get(i).getDia()>0){

                measurements.add(data.get(i));

            }
        }
        // The range is recomputed over every stored reading, old and new.
        computeRange(this.measurements);

        //重绘图-刷新
        postInvalidate();
    }


    private void computeRange(List<NibpDataBean> measurementList) {

        int size = measurementList.size();
        // With no readings the scale keeps its previous bounds, which are 250 and 0 at first.
        if(size==0){
            return;
        }
        if (size > 0) {
            // The range is seeded with the first systolic value, then lowered by diastolic values
            // and raised by systolic values.
            dataMin = dataMax = measurementList.get(0).getSys();
        }
        for (int i = 0; i < size; i++) {
            int newMin = measurementList.get(i).getDia();
            if (newMin < dataMin) {
                dataMin = newMin;
            }

            int newMax = measurementList.get(i).getSys();
            if (newMax > dataMax) {
                dataMax = newMax;
            }
        }
        // A 20-unit margin, clamped to 0..250. Readings 120/80 and 140/90 give dataMin 80 and
        // dataMax 140, so axisMin is 60 and axisMax is 160.
        axisMax = dataMax + 20;
        if (axisMax > 250) {
            axisMax = 250;
        }

        axisMin = dataMin - 20;
        if (axisMin < 0) {
            axisMin = 0;
        }
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are taken as they are in every mode and cached for all later pixel math.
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
        // i starts at 1 because the bottom line is the x axis. The integer step is range / 5: for
        // 60..160 it is 20.
        for (int i = 1; i < yLabelCount; i++) {
            canvas.drawLine(paddingLeft, valueToY((axisMax - axisMin)
                            / (yLabelCount-1) * i),
                    viewWidth - paddingRight - rightInset, valueToY((axisMax - axisMin)
                            / (yLabelCount-1) * i), paint);
        }

        //========================Y轴顶部的单位文字===========================

        paint.setTextSize(32);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(0xffa2a4a8);//灰色
        canvas.drawText(unit, paddingLeft + 10, paddingTop + 10, paint);

        //=========================Y轴相应的标注文字==========================

        // label on the y axis
        for (int i = 0; i < yLabelCount; i++) {
            // With axisMin 60 and axisMax 160 the labels read 60, 80, 100, 120, 140, 160.
            drawCenteredText("" + (axisMin + (axisMax - axisMin) / (yLabelCount-1) * i),
                    paddingLeft - 35, valueToY((axisMax - axisMin)
                            / (yLabelCount-1) * i), paint, canvas);
        }

        //在X轴下方右侧画上总时间值
        int min = totalSeconds / 60;
        int second = totalSeconds % 60;
        String timeStr = VitaPhoneApplication.getVitaInstance().getString(R.string.measure_total_time_1) +
                min + VitaPhoneApplication.getVitaInstance().getString(R.string.public_minute) +
                second+ VitaPhoneApplication.getVitaInstance().getString(R.string.public_sceond);

        // Under one minute the minutes part is left out, so 45 s shows only the seconds.
        if(min==0){
            timeStr = VitaPhoneApplication.getVitaInstance().getString(R.string.measure_total_time_1) +
                    second + VitaPhoneApplication.getVitaInstance().getString(R.string.public_sceond);
        }
        // Right-aligned so the caption ends at the plot's right edge, 30 px below the x axis.
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(timeStr,viewWidth - paddingRight - rightInset,
                viewHeight - paddingBottom+30, paint);

    }

    private void drawCurves(Canvas canvas) {
        // 绘制当前数据的总长度数,因为要显示全部数据,所以lastIndex是长度减1,
        // startIndex起始是0

        int count = measurements.size();
        if (count <= 0) {
            return;
        }
        // Must come before every indexToX call. With 3 readings on a 1080 px view the span is 960,
        // so the points land at x = 90, 570 and 1050.
        lastIndex = count - 1;
        paint.setColor( 0x4c20e2d8);
        //创建一个新的路径
        Path path = new Path();
        // Systolic points left to right, then diastolic points right to left; close() shuts the
        // band between the two series.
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

        // draw curves 逐点连接sys点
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

        // 逐点连接dia点
        for (int i = 0; i < count - 1; i++) {
            paint.setColor( 0xff20e2d8);
            canvas.drawLine(indexToX(i), valueToY(measurements.get(i)
                    .getDia() - axisMin), indexToX(i + 1), valueToY(measurements.get(i + 1)
                    .getDia() - axisMin), paint);
            paint.setColor(0xff20e2d8);
            canvas.drawCircle(indexToX(i), valueToY(measurements.get(i).getDia() - axisMin), pointRadius, paint);
        }

        paint.setColor(0xff20e2d8);
        canvas.drawCircle(indexToX(count - 1), valueToY(measurements.get(count - 1)
                .getDia() - axisMin), pointRadius, paint);
    }



    private float valueToY(int value) {
        return viewHeight - paddingBottom - 1.0f
                * (viewHeight - paddingTop - paddingBottom - 20) / (axisMax - axisMin)
                * 1.0f * value;
    }

    private float indexToX(int index) {
        // With a single reading lastIndex equals startIndex. Without this branch the float
        // division by zero, multiplied by zero, would give NaN coordinates, so the point is placed
        // at the left inset instead.
        if (lastIndex == startIndex) {
            return paddingLeft + insetX;
        }
        return paddingLeft + insetX +1.0f
                * (viewWidth - paddingLeft - paddingRight -rightInset - insetX*2) / (lastIndex - startIndex) * 1.0f
                * (index - startIndex);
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
