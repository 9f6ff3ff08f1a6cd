/*
 * Draws a trend chart: a four-line dashed grid with value labels on the left, optional time labels
 * beneath, and a polyline of integer samples. setDatas copies samples into the labels and values
 * lists and invalidates. onLayout splits the plot height into three bands, and onDraw paints the
 * grid, then rebuilds points from values and strokes them. Each band maps one value range
 * linearly, so the vertical scale is piecewise: minValue to midLowValue fills the bottom band, up
 * to midHighValue the middle one, and up to maxValue the top one. Sizes, colours and range bounds
 * come from the HrvTrendView styleable attributes.
 */
package com.draralor.vitaphone.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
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
 * 实时 - 呼吸趋势  呼吸、心率、hrv趋势绘制控件
 * 
 *
 */
public class BreathTrendView  extends View {
	
	/**
	 * 左边数字边距
	 */
	private float paddingLeft = 80f;
	/**
	 * 上部边距
	 */
	private float paddingTop = 20f;
	/**
	 * 下部边距
	 */
	private float paddingBottom = 80f;
	
	/**
	 * Used for the grid text; its size, colour and alignment are set again before each use.
	 */
	private Paint paint ;
	
	/**
	 * 是否自动布局
	 */
	private boolean autoLayout = true;
	/**
	 * 第一区间控件
	 */
	private float segment1 = 100f;
	/**
	 * 第二区间控件
	 */
	private float segment2 = 140f;
	/**
	 * 第三区间控件
	 */
	private float segment3 = 180f;
	/**
	 * 区间最大值
	 */
	private int maxValue = 100;
	/**
	 * 中高值
	 */
	private int midHighValue = 66;
	/**
	 * 中低值
	 */
	private int midLowValue = 33;
	/**
	 * 最小值
	 */
	private int minValue = 0;
	
	/**
	 * 坐标刻度值字体大小
	 */
	private float axisTextSize = 20f;
	/**
	 * 坐标刻度值颜色
	 */
	private int axisTextColor =  Color.BLACK;
	/**
	 * 坐标刻度标签字体大小
	 */
	private float labelTextSize = 20f;
	/**
	 * 坐标刻度标签颜色
	 */
	private int labelTextColor = Color.BLACK;
	/**
	 * 趋势线条颜色
	 */
	private int lineColor = 0xff1de2a8;
	/**
	 * 点半径
	 */
	private float pointRadius = 5f;
	/**
	 * 横向刻度值
	 */
	private List<String> labels ;
	/**
	 * 值列表
	 */
	private List<Integer> values;
	
	/**
	 * Rebuilt from values on every draw, in the curve layer's coordinates, where the origin is the
	 * bottom-left of the plot and y grows negative upward.
	 */
	private List<TrendPoint> points;
	
	
	
	public BreathTrendView(Context context) {
		
		super(context);
		initAttributes(null);
	}

