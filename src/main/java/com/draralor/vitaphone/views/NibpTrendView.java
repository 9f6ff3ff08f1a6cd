/*
 * Draws a blood pressure trend as two polylines, systolic above diastolic, over a four-band scale,
 * and fills the area between them. Callers pass samples through setData, or use loadSampleData for
 * a fixed set; setData also formats the elapsed-time label shown under the x axis. Each layout
 * pass recomputes the band heights from the view height. Each onDraw then paints the axes, grid
 * and labels, turns samples into canvas points through valueToY and computePoints, and draws the
 * fill, lines and dots on a canvas translated to the top scale line. The drawing steps share one
 * paint field, so each step sets the colour, size and style it needs before drawing.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.draralor.vitah1.R;

import java.util.ArrayList;
import java.util.List;

/**
 * NIBP 收缩压-舒张压曲线图
 */
public class NibpTrendView extends View {
    /**
     * 最大尺寸值
     */
    private int highScaleValue = 130;
    /**
     * 中最大尺寸值
     */
    private int midHighScaleValue = 100;
    /**
     * 中最小尺寸值
     */
    private int midLowScaleValue = 70;
    /**
     * 最小尺寸值
     */
    private int lowScaleValue = 40;


    //////////////////////////////////////////////////////////////////////////
    /**
     * 是否根据View的高度自动计算各段的高度
     */
    private boolean autoSize = true;
    /**
     * 最大尺寸值至中最大尺寸值的长度
     */
    private float highSegmentHeight = 120.0f;
    /**
     * 中最大尺寸值至中最小尺寸值的长度
     */
    private float midSegmentHeight = 120.0f;
    /**
     * 中最小尺寸值至最小尺寸值的长度
     */
    private float lowSegmentHeight = 120.0f;

    //////////////////////////////////////////////////////////////////////////

    /**
     * 左侧margin
     */
    private float leftMargin = 100.0f;
    /**
     * 底部margin
     */
    private float bottomMargin = 60.0f;
    /**
     * 顶部margin
     */
    private float topMargin = 40.0f;
    /**
     * 尺寸的字体大小
     */
    private float scaleTextSize = 18.0f;
    /**
     * 尺寸的字体颜色
     */
    private int scaleTextColor = Color.BLACK;
    /**
     * 单位的刻度的字体大小
     */
    private float unitTextSize = 18.0f;

    /**
     * 单位的刻度的字体颜色
     */
    private int unitTextColor = Color.BLACK;

    //////////////////////////////////////////////////////////////////////////
    /**
     * 数据点的半径
     */
    private float pointRadius = 10.0f;
    /**
     * 数据线的颜色
     */
    private int systolicLineColor = Color.BLUE;
    /**
     * 收缩压数据点的颜色
     */
    private int systolicPointColor = Color.RED;
    /**
     * 舒张压数据点的颜色
     */
    private int diastolicPointColor = Color.GREEN;
    /**
     * 填充颜色
     */
    private int fillColor = 0xffbbf7f2;
    /**
     * 填充颜色的透明度
     */
    private int fillAlpha = 125;

    /**
     * y轴的颜色
     */
    private int systolicAxisColor = Color.BLACK;
    /**
     * x轴的颜色
     */
    private int diastolicAxisColor = Color.BLACK;
    /*
     * 网格颜色
     */
    private int gridColor = Color.BLACK;
    /**
     * 第一个数据点到原点的间距
     */
    private float pointPadding = 10.0f;

    /*
     * 时间文字
     */
    private String timeText = "";
    /**
     * 绘图
     */
    private Paint paint;
    
    /**
     * Replaces the samples with five fixed systolic/diastolic pairs, all inside the default 40 to
     * 130 scale; unlike setData it does not call invalidate, so they appear only on the next
     * redraw.
     */
    public void loadSampleData() {
        this.samples = new ArrayList<>();
        this.samples.add(new BpSample(110, 70));
        this.samples.add(new BpSample(130, 50));
        this.samples.add(new BpSample(120, 70));
        this.samples.add(new BpSample(110, 80));
        this.samples.add(new BpSample(100, 60));
    }
    
    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show on the next
     * draw. The seconds become a minutes-and-seconds label by integer division and remainder: 125
     * gives 2 and 5, drawn as "2分5秒" at the right end below the x axis.
     */
    public void setData(List<BpSample> data,int totalSecond){
    	this.samples=data;
    	this.timeText=totalSecond/60+"分"+totalSecond%60+"秒";
    	invalidate();
    }

