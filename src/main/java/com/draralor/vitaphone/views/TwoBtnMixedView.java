/*
 * Two-choice selector: a heading above two text options, of which at most one is selected and
 * shown in white while the other uses text_color_14. flag records the choice as 0 for none, 1 for
 * the first option and 2 for the second. A click updates the selected state, colours and flag
 * together, then reports the flag to the listener along with the container and EditText given in
 * setOnSelectListener. setFlag sets the state from code, while highlightOne, highlightTwo and
 * resetColors change colours and leave the selected state alone.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;

public class TwoBtnMixedView extends LinearLayout implements View.OnClickListener {

    private TextView tv_head;
    private TextView tv_one;
    private TextView tv_two;

    /**
     * 0 means nothing chosen, 1 the first option, 2 the second; onClick and setFlag are what
     * change it.
     */
    private int flag = 0;//默认未点击或不选择

    private OnSelectListener listener;
    private LinearLayout container;
    /**
     * Neither this nor the container is used by the view itself; both are passed back unchanged in
     * each onSelected call.
     */
    private EditText editText;

    public interface OnSelectListener {
        void onSelected(LinearLayout container, EditText editText, int flag);
    }

    public TwoBtnMixedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        // Inflated without a parent and then added to fill this layout.
        View view = View.inflate(context, R.layout.view_two_btn, null);
        tv_head = (TextView) view.findViewById(R.id.tv_head);
        tv_one = (TextView) view.findViewById(R.id.tv_one);
        tv_two = (TextView) view.findViewById(R.id.tv_two);

        tv_one.setOnClickListener(this);
        tv_two.setOnClickListener(this);

        getLayoutParams();
        getLayoutParams();
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setTv_head(String content){
        tv_head.setText(content);
    }

    public void setTv_one(String content){
        tv_one.setText(content);
    }

    public void setTv_two(String content){
        tv_two.setText(content);
    }

    /**
     * Changes colours only; the selected state and flag are left as they are.
     */
    public void highlightOne(){
        tv_one.setTextColor(Color.WHITE);
        tv_two.setTextColor(getResources().getColor(R.color.text_color_14));
    }

    public void highlightTwo(){
        tv_one.setTextColor(getResources().getColor(R.color.text_color_14));
        tv_two.setTextColor(Color.WHITE);

    }

    /**
     * Sets flag to 0 but leaves the selected state unchanged; reset clears both.
     */
    public void resetColors(){
        tv_one.setTextColor(getResources().getColor(R.color.text_color_14));
        tv_two.setTextColor(getResources().getColor(R.color.text_color_14));
        flag = 0;
    }

    public void reset(){
        tv_one.setSelected(false);
        tv_two.setSelected(false);
        resetColors();
    }

    public void setOnSelectListener(OnSelectListener listener, LinearLayout container, EditText editText){
        this.listener = listener;
        this.container = container;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_one:
                // Clicking the option that is already selected changes nothing, though the
                // listener below still fires with the current flag.
                if (!tv_one.isSelected()){
                    tv_one.setSelected(true);
                    tv_one.setTextColor(Color.WHITE);

                    tv_two.setSelected(false);
                    tv_two.setTextColor(getResources().getColor(R.color.text_color_14));
                    flag = 1;
                }
                break;
            case R.id.tv_two:
                if (!tv_two.isSelected()){
                    tv_one.setSelected(false);
                    tv_one.setTextColor(getResources().getColor(R.color.text_color_14));

                    tv_two.setTextColor(Color.WHITE);
                    tv_two.setSelected(true);
                    flag = 2;
                }
                break;
            default:
                break;
        }
        // Runs for every click, including repeats, so the listener can receive the same flag twice
        // in a row.
        if (listener != null){
            listener.onSelected(container, editText, flag);
        }
    }

    public int getFlag() {
        return flag;
    }

    /**
     * 0 clears the selection but keeps the current colours; values other than 0, 1 and 2 are
     * stored without touching the views.
     */
    public void setFlag(int flag) {
        if (flag == 0){
            tv_one.setSelected(false);
            tv_two.setSelected(false);
        }else if (flag == 1){
            tv_one.setSelected(true);
            tv_two.setSelected(false);
            highlightOne();
        }else if (flag == 2){
            tv_one.setSelected(false);
            tv_two.setSelected(true);
            highlightTwo();
        }
        this.flag = flag;
    }
}