	public BreathTrendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);
	}

	public BreathTrendView(Context context,  AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs);
	}
	
	/**
	 * Called from each constructor; attrs is null for the one-argument constructor. Dimension
	 * defaults are dp converted to whole pixels by dpToPx.
	 */
	private void initAttributes(AttributeSet attrs) {
		
		paint = new Paint();
		paint.setAntiAlias(true);
		// The dp defaults replace the field initializers.
		TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.HrvTrendView);
		
		paddingTop = a.getDimension(R.styleable.HrvTrendView_hrvTrendView_paddingTop,dpToPx(getContext(),10));
		paddingLeft = a.getDimension(R.styleable.HrvTrendView_hrvTrendView_paddingLeft,dpToPx(getContext(),30));
		paddingBottom = a.getDimension(R.styleable.HrvTrendView_hrvTrendView_paddingBottom,dpToPx(getContext(),30));
		
		axisTextSize= a.getDimension(R.styleable.HrvTrendView_hrvTrendView_axisTextSize,dpToPx(getContext(),12));
		labelTextSize = a.getDimension(R.styleable.HrvTrendView_hrvTrendView_labelTextSize,dpToPx(getContext(),12));
		
		axisTextColor = a.getColor(R.styleable.HrvTrendView_hrvTrendView_axisTextColor,0xb24e525e);
		labelTextColor = a.getColor(R.styleable.HrvTrendView_hrvTrendView_labelTextColor,0xb24e525e);
		
		autoLayout = a.getBoolean(R.styleable.HrvTrendView_hrvTrendView_autoLayout, true);
		
		segment1 = a.getDimension(R.styleable.HrvTrendView_hrvTrendView_segment1,dpToPx(getContext(),50));
		segment2 = a.getDimension(R.styleable.HrvTrendView_hrvTrendView_segment2,dpToPx(getContext(),50));
		segment3 = a.getDimension(R.styleable.HrvTrendView_hrvTrendView_segment3,dpToPx(getContext(),50));
		maxValue =  a.getInt(R.styleable.HrvTrendView_hrvTrendView_maxValue, 100);
		
		midHighValue =  a.getInt(R.styleable.HrvTrendView_hrvTrendView_midHighValue, 66);
		midLowValue =  a.getInt(R.styleable.HrvTrendView_hrvTrendView_midLowValue, 33);
		minValue =  a.getInt(R.styleable.HrvTrendView_hrvTrendView_minValue, 0);
		lineColor = a.getColor(R.styleable.HrvTrendView_hrvTrendView_lineColor,0xff1de2a8);
		pointRadius = a.getDimension(R.styleable.HrvTrendView_hrvTrendView_pointRadius,dpToPx(getContext(),5));
		
		// The TypedArray is pooled and must not be read after recycle, so every value is copied
		// out first.
		a.recycle();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Bands are recomputed on every layout pass because they depend on the current height.
		layoutSegments();
	}
	
	/**
	 * The three bands must fill the usable height, which is the view height minus top and bottom
	 * padding. In auto mode each gets a third: height 400 with padding 10 and 30 gives 120 each.
	 * Otherwise segment1 and segment2 keep their sizes and segment3 takes the remainder: usable
	 * 360 with 150 and 150 gives 60. If the remainder is negative, as with 200 and 200, the view
	 * switches to auto mode for good and recurses once into the equal split.
	 */
	private void layoutSegments(){
		if(autoLayout){
			segment1 = segment2 = segment3 = (getHeight() - paddingTop - paddingBottom)/3;
		}else{
			float segmentTotal = (segment1+segment2+segment3);
			float usefullHeight = getHeight() - paddingTop - paddingBottom;
			if(segmentTotal>usefullHeight){
				segment3 = usefullHeight - segment1 -segment2;
				if(segment3<0){
					autoLayout = true;
					layoutSegments();
				}
			}else{
				segment3 = (getHeight() - paddingTop - paddingBottom -segment1 -segment2);
			}
		}
	}
	/**
	 * 加载测试数据
	 */
	private void loadTestData(){
		labels = new ArrayList<String>();
		labels.add("今天5:00");
		labels.add("11:00");
		labels.add("17:00");
		labels.add("23:00");
					
		values = new ArrayList<Integer>();
		values.add(66);
		values.add(50);
		values.add(64);
		values.add(55);
		values.add(60);
		values.add(44);
		values.add(64);
		values.add(40);
	}
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// The grid goes first so the curve is painted over it.
		drawGrid(canvas);
		drawCurveLayer(canvas);
		super.onDraw(canvas);
	}
	
	
	/**
	 * 用好数据
	 * @param datas
	 */
	public void setDatas(List<TrendSample> datas){
		// Null or empty input is ignored, leaving the previous data on screen.
		if(datas==null||datas.size()==0){
			return;
		}
		
		labels = new ArrayList<String>();
		values = new ArrayList<Integer>();
		int count = datas.size();
		TrendSample dataSample;
		for(int i=0;i< count;i++){
			dataSample = datas.get(i);
			labels.add(dataSample.getLabel());
			values.add(dataSample.getValue());
		}
		// Only the lists change here; points are derived from values during the redraw.
		invalidate();
	}
	
	/**
	 * 绘制网格
	 * @param canvas
	 */
	private void drawGrid(Canvas canvas){
		
		int width = getWidth();
		canvas.save();
		
		// After this shift, y=0 is the top grid line and x=0 is the left edge of the plot.
		canvas.translate(paddingLeft, paddingTop);
		//绘制上
		drawDashedLine(canvas,0, 0, width, 0x33000000);
		//绘制中上
		drawDashedLine(canvas,0,segment1, width,0x33000000);
		//绘制中下
		drawDashedLine(canvas,0,segment1+segment2, width,0x33000000);
		//绘制下
		drawDashedLine(canvas,0, segment1+segment2+segment3, width,0x33000000);
		
		paint.setTextSize(axisTextSize);
		paint.setColor(axisTextColor);
		
		// Value labels are centred in the left padding at x = -paddingLeft/2, level with their
		// grid lines: maxValue at the top and minValue at the bottom.
		drawCenteredText(""+maxValue,-paddingLeft/2, 0, canvas, paint);
		drawCenteredText(""+midHighValue,-paddingLeft/2, segment1, canvas, paint);
		drawCenteredText(""+midLowValue,-paddingLeft/2, segment1+segment2, canvas, paint);
		drawCenteredText(""+minValue,-paddingLeft/2, segment1+segment2+segment3, canvas, paint);
		
		if(labels!=null && labels.size()!=0){
			paint.setTextSize(labelTextSize);
			paint.setColor(labelTextColor);
			String label;
			int labelCount = labels.size();
			// X labels are drawn only when there are more than two. They split the plot width into
			// labelCount+1 gaps: width 530, paddingLeft 30 and 4 labels give sl = 100, so the
			// labels sit at x = 100, 200, 300 and 400.
			if(labelCount > 2){
				float sl = (getWidth() - paddingLeft)/((labelCount+1)* 1.0f);
				float labelLeftOffset = sl;
				// Labels are centred half-way down the bottom padding, below the lowest grid line.
				float labelTop = segment1+segment2+segment3+paddingBottom/2 ;
				for(int i=0;i<labelCount;i++){
					label = labels.get(i);
					drawCenteredText(label, labelLeftOffset+i*sl, labelTop, canvas, paint);
				}
			}
		}
		
		canvas.restore();
	}
	
	/**
	 * 绘制曲线
	 * @param canvas
	 */
	private void drawCurveLayer(Canvas canvas) {
		canvas.save();
		// Once layoutSegments has filled the usable height, this origin lies on the left end of
		// the bottom grid line, so values are drawn at negative y.
		canvas.translate(paddingLeft, getHeight()-paddingBottom);
		drawCurve(canvas);
		canvas.restore();
	}
	
	
	/**
	 * 绘制曲线
	 * @param canvas
	 */
	private void drawCurve(Canvas canvas){
		
		// Recomputing on each draw means changes to the width or to values show up on the next
		// frame.
		computePoints(0);
		if(points==null ||points.size()==0){
			return;
		}
		int pointsCount = points.size();
		Path mPath = new Path();
		Paint surePaint = new Paint();
		surePaint.setColor(lineColor);
		surePaint.setStyle(Style.STROKE);
		surePaint.setStrokeWidth(4);
		surePaint.setAntiAlias(true);
		TrendPoint first =  points.get(0);
		// One point cannot form a path, so it is drawn as a filled dot of pointRadius; two or more
		// points are joined in order by straight segments 4 px wide.
		if(pointsCount == 1){
			surePaint.setStyle(Style.FILL);
			canvas.drawCircle(first.getX(), first.getY(), pointRadius, surePaint);
		}else{
			mPath.moveTo(first.getX(), first.getY());
			TrendPoint point;
			for(int i=1;i<pointsCount;i++){
				point = points.get(i);
				mPath.lineTo(point.getX(), point.getY());
			}
			canvas.drawPath(mPath, surePaint);
		}
	}

	/**
	 * 计算点的位置
	 * @param type
	 *              0:计算show的点    
	 */
	private void computePoints(int type){
		List<TrendPoint> pts = null;
		List<Integer> vs = null;
		
		// Only type 0 is handled; any other type leaves pts null and returns with points
		// unchanged.
		if(type==0){
			points = new ArrayList<TrendPoint>();
			pts = points;
			vs = values;
		}
		
		if(pts==null||vs==null){
			return;
		}
		int vsCount = vs.size();
		float pointx = 0;
		for(int i=0;i<vsCount;i++){
			int value = vs.get(i);
			// Values of zero or below get no point.
			if(value<=0){//=0是为了防止断裂
				continue;
			}
			float scorePixel = valueToOffset(value,vsCount,i);
			// valueToOffset returns -1 for a value outside minValue..maxValue, and that value is
			// skipped too.
			if(scorePixel<0){
				continue;
			}
			
			float pointy = -scorePixel;
			// x comes from the index i, not from the count of kept points, so a skipped value
			// still takes a slot and the line joins its neighbours across the gap. With width 530,
			// paddingLeft 30 and 4 values, the spacing is 100 and x is 100, 200, 300, 400. With a
			// single value, pointx stays 0, on the left edge.
			if(vsCount>1){
				float xFreespace = (getWidth()-paddingLeft )/((vsCount+1)* 1.0f);
				pointx = xFreespace + i* xFreespace;
			}
			pts.add(new TrendPoint(pointx,pointy));
			
		}
	}
	
	
	/**
	 * Returns a value's height above the bottom grid line, linear within each band. With bounds
	 * 0/33/66/100 and 120-px bands, 50 falls in the middle band: 120/33 × 17 + 120 ≈ 181.8.
	 */
	private float valueToOffset(int value,int size,int index){
		if(value<=this.midLowValue&&value>minValue){
			//第一区间
			return (segment3*1.0f/(midLowValue-minValue))*(value-minValue);
		}
		
		if(value<=this.midHighValue && value >this.midLowValue){
			//第二区间
			return (segment2*1.0f/(midHighValue-midLowValue))*(value-midLowValue) + segment3;
		}
		
		if(value<=this.maxValue && value >this.midHighValue){
			//第三区间
			return (segment1*1.0f/(maxValue-midHighValue))*(value-midHighValue) + segment3 + segment2;
		}
		// With ordered bounds, the only value that reaches the else branch is minValue itself,
		// which lies on the bottom line at 0.
		if(value>this.maxValue || value<this.minValue){
			return -1;
		}else{
			return 0;
		}
		
	}
	
	
	
	/**
	 * 绘制居中的文字
	 * @param txt        要绘制的文本内容
	 * @param baseX      x轴的基准点
	 * @param baseY      y轴的基准点
	 * @param canvas     画布
	 * @param paint      画笔
	 */
	private static void drawCenteredText(String txt, float baseX,float baseY,Canvas canvas,Paint paint){

		paint.setTextAlign(Align.CENTER);
		// Adding a quarter of the text height to the baseline makes the text sit roughly centred
		// on baseY instead of resting on it.
		canvas.drawText(txt, baseX,baseY +getTextHeight(paint) / 4, paint);
	};
	
	/**
	 * 绘制左对齐文字
	 * @param txt        要绘制的文本内容
	 * @param baseX      x轴的基准点
	 * @param baseY      y轴的基准点
	 * @param canvas     画布
	 * @param paint      画笔
	 */
	private static void drawLeftText(String txt, float baseX,float baseY,Canvas canvas,Paint paint){
		paint.setTextAlign(Align.LEFT);
		canvas.drawText(txt, baseX,baseY +getTextHeight(paint) / 4, paint);
	};
	
	/**
	 * 绘制右对齐文字
	 * @param txt        要绘制的文本内容
	 * @param baseX      x轴的基准点
	 * @param baseY      y轴的基准点
	 * @param canvas     画布
	 * @param paint      画笔
	 */
	
	@SuppressWarnings("unused")
	private static void drawRightText(String txt, float baseX,float baseY,Canvas canvas,Paint paint){
		paint.setTextAlign(Align.RIGHT);
		canvas.drawText(txt, baseX,baseY +getTextHeight(paint) / 4, paint);
	};
	
	
	/**
	 * 取得文本的高度
	 * @param paint
	 * @return
	 */
	private static int getTextHeight(Paint paint){
		// The full font extent, bottom minus top, rounded up.
		FontMetrics fm = paint.getFontMetrics(); 
		  return (int) Math.ceil(fm.bottom - fm.top); 
	}
	
	/**
	 * 将dp转换成px
	 * @param context
	 * @param dp
	 * @return
	 */
	public static int dpToPx(Context context, int dp) {
		// Uses the default display's density and truncates the result: 30 dp at density 2.75 gives
		// 82.5, returned as 82.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		float density = displayMetrics.density;
		return (int) (dp * density);
	}
	/**
	 * 绘制类
	 * @param combined 绘制线
	 * @param x1 开始x
	 * @param y1 开始y
	 * @param x2 结束x
	 * @param color 颜色
	 */
	private static void drawDashedLine(Canvas combined , float x1, float y1, float x2, int color) {
	    // Only y1 is used, so the line always runs horizontally from x1 to x2, with 3 px dashes
	    // and 3 px gaps at phase 1.
	    Paint paint = new Paint();
	    paint.setStrokeWidth(2);
	    paint.setStyle(Style.STROKE);
	    paint.setColor(color);
	    Path path = new Path();
	    path.moveTo(x1, y1);
	    path.lineTo(x2, y1);
	    float[] intervals = new float[]{3.0f, 3.0f, 3.0f, 3.0f};
	    float phase = 1;
	    paint.setPathEffect(new DashPathEffect(intervals, phase));
	    combined.drawPath(path, paint);
	}
	
	private class TrendPoint {
		private float x;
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
		public TrendPoint(float x,float y){
			this.x = x;
			this.y = y;
		}
	}
	/**
	 * Input record for setDatas: each label goes into the x-axis label list and each value into
	 * the plotted list, index for index.
	 */
	public static class TrendSample{
		/**
		 * 测量数据
		 */
		private int value;
		/**
		 * 标签用于展示x轴
		 */
		private String label;
		public String getLabel() {
			return label;
		}
		public void setLabel(String label) {
			this.label = label;
		}
		
		public int getValue() {
			return value;
		}
		public void setValue(int value) {
			this.value = value;
		}
		
	}

}
