/*
 * Draws a blood-pressure chart as a custom view: systolic pressure rises up the vertical axis and
 * diastolic pressure runs along the horizontal axis, each split into four bands by three
 * configurable thresholds and a maximum. The constructors read XML attributes into fields,
 * onLayout resizes the band lengths to fit the view, and onDraw paints four nested coloured
 * rectangles, their labels and axes, then a marker for the current reading. setPressure stores a
 * new reading and requests a redraw. The band lengths computed during layout are shared by
 * drawScale and drawIndicator, which keeps the marker aligned with the bands.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.draralor.vitah1.R;
import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;

public class NibpSquareView extends View{

    /**
     * Current reading drawn by drawIndicator; the marker is hidden when either value is zero or
     * below, or above its maximum.
     */
    private int systolic = 110;
    private int diastolic = 70;

    /**
     * Margins in pixels between the view edges and the chart; the chart origin sits leftMargin
     * from the left and bottomMargin above the bottom, and bottomTextMargin is also taken from the
     * vertical length to leave room for the unit text above the top band.
     */
    private float leftMargin = 80.0F;
    private float topMargin = 40.0F;
    private float bottomMargin = 80.0F;
    private float bottomTextMargin = 40.0F;
    private float rightMargin = 40.0F;

    /**
     * Systolic thresholds bounding the four bands: 0 to level1, level1 to level2, level2 to
     * level3, level3 to max. They must ascend for every band to be reachable, since drawIndicator
     * tests them in that order.
     */
    private int systolicLevel1 = 90;
    private int systolicLevel2 = 120;
    private int systolicLevel3 = 140;
    private int systolicMax = 300;

    /**
     * Diastolic thresholds, used the same way as the systolic ones but along the horizontal axis.
     */
    private int diastolicLevel1 = 60;
    private int diastolicLevel2 = 80;
    private int diastolicLevel3 = 90;
    private int diastolicMax = 220;

    /**
     * Pixel lengths of each band along its axis; with autoScale on, adjustSegments replaces them
     * with a 2:2:1:1 split of the available space.
     */
    private boolean autoScale = true;
    private float sysSegment1 = 80.0F;
    private float sysSegment2 = 80.0F;
    private float sysSegment3 = 80.0F;
    private float sysSegment4 = 80.0F;

    private float diaSegment1 = 80.0F;
    private float diaSegment2 = 180.0F;
    private float diaSegment3 = 80.0F;
    private float diaSegment4 = 180.0F;

    private float systolicLabelSize = 32.0F;
    private int systolicLabelColor = Color.BLACK;

    private float diastolicLabelSize = 32.0F;
    private int diastolicLabelColor = Color.BLACK;

    private float sysUnitSize = 32.0F;
    private int sysUnitColor = Color.BLACK;

    private float diaUnitSize = 32.0F;
    private int diaUnitColor = Color.BLACK;


    private float legendTextSize = 14.0F;
    private int legendTextColor = Color.WHITE;

    /**
     * These initial values are always overwritten by readAttributes, which falls back to the same
     * resource strings when an attribute is missing or empty.
     */
    private String sysUnit = VitaPhoneApplication.getVitaInstance().getString(R.string.sys_unit);
    private String diaUnit = VitaPhoneApplication.getVitaInstance().getString(R.string.dia_unit);

    private String lowLabel = VitaPhoneApplication.getVitaInstance().getString(R.string.public_low);
    private  String normalLabel = VitaPhoneApplication.getVitaInstance().getString(R.string.public_normal);
    private  String normalHighLabel = VitaPhoneApplication.getVitaInstance().getString(R.string.public_normal_high);
    private String highLabel = VitaPhoneApplication.getVitaInstance().getString(R.string.public_high);

    /**
     * Only its presence matters when drawing: a non-null indicator switches the marker from a
     * circle to pointBitmap.
     */
    private Drawable indicator = null;
    private int iconWidth;

    private int segmentColor1 = 0xff427E5A;
    private int segmentColor2 = 0xff7DBC53;
    private int segmentColor3 = 0xffE6C72F;
    private int segmentColor4 = 0xffF48F47;

    private Paint paint;

    /**
     * Decoded once in readAttributes from a fixed drawable resource and used as the marker when an
     * indicator attribute is set.
     */
    private Bitmap pointBitmap;

    public NibpSquareView(Context context) {
        super(context);
        readAttributes(null,context);
    }

    public NibpSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs,context);
    }

    public NibpSquareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs,context);
    }

    /**
     * No range check here; a value outside 1..max leaves the marker undrawn. invalidate()
     * schedules onDraw with the new values.
     */
    public void setPressure(int systolic, int diastolic) {
        this.systolic = systolic;
        this.diastolic = diastolic;
        invalidate();
    }

    private void readAttributes(AttributeSet attrs,Context context) {

        // With the null attrs passed by the one-argument constructor, every read below returns its
        // default.
        TypedArray typeArray = getContext().obtainStyledAttributes(attrs,R.styleable.NibpSquareView);

        // Dimension defaults are given in dp and converted to pixels, so at density 2 the left
        // margin defaults to 48px.
        leftMargin = typeArray.getDimension(R.styleable.NibpSquareView_nibpSquareView_leftMargin,
                dpToPx(getContext(), 24));
        topMargin = typeArray.getDimension(R.styleable.NibpSquareView_nibpSquareView_topMargin,
                dpToPx(getContext(), 0));
        bottomMargin = typeArray.getDimension(R.styleable.NibpSquareView_nibpSquareView_bottomMargin,
                dpToPx(getContext(), 30));
        bottomTextMargin = typeArray.getDimension(R.styleable.NibpSquareView_nibpSquareView_bottomTextMargin,
                dpToPx(getContext(), 20));
        rightMargin = typeArray.getDimension(R.styleable.NibpSquareView_nibpSquareView_rightMargin,
                dpToPx(getContext(), 10));


        systolicLevel1 = typeArray.getInt(R.styleable.NibpSquareView_nibpSquareView_systolicLevel1, 90);
        systolicLevel2 = typeArray.getInt(R.styleable.NibpSquareView_nibpSquareView_systolicLevel2, 120);
        systolicLevel3 = typeArray.getInt(R.styleable.NibpSquareView_nibpSquareView_systolicLevel3, 140);
        systolicMax = typeArray.getInt(R.styleable.NibpSquareView_nibpSquareView_systolicMax, 300);

        diastolicLevel1 = typeArray.getInt(R.styleable.NibpSquareView_nibpSquareView_diastolicLevel1, 60);
        diastolicLevel2 = typeArray.getInt(R.styleable.NibpSquareView_nibpSquareView_diastolicLevel2, 80);
        diastolicLevel3 = typeArray.getInt(R.styleable.NibpSquareView_nibpSquareView_diastolicLevel3, 90);
        diastolicMax = typeArray.getInt(R.styleable.NibpSquareView_nibpSquareView_diastolicMax, 220);

        sysSegment1 = typeArray.getDimension(R.styleable.NibpSquareView_nibpSquareView_sysSegment1,
                dpToPx(getContext(), 80));
        sysSegment2 = typeArray.getDimension(R.styleable.NibpSquareView_nibpSquareView_sysSegment2,
                dpToPx(getContext(), 80));
        sysSegment3 = typeArray.getDimension(R.styleable.NibpSquareView_nibpSquareView_sysSegment3,
                dpToPx(getContext(), 80));
        sysSegment4 = typeArray.getDimension(R.styleable.NibpSquareView_nibpSquareView_sysSegment4,
                dpToPx(getContext(), 80));

        diaSegment1 = typeArray.getDimension(R.styleable.NibpSquareView_nibpSquareView_diaSegment1,
                dpToPx(getContext(), 80));
        diaSegment2 = typeArray.getDimension(R.styleable.NibpSquareView_nibpSquareView_diaSegment2,
                dpToPx(getContext(), 180));
        diaSegment3 = typeArray.getDimension(R.styleable.NibpSquareView_nibpSquareView_diaSegment3,
                dpToPx(getContext(), 80));
        diaSegment4 = typeArray.getDimension(R.styleable.NibpSquareView_nibpSquareView_diaSegment4,
                dpToPx(getContext(), 180));

        autoScale = typeArray.getBoolean(R.styleable.NibpSquareView_nibpSquareView_autoScale, true);

        segmentColor1 = typeArray.getColor(R.styleable.NibpSquareView_nibpSquareView_segmentColor1, 0xff427E5A);
        segmentColor2 = typeArray.getColor(R.styleable.NibpSquareView_nibpSquareView_segmentColor2, 0xff7DBC53);
        segmentColor3 = typeArray.getColor(R.styleable.NibpSquareView_nibpSquareView_segmentColor3, 0xffE6C72F);
        segmentColor4 = typeArray.getColor(R.styleable.NibpSquareView_nibpSquareView_segmentColor4, 0xffF48F47);

        systolicLabelSize = typeArray.getDimension(R.styleable.NibpSquareView_nibpSquareView_systolicLabelSize,
                dpToPx(getContext(), 10));
        systolicLabelColor = typeArray.getColor(R.styleable.NibpSquareView_nibpSquareView_systolicLabelColor,
                0xb2000000);

        diastolicLabelSize = typeArray.getDimension(R.styleable.NibpSquareView_nibpSquareView_diastolicLabelSize,
                dpToPx(getContext(), 10));
        diastolicLabelColor = typeArray.getColor(R.styleable.NibpSquareView_nibpSquareView_diastolicLabelColor,
                0xb2000000);

        sysUnitSize = typeArray.getDimension(R.styleable.NibpSquareView_nibpSquareView_sysUnitSize,
                dpToPx(getContext(), 10));
        sysUnitColor = typeArray.getColor(R.styleable.NibpSquareView_nibpSquareView_sysUnitColor, 0xb2000000);

        diaUnitSize = typeArray.getDimension(R.styleable.NibpSquareView_nibpSquareView_diaUnitSize,
                dpToPx(getContext(), 10));
        diaUnitColor = typeArray.getColor(R.styleable.NibpSquareView_nibpSquareView_diaUnitColor, 0xb2000000);

        legendTextSize = typeArray.getDimension(R.styleable.NibpSquareView_nibpSquareView_legendTextSize,
                dpToPx(getContext(), 10));
        legendTextColor = typeArray.getColor(R.styleable.NibpSquareView_nibpSquareView_legendTextColor, Color.WHITE);

        // getString returns null for an unset attribute; both null and empty fall back to the
        // application's string resource.
        sysUnit = typeArray.getString(R.styleable.NibpSquareView_nibpSquareView_sysUnit);
        if (null == sysUnit || sysUnit.equals("")) {
            sysUnit = VitaPhoneApplication.getVitaInstance().getString(R.string.sys_unit);
        }

        diaUnit = typeArray.getString(R.styleable.NibpSquareView_nibpSquareView_diaUnit);
        if(null == diaUnit || diaUnit.equals("")){
            diaUnit = VitaPhoneApplication.getVitaInstance().getString(R.string.dia_unit);
        }

        lowLabel = typeArray.getString(R.styleable.NibpSquareView_nibpSquareView_lowLabel);
        if(null == lowLabel || lowLabel.equals("")){
            lowLabel = VitaPhoneApplication.getVitaInstance().getString(R.string.public_low);
        }
        normalLabel = typeArray.getString(R.styleable.NibpSquareView_nibpSquareView_normalLabel);
        if(null == normalLabel || normalLabel.equals("")){
            normalLabel = VitaPhoneApplication.getVitaInstance().getString(R.string.public_normal);
        }
        normalHighLabel = typeArray.getString(R.styleable.NibpSquareView_nibpSquareView_normalHighLabel);
        if(null == normalHighLabel || normalHighLabel.equals("")){
            normalHighLabel = VitaPhoneApplication.getVitaInstance().getString(R.string.public_normal_high);
        }
        highLabel = typeArray.getString(R.styleable.NibpSquareView_nibpSquareView_highLabel);
        if(null == highLabel || highLabel.equals("")){
            highLabel = VitaPhoneApplication.getVitaInstance().getString(R.string.public_high);
        }
        indicator = typeArray.getDrawable(R.styleable.NibpSquareView_nibpSquareView_indicator);
        if(indicator != null){
            iconWidth = indicator.getIntrinsicWidth();
        }

        // Must follow the last attribute read, because the TypedArray can't be used after
        // recycling.
        typeArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);

        pointBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.nibp_view_point);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout pass, so band lengths track the current width and height before the
        // next onDraw.
        adjustSegments();
    }

    /**
     * Sets the eight band lengths from the view size; it needs the view to be measured first,
     * which calling it from onLayout ensures.
     */
    private void adjustSegments() {
        if (autoScale) {
            // Vertical space from the top margin down to the origin, minus bottomTextMargin for
            // the unit text. Example: height 600, topMargin 0, bottomMargin 90, bottomTextMargin
            // 60 gives 450, so sysRate is 75 and the bands are 150, 150, 75, 75.
            float sysDrawLength = getHeight() - topMargin - bottomMargin - bottomTextMargin;
            float sysRate = sysDrawLength / 6;
            sysSegment1 = 2 * sysRate;
            sysSegment2 = 2 * sysRate;
            sysSegment3 = 1 * sysRate;
            sysSegment4 = 1 * sysRate;

            // Horizontal space from the origin to the right margin.
            float diaDrawLength = getWidth() - leftMargin - rightMargin;
            float diaRate = diaDrawLength / 6;
            diaSegment1 = 2 * diaRate;
            diaSegment2 = 2 * diaRate;
            diaSegment3 = 1 * diaRate;
            diaSegment4 = 1 * diaRate;
        }else{

            float sysDrawLength = getHeight() - topMargin - bottomMargin - bottomTextMargin;
            float sysItemLength = sysSegment1+sysSegment2+sysSegment3+sysSegment4;

            float diaDrawLength = getWidth() - leftMargin - rightMargin;
            float diaItemLength = diaSegment1+diaSegment2+diaSegment3+diaSegment4;

            // Configured lengths are kept only when both axes fit; if either overflows, both axes
            // fall back to the 2:2:1:1 split, not just the one that overflowed.
            if(sysItemLength > sysDrawLength || diaItemLength > diaDrawLength){
                float sysRate = sysDrawLength / 6;
                sysSegment1 = 2 * sysRate;
                sysSegment2 = 2 * sysRate;
                sysSegment3 = 1 * sysRate;
                sysSegment4 = 1 * sysRate;

                float diaRate = diaDrawLength / 6;
                diaSegment1 = 2 * diaRate;
                diaSegment2 = 2 * diaRate;
                diaSegment3 = 1 * diaRate;
                diaSegment4 = 1 * diaRate;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Scale first so the marker paints over the bands.
        drawScale(canvas);
        drawIndicator(canvas);
        super.onDraw(canvas);
    }

    /**
     * Converts the reading to chart coordinates, sp up the systolic axis and dp along the
     * diastolic axis, then draws the marker there.
     */
    private void drawIndicator(Canvas canvas) {
        float sp,dp;
        // Each branch maps the value linearly within its band: the lengths of the lower bands plus
        // the covered fraction of this band. With the bands from the adjustSegments example and
        // thresholds 90/120/140, systolic 130 gives 150 + 150 + 75 / 20 * 10 = 337.5. A band whose
        // two thresholds are equal can't match, so its division never runs.
        if (systolic <= systolicLevel1 && systolic > 0) {
            sp = sysSegment1 / systolicLevel1 * systolic;
        } else if (systolic <= systolicLevel2 && systolic > systolicLevel1) {
            sp = sysSegment1 + sysSegment2 / (systolicLevel2 - systolicLevel1) * (systolic - systolicLevel1);
        } else if (systolic <= systolicLevel3 && systolic > systolicLevel2) {
            sp = sysSegment1 + sysSegment2 + sysSegment3 / (systolicLevel3 - systolicLevel2) * (
                    systolic - systolicLevel2);
        } else if (systolic <= systolicMax && systolic > systolicLevel3) {
            sp = sysSegment1 + sysSegment2 + sysSegment3 + (sysSegment4) / (
                    systolicMax - systolicLevel3) * (systolic
                    - systolicLevel3);
        } else {
            // A systolic value that is zero, negative or above max draws nothing; returning before
            // save() keeps the canvas save count balanced.
            return;
        }

        if (diastolic <= diastolicLevel1 && diastolic > 0) {
            dp = diaSegment1 / diastolicLevel1 * diastolic;
        } else if (diastolic <= diastolicLevel2 && diastolic > diastolicLevel1) {
            dp = diaSegment1 + diaSegment2 / (diastolicLevel2 - diastolicLevel1) * (
                    diastolic - diastolicLevel1);
        } else if (diastolic <= diastolicLevel3 && diastolic > diastolicLevel2) {
            dp = diaSegment1 + diaSegment2 + diaSegment3 / (diastolicLevel3 - diastolicLevel2) * (
                    diastolic - diastolicLevel2);
        } else if (diastolic <= diastolicMax && diastolic > diastolicLevel3) {
            dp = diaSegment1 + diaSegment2 + diaSegment3 + (diaSegment4) / (
                    diastolicMax - diastolicLevel3) * (diastolic
                    - diastolicLevel3);
        } else {
            return;
        }

        canvas.save();
        // Same origin as drawScale; y is negated because canvas y grows downward while pressure
        // grows upward.
        canvas.translate(leftMargin,getHeight() - bottomMargin);

        paint.setColor(Color.WHITE);
        if(indicator == null){
            canvas.drawCircle(dp, -sp, 10.0F, paint);
        }else{

            // Shifting up by half the bitmap height centres it vertically on the reading; its left
            // edge, not its centre, sits at dp.
            float offY = pointBitmap.getHeight() / 2f;

            canvas.drawBitmap(pointBitmap,dp,-sp - offY,null);
        }
        canvas.restore();
    }

    /**
     * Paints the coloured bands, threshold labels, unit texts and band legends relative to the
     * chart origin, then the two axes.
     */
    private void drawScale(Canvas canvas) {

        int height = getHeight();
        int width = getWidth();

        canvas.save();
        canvas.translate(leftMargin, height - bottomMargin);

        float sys1 = sysSegment1;
        float sys2 = sysSegment1 + sysSegment2;
        float sys3 = sysSegment1 + sysSegment2 + sysSegment3;
        float sys4 = sysSegment1 + sysSegment2 + sysSegment3 + sysSegment4;

        float dia1 = diaSegment1;
        float dia2 = diaSegment1 + diaSegment2;
        float dia3 = diaSegment1 + diaSegment2 + diaSegment3;
        float dia4 = diaSegment1 + diaSegment2 + diaSegment3 + diaSegment4;

        // The rectangles share the origin corner and are drawn largest first, so each smaller one
        // covers the lower-left part of the one before. What stays visible of each colour is the
        // L-shaped band between two thresholds.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(segmentColor4);
        canvas.drawRect(0, -sys4, dia4, 0, paint);

        paint.setColor(segmentColor3);
        canvas.drawRect(0, -sys3, dia3, 0, paint);

        paint.setColor(segmentColor2);
        canvas.drawRect(0, -sys2, dia2, 0, paint);

        paint.setColor(segmentColor1);
        canvas.drawRect(0, -sys1, dia1, 0, paint);

        /*************************************** Draw systole scale labels **************************************/
        paint.setTextSize(systolicLabelSize);
        paint.setColor(systolicLabelColor);
        // Labels are centred horizontally in the left margin, one at each threshold height.
        drawCenteredText("0", -leftMargin / 2, 0, canvas, paint);
        drawCenteredText(systolicLevel1 + "", -leftMargin / 2, -sys1, canvas, paint);
        drawCenteredText(systolicLevel2 + "", -leftMargin / 2, -sys2, canvas, paint);
        drawCenteredText(systolicLevel3 + "", -leftMargin / 2, -sys3, canvas, paint);
        drawCenteredText(systolicMax + "", -leftMargin / 2, -sys4, canvas, paint);

        /************************************* Draw diastolic scale labels **************************************/
        paint.setTextSize(diastolicLabelSize);
        paint.setColor(diastolicLabelColor);
        // Diastolic labels sit below the axis, their baseline at half a text height plus the
        // quarter added by drawCenteredText.
        int height1 = getTextHeight(paint);
        drawCenteredText(diastolicLevel1 + "", dia1, height1 / 2.0F, canvas, paint);
        drawCenteredText(diastolicLevel2 + "", dia2, height1 / 2.0F, canvas, paint);
        drawCenteredText(diastolicLevel3 + "", dia3, height1 / 2.0F, canvas, paint);
        drawCenteredText(diastolicMax + "", dia4, height1 / 2.0F, canvas, paint);

        paint.setTextSize(sysUnitSize);
        paint.setColor(sysUnitColor);
        drawLeftText(sysUnit, 2, -sys4 - bottomTextMargin / 2, canvas, paint);

        paint.setTextSize(diaUnitSize);
        paint.setColor(diaUnitColor);
        // height1 * 3 / 2 is integer arithmetic, so 27 becomes 40; this places the unit one row
        // below the threshold labels, centred under the second threshold.
        drawCenteredText(diaUnit, dia2, height1 * 3 / 2, canvas, paint);

        /****************************************** Draw segment tips *******************************************/

        paint.setColor(legendTextColor);
        paint.setTextSize(legendTextSize);
        int textHeight = getTextHeight(paint);

        // Each legend label starts half a text height left of the first band's horizontal midpoint
        // and sits at the vertical midpoint of its band.
        drawLeftText(lowLabel,dia1 / 2 - textHeight / 2.0F,-sys1 / 2, canvas, paint);
        drawLeftText(normalLabel, dia1 / 2 - textHeight / 2.0F,-(sys1 + (sys2 - sys1) / 2), canvas, paint);

        drawLeftText(normalHighLabel, dia1 / 2 - textHeight / 2.0F,-(sys2 + (sys3 - sys2) / 2), canvas, paint);
        drawLeftText(highLabel, dia1 / 2 - textHeight / 2.0F, -(sys3 + (sys4-sys3) / 2), canvas, paint);

        // Restore before drawing the axes, which use untranslated view coordinates.
        canvas.restore();

        paint.setColor(0xcc4e525e);
        paint.setStrokeWidth(2f);
        canvas.drawLine(leftMargin, topMargin, leftMargin,
                height - bottomMargin, paint);
        // The horizontal axis runs to the full view width, across the right margin.
        canvas.drawLine(leftMargin, height - bottomMargin, width, height - bottomMargin, paint);
    }

    private static void drawCenteredText(String s, float x, float y, Canvas c, Paint paint) {
        paint.setTextAlign(Paint.Align.CENTER);
        // Adding a quarter of the font height lowers the baseline, so the text sits roughly
        // centred on y instead of resting on it.
        c.drawText(s, x, y + getTextHeight(paint) / 4, paint);
    }

    /**
     * Same vertical adjustment as drawCenteredText, but the text starts at x.
     */
    private static void drawLeftText(String s, float x, float y, Canvas c, Paint paint) {
        paint.setTextAlign(Paint.Align.LEFT);
        c.drawText(s, x, y + getTextHeight(paint) / 4, paint);
    }

    private static int getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // fm.top is negative, so the difference is the full line height, rounded up.
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    /**
     * The result is truncated toward zero: 24dp at density 2.75 gives 66, and 10dp at 1.5 gives
     * 15.
     */
    public static int dpToPx(Context context, int dp) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return (int) (dp * metrics.density);
    }
}
