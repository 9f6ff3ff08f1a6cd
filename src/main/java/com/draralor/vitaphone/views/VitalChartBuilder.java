/*
 * Renders a blood-pressure and heart-rate chart into a Bitmap sized from the screen width and a
 * 200 dp height, and optionally saves it as a PNG. The constructor does all the work in order: it
 * sizes the grid, reorders the records and relabels the hour axis in prepareData, draws, then
 * saves if a name is given. timeToX places each record's "HH:mm" time on a 24-hour x axis that
 * begins at the first record's hour, while pressureToY and heartRateToY map values to rows
 * valueStep pixels tall. A start-to-end time window is shaded over the plot, split into two parts
 * when isCrossingMidnight returns true.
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
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.model.InfoModel;
import com.bravitec.frame.util.PathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VitalChartBuilder {

    /**
     * Labels for twelve two-hour slots; prepareData overwrites them to count up from the first
     * record's hour.
     */
    public String[]        hourLabels       = new String[] { "13", "15", "17", "19", "21", "23", "1", "3", "5", "7", "9", "11" };

    /**
     * Left-axis labels, one per grid row. Index 1 also serves as the mmHg-per-row divisor in
     * pressureToY, and the blank first entry sits on the baseline.
     */
    public String[]        pressureLabels   = new String[] { "", "50", "100", "150", "200", "250" };

    /**
     * Right-axis heart-rate labels, matching heartRateToY: row 1 is 100 bpm, then each row adds 50
     * bpm.
     */
    public String[]        rightAxisLabels  = new String[] { "", "100", "150", "200", "250", "" };

    public String[]        referenceValues  = new String[] { "15", "23", "10", "36", "250", "100", "12" };

    public String          title            = "图标的标题";

    public int             marginLeft       = 80;

    /**
     * The constructor replaces baseline, hourWidth and valueStep from the screen metrics before
     * anything is drawn.
     */
    public int             baseline         = 800;

    public int             hourWidth        = 165;
    public int             valueStep        = 60;

    private int            startHour        = 11;

    private List<InfoModel> infoModels = new ArrayList<InfoModel>();
    private Bitmap           bitmap;
    private String           saveDir;
    private String           fileName;
    private String           startTime;
    private String           endTime;
    private Context          context;

    public VitalChartBuilder(Context context, List<InfoModel> models, String startTime, String endTime, String name) {
        this.context = context;
        int chartHeightDp = 200;
        int chartHeight = dpToPx(chartHeightDp);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        infoModels = models;
        this.startTime = startTime;
        this.endTime = endTime;

        // The width left after marginLeft and 60 px on the right is split into 12 slots, so a
        // screen 1080 px wide gives (1080 - 60 - 80) / 12 = 78. valueStep splits the height above
        // the baseline into six rows; at density 3 that is (600 - 30 - 30) / 6 = 90.
        hourWidth = (screenWidth - 60 - marginLeft) / (hourLabels.length);
        valueStep = (chartHeight - 30 - dpToPx(10)) / (pressureLabels.length);
        // prepareData reorders the caller's own list, since infoModels holds the reference passed
        // in, and it needs at least one record.
        prepareData();
        baseline = chartHeight - 30;
        saveDir = PathUtils.getFullPath(context.getResources().getString(R.string.save_png)) + "/";
        fileName = name;
        // All drawing happens here, so the bitmap is complete by the time the constructor returns.
        bitmap = createChartBitmap(screenWidth + 1, chartHeight + 1);

        if (!TextUtils.isEmpty(name)) {

            saveBitmap(bitmap, saveDir, name);
        }

    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getFilePath() {
        // The path is built from saveDir and the name even when no file was written because the
        // name was empty.
        return saveDir + fileName;
    }

    public void recycleBitmap() {
        // Once recycled, the bitmap returned by getBitmap can no longer be drawn.
        bitmap.recycle();
    }

    private Point createPressurePoint(InfoModel model, int sys) {
        Point point = new Point();
        point.y = pressureToY("" + sys);
        point.x = modelToX(model);
        return point;
    }

    private void prepareData() {

        // The first record's hour anchors both the axis labels and timeToX; with an empty list,
        // get(0) throws.
        startHour = Integer.parseInt(infoModels.get(0).getTime().split(":")[0]);

        // 从左到右
        int margin = (startHour);
        for (int i = 0; i < hourLabels.length; i++) {
            hourLabels[i] = "" + margin;
            margin = margin + 2;
            // Hours wrap past 24 but keep 24 itself, so starting at 22 the labels run 22, 24, 2,
            // 4.
            margin = margin <= 24 ? margin : margin - 24;
        }

        if (infoModels.size() > 1) {
            // 从右向左倒着查：把末尾属于起始小时且不晚于第一条的记录依次移到最前面

            int end = (infoModels.size() - 1);
            // Moves trailing records that share the start hour and are no later than the current
            // first record to the front. After each add and remove the size is unchanged, and
            // index end holds the next candidate. For example, [13:20, 14:00, 13:05] becomes
            // [13:05, 13:20, 14:00], because 785 is at most 800.
            int moved = 0;
            while (end >= 0 && moved < end && (parseHour(infoModels.get(end).getTime()) == startHour)
                    && toMinutes(infoModels.get(end).getTime()) <= toMinutes(infoModels.get(0).getTime())) {
                InfoModel extra = infoModels.get(end);
                infoModels.add(0, extra);
                infoModels.remove(end + 1);
                moved++;
            }
        }
    }

    private int parseHour(String time) {
        return Integer.parseInt(time.split(":")[0]);

    }

    private Bitmap createChartBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        // 文字画笔
        Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(context.getResources().getColor(R.color.text_color_14));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(dpToPx(10));

        // 实心画笔
        Paint fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.DKGRAY);

        // 画线画笔
        Paint linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setColor(context.getResources().getColor(R.color.text_color_12));

        // 画坐标：
        // Y轴：
        canvas.drawLine(marginLeft, baseline, marginLeft, height - baseline, textPaint);

        // Rows continue while they fit below the top 10 dp. A row beyond the six label entries
        // throws an index error, which the empty catch skips.
        for (int i = 0; i * valueStep < (height - dpToPx(10)); i++) {
            try {
                canvas.drawText(pressureLabels[i], marginLeft - 55, baseline - i * valueStep + 5, textPaint);
                // marginLeft + hourWidth * 12 is the plot's right edge, used for the right axis
                // and for every horizontal line.
                canvas.drawText(rightAxisLabels[i], marginLeft + hourWidth * 12 + 5, baseline - i * valueStep + 5, textPaint);
                if (i != 0) {
                    // 画辅助线
                    Path linePath = new Path();
                    // 起点
                    linePath.moveTo(marginLeft, baseline - i * valueStep);
                    // 第一条直线的终点，也是第二条直线的起点
                    linePath.lineTo(marginLeft + hourWidth * 12, baseline - i * valueStep);
                    // 虚线每段长度为5,5,5,5
                    linePaint.setPathEffect(new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1));
                    canvas.drawPath(linePath, linePaint);
                }
            } catch (Exception e) {
            }
        }
        canvas.drawText(context.getString(R.string.nibp), marginLeft - 60, 40, textPaint);
        canvas.drawText(context.getString(R.string.hr), marginLeft + hourWidth * 12, 40, textPaint);

        textPaint.setTextSize(dpToPx(8));
        canvas.drawText("mmHg", marginLeft - 70, baseline - 30, textPaint);
        canvas.drawText("bpm", marginLeft + hourWidth * 12 + 5, baseline - 30, textPaint);
        canvas.drawText(context.getString(R.string.time), marginLeft + hourWidth * 12, baseline + 30, textPaint);

        // 画x轴：
        canvas.drawLine(marginLeft, baseline, width - 40, baseline, textPaint);
        canvas.drawLine(marginLeft + hourWidth * 12, baseline, marginLeft + hourWidth * 12, height - baseline, textPaint);
        for (int i = 0; i * hourWidth < (width - 60 - marginLeft); i++) {
            canvas.drawLine(i * hourWidth + marginLeft, baseline, marginLeft + hourWidth * i, baseline - 5, textPaint);
            try {
                canvas.drawText(hourLabels[i], marginLeft + hourWidth * i - 10, baseline + 30, textPaint);
            } catch (Exception e) {

            }
        }

        // For each record, draws systolic and diastolic dots in green with segments back to the
        // previous record, then heart rate in its own color, then a dashed line joining the two
        // pressures. textPaint also draws the segments, so its color is reset to green at the
        // start of each pass after the heart-rate step changed it.
        for (int i = 0; i < infoModels.size(); i++) {

            Point point = createPressurePoint(infoModels.get(i), infoModels.get(i).getSys());
            Point lastPoint = new Point();
            textPaint.setColor(context.getResources().getColor(R.color.green));
            fillPaint.setColor(context.getResources().getColor(R.color.green));
            if (i != 0)
                lastPoint = createPressurePoint(infoModels.get(i - 1), infoModels.get(i - 1).getSys());
            // -999 marks an unparseable value, and a segment is skipped when either end carries
            // it; i > 0 keeps the first record from joining to (0, 0).
            if (i > 0 && point.y != -999 && lastPoint.y != -999) {
                canvas.drawLine(point.x, point.y, lastPoint.x, lastPoint.y, textPaint);
            }
            canvas.drawCircle(point.x, point.y, 2, fillPaint);

            point = createPressurePoint(infoModels.get(i), infoModels.get(i).getDia());
            lastPoint = new Point();
            if (i != 0)
                lastPoint = createPressurePoint(infoModels.get(i - 1), infoModels.get(i - 1).getDia());
            if (i > 0 && point.y != -999 && lastPoint.y != -999) {
                canvas.drawLine(point.x, point.y, lastPoint.x, lastPoint.y, textPaint);
            }
            canvas.drawCircle(point.x, point.y, 2, fillPaint);

            point = createHeartRatePoint(infoModels.get(i), infoModels.get(i).getHr());
            lastPoint = new Point();
            if (i != 0)
                lastPoint = createHeartRatePoint(infoModels.get(i - 1), infoModels.get(i - 1).getHr());
            textPaint.setColor(context.getResources().getColor(R.color.hr_line));
            fillPaint.setColor(context.getResources().getColor(R.color.hr_line));
            if (i > 0 && point.y != -999 && lastPoint.y != -999) {
                canvas.drawLine(point.x, point.y, lastPoint.x, lastPoint.y, textPaint);
            }
            canvas.drawCircle(point.x, point.y, 2, fillPaint);

            // 画辅助线
            Path linePath = new Path();
            // 起点，收缩压
            linePath.moveTo(createPressurePoint(infoModels.get(i), infoModels.get(i).getSys()).x, createPressurePoint(infoModels.get(i),
                    infoModels.get(i).getSys()).y);
            // 第一条直线的终点，也是第二条直线的起点，舒张压
            linePath.lineTo(createPressurePoint(infoModels.get(i), infoModels.get(i).getDia()).x, createPressurePoint(infoModels.get(i),
                    infoModels.get(i).getDia()).y);

            // 虚线每段长度为5,5,5,5
            linePaint.setPathEffect(new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1));
            canvas.drawPath(linePath, linePaint);

        }

        // 收缩压正常范围的上下限
        linePaint.setColor(context.getResources().getColor(R.color.view5));
        // Draws reference lines at 90 and 140 mmHg; linePaint still carries the dash effect set
        // earlier.
        int lineMinSys = pressureToY("90");
        int lineMaxSys = pressureToY("140");
        canvas.drawLine(marginLeft, lineMinSys, marginLeft + hourWidth * 12, lineMinSys, linePaint);
        canvas.drawLine(marginLeft, lineMaxSys, marginLeft + hourWidth * 12, lineMaxSys, linePaint);
        textPaint.setColor(context.getResources().getColor(R.color.line_background));
        textPaint.setStyle(Paint.Style.FILL);
        // The window is shaded after the data, covering everything down to the baseline. When it
        // does not wrap, one rectangle is drawn; otherwise two are drawn, from the left edge to
        // endTime and from startTime to the right edge.
        if (!isCrossingMidnight()) {
            // 同一天
            canvas.drawRect(timeToX(startTime), 00, timeToX(endTime), baseline, textPaint);
        } else {
            canvas.drawRect(marginLeft, 00, timeToX(endTime), baseline, textPaint);
            canvas.drawRect(timeToX(startTime), 00, marginLeft + hourWidth * 12, baseline, textPaint);

        }

        return bitmap;
    }

    private Point createHeartRatePoint(InfoModel model, int hr) {
        Point point = new Point();
        point.y = heartRateToY("" + hr);
        point.x = modelToX(model);
        return point;
    }

    /**
     * Returns false when startTime's hour string equals the first record's, false when the first
     * record falls in [end, start), and true when it falls in [start, end). Otherwise it returns
     * true only if end is not after start in minutes. For example, start 08:00, end 07:00 and
     * first record 09:10 reach the last test and return true.
     */
    private Boolean isCrossingMidnight() {

        boolean isCrossing = false;
        String startItemTime = infoModels.get(0).getTime();

        String[] starts = startTime.split(":");
        String[] items = startItemTime.split(":");

        if (starts[0].equals(items[0]))
            return false;
        if (toMinutes(startItemTime) >= toMinutes(endTime) && toMinutes(startItemTime) < toMinutes(startTime)) {
            return false;
        } else if (toMinutes(startItemTime) < toMinutes(endTime) && toMinutes(startItemTime) >= toMinutes(startTime)) {

            return true;
        }
        if (toMinutes(endTime) <= toMinutes(startTime))
            return true;
        return isCrossing;
    }

    private long toMinutes(String time) {
        String[] parts = time.split(":");
        // Gives minutes since midnight, so 13:05 becomes 785; the time needs both an hour part and
        // a minute part.
        return Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1]);
    }

    private int pressureToY(String sys) {
        int systolic = 0;
        try {
            systolic = Integer.parseInt(sys);
        } catch (Exception e) {
            return -999;
        }
        try {
            if (systolic < 0)
                return baseline;
            // Uses 50 mmHg per row, taken from pressureLabels[1]: with valueStep 90 and baseline
            // 570, 120 maps to 570 - 120 * 90 / 50 = 354. Negative values map to the baseline, and
            // if the divisor label cannot be parsed the raw value is returned.
            return baseline - systolic * valueStep / Integer.parseInt(pressureLabels[1]);
        } catch (Exception e) {

            return systolic;
        }

    }

    private int heartRateToY(String hr) {

        int h = 0;
        try {
            h = Integer.parseInt(hr);
        } catch (Exception e) {
            return -999;
        }
        try {

            // Uses two scales: 0 to 100 bpm fill the first row, then each row adds 50 bpm,
            // matching rightAxisLabels. With valueStep 90, 75 maps 67 px up and 125 maps 90 + 45 =
            // 135 px up.
            if (h < 0) {
                return baseline;

            } else if (h < 100) {
                return baseline - h * valueStep / 100;
            } else {
                return baseline - (h - 100) * valueStep / 50 - valueStep;
            }
        } catch (Exception e) {

            return h;
        }
    }

    private int modelToX(InfoModel model) {
        return timeToX(model.getTime());
    }

    private int timeToX(String time) {
        String[] parts = time.split(":");
        int hour = Integer.parseInt(parts[0]);
        float x = 0;
        int base = startHour;

        int minute = Integer.parseInt(parts[1]);
        float min = minute / 60f;
        // Hours before startHour belong to the next day and are shifted by 24, and each hour is
        // half a slot. With startHour 13 and hourWidth 78, 15:30 gives 80 + 2.5 * 39 = 177, and
        // 01:00 gives 80 + 12 * 39 = 548.
        if (hour >= base) {
            hour = hour - base;
            x = marginLeft + (hour + min) * hourWidth / 2f;
        } else {
            hour = hour + 24;
            hour = hour - base;
            x = marginLeft + (hour + min) * hourWidth / 2f;
        }
        return (int) x;
    }

    public void saveBitmap(Bitmap bitmap, String saveDir, String name) {

        try {// 判断图片保存目录是否存在，若不存在则创建
            File dirs = new File(saveDir);
            if (!dirs.exists()) {
                // mkdir creates only the last directory, so saveDir's parents must already exist.
                // Failures are only printed, and the bitmap stays in memory.
                dirs.mkdir();
            }

            File file = new File(saveDir, name);
            FileOutputStream fos = new FileOutputStream(file);// 输出流，保存到本地
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos); // 写入文件
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private int dpToPx(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5, which gives
        // 28.
        return (int) (dpValue * scale + 0.5f);
    }

}
