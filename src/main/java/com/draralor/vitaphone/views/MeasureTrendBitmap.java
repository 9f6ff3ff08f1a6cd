/*
 * Draws a blood-pressure and heart-rate trend chart into an ARGB bitmap and, when a file name is
 * given, also writes it out as a PNG. render copies the readings. initPaints then sizes everything
 * from the canvas diagonal and computes both axes, which fill in timeLabels, minuteStep, xStep,
 * yStep and the start day, hour and minute that xForTime and yForValue map against. After that the
 * drawing steps run in a fixed order: night bands, grid, limit lines, curves, legend. The first
 * and last readings define the time span, so the list is expected to be in time order.
 * drawRangeBands fills rangePath and rangeOutlinePath, and drawRangePaths strokes them.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.annotation.IntRange;
import android.text.TextUtils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.model.InfoModel;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.PathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Holds one chart. Every render call replaces dataList and the bitmap field, and recycle frees
 * whichever bitmap was created last.
 */
public class MeasureTrendBitmap {

    private static final float SYS_UPPER_LIMIT = 130.0F;
    private static final float DIA_UPPER_LIMIT = 90.0F;
    private static final float SYS_LOWER_LIMIT = 90.0F;
    private static final float DIA_LOWER_LIMIT = 60.0F;
    private static final float DAY_SYS_LIMIT = 140.0F;   // 白天收缩压界限
    private static final float DAY_DIA_LIMIT = 90.0F;    // 白天舒张压界限
    private static final float NIGHT_SYS_LIMIT = 125.0F; // 夜间收缩压界限
    private static final float NIGHT_DIA_LIMIT = 80.0F;  // 夜间舒张压界限

    private int minuteStep;  // 时间横坐标显示每一格对应的分钟数
    /**
     * Taken from the first reading in initPaints. xForTime measures every timestamp as an offset
     * from this day, hour and minute.
     */
    private int dayOfMonth;  // 起始的日期
    private int startHour;   // 起始的小时
    private int startMinute; // 起始的分钟

    /**
     * Night runs from 22:00 to 07:00. drawRangeBands uses these two hours to choose a band layout
     * and to build the 22:00 and 07:00 timestamps.
     */
    private int nightStartHour = 22; // 夜晚开始的小时
    private int dayStartHour = 7;    // 早上开始的小时

    private String hrMarkText;  // 心率坐标标识文字
    private String nibpMarkText;// 血压坐标标识文字
    private String sysLabel;    // 收缩压标签
    private String diaLabel;    // 舒张压标签
    private String hrLabel;     // 心率标签

    private Paint textPaint;    //画笔
    private Paint fillPaint;    //填充画笔
    private Paint strokePaint;  //画线条的画笔，包括表格框
    private int sysColor;       // 收缩压文字和线条颜色
    private int diaColor;       // 舒张压文字和线条颜色
    private int hrColor;        // 心率文字和线条颜色
    private int sysFillColor;   // 收缩压填充颜色区域
    private int diaFillColor;   // 舒张压填充颜色区域

    private float xStep;        // 横坐标每一格的宽度
    private float yStep;        // 纵坐标每一格的高度
    private float strokeScale;  // 线条尺寸
    private float diagonal;     // 画布对角线长度
    /**
     * Adding this to a y coordinate centres the text vertically on that y. It is computed in
     * initPaints from the font metrics.
     */
    private float textBaselineOffset;

    private int width;          // 画布宽度
    private int height;         // 画布高度

    private String[] timeLabels;    // 文字标识时间
    /**
     * Placeholder scales only. computeValueAxis replaces both arrays on every non-empty render,
     * and the two arrays must stay the same length because drawGrid indexes them together.
     */
    private String[] leftValueLabels = {"0", "50", "100", "150", "200", "250"};   // 表格左侧血压刻度
    private String[] rightValueLabels = {"0", "100", "150", "200", "250", "300"}; // 表格右侧心率刻度

    private boolean wideLayout; // 是否使用宽布局

    /**
     * Bottom-left corner of the plot. The plot is symmetric, so its right edge is width - origin.x
     * and its top edge is height - origin.y.
     */
    private Point origin = new Point();     // 起点坐标
    private float pointRadius;              // 曲线上点半径
    /**
     * Screen points for each series. drawCurves clears and rebuilds them on every call.
     */
    List<Point> sysPoints = new ArrayList<Point>(); // 收缩压点集合
    List<Point> diaPoints = new ArrayList<Point>(); // 舒张压点集合
    List<Point> hrPoints = new ArrayList<Point>();  // 心率点集合
    private Bitmap bitmap;
    private String fileName;

    /**
     * rangePath holds the systolic limit line (140 by day, 125 at night) and rangeOutlinePath the
     * diastolic one (90 by day, 80 at night). drawRangeBands builds them and drawRangePaths
     * strokes them.
     */
    Path rangePath = new Path();
    Path rangeOutlinePath = new Path();

    private List<InfoModel> dataList = new ArrayList<InfoModel>();

