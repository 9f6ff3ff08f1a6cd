/*
 * A LinearLayout that inflates the audio_talk layout into itself in every constructor and lets
 * callers show or hide the pb_wait_for_send progress bar inside it.
 */
package com.draralor.vitaphone.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.draralor.vitah1.R;

/**
 * 语音对讲
 * 
 */
@SuppressLint("NewApi")
public class AudioTalkView extends LinearLayout {

	private Context context;

	private View contentView;

	public AudioTalkView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public AudioTalkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public AudioTalkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	/**
	 * 初始化布局参数
	 */
	private void initView() {
		// The layout is inflated without a parent and then added explicitly, so its root becomes
		// this view's child; WRAP_CONTENT is the static ViewGroup.LayoutParams constant reached
		// through an instance.
		contentView = View.inflate(context, R.layout.audio_talk, null);
		addView(contentView, getLayoutParams().WRAP_CONTENT,
				getLayoutParams().WRAP_CONTENT);

	}

	/**
	 * 设置语音进度显示
	 * 
	 * @param process 是否隐藏
	 */
	public void setHideProgress(boolean process) {
		// true hides the bar with GONE, freeing its space; false makes it visible again.
		if (process) {
			((ProgressBar) contentView.findViewById(R.id.pb_wait_for_send))
					.setVisibility(View.GONE);
		} else {
			((ProgressBar) contentView.findViewById(R.id.pb_wait_for_send))
					.setVisibility(View.VISIBLE);
		}
	}
}
