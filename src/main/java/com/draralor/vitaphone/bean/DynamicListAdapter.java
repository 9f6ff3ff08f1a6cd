/*
 * Shows a list of DynamicReportBean entries, one row per report, with its start and end times and
 * a status line. getView reuses recycled rows through a ViewHolder kept in the row's tag, then
 * fills that row from the item at the given position.
 */
package com.draralor.vitaphone.bean;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.util.DateUtils;

import java.util.List;

public class DynamicListAdapter extends ArrayAdapter<DynamicReportBean> {
    private Context context;

    public DynamicListAdapter(Context context, List<DynamicReportBean> reportList) {
        super(context, 0, reportList);
        this.context = context;
    }

    private class ViewHolder {
        ImageView deviceIconIv;
        TextView measureDateTv;
        TextView tvState;
    }

    private ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when no recycled view is offered. Otherwise the holder saved
        // in its tag is reused, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.list_item_dynamic, null);
            holder = new ViewHolder();
            holder.measureDateTv = (TextView) convertView.findViewById(R.id.tv_celiangshijian);
            holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Log.i("NibpListAdapter", "position = " + position);
        final DynamicReportBean reportBean = getItem(position);
        // Both times use the MM/dd HH:mm pattern and are joined with " - " into one line.
        String timeStart = DateUtils.formatMillis(reportBean.getSts(), "MM/dd HH:mm");
        String timeEnd = DateUtils.formatMillis(reportBean.getEts(), "MM/dd HH:mm");
        holder.measureDateTv.setText(timeStart+" - "+timeEnd);

        // Status 0 shows that the measurement is not over. Otherwise born decides the text: 0
        // means the report is not created, and any other value means it is created.
        if(reportBean.getStatus() == 0){
            holder.tvState.setText(R.string.measure_not_over);
        }else {
                if(reportBean.getBorn() ==0){
                    holder.tvState.setText(R.string.report_not_create);
                }else {
                    holder.tvState.setText(R.string.report_is_create);
                }
        }
        return convertView;
    }
}
