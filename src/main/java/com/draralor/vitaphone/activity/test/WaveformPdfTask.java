/*
 * Turns a list of ADC samples into a PDF on a background thread. writePdf takes the samples 1250
 * at a time and renders each batch with renderGridBitmap onto a bitmap sized for a 250 by 60 mm
 * page. It saves that bitmap as one fixed PNG under savePath and appends the image to the document
 * opened through PdfWrite. renderGridBitmap layers a 1 mm and 5 mm grid, a calibration pulse and
 * the wave. Every wave method maps samples to pixels through toCanvasY, which centres sample 2047
 * and multiplies its distance from centre by the gain held in scale; the other render methods draw
 * only the wave, at other horizontal spacings.
 */
package com.draralor.vitaphone.activity.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;

import com.draralor.vitaphone.util.DensityUtils;
import com.draralor.vitaphone.sync.GzipLineReader;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.DateUtils;
import com.bravitec.frame.util.LogUtils;
import com.pelveno.PdfWrite;

import java.util.List;

public class WaveformPdfTask extends AsyncTask<Void, Void, Void> {
    private static final String LOG_TAG = "WaveformPdfTask";
    private Context context;
    private String fileName;
    private String savePath;
    /**
     * Vertical gain, applied around sample 2047 in toCanvasY and to the calibration pulse height;
     * WaveformRecorder supplies 0.5, 1, 2 or 4.
     */
    private float scale;
    /**
     * Printed in the PDF header paragraph before the first image.
     */
    private long startTime;
    /**
     * Read on the background thread in doInBackground; WaveformRecorder passes its own copy, so
     * clearing the recorder's buffer does not touch this list.
     */
    private List<Integer> samples;
    private static final int PAGE_DELAY_MS = 10; // 每页处理间隔
    /**
     * Integer division gives 750 / 6 = 125.
     */
    private static final int ROWS_PER_PAGE = 30 * 25 / 6;
    private static final int ZERO_OFFSET = 0;

    /**
     * Full-scale divisor in toCanvasY; with a chart height of 102.375 mm, each count is 102.375 /
     * 4095 = 0.025 mm before gain.
     */
    private static final int ADC_MAX_VALUE = 4095;

    public WaveformPdfTask(Context context) {
        this.context = context;
    }

    /**
     * outputPath is stored as the PDF file name and savePath as the folder; both go to
     * PdfWrite.createPdfFile, and savePath is also where the page PNG is written.
     */
    public WaveformPdfTask(Context context, List<Integer> samples, String savePath, String outputPath, float scale, long startTime) {
        this.context = context;
        this.fileName = outputPath;
        this.savePath = savePath;
        this.scale = scale;
        this.samples = samples;
        this.startTime = startTime;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... params) {
        writePdf(context, samples);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
    }

