/*
 * Dimmed dialog, 90% by 80% of the display, around a clock-style progress view and a content area.
 * show starts the progress count-up, and dismiss stops both the count-up and the clock tick. Each
 * of them reports the new shown state to an optional listener, so any path that ends in dismiss,
 * including the cancel button, leaves the progress view stopped. setLoadingResult hands the
 * outcome to the progress view.
 */
package com.draralor.vitaphone.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.views.ClockProgressBarView;

public class LoadingDialog extends BaseDialog implements View.OnClickListener {

	private LinearLayout contentLayout;
	private ImageView cancelButton;
	private ClockProgressBarView progressView;
	private OnDialogShowListener showListener;

	public LoadingDialog(Context context) {
		super(context);
		// Dialog's version installs the base layout; the overloads here only refill contentLayout.
		super.setContentView(R.layout.dialog_clock_loading_base);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.6f;
		
		int defaultWidth = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        int defaultHeight = dialogWindow.getWindowManager().getDefaultDisplay().getHeight();

		dialogWindow.setLayout((int)(defaultWidth * 0.9), //宽高
				(int)(defaultHeight * 0.8));
		contentLayout = (LinearLayout) findViewById(R.id.fr_content);
		cancelButton = (ImageView) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		progressView = (ClockProgressBarView)findViewById(R.id.clock_progress_bar);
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

	public void setContentView(int layoutResID) {
		setContentView(View.inflate(getContext(), layoutResID, null));
	}

	public void showCancelButton() {
		cancelButton.setVisibility(View.VISIBLE);
	}

	public View findContentView(int id) {
		return contentLayout.findViewById(id);
	}

	public void show() {
		// The window is shown before counting starts, and the listener hears true last.
		super.show();
		progressView.startCountup();
		if (showListener != null) {
			showListener.isDialogShow(true);
		}
	}

	public void setLoadingResult(boolean result) {
		progressView.setResult(result);
	}

	public void dismiss() {
		// Runs even if the dialog is not showing, so the progress view is stopped and the listener
		// hears false on each call.
		super.dismiss();
		progressView.stopCountup();
		progressView.stopClockTick();
		if (showListener != null) {
			showListener.isDialogShow(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Goes through the overridden dismiss so the progress view stops as well.
		if (v.getId() == R.id.btn_cancel) {
			dismiss();
		}
	}

	public OnDialogShowListener getShowListener() {
		return showListener;
	}

	public void setShowListener(OnDialogShowListener showListener) {
		this.showListener = showListener;
	}

	public static abstract interface OnDialogShowListener {
		public abstract void isDialogShow(boolean show);
	}
}
