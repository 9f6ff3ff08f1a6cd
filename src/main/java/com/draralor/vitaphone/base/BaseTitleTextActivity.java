/*
 * Sets up a title bar with a left button, a title and a right text button around a content area.
 * onCreate puts activity_other_title on screen and finds the bar's views and the content frame. It
 * then wires the left button to finish unless onBack returns true, and the right text to
 * onRightBtnClick. After that, the setContentView overrides swap subclass layouts into the content
 * frame, and the setters restyle the bar.
 */
package com.draralor.vitaphone.base;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;

public class BaseTitleTextActivity extends BaseControlActivity {
	/**
	 * 标题左侧按钮
	 */
	protected ImageButton btnLeft;
	/**
	 * 标题文本按钮
	 */
	protected TextView tvRight;

	/**
	 * 标题TextView
	 */
	protected TextView tvTitle;
	/**
	 * 标题栏
	 */
	protected RelativeLayout llTitleBar;

	/**
	 * 内容区域控件
	 */
	private FrameLayout flContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls super.setContentView to skip this class's own override, which would add into
		// flContent while it is still null.
		super.setContentView(R.layout.activity_other_title);
		flContent = (FrameLayout) findViewById(R.id.fr_content);
		llTitleBar = (RelativeLayout) findViewById(R.id.ll_title_bar_container);
		btnLeft = (ImageButton) findViewById(R.id.btn_left);
		tvRight = (TextView) findViewById(R.id.tv_right);
		tvTitle = (TextView) findViewById(R.id.tv_title);

		// 确保初始化Activity时提供的标题栏按钮会返回关闭按钮事件
		setLeftBtnFinish();
		// Must come after the lookups, because both wiring calls use btnLeft and tvRight directly.
		initRightTextClick();
	}

	/**
	 * 设置框背景
	 * 
	 * @param drawable
	 *            图像
	 */
	@SuppressLint("NewApi")
	public void setTitleBarBackground(Drawable drawable) {
		llTitleBar.setBackground(drawable);
	}
	
	/**
	 * 设置框背景
	 * 
	 * @param id
	 *            图像
	 */
	public void setTitleBarBackgroundResId(int id) {
		llTitleBar.setBackgroundResource(id);
	}
	/**
	 * 设置框背景
	 * 
	 * @param resId
	 *            图像
	 */
	public void setTitleBarBackgroundId(int resId) {
		llTitleBar.setBackgroundResource(resId);
	}
	

	/**
	 * 设置框背景
	 * 
	 */
	public void setTitleBackgroundColor(int color) {
		setTitleBarBackground(new ColorDrawable(color));
	}

	/**
	 * 设置左侧按钮背景
	 * 
	 * @param id
	 *            图像
	 */
	public void setTitleLeftBackgroundId(int id) {
		btnLeft.setBackgroundResource(id);
	}

	/**
	 * 设置标题右侧按钮背景
	 * 
	 * @param id
	 *            图像
	 */
	public void setTitleRightBackgroundId(int id) {
		tvRight.setBackgroundResource(id);
		// Setting a background also shows the text button.
		tvRight.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置右边按钮文案
	 * @param id 资源id
	 */
	public void setRightTextId(int id){
		// Setting text also makes the text button visible.
		tvRight.setText(getResources().getString(id));
		tvRight.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 置右边按钮点击事件 
	 * @param listener 事件
	 */
	public void setRightTextButtonListener(View.OnClickListener listener){
		// Replaces the default handler from initRightTextClick, so onRightBtnClick stops being
		// called.
		tvRight.setOnClickListener(listener);
	}

	/**
	 * 置标题文字
	 * 
	 * @param title
	 *            标题
	 */
	public void setTitle2(String title) {

		// The call is ignored when no tv_title view was found.
		if (null != tvTitle) {
			tvTitle.setText(title);
		}
	}

	/**
	 * 置标题文字
	 * 
	 * @param id
	 *            标题文案的资源id
	 */
	@Override
	public void setTitle(int id) {
		// Routed through setTitle2, so the text goes to tvTitle.
		setTitle2(getString(id));
	}

	/**
	 * 置标题文字颜色
	 * 
	 * @param id
	 *            标题颜色的资源id
	 */
	@Override
	public void setTitleColor(int id) {
		if (null != tvTitle) {
			// id is a color resource id resolved here, not a color value.
			tvTitle.setTextColor(getResources().getColor(id));
		}

	}

	/**
	 * 覆盖默认的标题栏
	 * 
	 * @param view
	 *            要代替至标题栏的View
	 */
	public void setTitleView(View view) {
		// Removes the default widgets, so btnLeft, tvRight and tvTitle then point at detached
		// views and their setters no longer change the screen.
		llTitleBar.removeAllViews();
		llTitleBar.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

	}

	/**
	 * 内容区域
	 * 
	 * @param layoutResID
	 *            默认内容区域
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Inflated against flContent without attaching, so the root's XML layout params apply.
		// Earlier content is cleared before the new view is added.
		View content = getLayoutInflater().inflate(layoutResID, flContent,
				false);
		flContent.removeAllViews();
		flContent.addView(content);
	}

	/**
	 * 内容区域
	 * 
	 * @param view 添加的View
	 */
	@Override
	public void setContentView(View view) {
		flContent.removeAllViews();
		flContent
				.addView(view, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 内容区域
	 * 
	 * @param view 添加的View
	 * @param params 布局
	 */
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		flContent.removeAllViews();
		flContent.addView(view, params);
	}

	/**
	 * 设置左侧按钮关闭事件
	 */
	protected void setLeftBtnFinish() {
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The default onBack returns false, so the click closes the activity unless a
				// subclass overrides it to return true.
				if (!onBack()) {
					finish();
				}
			}
		});
	}

	/**
	 * 右侧文本按钮点击事件，子类按需重写此方法.</br>
	 */
	protected void onRightBtnClick() {
	}
	/**
	 * Return true to keep the activity open when the left title button is pressed.
	 */
	protected boolean onBack() {
		return false;
	}
	private void initRightTextClick(){
		
		tvRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onRightBtnClick();
			}
		});
	}
	

}
