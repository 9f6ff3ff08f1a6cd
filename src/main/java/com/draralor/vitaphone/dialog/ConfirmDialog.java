/*
 * Confirmation dialog with a caller-supplied body and two text buttons, left and right. The window
 * is 95% of the display wide and as tall as its content. Tapping either button first runs its
 * listener, if one is set, and then dismisses, so the listener runs while the dialog is still
 * showing.
 */
package com.draralor.vitaphone.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;

public class ConfirmDialog extends BaseDialog implements
		View.OnClickListener {
	private Context context;
	private FrameLayout contentFrame;
	private TextView leftText;
	private TextView rightText;
	private OnLeftClickListener leftListener;
	private OnRightClickListener rightListener;

	public ConfirmDialog(Context context) {
		super(context);
		// Dialog's own setContentView installs the frame; the overloads below only fill
		// contentFrame.
		super.setContentView(R.layout.dialog_base_no_title);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Replaces any existing window flags with dim-behind alone.
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.6f;
		
		int defaultWidth = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
		dialogWindow.setLayout(
				(int)(defaultWidth * 0.95),//对话框宽高
				ViewGroup.LayoutParams.WRAP_CONTENT);
		contentFrame = (FrameLayout) findViewById(R.id.fr_context);
		leftText = (TextView) findViewById(R.id.tv_left);
		rightText = (TextView) findViewById(R.id.tv_right);
		leftText.setOnClickListener(this);
		rightText.setOnClickListener(this);
		this.context = context;
	}

	/**
	 * Removes the current body before adding, so the frame holds one view at a time.
	 */
	public void setContentView(View contentView) {
		contentFrame.removeAllViews();
		contentFrame.addView(contentView, new LinearLayout.LayoutParams(-1, -2, 1));
	}

	public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
		contentFrame.removeAllViews();
		contentFrame.addView(view, layoutParams);
	}

	/**
	 * Inflated with no parent, so the layout root's params give way to the defaults set in
	 * setContentView(View).
	 */
	public void setContentView(int layoutResID) {
		setContentView(View.inflate(getContext(), layoutResID, null));
	}

	/**
	 * Takes a string resource id, not literal text; the same holds for setRightText.
	 */
	public void setLeftText(int resId) {
		leftText.setText(context.getString(resId));
	}

	public void setRightText(int resId) {
		rightText.setText(context.getString(resId));
	}

	public View getContentFrame() {
		return contentFrame;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss();
			break;
		case R.id.tv_left:
			// With no listener set, the button only dismisses.
			if (this.leftListener != null) {
				this.leftListener.onLeftClick();
			}
			dismiss();
			break;
		case R.id.tv_right:
			if (this.rightListener != null) {
				this.rightListener.onRightClick();
			}
			dismiss();
			break;
		}

	}

	public void setLeftListener(OnLeftClickListener leftListener) {
		this.leftListener = leftListener;
	}

	public void setRightListener(OnRightClickListener rightListener) {
		this.rightListener = rightListener;
	}

	public static abstract interface OnLeftClickListener {
		public abstract void onLeftClick();
	}

	public static abstract interface OnRightClickListener {
		public abstract void onRightClick();
	}
}
