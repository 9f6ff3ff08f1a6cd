/*
 * Draws a step slider: dots joined by line segments, a label under each dot, and a thumb bitmap
 * that snaps to one index. Bitmaps and paints are built once in the constructor. onMeasure fixes
 * the height and derives stepWidth from the width and label count, and onDraw places every element
 * from stepWidth and progress. Each touch phase maps x to an index through calculateProgress,
 * which redraws; move and up also report that index to the TouchListener. setLabels should run
 * before the first measure, because stepWidth depends on the label count.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.draralor.vitah1.R;

import java.util.ArrayList;

public class CustomSeekbar extends View {

    private final String TAG = CustomSeekbar.class.getSimpleName();

    /**
     * 位图策略与尺寸
     */
    private Bitmap placeholderBitmap;
    private Canvas bufferCanvas;
    /**
     * Mutable ARGB_8888 copy of the background drawable; onDraw stretches it over the whole
     * measured area.
     */
    private Bitmap backgroundBitmap;

    /**
     * touch信息
     */
    private int downX = 0;
    /**
     * Last coordinates seen in each touch phase; only the x values affect progress, because
     * calculateProgress ignores y.
     */
    private int downY = 0;
    private int upX = 0;
    private int upY = 0;
    private int moveX = 0;
    private int moveY = 0;

    private int width;
    private int height;
    private float scale = 0;
    /**
     * Set in onMeasure; the centre of dot i sits at paddingLeft + half the thumb width + i *
     * stepWidth.
     */
    private int stepWidth = 0;//两点间间隔的长度
    /**
     * Index into labels. Touch keeps it within 0..labels.size()-1, but setProgress stores whatever
     * value it is given.
     */
    private int progress = 0;//当前进度
    /**
     * Overwritten in the constructor with half the selected bitmap's height.
     */
    private int thumbRadius = 38;//半径
    private int textMargin = 60;//文字与滑块之间的间距
    private int textSize;
    private int[] gradientColors = {0xFFDF5600, 0x33000000};
    private int lineStrokeWidth = 20;
    private int dotSpacing;//小圆点之间的间隔
    /**
     * Starts empty and is replaced by setLabels; onMeasure and onDraw both read it.
     */
    private ArrayList<String> labels = new ArrayList<String>();

    /**
     * 画笔
     */
    private Paint linePaint;
    private Paint textPaint;
    private Paint selectedPaint;

    /**
     * 获得bitmap资源
     */
    private Bitmap selectedBitmap;
    private Bitmap unselectedBitmap;
    private Bitmap unselectedDotBitmap;

    private TouchListener touchListener;

    public CustomSeekbar(Context context) {
        this(context, null);
    }

    public CustomSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        progress = 0;

        // A decoded resource bitmap is immutable, so a mutable copy is made for bufferCanvas to
        // draw into and the decoded original is recycled.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_seekbar);
        backgroundBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        bitmap.recycle();
        bufferCanvas = new Canvas();
        bufferCanvas.setBitmap(backgroundBitmap);

        selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_selected);
        unselectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_unselected);
        unselectedDotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_unselected);
        // The line and dots are drawn at y = thumbRadius, so they run through the vertical middle
        // of the thumb.
        thumbRadius = selectedBitmap.getHeight() / 2;
        // 24dp converted to pixels, for example 72 px at density 3.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        // A raw pixel value, not scaled by density, unlike the other sizes.
        textMargin = 20;
        dotSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        lineStrokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

        linePaint = new Paint(Paint.DITHER_FLAG);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(3);

        textPaint = new Paint(Paint.DITHER_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xFFB5B5B4);

        selectedPaint = new Paint(Paint.DITHER_FLAG);
        selectedPaint.setAntiAlias(true);
    }

    /**
     * Stores the caller's list as given, so later changes to that list show up in drawing. Null
     * installs three default labels instead.
     */
    public void setLabels(ArrayList<String> labels) {
        if (labels != null) {
            this.labels = labels;
        } else {
            String[] strings = new String[]{"低", "中", "高"};
            this.labels = new ArrayList<String>();
            for (int i = 0; i < strings.length; i++) {
                this.labels.add(strings[i]);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        scale = Math.max(width / 1080, height / 1920);

        // The requested height is discarded: the height is always the thumb diameter plus
        // textMargin plus one text line. For example, radius 30, margin 20 and text 72 give 152
        // px.
        height = thumbRadius * 2 + textMargin + textSize;
        setMeasuredDimension(width, height);

        // width shrinks only after setMeasuredDimension, so this narrows the step track and not
        // the view. Example: width 1000, thumbRadius 30, thumb width 60 and 3 labels give width
        // 985 and stepWidth (985 - 60) / 2 = 462.
        width = width - thumbRadius / 2;
        stepWidth = (width - selectedBitmap.getWidth()) / (labels.size() - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Colour, style and alpha are reset on every draw because linePaint is shared by the
        // background, the segments and the dots.
        linePaint.setColor(0xFFB5B5B4);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAlpha(255);

        canvas.drawBitmap(backgroundBitmap, new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()),
                new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()), linePaint);

        textPaint.setColor(0xFFB5B5B4);
        for (int i = 0; i < labels.size(); i++) {

            // A segment joins dot i to dot i + 1, so the last dot starts none.
            if (i < labels.size() - 1) {
                linePaint.setStrokeWidth(lineStrokeWidth);
                canvas.drawLine(getPaddingLeft() + selectedBitmap.getWidth() / 2 + stepWidth * i,
                        thumbRadius, selectedBitmap.getWidth() / 2 + (i + 1) * stepWidth, thumbRadius, linePaint);
            }

            canvas.drawBitmap(this.unselectedDotBitmap,
                    getPaddingLeft() + selectedBitmap.getWidth() / 2 + stepWidth * i - this.unselectedDotBitmap.getWidth() / 2,
                    thumbRadius - this.unselectedDotBitmap.getHeight() / 2, linePaint);
            // The selected label is skipped here and drawn in orange after the thumb, so it takes
            // its own colour and sits on top.
            if (i != progress) {
                String string = labels.get(i);
                // x is shifted left by half the text size as a rough centring. The baseline sits
                // below the thumb at 2 * thumbRadius + textMargin + textSize / 2.
                canvas.drawText(string, getPaddingLeft() + selectedBitmap.getWidth() / 2 +
                        stepWidth * i - textSize / 2, thumbRadius * 2 + textMargin + textSize / 2, textPaint);
            }

        }

        /**
         * 绘制选中的背景圆和文字
         */
        canvas.drawBitmap(selectedBitmap, getPaddingLeft() + selectedBitmap.getWidth() / 2 + stepWidth * progress
                - selectedBitmap.getWidth() / 2, 0, selectedPaint);

        // This colour persists on textPaint until the next onDraw, which resets it to grey before
        // drawing the loop labels.
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.text_color_base_orange));
        String string = labels.get(progress);
        canvas.drawText(string, getPaddingLeft() + selectedBitmap.getWidth() / 2 + stepWidth * progress
                - textSize / 2, thumbRadius * 2 + textMargin + textSize / 2, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The method returns true for every action, so the view keeps receiving the rest of a
        // gesture after ACTION_DOWN.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();

                // Down only moves the thumb; listeners hear only move and up.
                calculateProgress(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int) event.getX();
                moveY = (int) event.getY();

                calculateProgress(moveX, moveY);

                if (touchListener != null) {
                    // Fires on every move event, even when the index has not changed.
                    touchListener.onTouchMoveResponse(progress);
                }
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getX();
                upY = (int) event.getY();

                calculateProgress(upX, upY);

                if (touchListener != null) {
                    touchListener.onTouchResponse(progress);
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Snaps x to a step. Anything left of half a step plus thumbRadius is 0. Otherwise the index
     * is (x - thumbRadius - stepWidth / 2) / stepWidth + 1, capped at the last index. With
     * stepWidth 462 and thumbRadius 30: x = 200 gives 0, x = 300 gives 1, and x = 1000 gives 2.
     */
    private void calculateProgress(int x, int y) {
        if (x < stepWidth / 2 + thumbRadius) {
            progress = 0;
        } else {
            int temp = x - thumbRadius;
            progress = (temp - stepWidth / 2) / stepWidth + 1;

            if (progress > labels.size() - 1) {
                progress = labels.size() - 1;
            }
        }

        invalidate();
    }

    public void setResponseOnTouch(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * The value is not clamped; onDraw calls labels.get(progress), so it must lie within
     * 0..labels.size()-1.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * onTouchResponse fires once on release; onTouchMoveResponse fires on every move.
     */
    public interface TouchListener {
        void onTouchResponse(int progress);
        void onTouchMoveResponse(int progress);
    }
}