    /**
     * All three constructors go through initAttributes, which creates the paint that every drawing
     * step uses.
     */
    public NibpTrendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);

    }

    public NibpTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);

    }

    public NibpTrendView(Context context) {
        super(context);
        initAttributes(null);
    }

    /**
     * Multiplies by the default display's density and truncates toward zero, e.g. 100 dp at
     * density 2.75 gives 275 px and 15 dp at density 1.5 gives 22 px (22.5 truncated).
     */
    public static int dp2px(Context context, int dp) {

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return (int) (dp * metrics.density);
    }

    /**
     * 格式化xml中定义的值
     *
     * @param attrs
     */
    private void initAttributes(AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);

        // With null attrs, every read returns its default.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HighLowNibpChartView);

        // Dimension attributes come back in pixels, and the fallbacks go through dp2px so they
        // scale with density the same way; every styled field is assigned here, so the pixel
        // initializers on the fields (such as pointPadding 10 against a 20 dp fallback) never take
        // effect.
        leftMargin = typedArray.getDimension(R.styleable.HighLowNibpChartView_highLowNibpChartView_leftMargin, dp2px(getContext(), 100));
        bottomMargin = typedArray.getDimension(R.styleable.HighLowNibpChartView_highLowNibpChartView_bottomMargin, dp2px(getContext(), 60));
        topMargin = typedArray.getDimension(R.styleable.HighLowNibpChartView_highLowNibpChartView_topMargin, dp2px(getContext(), 40));

        scaleTextSize = typedArray.getDimension(R.styleable.HighLowNibpChartView_highLowNibpChartView_scaleTextSize, dp2px(getContext(), 20));
        scaleTextColor = typedArray.getColor(R.styleable.HighLowNibpChartView_highLowNibpChartView_scaleTextColor, Color.BLACK);
        unitTextSize = typedArray.getDimension(R.styleable.HighLowNibpChartView_highLowNibpChartView_unitTextSize, dp2px(getContext(), 20));
        unitTextColor = typedArray.getColor(R.styleable.HighLowNibpChartView_highLowNibpChartView_unitTextColor, Color.BLACK);

        pointRadius = typedArray.getDimension(R.styleable.HighLowNibpChartView_highLowNibpChartView_pointRadius, dp2px(getContext(), 10));

        systolicLineColor = typedArray.getColor(R.styleable.HighLowNibpChartView_highLowNibpChartView_systolicLineColor, Color.BLUE);
        systolicPointColor = typedArray.getColor(R.styleable.HighLowNibpChartView_highLowNibpChartView_systolicPointColor, Color.RED);
        diastolicPointColor = typedArray.getColor(R.styleable.HighLowNibpChartView_highLowNibpChartView_diastolicPointColor, Color.GREEN);

        fillColor = typedArray.getColor(R.styleable.HighLowNibpChartView_highLowNibpChartView_fillColor, 0xffbbf7f2);
        // fillAlpha is applied after setColor in drawFill and drawLines, so it overrides the alpha
        // byte of fillColor and of the line colour.
        fillAlpha = typedArray.getInt(R.styleable.HighLowNibpChartView_highLowNibpChartView_fillAlpha, 125);

        systolicAxisColor = typedArray.getColor(R.styleable.HighLowNibpChartView_highLowNibpChartView_systolicAxisColor, Color.BLACK);
        diastolicAxisColor = typedArray.getColor(R.styleable.HighLowNibpChartView_highLowNibpChartView_diastolicAxisColor, Color.BLACK);

        // The four scale values must strictly decrease from high to low, because valueToY divides
        // by each adjacent difference and tests the bands in this order.
        highScaleValue = typedArray.getInt(R.styleable.HighLowNibpChartView_highLowNibpChartView_highScaleValue, 130);
        midHighScaleValue = typedArray.getInt(R.styleable.HighLowNibpChartView_highLowNibpChartView_midHighScaleValue, 100);
        midLowScaleValue = typedArray.getInt(R.styleable.HighLowNibpChartView_highLowNibpChartView_midLowScaleValue, 70);
        lowScaleValue = typedArray.getInt(R.styleable.HighLowNibpChartView_highLowNibpChartView_lowScaleValue, 40);

        // When autoSize is true, updateSegmentHeights replaces the four segment heights read below
        // at layout time; they take effect only when autoSize is false.
        autoSize = typedArray.getBoolean(R.styleable.HighLowNibpChartView_highLowNibpChartView_autoSize, true);

        topSegmentHeight = typedArray.getDimension(R.styleable.HighLowNibpChartView_highLowNibpChartView_topSegmentHeight, dp2px(getContext(), 60));
        highSegmentHeight = typedArray.getDimension(R.styleable.HighLowNibpChartView_highLowNibpChartView_highSegmentHeight, dp2px(getContext(), 120));
        midSegmentHeight = typedArray.getDimension(R.styleable.HighLowNibpChartView_highLowNibpChartView_midSegmentHeight, dp2px(getContext(), 120));
        lowSegmentHeight = typedArray.getDimension(R.styleable.HighLowNibpChartView_highLowNibpChartView_lowSegmentHeight, dp2px(getContext(), 120));

        gridColor = typedArray.getColor(R.styleable.HighLowNibpChartView_highLowNibpChartView_gridColor, Color.BLACK);
        pointPadding = typedArray.getDimension(R.styleable.HighLowNibpChartView_highLowNibpChartView_pointPadding, dp2px(getContext(), 20));
        typedArray.recycle();
    }

	/**
     * 最大尺寸值上方的顶部区段高度
     */
    private float topSegmentHeight = 60.0f;

    /**
     * 渲染尺寸
     *
     * @param changed 是否改变
     * @param left    开始位置的X轴
     * @param top
     * @param right
     * @param bottom
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // getHeight() is only known after layout, so the segment heights are recomputed on every
        // layout pass, before the next onDraw reads them.
        super.onLayout(changed, left, top, right, bottom);
        updateSegmentHeights();
    }

    /**
     * 绘制
     *
     * @param canvas 画板
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制xy轴
        drawAxes(canvas);
        // Axes and grid come first so that the translucent fill, and the lines and dots that
        // drawFill also draws, are painted on top of them.
        drawFill(canvas);
        super.onDraw(canvas);
    }

    /**
     * 可视区域高度分为7份，顶部区段占1份，其余3段各占2份
     */
    private void updateSegmentHeights() {
        // Example: a height of 800 with topMargin 40 and bottomMargin 60 leaves 700, so the top
        // band is 100 and the high, mid and low bands are 200 each, which fills the plot area
        // exactly.
        if (autoSize) {
            topSegmentHeight = (getHeight() - topMargin - bottomMargin) / 7;
            highSegmentHeight = 2 * topSegmentHeight;
            midSegmentHeight = 2 * topSegmentHeight;
            lowSegmentHeight = 2 * topSegmentHeight;
        }
    }

    /**
     * 根据血压值计算图表Y轴的高度坐标
     *
     * @param value 血压值
     * @return 尺寸的所处的Y轴高度坐标，超出刻度范围时返回-1
     */
    private float valueToY(int value) {
        // 中最大尺寸值 <= 血压值 <= 最高尺寸值
        if (value <= highScaleValue && value >= midHighScaleValue) {
            // Y is measured downward from the highScaleValue grid line, which drawFill places at
            // the canvas origin. Each band maps its value range linearly onto its own segment
            // height, so different bands can have different mmHg per pixel. With default scales
            // and 120 px segments, 110 gives 120 - (120/30)*10 = 80.
            return highSegmentHeight
                    - (highSegmentHeight / (highScaleValue - midHighScaleValue)) * (value - midHighScaleValue);
        }

        // Example: 85 lies in the middle band and gives 120 + 120 - (120/30)*15 = 180; the value
        // 100 itself is caught by the first band at 120, the same place this band would put it.
        if (value < midHighScaleValue && value >= midLowScaleValue) {
            return highSegmentHeight
                    + midSegmentHeight-
                    (midSegmentHeight / (midHighScaleValue - midLowScaleValue)) * (value - midLowScaleValue);
        }
        // The bottom band includes lowScaleValue itself, which maps to high+mid+low, the x axis.
        if (value < midLowScaleValue && value >= lowScaleValue) {
            return highSegmentHeight
                    + midSegmentHeight
                    + lowSegmentHeight
                    - (lowSegmentHeight / (midLowScaleValue - lowScaleValue)) * (value - lowScaleValue);
        }

        // Values above highScaleValue or below lowScaleValue get -1, which computePoints treats as
        // off the scale; with positive segment heights every in-range result is zero or more, so
        // -1 cannot match a real point.
        return -1;
    }

    /**
     * 把每组血压值换算成收缩压、舒张压两组坐标点，超出刻度范围的数据跳过
     */
    private void computePoints() {

        if (samples == null || samples.size() == 0) {
            return;
        }
        // Both lists are rebuilt on each call, so the points follow the current samples and the
        // current width.
        systolicPoints = new ArrayList<>();
        diastolicPoints = new ArrayList<>();

        int numOfItems = samples.size();

        // Each sample gets an equal slice of the width right of the y axis. For example, width
        // 1100, leftMargin 100 and 5 samples give 200 per slice, so with pointPadding 20 the x
        // values are 20, 220, 420, 620 and 820.
        float xIncrement = (getWidth() - leftMargin) * 1.0f / numOfItems;

        for (int i = 0; i < numOfItems; i++) {
            BpSample sampleItem = samples.get(i);
            int systolic = sampleItem.getSystolic();
            int diastolic = sampleItem.getDiastolic();

            float systolicHeight = valueToY(systolic);
            float diastolicHeight = valueToY(diastolic);

            // If either pressure is off the scale, the sample is dropped from both lists, which
            // keeps the lists the same length and index-aligned for the fill polygon. The x still
            // comes from i, so a dropped sample leaves a gap rather than shifting later points
            // left.
            if (systolicHeight < 0 || diastolicHeight < 0) {
                continue;
            }
            float x = i * xIncrement + pointPadding;

            systolicPoints.add(new TrendPoint(x, systolicHeight));
            diastolicPoints.add(new TrendPoint(x, diastolicHeight));
        }
    }

    /**
     * 收缩压，舒张压数据集
     */
    private List<TrendPoint> systolicPoints;
    /**
     * Filled by computePoints in the same order and to the same length as systolicPoints; x is
     * relative to the y axis and y to the highScaleValue line.
     */
    private List<TrendPoint> diastolicPoints;


    /**
     * 画出两条舒张压和收缩压之间的区域
     *
     * @param canvas      画板
     */
    private void drawFill(Canvas canvas) {
        if (samples == null || samples.size() == 0) {
            return;
        }

        // Points are recomputed on every draw, so new data or a new width needs nothing beyond
        // invalidate.
        computePoints();


        paint.setColor(fillColor);
        paint.setAlpha(fillAlpha);
        canvas.save();
        // Moving the origin to the y axis at the highScaleValue grid line puts the canvas into the
        // coordinate space that valueToY and computePoints produce.
        canvas.translate(leftMargin, topMargin + topSegmentHeight);

        // Both lists are empty when every sample was off the scale; in that case nothing is filled
        // or drawn.
        if (systolicPoints == null || systolicPoints.size() == 0) {
            return;
        }

        if (diastolicPoints == null || diastolicPoints.size() == 0) {
            return;
        }

        paint.setStrokeWidth(3);
        paint.setStyle(Style.FILL);
        Path path = new Path();

        // The outline runs along the systolic points left to right, then back along the diastolic
        // points right to left, and close joins the last diastolic point to the first systolic
        // one, enclosing the band between the curves; two samples give the outline S0, S1, D1, D0.
        TrendPoint currentPoint = systolicPoints.get(0);
        path.moveTo(currentPoint.getX(), currentPoint.getY());

        int pointCounts = systolicPoints.size();

        for (int i = 1; i < pointCounts; i++) {
            TrendPoint nextPoint = systolicPoints.get(i);
            path.lineTo(nextPoint.getX(), nextPoint.getY());
        }

        pointCounts = diastolicPoints.size();

        for (int i = pointCounts - 1; i >= 0; i--) {
            TrendPoint nextPoint = diastolicPoints.get(i);
            path.lineTo(nextPoint.getX(), nextPoint.getY());
        }

        path.close();
        canvas.drawPath(path, paint);

        // Lines and dots are drawn while the translation is still in effect; restore then returns
        // the canvas to the state saved above.
        drawLines(canvas);
        canvas.restore();

    }

    /**
     * 画线
     *
     * @param canvas 画板
     */
    private void drawLines(Canvas canvas) {
        // A fresh Paint replaces the shared field, so the fill style does not carry over; drawAxes
        // on later frames uses this instance and turns anti-aliasing on itself.
        paint = new Paint();
        // 画折线
        paint.setStrokeWidth(3);

        // Both polylines use systolicLineColor and the same fillAlpha; only the dots differ in
        // colour between the two series.
        paint.setColor(systolicLineColor);
        paint.setStyle(Style.STROKE);
        paint.setAlpha(fillAlpha);
        Path path = new Path();

        // get(0) relies on drawFill having already returned when either list was empty.
        TrendPoint currentPoint = systolicPoints.get(0);
        path.moveTo(currentPoint.getX(), currentPoint.getY());

        int pointCounts = systolicPoints.size();

        for (int i = 1; i < pointCounts; i++) {
            TrendPoint nextPoint = systolicPoints.get(i);
            path.lineTo(nextPoint.getX(), nextPoint.getY());
        }
        canvas.drawPath(path, paint);


        path = new Path();

        currentPoint = diastolicPoints.get(0);
        path.moveTo(currentPoint.getX(), currentPoint.getY());


        pointCounts = diastolicPoints.size();

        for (int i = 1; i < pointCounts; i++) {
            TrendPoint nextPoint = diastolicPoints.get(i);
            path.lineTo(nextPoint.getX(), nextPoint.getY());
        }


        canvas.drawPath(path, paint);

        // Dots are drawn after both lines so each solid circle of pointRadius covers the line
        // joint beneath it.
        paint.setStyle(Style.FILL);
        paint.setColor(systolicPointColor);
        pointCounts = systolicPoints.size();

        for (int i = 0; i < pointCounts; i++) {
            TrendPoint nextPoint = systolicPoints.get(i);
            canvas.drawCircle(nextPoint.getX(), nextPoint.getY(), pointRadius, paint);
        }

        paint.setColor(diastolicPointColor);
        pointCounts = diastolicPoints.size();
        for (int i = 0; i < pointCounts; i++) {
            TrendPoint nextPoint = diastolicPoints.get(i);
            canvas.drawCircle(nextPoint.getX(), nextPoint.getY(), pointRadius, paint);
        }

    }

    /**
     * 计算并绘制各个轴和文字信息
     *
     * @param canvas 画板
     */
    private void drawAxes(Canvas canvas) {

        // Both axes end at the bottom of the low segment, the lowScaleValue line, so the x axis
        // also serves as the lowest grid line and only the three lines above it are drawn
        // separately.
        int height = this.getHeight();
        int width = this.getWidth();

        paint.setColor(systolicAxisColor);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);

        // 画y轴
        canvas.drawLine(
                leftMargin,
                topMargin,
                leftMargin,
                topMargin + topSegmentHeight + highSegmentHeight + midSegmentHeight + lowSegmentHeight,
                paint);

        // x轴颜色
        paint.setColor(diastolicAxisColor);
        // 画x轴
        canvas.drawLine(
                leftMargin,
                topMargin + topSegmentHeight + highSegmentHeight + midSegmentHeight + lowSegmentHeight,
                width,
                topMargin + topSegmentHeight + highSegmentHeight + midSegmentHeight + lowSegmentHeight,
                paint);


        paint.setTextSize(unitTextSize);
        paint.setColor(unitTextColor);

        float textX = width;
        // The elapsed-time label is right-aligned to the view's right edge, about halfway down the
        // bottom margin.
        float textY = topMargin + topSegmentHeight + highSegmentHeight + midSegmentHeight + lowSegmentHeight + (bottomMargin / 2f);

        drawRightText(timeText, textX, textY, canvas, paint);


        paint.setTextSize(unitTextSize);
        paint.setColor(unitTextColor);

        textX = leftMargin + 2;
        // The unit label sits just right of the y axis, vertically in the middle of the top
        // segment above the highest scale line.
        textY = topMargin + topSegmentHeight / 2.0f;

        drawLeftText("mmHg", textX, textY, canvas, paint);

        canvas.save();
        // From here x is relative to the y axis and y to topMargin, so the grid lines and labels
        // fall on the segment boundaries.
        canvas.translate(leftMargin, topMargin);

        // 刻度
        // 绘制第2,3,4网格
        paint.setColor(gridColor);
        canvas.drawLine(0, topSegmentHeight, width - leftMargin, topSegmentHeight, paint);

        canvas.drawLine(0, topSegmentHeight + highSegmentHeight, width - leftMargin,
                topSegmentHeight + highSegmentHeight, paint);

        canvas.drawLine(0, topSegmentHeight + highSegmentHeight + midSegmentHeight, width - leftMargin,
                topSegmentHeight + highSegmentHeight + midSegmentHeight, paint);


        // 在每个区间的起点，即网格处添加刻度内容
        paint.setTextSize(scaleTextSize);

        paint.setColor(scaleTextColor);

        // An x of -leftMargin/2 centres each scale number in the left margin on the grid line for
        // its value; with leftMargin 100 it is centred 50 px left of the axis.
        drawCenteredText(highScaleValue + "", -leftMargin / 2, topSegmentHeight, canvas, paint);

        drawCenteredText(midHighScaleValue + "", -leftMargin / 2, topSegmentHeight + highSegmentHeight, canvas, paint);

        drawCenteredText(midLowScaleValue + "", -leftMargin / 2, topSegmentHeight + highSegmentHeight + midSegmentHeight, canvas, paint);


        drawCenteredText(lowScaleValue + "", -leftMargin / 2, topSegmentHeight + highSegmentHeight + midSegmentHeight + lowSegmentHeight, canvas, paint);

        canvas.restore();


    }

    /**
     * Adding a quarter of the full font height moves the baseline down so the glyphs sit roughly
     * centred on y rather than above it. The three helpers differ only in alignment, and each
     * leaves its alignment set on the shared paint.
     */
    private static void drawCenteredText(String s, float centerX, float y, Canvas canvas, Paint paint) {
        paint.setTextAlign(Align.CENTER);
        canvas.drawText(s, centerX, y + textHeight(paint) / 4, paint);
    }

    private static void drawLeftText(String s, float x, float y, Canvas canvas, Paint paint) {

        paint.setTextAlign(Align.LEFT);
        canvas.drawText(s, x, y + textHeight(paint) / 4, paint);
    }

    private static void drawRightText(String s, float x, float y, Canvas canvas, Paint paint) {
        paint.setTextAlign(Align.RIGHT);
        canvas.drawText(s, x, y + textHeight(paint) / 4, paint);
    }

    /**
     * Spans from the highest to the lowest glyph reach, rounded up; for example, top -19.2 and
     * bottom 4.8 give 24, so the text helpers shift text down by 6.
     */
    private static int textHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return (int) Math.ceil(metrics.bottom - metrics.top);
    }

    /**
     * A mutable systolic/diastolic pair; it accepts values outside the scale, which are filtered
     * out only when points are computed.
     */
    public static class BpSample {
        private int systolic;
        private int diastolic;

        public BpSample(int systolic, int diastolic) {
            this.systolic = systolic;
            this.diastolic = diastolic;
        }

        public int getSystolic() {
            return systolic;
        }

        public void setSystolic(int systolic) {
            this.systolic = systolic;
        }

        public int getDiastolic() {
            return diastolic;
        }

        public void setDiastolic(int diastolic) {
            this.diastolic = diastolic;
        }
    }

    /**
     * A position in the translated drawing space; as an inner class, each instance also holds a
     * reference to its view.
     */
    class TrendPoint {
        private float xPos;
        private float yPos;

        public float getX() {
            return xPos;
        }

        public void setX(float x) {
            this.xPos = x;
        }

        public float getY() {
            return yPos;
        }

        public void setY(float y) {
            this.yPos = y;
        }

        public TrendPoint(float x, float y) {
            this.xPos = x;
            this.yPos = y;
        }
    }

    private List<BpSample> samples;


}
