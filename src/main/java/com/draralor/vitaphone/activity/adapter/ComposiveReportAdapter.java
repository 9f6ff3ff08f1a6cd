/*
 * Fills a ListView with report rows built from each bean's sts and ets millisecond values: a start
 * date, an end time and the time between them. Rows are recycled by keeping a ReportViewHolder in
 * the view's tag. The end is clamped to one day after the start whenever it lies before the start
 * or more than one day after it.
 */
package com.draralor.vitaphone.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.ComposiveReportBean;
import com.draralor.vitaphone.util.DateUtils;

import java.util.List;

public class ComposiveReportAdapter extends BaseAdapter {

    List<ComposiveReportBean> reports;

    public ComposiveReportAdapter(List<ComposiveReportBean> reports) {
        this.reports = reports;
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public Object getItem(int position) {
        return reports.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ReportViewHolder holder;

        // A new row is inflated and its holder is stored as the tag. A recycled row gets its
        // holder back from the tag, so findViewById runs only once per view.
        if(view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_compose_report, null);
            holder = new ReportViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ReportViewHolder) view.getTag();
        }

        // The start shows only the day (yyyy-MM-dd), while the end shows the full date and time.
        holder.startText.setText(DateUtils.formatMillis(reports.get(position).getSts(), "yyyy-MM-dd"));
        holder.endText.setText(DateUtils.formatMillis(reports.get(position).getEts(), "yyyy/MM/dd HH:mm:ss"));
        holder.durationText.setText(DateUtils.formatTimeDiff(reports.get(position).getSts(), reports.get(position).getEts()));
        // 24*3600*1000 is 86,400,000 ms, one day. It fits in an int and is widened to long when it
        // is added to sts.
        long ets = reports.get(position).getSts() + 24*3600*1000;
        // For example, sts 1,000,000 and ets 90,000,000: the limit is 87,400,000, so the row shows
        // 87,400,000 as the end and a duration of exactly one day. An ets below sts is replaced in
        // the same way.
        if(reports.get(position).getEts() > ets || reports.get(position).getEts() < reports.get(position).getSts()) {
            holder.endText.setText(DateUtils.formatMillis(ets, "yyyy/MM/dd HH:mm:ss"));
            holder.durationText.setText(DateUtils.formatTimeDiff(reports.get(position).getSts(), ets));
        }
        return view;
    }

    class ReportViewHolder {
        TextView startText;
        TextView endText;
        TextView durationText;
        private ReportViewHolder(View itemView) {
            startText = itemView.findViewById(R.id.tv_sts);
            endText = itemView.findViewById(R.id.tv_ets);
            durationText = itemView.findViewById(R.id.tv_duration);
        }
    }
}
