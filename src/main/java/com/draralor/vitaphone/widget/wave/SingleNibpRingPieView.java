/*
 * Draws a pie split into a green share, given by fraction, and a yellow share for the rest,
 * together with a legend row of colored dots, counts and units, and a title in the top-left
 * corner. onMeasure recomputes every size and position from the measured width and height. onDraw
 * then works out the split angle and a small offset from fraction and draws the ring, the legend
 * and the title in that order. setValues sets the counts and fraction and requests a redraw, and
 * fraction can also come from a layout attribute. The ring is built on an offscreen layer: the
 * green wedge, then the yellow wedge shifted along its middle direction, then a central circle cut
 * out with DST_OUT so that only a ring remains.
 */
package com.draralor.vitaphone.widget.wave;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.util.CanvasTextUtils;

public class SingleNibpRingPieView extends View {

    /**
     *  总共的数量
     */
    private int totalCount;
    /**
     * Drawn as the normal count in the legend; totalCount minus this value is drawn as the
     * abnormal count. Only setValues assigns it.
     */
    private int normalCount;

    /**
     * 绿色的比例大小
     */
    private float fraction;

    /**
     * 外部宽
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * 在canvas的位置
     */
    private Point center;

    /**
     * 调换颜色的dy
     */
    private float indicatorDx;
    /**
     * Offset of length unitSize along the direction sweepAngle, recomputed in every onDraw;
     * drawRing translates by it before drawing the yellow wedge so that wedge stands slightly
     * apart from the green one.
     */
    private float indicatorDy;


    private Paint ringPaint;


    /**
     * Square of side 2 * ringRadius at the origin, matching the size of each wedge bitmap, so the
     * arcs fill their bitmap exactly.
     */
    private RectF ringBounds;

    private Paint textPaint;

    /**
     * 圆形半径
     */
    private float ringRadius;
    /**
     * 圆点的大小
     */
    private float dotRadius;

    private int greenColor = Color.parseColor("#1dc10a");
    private int yellowColor = Color.parseColor("#ffc600");

    /**
     * 标签的颜色
     */
    private int labelColor = Color.parseColor("#505153");
    /**
     * 具体数值的颜色
     */
    private int valueColor = Color.parseColor("#5f6361");
    private int titleColor = Color.parseColor("#4c4d4e");

    /**
     * 文字大小
     */
    private float largeTextSize;
    private float smallTextSize;
    private float titleTextSize;

    /**
     * Android canvas angles run clockwise from 3 o'clock, so -90 is 12 o'clock and both wedges
     * start at the top.
     */
    private float startAngle = -90f;

    private String titleText;
    private String normalText;
    private String abnormalText;


    private String unitText;
    /**
     * One hundredth of the view width, truncated by integer division; used as the length of the
     * yellow wedge's offset.
     */
    private float unitSize;

    /**
     * Middle angle of the yellow wedge. For fraction 0.25: (0.75 * 360) / 2 - 90 = 45 degrees,
     * which is halfway along the yellow arc from -90 to 180.
     */
    private float sweepAngle;

    public SingleNibpRingPieView(Context context) {
        super(context);
        initPaints(context);
        loadAttributes(context, null);
    }

