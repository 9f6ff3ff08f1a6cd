/*
 * Renders a blood-pressure and heart-rate trend chart into a bitmap of display width by 240dp, and
 * saves it as a PNG when a file name is given. The constructor trims the records to at most one
 * day, then initLayout derives the horizontal scale from the first and last timestamps, builds the
 * time-axis labels, sets the vertical scales and calls createChartBitmap, which draws the shaded
 * time window, grid, titles and data series in that order. X positions are measured from the first
 * record's time of day and wrap past midnight; systolic and diastolic share the left mmHg scale
 * while heart rate uses the right bpm scale.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Pair;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.model.InfoModel;
import com.draralor.vitaphone.util.DateUtils;
import com.bravitec.frame.util.PathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class VitalChartRenderer {
    private static final int COLOR_SYSTOLIC = 0xff1dc10b;
    private static final int COLOR_HEART_RATE = 0xffea623d;
    private static final int COLOR_GRID = 0xffc7c8c9;
    private static final int COLOR_LABEL = 0xff909292;
    private static final int COLOR_TITLE = 0xff575757;
    private static final int COLOR_REFERENCE = 0xfff59f48;

    /**
     * On and off lengths, in pixels, of the dashes in the horizontal grid lines.
     */
    private static final float DASH_SIZE = 5f;

    private List<InfoModel> records = new ArrayList<>();

    private Context context;

    private String savePath;
    private String fileName;

    private Bitmap chartBitmap;
    private Paint labelPaint;
    private Paint.FontMetrics fontMetrics;
    private Paint linePaint;
    private Paint fillPaint;

    /**
     * Set in initLayout: plot width divided by the first-to-last span in seconds, with the minute
     * and hour rates 60 and 3600 times it.
     */
    private float pixelsPerSecond;
    private float pixelsPerMinute;
    private float pixelsPerHour;
    /**
     * Time of day of the first record, the zero point from which xForTime and xForMillis measure.
     */
    private int startHour;
    private int startMinute;
    private int startSecond;

    private float strokeWidth;
    /**
     * Raw pixel offsets, not dp: marginX places both vertical axes, topY and bottomY bound the
     * plot, and horizontalPadding insets the first point from the left axis.
     */
    private int marginX;
    private int topY;
    private int bottomY;
    private int bottomMargin;
    private int horizontalPadding;
    private int labelGap;
    /**
     * Milliseconds between the first and last timestamps; initLayout also declares a local of this
     * name computed from time-of-day strings.
     */
    private long timeSpan;

    private List<Pair<Float, String>> timeLabels = new ArrayList<>();
    private String startTime;
    private String endTime;

    /**
     * Entries at the same index share one grid line, so each bpm value must sit at the same height
     * on its scale as the paired mmHg value does on the left.
     */
    private String[] leftLabels = {"50", "100", "150", "200", "250"};
    private String[] rightLabels = {"100", "150", "200", "250", ""};
    private float unitHeightBelow100;
    private float unitHeightAbove150;
    private float unitHeightBelow150;
    private float unitHeightAbove200;
    private float unitHeightMidRange;

    public VitalChartRenderer(Context context, List<InfoModel> recordList, String startTime, String endTime,
                              String fileName) {
        marginX = 120;
        topY = 120;
        bottomMargin = 60;
        horizontalPadding = 60;
        labelGap = 8;

        strokeWidth = 6f;

        this.context = context;
        // The list is put in ascending order and cut to one day before initLayout reads its first
        // and last entries; the caller's list may be reversed and shortened in place.
        recordList = prepareRecords(recordList);
        this.records = recordList;
        this.startTime = startTime;
        this.endTime = endTime;
        this.fileName = fileName;
        initLayout();
    }

    public Bitmap getBitmap() {
        return chartBitmap;
    }

    public String getFilePath() {
        return savePath + fileName;
    }

    /**
     * After this the bitmap returned by getBitmap can no longer be drawn; chartBitmap is not
     * cleared.
     */
    public void recycle() {
        if (chartBitmap != null) {
            chartBitmap.recycle();
        }
    }

    private void initLayout() {
        float rawHeight = dpToPx(240);
        float rawWidth = context.getResources().getDisplayMetrics().widthPixels;

        if (records.size() > 0) {
            // The first record's time must have three colon-separated parts or parsing fails here.
            String[] parts = records.get(0).getTime().split(":");
            startHour = Integer.parseInt(parts[0]);
            startMinute = Integer.parseInt(parts[1]);
            startSecond = Integer.parseInt(parts[2]);

            timeSpan = records.get(records.size() - 1).getTimestamp() - records.get(0).getTimestamp();
            // Example: width 1080, padding 60 and margin 120 leave 720 px; over a two-hour span of
            // 7,200,000 ms that is 0.1 px per second, 6 per minute and 360 per hour.
            pixelsPerSecond = (rawWidth - 2 * horizontalPadding - 2 * marginX) * 1000 / timeSpan;
            pixelsPerMinute = 60 * pixelsPerSecond;
            pixelsPerHour = 60 * pixelsPerMinute;

            // These are times of day parsed from the strings rather than full timestamps, so the
            // label spans below are computed within a clock day.
            long start = parseTimeMillis(records.get(0).getTime());
            long end = parseTimeMillis(records.get(records.size() - 1).getTime());

            if (end < start) { //结束时间早于开始时间
                end += 24 * 60 * 60 * 1000;
            }

            timeLabels.clear();
            // With fewer than five records, every record gets its own label at its own x position.
            if (records.size() < 5) {
                // For one, two or three records the padding widens to a half, quarter or eighth of
                // the axis width and the scale is recomputed; with an 840 px axis and two records,
                // padding 210 leaves 420 px between the points.
                if (records.size() <= 3) {
                    if (records.size() == 1) {
                        horizontalPadding = (int) ((rawWidth - 2 * marginX) / (2));
                    } else if (records.size() == 2) {
                        horizontalPadding = (int) ((rawWidth - 2 * marginX) / (4));
                    } else {
                        horizontalPadding = (int) ((rawWidth - 2 * marginX) / (8));
                    }

                    pixelsPerSecond = (rawWidth - 2 * horizontalPadding - 2 * marginX) * 1000 / timeSpan;
                    pixelsPerMinute = 60 * pixelsPerSecond;
                    pixelsPerHour = 60 * pixelsPerMinute;


                }


                // If any record has non-zero seconds, every label shows seconds, so all labels
                // share one format.
                boolean isHaveSecords = false;
                for (InfoModel recordInfo : records) {
                    String[] recordParts = recordInfo.getTime().split(":");
                    int second = Integer.parseInt(recordParts[2]);
                    if (second != 0) {
                        isHaveSecords = true;
                        break;
                    }
                }

                if (isHaveSecords) {
                    for (InfoModel recordInfo : records) {
                        timeLabels.add(new Pair<Float, String>((float) xForMillis(recordInfo.getTimestamp()), DateUtils.formatMillis(recordInfo.getTimestamp(), "HH:mm:ss")));
                    }
                } else {
                    for (InfoModel recordInfo : records) {
                        timeLabels.add(new Pair<Float, String>((float) xForMillis(recordInfo.getTimestamp()), DateUtils.formatMillis(recordInfo.getTimestamp(), "HH:mm")));
                    }
                }

            } else {
                // Shadows the field and uses the midnight-adjusted time-of-day span.
                long timeSpan = end - start;

                // Labels step from start while it stays at or below end, so an uneven division
                // stops short of end; a 9 ms span steps by 2 and yields five labels ending at 8
                // ms.
                if (timeSpan < 10000) {
                    if (start == end) {
                        timeLabels.add(new Pair<Float, String>((float) xForMillis(start), DateUtils.formatMillis(start, "HH:mm:ss")));
                    } else {
                        long time = timeSpan / 4;
                        while (start <= end) {
                            timeLabels.add(new Pair<Float, String>((float) xForMillis(start), DateUtils.formatMillis(start, "HH:mm:ss")));
                            start = start + time;
                        }
                    }
                } else if (timeSpan <= 300000) {
                    long time = timeSpan / 4;
                    while (start <= end) {
                        timeLabels.add(new Pair<Float, String>((float) xForMillis(start), DateUtils.formatMillis(start, "HH:mm:ss")));
                        start = start + time;
                    }
                } else {
                    // Longer spans are split into fifths. Up to five hours, HH:mm is used unless
                    // the span is under an hour and not a multiple of five minutes; beyond five
                    // hours, HH is used only for a multiple of five hours. Example: 50 minutes
                    // gives six HH:mm labels ten minutes apart, while 47 minutes gets HH:mm:ss.
                    long time = timeSpan / 5;
                    if (timeSpan <= 5 * 60 * 60 * 1000) {
                        if (timeSpan < 60 * 60 * 1000 && (timeSpan % (300 * 1000)) != 0) {
                            while (start <= end) {
                                timeLabels.add(new Pair<Float, String>((float) xForMillis(start), DateUtils.formatMillis(start, "HH:mm:ss")));
                                start = start + time;
                            }
                        } else {
                            while (start <= end) {
                                timeLabels.add(new Pair<Float, String>((float) xForMillis(start), DateUtils.formatMillis(start, "HH:mm")));
                                start = start + time;
                            }
                        }
                    } else {
                        if ((timeSpan % (5 * 60 * 60 * 1000)) != 0) {
                            while (start <= end) {
                                timeLabels.add(new Pair<Float, String>((float) xForMillis(start), DateUtils.formatMillis(start, "HH:mm")));
                                start = start + time;
                            }
                        } else {
                            while (start <= end) {
                                timeLabels.add(new Pair<Float, String>((float) xForMillis(start), DateUtils.formatMillis(start, "HH")));
                                start = start + time;
                            }
                        }
                    }
                }

            }

        }

        // Computed after the labels but before createChartBitmap, which reads bottomY and the unit
        // heights.
        bottomY = (int) rawHeight - bottomMargin;
        int labelCount = leftLabels.length;
        // Four equal steps between topY and bottomY; at 720 px height that is (720 − 120 − 60) / 4
        // = 135 px.
        int gridStep = (int) ((rawHeight - topY - bottomMargin) / (labelCount - 1));
        // Left: one step per 50 mmHg up to 150, then one per 100, placing 50, 100, 150, 200 and
        // 250 at 1, 2, 3, 3.5 and 4 steps. Right: 100, 150, 200 and 250 bpm land at 1, 2, 3 and
        // 3.5, matching the paired labels.
        unitHeightBelow150 = unitHeightMidRange = (gridStep * 1f) / 50;
        unitHeightAbove150 = unitHeightBelow100 = unitHeightAbove200 = (gridStep * 1f) / 100;

        savePath = PathUtils.getFullPath(context.getResources().getString(R.string.save_png)) + "/";
        chartBitmap = createChartBitmap((int) rawWidth + 1, (int) rawHeight + 1);
        // An empty name skips saving, though getFilePath still returns savePath + fileName.
        if (!TextUtils.isEmpty(fileName)) {
            saveBitmap(chartBitmap, savePath, fileName);
        }
    }

    /**
     * Order sets layering: the shaded window goes first so everything else paints over it, and
     * initPaints must precede every draw step because they share its paints.
     */
    private Bitmap createChartBitmap(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        initPaints();
        drawTimeRange(canvas, w);
        drawGrid(canvas, w, h);
        drawTitles(canvas, w);
        drawRecords(canvas, w);
        return bitmap;
    }

    private void initPaints() {
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(COLOR_LABEL);
        fontMetrics = labelPaint.getFontMetrics();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    private void drawGrid(Canvas canvas, int w, int h) {

        // 画坐标轴
        linePaint.setColor(COLOR_GRID);
        linePaint.setStrokeWidth(strokeWidth);

        canvas.drawLine(marginX, topY, marginX, bottomY, linePaint);
        canvas.drawLine(w - marginX, topY, w - marginX, bottomY, linePaint);
        canvas.drawLine(marginX, bottomY, w - marginX, bottomY, linePaint);

        labelPaint.setTextSize(dpToPx(8));
        fontMetrics = labelPaint.getFontMetrics();
        labelPaint.setTextAlign(Paint.Align.CENTER);


        // 横轴时间文字
        for (int i = 0; i < timeLabels.size(); i++) {
            // The baseline is bottomY minus the negative font top, so each label hangs just below
            // the axis, centred on its x.
            canvas.drawText(timeLabels.get(i).second, timeLabels.get(i).first, bottomY - fontMetrics.top, labelPaint);
        }


        // Negated half of top plus bottom shifts a baseline so text is centred vertically on a
        // given y.
        float descent = -(fontMetrics.top + fontMetrics.bottom) / 2;

        //画横轴
        Path horizontalPath = new Path();
        // The dash effect and thinner stroke stay on linePaint until drawRecords clears them.
        PathEffect horizontalEffects = new DashPathEffect(new float[]{DASH_SIZE, DASH_SIZE, DASH_SIZE, DASH_SIZE}, 1);
        linePaint.setPathEffect(horizontalEffects);
        linePaint.setStrokeWidth(strokeWidth / 3);

        labelPaint.setTextSize(dpToPx(12));
        fontMetrics = labelPaint.getFontMetrics();

        for (int i = 0; i < leftLabels.length; i++) {
            float y = yForLeftScale(leftLabels[i]);

            labelPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(leftLabels[i], marginX - labelGap, y + descent, labelPaint);

            labelPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(rightLabels[i], w - marginX + labelGap, y + descent, labelPaint);

            // horizontalPath is never reset, so each drawPath strokes every line added so far.
            horizontalPath.moveTo(marginX, y);
            horizontalPath.lineTo(w - marginX, y);
            canvas.drawPath(horizontalPath, linePaint);
        }
    }

    private void drawTitles(Canvas canvas, int w) {
        labelPaint.setTextSize(dpToPx(16f));
        labelPaint.setColor(COLOR_TITLE);
        fontMetrics = labelPaint.getFontMetrics();
        float descent = -fontMetrics.top;

        labelPaint.setTextAlign(Paint.Align.RIGHT);
        // The NIBP title ends at the left axis and the HR title starts at the right axis, with
        // baseline one font height below a quarter of topY.
        canvas.drawText(context.getString(R.string.nibp), marginX, descent + topY / 4, labelPaint);

        labelPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(context.getString(R.string.hr), w - marginX, descent + topY / 4, labelPaint);

        labelPaint.setTextSize(dpToPx(12f));
        fontMetrics = labelPaint.getFontMetrics();
        descent = -fontMetrics.top;

        labelPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(context.getString(R.string.time), marginX - labelGap, descent + bottomY, labelPaint);

        labelPaint.setColor(COLOR_LABEL);
        labelPaint.setTextSize(dpToPx(8));
        fontMetrics = labelPaint.getFontMetrics();

        float ascent = fontMetrics.top;
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        // Adding the negative font top to bottomY puts the unit labels' baseline one text height
        // above the horizontal axis.
        canvas.drawText("mmHg", marginX - labelGap, ascent + bottomY, labelPaint);

        labelPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("bpm", w - marginX + labelGap, ascent + bottomY, labelPaint);
    }

    private void drawRecords(Canvas canvas, int w) {
        Point lastSystolicPoint = new Point();
        Point lastDiastolicPoint = new Point();
        Point lastHeartRatePoint = new Point();

        Path systolicPath = new Path();
        Path diastolicPath = new Path();
        Path heartRatePath = new Path();

        int systolicSequenceCount = 0;
        int diastolicSequenceCount = 0;
        int heartRateSequenceCount = 0;

        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setPathEffect(null);
        // A value of zero or below breaks that series. A run of one point becomes a dot of radius
        // strokeWidth, a longer run a polyline, drawn when the break arrives or after the loop.
        // Example: heart rates 70, 0, 72, 75 give a dot for the first record and a line from the
        // third to the fourth.
        for (InfoModel recordInfo : records) {
            if (recordInfo.getHr() > 0) {
                heartRateSequenceCount++;
                lastHeartRatePoint = pointOnRightScale(recordInfo, recordInfo.getHr());
                if (heartRatePath.isEmpty()) {
                    heartRatePath.moveTo(lastHeartRatePoint.x, lastHeartRatePoint.y);
                } else {
                    heartRatePath.lineTo(lastHeartRatePoint.x, lastHeartRatePoint.y);
                }
            } else {
                if (heartRateSequenceCount == 1) {
                    // 单点数据
                    fillPaint.setColor(COLOR_HEART_RATE);
                    canvas.drawCircle(lastHeartRatePoint.x, lastHeartRatePoint.y, strokeWidth, fillPaint);
                } else if (heartRateSequenceCount > 1) {
                    if (!heartRatePath.isEmpty()) {
                        linePaint.setColor(COLOR_HEART_RATE);
                        canvas.drawPath(heartRatePath, linePaint);
                    }
                }
                heartRatePath.reset();
                heartRateSequenceCount = 0;
            }

            if (recordInfo.getSys() > 0) {
                systolicSequenceCount++;
                lastSystolicPoint = pointOnLeftScale(recordInfo, recordInfo.getSys());
                if (systolicPath.isEmpty()) {
                    systolicPath.moveTo(lastSystolicPoint.x, lastSystolicPoint.y);
                } else {
                    systolicPath.lineTo(lastSystolicPoint.x, lastSystolicPoint.y);
                }
            } else {
                if (systolicSequenceCount == 1) {
                    // 单点数据
                    fillPaint.setColor(COLOR_SYSTOLIC);
                    canvas.drawCircle(lastSystolicPoint.x, lastSystolicPoint.y, strokeWidth, fillPaint);
                } else if (systolicSequenceCount > 1) {
                    if (!systolicPath.isEmpty()) {
                        linePaint.setColor(COLOR_SYSTOLIC);
                        canvas.drawPath(systolicPath, linePaint);
                    }
                }
                systolicPath.reset();
                systolicSequenceCount = 0;
            }

            if (recordInfo.getDia() > 0) {
                diastolicSequenceCount++;
                lastDiastolicPoint = pointOnLeftScale(recordInfo, recordInfo.getDia());
                if (diastolicPath.isEmpty()) {
                    diastolicPath.moveTo(lastDiastolicPoint.x, lastDiastolicPoint.y);
                } else {
                    diastolicPath.lineTo(lastDiastolicPoint.x, lastDiastolicPoint.y);
                }
            } else {
                if (diastolicSequenceCount == 1) {
                    // 单点数据
                    fillPaint.setColor(COLOR_SYSTOLIC);
                    canvas.drawCircle(lastDiastolicPoint.x, lastDiastolicPoint.y, strokeWidth, fillPaint);
                } else if (diastolicSequenceCount > 1) {
                    if (!diastolicPath.isEmpty()) {
                        linePaint.setColor(COLOR_SYSTOLIC);
                        canvas.drawPath(diastolicPath, linePaint);
                    }
                }
                diastolicPath.reset();
                diastolicSequenceCount = 0;
            }
        }

        // Runs still open after the last record are drawn here; colours are set first because the
        // loop may have left another series' colour on the paints.
        fillPaint.setColor(COLOR_SYSTOLIC);
        linePaint.setColor(COLOR_SYSTOLIC);
        if (systolicSequenceCount > 1) {
            canvas.drawPath(systolicPath, linePaint);
        } else if (systolicSequenceCount == 1) {
            canvas.drawCircle(lastSystolicPoint.x, lastSystolicPoint.y, strokeWidth, fillPaint);
        }


        if (diastolicSequenceCount > 1) {
            canvas.drawPath(diastolicPath, linePaint);
        } else if (diastolicSequenceCount == 1) {
            canvas.drawCircle(lastDiastolicPoint.x, lastDiastolicPoint.y, strokeWidth, fillPaint);
        }


        fillPaint.setColor(COLOR_HEART_RATE);
        linePaint.setColor(COLOR_HEART_RATE);
        if (heartRateSequenceCount > 1) {
            canvas.drawPath(heartRatePath, linePaint);
        } else if (heartRateSequenceCount == 1) {
            canvas.drawCircle(lastHeartRatePoint.x, lastHeartRatePoint.y, strokeWidth, fillPaint);
        }


        // Dashed reference lines at 90 and 140 mmHg on the left scale, half the data stroke width,
        // with dashes twice that width long.
        linePaint.setStrokeWidth(strokeWidth / 2);
        PathEffect diastolicLineEffects = new DashPathEffect(new float[]{strokeWidth * 2, strokeWidth * 2, strokeWidth * 2, strokeWidth * 2}, 1);
        linePaint.setPathEffect(diastolicLineEffects);
        linePaint.setColor(COLOR_REFERENCE);

        float y90 = yForLeftScale("90");
        float y140 = yForLeftScale("140");
        canvas.drawLine(marginX, y90, w - marginX, y90, linePaint);
        canvas.drawLine(marginX, y140, w - marginX, y140, linePaint);
    }


    private void drawTimeRange(Canvas canvas, int w) {
        // getTimeRange and xForWindowEdge both read the first record, so an empty chart gets no
        // band.
        if (records.size() == 0) {
            return;
        }

        fillPaint.setColor(0x99eaeef2);
        fillPaint.setStyle(Paint.Style.FILL);
        long[] blankTime = getTimeRange();
        int left = xForWindowEdge(blankTime[0]);
        int right = xForWindowEdge(blankTime[1]);

        // Both edges are clamped to the plot between the axes; a window wholly outside it shrinks
        // to zero width at one axis.
        left = Math.min(Math.max(left, marginX), w - marginX);
        right = Math.max(Math.min(right, w - marginX), marginX);

        canvas.drawRect(left, topY, right, bottomY, fillPaint);
    }

    private long[] getTimeRange() {
        Calendar cal = Calendar.getInstance();
        int statHour = Integer.parseInt(startTime.split(":")[0]);
        int statMinute = Integer.parseInt(startTime.split(":")[1]);
        int endHout = Integer.parseInt(endTime.split(":")[0]);
        int endMinute = Integer.parseInt(endTime.split(":")[1]);
        long startTime = records.get(0).getTimestamp();
        long endTime = records.get(records.size() - 1).getTimestamp();

        // The configured HH:mm start and end are placed on the first record's calendar day with
        // seconds zeroed.
        cal.setTimeInMillis(startTime);
        cal.set(Calendar.HOUR_OF_DAY, statHour);
        cal.set(Calendar.MINUTE, statMinute);
        cal.set(Calendar.SECOND, 0);
        long left = cal.getTimeInMillis();
        cal.set(Calendar.HOUR_OF_DAY, endHout);
        cal.set(Calendar.MINUTE, endMinute);
        cal.set(Calendar.SECOND, 0);
        long right = cal.getTimeInMillis();

        // Only time fields were changed, so day1 is still the first record's day; day2 is the last
        // record's.
        int day1 = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTimeInMillis(endTime);
        int day2 = cal.get(Calendar.DAY_OF_MONTH);
        cal.clear();

        // Example: window 22:00 to 06:00 with a first record at 21:30 gives left at 22:00 that day
        // and right at 06:00 the next. For a same-day window, a last record on another day moves
        // both edges forward one day.
        if (statHour > endHout || (statHour == endHout && statMinute > endMinute)) {
            //跨天 隔夜
            right = right + 24 * 60 * 60 * 1000;
        } else {
            //在一天内
            if (day1 != day2) {
                left = left + 24 * 60 * 60 * 1000;
                right = right + 24 * 60 * 60 * 1000;
            }
        }

        return new long[]{left, right};
    }

    private Point pointOnLeftScale(InfoModel recordInfo, int value) {
        Point point = new Point();
        // y comes from the value on the mmHg scale; x comes from the record's time string, not its
        // timestamp.
        point.y = (int) yForLeftScale(value + "");
        point.x = xForRecord(recordInfo);
        return point;
    }

    private Point pointOnRightScale(InfoModel recordInfo, int value) {
        Point point = new Point();
        point.y = (int) yForRightScale(value + "");
        point.x = xForRecord(recordInfo);
        return point;
    }

    private boolean isOvernightRange() {
        String recordTime = records.get(0).getTime();
        if (startTime.split(":")[0].equals(recordTime.split(":")[0])) {
            return false;
        } else if ((parseTimeMillis(recordTime) >= parseTimeMillis(endTime)
                && parseTimeMillis(recordTime) < parseTimeMillis(startTime))) {

            return false;
        } else if (parseTimeMillis(recordTime) < parseTimeMillis(endTime)
                && parseTimeMillis(recordTime) >= parseTimeMillis(startTime)) {

            return true;
        } else if (parseTimeMillis(endTime) <= parseTimeMillis(startTime)) {
            return true;
        }
        return false;
    }

    private long parseTimeMillis(String timeString) {
        return DateUtils.parseMillis(timeString, "HH:mm:ss");
    }

    private float yForLeftScale(String value) {
        try {
            int iValue = Integer.parseInt(value);
            // Negative values clamp to 0 and unparsable text maps to y 0, the top edge. Example
            // with a 135 px step and bottomY 660: 180 mmHg gives 660 − 150 × 2.7 − 30 × 1.35 =
            // 214.5.
            iValue = Math.max(0, iValue);
            if (iValue <= 150) {
                return bottomY - iValue * unitHeightBelow150;
            } else {
                return bottomY - unitHeightBelow150 * 150 - (iValue - 150) * unitHeightAbove150;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private float yForRightScale(String valueString) {
        int value;
        try {
            value = Integer.parseInt(valueString);
        } catch (Exception e) {
            return 0;
        }

        value = Math.max(0, value);
        // Example with a 135 px step: 120 bpm gives 660 − 100 × 1.35 − 20 × 2.7 = 471.
        if (value <= 100) {
            return bottomY - value * unitHeightBelow100;
        } else if (value <= 200) {
            return bottomY - unitHeightBelow100 * 100 - (value - 100) * unitHeightMidRange;
        } else {
            return bottomY - unitHeightBelow100 * 100 - unitHeightMidRange * 100 - (value - 200) * unitHeightAbove200;
        }
    }


    private int xForRecord(InfoModel recordInfo) {
        return xForTime(recordInfo.getTime());
    }

    private int xForTime(String timeString) {
        String[] parts = timeString.split(":");
        int hour = Integer.parseInt(parts[0]);
        int minute = Integer.parseInt(parts[1]);
        // A missing seconds part counts as 0.
        int second = 0;
        if (parts.length > 2) {
            second = Integer.parseInt(parts[2]);
        }

        float xValue;
        // Hours before the start hour, or the start hour with an earlier minute, count as the next
        // day. Example: start 23:50:00 and record 00:10:00 give one hour minus 40 minutes, 20
        // minutes, which at 6 px per minute is 120 px past marginX + horizontalPadding.
        if (hour > startHour) {
            xValue = (hour - startHour) * pixelsPerHour + (minute - startMinute) * pixelsPerMinute + (second - startSecond) * pixelsPerSecond;
        } else if (hour == startHour) {
            if (minute >= startMinute) {
                xValue = (minute - startMinute) * pixelsPerMinute + (second - startSecond) * pixelsPerSecond;
            } else {
                xValue = 24 * pixelsPerHour + (minute - startMinute) * pixelsPerMinute + (second - startSecond) * pixelsPerSecond;
            }
        } else {
            xValue = (hour + 24 - startHour) * pixelsPerHour + (minute - startMinute) * pixelsPerMinute + (second - startSecond) * pixelsPerSecond;
        }

        return (int) xValue + marginX + horizontalPadding;
    }


    private int xForMillis(long millis) {
        // Same mapping as xForTime, with hour, minute and second read from the timestamp in the
        // default time zone.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(millis);

        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mCalendar.get(Calendar.MINUTE);
        int second = mCalendar.get(Calendar.SECOND);

        float xValue;
        if (hour > startHour) {
            xValue = (hour - startHour) * pixelsPerHour + (minute - startMinute) * pixelsPerMinute + (second - startSecond) * pixelsPerSecond;
        } else if (hour == startHour) {
            if (minute >= startMinute) {
                xValue = (minute - startMinute) * pixelsPerMinute + (second - startSecond) * pixelsPerSecond;
            } else {
                xValue = 24 * pixelsPerHour + (minute - startMinute) * pixelsPerMinute + (second - startSecond) * pixelsPerSecond;
            }
        } else {
            xValue = (hour + 24 - startHour) * pixelsPerHour + (minute - startMinute) * pixelsPerMinute + (second - startSecond) * pixelsPerSecond;
        }

        return (int) xValue + marginX + horizontalPadding;
    }

    /**
     * Like xForMillis, but a time before the first record lies left of the plot start instead of
     * wrapping to the right edge.
     */
    private int xForWindowEdge(long millis) {
        long first = records.get(0).getTimestamp();
        // Example: a window starting 600 s before the first record at 0.1 px per second lands 60
        // px left of marginX + horizontalPadding, which drawTimeRange then clamps.
        return millis < first
                ? marginX + horizontalPadding - (int) ((first - millis) * pixelsPerSecond / 1000)
                : xForMillis(millis);
    }

    public void saveBitmap(Bitmap bitmap, String savePath, String fileName) {
        try {
            File directory = new File(savePath);
            // mkdir creates only the last directory level, and write failures are printed rather
            // than rethrown, so callers get no signal.
            if (!directory.exists()) {
                directory.mkdir();
            }
            File f = new File(savePath, fileName);

            FileOutputStream fos = null;

            fos = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private int dpToPx(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private List<InfoModel> prepareRecords(List<InfoModel> sourceRecords) {
        return trimRecordsToDay(sourceRecords);
    }

    private List<InfoModel> mergeRecordsByMinute(List<InfoModel> records) {
        if (records.size() > 1 && Math.abs(records.get(0).getTimestamp() - records.get(1).getTimestamp()) < 2 * 1000) {
            List<InfoModel> mergedRecords = new ArrayList<>();

            String spitString = "HH:mm";

            long currentCompateTime = DateUtils.parseMillis(records.get(0).getTime(), spitString);

            float systolic = 0;
            float diastolic = 0;
            float heartRate = 0;
            int statistics = 0;

            for (InfoModel info : records) {
                long compateTime = DateUtils.parseMillis(info.getTime(), spitString);
                if (currentCompateTime == compateTime) { //同一分钟
                    statistics++;
                    systolic = systolic + info.getSys();
                    diastolic = diastolic + info.getDia();
                    heartRate = heartRate + info.getHr();
                } else {
                    mergedRecords.add(new InfoModel((int) (systolic / statistics), (int) (diastolic / statistics), (int) (heartRate / statistics), DateUtils.formatMillis(currentCompateTime, spitString)));

                    currentCompateTime = compateTime;

                    statistics = 1;
                    systolic = info.getSys();
                    diastolic = info.getDia();
                    heartRate = info.getHr();
                }

            }
            if (statistics > 0) {
                mergedRecords.add(new InfoModel((int) (systolic / statistics), (int) (diastolic / statistics), (int) (heartRate / statistics), DateUtils.formatMillis(currentCompateTime, spitString)));
            }
            return mergedRecords;
        }
        return records;
    }

    private List<InfoModel> trimRecordsToDay(List<InfoModel> records) {
        // null or empty input gives a new empty list, which initLayout treats as no data.
        if (records == null || records.size() == 0) {
            return new ArrayList<>();
        }

        long startTime = records.get(0).getTimestamp();
        long endTime = records.get(records.size() - 1).getTimestamp();
        // When the first timestamp is later than the last, the list is reversed in place and the
        // bounds are swapped by arithmetic: start 9, end 5 gives end 14, start 5, end 9.
        if (startTime > endTime) {
            Collections.reverse(records);
            endTime = endTime + startTime;
            startTime = endTime - startTime;
            endTime = endTime - startTime;
        }
        long duration = endTime - startTime;
        long day = 24 * 60 * 60 * 1000;
        if (duration <= day) {
            return records;
        }
        // duration now holds a cutoff one second short of a day after the first record; records
        // past it are removed from the end until one at or before it is found, so records at 0, 12
        // h and 30 h lose only the 30 h one.
        duration = startTime + day - 1000;

        for (int i = records.size() - 1; i >= 0; i--) {
            InfoModel info = records.get(i);
            if (info.getTimestamp() <= duration) {
                return records;
            } else {
                records.remove(i);
            }
        }
        return records;
    }


}
