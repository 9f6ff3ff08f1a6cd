/*
 * Draws a horizontal bar split into stepCount equal segments, with text labels inside the
 * segments, unit labels at the boundaries and an indicator that slides to a temperature's
 * position. Attributes set sizes, colours, the temperature range and the boundary values, which
 * are whole numbers in tenths of a degree. setTempValue stores a temperature and posts a message;
 * the handler advances a frame counter and invalidates on each frame. Each draw maps the
 * temperature to an x position inside its segment and scales it by animProgress. Detaching removes
 * the queued frame and attaching posts it again.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.draralor.vitah1.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 体温分段指示条
 */
public class TempStatusView extends View {

    private Paint paint;

    private Drawable background;
    private Bitmap indicatorBitmap;
    private int backgroundHeight;
    private int backgroundWidth;
    private int indicatorHeight;
    private int indicatorWidth;

    /**
     * Temperature in degrees; drawing compares it in tenths, truncated to an int, so 36.58 becomes
     * 365.
     */
    private float tempValue = 0f;

    /**
     * Duration in milliseconds. The handler turns it into a frame count of animDuration / 1000 *
     * 60 in whole seconds, so 1000 gives 60 frames and 1500 also gives 60.
     */
    private long animDuration = 1000;

    private int animFps = 60;
    /**
     * Fraction of the way to the target x, grown by the handler; drawIndicator multiplies the
     * target position by it.
     */
    private float animProgress = 0f;
    private int animFrame = 0;

    private static final int MSG_REFRESH = 1000;

    /**
     * Carries across a detach whether a frame was queued, so attaching can resume the animation.
     */
    private boolean refreshPending = false;

    /**
     * Built with the no-argument constructor, the handler binds to the looper of the thread that
     * constructs the view.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message message) {
            if (message.what == MSG_REFRESH) {
                // isVisibleOnScreen returns true when the view has no visible pixels. The frame is
                // then put off by 500 ms without advancing, and this repeats until the view shows.
                if (isVisibleOnScreen()) {
                    handler.removeMessages(MSG_REFRESH);
                    handler.sendEmptyMessageDelayed(MSG_REFRESH, 500);
                    return;
                }

                animFrame += 1;
                // With the 1000 ms default there are 60 frames, so frame 30 gives 0.5 and frame 60
                // gives 1.0.
                animProgress = (1.0f / (animDuration / 1000 * 60)) * animFrame;
                invalidate();

                // Frames come about every 16 ms (1000 / 60 in integer math) while the counter is
                // at most 60, so the last one is frame 61 with progress 61/60; drawIndicator holds
                // the indicator's left edge at the target.
                if (animFrame <= (animDuration / 1000 * 60)) {
                    handler.removeMessages(MSG_REFRESH);
                    handler.sendEmptyMessageDelayed(MSG_REFRESH, (1000 / 60));
                }

            }
            super.handleMessage(message);
        }
    };

    /**
     * Stores the value and posts a frame at once; the handler recomputes animProgress from
     * animFrame on that frame.
     */
    public void setTempValue(float value) {
        this.tempValue = value;
        this.animProgress = 0f;
        handler.sendEmptyMessage(MSG_REFRESH);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (refreshPending) {
            refreshPending = false;
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Records whether a frame was still queued before removing it, so no frame runs while
        // detached.
        refreshPending = handler.hasMessages(MSG_REFRESH);
        handler.removeMessages(MSG_REFRESH);
        super.onDetachedFromWindow();
    }



    /**
     * 最大体温值
     */
    private float maxTemp = 45;
    /**
     * Lower end of segment 0, in degrees.
     */
    private float minTemp = 0;
    /**
     * 文字颜色值
     */
    private int textColor = Color.WHITE;
    /**
     * 文字大小
     */
    private float textSize = 20;

    /**
     * 单位文字颜色
     */
    private int unitTextColor = 0xB2000000;
    /**
     * 单位文字大小
     */
    private float unitTextSize = 20;

    /**
     * 总计分段
     */
    private int stepCount = 5;
    /**
     * 单位文字
     */
    private String unit = "°C";

    /**
     * 单位的距离间隔上方间隔
     */
    private float unitMarginTop = 40;

    /**
     * Half of it is the gap between the indicator's top and the bar's top.
     */
    private float topMargin = 10;

    /**
     * 各段的分界值
     */
    private List<Integer> stepValues;
    private CharSequence[] labels;
    private String stepValuesText;


    public TempStatusView(Context context) {
        super(context);
        readAttributes(null);
    }

    public TempStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public TempStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }


