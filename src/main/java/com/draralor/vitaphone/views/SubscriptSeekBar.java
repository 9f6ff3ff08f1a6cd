/*
 * Pairs a SeekBar with a row of clickable text labels, one per tick, inflated from a layout. Each
 * constructor inflates first and then reads attributes, because reading attributes configures the
 * inflated SeekBar. addTickLabels creates the labels and sets the bar's maximum to the last label
 * index, so each progress step matches one label, and clicking a label moves the bar there.
 * SeekBar callbacks and label clicks go to a single OnBarCursorListener. Label styling is applied
 * only when updateSelection is called, from the sizes and colour resource ids held in the fields.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitah1.R;

import java.util.List;

/**
 * 带下标的拖动条
 */

public class SubscriptSeekBar extends LinearLayout {

    /**
     * Bar显示的Label
     */
    private LinearLayout tickContainer;

    /**
     * 拖动条
     */
    private SeekBar seekBar;

    /**
     * 选中的Label字体颜色
     */
    private int selectedTvColor = 0xFFFF8800;

    /**
     * 未选中的Label字体颜色
     */
    private int unselectedTvColor = 0xAAA;

    /**
     * 选中的Label字体大小
     */
    private float selectedTvSize;

    /**
     * 未选中的Label字体大小
     */
    private float unselectedTvSize;

    /**
     * Bar最大的刻度索引
     */
    private int maxIndex;

    /**
     * 监听器
     */
    private OnBarCursorListener barCursorListener;

    public SubscriptSeekBar(Context context) {
        super(context);
        initView(context);
        // With no attribute set, every value comes from the defaults passed in readAttributes.
        readAttributes(null);
    }


