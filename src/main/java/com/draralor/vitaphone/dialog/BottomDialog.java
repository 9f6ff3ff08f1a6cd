/*
 * Dialog pinned to the bottom of the screen, full display width and half its height, that dims
 * what is behind and slides in with the AnimBottom window animation. Callers place content in its
 * content frame through setContentView, which replaces any previous child.
 */
package com.draralor.vitaphone.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.draralor.vitah1.R;

public class BottomDialog extends BaseDialog {
	/**
	 * Protected so subclasses can reach the content area directly.
	 */
	protected LinearLayout contentLayout;
	private boolean backLocked = false;

	public BottomDialog(Context context) {
		super(context);
		super.setContentView(R.layout.dialog_bottom_base);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.6f;
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.AnimBottom);
		// For example, a 1080 by 1920 display gives a 1080 by 960 window.
		dialogWindow.setLayout(dialogWindow.getWindowManager()
				.getDefaultDisplay().getWidth(),
				(int) (dialogWindow.getWindowManager().getDefaultDisplay()
						.getHeight() * 0.5));
		contentLayout = (LinearLayout) findViewById(R.id.fr_content);
	}

	public View getContentLayout() {
		return contentLayout;
	}

	public void setContentView(int layoutResID) {
		setContentView(View.inflate(getContext(), layoutResID, null));
	}

	public void setContentView(View view) {
		contentLayout.removeAllViews();
		contentLayout.addView(view, new LinearLayout.LayoutParams(-1, -2, 1));
	}

	public View findContentView(int id) {
		return contentLayout.findViewById(id);
	}

	public void lockBack() {
		this.backLocked = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Locked back presses are swallowed here so the dialog is not cancelled.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.backLocked) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