    private void writePdf(Context context, List<Integer> samples) {
        int PDF_WIDTH = 250; // 横向页纸宽(mm)
        int PDF_HEIGHT = 60; // 横向页纸高(mm)

        float MM_PER_LINE = 1.0F; // 每小块为1mm（1小格）
        int BIG_BLOCK_SIZE = 5;   // 5小块为1大块（1大格）

        PdfWrite pdfWrite = new PdfWrite(1);
        pdfWrite.createPdfFile(this.savePath, this.fileName);

        // 转换比例
        float MM_TO_PIXEL = DensityUtils.getDotsPerMm(context) * 1.0f;
        float dipPerMm = MM_TO_PIXEL * MM_PER_LINE;
        float dipPerBigMm = dipPerMm * BIG_BLOCK_SIZE; // 每大块为5个小块
        float dipHeight = MM_TO_PIXEL * PDF_HEIGHT;
        float dipWidth = MM_TO_PIXEL * PDF_WIDTH;
        float scaleY = this.scale;

        // The extra pixel keeps the last grid line inside the bitmap, since that line falls at
        // exactly 60 or 250 mm: 480 px of height needs rows 0 to 480.
        int height = (int) dipHeight + 1;
        int width = (int) dipWidth + 1;

        GzipLineReader reader = new GzipLineReader();
        // One page holds 1250 samples; at the 0.2 mm spacing of drawNormalWave that is 1249
        // segments × 0.2 = 249.8 mm, just inside the 250 mm page. The array is reused across
        // pages, and only its first rowCount entries are drawn.
        int[] data = new int[1250];
        int i = 0;

        pdfWrite.addParagraph("开始时间：" + DateUtils.formatMillis(startTime, "yyyy-MM-dd HH:mm:ss"));

        do {
            int rowCount = 0;

            // Copies the next batch, stopping at 1250 or at the end of the list; i carries over
            // between passes, so each sample lands on exactly one page.
            for (int j = 0; j < data.length && i < samples.size(); j++) {
                data[j] = samples.get(i++);
                rowCount++;
            }

            LogUtils.info(LOG_TAG, "读取数据长度：" + rowCount);
            // Ends when the list runs out on a page boundary: with 2500 samples the third pass
            // reads none and leaves before rendering an empty page.
            if (rowCount == 0) break;

            // 渲染图片
            Bitmap bm = renderGridBitmap(context, data
                    , scaleY, rowCount, dipPerMm, dipPerBigMm,
                    width, height);
            // Every page overwrites the same pic_test.png, so the image has to be added to the PDF
            // before the next pass renders; the concatenation below assumes savePath ends with a
            // path separator.
            AppUtils.saveBitmap(bm, this.savePath, "pic_test.png");
            pdfWrite.addCenterImage(this.savePath + "pic_test.png", 250, 60);

            // A short batch is the last one: 3000 samples give pages of 1250, 1250 and 500, and
            // the loop stops after the 500-sample image without adding the spacer paragraph.
            if (rowCount < data.length) break;

            // Spacer placed only between full pages.
            pdfWrite.addParagraph("");

            try {
                // Pauses between pages; an interrupt is printed and the loop carries on to the
                // next page.
                Thread.sleep(PAGE_DELAY_MS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);

        reader.close();
        pdfWrite.closeFlie();
    }


    /**
     * Layers are drawn in the order white fill, small grid, big grid, pulse, wave, so each later
     * layer paints over the earlier ones. Only the first visibleRows entries of samples are drawn.
     */
    public Bitmap renderGridBitmap(Context context, int[] samples, float scaleY, int visibleRows, float dipPerMm, float dipPerBigMm,
                                   int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // 白色背景
        Paint bgPaint = new Paint();
        bgPaint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, width, height, bgPaint);

        // 画小格（浅红色）
        Paint smallGridPaint = new Paint();
        smallGridPaint.setColor(0xFFFE8B8B);// 小格浅红色
        smallGridPaint.setAntiAlias(true);
        smallGridPaint.setStrokeWidth(1.5f);
        // The line count follows the bitmap size: 2001 px / 8 px per mm = 250.125, so x runs from
        // 0 to 250 and the last line lands at 2000 px.
        for (int x = 0; x < width / dipPerMm; x++) {
            float xx = x * dipPerMm;
            canvas.drawLine(xx, 0, xx, height, smallGridPaint);
        }
        for (int y = 0; y < height / dipPerMm; y++) {
            float yy = y * dipPerMm;
            canvas.drawLine(0, yy, width, yy, smallGridPaint);
        }

        // 画大格（浅红色，线更粗）
        Paint bigGridPaint = new Paint();
        bigGridPaint.setAntiAlias(true);
        bigGridPaint.setColor(0xFFFE8B8B);// 大格浅红色
        bigGridPaint.setStrokeWidth(3f);
        // Thicker lines every 5 mm over the small grid: at 8 px per mm, 2001 / 40 = 50.025 gives
        // 51 vertical lines and 481 / 40 = 12.025 gives 13 horizontal ones.
        for (int y = 0; y < width / dipPerBigMm; y++) {
            float xx = y * dipPerBigMm;
            canvas.drawLine(xx, 0, xx, height, bigGridPaint);
        }
        for (int x = 0; x < height / dipPerBigMm; x++) {
            float yy = x * dipPerBigMm;
            canvas.drawLine(0, yy, width, yy, bigGridPaint);
        }

        // 绘制校准脉冲波
        drawCalibrationPulse(canvas, scaleY, dipPerBigMm);

        // 绘制正常波形曲线
        drawNormalWave(context, canvas, samples, scaleY, visibleRows, height);

        return bitmap;
    }

    /**
     * Draws the wave on a transparent bitmap with no fill or grid, at 0.1 mm per sample, so 1250
     * samples span 124.9 mm.
     */
    public Bitmap renderDenseWaveBitmap(Context context, int[] samples, float scaleY, int visibleRows, float dipPerMm, float dipPerBigMm,
                                        int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // 灰色背景画笔（未使用）
        Paint bgPaint = new Paint();
        bgPaint.setColor(Color.GRAY);

        // 小格画笔（未使用）
        Paint smallGridPaint = new Paint();
        smallGridPaint.setColor(0xFFFE8B8B);
        smallGridPaint.setAntiAlias(true);
        smallGridPaint.setStrokeWidth(1.5f);

        // 绘制密集波形曲线，无网格背景
        drawDenseWave(context, canvas, samples, scaleY, visibleRows, height);

        return bitmap;
    }

    /**
     * Same layout as renderDenseWaveBitmap but spaced 0.32 mm per sample, so 1250 samples span
     * 399.68 mm against a 250 mm wide page.
     */
    public Bitmap renderWideWaveBitmap(Context context, int[] samples, float scaleY, int visibleRows, float dipPerMm, float dipPerBigMm,
                                       int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // 灰色背景画笔（未使用）
        Paint bgPaint = new Paint();
        bgPaint.setColor(Color.GRAY);

        // 小格画笔（未使用）
        Paint smallGridPaint = new Paint();
        smallGridPaint.setColor(0xFFFE8B8B);
        smallGridPaint.setAntiAlias(true);
        smallGridPaint.setStrokeWidth(1.5f);

        // 绘制宽间距波形曲线，无网格背景
        drawWideWave(context, canvas, samples, scaleY, visibleRows, height);

        return bitmap;
    }

    /**
     * drawSparseWave uses the same 0.32 mm spacing and the same code as drawWideWave, so for the
     * same input the output matches renderWideWaveBitmap.
     */
    public Bitmap renderSparseWaveBitmap(Context context, int[] samples, float scaleY, int visibleRows, float dipPerMm, float dipPerBigMm,
                                         int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // 灰色背景画笔（未使用）
        Paint bgPaint = new Paint();
        bgPaint.setColor(Color.GRAY);

        // 小格画笔（未使用）
        Paint smallGridPaint = new Paint();
        smallGridPaint.setColor(0xFFFE8B8B);
        smallGridPaint.setAntiAlias(true);
        smallGridPaint.setStrokeWidth(1.5f);

        // 绘制宽间距波形曲线，无网格背景
        drawSparseWave(context, canvas, samples, scaleY, visibleRows, height);

        return bitmap;
    }

    /**
     * 绘制校正脉冲波
     */
    private void drawCalibrationPulse(Canvas canvas, float scaleY, float dipPerBigMm) {
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.RED);
        mPaint.setStrokeWidth(6f);

        // Pulse geometry in 5 mm big blocks: a 1 mm left margin, three flat stretches of 5/3 mm
        // each, and a height of 10 mm times scaleY. That height matches 400 ADC counts at the same
        // gain in toCanvasY (400 × 0.025 mm = 10 mm).
        float dipWidth = dipPerBigMm / 3;
        float dipHeight = dipPerBigMm * 2 * scaleY;
        float left = dipPerBigMm / 5;
        float bottom;
        // The baseline sits lower for gain 4 so the tall pulse still fits the 60 mm page: gain 2
        // puts the baseline at 30 mm with the top at 10 mm, and gain 4 puts it at 50 mm with the
        // top also at 10 mm.
        if (scaleY < 4) {
            bottom = dipPerBigMm * 6;
        } else {
            bottom = dipPerBigMm * 10;
        }

        // Traced as a square step: flat from 1 to 2.67 mm, up, a flat top to 4.33 mm, down, then
        // flat to 6 mm; point3X equals point2X plus one width.
        float point0X = 0 + left;
        float point0Y = bottom;
        float point1X = point0X + dipWidth;
        float point1Y = point0Y;
        canvas.drawLine(point0X, point0Y, point1X, point1Y, mPaint);

        float point2X = point1X;
        float point2Y = point1Y - dipHeight;
        canvas.drawLine(point2X, point2Y, point1X, point1Y, mPaint);

        float point3X = 2 * dipWidth + left;
        float point3Y = point2Y;
        canvas.drawLine(point2X, point2Y, point3X, point3Y, mPaint);

        float point4X = point3X;
        float point4Y = point1Y;
        canvas.drawLine(point3X, point3Y, point4X, point4Y, mPaint);

        float point5X = left + dipWidth * 3;
        float point5Y = point4Y;
        canvas.drawLine(point4X, point4Y, point5X, point5Y, mPaint);
    }

