/*
 * Wraps the video_talk layout in a RelativeLayout; every constructor stores the context and then
 * inflates the layout once, adding it at wrap-content size.
 */
package com.draralor.vitaphone.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.draralor.vitah1.R;

/**
 * Silences lint's API-level warnings for this class, such as the one on the three-argument
 * constructor.
 */
@SuppressLint("NewApi")
public class VideoTalkView extends RelativeLayout
{

    /***
     * 上下文
     */
    private Context context;

    /***
     * 内容视图
     */
    private View contentView;

    public VideoTalkView(Context context)
    {
        super(context);
        this.context = context;
        initView();
    }

    public VideoTalkView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VideoTalkView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /***
     * 初始化视图
     */
    private void initView()
    {
        // Reads the context field, so every constructor assigns it before calling this method.
        contentView = View.inflate(context, R.layout.video_talk, null);

        getLayoutParams();
        getLayoutParams();

        addView(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

}
