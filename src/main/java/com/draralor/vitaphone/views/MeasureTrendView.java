/*
 * Shows a trend chart as a bitmap inside a clickable image. setData picks a line or bar renderer,
 * sizes the bitmap from the last measured size or from screen-based fallbacks, and keeps its
 * arguments. A tap either closes the full-screen host activity or opens it with the data list and
 * chart type; a tap within 1.5 seconds of the last launch is ignored. Detaching recycles the
 * bitmap, and reattaching redraws it from the kept arguments, so setData must have run once before
 * that redraw can happen.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.view.FullScreenReportTrendActivity;
import com.draralor.vitaphone.model.InfoModel;

import java.util.ArrayList;
import java.util.List;

public class MeasureTrendView extends FrameLayout implements View.OnClickListener {

    /**
     * Last size chosen in onMeasure, reused by setData as the bitmap size; 0 until a measure pass
     * has run.
     */
    private int measuredWidth;
    private int measuredHeight;
    private ImageView imageView;
    public static final int TYPE_LINE = 0;
    public static final int TYPE_BAR = 1;
    /**
     * TYPE_LINE or TYPE_BAR as last passed to setData; sent as the "TYPE" extra on click and
     * reused on redraw.
     */
    private int trendType;

    public MeasureTrendView(Context context) {
        super(context);
        initView(context);
    }

    public MeasureTrendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MeasureTrendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.view_measure_trend_data_view, this);
        imageView = (ImageView) view.findViewById(R.id.iv_trend_container);
        imageView.setOnClickListener(this);
    }

    private Bitmap bitmap;
    private List<InfoModel> dataList = new ArrayList<>();

    /**
     * Under AT_MOST the size is the spec size; under UNSPECIFIED it is capped by the current width
     * and height. Before the first layout
     * pass these are 0, which is why setData falls back to display sizes when a dimension is still
     * 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent call measures the inflated child with the incoming specs; the size it records
        // is then replaced by the values chosen below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        final int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        switch (specModeWidth) {
            case MeasureSpec.EXACTLY:
                measuredWidth = specSizeWidth;
                break;
            case MeasureSpec.UNSPECIFIED:
                measuredWidth = Math.min(getWidth(), specSizeWidth);
                break;
            case MeasureSpec.AT_MOST:
                measuredWidth = specSizeWidth;
                break;
        }

        final int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        final int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        switch (specModeHeight) {
            case MeasureSpec.EXACTLY:
                measuredHeight = specSizeHeight;
                break;
            case MeasureSpec.UNSPECIFIED:
                measuredHeight = Math.min(getHeight(), specSizeHeight);

                break;
            case MeasureSpec.AT_MOST:
                measuredHeight = specSizeHeight;

                break;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Renders testDataList into a new bitmap of measuredWidth by measuredHeight and shows it. A
     * width still at 0 becomes the screen width. A height still at 0 becomes the screen height in
     * full screen, or 240 dp rounded otherwise: at density 3.0 that is 240 * 3 + 0.5 = 720.5, cast
     * to 720 px. Fallbacks are written back to the fields, so later calls reuse them until
     * onMeasure runs again. Any type other than TYPE_LINE goes to the bar renderer.
     */
    public void setData(List<InfoModel> testDataList, boolean isFullScreen, @IntRange(from = TYPE_LINE, to = TYPE_BAR) int type, String dateType) {

        if (isFullScreen) {
            measuredWidth = measuredWidth == 0 ? getContext().getResources().getDisplayMetrics().widthPixels : measuredWidth;
            measuredHeight = measuredHeight == 0 ? getContext().getResources().getDisplayMetrics().heightPixels : measuredHeight;
        } else {
            measuredWidth = measuredWidth == 0 ? getContext().getResources().getDisplayMetrics().widthPixels : measuredWidth;
            measuredHeight = measuredHeight == 0 ? (int) (240 * getContext().getResources().getDisplayMetrics().density + 0.5f) : measuredHeight;
        }

        if (type == TYPE_LINE) {
            bitmap = new BloodPressureTrendChart(getContext(), measuredWidth, measuredHeight, isFullScreen, dateType).renderChart(testDataList);
        } else {
            bitmap = new MeasureTrendBitmap(getContext(), measuredWidth, measuredHeight, isFullScreen, dateType).render(testDataList);
        }
        // Kept so onAttachedToWindow can redraw after the bitmap is recycled and onClick can pass
        // the list on.
        this.dataList = testDataList;
        trendType = type;
        this.fullScreen = isFullScreen;
        this.dateType = dateType;
        imageView.setImageBitmap(bitmap);
    }

    private long lastClickTime;
    private boolean fullScreen;
    private String dateType;

    @Override
    public void onClick(View v) {
        // In full screen a tap only closes the host when the context is that activity; in any
        // other context it does nothing.
        if (fullScreen) {
            if (getContext() instanceof FullScreenReportTrendActivity) {
                ((FullScreenReportTrendActivity) getContext()).finish();
            }

        } else {
            // Example: after a launch at 10,000 ms, a tap at 11,200 ms is ignored and one at
            // 11,600 ms goes through; Math.abs also lets a tap through if the clock has moved back
            // by more than 1500 ms.
            if (Math.abs(System.currentTimeMillis() - lastClickTime) < 1500) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            Intent intent = new Intent(getContext(), FullScreenReportTrendActivity.class);
            // The raw cast needs the list given to setData to be an ArrayList at runtime, and its
            // elements travel as Parcelables.
            intent.putParcelableArrayListExtra("LIST", (ArrayList) dataList);
            intent.putExtra("TYPE", trendType);
            getContext().startActivity(intent);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a bitmap that was built and then recycled triggers a redraw, so a view that never
        // received data stays empty.
        if (bitmap != null && bitmap.isRecycled()) {
            setData(dataList, fullScreen, trendType, dateType);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A recycled bitmap cannot be drawn again, so a view that is attached again renders the
        // chart afresh from the last data.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
