/*
 * Dialog with a title line above a content area, 80% of the display wide and as tall as its
 * content, with a lighter dim of 0.4 rather than 0.6. setTitleText sets the heading, and the
 * setContentView overloads replace the body.
 */
package com.draralor.vitaphone.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;

public class TitleDialog extends BaseDialog {
	private LinearLayout contentLayout;
	private TextView titleText;

	public TitleDialog(Context context) {
		super(context);
		// Dialog's own method installs the frame; the overloads below fill only contentLayout,
		// which would still be null here.
		super.setContentView(R.layout.dialog_base);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.4f;
		dialogWindow.setLayout((int) (dialogWindow.getWindowManager()
				.getDefaultDisplay().getWidth() * 0.8),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		contentLayout = (LinearLayout) findViewById(R.id.fr_content);
		titleText = (TextView) findViewById(R.id.tv_title);
	}

	public void setContentView(View view) {
		contentLayout.removeAllViews();
		contentLayout.addView(view, new LinearLayout.LayoutParams(-1, -2, 1));
	}

	public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
		contentLayout.removeAllViews();
		contentLayout.addView(view, layoutParams);
	}

	/**
	 * Inflated with no parent, then given match-width, wrap-height params by setContentView(View).
	 */
	public void setContentView(int layoutResID) {
		setContentView(View.inflate(getContext(), layoutResID, null));
	}

	public View getContentLayout() {
		return contentLayout;
	}
	
	public void setTitleText(String title) {
		this.titleText.setText(title);
	}
}
