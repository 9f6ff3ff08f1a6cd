/*
 * Builds a row of two text labels by inflating view_two_text_linearlayout once and filling it from
 * XML attributes; the setters later replace either label through the cached TextViews.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitah1.R;

/**
 * Two-label variant that reads only the texts textstr and textstr_2 and the background bgColor.
 */
public class TwoTextLayout extends LinearLayout {

    private TextView text1;
    private TextView text2;

    public TwoTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context,attrs);
    }

    private void initViews(Context context, AttributeSet attrs){
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ReportLinearLayoutMultiText);

        // Inflated without a parent, so it takes its size only from the addView call at the end,
        // which makes it fill this layout.
        View view = View.inflate(context, R.layout.view_two_text_linearlayout,null);
        text1 = (TextView) view.findViewById(R.id.tv_text1);
        text2 = (TextView) view.findViewById(R.id.tv_text2);

        // An unset attribute gives null, leaving the label empty; text size and colour come from
        // the inflated layout, as neither is read here.
        String textstr = typedArray.getString(R.styleable.ReportLinearLayoutMultiText_reportLinearLayoutMultiText_textstr);
        text1.setText(textstr);

        textstr = typedArray.getString(R.styleable.ReportLinearLayoutMultiText_reportLinearLayoutMultiText_textstr_2);
        text2.setText(textstr);

        // Background is opaque black unless bgColor is set.
        int bgColor = typedArray.getColor(R.styleable.ReportLinearLayoutMultiText_reportLinearLayoutMultiText_bgColor,0xFF000000);
        view.setBackgroundColor(bgColor);

        getLayoutParams();
        getLayoutParams();
        addView(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    }

    /**
     * Overwrites the text taken from textstr at construction.
     */
    public void setTv_text1(String text) {
        this.text1.setText(text);
    }

    public void setTv_text2(String text) {
        this.text2.setText(text);
    }
}
