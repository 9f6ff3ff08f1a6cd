/*
 * Draws a column chart in which each TrendSeries takes one evenly spaced column. Its values, read
 * in pairs, become vertical bars with marker drawables at their ends. setDatas and onLayout both
 * run updateScale, which finds the largest value and the smallest positive value across all series
 * and derives the pixels-per-unit factor. valueToY maps values into the plot area, which
 * drawAxesAndLabels and drawSeries share by translating to topPadding + plotTopOffset. With no
 * series, onDraw shows only the optional edge lines and the top and bottom captions. One shared
 * paint carries text size and colour between drawing steps, so steps set colour or size before
 * they draw.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.util.DensityUtils;

import java.util.List;

/** Trend chart view
 * **/
public class TrendChartView extends View {
    static final String TAG = "TrendChartView";
    private float topPadding = 10; //top padding
    private float bottomPadding = 20;
    private float leftPadding = 30;
    private float labelTextSize; //scale size
    private int defaultColor=Color.RED; //default color
	/**
	 * Cross-series extremes set by updateScale. minValue stays at Integer.MAX_VALUE when no value
	 * is positive, and drawAxesAndLabels tests both sentinels before labelling.
	 */
	private int maxValue=0;
    private int minValue=Integer.MAX_VALUE;

	/**
	 * readAttributes replaces these with the XML strings, which are null when the attribute is
	 * absent. Drawing skips null or empty captions.
	 */
	private String topLabel="300";
	private String bottomLabel="0";
	
	private boolean showMaxLine=true;
	private boolean showMinLine=true;
	private boolean showTopBorder=true;
	
	private int maxLineColor=0x33000000;
	private int minLineColor=0x33000000;
	private int topBorderColor=0x33000000;
	private int bottomAxisColor=0x33000000;
	private int gridColor=0x33000000;
	private int labelColor=0xB24E525E;
    private int axisLabelColor=0xB24E525E;
    
    /**
     * Square drawables drawn at the values of each column. markerWidth sets both their size and
     * the bar width.
     */
    private Drawable startMarker;
    private Drawable endMarker;
    private float markerWidth;
    private int barColor=0xFFD4FFA1;
    
    private String unitLabel="bmp";
    private float unitTextSize=10;
    /**
     * Divisor for the min and max axis labels when it is not 1. For example, 365 with displayScale
     * 10 prints 36.5.
     */
    private float displayScale;

    // vertical offsets of the plot area
   private float plotTopOffset = 50;
   /**
    * Both offsets, together with both paddings, are subtracted from the height that yScale spreads
    * the value range over.
    */
   private float plotBottomOffset = 50;
	
   //distance between two columns
	private float columnSpacing;
	
    private Paint paint;
    private List<TrendSeries> series;

    /**
     * Pixels per value unit. Zero means the extremes are equal, and valueToY then centres
     * everything.
     */
    private float yScale;

    public TrendChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    public TrendChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrendChartView(Context context) {
        this(context, null);
    }

