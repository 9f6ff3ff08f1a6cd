/*
 * Turns an index into a wheel item view. Subclasses give the item count and the text for each
 * index. getItem makes or reuses a view, finds its TextView through getTextView and fills it. The
 * layout id, text view id, colour and size are plain fields read on each getItem call, so setters
 * affect only views bound afterwards.
 */
package com.bravitec.frame.ui.widget.wheelview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮的文字项适配器. itemResource 为项布局（0 时直接用 TextView），itemTextResource 为布局中文字控件的 id
 * （0 时项布局本身就是 TextView）.
 */
public abstract class WheelAdapter {
    protected Context context;
    private int itemResource;
    private int itemTextResource;
    private int textColor = Color.GRAY;
    /**
     * Passed to TextView.setTextSize, so the value is read in sp.
     */
    private int textSize = 18;

    protected WheelAdapter(Context context) {
        this(context, 0);
    }

    protected WheelAdapter(Context context, int itemResource) {
        this.context = context;
        this.itemResource = itemResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * Returns null for an index outside 0 to getItemsCount()-1. Otherwise a given cachedView is
     * reused as is, and only a missing one is built or inflated, without attaching it to parent.
     */
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = cachedView;
        if (view == null) {
            view = itemResource == 0 ? new TextView(context)
                    : LayoutInflater.from(context).inflate(itemResource, parent, false);
        }
        TextView textView = getTextView(view, itemTextResource);
        if (textView != null) {
            textView.setText(getItemText(index));
            // Colour, gravity, size and single line are applied only to the built-in TextView; an
            // inflated layout keeps its own styling.
            if (itemResource == 0) {
                configureTextView(textView);
            }
        }
        return view;
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setLines(1);
    }

    public TextView getTextView(View view, int textResource) {
        if (textResource == 0 && view instanceof TextView) {
            return (TextView) view;
        }
        // A non-zero id is looked up inside view. With id 0 and a view that is not a TextView the
        // result is null, and getItem leaves the text unset.
        return textResource != 0 ? (TextView) view.findViewById(textResource) : null;
    }

    public int getItemTextResource() {
        return itemTextResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
