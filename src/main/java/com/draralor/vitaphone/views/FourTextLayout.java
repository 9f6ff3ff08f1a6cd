/*
 * Builds a row of four text labels plus unit labels for the second to fourth, by inflating
 * view_four_text_linearlayout once in the constructor and filling it from
 * ReportLinearLayoutMultiText attributes in XML. initViews keeps each TextView in a field so the
 * setters can change any label later. The inflated row is added as the only child, fills this
 * layout and carries the background colour.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitah1.R;

public class FourTextLayout extends LinearLayout {
    private TextView text1;
    private TextView text2;
    private TextView text_unit2;
    private TextView text3;
    private TextView text_unit3;
    private TextView text4;
    private TextView text_unit4;

    /**
     * Attributes are read only here, at construction; after that the setters are the only way to
     * change the labels.
     */
    public FourTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context,attrs);
    }

    private void initViews(Context context, AttributeSet attrs){
        // The two- and three-label layouts read the same attribute set; an unset text attribute
        // gives null from getString, and setText(null) leaves that label empty.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ReportLinearLayoutMultiText);

        // With a null parent the XML root's layout params are dropped; addView at the end sets the
        // size instead.
        View view = View.inflate(context, R.layout.view_four_text_linearlayout,null);

        text1 = (TextView) view.findViewById(R.id.tv_text1);
        text2 = (TextView) view.findViewById(R.id.tv_text2);
        text3 = (TextView) view.findViewById(R.id.tv_text3);
        text4 = (TextView) view.findViewById(R.id.tv_text4);
        text_unit2 = (TextView) view.findViewById(R.id.tv_text_unit2);
        text_unit3 = (TextView) view.findViewById(R.id.tv_text_unit3);
        text_unit4 = (TextView) view.findViewById(R.id.tv_text_unit4);

        String textstr = typedArray.getString(R.styleable.ReportLinearLayoutMultiText_reportLinearLayoutMultiText_textstr);
        text1.setText(textstr);

        textstr = typedArray.getString(R.styleable.ReportLinearLayoutMultiText_reportLinearLayoutMultiText_textstr_2);
        text2.setText(textstr);

        textstr = typedArray.getString(R.styleable.ReportLinearLayoutMultiText_reportLinearLayoutMultiText_textstr_3);
        text3.setText(textstr);

        textstr = typedArray.getString(R.styleable.ReportLinearLayoutMultiText_reportLinearLayoutMultiText_textstr_4);
        text4.setText(textstr);

        // Units for columns 2 to 4 come from textstr_16 to textstr_18; column 1 has no unit.
        textstr = typedArray.getString(R.styleable.ReportLinearLayoutMultiText_reportLinearLayoutMultiText_textstr_16);
        text_unit2.setText(textstr);

        textstr = typedArray.getString(R.styleable.ReportLinearLayoutMultiText_reportLinearLayoutMultiText_textstr_17);
        text_unit3.setText(textstr);

        textstr = typedArray.getString(R.styleable.ReportLinearLayoutMultiText_reportLinearLayoutMultiText_textstr_18);
        text_unit4.setText(textstr);

        // One size (coloumnWeight) is shared by all three unit labels, and it falls back to 6 when
        // unset.
        float unitTextSize = typedArray.getDimension(R.styleable.ReportLinearLayoutMultiText_reportLinearLayoutMultiText_coloumnWeight,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics()));
        // getDimension already returns pixels, so the size is set in pixels rather than scaled
        // again; for the fallback at a scaled density of 2, 6sp becomes 12 px.
        text_unit2.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitTextSize);
        text_unit3.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitTextSize);
        text_unit4.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitTextSize);

        // Each main label has its own colour, falling back to opaque grey 0xFF646464; unit label
        // colours are left as the inflated layout sets them.
        int color1 = typedArray.getColor(R.styleable.ReportLinearLayoutMultiText_reportLinearLayoutMultiText_color1, 0xFF646464);
        int color2 = typedArray.getColor(R.styleable.ReportLinearLayoutMultiText_reportLinearLayoutMultiText_color2, 0xFF646464);
        int color3 = typedArray.getColor(R.styleable.ReportLinearLayoutMultiText_reportLinearLayoutMultiText_color3, 0xFF646464);
        int color4 = typedArray.getColor(R.styleable.ReportLinearLayoutMultiText_reportLinearLayoutMultiText_color4, 0xFF646464);

        text1.setTextColor(color1);
        text2.setTextColor(color2);
        text3.setTextColor(color3);
        text4.setTextColor(color4);

        int bgColor = typedArray.getColor(R.styleable.ReportLinearLayoutMultiText_reportLinearLayoutMultiText_bgColor,0xFF000000);
        // Colour goes on the inflated child that fills the layout, not on this LinearLayout.
        view.setBackgroundColor(bgColor);

        getLayoutParams();
        getLayoutParams();
        // Added last, once every label is set, as the single child filling both directions.
        addView(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    }

    /**
     * Setters work on the TextViews cached by initViews and replace the text the XML attributes
     * gave.
     */
    public void setTv_text1(String text) {
        this.text1.setText(text);
    }

    public void setTv_text2(String text) {
        this.text2.setText(text);
    }

    public void setTv_text3(String text) {
        this.text3.setText(text);
    }

    public void setTv_text4(String text) {
        this.text4.setText(text);
    }

    public void setTv_text_unit2(String text) {
        this.text_unit2.setText(text);
    }

    public void setTv_text_unit3(String text) {
        this.text_unit3.setText(text);
    }

    public void setTv_text_unit4(String text) {
        this.text_unit4.setText(text);
    }
}
