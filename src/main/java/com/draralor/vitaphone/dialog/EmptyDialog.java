/*
 * Plain dimmed dialog, 90% of the display wide and 80% high, whose only surround is a parent
 * background around a relative-layout content area. Callers fill that area through setContentView
 * and style the parent with a colour or a drawable. They can also drop the window to the bottom
 * and lock the back key so that only code dismisses it.
 */
package com.draralor.vitaphone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draralor.vitah1.R;

public class EmptyDialog extends BaseDialog {

	private RelativeLayout contentLayout;
	private boolean backLocked = false;
	private DialogInterface.OnDismissListener dismissListener;
	
	public EmptyDialog(Context context) {
		super(context);
		super.setContentView(R.layout.dialog_empty_base);	
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.6f;
		int defaultWidth = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        int defaultHeight = dialogWindow.getWindowManager().getDefaultDisplay().getHeight();
		dialogWindow.setLayout((int)(defaultWidth * 0.9),//对话框宽高
				(int)(defaultHeight * 0.8));
		// Filled only by the setContentView overloads here, each of which removes the previous
		// child first.
		contentLayout = (RelativeLayout) findViewById(R.id.fr_content);
	}
	/**
	 * Changes the theme of the dialog's context, which View.inflate in setContentView(int) uses
	 * for later inflations.
	 */
	public void setTheme2(int themeId) {
		getContext().setTheme(themeId);
	}
	public void alignBottom() {
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
	}

	public void setParentColor(int color) {
		findViewById(R.id.parent).setBackgroundColor(color);
	}
	
	public View getParentView() {
		return findViewById(R.id.parent);
	}
	
	public void setParentResource(int res) {
		findViewById(R.id.parent).setBackgroundResource(res);
	}

	/**
	 * Overwrites the window flags with dim-behind only, then sets the dim level, from 0 for none
	 * to 1 for fully dark.
	 */
	public void setDimAmount(float dimAmount) {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = dimAmount;
	}

	public View getContentLayout() {
		return contentLayout;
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
	 * Inflates with no parent, so the layout's root params are replaced by the defaults from
	 * setContentView(View).
	 */
	public void setContentView(int layoutResID) {
		setContentView(View.inflate(getContext(), layoutResID, null));
	}

	public View findContentView(int id) {
		return contentLayout.findViewById(id);
	}

	public void lockBack() {
		this.backLocked = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumed so that Dialog does not cancel on back while locked.
		if (keyCode == KeyEvent.KEYCODE_BACK && backLocked) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
