/*
 * Draws a chart of up to four integer series over a shared row of time labels, with the vertical
 * axis split into three stacked bands that each scale their own value range linearly. setDatas
 * splits each TrendEntry into a label list and four value lists and requests a redraw, and
 * onLayout resizes the bands from the view height. onDraw then draws the dashed band borders and
 * axis text, and rebuilds and strokes each series from the stored lists. Band heights, margins and
 * value limits are shared fields read by both the axis and the series drawing, so a layout pass
 * that changes the height moves lines and points together.
 */
package com.draralor.vitaphone.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.draralor.vitah1.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no data until setDatas is given a non-empty list; until then only the band borders and the
 * four limit numbers are drawn.
 */
public class HrvTrendView extends View {
    private Paint paint;

    private float leftMargin = 80; //左边空隙
    private float topMargin = 20; //上边空隙
    private float bottomMargin = 80; //下边空隙

    /**
     * Kept as passed in; drawing reads only the lists derived from it below.
     */
    private List<TrendEntry> dataList;
    /**
     * One label per entry, index-aligned with each value list; labels are spaced by their own
     * count.
     */
    private List<String> labels;
    /**
     * Raw values per entry; a value of zero or below leaves that entry out of its line.
     */
    private List<Integer> firstValues;
    private List<Integer> secondValues;
    private List<Integer> thirdValues;
    private List<Integer> fourthValues;

    /**
     * Pixel positions rebuilt from the matching value list on every draw, relative to the
     * bottom-left corner of the plot area.
     */
    private List<TrendPoint> firstSeriesPoints;
    private List<TrendPoint> secondSeriesPoints;
    private List<TrendPoint> thirdSeriesPoints;
    private List<TrendPoint> fourthSeriesPoints;

    /**
     * When true, onLayout overwrites all three heights with equal thirds of the plot height;
     * updateSectionHeights can also switch it on for good.
     */
    private boolean equalSections = true;//是否三部分平均显示
    /**
     * The first section is the top band and maps values above upperMid; the third is the bottom
     * band and maps values up to lowerMid.
     */
    private float firstSectionHeight = 100;//第一部分的显示高度
    private float secondSectionHeight = 140;//第二部分的显示高度
    private float thirdSectionHeight = 180;//第三部分的显示高度

    // Y轴坐标值
    private int upperLimit = 100; //第一部分上限
    /**
     * The four limits are expected to rise from lowerLimit to upperLimit; valueToY divides each
     * band's height by the gap between its two limits.
     */
    private int upperMid = 66; //第一/二部分分割线值
    private int lowerMid = 33; //第二/三部分分割线值
    private int lowerLimit = 0; //第三部分下限

    //坐标轴刻度值文字字体大小
    private float axisTextSize = 20;
    //坐标轴刻度值文字颜色
    private int axisTextColor = 0xFF000000;

    //X轴时间段标签字体大小
    private float labelTextSize = 20;
    //X轴时间段标签字体颜色
    private int labelTextColor = 0xFF000000;

    //第一组数据点连接线颜色
    private int firstSeriesColor = 0xFFFF6700;
    //第二组数据点连接线颜色
    private int secondSeriesColor = 0xFF4D7BFF;
    //第三组数据点连接线颜色
    private int thirdSeriesColor = 0xFF91DBFF;
    //第四组数据点连接线颜色
    private int fourthSeriesColor = 0xFFD297FF;

    //数据连接点半径
    private float pointRadius = 5;

    /**
     * Created from code, so attrs is null and the fallback values in initAttributes apply.
     */
    public HrvTrendView(Context context) {
        super(context);
        initAttributes(null);
    }

    public HrvTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public HrvTrendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    //初始化属性
    private void initAttributes(AttributeSet attrs) {
        //创建画笔
        paint = new Paint();
        // Dimension defaults in the attribute reads below are given in dp and converted to pixels.
        paint.setAntiAlias(true);

        //读取自定义属性
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HrvTrendView);
        //上边空隙
        topMargin = typedArray.getDimension(R.styleable.HrvTrendView_hrvTrendView_topMargin, dpToPx(getContext(), 10));
        //左边空隙
        leftMargin = typedArray.getDimension(R.styleable.HrvTrendView_hrvTrendView_leftMargin, dpToPx(getContext(), 30));
        //下边空隙
        bottomMargin = typedArray.getDimension(R.styleable.HrvTrendView_hrvTrendView_bottomMargin, dpToPx(getContext(), 30));