    /**
     * Same point layout as drawNormalWave but at 0.1 mm per sample.
     */
    private void drawDenseWave(Context context, Canvas canvas, int[] samples, float scaleY,
                               int visibleRows, int height) {
        if (samples == null || samples.length < 1) {
            return;
        }

        float MM_TO_PIXEL = DensityUtils.getDotsPerMm(context);
        float horizontalScale = MM_TO_PIXEL * 0.1f;  // 相邻采样点的横向间距

        // 使用 float 点坐标数组
        float[] points = new float[visibleRows * 4];  // 每段需要 4 个 float（x0,y0,x1,y1）

        for (int i = 0; i < visibleRows - 1; i++) {
            final int idx = i * 4;

            float startX = 0 + (float) i * horizontalScale;
            float startY = toCanvasY(context, samples[i], height, scaleY);
            float endX = 0 + (float) (i + 1) * horizontalScale;
            float endY = toCanvasY(context, samples[i + 1], height, scaleY);

            points[idx] = startX;
            points[idx + 1] = startY;
            points[idx + 2] = endX;
            points[idx + 3] = endY;
        }

        Paint waveformPaint = new Paint();
        waveformPaint.setAntiAlias(true);
        waveformPaint.setColor(Color.BLACK);
        waveformPaint.setStrokeWidth(3f);  // 加粗波形线

        canvas.drawLines(points, waveformPaint);  // 用 float[] 一次画出所有线段
    }

