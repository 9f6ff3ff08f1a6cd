/*
 * Draws a fixed bar of five 130 px segments labelled with literal Chinese strings rather than
 * resources, plus a marker bitmap above it, in raw pixels from an origin of (40, 50). drawBars
 * reuses one Paint, resetting colour and text size before each shape, and places the marker with
 * getTempPosition, which maps a temperature to one segment centre. The drawn temperature is the
 * constant 36, so the marker's spot does not change between draws. The size fields that onMeasure
 * writes are declared at the end of the class.
 */
package com.draralor.vitaphone.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.draralor.vitah1.R;

public class TempProgressBarView extends View {
    /**
     * Right edges of the segments from originX, 130 px apart, so the bar spans x 40 to 690.
     */
    float[] segmentBoundaries = {130, 260, 390, 520, 650};
    /**
     * Bar thickness: each rectangle runs from originY to originY + 80.
     */
    float segmentWidth = 80;
    private Paint paint;
    private int originX;
    private int originY;

    private int startY;
    private int startX;
    private Bitmap pointBitmap;

    public TempProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(15);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        originX = startX = 40;
        startY = originY = 50;
        pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nibp_view_point);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered size whatever the spec mode, so wrap_content fills the space the
        // parent allows.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBars(canvas);
    }

    private void drawBars(Canvas canvas) {
        paint.setColor(0xFF0d9e15);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(originX, originY, originX + (segmentBoundaries[0]), originY + (segmentWidth), paint);

        paint.setColor(0xFFfb5a00);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(originX + (segmentBoundaries[0]), originY, originX + (segmentBoundaries[1]), originY + (segmentWidth), paint);

        paint.setColor(0xFFf90d00);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(originX + (segmentBoundaries[1]), originY, originX + (segmentBoundaries[2]), originY + (segmentWidth), paint);

        paint.setColor(0xFFAA110C);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(originX + (segmentBoundaries[2]), originY, originX + (segmentBoundaries[3]), originY + (segmentWidth), paint);

        paint.setColor(0xFFAA110C);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(originX + (segmentBoundaries[3]), originY, originX + (segmentBoundaries[4]), originY + (segmentWidth), paint);

        paint.setTextSize(18);
        paint.setColor(Color.WHITE);
        // Each label sits at a segment's left edge plus 65, half the first boundary: 105, 235,
        // 365, 495 and 625 for the five labels.
        drawCenteredText("正常", originX + segmentBoundaries[0] / 2, originY + segmentWidth / 2, paint, canvas);

        paint.setTextSize(18);
        paint.setColor(Color.WHITE);
        drawCenteredText("低热", originX + segmentBoundaries[0] + segmentBoundaries[0] / 2, originY + segmentWidth / 2, paint, canvas);

        paint.setTextSize(18);
        paint.setColor(Color.WHITE);
        drawCenteredText("中等热度", originX + segmentBoundaries[1] + segmentBoundaries[0] / 2, originY + segmentWidth / 2, paint, canvas);

        paint.setTextSize(18);
        paint.setColor(Color.WHITE);
        drawCenteredText("高热", originX + segmentBoundaries[2] + segmentBoundaries[0] / 2, originY + segmentWidth / 2, paint, canvas);

        paint.setTextSize(18);
        paint.setColor(Color.WHITE);
        drawCenteredText("超高热", originX + segmentBoundaries[3] + segmentBoundaries[0] / 2, originY + segmentWidth / 2, paint, canvas);

        // 36 is below 37.3, so getTempPosition takes its else branch and the marker lands on the
        // first segment centre, 40 + 65 = 105.
        canvas.drawBitmap(pointBitmap, getTempPosition(36) - pointBitmap.getWidth() / 2, originY - pointBitmap.getHeight(), paint);
    }

    private float getTempPosition(float temp) {
        float xpos;
        // Bands are checked from low to high; anything below 37.3, or any value outside the listed
        // ranges, falls to the else branch and the first segment. For 38.5 the second band
        // matches: 40 + 260 + 65 = 365.
        if (temp >= 37.3 && temp <= 38.0) {
            xpos = originX + segmentBoundaries[0] + segmentBoundaries[0] / 2;
        } else if (temp >= 38.1 && temp <= 39.0) {
            xpos = originX + segmentBoundaries[1] + segmentBoundaries[0] / 2;
        } else if (temp >= 39.1 && temp <= 41.0) {
            xpos = originX + segmentBoundaries[2] + segmentBoundaries[0] / 2;
        } else if (temp >= 41.1) {
            xpos = originX + segmentBoundaries[3] + segmentBoundaries[0] / 2;
        } else {
            xpos = originX + (segmentBoundaries[0] / 2);
        }
        return xpos;
    }

    /**
     * 计算闪按的X轴上的坐标
     */
    private float getValuePosition(int value) {
        float tempMax = 0;
        float tempMin = 0;
        float tempOut = 0;

        if (value <= 18.5) {
            tempMax = 18.5f;
        } else if (value > 18.5 && value <= 24) {
            tempOut = segmentBoundaries[0];
            tempMin = 18.5f;
            tempMax = 24;
        } else if (value > 24 && value <= 28) {
            tempOut = segmentBoundaries[1];
            tempMin = 24;
            tempMax = 28;
        }

        // Each band maps linearly onto 100 px after its offset; value 20 lies in (18.5, 24], so
        // 100 / 5.5 × 1.5 ≈ 27.27, and 40 + 27.27 + 130 ≈ 197.27.
        float xValue = 100f / (tempMax - tempMin) * 1 * (value - tempMin);
        System.out.println("++++++++++++++" + xValue + tempOut);
        xValue = originX + xValue + tempOut;
        return xValue;
    }

    private static void drawCenteredText(String text, float x, float y, Paint paint, Canvas canvas) {
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline moves down a quarter of the font height, an integer division, so the text
        // centres around y instead of standing on it.
        canvas.drawText(text, x, y + getTextHeight(paint) / 4, paint);
    }

    private static int getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    private int viewHeight;
    private int viewWidth;
}