    private void readAttributes(AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.TempStatusView);

        // Without a background drawable, drawScale fills a 500 by 50 px green rectangle; these
        // fallback sizes are raw pixels.
        background = a.getDrawable(R.styleable.TempStatusView_tvstat_background);

        if(background!=null){
            backgroundHeight = background.getIntrinsicHeight();
            backgroundWidth = background.getIntrinsicWidth();
        }else {
            backgroundHeight = 50;
            backgroundWidth = 500;
        }

        Drawable indicator = a.getDrawable(R.styleable.TempStatusView_tvstat_indicator);

        // The indicator becomes a bitmap at its intrinsic size; without one, drawIndicator fills a
        // 4 by 45 px white rectangle.
        if(indicator!=null){
            indicatorBitmap = drawableToBitmap(indicator);
            indicatorHeight = indicatorBitmap.getHeight();
            indicatorWidth = indicatorBitmap.getWidth();
        }else {
            indicatorHeight = 45;
            indicatorWidth = 4;
        }

        maxTemp = a.getFloat(R.styleable.TempStatusView_tvstat_maxtemp, 45);
        minTemp = a.getFloat(R.styleable.TempStatusView_tvstat_mintemp, 0);

        textColor = a.getColor(R.styleable.TempStatusView_tvstat_text_color, Color.WHITE);
        unitTextColor = a.getColor(R.styleable.TempStatusView_tvstat_unit_text_color, 0xB2000000);

        // Default sizes convert 10 dp (5 dp for topMargin) to pixels with dpToPx.
        textSize = a.getDimension(R.styleable.TempStatusView_tvstat_text_size, dpToPx(getContext(), 10));
        unitTextSize = a.getDimension(R.styleable.TempStatusView_tvstat_unit_text_size, dpToPx(getContext(), 10));

        stepCount = a.getInt(R.styleable.TempStatusView_tvstat_step_count, 5);

        String unitText = a.getString(R.styleable.TempStatusView_tvstat_text_unit);
        if (unitText != null) {
            unit = unitText;
        }

        unitMarginTop = a.getDimension(R.styleable.TempStatusView_tvstat_unit_marin_top, dpToPx(getContext(), 10));

        topMargin = a.getDimension(R.styleable.TempStatusView_tvstat_top_margin, dpToPx(getContext(), 5));

        // Label i is centred in segment i; labels past stepCount are not drawn.
        labels  = a.getTextArray(R.styleable.TempStatusView_tvstat_labels);