    /**
     * Package-level constructor that only sets up the geometry and labels. Nothing is drawn until
     * render is called. The pointRadius set here is replaced in initPaints whenever there is data.
     */
    MeasureTrendBitmap(Context context, int width, int height, boolean isWideLayout, String fileName) {
        this.wideLayout = isWideLayout;
        this.width = width;
        this.height = height;
        this.fileName = fileName;
        LogUtils.info("DrawMeasureTrendContinuousBitmap", "c width:" + width);
        LogUtils.info("DrawMeasureTrendContinuousBitmap", "c height:" + height);
        // 屏幕尺寸 sqrt((X*X)+(Y*Y))
        diagonal = (float) Math.sqrt((Math.pow(width, 2) + Math.pow(height, 2)));
        // The narrow layout keeps a tenth of the width as side margins and an eighth of the height
        // as top and bottom margins. The wide layout keeps a sixteenth and a tenth.
        if (!wideLayout) {
            origin.x = (int) (this.width / 10f);   // 下侧0点坐标x位置
            origin.y = (int) (this.height - (this.height / 8f)); // 下侧0点坐标y位置
            pointRadius = 2; // 默认值2
        } else {
            origin.x = (int) (this.width / 16f);
            origin.y = (int) (this.height - (this.height / 10f));
            pointRadius = 3;
        }
        loadLabels(context);
    }

    /**
     * Public constructor that uses the narrow layout. The canvas is 240 dp tall (720 px at density
     * 3, rounded by the +0.5f) and as wide as the screen. It renders right away, so the PNG exists
     * when fileName is non-empty.
     */
    public MeasureTrendBitmap(Context context, List<InfoModel> dataList, String fileName) {
        height = (int) (240 * context.getResources().getDisplayMetrics().density + 0.5f);
        width = context.getResources().getDisplayMetrics().widthPixels;
        diagonal = (float) Math.sqrt((Math.pow(width, 2) + Math.pow(height, 2)));
        LogUtils.info("DrawMeasureTrendContinuousBitmap", "width:" + width);
        LogUtils.info("DrawMeasureTrendContinuousBitmap", "height:" + height);
        this.fileName = fileName;
        origin.x = (int) (this.width / 10f);       // 下侧0点坐标x位置
        origin.y = (int) (this.height - (this.height / 8f)); // 下侧0点坐标y位置
        pointRadius = 2;
        loadLabels(context);
        render(dataList);
    }

    /**
     * Rebuilds the chart from trendInfos and returns the new bitmap. A null or empty list gives a
     * blank transparent bitmap of full size.
     */
    public Bitmap render(List<InfoModel> trendInfos) {
        dataList.clear();
        if (null != trendInfos) {
            dataList.addAll(trendInfos);
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // initPaints must run first because it computes the axes every later step uses. The grey
        // bands go down before the grid and curves so that those are painted over them.
        if (null != dataList && !dataList.isEmpty()) {
            initPaints();
            drawRangeBands(canvas);
            drawGrid(canvas);
            drawRangePaths(canvas);
            drawCurves(canvas);
            drawLegend(canvas);
        }
        // The save happens even when there is no data, so a blank image can be written.
        if (!TextUtils.isEmpty(fileName)) {
            saveBitmap(bitmap);
        }
        return bitmap;
    }

    /**
     * Type 1 maps the value onto the blood-pressure scale on the left axis and type 2 onto the
     * heart-rate scale on the right. Both coordinates are truncated to whole pixels.
     */
    private Point toPoint(long timeInMillis, int value, @IntRange(from = 1, to = 2) int type) {
        Point point = new Point();
        point.x = (int) xForTime(timeInMillis);
        point.y = (int) (yForValue(value, type));
        return point;
    }

    private void loadLabels(Context context) {
        nibpMarkText = context.getString(R.string.dynamic_trend_nibp_mark_text);
        hrMarkText = context.getString(R.string.dynamic_trend_hr_mark_text);
        sysLabel = context.getString(R.string.nibp_sys);
        diaLabel = context.getString(R.string.nibp_dia);
        hrLabel = context.getString(R.string.hr);
    }

    /**
     * Works out the span in minutes from the "HH:mm" strings of the first and last readings and
     * adds 2 minutes. When the day of month differs it adds 1440 more. Example: 08:00 to 10:30 on
     * the same day gives 152.
     */
    private void computeTimeAxis() {

        String[] startTime = dataList.get(0).getTime().split(":");
        int startInthour = Integer.parseInt(startTime[0]);
        String[] endTimeAll = dataList.get(dataList.size() - 1).getTime().split(":");
        int endInthour_all = Integer.parseInt(endTimeAll[0]);
        int endtime_second_all = Integer.parseInt(endTimeAll[1]);
        // 计算总时间差，以分钟计ntime---------需要进行跨天检测
        Calendar startCal = Calendar.getInstance();

        startCal.setTimeInMillis(dataList.get(0).getTimestamp());
        int startDay = startCal.get(Calendar.DAY_OF_MONTH);

        startCal.setTimeInMillis(dataList.get(dataList.size() - 1).getTimestamp());
        int endDay = startCal.get(Calendar.DAY_OF_MONTH);
        int deltaTime = 0;

        if (startDay == endDay) {
            deltaTime = (endInthour_all * 60 + endtime_second_all) - (startInthour * 60 + Integer.parseInt(startTime[1])) + 2;
        } else {
            deltaTime = (endInthour_all * 60 + endtime_second_all) - (startInthour * 60 + Integer.parseInt(startTime[1])) + 2 + 24 * 60;
        }
        deltaTime = Math.abs(deltaTime);

        // 计算每一格对应的分钟数
        if (deltaTime <= 10) {
            minuteStep = 1;
        } else {
            minuteStep = (int) (deltaTime / 10f - (deltaTime / 10f) % 5f) + 5;
        }

        //计算需要标注的刻度值数目
        int labelNum = (int) Math.ceil((deltaTime / (float) minuteStep));
        if (deltaTime > 10) {
            if ((labelNum - 1) * (minuteStep) < deltaTime) {
                while (true) {
                    ++labelNum;
                    if ((labelNum - 1) * (minuteStep) >= deltaTime) {
                        break;
                    }
                }
            }
        }

        timeLabels = new String[labelNum];
        // Labels count up from the first reading's timestamp in minuteStep increments, zero-padded
        // to "HH:mm". The example above gives 08:00, 08:20 and so on up to 10:40.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dataList.get(0).getTimestamp());
        for (int index = 0; index < labelNum; index++) {

            String hourText;
            if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
                hourText = "0" + cal.get(Calendar.HOUR_OF_DAY);
            } else {
                hourText = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
            }

            String minuteText;
            if (cal.get(Calendar.MINUTE) < 10) {
                minuteText = "0" + cal.get(Calendar.MINUTE);
            } else {
                minuteText = String.valueOf(cal.get(Calendar.MINUTE));
            }

            timeLabels[index] = TextUtils.concat(hourText, ":", minuteText).toString();
            cal.add(Calendar.MINUTE, minuteStep);

        }
        // Spreads the tick intervals across the plot width. With 9 labels the plot width is
        // divided by 8.
        xStep = (float) (width - origin.x * 2) / (timeLabels.length - 1);
    }

