/*
 * Plots a scrolling trend of systolic, diastolic and heart-rate readings. addData appends an
 * InfoModel and posts a redraw. onDraw, holding the list's lock, drops the oldest entries beyond
 * what fits the width, recomputes the y range, then draws the axes, grid, labels and legend, and
 * finally the three series as dotted polylines. The y range starts at 50..150 and widens in steps
 * of 50 (down to 0, up to 200 or 250) from the kept data. Points advance xStep pixels from
 * paddingLeft. Both addData and onDraw lock models, and postInvalidate is used, so data can be
 * added from another thread.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.draralor.vitaphone.model.InfoModel;
import com.draralor.vitaphone.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DrawNibpTrendView extends View {

	/**
	 * Taken directly from the measure specs in onMeasure; drawing and point trimming both depend
	 * on it.
	 */
	private int width;// View 宽度
	private int height;// view 高度
	/**
	 * View显示数据结合
	 */
	private List<InfoModel> models = new ArrayList<InfoModel>();
	/**
	 * 轴画笔
	 */
	private Paint axisPaint;
	/**标签画笔**/
	private Paint labelPaint;
	/**虚线画笔**/
	private Paint dashedPaint;

	/**曲线画笔**/
	private Paint systolicPaint;
	private Paint diastolicPaint;
	private Paint heartRatePaint;
	/** 坐标转换前最大值 **/
	private int maxValue;
	/** 坐标装化前最小值 **/
	private int minValue;

	
	private Context context;
	/** 提示信息画笔 **/
	private Paint legendPaint;
	/**两边边距**/
	private int paddingLeft = 50;
	private int paddingRight = 30;
	private int paddingTop = 30;
	private int paddingBottom = 30;
	/**每一个点的X轴间隔**/
	private int xStep = 5;
	
	/**点的圆半径**/
	private int pointRadius = 2;
	
	
	public DrawNibpTrendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 不用硬件加速
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		this.context = context;
        initPaints(context);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Spec sizes are used as given, so wrap_content yields the full size the parent allows.
		this.width = MeasureSpec.getSize(widthMeasureSpec);
		this.height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private void initPaints(Context context) {
		
		// Replaces the field defaults with density-scaled values; at density 3, left padding is 75
		// px and xStep is 24 px.
		paddingLeft = DensityUtils.dpToPx(context,25);
		paddingRight =DensityUtils.dpToPx(context,20);
		paddingTop = DensityUtils.dpToPx(context,30);
		paddingBottom = DensityUtils.dpToPx(context,10);
		xStep = DensityUtils.dpToPx(context, 8);
		pointRadius =DensityUtils.dpToPx(context, 2);
		// 画字体画笔
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		labelPaint.setColor(Color.argb(255, 0, 0, 0));
		// A raw pixel size, not scaled by density.
		labelPaint.setTextSize(28);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		
		// 画虚线的画笔
		dashedPaint = new Paint();
		dashedPaint.setColor(Color.argb(255, 0, 0, 0));
		dashedPaint.setStyle(Paint.Style.STROKE); // 设置非填充
        float[] data = { 4, 4, 4, 4};
		// Dashes of 4 px on and 4 px off, starting 1 px into the pattern.
		DashPathEffect effects = new DashPathEffect(data, 1);
		dashedPaint.setAntiAlias(true);
		dashedPaint.setPathEffect(effects);;
		dashedPaint.setStrokeWidth(2);

		// 画轴线
		axisPaint = new Paint();
		axisPaint.setColor(Color.argb(200, 0, 0, 0));
		axisPaint.setStyle(Paint.Style.STROKE); // 设置非填充
		dashedPaint.setStrokeWidth(2);
		
		
		// 画曲线的收缩压
		systolicPaint = new Paint();
		systolicPaint.setStyle(Paint.Style.STROKE);
		systolicPaint.setAntiAlias(true);
		systolicPaint.setColor(Color.parseColor("#1dc10a"));
		// The line width equals the dot radius, so lines and dots share one scaled size.
		systolicPaint.setStrokeWidth(pointRadius);
		//画曲线的舒张压
		diastolicPaint = new Paint();
		diastolicPaint.setStyle(Paint.Style.STROKE);
		diastolicPaint.setAntiAlias(true);
		diastolicPaint.setColor(Color.parseColor("#43addd"));
		diastolicPaint.setStrokeWidth(pointRadius);
		
		//画心率
		heartRatePaint = new Paint();
		heartRatePaint.setStyle(Paint.Style.STROKE);
		heartRatePaint.setAntiAlias(true);
		heartRatePaint.setColor(Color.parseColor("#e9623d"));
		heartRatePaint.setStrokeWidth(pointRadius);
		
		
		 // 图例显示画笔
        legendPaint= new Paint(Paint.ANTI_ALIAS_FLAG);
        legendPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        legendPaint.setTextSize(28);
        legendPaint.setTextAlign(Paint.Align.CENTER);
        // 初始化最大最小值
        maxValue = 150;
        minValue = 50;
	}

	
	/**
	 * 添加数据并刷新
	 * 
	 * @param high  收缩压
	 * @param low   舒张压
	 * @param hr    心率
	 */
	public void addData(int high, int low, int hr) {

		// A reading is kept only when hr is 1..249 and systolic and diastolic are below 250. Zero
		// or negative systolic or diastolic values pass, and drawCurves treats them as gaps.
		if (hr > 0 && hr < 250 && high < 250 && low < 250) {
			
			synchronized (models) {
				models.add(new InfoModel(high, low, hr));
			}
			this.postInvalidate();
		}
	}

	/** 更新坐标范围 **/
	private void updateRange(int maxHighValue,int minlowValue,int hr) {
		int max = maxHighValue > hr ? maxHighValue : hr;
		int min =  minlowValue >0 && minlowValue < hr ? minlowValue : hr;
		if (max  > maxValue) {
			if (max>=200) {
				maxValue = 250;
			}else if(max >=150){
				maxValue = 200;
			}		
		}

		if (min  < minValue) {
			if (min<=50) {
				minValue = 0;
			}
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Trimming, range calculation and drawing share one lock, so addData cannot change the
		// list mid-draw.
		synchronized (models) {
			// 数据预处理
			prepareData();
			// 画坐标轴、标签
			drawAxes(canvas);
			// 曲线绘制
			drawCurves(canvas);
		}
	}

	/**
	 * 预处理数据：裁剪多余数据并计算坐标范围
	 */
	private void prepareData() {
		
		
		if(models == null || models.size() == 0 ){
		     return ;
		}
		// 每次只绘制必要的数据,能够显示全部数据
		int count = (int) Math.ceil((width - paddingLeft - paddingRight) * 1.0f / xStep);
		
		int removeCount = models.size() - count;
		if(removeCount >0){
			// 移除多余的数据
			for(int i=0;i<removeCount;i++){
				models.remove(0);
			}
		}
		
		
		// Reset before the scan so the range can shrink again once extreme readings have been
		// trimmed away.
		maxValue = 150;
		minValue = 50;
		// 求得最大最小值
		for (InfoModel model : models) {
			 updateRange(model.getSys(),model.getDia(),model.getHr());
		}
		
	}

	
	/**
	 * 画出坐标轴，及其标签
	 */
	private void drawAxes(Canvas canvas) {

		// One horizontal line per 50 units. For 0..200 that is 5 lines, with yStep equal to a
		// quarter of the content height.
		int count = (maxValue - minValue ) / 50  +1;
		
		int contentHeight = height - paddingTop -paddingBottom;
		float yStep = contentHeight * 1.0f / (count -1);
		// 画平行于x轴各横线
		for (int i = 0; i < count; i++) {
			// Lines are drawn top down, labelled from maxValue downward in steps of 50. Only the
			// bottom line is solid and runs to the full width; the rest are dashed and stop at
			// paddingRight.
			if(i == count -1){	
				canvas.drawLine(paddingLeft, paddingTop+ i * yStep, width  , paddingTop + i * yStep, axisPaint);
			}else {
				canvas.drawLine(paddingLeft, paddingTop + i * yStep, width-paddingRight, paddingTop + i * yStep, dashedPaint);
			}
			// y轴标签显示
			drawCenteredText("" + (minValue + (count - i -1) * 50), DensityUtils.dpToPx(context, 10), paddingTop + i * yStep, canvas,
                    labelPaint);
		}
		
		//画Y轴线
		canvas.drawLine(paddingLeft, 0,  paddingLeft, height - paddingBottom, axisPaint);
		//Y轴单位
		drawLeftText("mmHg",  paddingLeft + DensityUtils.dpToPx(context, 10), DensityUtils.dpToPx(context, 10), canvas, labelPaint);
		//X轴单位
		drawLeftText("秒",  width -paddingRight, height - paddingBottom -  DensityUtils.dpToPx(context, 7), canvas, labelPaint);
		//图例名称显示
        
        legendPaint.setColor(Color.parseColor("#1dc10a"));
        drawCenteredText("收缩压",  paddingLeft + DensityUtils.dpToPx(context, 80), DensityUtils.dpToPx(context, 10), canvas,
        		legendPaint);
        //画图例收缩压线
        canvas.drawLine(paddingLeft+DensityUtils.dpToPx(context, 105),  DensityUtils.dpToPx(context, 10), paddingLeft+DensityUtils.dpToPx(context, 125),
        		DensityUtils.dpToPx(context, 10),systolicPaint);
        canvas.drawCircle(paddingLeft+DensityUtils.dpToPx(context, 115), DensityUtils.dpToPx(context, 10), pointRadius, systolicPaint);

        //画图例舒张压名
        legendPaint.setColor(Color.parseColor("#43addd"));
        drawCenteredText("舒张压",  paddingLeft + DensityUtils.dpToPx(context, 160), DensityUtils.dpToPx(context, 10), canvas,
        		legendPaint);
        //画图例舒张线
        canvas.drawLine(paddingLeft+DensityUtils.dpToPx(context, 185),  DensityUtils.dpToPx(context, 10), paddingLeft+DensityUtils.dpToPx(context, 205),
        		DensityUtils.dpToPx(context, 10),diastolicPaint);
        canvas.drawCircle(paddingLeft+DensityUtils.dpToPx(context, 195), DensityUtils.dpToPx(context, 10), pointRadius, diastolicPaint);

        //画图例心率名
        legendPaint.setColor(Color.parseColor("#e9623d"));
        drawCenteredText("心率",  paddingLeft + DensityUtils.dpToPx(context, 230), DensityUtils.dpToPx(context, 10), canvas,
        		legendPaint);
        //画图例心率线
        canvas.drawLine(paddingLeft+DensityUtils.dpToPx(context, 250),  DensityUtils.dpToPx(context, 10), paddingLeft+DensityUtils.dpToPx(context, 270),
        		DensityUtils.dpToPx(context, 10),heartRatePaint);
        canvas.drawCircle(paddingLeft+DensityUtils.dpToPx(context, 260), DensityUtils.dpToPx(context, 10), pointRadius, heartRatePaint);

	}

	/**
	 * 绘制曲线
	 */
	private void drawCurves(Canvas canvas) {
		// 快速预览曲线
		
		if(models == null || models.size() == 0 ){
		     return ;
		}
		
		// The first point is drawn only for positive systolic or diastolic values. Heart rate is
		// always drawn, because addData admits only hr > 0.
		if (models.get(0).getSys() > 0) {
			canvas.drawCircle(paddingLeft, valueToY(models.get(0).getSys()),pointRadius, systolicPaint);
		}
		if (models.get(0).getDia() > 0) {
			//画最开始的点
			canvas.drawCircle(paddingLeft, valueToY(models.get(0).getDia()), pointRadius, diastolicPaint);
		}
		canvas.drawCircle(paddingLeft, valueToY(models.get(0).getHr()), pointRadius, heartRatePaint);

		// A segment is drawn only when both neighbouring values are positive, so a zero reading
		// breaks that series' line while its dots continue.
		for (int i = 1; i < models.size(); i++) {
			if (models.get(i - 1).getSys() > 0 && models.get(i).getSys() > 0) {
				//画连续点
				canvas.drawLine((i - 1) * xStep + paddingLeft, valueToY(models.get(i - 1).getSys()),
						i * xStep + paddingLeft, valueToY(models.get(i).getSys()), systolicPaint);
			}
            if (models.get(i).getSys() > 0) {
                //画点
                canvas.drawCircle( i * xStep + paddingLeft, valueToY(models.get(i).getSys()), pointRadius, systolicPaint);
            }
			
			if (models.get(i - 1).getDia() > 0 && models.get(i).getDia() > 0) {
                //画连续点
                canvas.drawLine((i - 1) * xStep + paddingLeft, valueToY(models.get(i - 1).getDia()),
                        i * xStep + paddingLeft, valueToY(models.get(i).getDia()), diastolicPaint);
            }
          
            if (models.get(i).getDia() > 0) {
                //画点
                canvas.drawCircle( i * xStep + paddingLeft, valueToY(models.get(i).getDia()), pointRadius, diastolicPaint);
            }
		
			// The heart-rate series is always joined, because every stored hr is positive.
			canvas.drawLine((i - 1) * xStep + paddingLeft, valueToY(models.get(i - 1).getHr()),i * xStep + paddingLeft, valueToY(models.get(i).getHr()), heartRatePaint);
            canvas.drawCircle( i * xStep + paddingLeft, valueToY(models.get(i).getHr()), pointRadius, heartRatePaint);

		}
	}


	/**
	 * 将数值转换为对应的y坐标
	 * 
	 */
	private float valueToY(int heartValue) {

		// Linear map from minValue..maxValue onto the content band, with larger values placed
		// higher. Example: range 50..150, content height 300 and paddingTop 90 put 100 at 300 - 3
		// * 50 + 90 = 240. Values outside the range land outside the band.
		return (height - paddingTop - paddingBottom) - (height - paddingTop - paddingBottom) * 1.0f / (maxValue - minValue)
				* (heartValue - minValue) + paddingTop;

	}

	/**
	 * 绘制指定字符串,居中显示
	 * 
	 * @param text
	 * @param x
	 * @param y
	 * @param canvas
	 * @param paint
	 */
	private static void drawCenteredText(String text, float x, float y, Canvas canvas, Paint paint) {
		// Alignment is set on the paint passed in, so the shared labelPaint alternates between
		// CENTER and LEFT across calls. The baseline drops a quarter of the text height to roughly
		// centre the text on y.
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, x, y + getTextHeight(paint) / 4, paint);
	}

	private static void drawLeftText(String text, float x, float y, Canvas canvas, Paint paint) {
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(text, x, y + getTextHeight(paint) / 4, paint);
	}
	/**
	 * 获取字符串高
	 * 
	 * @param paint
	 * @return
	 */
	private static int getTextHeight(Paint paint) {
		// The full line height from top to bottom of the font metrics, rounded up to whole pixels.
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.bottom - fm.top);
	}

}