    public SubscriptSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        readAttributes(attrs);
    }

    public SubscriptSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        readAttributes(attrs);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_subscript_seekbar, this);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        tickContainer = (LinearLayout) findViewById(R.id.ll_tv);
        // Each SeekBar callback is passed on with the same progress value, and dropped when no
        // listener is set.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (barCursorListener != null) {
                    barCursorListener.onBarProgressChanged(progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (barCursorListener != null) {
                    barCursorListener.onBarStartTracking(seekBar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (barCursorListener != null) {
                    barCursorListener.onBarStopTracking(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * 读取attrs属性
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SubscriptSeekBar);
        // Sizes are read in pixels and divided by scaledDensity to get sp, the unit
        // TextView.setTextSize(float) expects. Example: at scaledDensity 3 the default of 39 px
        // becomes 13 sp, and an attribute of 15sp reads as 45 px and is stored as 15.
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        unselectedTvSize = a.getDimension(R.styleable.SubscriptSeekBar_unselected_tv_size, 13f * scaledDensity) / scaledDensity;
        selectedTvSize = a.getDimension(R.styleable.SubscriptSeekBar_selected_tv_size, 15f * scaledDensity) / scaledDensity;
        // updateSelection resolves both colour fields through ContextCompat.getColor, that is, as
        // colour resource ids. Both are stored as resource ids.
        unselectedTvColor = a.getResourceId(R.styleable.SubscriptSeekBar_unselected_tv_color, unselectedTvColor);
        selectedTvColor = a.getResourceId(R.styleable.SubscriptSeekBar_selected_tv_color, selectedTvColor);

        Drawable thumbDrawable = a.getDrawable(R.styleable.SubscriptSeekBar_thumb);
        if (thumbDrawable != null) {
            seekBar.setThumb(thumbDrawable);
        }

        // The offset is always applied, 0 when the attribute is absent.
        int thumbOffset = (int) a.getDimension(R.styleable.SubscriptSeekBar_thumb_offset, 0);
        seekBar.setThumbOffset(thumbOffset);

        // A missing thumb or progress drawable leaves the one the layout gave the SeekBar.
        Drawable progressDrawable = a.getDrawable(R.styleable.SubscriptSeekBar_seekbar_progress_drawable);
        if (progressDrawable != null) {
            seekBar.setProgressDrawable(progressDrawable);
        }
        a.recycle();
    }

    /**
     * 添加刻度标签
     */
    public void addTickLabels(Context context, String[] items) {
        // Labels are appended to any already in the container, while the bar maximum is replaced
        // from this call's count alone. Example: three items give a maximum of 2, so progress 0, 1
        // and 2 match the three labels.
        int len = items.length;
        TextView tv = null;
        LinearLayout.LayoutParams params = null;
        maxIndex = len - 1;
        seekBar.setMax(maxIndex);
        for (int i = 0; i < len; i++) {
            tv = new TextView(context);
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
            tv.setLayoutParams(params);
            tv.setText(items[i]);
            tv.setGravity(Gravity.CENTER);
            // A final copy of i is captured by the click listener. Setting the progress reaches
            // onBarProgressChanged with fromUser false when the value changes, and onTickClick
            // follows.
            final int tickIndex = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    seekBar.setProgress(tickIndex);
                    if (barCursorListener != null) {
                        barCursorListener.onTickClick(tickIndex);
                    }
                }
            });
            tickContainer.addView(tv);
        }
    }

    /**
     * 添加刻度标签
     */
    public void addTickLabels(Context context, List<String> items) {
        int len = items.size();
        TextView tv = null;
        LinearLayout.LayoutParams params = null;
        maxIndex = len - 1;
        seekBar.setMax(maxIndex);
        for (int i = 0; i < len; i++) {
            tv = new TextView(context);
            // Same as the array version except that each label's width is WRAP_CONTENT instead of
            // MATCH_PARENT, still with weight 1.
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
            tv.setLayoutParams(params);
            tv.setText(items.get(i));
            tv.setGravity(Gravity.CENTER);
            final int tickIndex = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    seekBar.setProgress(tickIndex);
                    if (barCursorListener != null) {
                        barCursorListener.onTickClick(tickIndex);
                    }
                }
            });
            tickContainer.addView(tv);
        }
    }


    /**
     * 设置被选中的选项，即更新刻度标签的颜色和大小
     */
    public void updateSelection(int index) {
        TextView tv;
        // Every label is reset to the unselected look first, so only the label at index ends up
        // selected. index must be between 0 and the child count minus 1, since getChildAt returns
        // null outside that range.
        for (int i = 0; i < tickContainer.getChildCount(); i++) {
            tv = (TextView) tickContainer.getChildAt(i);
            // setTextSize(float) reads the value as sp.
            tv.setTextSize(unselectedTvSize);
            // When the stored id does not resolve, ContextCompat.getColor throws
            // Resources.NotFoundException, a RuntimeException. The field is then replaced by a
            // platform colour resource and kept, so later calls use that resource directly.
            try {
                tv.setTextColor(ContextCompat.getColor(getContext(), unselectedTvColor));
            } catch (RuntimeException e) {
                unselectedTvColor = android.R.color.darker_gray;
                tv.setTextColor(ContextCompat.getColor(getContext(), unselectedTvColor));
            }
            tv.setSelected(false);
        }

        tv = (TextView) tickContainer.getChildAt(index);
        tv.setTextSize(selectedTvSize);
        try {
            // The selected colour falls back the same way, to holo_orange_dark.
            tv.setTextColor(ContextCompat.getColor(getContext(), selectedTvColor));
        } catch (RuntimeException e) {
            selectedTvColor = android.R.color.holo_orange_dark;
            tv.setTextColor(ContextCompat.getColor(getContext(), selectedTvColor));
        }
        tv.setSelected(true);
    }

    /**
     * 设置拖动条位置
     */
    public void setCursorPosition(int position) {
        // SeekBar clamps the value to 0 through max, and a change reaches the listener as
        // onBarProgressChanged with fromUser false. Labels are not restyled here; updateSelection
        // does that.
        seekBar.setProgress(position);
    }

    /**
     * Sizes are in sp. Like the colour setters, the new value shows only on the next
     * updateSelection.
     */
    public void setSelectedTvSize(float selectedTvSize) {
        this.selectedTvSize = selectedTvSize;
    }

    public void setUnselectedTvSize(float unselectedTvSize) {
        this.unselectedTvSize = unselectedTvSize;
    }

    /**
     * Takes a colour resource id, not a colour value, because updateSelection resolves it through
     * ContextCompat.getColor.
     */
    public void setSelectedTvColor(int selectedTvColor) {
        this.selectedTvColor = selectedTvColor;
    }

    public void setUnselectedTvColor(int unselectedTvColor) {
        this.unselectedTvColor = unselectedTvColor;
    }

    /**
     * Resolves the drawable resource at once; the Drawable overload passes the object as given.
     */
    public void setSeekbarProgressDrawable(int drawableId) {
        seekBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), drawableId));
    }

    public void setSeekbarProgressDrawable(Drawable progressDrawable) {
        seekBar.setProgressDrawable(progressDrawable);
    }

    public void setSeekbarThumb(int thumbId) {
        seekBar.setThumb(ContextCompat.getDrawable(getContext(), thumbId));
    }

    public void setSeekbarThumb(Drawable thumb) {
        seekBar.setThumb(thumb);
    }

    /**
     * Holds one listener: a new call replaces the previous one, and null stops all callbacks.
     */
    public void setonBarCursorListener(OnBarCursorListener listener) {
        this.barCursorListener = listener;
    }

    /**
     * 拖动条监听器
     */
    public interface OnBarCursorListener {
        /**
         * 进度变化是回调
         */
        void onBarProgressChanged(int progress, boolean fromUser);

        /**
         * 开始拖动拖动条时回调
         */
        void onBarStartTracking(int progress);

        /**
         * 拖动结束时回调
         */
        void onBarStopTracking(int progress);

        /**
         * 点击了刻度时回调
         */
        void onTickClick(int tickIndex);
    }
}