    /**
     * Picks the axis height from the largest systolic value alone, with each left interval worth
     * 50. On the right, the first interval covers 0–100 and each later one 50, which matches
     * yForValue type 2. The first label is blank so that zero is not printed.
     */
    private void computeValueAxis() {
        int maxValue = 0;
        for (InfoModel trendInfo : dataList) {
            if (trendInfo.getSys() > maxValue) {
                maxValue = trendInfo.getSys();
            }
        }
        if (maxValue <= 150) {
            leftValueLabels = new String[]{"", "50", "100", "150"};
            rightValueLabels = new String[]{"", "100", "150", "200"};
        } else if (maxValue <= 200) {
            leftValueLabels = new String[]{"", "50", "100", "150", "200"};
            rightValueLabels = new String[]{"", "100", "150", "200", "250"};
        } else if (maxValue <= 250) {
            leftValueLabels = new String[]{"", "50", "100", "150", "200", "250"};
            rightValueLabels = new String[]{"", "100", "150", "200", "250", "300"};
        } else if (maxValue <= 300) {
            leftValueLabels = new String[]{"", "50", "100", "150", "200", "250", "300"};
            rightValueLabels = new String[]{"", "100", "150", "200", "250", "300", "350"};
        } else {
            leftValueLabels = new String[]{"","50","100","150","200","250","300","350"};
            rightValueLabels = new String[]{"","100","150","200","250","300","350","400"};
        }
        // The plot height is 2 * origin.y - height. Example: height 720 in the narrow layout gives
        // origin.y 630 and a plot height of 540. A maximum systolic of 145 gives 3 intervals, so
        // yStep is 180.
        yStep = (float) (height - (height - origin.y) * 2) / (leftValueLabels.length - 1);
    }

    /**
     * Sets sizes relative to the diagonal. A 1298 diagonal in the narrow layout gives a point
     * radius of about 6.5, a stroke of 3.2 and a text size of 32.5. It then records the start of
     * the data and computes both axes.
     */
    private void initPaints() {
        if (!wideLayout) {
            pointRadius = diagonal / 200; // 点半径
            strokeScale = diagonal / 400; // 线条尺寸大小
        } else {
            pointRadius = diagonal / 250; // 点半径
            strokeScale = diagonal / 500; // 线条尺寸大小
        }
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(wideLayout ? diagonal / 65 : diagonal / 40);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Line paint

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeScale);

