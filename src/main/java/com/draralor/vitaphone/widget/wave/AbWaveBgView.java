/*
 * Paints the static backdrop that waveforms are drawn over: a bitmap stretched to the whole view,
 * a dashed grid every 1 mm, a solid grid every 5 mm and, when enabled, a calibration pulse whose
 * height follows the scale factor. Millimetres become pixels through AppUtils.getDotsPerMm, so
 * grid spacing stays physical across screens. The setters only change paint colours, the scale or
 * the pulse flag and then request a redraw, so onDraw rebuilds everything from current state on
 * each pass.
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
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.DensityUtils;
import com.bravitec.frame.util.LogUtils;

/**
 * 说明：波形的网格背景（虚线小格、实线大格和刻度线）
 */

public class AbWaveBgView extends View {
    public static final String TAG = AbWaveBgView.class.getSimpleName();
    private Bitmap bgBitmap;
    private Context context;
    private Paint gridPaint;
    private int viewWidth;
    private int viewHeight;
    private static final int DEFAULT_SPAN = 80;
    private Paint wavePaint;

    //参考值
    public static final int REFERENCE_VALUE = 400;
    //设备的最大值
    private int maxData = 4096;
    //设备的最小值
    private int minData = 0;
    // 缩放系数
    private volatile float scale = 1;
    // 是否显示刻度
    private boolean showScaling;
    //刻度线颜色
    private int scalingLineColor = Color.BLACK;

    public AbWaveBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_ecg_ppg_wave_middel);
        wavePaint = new Paint();
        wavePaint.setStyle(Paint.Style.STROKE);
        // wavePaint is used only for the dashed lines through drawDashLine, and gridPaint for the
        // solid 5 mm lines; both start with the same translucent colour until setLineColors
        // changes them.
        wavePaint.setColor(0x304d4f50);  // 虚线颜色

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(0x304d4f50);  // 实线颜色
        // The calibration pulse is shown by default; setShowScaling(false) hides it.
        showScaling = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are taken whatever the mode, so under wrap_content the view takes the size
        // the parent offers; the bitmap and grids are laid out from these two fields.
        viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        Bitmap baseBitmap = Bitmap.createBitmap(bgBitmap);

        // The source rect covers the full bitmap and the destination covers the full view, so the
        // image is stretched to viewWidth × viewHeight rather than tiled or cropped.
        canvas.drawBitmap(baseBitmap, new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight()), new RectF(0, 0, viewWidth, viewHeight), null);

        // Layer order matters: dashed 1 mm lines first, solid 5 mm lines over them, and the pulse
        // last so it stays on top.
        drawDashGrid(canvas);
        drawGrid(canvas); //生命体征波形的实线框
        if (showScaling) {
            drawScalingLine(canvas, scalingLineColor);
        }
    }

    private void drawDashGrid(Canvas canvas) {
        //虚线 默认1mm
        float span = 1f * AppUtils.getDotsPerMm(context);
        // Lines start at 0 and repeat while i stays below viewWidth / span; with span 10 px and
        // width 1080 that gives 108 vertical lines at x = 0 … 1070, with none at the right edge.
        for (int i = 0; i < viewWidth / span; i++) {
            drawDashLine(canvas, i * span, 0, i * span, viewHeight);
        }
        for (int j = 0; j < viewHeight / span; j++) {
            drawDashLine(canvas, 0, j * span, viewWidth, j * span);
        }
    }

    private void drawGrid(Canvas canvas) {
        //实线  默认5mm
        float span = 5f * AppUtils.getDotsPerMm(context);
        for (int i = 0; i < viewWidth / span; i++) {
            canvas.drawLine(i * span,  0, i * span, viewHeight, gridPaint);
        }
        for (int j = 0; j < viewHeight / span; j++) {
            canvas.drawLine( 0, j * span, viewWidth, j * span,  gridPaint);
        }
    }

    private float identityValue(float value) {
        return value;
    }

    private float scaleValue(float value) {
        return value * scale;
    }

    private void drawDashLine(Canvas canvas, float startX, float startY, float stopX,
                              float stopY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(stopX, stopY);
        // The dash pattern is 2 px on, 2 px off, with phase 1; the effect is set on the shared
        // wavePaint before every path.
        PathEffect effects = new DashPathEffect(new float[]{2, 2}, 1);
        wavePaint.setPathEffect(effects);
        canvas.drawPath(path, wavePaint);
    }

    /**
     * 绘制刻度线
     *
     * @param canvas canvas
     */
    private void drawScalingLine(Canvas canvas, int lineColor) {
        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStrokeWidth(4);

        bgPaint.setColor(lineColor);

        // Pulse geometry traced with 10 dots per mm: len = 50 px (5 mm), left = 16, top = 10. The
        // baseline sits at y = len + 2·len·scale = 150 at scale 1 and the top edge at y = len =
        // 50, so the pulse is 10 mm tall at scale 1, the same 10 mm that toScreenY gives to
        // REFERENCE_VALUE units. Horizontally it runs along the baseline from 10 to 26, rises,
        // crosses from 26 to 42, drops, and runs along the baseline from 42 to 58.
        float len = 5f * AppUtils.getDotsPerMm(context);
        int left = (int) (len / 3f);
        int top = (int) (len / 5f);

        // Only the baseline y moves with scale; the top edge stays fixed at y = len, so a larger
        // scale stretches the pulse downward.
        canvas.drawLine(top, (int) len + scaleValue(len * 2), top + left, (int) len + scaleValue(len * 2), bgPaint);
        canvas.drawLine(left + top, (int) len + identityValue(0), left + top, (int) len + scaleValue(len * 2), bgPaint);
        canvas.drawLine(left + top, (int) len + identityValue(0), left * 2 + top, (int) len + identityValue(0), bgPaint);
        canvas.drawLine(left * 2 + top, (int) len + identityValue(0), left * 2 + top, (int) len + scaleValue(len * 2), bgPaint);
        canvas.drawLine(left * 2 + top, (int) len + scaleValue(len * 2), left * 3 + top, (int) len + scaleValue(len * 2), bgPaint);
    }

    /**
     * 绘制标签
     *
     * @param canvas canvas
     */
    private void drawLabel(Canvas canvas) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(0xb2000000);
        p.setTextSize(DensityUtils.dpToPx(context, 14));
        canvas.drawText("ss", 0, 0, p);
    }

    /**
     * scale is volatile, so a value set from another thread is seen by the onDraw that
     * postInvalidate triggers.
     */
    public void setScale(float scale) {
        this.scale = scale;
        LogUtils.info(TAG, "setScale scale = " + scale);
        postInvalidate();
    }

    public void setMaxData(int maxData) {
        this.maxData = maxData;
    }

    public void setMinData(int minData) {
        this.minData = minData;
    }

    public void setShowScaling(boolean showScaling) {
        this.showScaling = showScaling;
        postInvalidate();
    }

    /**
     * The first colour goes to the dashed 1 mm lines and the second to the solid 5 mm lines.
     */
    public void setLineColors(int waveColor, int gridColor) {
        wavePaint.setColor(waveColor);
        gridPaint.setColor(gridColor);
        postInvalidate();
    }

    public void setScalingLineColor(int scalingLineColor) {
        this.scalingLineColor = scalingLineColor;
        postInvalidate();
    }
}
