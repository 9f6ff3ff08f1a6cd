/*
 * Draws a fixed bar of three 140 px segments with string-resource labels, the second and third
 * both public_low_normal, and a marker bitmap above it, all in raw pixels from an origin of (40,
 * 50). drawBars reuses one Paint, resetting colour and text size before each shape, and asks
 * getSpo2Position for the marker's x.
 */
package com.draralor.vitaphone.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.draralor.vitah1.R;

public class Spo2ProgressBarView extends View {
	/**
	 * Right edges of the segments measured from originX; each segment is 140 px wide, so the bar
	 * spans x 40 to 460.
	 */
	float[] segmentBoundaries = {140, 280, 420};
	/**
	 * Bar thickness: rectangles run from originY to originY + 80.
	 */
	float segmentWidth = 80;
	private Paint paint;
	//Canvas的原点坐标X
	private int originX;
	//Canvas的原点坐标Y
	private int originY;
	private int startY;
	private int startX;
	private int viewHeight;
	private int viewWidth;
	private Context context;
	private Bitmap pointBitmap;

	public Spo2ProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(15);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		originX = startX = 40;
		startY= originY = 50;
		pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nibp_view_point);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the offered size whatever the spec mode, so wrap_content fills the space the
		// parent allows.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBars(canvas);
	}

	private void drawBars(Canvas canvas) {
		paint.setColor(0xFF01ff13);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(originX, originY, originX + (segmentBoundaries[0]), originY + (segmentWidth), paint);

		paint.setColor(0xFF0d9e15);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(originX + (segmentBoundaries[0]), originY, originX + (segmentBoundaries[1]), originY + (segmentWidth), paint);

		paint.setColor(0xFFfa0c00);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(originX + (segmentBoundaries[1]), originY, originX + (segmentBoundaries[2]), originY + (segmentWidth), paint);

		paint.setTextSize(18);
		paint.setColor(Color.WHITE);
		// Label x is a segment's left edge plus half of the first boundary, which centres it only
		// because all segments are equal: 110, 250 and 390 for the three labels.
		drawCenteredText(context.getString(R.string.public_normal), originX + segmentBoundaries[0] / 2, originY + segmentWidth / 2, paint,canvas);

		paint.setTextSize(18);
		paint.setColor(Color.WHITE);
		drawCenteredText(context.getString(R.string.public_low_normal), originX + segmentBoundaries[0] + segmentBoundaries[0] / 2, originY + segmentWidth / 2, paint,canvas);

		paint.setTextSize(18);
		paint.setColor(Color.WHITE);
		drawCenteredText(context.getString(R.string.public_low_normal), originX + segmentBoundaries[1] + segmentBoundaries[0] / 2, originY + segmentWidth / 2, paint,canvas);

		// The value passed is always 95, so the marker always sits over the first segment.
		canvas.drawBitmap(pointBitmap, getSpo2Position(95) - pointBitmap.getWidth() / 2, originY - pointBitmap.getHeight(), paint);

	}

	/**
	 * Only two x values can come back, so the marker never reaches the third segment.
	 */
	private float getSpo2Position(float spo2) {
		float xpos ;
		// Values from 95 to 100 inclusive put the marker at the first (normal) segment's centre,
		// 40 + 70 = 110. Every other value, including one above 100, goes to the second (low
		// normal) segment's centre at 40 + 140 + 70 = 250.
		if (spo2 >= 95 && spo2 <= 100) {
			xpos = originX + (segmentBoundaries[0] / 2);
		} else {
			xpos = originX + segmentBoundaries[0] + segmentBoundaries[0] / 2;
		}
		return xpos;
	}
	
	/**
	 * 计算闪按的X轴上的坐标
	 */
	private float getValuePosition(int value) {
		float tempMax = 0;
		float tempMin = 0;
		float tempOut = 0;

		if (value <= 18.5) {
			tempMax = 18.5f;
		} else if (value > 18.5 && value <= 24) {
			tempOut = segmentBoundaries[0];
			tempMin = 18.5f;
			tempMax = 24;
		} else if (value > 24 && value <= 28) {
			tempOut = segmentBoundaries[1];
			tempMin = 24;
			tempMax = 28;
		}

		// Linear 100 px per band after its offset; value 26 falls in (24, 28], so 100 / 4 × 2 = 50
		// and 40 + 50 + 280 = 370.
		float xValue = 100f / (tempMax - tempMin) * 1 * (value - tempMin);
		System.out.println("++++++++++++++" + xValue + tempOut);
		xValue = originX + xValue + tempOut;
		return xValue;
	}

	private static void drawCenteredText(String text, float x, float y, Paint paint, Canvas canvas) {
		paint.setTextAlign(Paint.Align.CENTER);
		// The baseline moves down a quarter of the font height, an integer division, so the text
		// centres around y instead of standing on it.
		canvas.drawText(text, x, y + getTextHeight(paint) / 4, paint);
	}

	private static int getTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// bottom minus top is the font's full extent, rounded up to whole pixels.
		return (int) Math.ceil(fm.bottom - fm.top);
	}
}
