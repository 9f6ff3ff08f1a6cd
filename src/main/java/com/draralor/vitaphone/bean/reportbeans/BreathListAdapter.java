/*
 * Binds RelaxBean items into list rows: getView inflates a row or reuses a recycled one, keeps the
 * row's child views in a ViewHolder stored as the row's tag, then fills in a device icon, a
 * measurement time and the relax value for the item at that position. The row layout and view ids
 * are the same ones HeartRateListAdapter uses, so the relax number goes into the view whose id
 * names heart rate.
 */
package com.draralor.vitaphone.bean.reportbeans;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.RelaxBean;
import com.draralor.vitaphone.util.DateUtils;

import java.util.List;

public class BreathListAdapter extends ArrayAdapter<RelaxBean> {
    private Context context;


    /**
     * Reassigned from the row being bound on every getView call, so it only holds that row's views
     * during the call and carries no state from one row to the next.
     */
    private ViewHolder holder;


    public BreathListAdapter(final Context context, List<RelaxBean> list) {
        // Resource id 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default view creation.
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

        RelaxBean emt = getItem(position);
        // A null item leaves the row untouched, so a recycled row keeps the previous item's
        // contents.
        if (null == emt) return convertView;
        // device type 1 is the pad
        if (emt.getDevice() == 1) {
            holder.deviceIcon.setImageResource(R.drawable.spo2_pad);
        } else {
            holder.deviceIcon.setImageResource(R.drawable.spo2_watch);
        }
        String dateStr =DateUtils.formatMillis(emt.getSts(), "yyyy-MM-dd HH:mm");
        String nowYear = DateUtils.formatMillis(System.currentTimeMillis(), "yyyy");
        // When the full formatted start time begins with the current year, it is formatted again
        // without the year, so this year's entries show only month, day and time while older ones
        // keep the full date.
        if (dateStr.startsWith(nowYear)) {
            dateStr =DateUtils.formatMillis(emt.getSts(), "MM-dd HH:mm");
        }
        holder.measureDateTv.setText(dateStr);
        int relaxValue=emt.getRelax();

        // Appending to an empty string turns the int into its decimal text for setText.
        holder.heartRateValueTv.setText(relaxValue + "");


        return convertView;
    }

    private class ViewHolder {
        TextView measureDateTv;
        ImageView deviceIcon;
        TextView heartRateValueTv;
    }
}
