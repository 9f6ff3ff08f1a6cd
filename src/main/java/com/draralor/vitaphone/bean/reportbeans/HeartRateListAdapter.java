/*
 * Renders ListViewHrDataBean items as heart-rate rows. getView reuses a recycled row when one is
 * given, fills its cached views with a device icon, a measurement time and the heart rate, and
 * colors the rate and the time by whether HeartRateRangeUtil marks the rate abnormal.
 */
package com.draralor.vitaphone.bean.reportbeans;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.evaluation.HeartRateRangeUtil;
import com.draralor.vitaphone.util.DateUtils;

import java.util.List;

public class HeartRateListAdapter extends ArrayAdapter<ListViewHrDataBean> {
    private Context context;


    /**
     * Reassigned from the current row on each getView call, so it carries no state between rows.
     */
    private ViewHolder holder;


    public HeartRateListAdapter(final Context context, List<ListViewHrDataBean> list) {
        super(context, 0, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_heartrate_of_pulseulse, null);
            holder = new ViewHolder();
            holder.deviceIcon = (ImageView) convertView.findViewById(R.id.iv_device_icon);
            holder.measureDateTv = (TextView) convertView.findViewById(R.id.tv_celiangshijian);
            holder.heartRateValueTv = (TextView) convertView.findViewById(R.id.tv_heart_rate_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ListViewHrDataBean emt = getItem(position);
        if (null == emt) return convertView;
        // device type 1 is the pad
        if (emt.getDeviceType() == 1) {
            holder.deviceIcon.setImageResource(R.drawable.spo2_pad);
        } else {
            holder.deviceIcon.setImageResource(R.drawable.spo2_watch);
        }
        String dateStr =DateUtils.formatMillis(emt.getSts(), "yyyy-MM-dd HH:mm");
        String nowYear = DateUtils.formatMillis(System.currentTimeMillis(), "yyyy");
        // The current year is recomputed for every row; if the start time falls in that year, the
        // year is dropped from the displayed date.
        if (dateStr.startsWith(nowYear)) {
            dateStr =DateUtils.formatMillis(emt.getSts(), "MM-dd HH:mm");
        }
        holder.measureDateTv.setText(dateStr);
        int heartRate = emt.getHr();
        // A rank of 0 from HeartRateRangeUtil shows "--" instead of the number, while the abnormal
        // check below still colors the row from the same value.
        if (HeartRateRangeUtil.getRank(heartRate) == 0) {
            holder.heartRateValueTv.setText("--");
        } else {
            holder.heartRateValueTv.setText(heartRate + "");
        }

        if (HeartRateRangeUtil.isHrAbnormal(heartRate)) {
            // Both text views get the same color in each branch, so a recycled row never keeps the
            // previous item's color.
            holder.heartRateValueTv.setTextColor(-31940);
            holder.measureDateTv.setTextColor(-31940);
        } else {
            holder.heartRateValueTv.setTextColor(-1308622848);
            holder.measureDateTv.setTextColor(-1308622848);
        }


        return convertView;
    }

    private class ViewHolder {
        TextView measureDateTv;
        ImageView deviceIcon;
        TextView heartRateValueTv;
    }
}
