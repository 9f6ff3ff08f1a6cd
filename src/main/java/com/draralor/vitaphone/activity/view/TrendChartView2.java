/*
 * Draws a polyline of integer readings, each vertex marked with a small bitmap, with height set by
 * how far a reading lies from a target. onMeasure derives labelSize and the two line offsets from
 * the height, and the y mappings need them before they give meaningful positions. onDraw only
 * calls drawValueLine, which walks the readings left to right at a fixed step until the width runs
 * out.
 */
package com.draralor.vitaphone.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.draralor.vitah1.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrendChartView2 extends View {

    private float width, height;
    private final int typeOne = 1;

    private final int typeTwo = 2;

    private float labelSize;
    private float upperLineOffset;
    private float lowerLineOffset;

    private List<Integer> values = new ArrayList<>();
    private List<Integer> secondaryValues = new ArrayList<>();

    int lowerBound = 0;
    int upperBound = 0;
    int stepValue = 0;

    int primaryTarget = 120;
    int secondaryTarget = 80;

    int originX = 0;
    int originY = 0;

    private Bitmap pointBitmap;
    private Paint paint;
    private float stepX;
    private float plotLeft;
    private int maxDeviation;

    public TrendChartView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Decoded once here; every vertex later scales this whole bitmap into a 10 x 10 px square.
        pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.health_lead_circle_bg);
        paint = new Paint();
        stepX = 50;
        plotLeft = 100;
        maxDeviation = 50;

        initValues(0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawValueLine(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension((int) width, (int) height);
        // Splits the height into two bands: with height 200, labelSize is 84, the upper centre
        // line is at 42 + 5 + 3 = 50 and the lower at 42 + 103 + 3 = 148.
        labelSize = height / 2 - 16;
        upperLineOffset = 5;
        lowerLineOffset = height / 2 + 3;
    }

    public void setTargets(int systolicTarget, int diastolicTarget) {
        primaryTarget = systolicTarget;
        secondaryTarget = diastolicTarget;
        dataState = typeOne;
        // postInvalidate posts the redraw to the UI thread, so this may be called from any thread.
        postInvalidate();
    }

    public void initValues(int x, int y) {
        originX = x;
        originY = y;

        // The lists are only appended to, so each call adds another seven readings after the
        // existing ones, plus one secondary entry equal to y.
        values.add(41);
        values.add(20);
        values.add(120);
        values.add(60);
        values.add(200);
        values.add(80);
        values.add(220);
        secondaryValues.add(originY);
        postInvalidate();
    }

    private int dataState;

    public void drawValueLine(Canvas canvas) {
        paint.setColor(Color.WHITE);
        // Returning here keeps the first next() call from throwing NoSuchElementException on an
        // empty list.
        if (values.size() <= 0) return;

        Iterator<Integer> iterator = values.iterator();
        int value = iterator.next();
        int idx = 0;

        while (iterator.hasNext()) {
            // 超出可绘制宽度时停止绘制
            if (plotLeft + stepX * idx > width - 10) {
                // Drawing stops at the last point that fits, which is still drawn below; the
                // lists are kept, so later draws show the same points.
                break;
            }
            int nextValue = iterator.next();


            // Vertices are stepX apart starting at plotLeft (x 100, 150, 200...). Each pass joins
            // the current reading to the next, then draws the current marker over the segment's
            // start.
            canvas.drawLine(plotLeft + stepX * idx, primaryYForValue(value), plotLeft + stepX * (idx + 1), primaryYForValue(nextValue), paint);

            RectF rectF = new RectF(plotLeft + stepX * idx - 5,
                    primaryYForValue(value) - 5,
                    plotLeft + stepX * idx + 5,
                    primaryYForValue(value) + 5);

            canvas.drawBitmap(pointBitmap, null, rectF, null);
            value = nextValue;
            idx++;
        }
        // The loop only marks segment starts, so the last reached reading, or the only one in a
        // one-element list, gets its marker here.
        RectF rectF = new RectF(plotLeft + stepX * idx - 5,
                primaryYForValue(value) - 5,
                plotLeft + stepX * idx + 5,
                primaryYForValue(value) + 5);

        canvas.drawBitmap(pointBitmap, null, rectF, null);

    }

    public void drawReferenceLines(Canvas canvas) {
        paint.setColor(Color.BLACK);

        paint.setTextSize(labelSize / 2);
        canvas.drawText(String.valueOf(primaryTarget), 20, labelSize * 1 / 2 + labelSize / 4, paint);
        canvas.drawText(String.valueOf(secondaryTarget), 20, labelSize * 1 / 2 + labelSize + 20 + labelSize / 4, paint);

        paint.setColor(Color.rgb(98, 98, 98));
        // Both lines use the same y as the centre in the matching ...YForValue method, so a
        // reading equal to its target lands on its line.
        canvas.drawLine(80, labelSize * 1 / 2 + upperLineOffset + 3, width - 5, labelSize / 2 + upperLineOffset + 3, paint);
        canvas.drawLine(80, labelSize / 2 + lowerLineOffset + 3, width - 5, labelSize / 2 + lowerLineOffset + 3, paint);

    }

    private float primaryYForValue(int val) {
        // Clamps the offset to plus or minus maxDeviation, then scales it so that range maps to
        // plus or minus labelSize/2 around midY; screen y grows downward, hence the subtraction.
        // With height 200 and target 120, a reading of 200 clamps to +50 and lands at y 50 -
        // 0.84*50 = 8, and 20 clamps to -50 and lands at 92.
        int diff = val - primaryTarget;
        float midY = labelSize * 1 / 2 + upperLineOffset + 3;
        if (diff > 0) {
            diff = diff > maxDeviation ? maxDeviation : diff;
        } else {
            diff = diff < -maxDeviation ? -maxDeviation : diff;
        }
        float y = midY - labelSize * 1 / 2 / maxDeviation * (diff);
        return y;
    }

    private float secondaryYForValue(int val) {
        // Same clamp and scale as primaryYForValue, but around secondaryTarget and the lower
        // band's centre.
        int diff = val - secondaryTarget;
        float mid = labelSize / 2 + lowerLineOffset + 3;
        if (diff > 0) {
            diff = diff > maxDeviation ? maxDeviation : diff;
        } else {
            diff = diff < -maxDeviation ? -maxDeviation : diff;
        }
        float y = mid - labelSize * 1 / 2 / maxDeviation * (diff);
        return y;
    }

}
