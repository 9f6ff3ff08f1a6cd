/*
 * Draws an on/off switch from bitmaps and turns touches into a boolean state. Touch events record
 * the finger position and whether the gesture is still a tap. On release the state is either
 * flipped (tap) or taken from which half of the background the finger ended on (drag), and the
 * listener is told. onMeasure sizes the view from the thumb and background bitmaps and prepares
 * the text size, margin and font metrics that onDraw's resting branch reads, so it has to run
 * before the first draw. setToggleState changes the state from code without notifying the
 * listener.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.draralor.vitah1.R;
import com.draralor.vitah1.R;

/**
 * 状态切换按钮
 */
public class SlideButton extends View {
    private Bitmap bitmapOff;
    private Bitmap bitmapOn;
    /**
     * Background and thumb used while dragging and for measuring; onTouchEvent points them at the
     * on or off pair at the start of every event.
     */
    private Bitmap currentBackground;
    private Bitmap currentThumb;
    /**
     * Horizontal position of ACTION_DOWN, the reference for telling a tap from a drag.
     */
    private int downX;
    private boolean checked;
    private OnToggleStateChangeListener listener;

    private Bitmap thumbOn;
    private Bitmap thumbOff;
    private int touchX;
    /**
     * True while the gesture still counts as a tap, that is, while the last position is within 5
     * px of downX.
     */
    private boolean tapPending = true;
    /**
     * Thumb height minus background height; the background is drawn inset by half of it on both
     * axes. Example: a 60 px thumb and a 50 px background give 10, so the background is drawn at
     * (5, 5).
     */
    private int extraHeight = 0;
    private String onText;
    private String offText;
    private Paint textPaint;


    private Paint.FontMetrics fontMetrics;
    private float textMargin;
    private boolean showText;

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initBitmaps();
    }

    /**
     * Set on ACTION_DOWN and cleared by any later action other than ACTION_MOVE; onDraw follows
     * the finger only while it is true.
     */
    private boolean dragging = false;

    /**
     * 读取attr的属性值
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideButton);
        onText = a.getString(R.styleable.SlideButton_on_text);
        offText = a.getString(R.styleable.SlideButton_off_text);
        // The -1 default marks the margin as unset, so onMeasure can replace it with half the
        // thumb height.
        textMargin = a.getDimension(R.styleable.SlideButton_text_margin, -1f);
        showText = a.getBoolean(R.styleable.SlideButton_showText, false);
        a.recycle();
    }

    private void initBitmaps() {
        // Both thumbs are decoded from the same resource, so the thumb looks alike in both states.
        thumbOff = BitmapFactory.decodeResource(getResources(), R.drawable.iv_toggle_circle);
        bitmapOff = BitmapFactory.decodeResource(getResources(), R.drawable.iv_toggle_off);
        bitmapOn = BitmapFactory.decodeResource(getResources(), R.drawable.iv_toggle_on);
        thumbOn = BitmapFactory.decodeResource(getResources(), R.drawable.iv_toggle_circle);
        // checked is still false during construction, so the off pair is picked here.
        if (!checked) {
            currentBackground = bitmapOff;
            currentThumb = thumbOff;
        } else if (checked) {
            currentBackground = bitmapOn;
            currentThumb = thumbOn;
        }

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!checked) {
            currentBackground = bitmapOff;
            currentThumb = thumbOff;
        } else if (checked) {
            currentBackground = bitmapOn;
            currentThumb = thumbOn;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = (int) event.getX();
                downX=  (int) event.getX();
                tapPending = true;
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = (int) event.getX();
                // Moving back within 5 px makes the gesture a tap again; only the last MOVE
                // position counts.
                if(Math.abs(touchX-downX)>5){
                    tapPending = false;
                }
                else {
                    tapPending = true;
                }
                break;
            // Every action other than DOWN and MOVE ends the gesture, ACTION_CANCEL included. A
            // drag takes the state from touchX against half the background width, e.g. width 100
            // and release at x 60 gives on, and the listener hears only a real change. A tap
            // always flips the state and always notifies. The listener runs before checked is
            // updated.
            default:
                dragging = false;
                int middle = currentBackground.getWidth() / 2;
                if (!tapPending) {
                    boolean newState = touchX > middle;
                    if (newState != checked) {
                        if (listener != null) {
                            listener.onToggleStateChange(newState);
                        }
                    }
                    checked = newState;
                } else if (tapPending) {
                    if (listener != null) {
                        listener.onToggleStateChange(!checked);
                    }
                    checked = !checked;
                }
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        extraHeight=currentThumb.getHeight()-currentBackground.getHeight();



        // Width adds extraHeight so the thumb can overhang the background; height is the thumb's.
        setMeasuredDimension(currentBackground.getWidth()+extraHeight , currentThumb.getHeight());
        // Text is half the thumb height: a 60 px thumb gives 30 px text and, when no margin
        // attribute was set, a 30 px margin.
        textPaint.setTextSize(currentThumb.getHeight() / 2);

        if (textMargin < 0) {
            textMargin = currentThumb.getHeight() / 2;
        }
        fontMetrics = textPaint.getFontMetrics();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (dragging) {
            canvas.drawBitmap(currentBackground, extraHeight/2, extraHeight/2, null);
            // Centres the thumb on the finger and clamps it inside the background: a 100 px
            // background and a 60 px thumb allow left edges 0 to 40, so touchX 10 gives 0 and
            // touchX 90 gives 40.
            int thumbLeftX = touchX - currentThumb.getWidth() / 2;
            if (thumbLeftX < 0) {
                thumbLeftX = 0;
            } else if (thumbLeftX > currentBackground.getWidth() - currentThumb.getWidth()) {
                thumbLeftX = currentBackground.getWidth() - currentThumb.getWidth();
            }
            canvas.drawBitmap(currentThumb, thumbLeftX, 0, null);
        } else {
            // Distance from the baseline to the vertical centre of the text; adding half the
            // background height centres the text on the track.
            float textY = -(fontMetrics.top + fontMetrics.bottom) / 2;

            if (checked) {
                canvas.drawBitmap(bitmapOn, extraHeight/2,extraHeight/2, null);
                // At rest the on thumb sits against the right edge and the off thumb against the
                // left. The label goes on the other side, centred at textMargin from that edge,
                // because the paint centres text on x.
                canvas.drawBitmap(thumbOn, getWidth() - thumbOn.getWidth(), 0, null);
                if (showText) {
                    textPaint.setColor(Color.WHITE);
                    canvas.drawText(onText, textMargin, textY + bitmapOn.getHeight() / 2, textPaint);
                }
            } else {
                canvas.drawBitmap(bitmapOff, extraHeight/2, extraHeight/2, null);
                canvas.drawBitmap(thumbOff, 0, 0, null);

                if (showText) {
                    textPaint.setColor(Color.GRAY);
                    canvas.drawText(offText, getWidth() - textMargin, textY + bitmapOff.getHeight() / 2, textPaint);
                }
            }
        }

    }

    /**
     * 暴露方法，设置初始化状态
     */
    public void setToggleState(boolean checked) {
        // The listener is not called. currentBackground catches up on the next touch, while the
        // resting draw reads bitmapOn and bitmapOff directly.
        this.checked = checked;
        invalidate();
    }

    public void setOnToggleStateChangeListener(OnToggleStateChangeListener listener) {
        this.listener = listener;
    }

    public interface OnToggleStateChangeListener {
        void onToggleStateChange(boolean checked);
    }
}