        sysColor = Color.parseColor("#1dc10a");
        diaColor = Color.parseColor("#43addd");
        hrColor = Color.parseColor("#e9623d");
        sysFillColor = Color.parseColor("#c6fcc0");
        diaFillColor = Color.parseColor("#bae1f3");

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // top is negative and bottom positive. For top -30 and bottom 8 the offset is 11, which
        // moves the baseline down so the glyphs are centred on the target y.
        textBaselineOffset = -(fontMetrics.top + fontMetrics.bottom) / 2;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dataList.get(0).getTimestamp());
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // The start hour and minute come from the reading's text, while dayOfMonth comes from its
        // timestamp. xForTime compares the timestamps it converts against both.
        startHour = Integer.parseInt(dataList.get(0).getTime().split(":")[0]);
        startMinute = Integer.parseInt(dataList.get(0).getTime().split(":")[1]);

        computeTimeAxis();
        computeValueAxis();
    }

    /**
     * Draws a solid frame on the left, right and bottom, then dashed grid lines with labels. The
     * dashed line at the highest value index closes the top edge.
     */
    private void drawGrid(Canvas canvas) {
        strokePaint.setColor(Color.LTGRAY);

        canvas.drawLine(origin.x, origin.y, origin.x, height - origin.y, strokePaint);
        canvas.drawLine(width - origin.x, origin.y, width - origin.x, height - origin.y, strokePaint);
        canvas.drawLine(origin.x, origin.y, width - origin.x, origin.y, strokePaint);

        // 3 px dashes with 3 px gaps. The effect stays on the shared strokePaint until it is
        // cleared at the end of this method.
        strokePaint.setPathEffect(new DashPathEffect(new float[]{3, 3, 3, 3}, 1));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(wideLayout ? diagonal / 65 : diagonal / 50);
        for (int index = 0; index < timeLabels.length; index++) {
            canvas.save();
            // Each time label is drawn about halfway into the bottom margin below its tick,
            // rotated 70 degrees counter-clockwise so that long spans with many labels do not
            // overlap.
            canvas.translate(origin.x + index * xStep, origin.y + (height - origin.y) * 0.52f);
            canvas.rotate(-70, 0, 0);
            canvas.drawText(timeLabels[index], 0, 0, textPaint);
            canvas.restore();
            canvas.drawLine(origin.x + (xStep * index), origin.y, origin.x + (index * xStep), height - origin.y, strokePaint);
        }

        textPaint.setTextSize(wideLayout ? diagonal / 65 : diagonal / 40);
        // Left labels are right-aligned 5 px outside the left axis and right labels left-aligned 5
        // px outside the right axis, both at the height of the matching grid line.
        for (int index = 0; index < leftValueLabels.length; index++) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(leftValueLabels[index], origin.x - 5, origin.y - (index * yStep) + textBaselineOffset, textPaint);
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(rightValueLabels[index], width - origin.x + 5, origin.y - (yStep * index) + textBaselineOffset, textPaint);
            canvas.drawLine(origin.x, origin.y - (yStep * index), width - origin.x, origin.y - (index * yStep), strokePaint);
        }
        // Clears the dash so that the limit lines, curves and legend lines are drawn solid.
        strokePaint.setPathEffect(null);
    }

    /**
     * Strokes the two limit lines only when both paths were built. They use strokePaint as
     * drawGrid left it: light grey, base width, no dash. This must run before drawCurves changes
     * that paint.
     */
    private void drawRangePaths(Canvas canvas) {
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setStyle(Paint.Style.STROKE);
        if (!rangePath.isEmpty() && !rangeOutlinePath.isEmpty()) {
            canvas.drawPath(rangePath, strokePaint);
            canvas.drawPath(rangeOutlinePath, strokePaint);
        }
        // Leaves fillPaint as a grey outline. drawCurves sets its own style and colour before
        // using it.
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setColor(Color.LTGRAY);
    }

    /**
     * Puts the two axis titles in the side margins, rotated to read along the axes. It then places
     * three legend entries at the quarter marks across the top margin, each a short line four
     * point radii long followed by its label six radii from the mark.
     */
    private void drawLegend(Canvas canvas) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.save();

        canvas.translate(origin.x * 0.3f, height / 2);
        canvas.rotate(-90);
        canvas.drawText(nibpMarkText, 0, 0, textPaint);
        canvas.restore();

        canvas.save();
        canvas.translate(width - origin.x * 0.3f, height / 2);
        canvas.rotate(90);
        canvas.drawText(hrMarkText, 0, 0, textPaint);
        canvas.restore();

        textPaint.setTextAlign(Paint.Align.LEFT);

        // The legend row sits in the vertical middle of the top margin.
        int textPosY = (height - origin.y) / 2;

        // The line width here is the 6 or 9 px set in drawCurves, because render calls drawCurves
        // before this method.
        strokePaint.setColor(sysColor);
        canvas.drawLine(width / 4f, textPosY, width / 4f + pointRadius * 4, textPosY, strokePaint);
        canvas.drawText(sysLabel, width / 4f + pointRadius * 6, textPosY + textBaselineOffset, textPaint);

        strokePaint.setColor(diaColor);
        canvas.drawLine(width / 4f * 2, textPosY, width / 4f * 2 + pointRadius * 4, textPosY, strokePaint);
        canvas.drawText(diaLabel, width / 4f * 2 + pointRadius * 6, textPosY + textBaselineOffset, textPaint);

        strokePaint.setColor(hrColor);
        canvas.drawLine(width / 4f * 3, textPosY, width / 4f * 3 + pointRadius * 4, textPosY, strokePaint);
        canvas.drawText(hrLabel, width / 4f * 3 + pointRadius * 6, textPosY + textBaselineOffset, textPaint);
    }

    /**
     * Turns each reading into three points and draws each series as runs of consecutive points
     * above the bottom axis. Runs of two or more become polylines, and a run of one becomes a dot.
     * Example: systolic 120, 0, 118, 121 gives a dot at 120 and a line from 118 to 121.
     */
    private void drawCurves(Canvas canvas) {

        sysPoints.clear();
        diaPoints.clear();
        hrPoints.clear();

        Path sysFillPath = new Path();
        Path sysPath = new Path();
        Path diaFillPath = new Path();
        Path diaPath = new Path();
        Path hrPath = new Path();

        int sysUpperLimitY = toPoint(dataList.get(0).getTimestamp(),130,1).y;
        int diaUpperLimitY = toPoint(dataList.get(0).getTimestamp(),90,1).y;
        int sysLowerLimitY = toPoint(dataList.get(0).getTimestamp(),90,1).y;
        int diaLowerLimitY = toPoint(dataList.get(0).getTimestamp(),60,1).y;

        fillPaint.setStyle(Paint.Style.FILL);
        // This width is a fixed pixel value, not scaled by the diagonal, and it stays on
        // strokePaint for the legend.
        strokePaint.setStrokeWidth(wideLayout ? 9f : 6f);


        // 数据源转换为坐标点，方便后边直接绘制
        for(int i = 0; i < dataList.size(); i++){
            InfoModel detailInfo = dataList.get(i);
            sysPoints.add(toPoint(detailInfo.getTimestamp(),detailInfo.getSys(),1));
            diaPoints.add(toPoint(detailInfo.getTimestamp(),detailInfo.getDia(),1));
            hrPoints.add(toPoint(detailInfo.getTimestamp(),detailInfo.getHr(),2));
        }

        // Systolic
        fillPaint.setColor(sysColor);
        strokePaint.setColor(sysColor);
        Point lastPoint = new Point(-1, -1);
        lastPoint = null;
        int strokePointCount = 0;
        for (Point point:sysPoints) {      // 收缩压
            // A point is above the axis only when its value is positive. A reading of zero lands
            // on the axis and ends the current run.
            if (point.y < origin.y) {
                strokePointCount++;
                if (sysPath.isEmpty()) sysPath.moveTo(point.x, point.y);
                else {
                    sysPath.lineTo(point.x, point.y);
                }
                lastPoint = point;
            } else {
                // Flushes the run that just ended before the path is reset for the next one.
                if (strokePointCount > 1) {
                    if (!sysPath.isEmpty()) canvas.drawPath(sysPath, strokePaint);
                } else if (strokePointCount == 1) {
                    canvas.drawCircle(lastPoint.x, lastPoint.y, pointRadius, fillPaint);
                }
                sysPath.reset();
                strokePointCount = 0;
            }
        }
        // Flushes the last run, which no axis-level point closed inside the loop.
        if (strokePointCount > 1) {
            canvas.drawPath(sysPath, strokePaint);
        } else if (strokePointCount == 1) {
            canvas.drawCircle(lastPoint.x, lastPoint.y, pointRadius, fillPaint);
        }

        // Diastolic
        lastPoint = new Point(-1, -1);
        lastPoint = null;
        fillPaint.setColor(diaColor);
        strokePaint.setColor(diaColor);
        strokePointCount = 0;
        for ( Point point:diaPoints) {    // 舒张压
            if (point.y < origin.y) {
                strokePointCount++;
                if (diaPath.isEmpty()) diaPath.moveTo(point.x, point.y);
                else {
                    diaPath.lineTo(point.x, point.y);
                }
                lastPoint = point;
            } else {
                if (strokePointCount > 1) {
                    if (!diaPath.isEmpty()) canvas.drawPath(diaPath, strokePaint);
                } else if (strokePointCount == 1) {
                    canvas.drawCircle(lastPoint.x, lastPoint.y, pointRadius, fillPaint);
                }
                diaPath.reset();
                strokePointCount = 0;
            }
        }
        if (strokePointCount > 1) {
            canvas.drawPath(diaPath, strokePaint);
        } else if (strokePointCount == 1) {
            canvas.drawCircle(lastPoint.x, lastPoint.y, pointRadius, fillPaint);
        }

        fillPaint.setColor(hrColor);
        strokePaint.setColor(hrColor);
        // Single heart-rate points are drawn as hollow rings, with a line width of half the
        // radius, so they differ from the filled blood-pressure dots.
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(pointRadius * 0.5f);
        strokePointCount = 0;
        for (Point point:hrPoints) {   // 心率
            if (point.y < origin.y) {
                strokePointCount++;
                if (hrPath.isEmpty()) hrPath.moveTo(point.x, point.y);
                else {
                    hrPath.lineTo(point.x, point.y);
                }
                // lastPoint keeps its value from the diastolic loop here, but a single-point flush
                // only happens after this loop has stored a point of its own.
                lastPoint = point;
            } else {
                if (strokePointCount > 1) {
                    if (!hrPath.isEmpty()) canvas.drawPath(hrPath, strokePaint);
                } else if (strokePointCount == 1) {
                    canvas.drawCircle(lastPoint.x, lastPoint.y, pointRadius, fillPaint);
                }
                hrPath.reset();
                strokePointCount = 0;
            }
        }
        if (strokePointCount > 1) {
            canvas.drawPath(hrPath, strokePaint);
        } else if (strokePointCount == 1) {
            canvas.drawCircle(lastPoint.x, lastPoint.y, pointRadius, fillPaint);
        }
    }

    /**
     * Shades the night parts of the plot light grey and builds the day and night limit step lines.
     * The start time comes from the first reading's text, and the end is the last tick label,
     * which can lie after the last reading. Night starts at 22:00 on the first reading's date, and
     * day at 07:00 on the last reading's date.
     */
    private void drawRangeBands(Canvas canvas) {
        //知道起始、结束时间后再获取背景图上的绘制点
        int startMinuteOld = Integer.parseInt(dataList.get(0).getTime().split(":")[1]);
        int startInthourOld = Integer.parseInt(dataList.get(0).getTime().split(":")[0]);
        String[] mEndTime = timeLabels[timeLabels.length - 1].split(":");
        int mEndTimeHour = Integer.parseInt(mEndTime[0]);
        int mEndTimeMinute = Integer.parseInt(mEndTime[1]);

        int startDay = 0;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dataList.get(0).getTimestamp());
        startDay = cal.get(Calendar.DAY_OF_MONTH);

        int endDay = 0;
        cal.setTimeInMillis(dataList.get(dataList.size() - 1).getTimestamp());
        endDay = cal.get(Calendar.DAY_OF_MONTH);

        // Example: a same-day span from 09:00 to 18:00 returns here without any band.
        if (startDay == endDay) {
            // A same-day span that returns here gets no background band, and the two limit paths
            // are left empty.
            if (((startInthourOld > dayStartHour) ||
                    (((startInthourOld == dayStartHour)) && (startMinuteOld >= 0))) &&
                    mEndTimeHour < nightStartHour || ((mEndTimeHour == nightStartHour) && (mEndTimeMinute == 0))) {
                rangePath.reset();
                rangeOutlinePath.reset();
                return;
            }
        }

        cal.setTimeInMillis(dataList.get(0).getTimestamp());
        cal.set(Calendar.HOUR_OF_DAY, nightStartHour);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        long nightStartMillis = cal.getTimeInMillis();

        cal.setTimeInMillis( dataList.get(dataList.size() - 1).getTimestamp());
        cal.set(Calendar.HOUR_OF_DAY, dayStartHour);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        long dayStartMillis = cal.getTimeInMillis();

        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(Color.parseColor("#f0f0f0"));

        // Cleared here so drawRangePaths does not repeat lines from an earlier render.
        rangePath.reset();
        rangeOutlinePath.reset();

        if (0 == nightStartMillis || 0 == dayStartMillis) {
            return;
        }

        // endX is the right edge of the plot and topY its top edge, so the shaded rectangles
        // always fill the full plot height.
        float endX = origin.x + xStep * (timeLabels.length - 1);
        float topY = origin.y - yStep * (leftValueLabels.length - 1);

        // The whole span is at night. Example: 23:10 to 06:40 the next day gives flat lines at 125
        // and 80 and shades the entire plot.
        if ((((startInthourOld > nightStartHour) || (startInthourOld == nightStartHour && startMinuteOld > 0))
                && (mEndTimeHour < dayStartHour || (mEndTimeHour == dayStartHour && mEndTimeMinute == 0)))
                || (startDay == endDay
                        && ((startInthourOld > nightStartHour) || (startInthourOld == nightStartHour && startMinuteOld > 0))
                        && mEndTimeHour > nightStartHour)
                || (startDay == endDay
                        && startInthourOld < dayStartHour
                        && (mEndTimeHour < dayStartHour || (mEndTimeHour == dayStartHour && mEndTimeMinute == 0)))) {
            // 整段都在夜间
            rangePath.moveTo(origin.x, yForValue(NIGHT_SYS_LIMIT, 1));
            rangePath.lineTo(endX, yForValue(NIGHT_SYS_LIMIT, 1));
            rangeOutlinePath.moveTo(origin.x, yForValue(NIGHT_DIA_LIMIT, 1));
            rangeOutlinePath.lineTo(endX, yForValue(NIGHT_DIA_LIMIT, 1));
            canvas.drawRect(origin.x, topY, endX, origin.y, fillPaint);
        } else if (((mEndTimeHour < dayStartHour || (mEndTimeHour == dayStartHour && mEndTimeMinute == 0))
                && (startInthourOld < nightStartHour || (startInthourOld == nightStartHour && startMinuteOld == 0)))
                || (((mEndTimeHour > nightStartHour && mEndTimeHour > dayStartHour)
                        || (mEndTimeHour == nightStartHour && mEndTimeMinute > 0))
                        && ((startInthourOld < nightStartHour && startInthourOld > dayStartHour)
                        || (startInthourOld == nightStartHour && startMinuteOld == 0)))) {
            // 夜间在末尾
            rangePath.moveTo(origin.x, yForValue(DAY_SYS_LIMIT, 1));
            rangePath.lineTo(xForTime(nightStartMillis), yForValue(DAY_SYS_LIMIT, 1));
            rangePath.lineTo(xForTime(nightStartMillis), yForValue(NIGHT_SYS_LIMIT, 1));
            rangePath.lineTo(endX, yForValue(NIGHT_SYS_LIMIT, 1));
            rangeOutlinePath.moveTo(origin.x, yForValue(DAY_DIA_LIMIT, 1));
            rangeOutlinePath.lineTo(xForTime(nightStartMillis), yForValue(DAY_DIA_LIMIT, 1));
            rangeOutlinePath.lineTo(xForTime(nightStartMillis), yForValue(NIGHT_DIA_LIMIT, 1));
            rangeOutlinePath.lineTo(endX, yForValue(NIGHT_DIA_LIMIT, 1));
            canvas.drawRect(xForTime(nightStartMillis), topY, endX, origin.y, fillPaint);
        } else if ((mEndTimeHour > dayStartHour || (mEndTimeHour == dayStartHour && mEndTimeMinute >= 0))
                && ((startInthourOld < nightStartHour && startInthourOld > dayStartHour)
                || (startInthourOld == nightStartHour && startMinuteOld == 0))) {
            // 夜间在中间
            rangePath.moveTo(origin.x, yForValue(DAY_SYS_LIMIT, 1));
            rangePath.lineTo(xForTime(nightStartMillis), yForValue(DAY_SYS_LIMIT, 1));
            rangePath.lineTo(xForTime(nightStartMillis), yForValue(NIGHT_SYS_LIMIT, 1));
            rangePath.lineTo(xForTime(dayStartMillis), yForValue(NIGHT_SYS_LIMIT, 1));
            rangePath.lineTo(xForTime(dayStartMillis), yForValue(DAY_SYS_LIMIT, 1));
            rangePath.lineTo(endX, yForValue(DAY_SYS_LIMIT, 1));
            rangeOutlinePath.moveTo(origin.x, yForValue(DAY_DIA_LIMIT, 1));
            rangeOutlinePath.lineTo(xForTime(nightStartMillis), yForValue(DAY_DIA_LIMIT, 1));
            rangeOutlinePath.lineTo(xForTime(nightStartMillis), yForValue(NIGHT_DIA_LIMIT, 1));
            rangeOutlinePath.lineTo(xForTime(dayStartMillis), yForValue(NIGHT_DIA_LIMIT, 1));
            rangeOutlinePath.lineTo(xForTime(dayStartMillis), yForValue(DAY_DIA_LIMIT, 1));
            rangeOutlinePath.lineTo(endX, yForValue(DAY_DIA_LIMIT, 1));
            canvas.drawRect(xForTime(nightStartMillis), topY, xForTime(dayStartMillis), origin.y, fillPaint);
        } else if (!((((mEndTimeHour > dayStartHour && mEndTimeHour < nightStartHour))
                || (mEndTimeHour == dayStartHour && mEndTimeMinute >= 0))
                && (startInthourOld > nightStartHour || (startInthourOld == nightStartHour && startMinuteOld >= 0)))
                && (((mEndTimeHour <= dayStartHour || mEndTimeHour >= nightStartHour)
                && (mEndTimeHour != dayStartHour || mEndTimeMinute < 0))
                || startInthourOld >= dayStartHour)) {
            // 开头和末尾都在夜间
            rangePath.moveTo(origin.x, yForValue(NIGHT_SYS_LIMIT, 1));
            rangePath.lineTo(xForTime(dayStartMillis), yForValue(NIGHT_SYS_LIMIT, 1));
            rangePath.lineTo(xForTime(dayStartMillis), yForValue(DAY_SYS_LIMIT, 1));
            rangePath.lineTo(xForTime(nightStartMillis), yForValue(DAY_SYS_LIMIT, 1));
            rangePath.lineTo(xForTime(nightStartMillis), yForValue(NIGHT_SYS_LIMIT, 1));
            rangePath.lineTo(endX, yForValue(NIGHT_SYS_LIMIT, 1));
            rangeOutlinePath.moveTo(origin.x, yForValue(NIGHT_DIA_LIMIT, 1));
            rangeOutlinePath.lineTo(xForTime(dayStartMillis), yForValue(NIGHT_DIA_LIMIT, 1));
            rangeOutlinePath.lineTo(xForTime(dayStartMillis), yForValue(DAY_DIA_LIMIT, 1));
            rangeOutlinePath.lineTo(xForTime(nightStartMillis), yForValue(DAY_DIA_LIMIT, 1));
            rangeOutlinePath.lineTo(xForTime(nightStartMillis), yForValue(NIGHT_DIA_LIMIT, 1));
            rangeOutlinePath.lineTo(endX, yForValue(NIGHT_DIA_LIMIT, 1));
            canvas.drawRect(origin.x, topY, xForTime(dayStartMillis), origin.y, fillPaint);
            canvas.drawRect(xForTime(nightStartMillis), topY, endX, origin.y, fillPaint);
        } else {
            // 夜间在开头
            rangePath.moveTo(origin.x, yForValue(NIGHT_SYS_LIMIT, 1));
            rangePath.lineTo(xForTime(dayStartMillis), yForValue(NIGHT_SYS_LIMIT, 1));
            rangePath.lineTo(xForTime(dayStartMillis), yForValue(DAY_SYS_LIMIT, 1));
            rangePath.lineTo(endX, yForValue(DAY_SYS_LIMIT, 1));
            rangeOutlinePath.moveTo(origin.x, yForValue(NIGHT_DIA_LIMIT, 1));
            rangeOutlinePath.lineTo(xForTime(dayStartMillis), yForValue(NIGHT_DIA_LIMIT, 1));
            rangeOutlinePath.lineTo(xForTime(dayStartMillis), yForValue(DAY_DIA_LIMIT, 1));
            rangeOutlinePath.lineTo(endX, yForValue(DAY_DIA_LIMIT, 1));
            canvas.drawRect(origin.x, topY, xForTime(dayStartMillis), origin.y, fillPaint);
        }
    }

    /**
     * Counts whole hours from startHour, wrapping past midnight, and uses one xStep per hour.
     * Example: start 22 and hour 1 give 3 steps.
     */
    private float xForHour(int hour) {
        return origin.x + (hour >= startHour ? (hour - startHour) : (hour + 24 - startHour)) * xStep;
    }

    /**
     * Converts the minutes elapsed since the start time into x, with one xStep per minuteStep
     * minutes. Hours before startHour, or the start hour on another day, count as the next day, so
     * the span covers at most one midnight.
     */
    private float xForTime(long timeInMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        if (hour < startHour) {
            hour = hour + 24;
        } else if (hour == startHour) {
            if (cal.get(Calendar.DAY_OF_MONTH) != dayOfMonth) {
                hour = hour + 24;
            }
        }

        // Example: start 08:00, minuteStep 20, xStep 100, origin.x 108. The time 09:10:30 is 70.5
        // minutes in, which is 3.525 steps, so x = 460.5.
        float x = origin.x + (hour - startHour) * 60 * xStep / minuteStep
                + (minute - startMinute) * xStep / minuteStep
                + second / 60f * xStep / minuteStep;
        return x;

    }

    /**
     * Type 1 is worth 50 per yStep. Type 2 covers 0–100 in its first step and 50 per step after
     * that. With origin.y 630 and yStep 180, blood pressure 130 maps to 162, heart rate 80 to 486
     * and heart rate 130 to 342.
     */
    private float yForValue(float value, @IntRange(from = 1, to = 2) int type) {
        if (type == 1) {
            return origin.y - value / 50f * yStep;
        } else {
            if (value <= 100) {
                return origin.y - value / 100f * yStep;
            } else {
                return origin.y - yStep - (value - 100) / 50f * yStep;
            }

        }
    }


    /**
     * Writes the bitmap as a PNG named fileName inside the directory resolved from a string
     * resource. File.mkdir creates only the last level of that directory. PNG is lossless, so the
     * quality argument does not change the output.
     */
    private void saveBitmap(Bitmap bt) {
        try {
            File file;
            String bpdataPath = PathUtils.getFullPath(VitaPhoneApplication.getVitaInstance().getApplicationContext().getResources().getString(R.string.save_png));
            file = new File(bpdataPath);
            if (!file.exists()) {
                file.mkdir();
            }
            file = new File(bpdataPath, fileName);
            FileOutputStream out = new FileOutputStream(file);
            bt.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            // Failures are only printed, so render still returns the bitmap even when nothing was
            // saved.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the path from the same resource directory and fileName that saveBitmap uses. It does
     * not check whether the file was actually written.
     */
    public String getFilePath() {
        return PathUtils.getFullPath(VitaPhoneApplication.getVitaInstance().getApplicationContext().getResources()
                .getString(R.string.save_png)) + fileName;
    }

    /**
     * 释放背景图片资源
     */
    public void recycle() {
        // Frees the pixels of the latest bitmap. After this, the bitmap returned by render must
        // not be drawn or saved.
        if (null != bitmap) {
            bitmap.recycle();
        }
    }

    /**
     * Returns an hour-dependent limit for one of eight types. Hours 9–21 use fixed daytime values
     * and hours 1–6 fixed night values. Hours 7–8 and 22–0 move step by step between the two, and
     * any type outside 1–8 gives 0.
     */
    private float getRangeLimit(@IntRange(from = 0, to = 23) int hour, @IntRange(from = 1, to = 8) int type) {
        float limit = 0.0f;
        if (hour >= 9 && hour <= 21) {
            switch (type) {
                case 1:
                    limit = 135.0f;
                    break;
                case 2:
                case 3:
                    limit = 130.0f;
                    break;
                case 4:
                    limit = 100.0f;
                    break;
                case 5:
                    limit = 85.0f;
                    break;
                case 6:
                case 7:
                    limit = 80.0f;
                    break;
                case 8:
                    limit = 60.0f;
                    break;
            }
        } else if (hour >= 1 && hour <= 6) {
            switch (type) {
                case 1:
                    limit = 120.0f;
                    break;
                case 2:
                case 3:
                    limit = 115.0f;
                    break;
                case 4:
                    limit = 90.0f;
                    break;
                case 5:
                    limit = 70.0f;
                    break;
                case 6:
                case 7:
                    limit = 65.0f;
                    break;
                case 8:
                    limit = 50.0f;
                    break;
            }
        } else if (hour > 6 && hour < 9) {
            // Example: type 1 at hour 7 gives base 1 and 130, and at hour 8 it gives 125.
            int base = hour - 6;
            switch (type) {
                case 1:
                    limit = 135 - (base * 5);
                    break;
                case 2:
                case 3:
                    limit = 130 - (base * 5);
                    break;
                case 4:
                    limit = 100.0f - base * 3.33f;
                    break;
                case 5:
                    limit = 85 - (base * 5);
                    break;
                case 6:
                case 7:
                    limit = 80 - (base * 5);
                    break;
                case 8:
                    limit = 60.0f - base * 3.33f;
                    break;
            }
        } else {
            // Hour 0 becomes 24, so base runs 1 to 3 for hours 22, 23 and 0. For type 1 that gives
            // 131.25, 127.5 and 123.75.
            if (hour < 1) {
                hour += 24;
            }
            int base = hour - 21;
            switch (type) {
                case 1:
                    limit = 135.0f - base * 3.75f;
                    break;
                case 2:
                case 3:
                    limit = 130.0f - base * 3.75f;
                    break;
                case 4:
                    limit = 100.0f - base * 2.5f;
                    break;
                case 5:
                    limit = 85.0f - base * 3.75f;
                    break;
                case 6:
                case 7:
                    limit = 80.0f - base * 3.75f;
                    break;
                case 8:
                    limit = 60.0f - base * 2.5f;
                    break;
            }
        }
        return limit;
    }

}
