/*
 * Binds ListViewNibpDataBean items to list_item_nibp rows. Each row gets a device icon chosen from
 * the device type, a measurement time, and a blood pressure value. The time drops the year when it
 * falls in the current year. BloodPressureClassifier.isAbnormal decides the text color for both
 * the value and the time.
 */
package com.draralor.vitaphone.bean.reportbeans;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.evaluation.BloodPressureClassifier;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.assessment.ValueFormatter;

import java.util.List;

public class NibpListAdapter extends ArrayAdapter<ListViewNibpDataBean> {

	private Context context;

	/**
	 * Reassigned on every getView call, so it is only valid for the row currently being bound.
	 */
	private ViewHolder holder;

	public NibpListAdapter(Context context, List<ListViewNibpDataBean> objects) {
		super(context, 0, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once, and their child views are cached in the view's tag. Recycled
		// rows skip the findViewById calls.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.list_item_nibp, null);
			holder = new ViewHolder();
			holder.deviceIconIv = (ImageView) convertView.findViewById(R.id.iv_device_icon);
			holder.measureDateTv = (TextView) convertView.findViewById(R.id.tv_celiangshijian);
			holder.nibpValue = (TextView) convertView.findViewById(R.id.tv_nibp_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ListViewNibpDataBean bean = getItem(position);
		// Device type 1 shows the pad drawable. Every other value, including 0, shows the watch
		// drawable.
		if (bean.getDeviceType() == 1) {
			holder.deviceIconIv.setImageResource(R.drawable.spo2_pad);
		} else {
			holder.deviceIconIv.setImageResource(R.drawable.spo2_watch);
		}
		// The full date is formatted first. If it contains the current four-digit year, it is
		// re-formatted without the year.
		String measureString = DateUtils.formatMillis(bean.getSts(), "yyyy-MM-dd HH:mm");
		String currentYear = DateUtils.formatMillis(System.currentTimeMillis(), "yyyy");
		if (measureString.contains(currentYear)) {
			measureString = DateUtils.formatMillis(bean.getSts(), "MM-dd HH:mm");
		}
		holder.measureDateTv.setText(measureString);

		// These locals feed the classifier check; the formatter reads the getters again.
		int sys = bean.getSys();
		int dia = bean.getDia();
		holder.nibpValue.setText(ValueFormatter.formatBloodPressure(bean.getSys(), bean.getDia()));

		// Abnormal readings are drawn in opaque orange. Others are drawn in black at about 70%
		// opacity (alpha 0xB2 is 178 of 255).
		if (BloodPressureClassifier.isAbnormal(sys, dia)) {
			holder.nibpValue.setTextColor(0xFFFF833C);
			// The date uses the same color as the value, so the whole row is marked.
			holder.measureDateTv.setTextColor(0xFFFF833C);
		} else {
			holder.nibpValue.setTextColor(0xB2000000);
			holder.measureDateTv.setTextColor(0xB2000000);
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView deviceIconIv;
		TextView measureDateTv;
		TextView nibpValue;
	}
}
