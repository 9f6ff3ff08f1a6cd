/*
 * Builds a row of three text labels with one unit label, inflating view_three_text_linearlayout
 * once and filling it from ReportLinearLayoutMultiText attributes. Fields keep the inflated
 * TextViews so the setters can change each label later. The inflated row is added as the only
 * child, fills this layout and carries the background.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitah1.R;

public class ThreeTextLayout extends LinearLayout {

    private TextView text1;
    private TextView text2;
    private TextView text_unit;
    private TextView text3;

    public ThreeTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context,attrs);
    }

    private void initViews(Context context, AttributeSet attrs){
        // Unset text attributes give null, which setText turns into an empty label; no colour
        // attributes for the text are read, so text colours come from the inflated layout.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ReportLinearLayoutMultiText);

        // A null parent means the XML root's layout params are not applied; addView below sets the
        // size to fill.
        View view = View.inflate(context, R.layout.view_three_text_linearlayout,null);
        text1 = (TextView) view.findViewById(R.id.tv_text1);
        text2 = (TextView) view.findViewById(R.id.tv_text2);
        text_unit = (TextView) view.findViewById(R.id.tv_text_unit);
        text3 = (TextView) view.findViewById(R.id.tv_text3);

        String textstr = typedArray.getString(R.styleable.ReportLinearLayoutMultiText_reportLinearLayoutMultiText_textstr);
        text1.setText(textstr);

        textstr = typedArray.getString(R.styleable.ReportLinearLayoutMultiText_reportLinearLayoutMultiText_textstr_2);
        text2.setText(textstr);

        // This layout reads its single unit from textstr_15, not from the textstr_16 to textstr_18
        // used by the four-label layout.
        textstr = typedArray.getString(R.styleable.ReportLinearLayoutMultiText_reportLinearLayoutMultiText_textstr_15);
        text_unit.setText(textstr);

        textstr = typedArray.getString(R.styleable.ReportLinearLayoutMultiText_reportLinearLayoutMultiText_textstr_3);
        text3.setText(textstr);

        // Unit text size is shared with the other layouts (coloumnWeight), with a fallback of 6.
        float unitTextSize = typedArray.getDimension(R.styleable.ReportLinearLayoutMultiText_reportLinearLayoutMultiText_coloumnWeight,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics()));
        // getDimension returns pixels, so the size is set in pixels to avoid scaling it twice.
        text_unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitTextSize);


        int bgColor = typedArray.getColor(R.styleable.ReportLinearLayoutMultiText_reportLinearLayoutMultiText_bgColor,0xFF000000);
        view.setBackgroundColor(bgColor);

        getLayoutParams();
        getLayoutParams();
        // Added after the labels are set, as the only child of this layout.
        addView(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

    }


    public void setTv_text1(String text) {
        this.text1.setText(text);
    }

    public void setTv_text2(String text) {
        this.text2.setText(text);
    }

    /**
     * Changes only the text; the size set from coloumnWeight stays.
     */
    public void setTv_text_unit(String text) {
        this.text_unit.setText(text);
    }

    public void setTv_text3(String text) {
        this.text3.setText(text);
    }
}
