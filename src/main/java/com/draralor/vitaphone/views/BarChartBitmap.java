/*
 * Renders a bar chart of percentage values into an ARGB bitmap sized from the screen width. The
 * chart has a dashed grid, percent and x tick labels, a title, and gradient-filled bars. Each
 * constructor sets the fields, builds the paints through initPaints and then calls drawChart. The
 * second constructor also writes the result as a PNG through saveBitmap. drawChart changes
 * labelPaint's size and color as it goes, so the paints must exist before it runs. The bitmap
 * stays held until recycleBitmap is called.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.util.CanvasTextUtils;
import com.draralor.vitaphone.util.VitalStats;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.PathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BarChartBitmap {

    private Context context;
    // Y轴百分比刻度
    private String[] percentLabels = new String[]{"100", "75", "50", "25"};
    // X轴刻度
    private String[] xLabels = new String[]{"80", "90", "100", "110", "120", "130",
            "140", "150", "160", "170",
            "180", "190", "200", "210"};
    // 柱状图数据（百分比）
    private float[] values = new float[]{2.5f, 10.8f, 21.5f, 18.9f, 21.6f, 16.2f, 2.7f, 5.5f};
    // 标题
    private String title = "";

    private  int 	colorScheme = 1 ;

    private Paint axisPaint;
    private Paint gridPaint;
    private Paint labelPaint;
    private Paint barPaint;
    private Paint barBackgroundPaint;
    private Paint valuePaint;
    private LinearGradient gradient; // 线性渐变

    private Bitmap bitmap;

    /**
     * Produces a 110dp-tall chart whose width is the screen width minus 30 px, plus one. It saves
     * no file and leaves saveDirectory and fileName unset.
     */
    public BarChartBitmap(Context context,String title, float[] values) {
        this.context =  context;
        this.title = title;
        this.values = values;
        // 设置画笔
        initPaints();

        float totalHeight = dpToPx(110);
        LogUtils.info("DrawBarBitmap", "height = " + totalHeight);
        bitmap = drawChart((context.getResources().getDisplayMetrics().widthPixels -
                30) + 1, (int) totalHeight + 1);
    }

    /**
     * colorScheme 1 picks the green gradient and any other value picks orange-red. The last
     * percentLabels entry must parse as an int, because it sets the bar scale.
     */
    public BarChartBitmap(Context context, String title, String[] percentLabels,String[] xLabels,
                          float[] values,int colorScheme,String fileName) {
        this.context =  context;
        this.title = title;
        this.percentLabels = percentLabels;
        this.xLabels = xLabels;
        this.values = values;
        this.colorScheme = colorScheme;

        // 设置画笔
        initPaints();

        float totalHeight = dpToPx(160);
        float totalWidth = context.getResources().getDisplayMetrics().widthPixels - 30;
        // The trailing slash lets getSavePath join the directory and the file name directly.
        saveDirectory = PathUtils.getFullPath(context.getResources().getString(R.string.save_png)) + "/";
        this.fileName = fileName;
        bitmap = drawChart((int)totalWidth + 1, (int)totalHeight + 1);
        saveBitmap(bitmap,saveDirectory,fileName);
    }

    public void setColorScheme(int colorScheme) {
        this.colorScheme = colorScheme;
    }

    private String saveDirectory;
    private String fileName;
    public String getSavePath() {
        return saveDirectory  + fileName;
    }

    public void recycleBitmap() {
        bitmap.recycle();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * 设置画笔
     */
    private void initPaints() {
        //Paint   用于画对应的图形
        axisPaint = new Paint();
        gridPaint = new Paint();
        labelPaint = new Paint();
        barPaint = new Paint();
        barBackgroundPaint = new Paint();
        valuePaint = new Paint();

        // 设置坐标轴的颜色
        axisPaint.setColor(Color.DKGRAY);

        // 设置网格的颜色
        gridPaint.setColor(Color.LTGRAY);

        labelPaint.setColor(context.getResources().getColor(R.color.text_color_14));
        labelPaint.setAntiAlias(true);

        barBackgroundPaint.setColor(Color.parseColor("#e7ecf1"));
        barBackgroundPaint.setAlpha(100);

        valuePaint.setColor(context.getResources().getColor(R.color.text_color_7));
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(dpToPx(6));
        valuePaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     *绘制图形
     * @param width                 待绘制图形的宽度
     * @param height                待绘制图形的高度
     */
    private Bitmap drawChart(int width, int height) {
        // 创建空白图片
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // With height 441, top is 126, bottom is 367 and dh is 241. left reserves the first tenth
        // of the width for the percent labels.
        int top = height * 2 / 7;
        int bottom = height * 5 / 6;
        int left = width / 10;
        int dh = bottom - top;
        
        // 画 x y轴
        canvas.drawLine(left,top,left, bottom,axisPaint);
        canvas.drawLine(left, bottom, width, bottom, axisPaint);

        // 横向虚线，百分比
        int dsEleven = dh / 2;
        int internalPer = dsEleven / (percentLabels.length - 1);
        gridPaint.setTextAlign(Paint.Align.CENTER);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);// 设置非填充
        paint.setColor(Color.LTGRAY);
        Path path = new Path();
        DashPathEffect effect = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
        // Always draws four lines, whatever the label count. The path keeps earlier segments, so
        // each drawPath repaints them too.
        for (int i = 0; i < 4; i++) {
            int x = top + i * internalPer;
            path.moveTo(left, x);
            path.lineTo(width - 10, x);
            paint.setPathEffect(effect);
            canvas.drawPath(path, paint);
        }

        // 画刻度值
        labelPaint.setTextSize(dpToPx(10));
        // Adding the font descent to each y shifts the label's baseline down, so the text sits
        // beside its grid line rather than above it.
        int baseline = (int) labelPaint.getFontMetrics().descent;
        labelPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < percentLabels.length; i++) {
            canvas.drawText(percentLabels[i], left / 2 , top + i * internalPer + baseline , labelPaint);
        }
        canvas.drawText("%", left / 2, bottom - 8, labelPaint);

        // 画x轴刻度值
        int internalde = (width - left - 30) / (xLabels.length - 1);
        for (int i = 0; i < xLabels.length; i++) {
            canvas.drawText(xLabels[i], (i * internalde) + left, height * 9 / 10, labelPaint);
        }

        // 画标题
          labelPaint.setTextSize(dpToPx(15));
          labelPaint.setColor(context.getResources().getColor(R.color.text_color_14));
          CanvasTextUtils.drawAlignedText(canvas, title, left / 3, top / 3, labelPaint, 3);

        // 条形图的颜色
        if (colorScheme == 1) {
            // The gradient spans half a slot from x 0 and mirrors, so it repeats across bars of
            // that same width.
            gradient = new LinearGradient(0, 0, internalde / 2, 0,
                    Color.parseColor("#36f712"), Color.parseColor("#1dc10a"),
                    Shader.TileMode.MIRROR);
        } else {
            gradient = new LinearGradient(0, 0, internalde / 2, 0,
                    Color.parseColor("#fcb773"), Color.parseColor("#e9623d"),
                    Shader.TileMode.MIRROR);
        }

        // 画条形图
        labelPaint.setTextSize(dpToPx(8));
        labelPaint.setColor(context.getResources().getColor(R.color.text_color_12));
        barPaint.setShader(gradient);
        // With the default labels this is 25. It splits the scale into an upper band (maxPercent
        // to 100) and a lower band (0 to maxPercent).
        int maxPercent = Integer.parseInt(percentLabels[percentLabels.length-1]);
        Rect rect = new Rect();
        Rect rectBgd = new Rect();
        if (values != null && values.length > 0) {
            for (int i = 0, len = values.length; i < len; i++) {
                float value = values[i];
                // A zero value leaves its slot empty, but later bars keep their slot positions.
                if (value == 0) {
                    continue;
                }
                // Bar i is centered between ticks i and i+1 and is half the tick spacing wide.
                int barCenterX = (int) (left + ((i + 0.5) * internalde));
                rect.left = barCenterX - internalde / 4;
                rect.right = barCenterX + internalde / 4;
                // With dsEleven 120 and maxPercent 25, a value of 100 maps to top and a value of
                // 25 maps to top+120.
                if (value >= maxPercent) {   //有最大刻度值的情况
                    rect.top = (int) ((dsEleven * (100 - value)) / (100 - maxPercent)) + top;
                } else {
                    // The lower band uses the remaining dh - dsEleven pixels. Example: 10.8 gives
                    // 120 + 121 × (1 - 0.432) ≈ 188, so rect.top is top+188.
                    rect.top = (int) (dsEleven + ((dh - dsEleven) * (1 - (value / maxPercent)))) + top;
                }
                // Each percentage is drawn at a fixed height 10 px above the plot, centered over
                // its bar.
                canvas.drawText(VitalStats.formatDecimal(value,2) + "%", barCenterX, top - 10, valuePaint);
                rect.bottom = bottom;

                rectBgd.left = rect.left;
                rectBgd.right = rect.right;

                rectBgd.top = top;
                rectBgd.bottom = bottom;

                // The full-height pale column is drawn first so that the gradient bar lies on top
                // of it.
                canvas.drawRect(rectBgd, barBackgroundPaint);
                canvas.drawRect(rect, barPaint);
            }
        }
        return bitmap;
    }

    /**
     * mkdir creates only the last directory level. Exceptions are printed and swallowed, so the
     * caller gets no failure signal. The quality argument has no effect for PNG.
     */
    public void saveBitmap(Bitmap bitmap,String path,String fileName) {
        try {
            File fDir = new File(path);
            if (!fDir.exists()) fDir.mkdir();
            File file = new File(path,fileName);
            FileOutputStream fout = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
            fout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据手机分辨率从 dp 的单位   转为像素
     */
    private int dpToPx(float dpValue) {
        // The 0.5 rounds to the nearest pixel. For example, 110dp at density 3 gives 330 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