    private void readAttributes( AttributeSet attrs) {
    	
    	 TypedArray a =getContext().obtainStyledAttributes(attrs,
                 R.styleable.TrendChartView);
    	 
 		// Dimension defaults are converted from dp by DensityUtils. unitTextSize below instead
 		// defaults to 10 raw pixels.
 		topPadding = a.getDimension(R.styleable.TrendChartView_trendChartView_topPadding, DensityUtils.dpToPx(getContext(), 10));
 		bottomPadding = a.getDimension(R.styleable.TrendChartView_trendChartView_bottomPadding, DensityUtils.dpToPx(getContext(), 20));
 		leftPadding = a.getDimension(R.styleable.TrendChartView_trendChartView_leftPadding, DensityUtils.dpToPx(getContext(), 30));
    	 
    	 plotTopOffset= a.getDimension(R.styleable.TrendChartView_trendChartView_plotTopOffset, DensityUtils.dpToPx(getContext(), 30));
    	 plotBottomOffset= a.getDimension(R.styleable.TrendChartView_trendChartView_plotBottomOffset, DensityUtils.dpToPx(getContext(), 30));
 		labelTextSize=a.getDimension(R.styleable.TrendChartView_trendChartView_labelTextSize, DensityUtils.dpToPx(getContext(), 12));

    	 bottomLabel=a.getString(R.styleable.TrendChartView_trendChartView_bottomLabel);
    	 topLabel=a.getString(R.styleable.TrendChartView_trendChartView_topLabel);
    	 
    	 // These flags default to false here, although the field initialisers set them true.
    	 showMaxLine=a.getBoolean(R.styleable.TrendChartView_trendChartView_showMaxLine, false);
    	 showMinLine=a.getBoolean(R.styleable.TrendChartView_trendChartView_showMinLine, false);
    	 showTopBorder=a.getBoolean(R.styleable.TrendChartView_trendChartView_showTopBorder, false);
    	 
    	 maxLineColor=a.getColor(R.styleable.TrendChartView_trendChartView_maxLineColor, 0x33000000);
    	 minLineColor=a.getColor(R.styleable.TrendChartView_trendChartView_minLineColor, 0x33000000);
    	 topBorderColor=a.getColor(R.styleable.TrendChartView_trendChartView_topBorderColor, 0x33000000);
    	 bottomAxisColor=a.getColor(R.styleable.TrendChartView_trendChartView_bottomAxisColor, 0x33000000);
    	 gridColor=a.getColor(R.styleable.TrendChartView_trendChartView_gridColor, 0x33000000);
    	 labelColor=a.getColor(R.styleable.TrendChartView_trendChartView_labelColor, 0xB24E525E);
         axisLabelColor=a.getColor(R.styleable.TrendChartView_trendChartView_axisLabelColor, 0xB24E525E);
        
         startMarker=a.getDrawable(R.styleable.TrendChartView_trendChartView_startMarker);
         endMarker=a.getDrawable(R.styleable.TrendChartView_trendChartView_endMarker);
         barColor=a.getColor(R.styleable.TrendChartView_trendChartView_barColor, 0xFFD4FFA1);
         markerWidth=a.getDimension(R.styleable.TrendChartView_trendChartView_markerWidth, 0);
         unitLabel=a.getString(R.styleable.TrendChartView_trendChartView_unitLabel);
         unitTextSize=a.getDimension(R.styleable.TrendChartView_trendChartView_unitTextSize,10);
         
         displayScale=a.getFloat(R.styleable.TrendChartView_trendChartView_displayScale, 1);
         //get marker width
         if(markerWidth==0&&startMarker!=null){
        	 markerWidth=startMarker.getIntrinsicWidth();
         }
         a.recycle();
         
         // The paint is created after the attributes are read, so labelTextSize is already known.
         paint = new Paint();
         paint.setAntiAlias(true);
         paint.setColor(defaultColor);
         paint.setTextSize(labelTextSize);
  	
 	}

    /**
     * update data to draw
     * @param series data sources
     */
    public void setDatas(List<TrendSeries> series) {
        // The scale is recomputed at once, so a redraw before the next layout already uses the new
        // range.
        this.series = series;
        updateScale();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateScale();
    }

