/*
 * Shows a breathing value with a marker bitmap. In mode 1 the marker slides along a horizontal
 * track bitmap; in any other mode it moves and rotates along an arc over an arc track bitmap.
 * setArcPick computes the marker position directly, while setLinePick animates linePosition in
 * steps on a background thread. Both request a redraw with postInvalidate, and onDraw paints from
 * the resulting state. The horizontal track is stretched once, on the first draw, to the width
 * left after the start and end offsets.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.draralor.vitah1.R;
import com.draralor.vitah1.R;
import com.bravitec.frame.util.LogUtils;

/**
 * 实时 - 呼吸值 显示控件
 * 圆弧：根据动画而改变指示图标在圆弧上的角度
 * 水平线：根据动画而改变，表示呼吸值的大小。
 * 
 */
public class BreathView extends View {

	/**
	 * Total time in ms that one setLinePick animation aims for, split evenly across its steps.
	 */
	private static int animationDuration = 1 * 1000;// 画动画的周期
	
	/**	 
	 *modeType 1：水平线，其他：圆弧
	 */
	private int mode;
	private int startOffset;
	private int endOffset;
	private int topOffset;
	private int bottomOffset;
	/**
	 * Degrees cut from each end of the 180..0 half circle in arc mode.
	 */
	private int arcOffset = 65;
	// 指示小图片
	private Bitmap pickBitmap;

	// 呼吸值显示的底图
	private Bitmap trackBitmap;
	private float pickX = 0;
	private float pickY = 0;
	/**
	 * 指示图标当前所在的角度
	 */
	private float arcAngle = 180f;
	/**
	 * 圆弧角度的初始角度
	 */
	private int startAngle = 180;
	/**
	 * 圆弧角度的结束角度
	 */
	private int endAngle = 0;
	/**
	 * 取值范围为0-100%
	 */
	private int linePosition = 0;

	/**
	 * for animate used
	 */
	private int fromValue;
	private int toValue;
	private int stepCount;
	/**
	 * Incremented on each setLinePick call; a running animation thread stops at its next check
	 * once this no longer matches its own id.
	 */
	private int animationId;

	private float baseY;
	private float radius;
	/**
	 * 0 until the first onDraw, which uses that value to compute the horizontal stretch only once.
	 */
	private float scale;
	private int drawWidth;

	/**
	 * postScale accumulates on this matrix, which is why it is scaled only once.
	 */
	private Matrix scaleMatrix = new Matrix();

	public BreathView(Context context) {
		this(context, null);
	}