        //坐标轴刻度值文字字体大小
        axisTextSize = typedArray.getDimension(R.styleable.HrvTrendView_hrvTrendView_paddingBottom, dpToPx(getContext(), 12));
        //X轴时间段标签字体大小
        labelTextSize = typedArray.getDimension(R.styleable.HrvTrendView_hrvTrendView_axisTextSize, dpToPx(getContext(), 12));

        //坐标轴刻度值文字颜色
        axisTextColor = typedArray.getColor(R.styleable.HrvTrendView_hrvTrendView_pointRadius, 0xB24E525E);
        //X轴时间段标签字体颜色
        labelTextColor = typedArray.getColor(R.styleable.HrvTrendView_hrvTrendView_axisTextColor, 0xB24E525E);

        //三部分是否平均显示
        equalSections = typedArray.getBoolean(R.styleable.HrvTrendView_hrvTrendView_autoLayout, true);
        //第一部分的显示高度
        firstSectionHeight = typedArray.getDimension(R.styleable.HrvTrendView_hrvTrendView_segment1, dpToPx(getContext(), 50));
        //第二部分的显示高度
        secondSectionHeight = typedArray.getDimension(R.styleable.HrvTrendView_hrvTrendView_segment2, dpToPx(getContext(), 50));
        //第三部分的显示高度
        thirdSectionHeight = typedArray.getDimension(R.styleable.HrvTrendView_hrvTrendView_segment3, dpToPx(getContext(), 50));

        // Y轴坐标刻度值
        //第一部分上限
        upperLimit = typedArray.getInt(R.styleable.HrvTrendView_hrvTrendView_midLowValue, 100);
        //第一/二部分分割线值
        upperMid = typedArray.getInt(R.styleable.HrvTrendView_hrvTrendView_midHighValue, 66);
        //第二/三部分分割线值
        lowerMid = typedArray.getInt(R.styleable.HrvTrendView_hrvTrendView_labelTextColor, 33);
        //第三部分下限
        lowerLimit = typedArray.getInt(R.styleable.HrvTrendView_hrvTrendView_lineColor, 0);

        //第一组数据连接线颜色
        firstSeriesColor = typedArray.getColor(R.styleable.HrvTrendView_hrvTrendView_labelTextSize, 0xFFFF6700);
        //第二组数据连接线颜色
        secondSeriesColor = typedArray.getColor(R.styleable.HrvTrendView_hrvTrendView_maxValue, 0xFF4D7BFF);
        //第三组数据连接线颜色
        thirdSeriesColor = typedArray.getColor(R.styleable.HrvTrendView_hrvTrendView_paddingLeft, 0xFF91DBFF);
        //第四组数据连接线颜色
        fourthSeriesColor = typedArray.getColor(R.styleable.HrvTrendView_hrvTrendView_minValue, 0xFFD297FF);

        //数据连接点半径
        pointRadius = typedArray.getDimension(R.styleable.HrvTrendView_hrvTrendView_paddingTop, dpToPx(getContext(), 5));

        // Returns the TypedArray to the shared pool; it must not be read after this.
        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs after each layout pass so the band heights follow the current view height,
        // including after a resize.
        super.onLayout(changed, left, top, right, bottom);

