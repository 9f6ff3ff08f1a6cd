/*
 * Draws a fixed BMI scale as four bands. Each band has a darker upper bar, with the boundary
 * values 18.5, 24 and 28 written on the band edges, and a lighter lower bar with a category word
 * centred in it. A pointer bitmap goes above the bar at the x that computeBmiPosition returns,
 * here for the constant 24. Every shape uses one shared Paint, and each step resets its colour,
 * style and text size first.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.draralor.vitah1.R;

public class BmiChartView extends View {
    /**
     * These are cumulative right edges measured from chartLeft, not band widths: band i spans
     * segmentWidths[i-1] to segmentWidths[i], so each band here is 110 px wide.
     */
    float[] segmentWidths = {110f, 220f, 330f, 440f};
    float barHeight = 24f;
    float labelHeight = 40f;
    private Paint paint;

    private int viewWidth;
    private int viewHeight;

    private int chartTop;
    private int chartLeft;
    private int chartWidth;
    private int chartHeight;

    private Bitmap pointerBitmap;

    public BmiChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(15f);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        chartWidth = 100;
        chartLeft = 100;
        chartTop = 50;
        chartHeight = 50;

        // Decoded once and reused on every draw; its width and height centre the pointer over its
        // x and rest it on chartTop.
        pointerBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.nibp_view_point);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken whatever the mode, so under wrap_content the view fills the
        // largest size the parent allows.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSegments(canvas);
    }

    private void drawSegments(Canvas canvas) {

        paint.setColor(0xff60775b);
        paint.setStyle(Paint.Style.FILL);
        // With chartLeft 100 and chartTop 50, the first band covers x 100 to 210 and y 50 to 74;
        // each next band starts where the previous one ends.
        canvas.drawRect(chartLeft, chartTop, chartLeft + segmentWidths[0], chartTop + barHeight, paint);

        paint.setColor(0xff4d784d);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(chartLeft + segmentWidths[0], chartTop, chartLeft + segmentWidths[1], chartTop + barHeight, paint);

        paint.setColor(0xff86645b);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(chartLeft + segmentWidths[1], chartTop, chartLeft + segmentWidths[2], chartTop + barHeight, paint);

        paint.setColor(0xff7a544b);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(chartLeft + segmentWidths[2], chartTop, chartLeft + segmentWidths[3], chartTop + barHeight, paint);

        //---------------------------------------------------------下部分的矩形颜色条--------------------------------------------------
        paint.setColor(0xffb6e1ac);
        paint.setStyle(Paint.Style.FILL);
        // The lower bars start at chartTop + barHeight, directly under the upper bars, so with
        // these values they fill y 74 to 114.
        canvas.drawRect(chartLeft, chartTop + barHeight, chartLeft + segmentWidths[0], chartTop + barHeight + labelHeight, paint);

        paint.setColor(0xff90e290);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(chartLeft + segmentWidths[0], chartTop + barHeight, chartLeft + segmentWidths[1], chartTop + barHeight + labelHeight, paint);

        paint.setColor(0xffffbcac);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(chartLeft + segmentWidths[1], chartTop + barHeight, chartLeft + segmentWidths[2], chartTop + barHeight + labelHeight, paint);

        paint.setColor(0xffe79b8b);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(chartLeft + segmentWidths[2], chartTop + barHeight, chartLeft + segmentWidths[3], chartTop + barHeight + labelHeight, paint);


        //------------------------------------------------------------- 第二部分的数字  section number part--------------------------------------
        paint.setTextSize(18f);
        paint.setColor(Color.WHITE);
        // Half of a cumulative edge lands on an earlier edge. 220 / 2 = 110 is the boundary of
        // bands 0 and 1, 440 / 2 = 220 that of bands 1 and 2, and 220 + 110 = 330 that of bands 2
        // and 3.
        drawLabel("18.5", chartLeft + segmentWidths[1] / 2, chartTop + barHeight / 2, paint, canvas);
        paint.setTextSize(18f);
        paint.setColor(Color.WHITE);
        drawLabel("24", chartLeft + segmentWidths[3] / 2, chartTop + barHeight / 2, paint, canvas);
        paint.setTextSize(18f);
        paint.setColor(Color.WHITE);
        drawLabel("28", chartLeft + segmentWidths[1] + segmentWidths[0], chartTop + barHeight / 2, paint, canvas);


        //--------------------------------------------------------- section Character part ----------------------------------------
        paint.setTextSize(18f);
        paint.setColor(Color.WHITE);
        // Adding half the first band's width to a band's left edge centres the word in that band:
        // 100 + 110 + 55 = 265 for the second band.
        drawLabel("正常", chartLeft + segmentWidths[0] + segmentWidths[0] / 2, chartTop + barHeight + labelHeight / 2, paint, canvas);
        paint.setTextSize(18f);
        paint.setColor(Color.WHITE);
        drawLabel("超重", chartLeft + segmentWidths[1] + segmentWidths[0] / 2, chartTop + barHeight + labelHeight / 2, paint, canvas);
        paint.setTextSize(18f);
        paint.setColor(Color.WHITE);
        drawLabel("肥胖", chartLeft + segmentWidths[2] + segmentWidths[0] / 2, chartTop + barHeight + labelHeight / 2, paint, canvas);
        paint.setTextSize(18f);
        paint.setColor(Color.WHITE);
        drawLabel("偏瘦", chartLeft + segmentWidths[0] / 2, chartTop + barHeight + labelHeight / 2, paint, canvas);
        paint.setTextSize(18f);
        paint.setColor(Color.WHITE);
        drawLabel("正常", chartLeft + segmentWidths[0] + segmentWidths[0] / 2, chartTop + barHeight + labelHeight / 2, paint, canvas);
        paint.setTextSize(18f);
        paint.setColor(Color.WHITE);
        drawLabel("超重", chartLeft + segmentWidths[1] + segmentWidths[0] / 2, chartTop + barHeight + labelHeight / 2, paint, canvas);
        paint.setTextSize(18f);
        paint.setColor(Color.WHITE);
        drawLabel("肥胖", chartLeft + segmentWidths[2] + segmentWidths[0] / 2, chartTop + barHeight + labelHeight / 2, paint, canvas);


        //---------------------------------------------------------最上面的箭头   section pointer    -------------------------------------------
        //初始值设为24
        canvas.drawBitmap(pointerBitmap, computeBmiPosition(24) - pointerBitmap.getWidth() / 2, chartTop - pointerBitmap.getHeight(), paint);
    }

    //---------------------------------------计算bmi值对应图表上的位置 section     Calculating bmi value corresponds to position in the chart---------------------------------------
    private float computeBmiPosition(int bmi) {
        // Maps a BMI to an x coordinate by linear interpolation within its range, with startBmi
        // and end as the range limits and start as the band offset, each range spread over 100 px.
        // For 24 the range is 18.5 to 24, so 100 / 5.5 * 5.5 = 100; adding start 110 and chartLeft
        // 100 gives 310. Above 28 no branch matches, every limit stays 0, and the float division
        // 100 / 0 gives Infinity.
        float startBmi = 0f;

        float start = 0f;
        float end = 0f;
        if (bmi <= 18.5) {
            end = 18.5f; //end means the upper limit of computation
        } else if (bmi > 18.5 && bmi <= 24) {
            startBmi = 18.5f;
            start = segmentWidths[0]; //start means the lower limit of computation
            end = 24f;
        } else if (bmi > 24 && bmi <= 28) {
            startBmi = 24f;
            start = segmentWidths[1];
            end = 28f;
        }
        float diff = end - startBmi;
        // In the first range a value of 10 gives 100 / 18.5 * 10 ≈ 54.05, so the result is about x
        // 154.
        float position = 100 / diff * 1f * (bmi - startBmi);
        System.out.println("++++++++++++++" + position + start);
        return chartLeft + position + start;
    }


    private static void drawLabel(String text, float x, float y, Paint paint, Canvas canvas) {
        paint.setTextAlign(Paint.Align.CENTER);
        // Moving the baseline down by a quarter of the font's full height makes the text sit
        // roughly centred on y instead of resting on it.
        canvas.drawText(text, x, y + getTextHeight(paint) / 4, paint);
    }

    private static int getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.bottom - fm.top);
    }


}