    private void drawWideWave(Context context, Canvas canvas, int[] samples, float scaleY,
                              int visibleRows, int height) {
        if (samples == null || samples.length < 1) {
            return;
        }

        float MM_TO_PIXEL = DensityUtils.getDotsPerMm(context);
        float horizontalScale = MM_TO_PIXEL * 0.32f;  // 相邻采样点的横向间距

        // 使用 float 点坐标数组
        float[] points = new float[visibleRows * 4];  // 每段需要 4 个 float（x0,y0,x1,y1）

        for (int i = 0; i < visibleRows - 1; i++) {
            final int idx = i * 4;

            float startX = 0 + (float) i * horizontalScale;
            float startY = toCanvasY(context, samples[i], height, scaleY);
            float endX = 0 + (float) (i + 1) * horizontalScale;
            float endY = toCanvasY(context, samples[i + 1], height, scaleY);

            points[idx] = startX;
            points[idx + 1] = startY;
            points[idx + 2] = endX;
            points[idx + 3] = endY;
        }

        Paint waveformPaint = new Paint();
        waveformPaint.setAntiAlias(true);
        waveformPaint.setColor(Color.BLACK);
        waveformPaint.setStrokeWidth(3f);  // 加粗波形线

        canvas.drawLines(points, waveformPaint);  // 用 float[] 一次画出所有线段
    }

