/*
 * Binds ListViewSpo2DataBean items to list_item_spo2 rows. Each row gets a device icon, a
 * measurement time and the saturation as a plain number. The current year is captured once in the
 * constructor and reused for every row to decide whether the time can be shown without it.
 */
package com.draralor.vitaphone.bean.reportbeans;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.util.DateUtils;

import java.util.List;

public class Spo2ListAdapter extends ArrayAdapter<ListViewSpo2DataBean> {

	private Context context;

	/**
	 * Computed once at construction, not per row.
	 */
	private final String year;

	private ViewHolder holder;

	public Spo2ListAdapter(Context context, List<ListViewSpo2DataBean> objects) {
		super(context, 0, objects);
		this.context = context;
		year = DateUtils.formatMillis(System.currentTimeMillis(), "yyyy");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and their views cached in the tag for reuse on recycled rows.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.list_item_spo2, null);
			holder = new ViewHolder();
			holder.ivDevice = (ImageView) convertView.findViewById(R.id.iv_device_icon);
			holder.tvMeasureTime = (TextView) convertView.findViewById(R.id.tv_celiangshijian);
			holder.tvSaturation = (TextView) convertView.findViewById(R.id.tv_saturation);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ListViewSpo2DataBean bean = getItem(position);
		// Type 1 shows the pad drawable; any other value shows the watch drawable.
		if (bean.getDeviceType() == 1) {
			holder.ivDevice.setImageResource(R.drawable.spo2_pad);
		} else {
			holder.ivDevice.setImageResource(R.drawable.spo2_watch);
		}
		String measureString = DateUtils.formatMillis(bean.getCeliangshijian(), "yyyy-MM-dd HH:mm");
		// When the full time contains the stored year, the row shows a shorter month-day-time form
		// instead.
		if (measureString.contains(year)) {
			measureString = DateUtils.formatMillis(bean.getSts(), "MM-dd HH:mm");
		}
		holder.tvMeasureTime.setText(measureString);
		int saturation = bean.getSaturation();
		// Concatenating with an empty string turns the int into text, so 98 is shown as "98".
		holder.tvSaturation.setText(saturation + "");
		return convertView;
	}

	private class ViewHolder {
		ImageView ivDevice;
		TextView  tvMeasureTime;
		TextView  tvSaturation;
	}
}
