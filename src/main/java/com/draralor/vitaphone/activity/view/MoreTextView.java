/*
 * Shows a block of text that, when longer than maxLength characters, is cut short with a "read
 * more" toggle; tapping that toggle or the close toggle swaps between the cut and full text and
 * tells an optional listener. setText picks the starting state and stores the string that
 * showCollapsed and showExpanded both read, so those two rely on a non-empty setText having run
 * first.
 */
package com.draralor.vitaphone.activity.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;

public class MoreTextView extends LinearLayout implements View.OnClickListener {

    /**
     * 收起时显示的最大字符数
     */
    private int maxLength = 350;
    /**
     * 显示内容
     */
    private TextView contentView;
    /**
     * “全文”TextView
     */
    private TextView readMoreView;
    /**
     * “收起”TextView
     */
    private TextView closeView;
    /**
     * view充气服务
     */
    private LayoutInflater inflater;
    /**
     * 文本内容
     */
    private String text;
    /**
     * 视图状态改变事件监听器
     */
    private OnStateChangeListener stateListener;


    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The child views are looked up here, so they exist before any setText call or click
        // reaches them.
        initViews(attrs);
    }

    /**
     * 初始化视图
     */
    private void initViews(AttributeSet attrs) {
        inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below search them.
        inflater.inflate(R.layout.more_text, this, true);
        contentView = (TextView) findViewById(R.id.text1);
        readMoreView = (TextView) findViewById(R.id.tv_read_more);
        closeView = (TextView) findViewById(R.id.tv_close);

        readMoreView.setOnClickListener(this);
        closeView.setOnClickListener(this);

    }

    /**
     * 设置文本
     */
    public void setText(String text) {
        // Null or empty text returns early, leaving the previous text and toggle visibility
        // unchanged.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        this.text = text;
        // 根据文本内容处理当前view的显示状态
        if (text.length() <= maxLength) {
            // Short text is shown whole, so neither toggle view is shown.
            contentView.setText(text);
            readMoreView.setVisibility(GONE);
            closeView.setVisibility(GONE);
        } else {
            showCollapsed();
        }
    }

    public String getText() {
        return text;
    }

    /**
     * 显示部分内容
     */
    private void showCollapsed() {
        // With maxLength 350, a 400-character text shows its first 350 characters plus "...", 353
        // in all.
        String collapsedText = text.substring(0, maxLength) + "...";
        contentView.setText(collapsedText);
        readMoreView.setVisibility(VISIBLE);
        closeView.setVisibility(GONE);
    }

    /**
     * 显示完整内容
     */
    private void showExpanded() {
        contentView.setText(text);
        readMoreView.setVisibility(GONE);
        closeView.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Both toggles share this listener; clicks from any other id fall through without effect.
        switch (v.getId()) {
            case R.id.tv_read_more:
                showExpanded();
                // The listener is called after the views switch, so it sees the new state.
                notifyStateChanged(true);
                break;
            case R.id.tv_close:
                showCollapsed();
                notifyStateChanged(false);
                break;
        }
    }


    /**
     * 当视图的状态改变时通知回调
     *
     * @param expanded true：显示全部，false：显示部分
     */
    private void notifyStateChanged(boolean expanded) {
        if (stateListener != null) {
            stateListener.onStateChanged(expanded);
        }
    }


    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.stateListener = listener;
    }


    /**
     * 视图状态改变事件
     *
     */
    public interface OnStateChangeListener {
        /**
         * 视图扩张或收缩时被回调
         *
         * @param expanded 是否扩张
         */
        void onStateChanged(boolean expanded);
    }
}