    public SingleNibpRingPieView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
        loadAttributes(context, attrs);
    }

    public SingleNibpRingPieView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
        loadAttributes(context, attrs);
    }

    private void initPaints(Context context) {
        // Draws this view in software; drawRing composites bitmaps with a PorterDuff mode on a
        // saved layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setFilterBitmap(true);
        ringPaint.setStrokeWidth(1);
        // ringPaint is shared by the ring and the legend dots; drawLegend switches it to FILL, and
        // it keeps that style for later frames.
        ringPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // With null attrs (the one-argument constructor) every attribute takes its default, so
        // fraction starts at 0.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SingleNibpRingPieView);
        // Reads the fraction attribute with base 1, defaulting to 0. For example, "50%"
        // gives 0.5. The two lines below clamp it to [0, 1].
        fraction = typedArray.getFraction(R.styleable.SingleNibpRingPieView_singleNibpRingPieView_fraction, 1, 1, 0f);
        fraction = Math.max(0, fraction);
        fraction = Math.min(1f, fraction);


        // The title and legend strings come from string resources, not from attributes.
        titleText = context.getString(R.string.ecg_ph);
        normalText = context.getString(R.string.result_ecg_normal);
        abnormalText = context.getString(R.string.result_ecg_abnormal);

        unitText = context.getString(R.string.public_unit_number);

        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set here is replaced below by setMeasuredDimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 宽
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.EXACTLY:
                viewWidth = MeasureSpec.getSize(widthMeasureSpec);
                break;
            // 此处可视为wrap_content
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
            default:
                // Under wrap_content the view takes the size the spec allows.
                viewWidth = MeasureSpec.getSize(widthMeasureSpec);
                break;
        }
        //高
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.EXACTLY:
                viewHeight = MeasureSpec.getSize(heightMeasureSpec);
                break;
            // 此处可视为wrap_content
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
            default:
                viewHeight = MeasureSpec.getSize(heightMeasureSpec);
                break;
        }

        // All sizes scale with the view. For a 600 x 350 view: ringRadius 100, unitSize 6,
        // dotRadius 10, small text 24, large text 50, title 40. The width-based values use integer
        // division, so a width of 599 gives unitSize 5.
        ringRadius = viewHeight / 3.5f;
        unitSize = viewWidth/100;
        dotRadius = viewWidth / 60;
        smallTextSize = viewWidth / 25;
        largeTextSize = viewWidth / 12;
        titleTextSize = viewWidth / 15;

        // Must run after ringRadius is set, because ringBounds is built from it.
        updateLayout();
        setMeasuredDimension(viewWidth, viewHeight);
    }

    private void updateLayout() {
        // The ring centre sits at four fifths of the width and half the height, for example (480,
        // 175) in a 600 x 350 view.
        center = new Point(viewWidth * 4 / 5, viewHeight / 2);
        ringBounds = new RectF(0, 0, ringRadius * 2, ringRadius * 2);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        sweepAngle = (1 - fraction) * 360f / 2f + startAngle;

        // Converts the angle from degrees to radians for Math.cos and Math.sin.
        indicatorDx = (float) (unitSize * Math.cos(sweepAngle / 180 * Math.PI));
        indicatorDy = (float) (unitSize * Math.sin(sweepAngle / 180 * Math.PI));


        // The ring is drawn first, so the legend and title paint over it wherever they overlap.
        drawRing(canvas);
        drawLegend(canvas);
        drawTitle(canvas);
    }

    private void drawRing(Canvas canvas) {
        canvas.save();
        // The offscreen layer keeps the DST_OUT cut below confined to the wedges just drawn, so it
        // does not clear whatever lies under the view. The pair of restoreToCount and restore
        // undoes this layer and the save above.
        int saveCount = canvas.saveLayer(0, 0, viewWidth, viewHeight, ringPaint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.translate(center.x, center.y);
        Bitmap greenArcBitmap = createGreenArcBitmap(ringPaint);
        // Each bitmap is 2r square, so drawing it at (-r, -r) centres it on the translated origin.
        canvas.drawBitmap(greenArcBitmap, -ringRadius, -ringRadius, ringPaint);
        // The yellow wedge and the mask are both drawn in this shifted frame.
        canvas.translate(indicatorDx, indicatorDy);

        Bitmap yellowArcBitmap = createYellowArcBitmap(ringPaint);
        canvas.drawBitmap(yellowArcBitmap, -ringRadius, -ringRadius, ringPaint);
        Bitmap mask = createKnobBitmap(ringPaint);
        // DST_OUT erases the layer wherever the mask circle is opaque, punching a hole of radius
        // 0.55r into the pie.
        ringPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(mask, -ringRadius, -ringRadius, ringPaint);
        // Cleared so that later draws with the shared paint are not composited this way.
        ringPaint.setXfermode(null);
        canvas.restoreToCount(saveCount);
        canvas.restore();
    }

    private Bitmap createKnobBitmap(Paint paint) {
        // Create a new bitmap.
        //noinspection SuspiciousNameCombination
        Bitmap bitmap = Bitmap.createBitmap((int) ringRadius * 2, (int) ringRadius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // The canvas is already shifted by the indicator offset. At fraction 0.5 or above,
        // subtracting that offset puts the hole on the unshifted green centre; otherwise the hole
        // is centred on the shifted yellow wedge.
        if (fraction >= 0.5) {
            canvas.drawCircle(ringRadius - indicatorDx, ringRadius - indicatorDy, 0.55f * ringRadius, paint);
        } else {
            canvas.drawCircle(ringRadius, ringRadius, 0.55f * ringRadius, paint);
        }

        return bitmap;
    }


    private Bitmap createGreenArcBitmap(Paint paint) {
        // Create a new bitmap.
        //noinspection SuspiciousNameCombination
        Bitmap bitmap = Bitmap.createBitmap((int) ringRadius * 2, (int) ringRadius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(greenColor);
        // A negative sweep runs counter-clockwise, so green covers fraction * 360 degrees
        // anticlockwise from the top and yellow covers the rest clockwise. Both end at the same
        // angle; for fraction 0.25 that angle is 9 o'clock.
        canvas.drawArc(ringBounds, startAngle, -fraction * 360, true, paint);

        return bitmap;
    }

    private Bitmap createYellowArcBitmap(Paint paint) {
        // Create a new bitmap.
        //noinspection SuspiciousNameCombination
        Bitmap bitmap = Bitmap.createBitmap((int) ringRadius * 2, (int) ringRadius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(yellowColor);
        canvas.drawArc(ringBounds, startAngle, (1 - fraction) * 360, true, paint);

        return bitmap;
    }

    private void drawLegend(Canvas canvas) {
        textPaint.setColor(labelColor);
        textPaint.setTextSize(smallTextSize);

        ringPaint.setStrokeWidth(1);
        ringPaint.setStyle(Paint.Style.FILL);


        ringPaint.setColor(greenColor);
        // Legend dots sit at half the height; the first one is at viewWidth / 15 (integer), which
        // is 40 for a width of 600.
        canvas.drawCircle(viewWidth / 5 / 3, viewHeight / 2, dotRadius, ringPaint);

        CanvasTextUtils.drawAlignedText(canvas,normalText,viewWidth/5/3+dotRadius*2,viewHeight/2,textPaint, 3);

        ringPaint.setColor(yellowColor);
        // The yellow dot follows the normal label: first dot x + 6 * dotRadius + width of
        // normalText at the small text size.
        canvas.drawCircle( viewWidth/5/3 + dotRadius*6 +  textPaint.measureText(normalText), viewHeight / 2, dotRadius, ringPaint);
        CanvasTextUtils.drawAlignedText(canvas,abnormalText,viewWidth/5/3 + dotRadius*6 +  textPaint.measureText(normalText) + dotRadius*2,viewHeight/2,textPaint, 3);

        textPaint.setColor(valueColor);
        textPaint.setTextSize(largeTextSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();


        float startX = viewWidth/5/3 + dotRadius*6 ;
        // The value row sits one font line height (bottom - top at the large size) below the
        // legend row.
        float startY = viewHeight/2 + (fontMetrics.bottom - fontMetrics.top);

        CanvasTextUtils.drawAlignedText(canvas,String.valueOf(normalCount),startX,startY,textPaint, 9);


        // The unit is placed directly after the count, measured at the large size.
        startX = startX  + textPaint.measureText(String.valueOf(normalCount));

        textPaint.setTextSize(smallTextSize);
        CanvasTextUtils.drawAlignedText(canvas,unitText,startX,startY,textPaint, 9);

        // textPaint is back at smallTextSize here, so the normalText width matches the one used
        // for the legend row; the abnormal column starts 6 * dotRadius past the yellow dot.
        startX = viewWidth/5/3 + dotRadius*6 +  textPaint.measureText(normalText) + dotRadius*6;
        textPaint.setTextSize(largeTextSize);
        // When the locale country is US or UK, the abnormal count is drawn ending at startX by
        // shifting it left by its own width; otherwise it starts at startX.
        if(getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("us") || getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("UK")){
            CanvasTextUtils.drawAlignedText(canvas,String.valueOf(totalCount - normalCount),startX-  textPaint.measureText(String.valueOf(totalCount - normalCount)),startY,textPaint, 9);
        }else{
            CanvasTextUtils.drawAlignedText(canvas,String.valueOf(totalCount - normalCount),startX,startY,textPaint, 9);
        }
        startX = startX  + textPaint.measureText(String.valueOf(totalCount - normalCount));
        textPaint.setTextSize(smallTextSize);

        CanvasTextUtils.drawAlignedText(canvas,unitText,startX,startY,textPaint, 9);

    }

    private void drawTitle(Canvas canvas){
        // Converts offsets of 6 dp and 7 dp to pixels.
        float startX = 6 * getResources().getDisplayMetrics().density + 0.5f;
        float startY = 7 * getResources().getDisplayMetrics().density + 0.5f;

        textPaint.setTextSize(titleTextSize);
        textPaint.setColor(titleColor);
        textPaint.setTextAlign(Paint.Align.LEFT);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // FontMetrics.top is negative, so subtracting it moves the baseline down until the text's
        // top sits at startY.
        canvas.drawText(titleText, startX, startY - fontMetrics.top, textPaint);
    }

    /**
     * Both counts are left unchanged when the total is 0. For normal 3 and abnormal 1, fraction
     * becomes 0.75. postInvalidate lets this be called from any thread.
     */
    public void setValues(@IntRange(from = 0) int normal, @IntRange(from = 0) int abnormal) {
        int total = normal + abnormal;
        if(total == 0){
            return;
        }

        normalCount = normal;
        totalCount = total;

        fraction = normal * 1f / total;
        postInvalidate();
    }
}
