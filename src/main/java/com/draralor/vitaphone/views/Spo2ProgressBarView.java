/*
 * Draws a horizontal bar with rounded ends, filled with a three-stop gradient from the warning
 * color at the left, through a fixed middle color at 57%, to the progress color at the right.
 * Colors, bar height, stroke width and an icon resource are read from the Spo2ProgressBarView
 * styleable attributes. The defaults are 20 dp height, 4 dp stroke and fixed colors. The measured
 * height is always barHeight, and the bar's thickness equals that height.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.draralor.vitah1.R;
import com.draralor.vitah1.R;
import com.bravitec.frame.util.LogUtils;

public class Spo2ProgressBarView extends View {

    private static final int DEFAULT_HEIGHT = 20;
    private static final int DEFAULT_STROKE_WIDTH = 4;//strokeWidth

    /**
     * Field initializers run after the superclass constructor, so getResources() is already usable
     * here.
     */
    private int barHeight = dpToPx(DEFAULT_HEIGHT);

    private int strokeWidth = dpToPx(DEFAULT_STROKE_WIDTH);


    private int progressColor;

    private int warningColor;


    private Bitmap iconBitmap;

    private int extraSize;

    public Spo2ProgressBarView(Context context) {
        super(context);
        loadAttributes(null);
    }

    public Spo2ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    protected int dpToPx(int dp) {
        // Truncates toward zero; at density 2.5, 4 dp gives 10 px and 20 dp gives 50 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    protected int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());

    }


    private void loadAttributes(AttributeSet attributes) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributes, R.styleable.Spo2ProgressBarView);
        progressColor = typedArray.getColor(R.styleable.Spo2ProgressBarView_spo2ProgressBarView_progressColor, 0xff32E10A);
        warningColor = typedArray.getColor(R.styleable.Spo2ProgressBarView_spo2ProgressBarView_warningColor, 0xfffe600a);

        // Attribute dimensions are already in pixels; the dp-based field values serve only as
        // fallbacks.
        barHeight = (int) typedArray.getDimension(R.styleable.Spo2ProgressBarView_spo2ProgressBarView_barHeight, barHeight);
        strokeWidth = (int) typedArray.getDimension(R.styleable.Spo2ProgressBarView_spo2ProgressBarView_strokeWidth, strokeWidth);
        int icoResId = typedArray.getResourceId(R.styleable.Spo2ProgressBarView_spo2ProgressBarView_icoResId, R.drawable.ic_about_us);

        iconBitmap = BitmapFactory.decodeResource(getResources(), icoResId);
        // The TypedArray must be recycled after all reads and before any further use.
        typedArray.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int size;
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                // Under wrap_content, the width is only the horizontal padding, leaving no room
                // for the bar; an exact size or match_parent gives it space.
                size = getPaddingLeft() + getPaddingRight();
                break;
            case MeasureSpec.EXACTLY:
                size = specSize;

                break;
            case MeasureSpec.UNSPECIFIED:

            default:
                size = 0;
                break;
        }
        LogUtils.info("devtag",barHeight+"===height");
        // The height spec is ignored: the view always measures barHeight tall.
        setMeasuredDimension(size, barHeight);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Moves the origin to the left padding and the vertical center so the bar is drawn along y
        // 0.
        canvas.translate(getPaddingLeft() , getHeight() / 2);

        int progressWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight();

        LogUtils.info("devtag",height+"===height1");

        Paint progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        // The stroke is as thick as the view, and round caps extend half a height beyond each end.
        // The endpoints are inset by height/2 so the caps stay inside: width 300 and height 20
        // draw from 10 to 290, with caps reaching 0 and 300.
        progressPaint.setStrokeWidth(height);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        int[] colors = new int[]{warningColor, 0xff848dfd, progressColor};
        float[] position = new float[]{0.0f, 0.57f, 1.0f};
        // The gradient spans the padded width, and CLAMP holds the end colors beyond it.
        progressPaint.setShader(new LinearGradient(0, 0, progressWidth, height, colors, position, Shader.TileMode.CLAMP));
        canvas.drawLine(height / 2f, 0, progressWidth - height / 2f, 0, progressPaint);
        canvas.restore();
    }



}
