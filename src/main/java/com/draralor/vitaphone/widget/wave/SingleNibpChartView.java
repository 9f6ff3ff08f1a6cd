/*
 * Custom Android view that plots day, week, month or year ranges as vertical bars: each period
 * gets a dot at its minimum, a dot at its maximum and a line between them, for systolic and
 * diastolic pressure or for heart rate. Styling comes from XML attributes read once in the
 * constructors, and onMeasure turns the view size into plot dimensions and per-unit pixel scales.
 * setSysDiaData or setHrData then post a job that runs loadData, which turns data beans into
 * pixel-space ChartPoint lists and x-axis labels, so data should arrive after the first measure.
 * onDraw flips the canvas so y grows upward, draws axes, grid labels and points, and finally
 * restores it to draw the title and legend in normal coordinates.
 */
package com.draralor.vitaphone.widget.wave;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import com.draralor.vitah1.R;
import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.SingleNibpChartDataBean;
import com.draralor.vitaphone.util.CanvasTextUtils;
import com.draralor.vitaphone.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 单独的血压折线图,可以显示血压和心率,自定义样式较多
 */
public class SingleNibpChartView extends View {

    public static final int MODE_DAY = 0;
    public static final int MODE_WEEK = 1;
    public static final int MODE_MONTH = 2;
    public static final int MODE_YEAR = 3;

    /**
     * Read from attributes as left, top, right, bottom; combined with the view padding to shrink
     * the plot area in onMeasure and to offset the origin in onDraw.
     */
    private float[] padding;//黑色框的padding
    private float textMargin = 12; // 文字与xy轴距离

    private Paint linePaint;
    private Paint textPaint;
    private PathEffect dashEffect;

    private float contentWidth;
    private float contentHeight;
    /**
     * Pixels per x slot; first set from xRange in onMeasure, then replaced in loadData so the
     * slots span innerWidth minus xPadding on both sides.
     */
    private float xUnit;
    /**
     * Pixels per y unit, innerHeight / yRange; with innerHeight 480 and yRange 240 a value of 120
     * lands 240 px above the x axis.
     */
    private float yUnit;

    private float plotWidth;
    private float plotHeight;

    /**
     * Pixels kept free on each side of the x axis; innerWidth loses twice this, and points and x
     * labels are shifted right by it when drawn.
     */
    private float leftPadding = 20;//x轴两边的余量
    private float innerWidth;//减去leftPadding的实际宽度
    private float innerHeight;//实际高度

    private int measuredWidth;
    private int measuredHeight;

    /**
     * Set to MODE_DAY by setSysDiaData and MODE_WEEK by setHrData; picks which list loadData fills
     * and which legend is drawn, independent of the time mode.
     */
    private int chartType;// 一共两种 血压 和 心率

    /**
     * Number of x slots; the attribute value is replaced in loadData by 25, 7, the days in the
     * month or 12.
     */
    private int xRange;
    private int yRange;
    private int yDivisions;//y刻度等分值

    /**
     * yRange maps onto innerHeight, so the top value sits this far below the top of the y axis;
     * legend dots are also raised by half of it.
     */
    private float bottomMargin;//bottom缩小数值,给折线空间

    //标题
    private String titleText;
    private int titleColor;

    //图例相
    private int legendTextColor;

    private int sysColor;
    private int diaColor;
    private int hrColor;
    private String sysLabel; // 收缩压
    private String diaLabel; // 舒张压
    private String mmhgUnit; // mmHg
    private String maxHrLabel; // 心率
    private String minHrLabel; // 心率
    private String hrUnit; // Bpm

    /**
     * innerWidth / 30, e.g. 20 px for an inner width of 600; slot 0 sits at this x and the last
     * slot at innerWidth minus it.
     */
    private float xPadding;//头尾留白

    private float legendRadius;
    /**
     * Half of legendRadius; also the stroke width for the bars and the dashed reference lines.
     */
    private float pointRadius; // 点的大小

    //背景y轴特殊线
    private int topLineColor;
    private int bottomLineColor;
    /**
     * Heights in y units of two dashed reference lines; -1 or a value above yRange hides the line.
     */
    private int topLineIndex;
    private int bottomLineIndex;

    //各个轴框
    private int axisColor;
    private int axisTextColor;
    private int unitTextColor;
    private float textSize;
    private float labelTextSize;

