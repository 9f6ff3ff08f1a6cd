/*
 * Binds ListViewHrvDataBean items to rows of the list_item_hrv layout. A row is inflated only when
 * no recycled convertView is passed, and its child views are cached in a ViewHolder kept as the
 * row's tag. Each row then shows a device icon, the formatted sts time and four values from the
 * bean.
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

public class HrvListAdapter extends ArrayAdapter<ListViewHrvDataBean> {

	private Context context;
	private ViewHolder holder;
	/**
	 * Four-digit current year, captured once in the constructor; getView drops it from times that
	 * fall in that year.
	 */
	private String year;

	public HrvListAdapter(Context context, int textViewResourceId,
			List<ListViewHrvDataBean> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		year = DateUtils.formatMillis(System.currentTimeMillis(), "yyyy");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = View.inflate(getContext(), R.layout.list_item_hrv, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) view.findViewById(R.id.iv_device);
			holder.pilaoduTv = (TextView) view
					.findViewById(R.id.tv_pilaodu);
			holder.jingshenyalTv = (TextView) view
					.findViewById(R.id.tv_jingshenyali);
			holder.yalizhishuTv = (TextView) view
					.findViewById(R.id.tv_yalizhishu);
			holder.kangyanengliTv = (TextView) view
					.findViewById(R.id.tv_kangyanengli);
			holder.celiangshijianTv = (TextView) view
					.findViewById(R.id.tv_celiangshijian);
			// The tag lets a recycled convertView give back its holder without repeating the
			// findViewById lookups.
			view.setTag(holder);
		} else {
			// view复用
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		ListViewHrvDataBean bean = getItem(position);

		// Device type 1 shows spo2_pad; any other value, including the -1 default, shows
		// spo2_watch.
		if (bean.getDeviceType() == 1) {
			holder.ivIcon.setImageResource(R.drawable.spo2_pad);
		} else {
			holder.ivIcon.setImageResource(R.drawable.spo2_watch);
		}

		String formatDate = DateUtils.formatMillis(bean.getSts(),
				"yyyy-MM-dd HH:mm");
		// A time whose yyyy-MM-dd HH:mm text contains the captured year is formatted again as
		// MM-dd HH:mm, while times from earlier years keep the full form.
		if (formatDate.contains(year)) {
			formatDate = DateUtils.formatMillis(bean.getSts(), "MM-dd HH:mm");
		}
		holder.celiangshijianTv.setText(formatDate);

		// Negative values show "--". The bean's no-arg constructor sets all four values to -1, so
		// any that were never set appear that way.
		int pilaodu = bean.getRelax();
		if (pilaodu < 0) {
			holder.pilaoduTv.setText("--");
		} else {
			holder.pilaoduTv.setText("" + bean.getRelax());
		}
		int jingshenyali = bean.getJsyl();
		if (jingshenyali < 0) {
			holder.jingshenyalTv.setText("--");
		} else {
			holder.jingshenyalTv.setText("" + jingshenyali);
		}

		int yalizhishu = bean.getYlzs();
		if (yalizhishu < 0) {
			holder.yalizhishuTv.setText("--");
		} else {
			holder.yalizhishuTv.setText("" + yalizhishu);
		}

		int kynl = bean.getKynl();
		if (kynl < 0) {
			holder.kangyanengliTv.setText("--");
		} else {
			holder.kangyanengliTv.setText("" + kynl);
		}

		return view;
	}
	private class ViewHolder {
		TextView jingshenyalTv, pilaoduTv, yalizhishuTv, kangyanengliTv,
				celiangshijianTv;
		ImageView ivIcon;
	}

}
