/*
 * Draws a filled line chart of integer samples on a fixed grid. setData filters and clamps samples
 * into values, optionally recomputes the y range, and schedules a redraw. onDraw then draws axes,
 * gridlines and labels before the filled area. valueToY maps a value already offset by axisMin to
 * a pixel row, and indexToX spreads samples evenly by their index. secondsToX places the x-axis
 * time labels from totalSeconds, so sample positions and time labels are scaled independently of
 * each other. Both drawing passes share one Paint, whose color, text size and alignment carry over
 * from step to step.
 */
package com.draralor.vitaphone.views.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class HrvView extends View {
    private Paint paint = new Paint(
            Paint.ANTI_ALIAS_FLAG);
    /**
     * Strokes the outline of the filled area; its gray color is fixed in the constructor.
     */
    private Paint linePaint;
    private int paddingLeft, paddingRight, paddingTop, paddingBottom,
            rightInset;

    private int pointCount;

    /**
     * After setData's filter and clamp this holds only values in 1..250; setData only appends, so
     * the list grows across calls.
     */
    private List<Integer> values;


    private int startIndex=0;//默认显示从第0条数据开始

    /**
     * Bounds of the y scale. Until computeRange runs they are 250 and 0, so the labels read 0, 50,
     * ..., 250.
     */
    private int axisMax;
    private int axisMin;


    private int dataMax;
    private int dataMin;
    private int yLabelCount = 6;
    private int xLabelCount = 6;
    private int viewWidth;
    private int viewHeight;
    private String unit ;
    private String secondUnit ;
    private String title;

    private int totalSeconds= 5*60;//总时间长度默认300秒

    public HrvView(Context context, AttributeSet attrs) {
        super(context, attrs);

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

        values = new ArrayList<>();
        title = "HRV曲线图";
        unit = "bpm";
        secondUnit = "秒";
        paddingLeft = 70;
        paddingRight = 10;
        paddingTop = 40;
        paddingBottom = 80;
        rightInset = 40;

        pointCount = 100;

        axisMax = 250;
    }

    private void loadSampleData(){
        values = new ArrayList<>();
        values.add(50);
        values.add(80);
        values.add(100);
        values.add(150);
        values.add(200);

        values.add(70);
        values.add(80);
        values.add(100);
        values.add(150);
        values.add(200);

        values.add(80);
        values.add(80);
        values.add(100);
        values.add(150);
        values.add(200);


        values.add(60);
        values.add(80);
        values.add(100);
        values.add(150);
        values.add(200);

        values.add(90);
        values.add(80);
        values.add(100);
        values.add(150);
        values.add(200);


        values.add(100);
        values.add(80);
        values.add(100);
        values.add(150);
        values.add(200);

        values.add(77);
        values.add(80);
        values.add(100);
        values.add(150);
        values.add(200);

        values.add(66);
        values.add(80);
        values.add(100);
        values.add(150);
        values.add(200);

        axisMax = 200;
        axisMin = 50;
    }


    /**
     * 设置数据,然后刷新
     * @param data
     * @param isNeedRepeatChange 是否需要需要自动刷新数值
     * @param totalSecond 总时间长度(秒)
     */
    public void setData(List<Integer> data, boolean isNeedRepeatChange,int totalSecond) {

        this.totalSeconds = totalSecond;

        for(int i=0;i<data.size();i++){

            // Nonpositive samples are dropped and anything above 250 is stored as 250: input [0,
            // 80, 300] appends 80 and 250.
            if(data.get(i)>0){
                if(data.get(i)>250){
                    values.add(250);
                }else{
                    values.add(data.get(i));
                }
            }
        }

        // When false, axisMin and axisMax keep whatever they held before, so new samples are drawn
        // on the old scale.
        if(isNeedRepeatChange){
            computeRange(this.values);
        }

        // postInvalidate lets setData be called from a worker thread; the redraw itself runs later
        // on the UI thread.
        postInvalidate();
    }

    /**
     * 重新刷新y轴上下坐标值,最下面和最上面的显示值
     * @param values
     */
    private void computeRange(List<Integer> values) {
        int size = values.size();
        // With an empty list dataMin and dataMax keep their previous values (0 at first), which
        // gives axisMax 10 and axisMin 0.
        if (size > 0) {
            dataMin = dataMax = values.get(0);
        }
        for (int i = 0; i < size; i++) {
            int newMin = values.get(i);
            if (newMin < dataMin) {
                dataMin = newMin;
            }

            int newMax = values.get(i);
            if (newMax > dataMax) {
                dataMax = newMax;
            }
        }
        // A 10-unit margin on each side, clamped to 0..250: samples spanning 60..120 give axisMin
        // 50 and axisMax 130.
        axisMax = dataMax + 10;
        if (axisMax > 250) {
            axisMax = 250;
        }

        axisMin = dataMin - 10;
        if (axisMin < 0) {
            axisMin = 0;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are taken as they are, in every measure mode; all later pixel math reads the
        // viewWidth and viewHeight cached here.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Axes come first so that the translucent fill and its outline are painted over the
        // gridlines.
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
        // i starts at 1 because the bottom line is the x axis itself. The step uses integer
        // division: a range of 80 gives step 16, but a range of 83 also gives 16, so the top line
        // sits at 80, below axisMax.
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
            // Labels read axisMin plus whole steps and are centered 35 px left of the y axis: with
            // 50..130 they are 50, 66, 82, 98, 114, 130.
            drawCenteredText("" + (axisMin + (axisMax - axisMin) / (yLabelCount - 1) * i),
                    paddingLeft - 35, valueToY((axisMax - axisMin)
                            / (yLabelCount - 1) * i), paint, canvas);
        }


        //==========================X轴相应的时间文字=========================

        canvas.drawText(secondUnit, viewWidth - paddingRight - rightInset + 20,
                viewHeight - paddingBottom - 10, paint);


        // 尽量把X轴分割出5个格子来（正好能被秒整除），然后计算X坐标值
        for (int i = 0; i < xLabelCount; i++) {
            // The step is totalSeconds / 5 in integer math. 300 s gives 0, 60, ..., 300, with the
            // last label at the right end of the span; 302 s also gives step 60, so the labels
            // stop at 300, short of the end.
            drawCenteredText("" +( (totalSeconds+0)/(xLabelCount - 1)*i) ,
                    secondsToX((totalSeconds + 0)/(xLabelCount - 1)*i), //传入秒
                    viewHeight - paddingBottom + 25, paint, canvas);
        }
    }

    /**
     * 绘制数据曲线的路径
     * @param canvas
     */
    private void drawCurves(Canvas canvas) {

        int count = values.size();
        if (count <= 0) {
            return;
        }
        // Must be set before any indexToX call, because it is the divisor there.
        pointCount = count;
        paint.setColor(0x80d2e4bc);//可以指定线的颜色-填充色-透明
        //创建一个新的路径
        Path path = new Path();
        // The area starts at the origin corner and climbs to the first sample at x = paddingLeft.
        // It runs through every sample, drops to the axis under the last one, and close() returns
        // along the axis.
        path.moveTo(paddingLeft,viewHeight - paddingBottom);
        for (int i = 0; i < count; i++) {
            // Samples are shifted by axisMin because valueToY expects an offset above the bottom
            // of the scale.
            path.lineTo(indexToX(i), valueToY(values.get(i) - axisMin));
        }
        path.lineTo(indexToX(count - 1), viewHeight - paddingBottom);

        path.close();
        canvas.drawPath(path, paint);

        //====================创建曲线路径================

        Path paths = new Path();
        // The same outline is built again and stroked with linePaint, so the edge also traces the
        // vertical sides and the baseline.
        paths.moveTo(paddingLeft,viewHeight - paddingBottom);
        for (int i = 0; i < count; i++) {
            paths.lineTo(indexToX(i), valueToY(values.get(i) - axisMin));
        }
        paths.lineTo(indexToX(count - 1), viewHeight - paddingBottom);
        paths.close();
        canvas.drawPath(paths, linePaint);
    }

    private float valueToY(int value) {
        // The plot height leaves 20 px under paddingTop for the unit text, and 1.0f forces float
        // division. With viewHeight 600 and a range of 250 the height is 460, so offset 125 maps
        // to y = 520 - 230 = 290.
        return viewHeight - paddingBottom - 1.0f
                * (viewHeight - paddingTop - paddingBottom - 20) / (axisMax - axisMin)
                * 1.0f * value;
    }

    private float indexToX(int index) {
        // Divides the span by the point count rather than count - 1, so the last sample stops one
        // step short of the right end. Width 1080 gives a 960 px span; 100 points sit 9.6 px
        // apart, with index 99 at x = 1020.4.
        return paddingLeft + 1.0f
                * (viewWidth - paddingLeft - paddingRight -rightInset) / (pointCount - startIndex) * 1.0f
                * (index - startIndex);
    }


    /**计算横坐标秒位对应的x坐标
     * @param seconds
     * @return
     */
    private float secondsToX(int seconds) {
        // Maps 0..totalSeconds onto the same 960 px span as indexToX: with 300 s, 60 s lands at x
        // = 70 + 192 = 262.
        return paddingLeft + 1.0f
                * (viewWidth - paddingLeft - paddingRight -rightInset) / (totalSeconds + 0) * 1.0f
                * (seconds + 0);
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
        // Moving the baseline down by a quarter of the line height puts the text roughly centered
        // on y.
        canvas.drawText(text, x, y + textHeight(p) / 4, p);
    }

    private static int textHeight(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        // Full line height from the top to the bottom font metric, rounded up to whole pixels.
        return (int) Math.ceil(fm.bottom - fm.top);
    }
}