    private String xAxisLabel;
    private String yAxisLabel;

    /**
     * Each pair holds an x in pixels, measured before the leftPadding shift, and the label text;
     * rebuilt by loadData.
     */
    private List<Pair<Float, String>> xScaleLabels = new ArrayList<>();

    /**
     * Pixel-space points built by loadData; drawPoints draws all three lists every frame whatever
     * chartType is.
     */
    private List<ChartPoint> sysPoints = new ArrayList<>();
    private List<ChartPoint> diaPoints = new ArrayList<>();
    private List<ChartPoint> hrPoints = new ArrayList<>();

    /**
     * One period's bar in pixels: x is relative to the origin after the leftPadding shift and
     * maxY/minY are already multiplied by yUnit, so stored points don't follow a later size change
     * until data is loaded again.
     */
    public static class ChartPoint {
        private float maxY;
        private float minY;
        private float x;

        private ChartPoint(float maxY, float miny, float x) {
            this.maxY = maxY;
            this.minY = miny;
            this.x = x;
        }

        private float getMaxY() {
            return maxY;
        }

        private float getMinY() {
            return minY;
        }

        public float getX() {
            return x;
        }

        @Override
        public String toString() {
            return "ChartBean{" +
                    "maxy=" + maxY +
                    ", miny=" + minY +
                    ", x=" + x +
                    '}';
        }
    }

    /**
     * Paints are created before attributes are read; both must finish before measure and draw,
     * which use the fields they set.
     */
    public SingleNibpChartView(Context context) {
        super(context);
        initPaints();
        initAttributes(context, null);
    }

