/*
 * Draws a fixed horizontal blood-pressure band of four equal coloured segments, each with a
 * localized label, and a pointer bitmap above it. The constructor sets the pixel layout and
 * decodes the pointer once. onDraw hands everything to drawScale, which reuses one shared Paint
 * and sets its colour and text size before each shape or label. The pointer's position depends on
 * no measured size or value.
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

/**
 * NIBP 指标量尺视图
 */
public class NibpScaleView extends View {

    public static final int ZONE_LOW = 0;
    public static final int ZONE_NORMAL = 1;
    public static final int ZONE_NORMAL_VALUE = 2;
    public static final int ZONE_HIGH = 3;

    /**
     * Centres the text on x through the paint's alignment. drawText treats y as the baseline, so
     * shifting it down by a quarter of the font's full height puts the glyphs roughly centred on
     * y.
     */
    private static void drawCenteredText(String text, float x, float y, Paint paint, Canvas canvas) {
        paint.setTextAlign(Paint.Align.CENTER);

        //竖直方向上的偏移量为高度的1/4
        canvas.drawText(text, x, y + getTextHeight(paint) / 4, paint);

    }

    /**
     * Full line height from the font metrics (top is negative, bottom positive), rounded up to
     * whole pixels.
     */
    private static int getTextHeight(Paint p) {
        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        return (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
    }

    private Paint paint;
    private int measuredWidth;
    private int measuredHeight;

    private Context context;
    /**
     * Each entry is the cumulative right edge of a segment measured from originX, so every segment
     * is 140 px wide; drawScale also uses entry 0 as the segment width when centring labels.
     */
    float[] segmentWidths = {140, 280, 420, 560}; //四个区间的长度比例宽度
    float barHeight = 40;

    //刻度尺带
    private int labelWidth;//刻度标签宽度
    private int originX;//刻度尺起始X坐标
    private int originY;//刻度尺起始Y坐标
    private int padding;//刻度标签文字与刻度尺上下间的填充距离

    private Bitmap pointerBitmap;

    public NibpScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(15);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // Raw pixel values with no screen-density scaling, so the band is 560 x 40 px on every
        // screen.
        labelWidth = 40;
        originX = 40;
        originY = 20;
        padding = 20;

        pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nibp_view_point);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered sizes whatever the mode, so wrap_content fills the parent's available
        // space rather than fitting the 600 px the band reaches.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawScale(canvas);
    }

    /**
     * 绘制量尺
     */
    private void drawScale(Canvas canvas) {
        paint.setColor(0xFFFB5A00);//橙色
        paint.setStyle(Paint.Style.FILL);
        // With originX 40 the four rectangles span x 40-180, 180-320, 320-460 and 460-600 and y
        // 20-60; each one starts where the previous ended because the array holds cumulative
        // edges.
        canvas.drawRect(originX, originY, originX + segmentWidths[0], originY + barHeight, paint);

        paint.setColor(0xFF0D9E15);//绿色
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(originX + segmentWidths[0], originY, originX + segmentWidths[1], originY + barHeight, paint);
        paint.setColor(0xFFFA0C00);//橙红色
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(originX + segmentWidths[1], originY, originX + segmentWidths[2], originY + barHeight, paint);
        paint.setColor(0xFFAA110C);//深红色
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(originX + segmentWidths[2], originY, originX + segmentWidths[3], originY + barHeight, paint);

        paint.setTextSize(18);
        paint.setColor(Color.WHITE);
        // Labels centre at the previous edge plus half a segment, so at x 110, 250, 390 and 530,
        // all at y 40, the bar's vertical middle.
        drawCenteredText(context.getString(R.string.nibp_low), originX + segmentWidths[0] / 2, originY + barHeight / 2, paint, canvas);

        paint.setTextSize(18);
        paint.setColor(Color.WHITE);
        drawCenteredText(context.getString(R.string.public_normal), originX + segmentWidths[0] + segmentWidths[0] / 2, originY + barHeight / 2, paint, canvas);

        paint.setTextSize(18);
        paint.setColor(Color.WHITE);
        drawCenteredText(context.getString(R.string.public_normal_vlaue), originX + segmentWidths[1] + segmentWidths[0] / 2, originY + barHeight / 2, paint, canvas);

        paint.setTextSize(18);
        paint.setColor(Color.WHITE);
        drawCenteredText(context.getString(R.string.nibp_high), originX + segmentWidths[2] + segmentWidths[0] / 2, originY + barHeight / 2, paint, canvas);

        //绘制当前值指针
        canvas.drawBitmap(pointerBitmap, getXpos() - pointerBitmap.getWidth() / 2, originY - pointerBitmap.getHeight(), paint);
    }

    /**
     * 获取指针的x坐标（固定在第一个区间的中点）
     */
    private float getXpos() {
        float xPos = originX + segmentWidths[0] / 2;
        return xPos;
    }

    private float valueToX(int value) {
        float xPos = value;
        float startValue = 0;
        float endValue = 0;
        float offsetX = 0;
        if (value <= 18.5) {
            startValue = 0;
            endValue = 18.5f;
            offsetX = 0;
        } else if (value > 18.5 && value <= 24) {
            startValue = 18.5f;
            endValue = 24;
            offsetX = segmentWidths[0];
        } else if (value > 24 && value <= 28) {
            startValue = 24;
            endValue = 28;
            offsetX = segmentWidths[1];
        }
        float ratio = 1.0f * 100 / (endValue - startValue);
        xPos = ratio * (value - startValue);
        System.out.println("++++++++++++++" + xPos + offsetX);

        xPos = originX + xPos + offsetX;
        return xPos;
    }
}