	public BreathView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BreathView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.BreathValueView);
		// mode defaults to 1, the horizontal line. The offsets are read as plain ints and treated
		// as dp in onDraw.
		this.mode = a.getInt(R.styleable.BreathValueView_breathValueView_mode, 1);
		this.startOffset = a.getInt(R.styleable.BreathValueView_breathValueView_startOffset, 0);
		this.endOffset = a.getInt(R.styleable.BreathValueView_breathValueView_endOffset, 0);
		this.topOffset = a.getInt(R.styleable.BreathValueView_breathValueView_topOffset, 0);
		this.bottomOffset = a.getInt(R.styleable.BreathValueView_breathValueView_bottomOffset, 0);

		pickBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.iv_breath_pick);
		if (mode == 1) {
			trackBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.iv_breath_horital);
		} else {
			trackBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.iv_breath_arc);
			// Arc mode narrows travel to the range 115 to 65 degrees. radius makes the chord
			// across those end angles as wide as the track bitmap: a 300 px track gives 300 / |cos
			// 115°| / 2 ≈ 300 / 0.4226 / 2 ≈ 355.
			startAngle -= arcOffset;
			endAngle += arcOffset;
			arcAngle = startAngle;
			// The marker starts 20 px above the bottom edge of the track bitmap.
			pickY = trackBitmap.getHeight() * 1.0f - 20;
			baseY = pickY;
			radius = (int) (trackBitmap.getWidth() / (Math.abs(Math
					.cos(Math.toRadians(startAngle)))) / 2);
			LogUtils.info("radius",radius+"");
			LogUtils.info("init",baseY + "=====");
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Height leaves room for the marker above the track: 2/5 of its height in line mode and
		// 4/5 in arc mode, multiplied before the integer division. In arc mode the width is fixed
		// to the track bitmap's width.
		if (mode == 1) {
			setMeasuredDimension(widthMeasureSpec, trackBitmap.getHeight()
					+ pickBitmap.getHeight() * 2 / 5);

		} else {
			setMeasuredDimension(trackBitmap.getWidth(), trackBitmap.getHeight()
					+ pickBitmap.getHeight() * 4/ 5);
		}

	}

	/**
	 * 圆弧根据呼吸设置角度
	 * 
	 * @param cuffValue
	 *            呼吸的百分比
	 */
	public void setArcPick(int cuffValue) {
		// Only values above 100 are clamped. The percentage maps linearly from startAngle at 0 to
		// endAngle at 100, so in arc mode 50 gives 115 - 50 × 0.5 = 90 degrees, the top of the
		// arc.
		if (cuffValue > 100) {
			cuffValue = 100;
		}
		arcAngle = startAngle - (startAngle - endAngle) * 1.0f / 100 * cuffValue;
		LogUtils.info("arc",arcAngle+"==== cuffValue");

		// x is measured from the view's horizontal centre and y is the distance below the circle's
		// top, so at 90 degrees pickX = width/2 and pickY = 0.
		pickX = (float) (getWidth() / 2 + radius
				* (Math.cos(Math.toRadians(arcAngle))));

		pickY = (float) (radius - radius
				* (Math.sin(Math.toRadians(arcAngle))));
		LogUtils.info("x===y", pickX + "====" + pickY);
		postInvalidate();
	}

	/**
	 * 设置水平线根据呼吸的位置
	 * 
	 * @param cuffValue
	 */
	public void setLinePick(final int cuffValue) {

		LogUtils.info("FENG", linePosition + "===== " + cuffValue);
		final int target = cuffValue;
		final int id;
		synchronized (this) {
			// Taking a new id under the lock makes any earlier animation thread stop at its next
			// check.
			id = ++animationId;
		}
		stepCount = 0;

		// Each step moves the marker about one marker width, which is markerWidth*100/width
		// percent. For width 500, a 25 px marker and a change from 20 to 70: 50 × 500 / 2500 = 10
		// steps of 5 percent, 100 ms apart. Integer division gives 0 steps for a small change or
		// for width 0 before layout, and the marker then jumps straight to the target.
		if (linePosition > target) {
			stepCount = (linePosition - target) * getWidth()
					/ (pickBitmap.getWidth() * 100);

			// For a decrease, from is set to the target; the thread uses that to choose the branch
			// that counts down from to, the old position.
			fromValue = cuffValue;
			toValue = linePosition;
		} else if (linePosition < target) {
			stepCount = (target - linePosition) * getWidth()
					/ (pickBitmap.getWidth() * 100);
			fromValue = linePosition;
			toValue = cuffValue;
		}
		
		// The fields are copied into finals so the thread keeps this call's values even if a later
		// call overwrites them.
		final int steps = stepCount;
		final int from = fromValue;
		final int to = toValue;
		LogUtils.info("feng", stepCount + "======n");
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 1; i <= steps; i++) {
					synchronized (BreathView.this) {
					if (id != animationId) {
						return;
					}
					// from differs from cuffValue only when moving up; then the position counts up
					// from the old value, otherwise it counts down from the old value.
					if (from != cuffValue) {
						linePosition = from+ pickBitmap.getWidth() * 100 * i/ getWidth();
						
					} else {
						linePosition = to - pickBitmap.getWidth() * 100 * i
								/ getWidth();
						

					}
					}
					LogUtils.info("feng", linePosition + "====left");
					postInvalidate();
					try {
						// With 0 steps the loop is never entered, so this division never sees
						// zero.
						Thread.sleep(animationDuration / steps);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				synchronized (BreathView.this) {
					if (id != animationId) {
						return;
					}
					// Integer rounding can leave the last step short of the target, so the exact
					// value is set at the end unless a newer animation has taken over.
					linePosition = cuffValue;
				}
				postInvalidate();
			}
		}).start();

	}
	
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A scale of 0 means not yet computed. It is then taken once: the width left after the
		// start and end offsets (in dp), divided by the track bitmap width, with the height kept
		// at 1.
		if(scale==0){
			drawWidth = getWidth() - dpToPixels(startOffset
					+ endOffset);
			
			LogUtils.info("breath",drawWidth+"===width");
			int bWidth = trackBitmap.getWidth();
			LogUtils.info("breath",bWidth+"===bWidth");
			if (drawWidth > bWidth) {
				scale = drawWidth * 1.0f / bWidth;
			} else {
				scale = drawWidth * 1.0f / bWidth;
			}
			scaleMatrix.postScale(scale,1.0f);
			
			LogUtils.info("breath",scale+"===");
		}
		// 水平线
		if (mode == 1) {
			// In line mode a scaled copy of the track is made on each draw and placed 1/5 of the
			// marker height down; the marker's left edge sits at linePosition percent of
			// drawWidth.
			Bitmap newTrack = Bitmap.createBitmap(trackBitmap, 0, 0, 
					trackBitmap.getWidth(), trackBitmap.getHeight(),scaleMatrix,true);
			canvas.drawBitmap(newTrack, 0, pickBitmap.getHeight()/ 5, null);
			LogUtils.info("draw",linePosition*1.0f/100*drawWidth+"========");
			canvas.drawBitmap(pickBitmap, (float) linePosition * 1.0f / 100
					* (drawWidth), 0, null);
		} else {// 圆弧
			// The arc track is drawn unscaled at the start and top offsets.
			canvas.drawBitmap(trackBitmap, dpToPixels(startOffset),dpToPixels(topOffset), null);
			Matrix mx = new Matrix();
			// Rotating by 180 - arcAngle tilts the marker along the arc: 65 degrees at the start
			// angle of 115, and 90 at the top.
			mx.postRotate((180-arcAngle));
			Bitmap newPick = Bitmap.createBitmap(pickBitmap, 0, 0, 
					pickBitmap.getWidth(), pickBitmap.getHeight(), mx, true);
			// pickX and pickY place the marker's top-left corner.
			canvas.drawBitmap(newPick, pickX, pickY, null);

		}

	}
	
	/**
	 * 像素转换
	 * 
	 * @param dp
	 * @return
	 */
	protected int dpToPixels(int dp) {
		// Converts using the display metrics and truncates to an int.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