        //更新分割区域高度
        updateSectionHeights();
    }

    //更新分割区域高度
    private void updateSectionHeights() {
        // Equal mode splits the plot height left after the top and bottom margins three ways, e.g.
        // a 400 px view with 10 px and 30 px margins gives 120 px per band.
        if(equalSections) {
            //平均显示3部分
            float height = (getHeight() - topMargin - bottomMargin) / 3;
            firstSectionHeight = secondSectionHeight = thirdSectionHeight = height;
        } else {
            // Custom mode keeps the first two heights and gives the third whatever plot height
            // remains, shrinking or growing it; e.g. 360 px of plot with 50 px and 50 px bands
            // leaves 260 px for the bottom band.
            float total = firstSectionHeight + secondSectionHeight + thirdSectionHeight;
            float content = getHeight() - topMargin - bottomMargin;
            if(total > content) {
                //重新计算第三部分的高度
                thirdSectionHeight = content - firstSectionHeight - secondSectionHeight;
                // If the first two bands alone overflow the plot, equal mode is switched on and
                // kept for all later layouts, and this method runs once more to apply it; the
                // equal branch does not recurse.
                if(thirdSectionHeight < 0) {
                    equalSections = true;
                    updateSectionHeights();
                }
            } else {
                //重新计算第三部分的高度
                thirdSectionHeight = content - firstSectionHeight - secondSectionHeight;
            }
        }
    }

    /**
     * Axes go first so the series lines are painted over the dashed band borders.
     */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        //绘制Y轴刻度值和X轴的时间标签
        drawAxes(canvas);

        //绘制数据
        drawSeries(canvas);

        super.onDraw(canvas);
    }

    //绑定数据
    public void setDatas(List<TrendEntry> datas) {

        //保存数据
        this.dataList = datas;

        //无数据时不更新
        if(dataList == null || dataList.size() == 0) {
            // A null or empty list leaves the previously derived labels and values in place and
            // requests no redraw, so the old chart stays on screen.
            return;
        }
        // Fresh lists on each call, so data from an earlier call is replaced rather than appended
        // to.
        labels = new ArrayList<>();
        firstValues = new ArrayList<>();
        secondValues = new ArrayList<>();
        thirdValues = new ArrayList<>();
        fourthValues = new ArrayList<>();

        int count = dataList.size();
        for (int i = 0; i < count; i ++) {
            TrendEntry entry = dataList.get(i);

            labels.add(entry.getLabel());

            firstValues.add(entry.getFirstValue());
            secondValues.add(entry.getSecondValue());
            thirdValues.add(entry.getThirdValue());
            fourthValues.add(entry.getFourthValue());
        }

        //通知绘制
        invalidate();
    }

    //绘制Y轴刻度值和X轴的时间标签
    private void drawAxes(Canvas canvas) {

        int width = getWidth();
        ///////////////////////////////////////////////////
        //重新设置原点
        canvas.save();
        // Origin moves to the top-left corner of the plot area, so y grows downward from the upper
        // limit line and negative x reaches into the left margin.
        canvas.translate(leftMargin, topMargin);

        ///////////////////////////////////////////////////
        //绘制分割虚线
        int axisColor = 0x33000000;
        // Four borders: the top of the first band, then each cumulative band height down to the
        // bottom of the third band.
        drawDashedLine(canvas, 0, 0, width, axisColor);
        drawDashedLine(canvas, 0, firstSectionHeight, width, axisColor);
        drawDashedLine(canvas, 0, firstSectionHeight + secondSectionHeight, width, axisColor);
        drawDashedLine(canvas, 0, firstSectionHeight + secondSectionHeight + thirdSectionHeight, width, axisColor);

        ///////////////////////////////////////////////////
        //绘制Y轴刻度值文本和X轴时间段标签文本
        paint.setTextSize(axisTextSize);
        paint.setColor(axisTextColor);
        // Limit values are centred in the left margin at x = -leftMargin / 2, each level with its
        // band border.
        drawCenteredText(upperLimit + "", -leftMargin / 2, 0, canvas, paint);
        drawCenteredText(upperMid + "", -leftMargin / 2, firstSectionHeight, canvas, paint);
        drawCenteredText(lowerMid + "", -leftMargin / 2, firstSectionHeight + secondSectionHeight, canvas, paint);
        drawCenteredText(lowerLimit + "", -leftMargin / 2, firstSectionHeight + secondSectionHeight + thirdSectionHeight, canvas, paint);

        // Without labels the canvas is restored here too, so save and restore stay paired on both
        // exits.
        if(labels == null || labels.size() == 0) {
            canvas.restore();
            return;
        }

        paint.setTextSize(labelTextSize);
        paint.setColor(labelTextColor);
        int labelCount = labels.size();
        // Labels are drawn only when there are three or more of them.
        if (labelCount > 2) {
            // Same spacing rule as the data points: the width right of the left margin is cut into
            // count + 1 gaps and label i sits at (i + 1) gaps; e.g. 990 px with 4 labels gives 198
            // px steps at 198, 396, 594 and 792.
            float space = (getWidth() - leftMargin) / ((labelCount + 1) * 1.0f);
            // Halfway down the bottom margin, below the lowest band border.
            float y = firstSectionHeight + secondSectionHeight + thirdSectionHeight + bottomMargin / 2;
            for (int i = 0; i < labelCount; i ++) {
                drawCenteredText(labels.get(i), space + i * space, y, canvas, paint);
            }
        }

        canvas.restore();
        ///////////////////////////////////////////////////
    }

    //绘制数据
    private void drawSeries (Canvas canvas) {

        ///////////////////////////////////////////////////
        //重新设置原点
        canvas.save();
        // Origin moves to the bottom-left corner of the plot, where lowerLimit sits; points above
        // it have negative y.
        canvas.translate(leftMargin, getHeight() - bottomMargin);

        ///////////////////////////////////////////////////
        drawFirstSeries(canvas);
        // Later series are painted over earlier ones where they cross.
        drawSecondSeries(canvas);
        drawThirdSeries(canvas);
        drawFourthSeries(canvas);

        canvas.restore();
        ///////////////////////////////////////////////////
    }

    //绘制第一组series
    private void drawFirstSeries(Canvas canvas) {
        //得到点集合
        buildSeriesPoints(0);
        // buildSeriesPoints has just replaced the list, so it is empty rather than null when there
        // are no values or every value was skipped.
        if(firstSeriesPoints == null || firstSeriesPoints.size() == 0) {
            return;
        }
        int pointCount = firstSeriesPoints.size();
        Path path = new Path();
        Paint seriesPaint = new Paint();
        seriesPaint.setColor(firstSeriesColor);
        seriesPaint.setStyle(Paint.Style.STROKE);
        // The first series is stroked twice as thick as the other three.
        seriesPaint.setStrokeWidth(4);
        seriesPaint.setAntiAlias(true);

        TrendPoint startPoint = firstSeriesPoints.get(0);
        // A single point can't form a line, so it is shown as a filled dot of pointRadius instead.
        if(pointCount == 1) {
            seriesPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(startPoint.getX(), startPoint.getY(), pointRadius, seriesPaint);
            return;
        }

        // Points are joined in list order with straight segments; a skipped value just leaves a
        // longer segment between its neighbours.
        path.moveTo(startPoint.getX(), startPoint.getY());

        for (int i = 1; i < pointCount; i++) {
            TrendPoint point = firstSeriesPoints.get(i);
            path.lineTo(point.getX(), point.getY());
        }

        canvas.drawPath(path, seriesPaint);
    }

    //绘制第二组series
    private void drawSecondSeries(Canvas canvas) {
        //得到点集合
        buildSeriesPoints(1);
        // Same steps as drawFirstSeries, with this series' colour and a 2 px stroke.
        if(secondSeriesPoints == null || secondSeriesPoints.size() == 0) {
            return;
        }
        int pointCount = secondSeriesPoints.size();
        Path path = new Path();
        Paint seriesPaint = new Paint();
        seriesPaint.setColor(secondSeriesColor);
        seriesPaint.setStyle(Paint.Style.STROKE);
        seriesPaint.setStrokeWidth(2);
        seriesPaint.setAntiAlias(true);

        TrendPoint startPoint = secondSeriesPoints.get(0);
        if(pointCount == 1) {
            seriesPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(startPoint.getX(), startPoint.getY(), pointRadius, seriesPaint);
            return;
        }

        path.moveTo(startPoint.getX(), startPoint.getY());

        for (int i = 1; i < pointCount; i++) {
            TrendPoint point = secondSeriesPoints.get(i);
            path.lineTo(point.getX(), point.getY());
        }

        canvas.drawPath(path, seriesPaint);
    }

    //绘制第三组series
    private void drawThirdSeries(Canvas canvas) {
        //得到点集合
        buildSeriesPoints(2);
        // Same steps as drawFirstSeries, with this series' colour and a 2 px stroke.
        if(thirdSeriesPoints == null || thirdSeriesPoints.size() == 0) {
            return;
        }
        int pointCount = thirdSeriesPoints.size();
        Path path = new Path();
        Paint seriesPaint = new Paint();
        seriesPaint.setColor(thirdSeriesColor);
        seriesPaint.setStyle(Paint.Style.STROKE);
        seriesPaint.setStrokeWidth(2);
        seriesPaint.setAntiAlias(true);

        TrendPoint startPoint = thirdSeriesPoints.get(0);
        if(pointCount == 1) {
            seriesPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(startPoint.getX(), startPoint.getY(), pointRadius, seriesPaint);
            return;
        }

        path.moveTo(startPoint.getX(), startPoint.getY());

        for (int i = 1; i < pointCount; i++) {
            TrendPoint point = thirdSeriesPoints.get(i);
            path.lineTo(point.getX(), point.getY());
        }

        canvas.drawPath(path, seriesPaint);
    }

    //绘制第四组series
    private void drawFourthSeries(Canvas canvas) {
        //得到点集合
        buildSeriesPoints(3);
        // Same steps as drawFirstSeries, with this series' colour and a 2 px stroke.
        if(fourthSeriesPoints == null || fourthSeriesPoints.size() == 0) {
            return;
        }
        int pointCount = fourthSeriesPoints.size();
        Path path = new Path();
        Paint seriesPaint = new Paint();
        seriesPaint.setColor(fourthSeriesColor);
        seriesPaint.setStyle(Paint.Style.STROKE);
        seriesPaint.setStrokeWidth(2);
        seriesPaint.setAntiAlias(true);

        TrendPoint startPoint = fourthSeriesPoints.get(0);
        if(pointCount == 1) {
            seriesPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(startPoint.getX(), startPoint.getY(), pointRadius, seriesPaint);
            return;
        }

        path.moveTo(startPoint.getX(), startPoint.getY());

        for (int i = 1; i < pointCount; i++) {
            TrendPoint point = fourthSeriesPoints.get(i);
            path.lineTo(point.getX(), point.getY());
        }

        canvas.drawPath(path, seriesPaint);
    }

    //生成series点集合
    private void buildSeriesPoints(int index) {
        List<TrendPoint> points = null;
        List<Integer> values = null;

        // Index 0 to 3 picks the series; each case replaces that series' point list before filling
        // it, so points never pile up across draws. Any other index leaves both locals null and
        // returns.
        switch (index) {
            case 0:
                firstSeriesPoints = new ArrayList<>();
                points = firstSeriesPoints;
                values = firstValues;
                break;
            case 1:
                secondSeriesPoints = new ArrayList<>();
                points = secondSeriesPoints;
                values = secondValues;
                break;
            case 2:
                thirdSeriesPoints = new ArrayList<>();
                points = thirdSeriesPoints;
                values = thirdValues;
                break;
            case 3:
                fourthSeriesPoints = new ArrayList<>();
                points = fourthSeriesPoints;
                values = fourthValues;
                break;
        }

        // Value lists stay null until setDatas has run with data.
        if(points == null || values == null) {
            return;
        }

        int pointCount = values.size();
        for (int i = 0; i < pointCount; i++) {
            int value = values.get(i);
            // Zero and negative values are not plotted; valueToY returns -1 for values above
            // upperLimit, which the next check drops.
            if(value  <= 0) continue;
            float y = valueToY(value, pointCount, i);
            if(y < 0) continue;

            // Flipped because the drawing origin is at the plot's bottom edge and canvas y grows
            // downward.
            y = -y;
            float x = 0;
            // With one value x stays 0, on the plot's left border; otherwise value i sits at (i +
            // 1) of count + 1 equal gaps, e.g. 990 px and 8 values give x = 110, 220, ..., 880.
            // Skipped values still keep their slot.
            if(pointCount > 1) {
                float space = (getWidth() - leftMargin) / ((pointCount + 1) * 1.0f);
                x = space + i * space;
            }

            points.add(new TrendPoint(x, y));
        }
    }

    //数值转换为Y坐标值
    private float valueToY(int value, int count, int index) {
        // Each band maps its own value range linearly onto its height, measured up from the plot
        // bottom. With limits 0, 33, 66, 100 and 120 px bands, 20 lands at 120 / 33 * 20 ≈ 72.7 px
        // in the bottom band.
        if(value <= lowerMid && value > lowerLimit) {
            return ((1.0f * thirdSectionHeight) / (lowerMid - lowerLimit)) * (value - lowerLimit);
        }

        // The middle band starts on top of the bottom band: 50 gives 120 + 120 / 33 * 17 ≈ 181.8
        // px.
        if(value <= upperMid && value > lowerMid) {
            return thirdSectionHeight + ((1.0f * secondSectionHeight) / (upperMid - lowerMid)) * (value - lowerMid);
        }

        // The top band sits on both lower bands: 100 gives 120 / 34 * 34 + 240 = 360 px, the top
        // of the plot.
        if(value <= upperLimit && value > upperMid) {
            return ((1.0f * firstSectionHeight) / (upperLimit - upperMid)) * (value - upperMid) + thirdSectionHeight + secondSectionHeight;
        }

        // With ordered limits this is reached only for lowerLimit itself (0, the plot bottom) or
        // for values outside the range (-1, which callers skip).
        return (value <= upperLimit && value >= lowerLimit) ? 0 : -1;
    }


    //在指定位置绘制居中显示的文本
    private static void drawCenteredText(String text, float centerX, float baselineY, Canvas canvas,
                                         Paint paint) {
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline is moved down by a quarter of the font's full height so the text sits
        // roughly centred on baselineY, e.g. a 36 px font height shifts it 9 px.
        canvas.drawText(text, centerX, baselineY + textHeight(paint) / 4, paint);
    }

    //在指定位置绘制靠左显示的文本
    private static void drawLeftText(String text, float left, float baselineY, Canvas canvas, Paint pText) {
        // Same quarter-height baseline shift as drawCenteredText, with the text starting at left.
        pText.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, left, baselineY + textHeight(pText) / 4, pText);
    }

    //在指定位置绘制靠右显示的文本
    private static void drawRightText(String text, float right, float baselineY, Canvas canvas, Paint pText) {
        // Same quarter-height baseline shift as drawCenteredText, with the text ending at right.
        pText.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(text, right, baselineY + textHeight(pText) / 4, pText);
    }

    //文本高度
    private static int textHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Full line height from the top to the bottom font metric, rounded up to whole pixels.
        return (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
    }

    //dp单位转换为px(像素项)
    public static int dpToPx(Context context, int dp) {
        // Scales by the default display's density, e.g. density 3 turns 12 dp into 36 px; the
        // product is truncated to a whole pixel.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return (int) (dp * outMetrics.density);
    }

    //绘制虚线
    private static void drawDashedLine(Canvas canvas, float begin, float baselineY, float end, int color) {
        // A new Paint on each call, so the dash effect and stroke settings never reach the shared
        // text paint.
        Paint paint = new Paint();
        //画笔宽度
        paint.setStrokeWidth(2);
        //画笔style
        paint.setStyle(Paint.Style.STROKE);
        // 设置画笔颜色
        paint.setColor(color);

        Path path = new Path();
        path.moveTo(begin, baselineY);
        path.lineTo(end, baselineY);

        //虚线效果
        PathEffect effect = new DashPathEffect(new float[]{3, 3, 3, 3}, 1);
        // Dashes 3 px long with 3 px gaps, with the pattern shifted by 1 px.
        paint.setPathEffect(effect);
        canvas.drawPath(path, paint);
    }

    //加载模拟数据
    private void loadSampleData() {
        // Fills the derived lists directly with four labels and eight values per series, bypassing
        // dataList and setDatas; it requests no redraw itself.
        labels = new ArrayList<>();
        labels.add("今天5:00");
        labels.add("11:00");
        labels.add("17:00");
        labels.add("23:00");

        firstValues = new ArrayList<>();
        firstValues.add(66);
        firstValues.add(50);
        firstValues.add(64);
        firstValues.add(55);
        firstValues.add(60);
        firstValues.add(44);
        firstValues.add(64);
        firstValues.add(40);

        secondValues = new ArrayList<>();
        secondValues.add(96);
        secondValues.add(70);
        secondValues.add(90);
        secondValues.add(85);
        secondValues.add(92);
        secondValues.add(69);
        secondValues.add(88);
        secondValues.add(78);

        thirdValues = new ArrayList<>();
        thirdValues.add(30);
        thirdValues.add(27);
        thirdValues.add(28);
        thirdValues.add(10);
        thirdValues.add(24);
        thirdValues.add(25);
        thirdValues.add(31);
        thirdValues.add(20);

        fourthValues = new ArrayList<>();
        fourthValues.add(90);
        fourthValues.add(70);
        fourthValues.add(83);
        fourthValues.add(36);
        fourthValues.add(85);
        fourthValues.add(44);
        fourthValues.add(78);
        fourthValues.add(44);
    }

    /**
     * One x position of the chart: the label under it and one value per series; values of zero or
     * below are left off their line.
     */
    public static class TrendEntry {
        private String label;
        private int firstValue;
        private int secondValue;
        private int thirdValue;
        private int fourthValue;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getFirstValue() {
            return firstValue;
        }

        public void setFirstValue(int firstValue) {
            this.firstValue = firstValue;
        }

        public int getSecondValue() {
            return secondValue;
        }

        public void setSecondValue(int secondValue) {
            this.secondValue = secondValue;
        }

        public int getThirdValue() {
            return thirdValue;
        }

        public void setThirdValue(int thirdValue) {
            this.thirdValue = thirdValue;
        }

        public int getFourthValue() {
            return fourthValue;
        }

        public void setFourthValue(int fourthValue) {
            this.fourthValue = fourthValue;
        }
    }

    /**
     * One plotted position in the shifted canvas space of drawSeries: x from the plot's left edge,
     * y negative above the plot bottom.
     */
    private class TrendPoint {
        //x坐标
        private float x;
        //y坐标
        private float y;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public TrendPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
