/*
 * Builds a full-width popup from popwindow_re_calibrate whose cancel and re-calibrate labels both
 * report clicks to the one listener the caller passes in, which has to tell them apart by view id.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draralor.vitah1.R;

@SuppressWarnings("deprecation")
public class ReCalibratePopup extends PopupWindow {
	public ReCalibratePopup(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popwindow_re_calibrate, null);
		TextView tv_cancel = (TextView) view
				.findViewById(R.id.tv_cancel);
		TextView tv_reCalibrate = (TextView) view
				.findViewById(R.id.tv_re_calibrate);

		tv_cancel.setOnClickListener(itemsOnClick);
		tv_reCalibrate.setOnClickListener(itemsOnClick);

		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		float scale = context.getResources().getDisplayMetrics().density;
		// Converts 81 dp to pixels, rounding to nearest: at density 1.5, 121.5 + 0.5 casts to 122.
		this.setHeight((int) (81 * scale + 0.5f));
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// Background is semi-transparent black.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

}