    public SingleNibpChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        initAttributes(context, attrs);
    }

    public SingleNibpChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        // Each read falls back to a default when the attribute is absent; textSize and
        // labelTextSize fall back to their current value, 0, which onMeasure later replaces with a
        // size-based value.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SingleNibpChartView);
        float padding_left = arr.getDimension(R.styleable.SingleNibpChartView_singleNibpChartView_padding_left, 0);
        float padding_top = arr.getDimension(R.styleable.SingleNibpChartView_singleNibpChartView_padding_top, 0);
        float padding_right = arr.getDimension(R.styleable.SingleNibpChartView_singleNibpChartView_padding_right, 0);
        float padding_bottom = arr.getDimension(R.styleable.SingleNibpChartView_singleNibpChartView_padding_bottom, 0);
        padding = new float[]{padding_left, padding_top, padding_right, padding_bottom};

        textMargin = arr.getDimension(R.styleable.SingleNibpChartView_singleNibpChartView_textMargin, textMargin);

        axisColor = arr.getColor(R.styleable.SingleNibpChartView_singleNibpChartView_axisColor, 0xFF444444);
        unitTextColor = arr.getColor(R.styleable.SingleNibpChartView_singleNibpChartView_unitTextColor, 0xFF888888);
        textSize = arr.getDimension(R.styleable.SingleNibpChartView_singleNibpChartView_textSize, textSize);
        xRange = arr.getInt(R.styleable.SingleNibpChartView_singleNibpChartView_xRange, 600000);
        yRange = arr.getInt(R.styleable.SingleNibpChartView_singleNibpChartView_yRange, 240);
        yDivisions = arr.getInt(R.styleable.SingleNibpChartView_singleNibpChartView_yDivisions, 4);
        bottomMargin = arr.getDimension(R.styleable.SingleNibpChartView_singleNibpChartView_bottomMargin, 0);

        //标题
        titleText = arr.getString(R.styleable.SingleNibpChartView_singleNibpChartView_titleText);
        titleColor = arr.getColor(R.styleable.SingleNibpChartView_singleNibpChartView_titleColor, Color.parseColor("#4d4e4f"));

        //图例相
        legendTextColor = arr.getColor(R.styleable.SingleNibpChartView_singleNibpChartView_legendTextColor, Color.parseColor("#525353"));

        sysColor = arr.getColor(R.styleable.SingleNibpChartView_singleNibpChartView_sysColor, Color.parseColor("#1dc10a"));
        diaColor = arr.getColor(R.styleable.SingleNibpChartView_singleNibpChartView_diaColor, Color.parseColor("#43addd"));
        hrColor = arr.getColor(R.styleable.SingleNibpChartView_singleNibpChartView_hrColor, Color.parseColor("#e9623d"));

        //背景y轴特殊线
        topLineColor = arr.getColor(R.styleable.SingleNibpChartView_singleNibpChartView_topLineColor, 0xFF888888);
        bottomLineColor = arr.getColor(R.styleable.SingleNibpChartView_singleNibpChartView_bottomLineColor, 0xFF888888);
        topLineIndex = arr.getInt(R.styleable.SingleNibpChartView_singleNibpChartView_topLineIndex, -1);
        bottomLineIndex = arr.getInt(R.styleable.SingleNibpChartView_singleNibpChartView_bottomLineIndex, -1);

        axisTextColor = arr.getColor(R.styleable.SingleNibpChartView_singleNibpChartView_axisTextColor, 0xFF888888);
        labelTextSize = arr.getDimension(R.styleable.SingleNibpChartView_singleNibpChartView_labelTextSize, labelTextSize);

        xAxisLabel = arr.getString(R.styleable.SingleNibpChartView_singleNibpChartView_xAxisLabel);
        yAxisLabel = arr.getString(R.styleable.SingleNibpChartView_singleNibpChartView_yAxisLabel);

        // Legend and unit strings come from string resources rather than attributes.
        sysLabel = context.getString(R.string.nibp_sys);
        diaLabel = context.getString(R.string.nibp_dia);
        mmhgUnit = context.getString(R.string.nibp_unit_mmhg);
        maxHrLabel = context.getString(R.string.public_max_hr);
        minHrLabel = context.getString(R.string.public_min_hr);
        hrUnit = context.getString(R.string.hr_unit_bpm);

        // Recycling comes after every read, since the TypedArray can't be used afterwards.
        arr.recycle();
    }

    private void initPaints() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Dash pattern of 8 px drawn and 8 px skipped, applied only to the two reference lines.
        dashEffect = new DashPathEffect(new float[]{8, 8, 8, 8}, 0);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This save is matched by the restore at the start of drawTitleAndLegend, so that call
        // must stay last; everything between draws in flipped coordinates.
        canvas.save();
        // Moving to the bottom and scaling y by -1 puts the origin at the bottom-left with y
        // growing upward, so a value can be drawn directly at yUnit * value.
        canvas.translate(0, measuredHeight);
        canvas.scale(1, -1); //反转坐标系
        // Shifts the origin past the view padding plus the attribute paddings, never by a negative
        // amount.
        canvas.translate(Math.max(getPaddingLeft() + padding[1], 0), Math.max(getPaddingBottom() + padding[3], 0));
        drawAxes(canvas);
        drawGridAndLabels(canvas);

        drawPoints(canvas);
        drawTitleAndLegend(canvas);
    }

    private void drawTitleAndLegend(Canvas canvas) {
        // Undoes the flip and offsets from onDraw, so title and legend use top-left screen
        // coordinates.
        canvas.restore();
        float offset;
        if (!TextUtils.isEmpty(titleText)) {
            // The title starts 6 dp from the left with its top 7 dp down; at density 2 these are
            // 12.5 px and 14.5 px.
            offset = 6 * (getResources().getDisplayMetrics().density) + 0.5f;
            float offset_y = 7 * (getResources().getDisplayMetrics().density) + 0.5f;
            textPaint.setTextSize(textSize * 2);
            // Font top is negative, so negating it gives the height above the baseline; drawing at
            // offset_y plus this puts the text top at offset_y.
            float titleHeight = -textPaint.getFontMetrics().top;
            textPaint.setColor(titleColor);
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(titleText, offset, offset_y + titleHeight, textPaint);
        }
        
        textPaint.setTextSize(textSize);
        float titleHeight = -textPaint.getFontMetrics().top;
        // The legend is laid out right to left from 6 dp inside contentWidth with right-aligned
        // text: a label, a dot legendRadius*2 left of it, then the next label legendRadius*5
        // further left.
        offset = contentWidth - (6 * (getResources().getDisplayMetrics().density) + 0.5f);
        float offset_y = 8 * (getResources().getDisplayMetrics().density) + 0.5f;
        if (chartType == MODE_DAY) {
            linePaint.setStrokeWidth(legendRadius / 2);
            linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            //mmhg unit
            textPaint.setColor(unitTextColor);
            // The unit line sits legendRadius*5 below the legend row, e.g. 42.5 px lower when
            // legendRadius is 8.5.
            canvas.drawText(mmhgUnit, offset, offset_y + titleHeight + legendRadius * 5, textPaint);
            // legend
            textPaint.setColor(legendTextColor);
            linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            linePaint.setColor(diaColor);
            canvas.drawText(diaLabel, offset, offset_y + titleHeight, textPaint);
            float diaOffset = offset - (textPaint.measureText(diaLabel) + legendRadius * 2);
            canvas.drawCircle(diaOffset, offset_y - bottomMargin / 2 + titleHeight, legendRadius, linePaint);
            linePaint.setColor(sysColor);
            float sysoffset = diaOffset - legendRadius * 5;
            canvas.drawText(sysLabel, sysoffset, offset_y + titleHeight, textPaint);
            float tempOffset = sysoffset - (textPaint.measureText(sysLabel) + legendRadius * 2);
            canvas.drawCircle(tempOffset, offset_y - bottomMargin / 2 + titleHeight, legendRadius, linePaint);
            // Resets alignment to CENTER, the value initPaints set, because textPaint is shared
            // with the other drawing steps.
            textPaint.setTextAlign(Paint.Align.CENTER);
        } else { //心率
            textPaint.setTextAlign(Paint.Align.RIGHT);
            // Bpm unit
            textPaint.setColor(unitTextColor);
            canvas.drawText(hrUnit, offset, offset_y + titleHeight + legendRadius * 5, textPaint);
            // legend
            textPaint.setColor(legendTextColor);
            linePaint.setStrokeWidth(legendRadius / 2);
            // Hollow dot stands for the minimum and the filled dot below for the maximum, matching
            // how drawPoints draws heart-rate points.
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(hrColor);
            canvas.drawText(minHrLabel, offset, offset_y + titleHeight, textPaint);
            float diaOffset = offset - (textPaint.measureText(minHrLabel) + legendRadius * 2);
            canvas.drawCircle(diaOffset, offset_y - bottomMargin / 2 + titleHeight, legendRadius, linePaint); // 空心点
            linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            float sysoffset = diaOffset - legendRadius * 5;
            canvas.drawText(maxHrLabel, sysoffset, offset_y + titleHeight, textPaint);
            float tempOffset = sysoffset - (textPaint.measureText(maxHrLabel) + legendRadius * 2);
            canvas.drawCircle(tempOffset, offset_y - bottomMargin / 2 + titleHeight, legendRadius, linePaint); //实心点
            textPaint.setTextAlign(Paint.Align.CENTER);
        }


    }

    private void drawPoints(Canvas canvas) {
        canvas.save();
        // ChartPoint x values are stored without leftPadding, so the shift is applied here.
        canvas.translate(leftPadding, 0);
        linePaint.setStrokeWidth(pointRadius);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setColor(sysColor);
        for (ChartPoint point : sysPoints) {
            canvas.drawCircle(point.getX(), point.getMinY(), pointRadius, linePaint);
            canvas.drawCircle(point.getX(), point.getMaxY(), pointRadius, linePaint);
            // Vertical bar from the minimum dot to the maximum dot, starting pointRadius/2 above
            // the minimum centre.
            canvas.drawLine(point.getX(), point.getMinY() + pointRadius / 2, point.getX(), point.getMaxY(), linePaint);
        }

        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setColor(diaColor);
        for (ChartPoint point : diaPoints) {
            canvas.drawCircle(point.getX(), point.getMinY(), pointRadius, linePaint);
            canvas.drawCircle(point.getX(), point.getMaxY(), pointRadius, linePaint);
            canvas.drawLine(point.getX(), point.getMinY() + pointRadius / 2, point.getX(), point.getMaxY(), linePaint);
        }

        linePaint.setColor(hrColor);
        // Heart-rate minima are hollow, so the style is switched per circle and must go back to
        // fill before the maximum dot and the bar.
        for (ChartPoint point : hrPoints) {
            linePaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(point.getX(), point.getMinY(), pointRadius, linePaint);
            linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawCircle(point.getX(), point.getMaxY(), pointRadius, linePaint);
            canvas.drawLine(point.getX(), point.getMinY() + pointRadius / 2, point.getX(), point.getMaxY(), linePaint);
        }

        canvas.restore();
    }

    private void drawGridAndLabels(Canvas canvas) {

        // labels
        textPaint.setColor(unitTextColor);
        textPaint.setTextSize(textSize);
        // Labels sit at evenly spaced heights; values use integer division, so yRange 240 with 4
        // divisions gives 60, 120, 180, 240, while 250 would give 62, 124, 186, 248 at the same
        // heights.
        for (int i = 0; i < yDivisions; i++) {
            canvas.save();
            canvas.translate(0, (i + 1) * innerHeight / yDivisions);
            // A second local flip keeps the text upright inside the flipped canvas.
            canvas.scale(1, -1); //反转坐标系
            CanvasTextUtils.drawAlignedText(canvas, "" + (yRange / yDivisions * (i + 1)), -textMargin, 0, textPaint, 2);
            canvas.restore();
        }

        linePaint.setStrokeWidth(pointRadius);
        linePaint.setPathEffect(dashEffect);

        // Line height is the index in y units times yUnit, e.g. index 140 with yUnit 2 is drawn
        // 280 px above the axis.
        if (topLineIndex != -1 && topLineIndex <= yRange) {
            linePaint.setColor(topLineColor);
            canvas.drawLine(0, yUnit * topLineIndex, plotWidth, yUnit * topLineIndex, linePaint); //最上面一条线
        }

        if (bottomLineIndex != -1 && bottomLineIndex <= yRange) {
            linePaint.setColor(bottomLineColor);
            canvas.drawLine(0, yUnit * bottomLineIndex, plotWidth, yUnit * bottomLineIndex, linePaint); //最下面一条线
        }

        // Clears the dash so the point bars drawn next are solid.
        linePaint.setPathEffect(null);
    }

    private void drawAxes(Canvas canvas) {

        // Axis stroke is a fixed 3 px, not scaled by density.
        linePaint.setStrokeWidth(3);
        linePaint.setColor(axisColor);

        // X axis along y=0 and y axis along x=0 in the flipped, offset coordinates, each as long
        // as the plot size.
        canvas.drawLine(0, 0, plotWidth, 0, linePaint);
        canvas.drawLine(0, 0, 0, plotHeight, linePaint);

        textPaint.setColor(axisTextColor);
        textPaint.setTextSize(labelTextSize);
        if (!TextUtils.isEmpty(xAxisLabel)) {
            canvas.save();
            canvas.translate(plotWidth, 0);
            canvas.scale(1, -1); //反转坐标系
            // Drawn past the right end of the x axis, 2 * textMargin to the right and textMargin
            // below the line.
            CanvasTextUtils.drawAlignedText(canvas, xAxisLabel, 2 * textMargin, textMargin, textPaint, 8);
            canvas.restore();
        }

        if (!TextUtils.isEmpty(yAxisLabel)) {
            canvas.save();
            canvas.translate(0, plotHeight);
            canvas.scale(1, -1); //反转坐标系
            // Drawn at the top end of the y axis.
            CanvasTextUtils.drawAlignedText(canvas, yAxisLabel, 0, 0, textPaint, 1);
            canvas.restore();
        }
        //x刻度
        for (Pair<Float, String> scaleItem : xScaleLabels) {
            canvas.save();
            canvas.translate(0, 0);
            canvas.scale(1, -1); // 反转 不然就是上下移动了
            CanvasTextUtils.drawAlignedText(canvas, scaleItem.second, scaleItem.first + leftPadding, 0, textPaint, 4);
            canvas.restore();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);

        // Both bounded modes take the spec size, so wrap_content fills what the parent offers;
        // UNSPECIFIED also keeps the current size when that is larger.
        switch (wMode) {
            case MeasureSpec.EXACTLY:
                measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
                break;

            case MeasureSpec.AT_MOST:
                measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
                break;

            case MeasureSpec.UNSPECIFIED:
                measuredWidth = Math.max(getWidth(), MeasureSpec.getSize(widthMeasureSpec));
                break;
        }

        switch (hMode) {
            case MeasureSpec.EXACTLY:
                measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
                break;

            case MeasureSpec.AT_MOST:
                measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
                break;

            case MeasureSpec.UNSPECIFIED:
                measuredHeight = Math.max(getHeight(), MeasureSpec.getSize(heightMeasureSpec));
                break;
        }

        // Sizes shrink in steps: view padding gives the content size, the attribute paddings give
        // the axis lengths, then leftPadding on both sides and bottomMargin give the area values
        // map to; e.g. plotWidth 640 gives innerWidth 600 and xPadding 20.
        contentWidth = measuredWidth - getPaddingLeft() - getPaddingRight();
        contentHeight = measuredHeight - getPaddingTop() - getPaddingBottom();

        plotWidth = contentWidth - padding[1] - padding[2];
        plotHeight = contentHeight - padding[0] - padding[3];

        innerWidth = plotWidth - 2 * leftPadding;
        innerHeight = plotHeight - bottomMargin;
        xPadding = innerWidth / 30;

        xUnit = innerWidth / xRange;
        yUnit = innerHeight / yRange;

        //使用默认
        if (textSize == 0) {
            textSize = (plotWidth + plotHeight) / 35;
        }
        if (labelTextSize == 0) {
            labelTextSize = (plotWidth + plotHeight) / 45;
        }

        // Recomputed on every measure as 4 dp plus 0.5 px, e.g. 8.5 px at density 2, with points
        // at half that.
        legendRadius = 4 * (getResources().getDisplayMetrics().density) + 0.5f;
        pointRadius = legendRadius / 2;
        setMeasuredDimension(measuredWidth, measuredHeight);

    }

    public void setSysDiaData(final List<SingleNibpChartDataBean> dataList, final int mode, final long fromMillis, final long toMillis) {
        // Posted so the lists change on the UI thread between draws; only the blood-pressure lists
        // are cleared, so existing heart-rate points stay drawn.
        this.post(new Runnable() {
            @Override
            public void run() {
                sysPoints.clear();
                diaPoints.clear();
                // MODE_DAY is reused here as the blood-pressure chart type, separate from the time
                // mode passed on.
                chartType = MODE_DAY;
                loadData(dataList, mode, fromMillis, toMillis);
                postInvalidate();
            }
        });
    }

    public void setHrData(final List<SingleNibpChartDataBean> dataList, final int mode, final long fromMillis, final long toMillis) {
        this.post(new Runnable() {
            @Override
            public void run() {
                hrPoints.clear();
                // MODE_WEEK is reused as the heart-rate chart type; systolic and diastolic points
                // are kept.
                chartType = MODE_WEEK;
                loadData(dataList, mode, fromMillis, toMillis);
                postInvalidate();
            }
        });
    }

    public void loadData(List<SingleNibpChartDataBean> dataList, int mode, long baseFromMillis, long baseToMillis) {
        // On null or empty input nothing changes here: the caller has already cleared its lists,
        // but the old x labels and xUnit stay.
        if (dataList == null || dataList.size() == 0) {
            return;
        }

        long periodUnitHour = 0;
        String periodFormat = null;
        xScaleLabels.clear();

        // Each mode sets the slot count and recomputes xUnit so slot 0 sits at xPadding and the
        // last slot at innerWidth - xPadding; labels are built after xUnit because they use it.
        // Day mode with innerWidth 600: xPadding 20, xUnit 560 / 24 ≈ 23.3.
        switch (mode) {

            case MODE_DAY:
                xRange = 25;
                xUnit = (innerWidth - 2 * xPadding) / (xRange - 1);
                periodFormat = "yyyyMMddHH";
                periodUnitHour = 1;
                xScaleLabels.addAll(getDayPeriodXScaleArray());
                break;

            case MODE_WEEK:
                xRange = 7;
                xUnit = (innerWidth - 2 * xPadding) / (xRange - 1);
                periodFormat = "yyyyMMdd";
                periodUnitHour = 24;
                xScaleLabels.addAll(getWeekPeriodXScaleArray(baseFromMillis));
                break;

            case MODE_MONTH:
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(baseFromMillis);
                // Slot count is the length of the month containing baseFromMillis, e.g. 30 slots
                // and xUnit 560 / 29 for innerWidth 600.
                xRange = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                xUnit = (innerWidth - 2 * xPadding) / (xRange - 1);
                periodFormat = "yyyyMMdd";
                periodUnitHour = 24;
                xScaleLabels.addAll(getMonthPeriodXScaleArray(baseFromMillis, baseToMillis));
                break;
            case MODE_YEAR:
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(baseFromMillis);
                // periodUnitHour stays 0 here; the year branch below never divides by it.
                xRange = 12;
                xUnit = (innerWidth - 2 * xPadding) / (xRange - 1);
                periodFormat = "yyyyMM";
                xScaleLabels.addAll(getYearPeriodXScaleArray(baseFromMillis, baseToMillis));
                break;
        }

        // An unknown mode leaves periodFormat null and adds no points, though xScaleLabels has
        // already been cleared.
        if (TextUtils.isEmpty(periodFormat)) {
            return;
        }

        for (SingleNibpChartDataBean dataBean : dataList) {
            long offsetHour;
            if (mode != MODE_YEAR) {
                // Slot index is the time since baseFromMillis in whole periods, truncated by long
                // division; in day mode a period parsed 10 hours later lands in slot 10, in week
                // mode one 3 days later lands in slot 3.
                offsetHour = (DateUtils.parseMillis(dataBean.getPeriod(), periodFormat) - baseFromMillis) / (1000 * periodUnitHour * 60 * 60);
            } else {
                // Year periods are read as the month number after the first four characters, so
                // month 03 goes to slot 2.
                offsetHour = Long.parseLong(dataBean.getPeriod().substring(4)) - 1;
            }
            // Values are stored in pixels: yUnit times the reading, e.g. yUnit 2 and a maximum
            // systolic of 130 gives 260.
            if (chartType == MODE_DAY) { //血压
                sysPoints.add(new ChartPoint(yUnit * dataBean.getMaxsys(), yUnit * dataBean.getMinsys(), xPadding + xUnit * offsetHour));
                diaPoints.add(new ChartPoint(yUnit * dataBean.getMaxdia(), yUnit * dataBean.getMindia(), xPadding + xUnit * offsetHour));
            } else {// 心率
                hrPoints.add(new ChartPoint(yUnit * dataBean.getMaxhr(), yUnit * dataBean.getMinhr(), xPadding + xUnit * offsetHour));
            }
        }
    }

    private List<Pair<Float, String>> getDayPeriodXScaleArray() {
        List<Pair<Float, String>> arr = new ArrayList<>();
        // Labels at hour slots 0, 8, 16 and 24, using the day-mode xUnit.
        arr.add(new Pair<Float, String>(xPadding, "0:00"));
        arr.add(new Pair<Float, String>(xPadding + xUnit * 8, "8:00"));
        arr.add(new Pair<Float, String>(xPadding + xUnit * 16, "16:00"));
        arr.add(new Pair<Float, String>(xPadding + xUnit * 24, "24:00"));
        return arr;
    }

    private List<Pair<Float, String>> getWeekPeriodXScaleArray(long baseFromMillis) {
        List<Pair<Float, String>> arr = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(baseFromMillis);
        // Four labels at slots 0, 2, 4 and 6, advancing the date by two days per label.
        for (int i = 0; i <= 6; i += 2) {
            arr.add(new Pair<Float, String>(xPadding + i * xUnit, DateUtils.formatMillis(calendar.getTimeInMillis(), "MM/dd")));
            calendar.add(Calendar.DATE, 2);
        }
        return arr;
    }

    private List<Pair<Float, String>> getMonthPeriodXScaleArray(long baseFromMillis, long baseToMillis) {
        List<Pair<Float, String>> arr = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(baseFromMillis);
        // Three labels at slots 0, 10 and 20, advancing ten days each, then one at the last slot
        // showing the date of baseToMillis.
        for (int i = 0; i < 30; i += 10) {
            arr.add(new Pair<Float, String>(xPadding + i * xUnit, DateUtils.formatMillis(calendar.getTimeInMillis(), "MM/dd")));
            calendar.add(Calendar.DATE, 10);
        }
        arr.add(new Pair<Float, String>(innerWidth - xPadding, DateUtils.formatMillis(baseToMillis, "MM/dd")));
        return arr;
    }

    private List<Pair<Float, String>> getYearPeriodXScaleArray(long baseFromMillis, long baseToMillis) {
        List<Pair<Float, String>> arr = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(baseFromMillis);
        // Labels at month slots 0, 4 and 8, advancing four months each, then the end label at the
        // last slot from baseToMillis.
        for (int i = 0; i < (12 - 0); i += 4) {
            arr.add(new Pair<Float, String>(xPadding + i * xUnit, DateUtils.formatMillis(calendar.getTimeInMillis(), "yyyy/MM")));
            calendar.add(Calendar.MONTH, 4);
        }
        arr.add(new Pair<Float, String>(innerWidth - xPadding, DateUtils.formatMillis(baseToMillis, "yyyy/MM")));
        return arr;
    }


}
