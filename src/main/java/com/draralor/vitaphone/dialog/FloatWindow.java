/*
 * Shows an inflated layout as a system alert overlay through the application's WindowManager, so
 * it can appear outside any activity. show and hide add and remove the same view and keep the
 * visible flag in step with it, so a repeated call does nothing. The view consumes the back key
 * and hides the overlay unless disableBackDismiss has been called.
 */
package com.draralor.vitaphone.dialog;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public class FloatWindow {
	private final String tag = "WindowUtils";
	private View view = null;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams layoutParams;
	public Boolean visible = false;
	private boolean dismissOnBack = true;

	public FloatWindow(Context context, int layoutId) {
		this.windowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		this.view = createView(context, layoutId);
		layoutParams = new WindowManager.LayoutParams();
		// The platform allows system alert windows only for apps holding the overlay permission.
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		layoutParams.dimAmount = 0.6f;
		// 90% by 80% of the display, for example 972 by 1536 on a 1080 by 1920 screen.
		layoutParams.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.9f);
		layoutParams.height = (int) (windowManager.getDefaultDisplay()
				.getHeight() * 0.8f);

	}

	public void show() {
		if (!visible && view != null) {
			windowManager.addView(view, layoutParams);
			visible = true;
		}
	}

	public void hide() {
		if (visible && view != null) {
			windowManager.removeView(view);
			visible = false;
		}
	}

	public View getView() {
		return this.view;
	}

	public Boolean isShowing() {
		return this.visible;
	}

	public void disableBackDismiss() {
		this.dismissOnBack = false;
	}

	private View createView(Context context, int layoutId) {
		LayoutInflater inflate = LayoutInflater.from(context);
		final View view = inflate.inflate(layoutId, null);
		view.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is always consumed, even when it no longer hides the window; other keys
				// pass on.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (dismissOnBack) {
						hide();
					}
					return true;
				} else {
					return false;
				}
			}
		});
		return view;
	}

}
