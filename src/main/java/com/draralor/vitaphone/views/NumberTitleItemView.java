/*
 * Compound row that wraps one inflated layout holding a count text, a title text and an icon.
 * Every constructor runs initView, which inflates the layout without a parent and adds it as a
 * wrap-content child. The setters then format the count, substitute an empty title and set the
 * icon's background.
 */
package com.draralor.vitaphone.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;

@SuppressLint("NewApi")
public class NumberTitleItemView extends LinearLayout {
    private Context context;

    private TextView numberView;
    private TextView titleView;
    private ImageView iconView;

    public NumberTitleItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public NumberTitleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public NumberTitleItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the explicit wrap-content sizes passed to addView set its
        // layout size.
        View view = View.inflate(context, R.layout.image_text_view, null);
        numberView = (TextView) view.findViewById(R.id.tv_number_in);
        titleView = (TextView) view.findViewById(R.id.tv_title_in);
        iconView = (ImageView) view.findViewById(R.id.iv_image_in);

        getLayoutParams();
        getLayoutParams();

        addView(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void setNumber(int number) {
        // A positive count is shown in parentheses, so 5 becomes "(5)". Zero or a negative count
        // clears the text.
        if (number > 0) {
            numberView.setText("(" + number + ")");
        } else {
            numberView.setText("");
        }
    }

    public void setTitle(String title) {
        // null becomes "" so the text view is always cleared rather than given null.
        if (title == null) title = "";
        titleView.setText(title);
    }

    public void setImageIconBackground(int resource) {
        iconView.setBackgroundResource(resource);
    }
}