    /**
     * calculate scale
     */
    private void updateScale() {
        if (series == null) {
            return;
        }
        // One slot more than the number of series, so columns sit in slots 1 to n and one slot
        // stays free at each end. Example: width 330, leftPadding 30 and 5 series give 300 / 6 =
        // 50, so columns fall at x 50 to 250 after the left padding.
        columnSpacing= (getWidth() - leftPadding) / (series.size()+1);
        // Reset before the scan so extremes from earlier data do not carry over.
        maxValue=0;
        minValue=Integer.MAX_VALUE;
        for (int i = 0; i < series.size(); i++) {
        	TrendSeries trendSeries = series.get(i);
            List<Integer> values = trendSeries.getValues();

            if (values != null && values.size() > 0) {
                for(int j=0;j<values.size();j++){
                    if (values.get(j) > maxValue) {
                        maxValue = values.get(j);
                    }
                	
                	// Only positive values can become the minimum, so zeros do not pull the lower
                	// bound down.
                	if(values.get(j)>0&&values.get(j)<minValue){
                		minValue=values.get(j);
                	}
                }
                
            }
        }
        // A single distinct value would divide by zero. yScale 0 tells valueToY to centre instead.
        if (maxValue == minValue) {
            yScale = 0;
            return;
        }
        // Example: height 400, paddings 10 and 20 and offsets 30 and 30 leave 310 px. With values
        // from 60 to 120, yScale is 310 / 60, about 5.17.
        yScale = (getHeight()-(topPadding+plotTopOffset+bottomPadding+plotBottomOffset))
                / ((float) (maxValue-minValue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (series == null || series.size() == 0) {
        	drawEmptyState(canvas);
            return;
        }
        drawAxesAndLabels(canvas);
        drawSeries(canvas);
    }


	private void drawEmptyState(Canvas canvas) {
        paint.setStrokeWidth(2);
        if(showMaxLine){
        	// With no values to place lines at, showMaxLine draws the bottom edge and showMinLine
        	// the top edge.
        	drawDashedLine(canvas, leftPadding, getHeight() - bottomPadding, getWidth(), maxLineColor); // down line
        }
        paint.setStrokeWidth(2);
        if(showMinLine){
        	drawDashedLine(canvas, leftPadding, topPadding, getWidth(), minLineColor); //top line
        }
        paint.setColor(axisLabelColor);
        if(!TextUtils.isEmpty(bottomLabel)){
        	drawCenteredText(bottomLabel, leftPadding/2,getHeight() - bottomPadding, canvas, paint);
        }
        if(!TextUtils.isEmpty(topLabel)){
        	drawCenteredText(topLabel, leftPadding/2,topPadding, canvas, paint);
        }
	}

	/**
     * draw coordinates,the word can be custom defined
     * @param canvas
     */
    private void drawAxesAndLabels(Canvas canvas) {
        paint.setColor(axisLabelColor);
        if(!TextUtils.isEmpty(bottomLabel)){
            drawCenteredText(bottomLabel, leftPadding / 2,
                    getHeight() - bottomPadding, canvas, paint);
        }

        if(!TextUtils.isEmpty(topLabel)){
            drawCenteredText(topLabel, leftPadding / 2,
                    topPadding, canvas, paint);
        }

        // Drawn a third of the way into the top padding at its own size. The size goes back to
        // labelTextSize right after.
        if(!TextUtils.isEmpty(unitLabel)){
            paint.setTextSize(unitTextSize);
            drawCenteredText(unitLabel, leftPadding / 2,
                    topPadding/3, canvas, paint);
    	}
        
        paint.setTextSize(labelTextSize);
        canvas.save();
        // From here on, y = 0 is the top of the plot area, where maxValue lands.
        canvas.translate(0, topPadding+plotTopOffset);
        // Labels are skipped when no value above 0 was found or no positive minimum exists.
        if(maxValue!=0){
            if(displayScale==1.0f){
                drawCenteredText(maxValue + "", leftPadding / 2, valueToY(maxValue), canvas, paint);
            }else{
                drawCenteredText(maxValue/displayScale + "", leftPadding / 2, valueToY(maxValue), canvas, paint);
            }
        }

        if(minValue!=Integer.MAX_VALUE){
            if(displayScale==1.0f){
                drawCenteredText(minValue + "", leftPadding / 2, valueToY(minValue), canvas, paint);
            }else{
                drawCenteredText(minValue/displayScale + "", leftPadding / 2, valueToY(minValue), canvas, paint);
            }
        }

        // drawDashedLine builds its own Paint, so the stroke widths set on the shared paint here
        // do not change the dashed lines.
        paint.setStrokeWidth(2);
        if(showMaxLine){
        	drawDashedLine(canvas, leftPadding, valueToY(maxValue), getWidth(), maxLineColor);
        }
        paint.setStrokeWidth(2);
        if(showMinLine){
        	drawDashedLine(canvas, leftPadding, valueToY(minValue), getWidth(), minLineColor);
        }
    
        canvas.restore();
        paint.setStrokeWidth(3);
        if(showTopBorder){
        	drawDashedLine(canvas, leftPadding, topPadding, getWidth(), topBorderColor); //top line
        }
        paint.setStrokeWidth(3);

        // The bottom axis is drawn whenever series exist, whatever the show flags say.
        drawDashedLine(canvas, leftPadding, getHeight() - bottomPadding, getWidth(), bottomAxisColor);
        paint.setColor(labelColor);
	    
        canvas.save();
		canvas.translate(leftPadding, 0);
        
		for (int i = 0; i < series.size(); i++) {
            String label = series.get(i).getLabel();
            if (label == null) {
                continue;
            }
            // Series labels are centred under their columns, halfway down the bottom padding.
            drawCenteredText(label,  columnSpacing+ i *  columnSpacing,
                    getHeight() - bottomPadding / 2, canvas, paint);
        }
        
		canvas.restore();
	}
	
	/**
	 * drawing dash line
	 * */
	private void drawDashedLine(Canvas canvas, float x, float y, float toX,int color) {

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
     * drawing data columns
     * @param canvas
     */
    private void drawSeries(Canvas canvas) {
        canvas.save();
        // Same translate as the value labels, so bars line up with the min and max lines.
        canvas.translate(leftPadding, topPadding+plotTopOffset);
        for (int i = 0; i < series.size(); i++) {
        	TrendSeries trendSeries = series.get(i);
            drawColumn(trendSeries, i, canvas);
        }
        canvas.restore();
    }

    /**
     * drawing one column
     * @param trendSeries data value
     * @param index index of data series
     * @param canvas
     */
    private void drawColumn(TrendSeries trendSeries, int index, Canvas canvas) {

        List<Integer> values = trendSeries.getValues();

        if (values == null || values.size() <= 0) {
            return;
        }
        // Same x formula as the series labels, inside the translated plot.
        float x = columnSpacing + index *  columnSpacing;
        // Values pair up as start and end of a bar: indices 0 and 1, 2 and 3, and so on. An odd
        // last value gets a marker but no bar.
        int step = values.size() / 2;
		for(int i=0;i<step;i++){
			float yTop = valueToY(values.get(2*i));
			float yBottom = valueToY(values.get(2*i+1));
			paint.setColor(barColor);
			// valueToY gives larger values smaller y, so the two ends are ordered before drawRect,
			// which takes the top edge before the bottom edge.
			if(yTop>yBottom){
				 canvas.drawRect(x-markerWidth / 2, yBottom, x+markerWidth / 2, yTop, paint);
			}else{
				canvas.drawRect(x-markerWidth / 2, yTop, x+markerWidth / 2, yBottom, paint);
			}
		}
		
		for(int i=0;i<values.size();i++){
        	float y = valueToY(values.get(i));
        	Drawable marker=null;
        	// With exactly two values, the first gets startMarker and the second endMarker. With
        	// more, the first two get startMarker and all later ones endMarker; for example, four
        	// values give start, start, end, end.
        	if(values.size()==2){
        		if(i==0){
        			marker = startMarker;
        		}else{
        			marker=endMarker;
        		}
        	}else{
        		if(i<2){
        			marker = startMarker;
        		}else{
        			marker=endMarker;
        		}
        	}
            if(marker!=null){
                // A square markerWidth wide, centred on the value, with edges truncated to ints.
                marker.setBounds((int) (x - markerWidth / 2),
                        (int) (y - markerWidth / 2), (int) (x + markerWidth / 2),
                        (int) (y + markerWidth / 2));
                marker.draw(canvas);
            }
        }
    }

    /**
     * get y coordinate
     * @param value
     */
    private float valueToY(float value) {
    	// Result is in plot-area coordinates: maxValue maps to 0 and minValue to the full plot
    	// height. Example with yScale 310 / 60 and max 120: value 90 gives 30 * 5.17, about 155.
    	if(yScale==0){
    		return (getHeight()-(topPadding+plotTopOffset+bottomPadding+plotBottomOffset))/ 2;
    	}else{
    		return (maxValue - value) * yScale;
    	}
    }
  


    /**
     * One column of data: an optional label under the column and the integer values that
     * drawColumn reads in pairs. The list is kept by reference.
     */
    public static class TrendSeries {
        private String label;
        private List<Integer> values;

        public TrendSeries() {
			super();
		}

		public TrendSeries(String label, List<Integer> values) {
			super();
			this.label = label;
			this.values = values;
		}

		public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setValues(List<Integer> values) {
            this.values = values;
        }

        public List<Integer> getValues() {
            return values;
        }

    }

    /**
     * center alignment
     */
    private static void drawCenteredText(String text, float x, float y,
                                         Canvas canvas, Paint paint) {
        paint.setTextAlign(Paint.Align.CENTER);
        // Moving the baseline down by a quarter of the line height puts the text roughly centred
        // on y.
        canvas.drawText(text, x, y + getTextHeight(paint) / 4, paint);
    }


    private static int getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Line height from the font's top extent to its bottom extent, rounded up to whole pixels.
        return (int) Math.ceil(fm.bottom - fm.top);
    }


}
