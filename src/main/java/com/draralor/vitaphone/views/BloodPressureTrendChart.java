/*
 * Draws a day-long trend of systolic, diastolic and pulse readings into an off-screen ARGB bitmap,
 * and writes it as a PNG when a file name is given. The constructors fix the bitmap size and the
 * origin, whose margins frame the plot. renderChart copies the models, then setupChart derives
 * paints, hour labels from the first reading, column width and the vertical scale. The band, grid,
 * range lines, curves and legend are then painted in that order, each on top of the last. All
 * drawing shares these fields, so setupChart must run before any draw method, and several draws
 * rely on paint state left by earlier ones.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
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

public class BloodPressureTrendChart {


    private static final float REF_SYS = 130;
    private static final float REF_DIA = 90;
    private static final float REF_DIA_ALT = 90;
    private static final float REF_HR = 60;

    /**
     * Step levels on the left scale drawn by drawRangeLines: path A moves between 140 and 125, and
     * path B between 90 and 80, switching at the daytime boundaries.
     */
    private static final float REF_BAND_HIGH_A = 140;
    private static final float REF_BAND_ALT = 90;
    private static final float REF_BAND_LOW_A = 125;
    private static final float REF_BAND_LOW_B = 80;

    private boolean isCompact;
    private int width;
    private int height;
    private String fileName;
    private Bitmap chartBitmap;
    /**
     * Twenty-five hour labels, one per column; columnWidth divides the plot width by this length.
     */
    private String[] hourLabels = new String[25];
    // 收缩压 舒张压 脉率label
    private String sysLabel;
    private String diaLabel;
    private String hrLabel;

    private Point origin = new Point(); // 原点(0,0)的位置坐标
    /**
     * Added to a y coordinate so that text drawn at that y is centred vertically on it.
     */
    private float baselineOffset;
    private float columnWidth;
    private float rowHeight;
    private Paint linePaint;
    private Paint fillPaint;
    private Paint textPaint;
    private float strokeWidth;
    private int colorSys;
    private int colorDia;
    private int colorHr;
    private int colorLightGreen;
    private int colorLightBlue;
    private float dotRadius;
    /**
     * Length of the bitmap diagonal in pixels; dot radius, stroke width and text sizes are
     * fractions of it, so they scale with the image.
     */
    private float diagonal;


    private String[] leftAxisLabels;
    private String[] rightAxisLabels;
    private List<InfoModel> models = new ArrayList<>();

    /**
     * Pixel positions of each reading, rebuilt on every drawCurves call.
     */
    List<Point> sysPoints = new ArrayList<>();
    List<Point> diaPoints = new ArrayList<>();
    List<Point> hrPoints = new ArrayList<>();

    /**
     * Hour of the first reading, mapped to column 0; startDay tells that hour on the first day
     * apart from the same hour a day later in timeToX.
     */
    private int startHour;
    private int startDay;
    /**
     * Hours bounding the unshaded daytime; the gray band and the lower range steps cover 22:00
     * through 07:00.
     */
    private float daytimeEnd = 22;
    private float daytimeStart = 7;
    private String nibpMarkText;
    private String hrMarkText;
    Path rangeLinePathA = new Path();
    Path rangeLinePathB = new Path();

    /**
     * Only sets the geometry and does not render; the caller must call renderChart. Non-compact
     * example: width 1000 and height 800 give origin (100, 700), a 100 px margin on each side and
     * below.
     */
    BloodPressureTrendChart(Context context, int imageWidth, int imageHeight, boolean isCompactView, String fileNameArg) {
        isCompact = isCompactView;
        width = imageWidth;
        height = imageHeight;
        fileName = fileNameArg;

        LogUtils.info("yan", "c width:" + width);
        LogUtils.info("yan", "c height:" + height);

        // diagonal is read by setupChart to size dots, strokes and text.
        diagonal = (float) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));

        if (!isCompact) {
            origin.x = (int) (width / 10f);
            origin.y = (int) (height - height / 8f);
        } else {
            origin.x = (int) (width / 16f);
            origin.y = (int) (height - height / 10f);
        }
        loadLabels(context);
    }

    /**
     * Sizes the chart to the screen width and 240 dp height, then renders at once; isCompact stays
     * false. Example: density 3 gives a height of 720 (+0.5 rounds).
     */
    public BloodPressureTrendChart(Context context, List<InfoModel> list, String fileNameArg) {
        height = (int) (context.getResources().getDisplayMetrics().density * 240 + 0.5f);
        width = context.getResources().getDisplayMetrics().widthPixels;

        diagonal = (float) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));

        LogUtils.info("yan", "width:" + width);
        LogUtils.info("yan", "height:" + height);

        fileName = fileNameArg;

        origin.x = (int) (width / 10f);
        origin.y = (int) (height - height / 8f);

        // Replaced by setupChart whenever the list is non-empty.
        dotRadius = 2f;

        loadLabels(context);
        renderChart(list);
    }

    private void loadLabels(Context context) {
        nibpMarkText = context.getString(R.string.dynamic_trend_nibp_mark_text);
        hrMarkText = context.getString(R.string.dynamic_trend_hr_mark_text);
        sysLabel = context.getString(R.string.nibp_sys);
        diaLabel = context.getString(R.string.nibp_dia);
        hrLabel = context.getString(R.string.hr);
    }


    /**
     * Makes a new bitmap on each call and stores it in chartBitmap. A null or empty list yields a
     * blank, transparent bitmap, which is still saved when fileName is set.
     */
    public Bitmap renderChart(List<InfoModel> list) {
        models.clear();
        if (list != null){
            models.addAll(list);
        }
        chartBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(chartBitmap);
        if (models != null && !models.isEmpty()) {

            // Must come first: every draw below reads sizes, paints and scales set here.
            setupChart();

            //draw background and line
            drawDaytimeBand(canvas);
            drawGrid(canvas);
            drawRangeLines(canvas);
            drawCurves(canvas);
            drawLegend(canvas);

        }
        if (!TextUtils.isEmpty(fileName)) {
            saveBitmap(chartBitmap);
        }
        return chartBitmap;
    }


    private void setupChart() {

        if (!isCompact) {
            // Example: a diagonal of 1280 gives a dot radius of 6.4 and a stroke width of 3.2 in
            // the full layout.
            dotRadius = diagonal / 200;
            strokeWidth = diagonal / 400;
        } else {
            dotRadius = diagonal / 250;
            strokeWidth = diagonal / 500;
        }

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Style.FILL_AND_STROKE);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(isCompact ? diagonal / 65 : diagonal / 40);
        textPaint.setTextAlign(Paint.Align.CENTER);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Style.STROKE);
        linePaint.setStrokeWidth(strokeWidth);

        colorSys = Color.parseColor("#1dc10a");
        colorDia = Color.parseColor("#43addd");
        colorHr = Color.parseColor("#e9623d");
        colorLightGreen = Color.parseColor("#c6fcc0");
        colorLightBlue = Color.parseColor("#bae1f3");

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        // 文字基线
        baselineOffset = -(fontMetrics.top + fontMetrics.bottom) / 2;

        // 时间
        Calendar calendar = Calendar.getInstance();
        // The first reading fixes the chart start. Its time string must begin with the hour digits
        // before ':', or parseInt throws.
        calendar.setTimeInMillis(models.get(0).getTimestamp());
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        startHour = Integer.parseInt(models.get(0).getTime().split(":")[0]);
        int hr = startHour;
        // Labels count up from the start hour and wrap after 24 back to 1. Example: a start at 20
        // yields 20:00 … 24:00, 01:00 …; 00:00 appears only when the start hour is 0.
        for (int i = 0; i < hourLabels.length; i++) {
            if (hr < 10) {
                hourLabels[i] = "0" + hr + ":00";
            } else {
                hourLabels[i] = hr + ":00";
            }
            hr++;
            if (hr > 24) {
                hr = hr - 24;
            }
        }
        // Example: width 1000 and origin.x 100 give 800 / 25 = 32 px per hour.
        columnWidth = (float) (width - origin.x * 2) / hourLabels.length;

        computeAxisScale();
    }

    /**
     * 动态计算左右纵坐标刻度：50~400，每格50
     */
    private void computeAxisScale() {
        // The largest systolic value picks the row count; right-axis labels run one step (50)
        // ahead of the left ones. Example: a max of 180 gives five labels, four rows, and a top
        // label of 200 left and 250 right.
        int maxVal = 0;
        for (InfoModel model : models) {
            if (model.getSys() > maxVal) {
                maxVal = model.getSys();
            }
        }
        if (maxVal <= 150) {
            leftAxisLabels = new String[]{"", "50", "100", "150"};
            rightAxisLabels = new String[]{"", "100", "150", "200"};
        } else if (maxVal <= 200) {
            leftAxisLabels = new String[]{"", "50", "100", "150", "200"};
            rightAxisLabels = new String[]{"", "100", "150", "200", "250"};
        } else if (maxVal <= 250) {
            leftAxisLabels = new String[]{"", "50", "100", "150", "200", "250"};
            rightAxisLabels = new String[]{"", "100", "150", "200", "250", "300"};
        } else if (maxVal <= 300) {
            leftAxisLabels = new String[]{"", "50", "100", "150", "200", "250", "300"};
            rightAxisLabels = new String[]{"", "100", "150", "200", "250", "300", "350"};
        } else {
            leftAxisLabels = new String[]{"", "50", "100", "150", "200", "250", "300", "350"};
            rightAxisLabels = new String[]{"", "100", "150", "200", "250", "300", "350", "400"};
        }
        // Plot height split evenly into rows, with the top margin equal to the bottom one.
        // Example: height 800 and origin.y 700 give (800 - 200) / 4 = 150 px per row.
        rowHeight = (float) (height - (height - origin.y) * 2) / (leftAxisLabels.length - 1);
    }

    private void drawGrid(Canvas canvas) {
        // 网格
        linePaint.setColor(Color.LTGRAY);
        // Solid left and right borders and baseline; the top edge is height - origin.y, the mirror
        // of the bottom margin.
        canvas.drawLine(origin.x, origin.y, origin.x, height - origin.y, linePaint);
        canvas.drawLine(width - origin.x, origin.y, width - origin.x, height - origin.y, linePaint);
        canvas.drawLine(origin.x, origin.y, width - origin.x, origin.y, linePaint);

        // Every line after this is dashed until the effect is cleared at the end of this method.
        linePaint.setPathEffect(new DashPathEffect(new float[]{3, 3, 3, 3}, 1));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(isCompact ? diagonal / 65 : diagonal / 50);

        for (int i = 0; i < hourLabels.length; i++) {
            // The full layout labels and rules only every other hour to avoid crowding; the
            // compact layout does all 25.
            if (i % 2 == 0 || isCompact) {
                canvas.save();
                // Places the label just below the baseline, about halfway into the bottom margin,
                // and tilts it -70 degrees so it fits the column.
                canvas.translate(origin.x + columnWidth * i, origin.y + (height - origin.y) * 0.52f);
                canvas.rotate(-70, 0, 0);
                canvas.drawText(hourLabels[i], 0, 0, textPaint);
                canvas.restore();

                canvas.drawLine(origin.x + columnWidth * i, origin.y, origin.x + i * columnWidth, height - origin.y, linePaint);

            }
        }

        textPaint.setTextSize(isCompact ? diagonal / 65 : diagonal / 40);
        // One dashed rule per label, index 0 over the baseline. The last rule lands at origin.y -
        // rowHeight * (n - 1), which equals the top border.
        for (int i = 0; i < leftAxisLabels.length; i++) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(leftAxisLabels[i], origin.x - 5, origin.y - rowHeight * i + baselineOffset, textPaint);

            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(rightAxisLabels[i], width - origin.x + 5, origin.y - rowHeight * i + baselineOffset, textPaint);

            canvas.drawLine(origin.x, origin.y - rowHeight * i, width - origin.x, origin.y - rowHeight * i, linePaint);
        }

        linePaint.setPathEffect(null);
    }

    /**
     * Systolic and diastolic use the left scale (type 1), and pulse uses the right scale (type 2).
     */
    private void drawCurves(Canvas canvas) {
        sysPoints.clear();
        diaPoints.clear();
        hrPoints.clear();

        Path sysPath = new Path();
        Path diaPath = new Path();
        Path hrPath = new Path();

        // not used further
        int refSysY = toPoint(models.get(0).getTimestamp(), (int) (REF_SYS), 1).y;
        int refDiaY = toPoint(models.get(0).getTimestamp(), (int) (REF_DIA), 1).y;
        int refDiaAltY = toPoint(models.get(0).getTimestamp(), (int) (REF_DIA_ALT), 1).y;
        int refHrY = toPoint(models.get(0).getTimestamp(), (int) (REF_HR), 1).y;

        fillPaint.setStyle(Style.FILL);
        // Curve segments are dashed in the series colour.
        linePaint.setPathEffect(new DashPathEffect(new float[]{3, 3, 3, 3}, 1));


        for (int i = 0; i < models.size(); i++) {
            InfoModel model = models.get(i);

            sysPoints.add(toPoint(model.getTimestamp(), model.getSys(), 1));
            diaPoints.add(toPoint(model.getTimestamp(), model.getDia(), 1));
            hrPoints.add(toPoint(model.getTimestamp(), model.getHr(), 2));
        }

        // 收缩压曲线
        fillPaint.setColor(colorSys);
        linePaint.setColor(colorSys);

        int indexSys = 0;
        // Each point above the baseline gets a dot. A value of 0 or below breaks the curve, and a
        // run is stroked only if it has two or more points. Example: 120, 0, 130, 140 leave 120 as
        // a lone dot and join 130 to 140.
        for (Point sysPoint : sysPoints) {
            if (sysPoint.y < origin.y) {
                canvas.drawCircle(sysPoint.x, sysPoint.y, dotRadius, fillPaint);
                indexSys++;
                if (sysPath.isEmpty()) {
                    sysPath.moveTo(sysPoint.x, sysPoint.y);
                } else {
                    sysPath.lineTo(sysPoint.x, sysPoint.y);
                }

            } else {
                if (indexSys > 1 && !sysPath.isEmpty()) {
                    canvas.drawPath(sysPath, linePaint);
                }
                sysPath.reset();
                indexSys = 0;
            }
        }
        // Strokes the run still open after the last point.
        if (indexSys > 1) {
            canvas.drawPath(sysPath, linePaint);
        }

        // 舒张压曲线
        fillPaint.setColor(colorDia);
        linePaint.setColor(colorDia);

        int indexDia = 0;
        for (Point diaPoint : diaPoints) {
            if (diaPoint.y < origin.y) {
                indexDia++;
                canvas.drawCircle(diaPoint.x, diaPoint.y, dotRadius, fillPaint);
                if (diaPath.isEmpty()) {
                    diaPath.moveTo(diaPoint.x, diaPoint.y);
                } else {
                    diaPath.lineTo(diaPoint.x, diaPoint.y);
                }
            } else {
                if (indexDia > 1 && !diaPath.isEmpty()) {
                    canvas.drawPath(diaPath, linePaint);
                }

                // 清除，准备下次
                diaPath.reset();
                indexDia = 0;
            }
        }
        if (indexDia > 1) {
            canvas.drawPath(diaPath, linePaint);
        }

        // 脉搏曲线
        fillPaint.setColor(colorHr);
        linePaint.setColor(colorHr);
        // Pulse dots are hollow rings, 0.8 times the radius, with a stroke of half the radius.
        fillPaint.setStyle(Style.STROKE);
        fillPaint.setStrokeWidth(dotRadius * 0.5f);

        int indexHr = 0;
        for (Point hrPoint : hrPoints) {
            if (hrPoint.y < origin.y) {
                canvas.drawCircle(hrPoint.x, hrPoint.y, dotRadius * 0.8f, fillPaint);
                indexHr++;
                if (hrPath.isEmpty()) {
                    hrPath.moveTo(hrPoint.x, hrPoint.y);
                } else {
                    hrPath.lineTo(hrPoint.x, hrPoint.y);
                }
            } else {
                if (indexHr > 1 && !hrPath.isEmpty()) {
                    canvas.drawPath(hrPath, linePaint);
                }
                hrPath.reset();
                indexHr = 0;
            }
        }
        if (indexHr > 1) {
            canvas.drawPath(hrPath, linePaint);
        }

        linePaint.setPathEffect(null);
        fillPaint.setStrokeWidth(0);
        // Restores a solid fill, which drawLegend needs for the systolic and diastolic legend
        // dots.
        fillPaint.setStyle(Style.FILL);
    }

    /**
     * Axis titles sit at 30% of the side margin, centred vertically and rotated to read along each
     * axis. The legend row is centred in the top margin, with entries at one, two and three
     * quarters of the width. Text uses the size last set by drawGrid.
     */
    private void drawLegend(Canvas canvas) {
        // 血压、脉搏文字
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


        // 图例
        textPaint.setTextAlign(Paint.Align.LEFT);
        int legendY = (height - origin.y) / 2;
        fillPaint.setColor(colorSys);
        canvas.drawCircle(width / 4f, legendY, dotRadius, fillPaint);
        canvas.drawText(sysLabel, width / 4f + dotRadius * 2.5f, baselineOffset + legendY, textPaint);

        fillPaint.setColor(colorDia);
        canvas.drawCircle(width / 4f * 2, legendY, dotRadius, fillPaint);
        canvas.drawText(diaLabel, width / 4f * 2 + dotRadius * 2.5f, baselineOffset + legendY, textPaint);

        fillPaint.setColor(colorHr);
        fillPaint.setStyle(Style.STROKE);
        fillPaint.setStrokeWidth(dotRadius * 0.5f);
        canvas.drawCircle(width / 4f * 3, legendY, dotRadius, fillPaint);
        canvas.drawText(hrLabel, width / 4f * 3 + dotRadius * 2.5f, legendY + baselineOffset, textPaint);

        fillPaint.setStrokeWidth(0);
        fillPaint.setStyle(Style.FILL);
    }

    private void drawDaytimeBand(Canvas canvas) {
        fillPaint.setStyle(Style.FILL_AND_STROKE);
        fillPaint.setColor(Color.parseColor("#f0f0f0"));
        // A start between 07:00 and 22:00 inclusive shades one block from 22:00 to the next 07:00.
        // Example: start 9, origin.x 100, column 32 give x 516 to 804. Otherwise two blocks: from
        // the left edge to 07:00 and from 22:00 to the right edge.
        if (startHour <= daytimeEnd && startHour >= daytimeStart) {
            canvas.drawRect(hourFloatToX(daytimeEnd),
                    origin.y - rowHeight * (leftAxisLabels.length - 1),
                    nextDaytimeStartX(),
                    origin.y, fillPaint);
        } else {
            // 第一段~
            canvas.drawRect(origin.x,
                    origin.y - rowHeight * (leftAxisLabels.length - 1),
                    hourFloatToX(daytimeStart),
                    origin.y, fillPaint);
            // 第二段~
            canvas.drawRect(hourFloatToX(daytimeEnd),
                    origin.y - rowHeight * (leftAxisLabels.length - 1),
                    origin.x + hourLabels.length * columnWidth,
                    origin.y, fillPaint);
        }
    }

    /**
     * Draws two step lines that drop to the lower level during 22:00–07:00, using the same daytime
     * test as drawDaytimeBand. linePaint colour is not set here, so the lines keep the solid light
     * gray left by drawGrid.
     */
    private void drawRangeLines(Canvas canvas) {
        linePaint.setStyle(Style.STROKE);
        rangeLinePathA.reset();
        rangeLinePathB.reset();

        if (startHour <= daytimeEnd && startHour >= daytimeStart) {
            rangeLinePathA.moveTo(origin.x, valueToY(REF_BAND_HIGH_A, 1));
            rangeLinePathA.lineTo(hourFloatToX(daytimeEnd), valueToY(REF_BAND_HIGH_A, 1));
            rangeLinePathA.lineTo(hourFloatToX(daytimeEnd), valueToY(REF_BAND_LOW_A, 1));
            rangeLinePathA.lineTo(nextDaytimeStartX(), valueToY(REF_BAND_LOW_A, 1));
            rangeLinePathA.lineTo(nextDaytimeStartX(), valueToY(REF_BAND_HIGH_A, 1));
            rangeLinePathA.lineTo(origin.x + hourLabels.length * columnWidth, valueToY(REF_BAND_HIGH_A, 1));
            canvas.drawPath(rangeLinePathA, linePaint);


            rangeLinePathB.moveTo(origin.x, valueToY(REF_BAND_ALT, 1));
            rangeLinePathB.lineTo(hourFloatToX(daytimeEnd), valueToY(REF_BAND_ALT, 1));
            rangeLinePathB.lineTo(hourFloatToX(daytimeEnd), valueToY(REF_BAND_LOW_B, 1));
            rangeLinePathB.lineTo(nextDaytimeStartX(), valueToY(REF_BAND_LOW_B, 1));
            rangeLinePathB.lineTo(nextDaytimeStartX(), valueToY(REF_BAND_ALT, 1));
            rangeLinePathB.lineTo(origin.x + hourLabels.length * columnWidth, valueToY(REF_BAND_ALT, 1));
            canvas.drawPath(rangeLinePathB, linePaint);

        } else {
            // 前
            rangeLinePathA.moveTo(origin.x, valueToY(REF_BAND_LOW_A, 1));
            rangeLinePathA.lineTo(hourFloatToX(daytimeStart), valueToY(REF_BAND_LOW_A, 1));
            rangeLinePathA.lineTo(hourFloatToX(daytimeStart), valueToY(REF_BAND_HIGH_A, 1));
            rangeLinePathA.lineTo(hourFloatToX(daytimeEnd), valueToY(REF_BAND_HIGH_A, 1));
            rangeLinePathA.lineTo(hourFloatToX(daytimeEnd), valueToY(REF_BAND_LOW_A, 1));
            rangeLinePathA.lineTo(origin.x + hourLabels.length * columnWidth, valueToY(REF_BAND_LOW_A, 1));
            canvas.drawPath(rangeLinePathA, linePaint);


            rangeLinePathB.moveTo(origin.x, valueToY(REF_BAND_LOW_B, 1));
            rangeLinePathB.lineTo(hourFloatToX(daytimeStart), valueToY(REF_BAND_LOW_B, 1));
            rangeLinePathB.lineTo(hourFloatToX(daytimeStart), valueToY(REF_BAND_ALT, 1));
            rangeLinePathB.lineTo(hourFloatToX(daytimeEnd), valueToY(REF_BAND_ALT, 1));
            rangeLinePathB.lineTo(hourFloatToX(daytimeEnd), valueToY(REF_BAND_LOW_B, 1));
            rangeLinePathB.lineTo(origin.x + hourLabels.length * columnWidth, valueToY(REF_BAND_LOW_B, 1));
            canvas.drawPath(rangeLinePathB, linePaint);


        }

        // drawCurves sets the fill style and colours again before using fillPaint.
        fillPaint.setStyle(Style.STROKE);
        fillPaint.setColor(Color.LTGRAY);
        linePaint.setStyle(Style.STROKE);
    }

    /**
     * Both coordinates are truncated to whole pixels.
     */
    private Point toPoint(long time, int val, @IntRange(from = 1, to = 2) int type) {
        Point point = new Point();
        point.x = (int) (timeToX(time));
        point.y = (int) (valueToY(val, type));
        return point;
    }

    private float hourToX(int hour) {
        // Hours before the start hour belong to the next day. Example: start 20, hour 3 gives 7
        // columns.
        int hr = hour >= startHour ? hour - startHour : hour + 24 - startHour;
        return origin.x + hr * columnWidth;
    }

    private float hourFloatToX(float hour) {
        // Float form, used for the 07:00 and 22:00 boundaries. A boundary equal to the start hour
        // maps to origin.x.
        float hr = hour >= startHour ? hour - (float) startHour : hour + 24 - (float) startHour;
        return origin.x + hr * columnWidth;
    }

    /** The next day's daytimeStart, for a chart that starts in the daytime (07:00 included). */
    private float nextDaytimeStartX() {
        // Example: start 9 gives 7 + 24 - 9 = 22 columns from the origin.
        return origin.x + (daytimeStart + 24 - startHour) * columnWidth;
    }

    /**
     * Columns are whole hours past the start hour plus the minute fraction, read in the default
     * time zone. An earlier hour wraps to the next day, and the start hour on a later day of month
     * lands at column 24. Example: start 8, 08:30 the next day gives 24.5 columns.
     */
    private float timeToX(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        if (hour > startHour) {
            return origin.x + (hour - startHour) * columnWidth + minute * columnWidth / 60;
        } else if (hour == startHour) {
            if (calendar.get(Calendar.DAY_OF_MONTH) == startDay) {
                return origin.x + minute * columnWidth / 60;
            } else {
                return origin.x + 24 * columnWidth + minute * columnWidth / 60;
            }
        } else {
            return origin.x + (hour + 24 - startHour) * columnWidth + minute * columnWidth / 60;
        }
    }

    /**
     * Type 1 gives 50 units per row, so 130 sits 2.6 rows up. Type 2 gives 0–100 for the first
     * row, then 50 per row, so 60 is 0.6 rows up and 120 is 1.4 rows up, in line with the
     * right-axis labels.
     */
    private float valueToY(float val, @IntRange(from = 1, to = 2) int type) {
        if (type == 1) {
            return origin.y - val / 50f * rowHeight;
        } else {
            if (val <= 100) {
                return origin.y - val / 100f * rowHeight;
            } else {
                return origin.y - rowHeight - (val - 100) / 50f * rowHeight;
            }
        }
    }

    private void saveBitmap(Bitmap bitmap) {

        try {
            // PathUtils resolves the folder from a string resource; mkdir creates only the last
            // directory level.
            String pictureFolder = PathUtils.getFullPath(VitaPhoneApplication.getVitaInstance().getApplicationContext().getResources().getString(R.string.save_png));
            File file = new File(pictureFolder);
            if (!file.exists()) {
                file.mkdir();
            }
            File des = new File(pictureFolder, fileName);
            // An existing file with this name is truncated and overwritten.
            FileOutputStream stream = new FileOutputStream(des);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            // Write errors are only printed; the bitmap is still returned by renderChart.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getImagePath() {
        // Uses the same folder resource as saveBitmap, with fileName appended directly to the
        // string.
        return PathUtils.getFullPath(VitaPhoneApplication.getVitaInstance().getApplicationContext().getResources().getString(R.string.save_png)) + fileName;
    }

    /**
     * After this, the bitmap renderChart returned cannot be drawn; a later renderChart call
     * creates a new one.
     */
    public void recycle() {
        if (chartBitmap != null) {
            chartBitmap.recycle();
        }
    }

    /**
     * Reference value by hour for types 1 to 8, with 0 for any other type. Hours 9–21 and 1–6 each
     * give a fixed level. Hours 7–8 and 22–0 step linearly, with hour 0 treated as 24. Example,
     * type 1: hour 7 gives 130, hour 23 gives 127.5 and hour 0 gives 123.75.
     */
    private float getReferenceValue(@IntRange(from = 0, to = 23) int hour, @IntRange(from = 1, to = 8) int type) {
        if (hour >= 9 && hour <= 21) {
            switch (type) {
                case 1:
                    return 135;
                case 2:
                    return 130;
                case 3:
                    return 130;
                case 4:
                    return 100;
                case 5:
                    return 85;
                case 6:
                    return 80;
                case 7:
                    return 80;
                case 8:
                    return 60;
                default:
                    return 0;
            }
        } else if (hour >= 1 && hour <= 6) {
            switch (type) {
                case 1:
                    return 120;
                case 2:
                    return 115;
                case 3:
                    return 115;
                case 4:
                    return 90;
                case 5:
                    return 70;
                case 6:
                    return 65;
                case 7:
                    return 65;
                case 8:
                    return 50;
                default:
                    return 0;
            }
        } else if (hour > 6 && hour < 9) {
            switch (type) {
                case 1:
                    return 135 - (hour - 6) * 5;
                case 2:
                    return 130 - (hour - 6) * 5;
                case 3:
                    return 130 - (hour - 6) * 5;
                case 4:
                    return 100 - (hour - 6) * 3.33f;
                case 5:
                    return 85 - (hour - 6) * 5;
                case 6:
                    return 80 - (hour - 6) * 5;
                case 7:
                    return 80 - (hour - 6) * 5;
                case 8:
                    return 60 - (hour - 6) * 3.33f;
                default:
                    return 0;
            }
        } else {
            if (hour < 1) {
                hour += 24;
            }
            switch (type) {
                case 1:
                    return 135 - (hour - 21) * 3.75f;
                case 2:
                    return 130 - (hour - 21) * 3.75f;
                case 3:
                    return 130 - (hour - 21) * 3.75f;
                case 4:
                    return 100 - (hour - 21) * 2.5f;
                case 5:
                    return 85 - (hour - 21) * 3.75f;
                case 6:
                    return 80 - (hour - 21) * 3.75f;
                case 7:
                    return 80 - (hour - 21) * 3.75f;
                case 8:
                    return 60 - (hour - 21) * 2.5f;
                default:
                    return 0;
            }
        }
    }
}
