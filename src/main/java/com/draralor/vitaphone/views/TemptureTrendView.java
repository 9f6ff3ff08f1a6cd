/*
 * Draws a temperature trend as a filled polyline over a dashed grid of four lines, which bound the
 * bands upperTemp to highTemp, highTemp to mediumTemp and mediumTemp to lowTemp. Style values come
 * from XML attributes at construction. onLayout sizes the three bands so they fill the height
 * between the paddings. Each onDraw paints the grid and its temperature labels first. It then
 * converts the TemperaturePoint list into ChartPoint pixel positions and draws the fill, the line
 * and the point labels on top. The shared paint is set up for text before each use, and
 * chartPoints is rebuilt on every draw from the list that setDatas or loadSampleData last stored.
 */
package com.draralor.vitaphone.views;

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

public class TemptureTrendView extends View {
	/**
	 * Input sample: a temperature plus an optional label. With the default band limits, the -1
	 * value of an unset point lies below every band, so computePoints drops it.
	 */
	public static class TemperaturePoint {
		private String label = "";
		private float value = -1;

		public TemperaturePoint() {
			super();
		}
		
		public TemperaturePoint(String label, float value) {
			super();
			this.label = label;
			this.value = value;
		}
		public String getLabel() {
			return label;
		}
		public void setLabel(String label) {
			this.label = label;
		}
		public float getValue() {
			return value;
		}
		public void setValue(float value) {
			this.value = value;
		}
		
	}
	
	/**
	 * Pixel position of one drawn sample, relative to the bottom-left origin that drawCurve sets
	 * up. y is stored negated so that higher temperatures sit higher on the canvas.
	 */
	private class ChartPoint {
		
        private float x = -1;
        
        private float y = -1;
        
        private String label = "";
        
		public ChartPoint() {
			super();
		}
		
		public ChartPoint(float x, float y, String label) {
			super();
			this.x = x;
			this.y = y;
			this.label = label;
		}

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

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

	}
	// style
	private float paddingTop = 10;
	/**
	 * Initial paddings in pixels. readAttributes overwrites all three with attribute values or dp
	 * defaults before first use.
	 */
	private float paddingBottom = 40;
	private float paddingLeft = 60;
	
	/**
	 * Band limits from the top of the grid to the bottom. Each must exceed the next by at least
	 * 0.1, because computePoints works in truncated tenths and divides by their differences.
	 */
	private float upperTemp = 38.0f;
	private float highTemp = 37.5f;
	private float mediumTemp = 37.0f;
	private float lowTemp = 36.5f;
	
	/**
	 * When true, onLayout splits the free height into three equal bands. When false, the first two
	 * heights are kept and the third takes the remainder.
	 */
	private boolean autoScale = true;
	
	/**
	 * Pixel heights of the top, middle and bottom bands. After onLayout they sum to the view
	 * height minus paddingTop and paddingBottom.
	 */
	private float segmentHeight1 = 100;
	private float segmentHeight2 = 140;
	private float segmentHeight3 = 180;
	
	/**
	 * Inset added on both sides of the row of points, inside the area to the right of paddingLeft.
	 */
	private float marginStart = 20;
	private float labelTextSize = 20;
	private int labelColor = 0xff000000;
	private float pointTextSize = 20;
	private int pointTextColor = 0xff000000;
	/**
	 * ARGB ints. The default fill that readAttributes uses is partly transparent, so the grid
	 * lines show through under the curve.
	 */
	private int fillColor = 0x64d4ffa1;
	private int lineColor = 0xffd4ffa1;
	// value
	private List<TemperaturePoint> points;

	private Paint paint;

	/**
	 * Rebuilt by computePoints on every draw. It holds only the points that fall inside the band
	 * range.
	 */
	private List<ChartPoint> chartPoints;
	/**
	 * Horizontal distance between neighbouring sample slots. drawCurve also uses it to close the
	 * fill under the first slot.
	 */
	private float stepWidth=0;
	
	/**
	 * Keeps the caller's list by reference and schedules a redraw, so later changes to that list
	 * appear on the next draw.
	 */
	public void setDatas(List<TemperaturePoint> points) {
		this.points = points;
		this.invalidate();
	}

	public TemptureTrendView(Context context) {
		super(context);
		readAttributes(null);
	}

	public TemptureTrendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public TemptureTrendView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	/**
	 * Creates the shared paint and reads each style attribute. Absent dimensions fall back to dp
	 * values converted by dpToPx, so the defaults scale with screen density and replace the field
	 * initialisers.
	 */
	private void readAttributes(AttributeSet attrs) {
		paint = new Paint();
		paint.setAntiAlias(true);

		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.TempTrendView);