        stepValuesText  = a.getString(R.styleable.TempStatusView_tvstat_step_values);
        // stepValues stay null when the attribute is missing or empty, and then neither unit
        // labels nor the indicator are drawn. Entries are parsed with Integer.valueOf, which
        // throws NumberFormatException on anything that is not a plain integer, spaces included.
        if(stepValuesText!=null && !"".equals(stepValuesText)){
            stepValues = new ArrayList<>();
            String[] stepValueArray = stepValuesText.split(",");
            // split drops trailing empty strings, so only text made of commas alone, such as ",,",
            // yields zero entries. Then stepCount - 1 defaults are used: 10, 20, 30 and 40 for
            // five steps.
            if(stepValueArray == null || stepValueArray.length == 0){
                for(int i=0;i<(stepCount-1) ;i++){
                    stepValues.add((i+1)*10);
                }
            }
            else {
                for(int i=0;i<stepValueArray.length;i++){
                    stepValues.add(Integer.valueOf(stepValueArray[i]));
                }
            }
        }

        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        drawScale(canvas);
        super.onDraw(canvas);
    }

    private void drawScale(Canvas canvas) {
        canvas.save();
        // Moves the origin right by half the indicator width and down by half topMargin. An
        // indicator centred on x 0 then still fits in the view, and the indicator, drawn at
        // -topMargin/2, starts at the view's top edge.
        canvas.translate(indicatorWidth/2f, topMargin/2f);
        if (background!=null) {
            background.setBounds(0, 0, backgroundWidth, backgroundHeight);
            background.draw(canvas);
        }
        else {
            paint.setColor(Color.GREEN);
            canvas.drawRect(0,0,backgroundWidth,backgroundHeight,paint);
        }

        paint.setColor(textColor);
        paint.setTextSize(textSize);

        // Example: a width of 500 and five steps give segments 100 wide.
        float itemWidth = backgroundWidth /(stepCount*1.0f);

        if(labels!=null && labels.length!=0){
            for (int i = 0,labelsLen = labels.length; i < stepCount && i<labelsLen; i++) {
                // Centres fall at the middle of each segment, shifted 5 px left: 45, 145, 245 and
                // so on for 100-wide segments.
                drawCenteredText(labels[i].toString(), ((i*2+1)*itemWidth/2)-5, backgroundHeight / 2f, canvas, paint);
            }
        }

        paint.setColor(unitTextColor);
        paint.setTextSize(unitTextSize);

        int len = 0;
        if(stepValues!=null && stepValues.size()!=0){

            len = stepValues.size();
            if (unitMarginTop > 0) {
                for (int i = 0; i < len && i < (stepCount-1); i++) {
                    // Boundary i + 1 shows stepValues[i] in whole degrees by integer division, so
                    // 373 prints as 37 followed by the unit. At most stepCount - 1 boundaries are
                    // labelled, and none when unitMarginTop is 0 or less.
                    drawCenteredText(stepValues.get(i)/10 + unit, itemWidth * (i + 1), backgroundHeight + unitMarginTop / 2, canvas, paint);
                }
            }

        }

        // len stays 0 without step values, and drawIndicator needs at least one.
        if(len == 0){
            canvas.restore();
            return;
        }

        drawIndicator(canvas);

        canvas.restore();
    }

    private void drawIndicator(Canvas canvas) {

        float itemWidth = backgroundWidth /(stepCount*1.0f);

        int len = stepValues.size();

        // Scaled to tenths to match stepValues, which drawScale shows divided by 10.
        int tempValueOne = (int)(tempValue * 10);

        // 未落入任何分段时指示器画在起点
        float posX = 0f;
        // Segment 0 runs from minTemp to stepValues[0], segment i from just above stepValues[i-1]
        // to stepValues[i], and the segment after the last value up to maxTemp; x grows linearly
        // inside each. Example: 100-wide segments and values 360, 373, 380, 390 put 36.5 (365) in
        // segment 1, so x = 100 + 100 / 13 * 5 ≈ 138.5.
        for(int i=0;i<len && i<(stepCount-1);i++){
            if(i == 0){
                if(tempValueOne <= stepValues.get(0) && tempValueOne >= minTemp * 10){
                    posX = (itemWidth / ((stepValues.get(0) - minTemp * 10) * 1f)) * (tempValueOne - minTemp * 10);
                    break;
                }
            }
            else if(i < len){
                if(tempValueOne <= stepValues.get(i) && tempValueOne > stepValues.get(i-1)){
                    posX = (itemWidth * i) + (itemWidth / ((stepValues.get(i) - stepValues.get(i-1)) * 1f)) * (tempValueOne - stepValues.get(i-1));
                    break;
                }
                // The checks past the last value run only when i reaches len - 1, which needs len
                // to be at most stepCount - 1. With maxTemp 45 and the values above, 40.0 gives
                // 400 and x = 400 + 100 / 60 * 10 ≈ 416.7. Reaching here with a reading above
                // maxTemp or below minTemp gives -1, and no indicator is drawn.
                if(i == (len-1)){
                    if(tempValueOne > stepValues.get(len-1) && tempValueOne <= (maxTemp * 10)){
                        posX = (itemWidth * len) + (itemWidth / (((maxTemp *10) - stepValues.get(len-1)) * 1f)) * (tempValueOne - stepValues.get(len-1));
                        break;
                    }
                    if(tempValueOne > maxTemp * 10 || tempValueOne < minTemp * 10){
                        posX = -1f;
                        break;
                    }
                }
            }
        }


        if (posX < 0) {
            return;
        }

        // Left edge at full progress: x 100 and width 4 give 98.
        float posXMin = posX - (indicatorWidth / 2f);

        float tempPosX = posX * animProgress ;

        // tempPosX is how far the animation has got. The left edge follows it but never passes
        // posXMin and never drops below 0: at progress 0.5 with x 100 it is 48, and at 61/60 it
        // stays 98.
        float tempPosXMin = tempPosX - (indicatorWidth/2f);

        if (tempPosXMin <= 0) {
            posXMin = 0;
        }
        else {
            if(!(tempPosXMin > posXMin))
            {
                posXMin = tempPosXMin;
            }
        }

        if (indicatorBitmap != null) {
            canvas.drawBitmap(indicatorBitmap, posXMin, -topMargin/2,  paint);
        } else {
            paint.setColor(Color.WHITE);
            // The rectangle runs from the clamped left edge to tempPosX plus half the indicator
            // width, and is indicatorHeight tall.
            canvas.drawRect(posXMin, -topMargin/2, tempPosX + (indicatorWidth/2f), (-topMargin/2) + indicatorHeight, paint);
        }
    }
    private void drawIndicatorSimple(Canvas canvas) {

        float itemWidth = backgroundWidth /(stepCount*1.0f);

        int tempValueOne = (int)(tempValue * 10);

        float posX = -1f;
        if (tempValueOne <= stepValues.get(0) && tempValueOne >= minTemp) {
            posX = (itemWidth / (stepValues.get(0) * 1f)) * (tempValueOne - minTemp);
        }
        else if (tempValueOne <= stepValues.get(1) && tempValueOne > stepValues.get(0)) {
            posX = itemWidth + (itemWidth / ((stepValues.get(1) - stepValues.get(0)) * 1f)) * (tempValueOne - stepValues.get(0));
        }
        else if (tempValueOne <= stepValues.get(2) && tempValueOne > stepValues.get(1)) {
            posX = (itemWidth*2) + (itemWidth / ((stepValues.get(2) - stepValues.get(1)) * 1f)) * (tempValueOne - stepValues.get(1));
        }
        else if (tempValueOne <= stepValues.get(3) && tempValueOne > stepValues.get(2)) {
            posX = (itemWidth*3) + (itemWidth / ((stepValues.get(3) - stepValues.get(2)) * 1f)) * (tempValueOne - stepValues.get(2));
        }
        else if (tempValueOne > stepValues.get(3) && tempValueOne <= (maxTemp * 10)) {
            posX = (itemWidth*4) + (itemWidth / (maxTemp * 1f)) * (tempValueOne-stepValues.get(3));
        }
        else if (tempValueOne > maxTemp) {
            posX = backgroundWidth;
        }
        else if (tempValueOne < minTemp) {
            posX = 0;
        }
        else {
            posX = 0;
        }

        if (posX < 0) {
            return;
        }

        canvas.drawBitmap(indicatorBitmap, posX-indicatorWidth/2f, -topMargin/2, paint);
    }



    private static void drawCenteredText(String text, float x, float y,Canvas canvas, Paint paint) {
        paint.setTextAlign(Paint.Align.CENTER);
        // Moves the baseline down by a quarter of the line height so the text sits about centred
        // on y; integer division drops the remainder, e.g. a 27 px height gives 6.
        canvas.drawText(text, x, y + getTextHeight(paint) / 4, paint);
    }

    private static void drawLeftText(String text, float x, float y,Canvas canvas, Paint paint) {
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, x, y + getTextHeight(paint) / 4, paint);
    }

    private static int getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Rounds the font's full top-to-bottom extent up to whole pixels.
        return (int) Math.ceil(fm.bottom - fm.top);
    }


    public static int dpToPx(Context context, int dp) {
        WindowManager wm = (WindowManager) context.getSystemService
                (Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Reads the default display's density through the window manager and truncates toward
        // zero: 10 dp at density 2.75 gives 27 px.
        return (int) (dp * dm.density);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();   // 取 drawable 的长宽
        int height = drawable.getIntrinsicHeight();
        // Opaque drawables get RGB_565 with no alpha channel; all others get ARGB_8888. The
        // drawable must report a positive intrinsic size, since a Drawable with no intrinsic size
        // reports -1 and Bitmap.createBitmap rejects a width or height of 0 or less.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;         // 取 drawable 的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);     // 建立对应 bitmap
        Canvas canvas = new Canvas(bitmap);         // 建立对应 bitmap 的画布
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);      // 把 drawable 内容画到画布中
        return bitmap;
    }

    /**
     * 检测View是否不在界面显示（没有任何可见像素时返回true）
     */
    protected boolean isVisibleOnScreen() {
        Rect currentViewRect = new Rect();
        boolean partVisible = this.getGlobalVisibleRect(currentViewRect);
        // A visible rectangle with a width or height above 0 counts as on screen, and the method
        // returns the negation of that.
        boolean onScreen = partVisible && (currentViewRect.width() > 0 || currentViewRect.height() > 0);
        return !onScreen;
    }
}