    private void drawSparseWave(Context context, Canvas canvas, int[] samples, float scaleY,
                                int visibleRows, int height) {
        if (samples == null || samples.length < 1) {
            return;
        }

        float MM_TO_PIXEL = DensityUtils.getDotsPerMm(context);
        float horizontalScale = MM_TO_PIXEL * 0.32f;  // 相邻采样点的横向间距

        // 使用 float 点坐标数组
        float[] points = new float[visibleRows * 4];  // 每段需要 4 个 float（x0,y0,x1,y1）

        for (int i = 0; i < visibleRows - 1; i++) {
            final int idx = i * 4;

            float startX = 0 + (float) i * horizontalScale;
            float startY = toCanvasY(context, samples[i], height, scaleY);
            float endX = 0 + (float) (i + 1) * horizontalScale;
            float endY = toCanvasY(context, samples[i + 1], height, scaleY);

            points[idx] = startX;
            points[idx + 1] = startY;
            points[idx + 2] = endX;
            points[idx + 3] = endY;
        }

        Paint waveformPaint = new Paint();
        waveformPaint.setAntiAlias(true);
        waveformPaint.setColor(Color.BLACK);
        waveformPaint.setStrokeWidth(3f);  // 加粗波形线

        canvas.drawLines(points, waveformPaint);  // 用 float[] 一次画出所有线段
    }


    private void drawNormalWave(Context context, Canvas canvas, int[] samples, float scaleY, int visibleRows, int height) {
        if (samples == null || samples.length < 1) {
            return;
        }

        final float CANVAS_Y_OFFSET = 0f;  // 左侧起始偏移
        float MM_TO_PIXEL = DensityUtils.getDotsPerMm(context);
        float horizontalScale = MM_TO_PIXEL * 0.2f;  // 相邻采样点的横向间距

        // 使用 float 点坐标数组
        float[] points = new float[visibleRows * 4];  // 每段需要 4 个 float（x0,y0,x1,y1）

        for (int i = 0; i < visibleRows - 1; i++) {
            final int idx = i * 4;

            // X starts at 0 and grows by 0.2 mm per sample; Y comes from toCanvasY, so all wave
            // methods share one vertical scale.
            float startX = CANVAS_Y_OFFSET + (float) i * horizontalScale;
            float startY = toCanvasY(context, samples[i], height, scaleY);
            float endX = CANVAS_Y_OFFSET + (float) (i + 1) * horizontalScale;
            float endY = toCanvasY(context, samples[i + 1], height, scaleY);

            points[idx] = startX;
            points[idx + 1] = startY;
            points[idx + 2] = endX;
            points[idx + 3] = endY;
        }

        Paint waveformPaint = new Paint();
        waveformPaint.setAntiAlias(true);
        waveformPaint.setColor(Color.BLACK);
        waveformPaint.setStrokeWidth(3f);  // 加粗波形线

        canvas.drawLines(points, waveformPaint);  // 用 float[] 一次画出所有线段
    }

    private float toCanvasY(Context context, int sample, int bitmapHeight, float scale) {
        float mmRatio = DensityUtils.getDotsPerMm(context);
        // The full ADC range of 0 to 4095 spans 102.375 mm, which is 0.025 mm per count. That is
        // taller than the 60 mm bitmap, so at gain 1 only about 2400 counts around 2047 fit on the
        // page.
        float chartHeight = mmRatio * 102.375f;  // 波形总高度
        // 基准线
        float zeroY = chartHeight * (1 - (float) ZERO_OFFSET / ADC_MAX_VALUE);
        float adjustedY = chartHeight / 4095f * interpolate(sample, 2047, scale);

        // Shifts the chart so its middle meets the bitmap middle: sample 2047 gives chartHeight ×
        // (1 − 2047/4095) − (chartHeight − H)/2 ≈ H/2. At gain 2, interpolate turns 2247 into
        // 2447, which is 400 counts or 10 mm above that line.
        float verticalCompensation = (chartHeight - bitmapHeight) / 2f;
        return zeroY - adjustedY - verticalCompensation;
    }

    /**
     * Scales the distance from center by gain. For example, center 2047 and gain 2 turn a sample
     * of 2147 into 2247.
     */
    private float interpolate(float value,float center,float gain) {
        return center + (value - center) * gain ;//首先对采样偏移量进行放大，然后叠加到中间值上
    }

}