		paddingTop = a.getDimension(R.styleable.TempTrendView_tempTrendView_paddingTop, dpToPx(getContext(), 10));
		paddingLeft = a.getDimension(R.styleable.TempTrendView_tempTrendView_paddingLeft, dpToPx(getContext(), 30));
		paddingBottom = a.getDimension(R.styleable.TempTrendView_tempTrendView_paddingBottom, dpToPx(getContext(), 30));
		
		upperTemp = a.getFloat(R.styleable.TempTrendView_tempTrendView_upperTemp, 38);
		highTemp = a.getFloat(R.styleable.TempTrendView_tempTrendView_highTemp, 37.5f);
		mediumTemp = a.getFloat(R.styleable.TempTrendView_tempTrendView_mediumTemp, 37.0f);
		lowTemp = a.getFloat(R.styleable.TempTrendView_tempTrendView_lowTemp, 36.5f);
		
		autoScale=a.getBoolean(R.styleable.TempTrendView_tempTrendView_autoScale, true);
		
		segmentHeight1=a.getDimension(R.styleable.TempTrendView_tempTrendView_segmentHeight3, dpToPx(getContext(), 50));
		segmentHeight2=a.getDimension(R.styleable.TempTrendView_tempTrendView_attr5, dpToPx(getContext(), 50));
		segmentHeight3=a.getDimension(R.styleable.TempTrendView_tempTrendView_attr6, dpToPx(getContext(), 50));
		
