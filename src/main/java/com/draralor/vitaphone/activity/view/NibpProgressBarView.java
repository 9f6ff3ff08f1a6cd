/*
 * Draws a fixed horizontal bar of four segments, each labelled from a string resource, with a
 * marker bitmap just above it. Positions are raw pixels from an origin of (40, 50) and ignore the
 * measured size. drawBars reuses one Paint, resetting colour and text size before each shape, and
 * places the marker through getXpos, which always returns the centre of the first segment.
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

public class NibpProgressBarView extends View {
	public static final int SEGMENT_ONE = 0;
	public static final int SEGMENT_TWO = 1;
	public static final int SEGMENT_THREE = 2;
	public static final int SEGMENT_FOUR = 3;
	private int viewHeight;
	/**
	 * Right edges of the segments measured from originX; each segment starts at the previous
	 * value, or 0 for the first, so all four are 140 px wide.
	 */
	float[] segmentBoundaries = {140, 280, 420 ,560};
	/**
	 * Vertical thickness of the bar: every rectangle runs from originY to originY + 80.
	 */
	float segmentWidth = 80;
	private Paint paint;
	//Canvas的原点坐标X
	private int originX;
	//Canvas的原点坐标Y
	private int originY;

	private int startY;
	private int startX;
	private int viewWidth;
	private Context context;
	private Bitmap pointBitmap;

	public NibpProgressBarView(Context context, AttributeSet attrs) {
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
		paint.setColor(0xFFfb5a00);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(originX, originY, originX + (segmentBoundaries[SEGMENT_ONE]), originY + (segmentWidth), paint);

		paint.setColor(0xFF0d9e15);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(originX + (segmentBoundaries[SEGMENT_ONE]), originY, originX + (segmentBoundaries[SEGMENT_TWO]), originY + (segmentWidth), paint);

		paint.setColor(0xFFfa0c00);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(originX + (segmentBoundaries[SEGMENT_TWO]), originY, originX + (segmentBoundaries[SEGMENT_THREE]), originY + (segmentWidth), paint);

		paint.setColor(0xFFAA110C);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(originX + (segmentBoundaries[SEGMENT_THREE]), originY, originX + (segmentBoundaries[SEGMENT_FOUR]), originY + (segmentWidth), paint);

		paint.setTextSize(18);
		paint.setColor(Color.WHITE);
		// Each label's x is a segment's left edge plus half of the first boundary, which is the
		// centre because every segment is 140 wide; here 40 + 70 = 110, then 250, 390 and 530 for
		// the other three labels.
		drawCenteredText(context.getString(R.string.nibp_low), originX + segmentBoundaries[SEGMENT_ONE] / 2, originY + segmentWidth / 2, paint,canvas);
		
		paint.setTextSize(18);
		paint.setColor(Color.WHITE);
		drawCenteredText(context.getString(R.string.public_normal), originX + segmentBoundaries[SEGMENT_ONE] + segmentBoundaries[SEGMENT_ONE] / 2, originY + segmentWidth / 2, paint,canvas);

		paint.setTextSize(18);
		paint.setColor(Color.WHITE);
		drawCenteredText(context.getString(R.string.public_normal_vlaue), originX + segmentBoundaries[SEGMENT_TWO] + segmentBoundaries[SEGMENT_ONE] / 2, originY + segmentWidth / 2, paint,canvas);

		paint.setTextSize(18);
		paint.setColor(Color.WHITE);
		drawCenteredText(context.getString(R.string.nibp_high), originX + segmentBoundaries[SEGMENT_THREE] + segmentBoundaries[SEGMENT_ONE] / 2, originY + segmentWidth / 2, paint,canvas);

		// Centres the marker on getXpos and rests its bottom edge on the bar's top at originY.
		canvas.drawBitmap(pointBitmap, getXpos() - pointBitmap.getWidth() / 2, originY - pointBitmap.getHeight(), paint);

	}

	private float getXpos() {
		float xValue = originX + (segmentBoundaries[SEGMENT_ONE] / 2);
		return xValue;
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
			tempOut = segmentBoundaries[SEGMENT_ONE];
			tempMin = 18.5f;
			tempMax = 24;
		} else if (value > 24 && value <= 28) {
			tempOut = segmentBoundaries[SEGMENT_TWO];
			tempMin = 24;
			tempMax = 28;
		}

		// Each band maps linearly onto 100 px after its offset; for value 21, 100 / 5.5 × 2.5 ≈
		// 45.45, and 40 + 45.45 + 140 ≈ 225.45.
		float xValue = 100f / (tempMax - tempMin) * 1 * (value - tempMin);
		System.out.println("++++++++++++++" + xValue + tempOut);
		xValue = originX + xValue + tempOut;
		return xValue;
	}

	private static void drawCenteredText(String text, float x, float y, Paint paint, Canvas canvas) {
		paint.setTextAlign(Paint.Align.CENTER);
		// Moves the baseline down by a quarter of the font height, an integer division, so the
		// text sits near the middle of y instead of standing on it.
		canvas.drawText(text, x, y + getTextHeight(paint) / 4, paint);
	}

	private static int getTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.bottom - fm.top);
	} 
}
