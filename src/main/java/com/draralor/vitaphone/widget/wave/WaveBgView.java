/*
 * Draws the background of a waveform display: a resource bitmap stretched to the view, then a
 * dashed minor grid and a solid major grid whose spacing comes from the view height and maxData.
 * When showWave is set, it also draws a black rectangular pulse whose height follows scale. Sizes
 * are set only in onMeasure. setScale and setShowWave request a redraw, while setMaxData and
 * setMinData only store their values.
 */
package com.draralor.vitaphone.widget.wave;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.util.DensityUtils;
import com.bravitec.frame.util.LogUtils;

public class WaveBgView extends View {

    private Paint gridPaint;
    private Paint dashPaint;
    /**
     * Grid spacing is given in data units and turned into pixels by viewHeight / maxData. For
     * height 400 and maxData 4096, the minor step of 80 is 7.8125 px and the major step of 400 is
     * about 39.06 px.
     */
    public static final int majorGridUnit = 400;
    private static final int minorGridUnit = 80;


    public static final String TAG = WaveBgView.class.getSimpleName();

    private boolean showWave;

    private Bitmap background;

    private int viewWidth;
    private int viewHeight;

    private int maxData = 4096;// 曲线的最大值
    private int minData = 0;// 曲线的最小值
    private int offset = 0;//偏移量
    private volatile float scale = 1.0f;//缩放因子

    private Context context;

    public WaveBgView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initResources();
    }

    private void initResources() {
        background = BitmapFactory.decodeResource(getResources(), R.drawable.bg_ecg_ppg_wave_middel);
        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(0xffff0066);

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(0xffff0066);

        offset = (maxData - minData) / 2;

        showWave = true;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever the measure mode is.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A copy of the background is stretched over the whole view on every draw.
        canvas.drawBitmap(Bitmap.createBitmap(background), new Rect(0, 0, background.getWidth(), background.getHeight()),
                new RectF(0, 0, viewWidth, viewHeight), null);

        drawGrid(canvas);

        drawFineGrid(canvas);

        if (showWave) {
            drawWaveform(canvas);
        }

    }

    /**
     * 画出虚线表格
     *
     * @param canvas
     */
    private void drawGrid(Canvas canvas) {
        float minorUnit = viewHeight * 1.0f / maxData * minorGridUnit;
        // Lines are drawn at multiples of the unit while i < width / unit. For width 600 and a
        // unit of 7.8125 that limit is 76.8, so 77 lines are drawn, at x 0 to 593.75.
        for (int i = 0; i < (viewWidth / minorUnit); i++) {
            drawDashedLine(canvas, minorUnit * i, 0, minorUnit * i, viewHeight);
        }
        for (int i = 0; i < (viewHeight / minorUnit); i++) {
            drawDashedLine(canvas, 0, minorUnit * i, viewWidth, minorUnit * i);
        }
    }

    /**
     * 画出表格
     *
     * @param canvas
     */
    private void drawFineGrid(Canvas canvas) {
        float unit = viewHeight * 1.0f / maxData * majorGridUnit;
        for (int i = 0; i < (viewWidth / unit); i++) {
            canvas.drawLine(unit * i, 0, unit * i, viewHeight, gridPaint);
        }
        for (int i = 0; i < (viewHeight / unit); i++) {
            canvas.drawLine(0, unit * i, viewWidth, unit * i, gridPaint);
        }
    }

    /**
     * 画出心电曲线波形
     *
     * @param canvas
     */
    private void drawWaveform(Canvas canvas) {
        Paint wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setStrokeWidth(4f);
        wavePaint.setColor(Color.BLACK);


        float unit = viewHeight * 1.0f / maxData * majorGridUnit;
        // Truncated segment lengths; a major unit of 39.06 gives smallBlock 13 and lessBlock 7.
        int smallBlock = (int) (unit / 3);
        int lessBlock = (int) (unit / 5);
        // The baseline is the major grid line at or just above half the height: int(400 / 39.06 /
        // 2) = 5, so y is about 195.3.
        float middleY = unit * (int) (viewHeight / unit / 2);

        // The pulse runs as baseline, rise, top, fall, baseline, starting lessBlock from the left,
        // and every y is raised by 10 px.
        canvas.drawLine(0 + lessBlock, passThrough(middleY) + -10, smallBlock + lessBlock, passThrough(middleY) + -10, wavePaint);

        // At scale 1 the pulse is exactly one major grid square high.
        float pulseHeight = scaleY(unit);

        canvas.drawLine(smallBlock + lessBlock, passThrough(middleY - pulseHeight) + -10, smallBlock + lessBlock, passThrough(middleY) + -10, wavePaint);

        canvas.drawLine(smallBlock + lessBlock, passThrough(middleY - pulseHeight) + -10, 2 * smallBlock + lessBlock, passThrough(middleY - pulseHeight) + -10, wavePaint);

        canvas.drawLine(2 * smallBlock + lessBlock, passThrough(middleY - pulseHeight) + -10, 2 * smallBlock + lessBlock, passThrough(middleY) + -10, wavePaint);

        canvas.drawLine(2 * smallBlock + lessBlock, passThrough(middleY) + -10, 3 * smallBlock + lessBlock, passThrough(middleY) + -10, wavePaint);

    }

    private float scaleY(float value) {
        LogUtils.info(TAG, "calScaleY scale = " + scale);
        return value * scale;
    }

    /**
     * 画出虚线
     *
     * @param canvas
     * @param startX
     * @param stopX
     * @param stopY
     */
    private void drawDashedLine(Canvas canvas, float startX, float startY, float stopX, float stopY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(stopX, stopY);
        // Dashes of 2 px with 2 px gaps, starting at phase 1.
        DashPathEffect pathEffect = new DashPathEffect(new float[]{2, 2}, 1);
        dashPaint.setPathEffect(pathEffect);
        canvas.drawPath(path, dashPaint);
    }

    private void drawLabel(Canvas canvas) {
        Paint labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(0xb2000000);
        labelPaint.setTextSize(DensityUtils.dpToPx(context, 14));
        canvas.drawText("ss", 0, 0, labelPaint);
    }

    private float passThrough(float input) {

        return input;
    }

    public void setScale(float scale) {
        // scale is volatile and postInvalidate is used, so this can be called off the UI thread.
        this.scale = scale;
        postInvalidate();
    }

    /**
     * 设置最大值
     *
     * @param max
     */
    public void setMaxData(int max) {
        this.maxData = max;
    }

    /**
     * 设置最小值
     *
     * @param min
     */
    public void setMinData(int min) {
        this.minData = min;
    }


    public void setShowWave(boolean show) {
        this.showWave = show;
        postInvalidate();
    }

    public int getmWidth() {
        return viewWidth;
    }

    public int getmHeight() {
        return viewHeight;
    }


    public void setOnWaveWidthAndHeight(WaveSizeListener listener) {
        this.sizeListener = listener;
    }

    private WaveSizeListener sizeListener;

    public interface WaveSizeListener {
        void onSizeChanged(int w, int h);
    }

}