		marginStart = a.getDimension(R.styleable.TempTrendView_tempTrendView_marginStart, dpToPx(getContext(), 10));
		labelTextSize = a.getDimension(R.styleable.TempTrendView_tempTrendView_labelTextSize, dpToPx(getContext(), 12));
		pointTextSize = a.getDimension(R.styleable.TempTrendView_tempTrendView_pointTextSize, dpToPx(getContext(), 12));
		labelColor = a.getColor(R.styleable.TempTrendView_tempTrendView_labelColor, 0x33000000);
		pointTextColor = a.getColor(R.styleable.TempTrendView_tempTrendView_pointTextColor, 0x33000000);
		fillColor = a.getColor(R.styleable.TempTrendView_tempTrendView_fillColor, 0x4C72AB2E);
		lineColor = a.getColor(R.styleable.TempTrendView_tempTrendView_lineColor, 0xFF72AB2E);
		a.recycle();
	}
	
	//load demo datas
	public void loadSampleData(){
		// Thirteen readings, with a label on every second one. invalidate is not called, so the
		// sample appears on the next draw.
		points = new ArrayList<TemperaturePoint>();
		points.add(new TemperaturePoint("1",37.1f));
		points.add(new TemperaturePoint("",37.0f));
		points.add(new TemperaturePoint("3",37.3f));
		points.add(new TemperaturePoint("",37.1f));
		points.add(new TemperaturePoint("5",37.3f));
		points.add(new TemperaturePoint("",37.1f));
		points.add(new TemperaturePoint("7",37.2f));
		points.add(new TemperaturePoint("",37.1f));
		points.add(new TemperaturePoint("9",37.5f));
		points.add(new TemperaturePoint("",37.5f));
		points.add(new TemperaturePoint("11",37.5f));
		points.add(new TemperaturePoint("",37.4f));
		points.add(new TemperaturePoint("13",37.5f));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Band heights depend on getHeight, so they are recomputed once the view has its size.
		updateSegmentHeights();
	}

	/**
	 * update the segment heights
	 * */
	private void updateSegmentHeights() {
		// Example: height 400, paddingTop 10 and paddingBottom 30 leave 360 px, so each band gets
		// 120.
		if (autoScale) {
			float segmentHeights = (getHeight() - paddingTop - paddingBottom)
					/ 3.0f;
			this.segmentHeight1 = segmentHeights;
			this.segmentHeight2 = segmentHeights;
			this.segmentHeight3 = segmentHeights;
		
		}else{
			// Both branches give the third band whatever height is left. Example: with 360 px free
			// and bands of 50, 50 and 50, the third becomes 260. With 200, 200 and 50, it would be
			// -40.
			float defineHeights=segmentHeight1+segmentHeight2+segmentHeight3;
			float freeHeights=getHeight() - paddingTop - paddingBottom;
			if(defineHeights>freeHeights){
				segmentHeight3 =freeHeights-segmentHeight1-segmentHeight2;
				// A negative remainder switches autoScale on for good. The recursive call then
				// takes the equal-split branch once and stops.
				if(segmentHeight3<0){
					autoScale=true;
					updateSegmentHeights();
				}
			}else{
				segmentHeight3=freeHeights-segmentHeight1-segmentHeight2;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The grid is drawn first so the fill and the curve paint over the dashed lines.
		drawGrid(canvas);
		drawCurve(canvas);
		super.onDraw(canvas);
	}

	/**
	 * calculate drawing points
	 * */
	private void computePoints() {       
        // With no data, chartPoints keeps its previous contents. drawCurve tests points again
        // before it reads them.
        if (points == null || points.size() == 0) {
            return;
        }
        chartPoints = new ArrayList<ChartPoint>();
        int pointCount = points.size();
        // Slots are counted over the whole input, including points skipped later. Example: width
        // 600, paddingLeft 60, marginStart 20 and 4 points give 500 / 5 = 100, so x is 120, 220,
        // 320 and 420.
        stepWidth =  (getWidth()-paddingLeft - 2* marginStart) / (pointCount+ 1);
       
        for (int i = 0; i < pointCount; i++) {
        	TemperaturePoint point = points.get(i);
            String label = point.getLabel();
            // Comparisons use whole tenths. The multiply truncates rather than rounds, so 37.25
            // becomes 372, and a float product that falls just under a tenth drops one step.
            int value = (int) (point.getValue() * 10);
            int upper = (int) (upperTemp * 10);
            int high = (int) (highTemp * 10);
            int medium = (int) (mediumTemp * 10);
            int low = (int) (lowTemp * 10);

            
            // Samples outside the grid range are skipped but keep their slot, which leaves a gap
            // in x.
            if (value < low || value > upper) {
                continue;
            }

            float vx = stepWidth + i * stepWidth + marginStart;
            float vy = -1.0f;
            // Each band maps linearly onto its own height, and the bands stack up from the
            // baseline: the bottom band starts at 0, the middle at segmentHeight3 and the top at
            // segmentHeight3 + segmentHeight2. Example with 100 px bands and the default limits:
            // 372 lies in the middle band, so vy = 100 / 5 * 2 + 100 = 140.
            if (value > high && value <= upper) {
                vy = segmentHeight1 / (1.0f * (upper - high)) * (value - high)
                        + segmentHeight3 + segmentHeight2;
            } else if (value > medium && value <= high) {
                vy = segmentHeight2 / (1.0f * (high - medium)) * (value - medium)
                        + segmentHeight3;
            } else if (value > low && value <= medium) {
                vy = segmentHeight3 / (1.0f * (medium - low)) * (value - low);
            } else if (value == low) {
                vy = 0;
            } else {
                continue;
            }

            // Negated because drawCurve puts the origin at the bottom of the grid and canvas y
            // grows downward.
            ChartPoint chartPoint = new ChartPoint(vx, -vy,
                    label);
            chartPoints.add(chartPoint);
        }
    }
	
	
	/**
	 * draw curve
	 * */
	private void drawCurve(Canvas canvas) {
		// Points are recomputed on each draw so they follow the current size and data.
		computePoints();
        if (points == null || points.size() == 0) {
            return;
        }
        if(chartPoints==null||chartPoints.size()==0){
        	return;
        }
        canvas.save();
        // Moves the origin to the left edge of the plot on the grid's bottom line. That line is
        // paddingTop plus the three band heights, which after onLayout equals getHeight() -
        // paddingBottom.
        canvas.translate(paddingLeft, getHeight()-paddingBottom);
        int pointCount = chartPoints.size();
        //fill area
        Paint areaPaint = new Paint();
        areaPaint.setColor(fillColor);
        areaPaint.setStyle(Paint.Style.FILL);
		Path areaPath = new Path();
		ChartPoint point = chartPoints.get(0);
		areaPath.moveTo(point.getX(), point.getY());
		for (int i = 1; i < pointCount; i++) {
			point = chartPoints.get(i);
			areaPath.lineTo(point.getX(), point.getY());
		}
		// Closes the fill down to the baseline under the last kept point, then back under the
		// first slot (stepWidth + marginStart), whichever point was kept first.
		areaPath.lineTo(point.getX(), 0);
		areaPath.lineTo(stepWidth+marginStart, 0);
		areaPath.close();
		canvas.drawPath(areaPath, areaPaint);
		
	    //curve line
		Paint curvePaint = new Paint();
		Path curvePath = new Path();
		curvePaint.setColor(lineColor);
		curvePaint.setStyle(Paint.Style.STROKE);
		curvePaint.setStrokeWidth(3);
		point = chartPoints.get(0);
		curvePath.moveTo(point.getX(), point.getY());
		for (int i = 1; i < pointCount; i++) {
			point = chartPoints.get(i);
			curvePath.lineTo(point.getX(), point.getY());
		}
		canvas.drawPath(curvePath, curvePaint);
        
		//draw label
		paint.setTextSize(pointTextSize);
		paint.setColor(pointTextColor);
		for (int i = 0; i < pointCount; i++) {
            point = chartPoints.get(i);
            // Labels sit half of paddingBottom below the baseline, inside the bottom padding.
            drawCenteredText(point.getLabel(), point.getX(),
                    paddingBottom / 2.0f, canvas, paint);
        }
        canvas.restore();
        
	}
	
	/**
	 * draw grid
	 * */
	private void drawGrid(Canvas canvas) {
		// The lines run to the full view width measured from the translated origin, so they reach
		// the right edge.
		int width = getWidth();
		canvas.save();
		canvas.translate(paddingLeft, paddingTop);
		// The four dashed lines mark the band edges from the top down. Each gets its matching
		// temperature label in the left padding.
		drawDashedLine(canvas, 0, 0f, width, 0x33000000);
		drawDashedLine(canvas, 0, segmentHeight1, width, 0x33000000);
		drawDashedLine(canvas, 0, segmentHeight1 + segmentHeight2, width, 0x33000000);
		drawDashedLine(canvas, 0, segmentHeight1 + segmentHeight2 + segmentHeight3, width, 0x33000000);
		
		paint.setTextSize(labelTextSize);
		paint.setColor(labelColor);
		// After the translate, x = -paddingLeft / 2 centres the label in the left padding. The
		// value prints through float-to-string concatenation, e.g. 37.5.
		drawCenteredText(upperTemp + "", -paddingLeft / 2.0f, 0f, canvas,paint);
		drawCenteredText(highTemp + "", -paddingLeft / 2.0f, segmentHeight1, canvas,paint);
		drawCenteredText(mediumTemp + "", -paddingLeft / 2.0f, segmentHeight1
				 + segmentHeight2, canvas,paint);
		drawCenteredText(lowTemp + "", -paddingLeft / 2.0f, segmentHeight1 + segmentHeight2+ segmentHeight3,
				canvas,paint);	
		canvas.restore();
	}
	
	/**
	 * drawing dash line
	 * */
	private void drawDashedLine(Canvas canvas, float x, float y, float toX,
			int color) {

		Paint linePaint = new Paint();
		linePaint.setStrokeWidth(2);
		linePaint.setStyle(Paint.Style.STROKE);

		linePaint.setColor(color);
		Path path = new Path();
		path.moveTo(x, y);
		path.lineTo(toX, y);
		
		// 3 px dashes with 3 px gaps, starting 1 px into the pattern.
		PathEffect effects = new DashPathEffect(new float[] { 3, 3, 3, 3 }, 1);
		linePaint.setPathEffect(effects);
		canvas.drawPath(path, linePaint);
	}

	/**
	 *center alignment
	 * **/
	private static void drawCenteredText(String text, float x, float y,
			Canvas canvas, Paint paint) {
		paint.setTextAlign(Paint.Align.CENTER);
		// Moving the baseline down by a quarter of the full line height puts the glyphs roughly
		// centred on y instead of above it.
		canvas.drawText(text, x, y + getTextHeight(paint) / 4, paint);
	}
	
	/**
	 * left alignment
	 * **/
	@SuppressWarnings("unused")
	private static void drawLeftText(String text, float x, float y,
			Canvas canvas, Paint paint) {
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(text, x, y + getTextHeight(paint) / 4, paint);
	}
	
	/**
	 * Full line height from the font's top extent to its bottom extent, rounded up to whole
	 * pixels.
	 */
	private static int getTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.bottom - fm.top);
	}
	
	
	 /**
     * 根据手机的dpi将单位为dp的数值转换像素
     * 
     * @param context
     * @param dps
     * @return 转化结果
     */
    public static int dpToPx(Context context, int dps) {
    	// Multiplies by the display density and truncates. For example, 10 dp at density 2.75
    	// gives 27 px.
    	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return (int) (dps * dm.density);
    }

	
	
}
