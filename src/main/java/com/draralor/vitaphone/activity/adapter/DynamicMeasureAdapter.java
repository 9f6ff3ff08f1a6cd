/*
 * Backs a ListView of continuous-measurement sessions, one row per table entry, reusing rows
 * through a tag-stored view holder. Each row shows the start date and time, an end date and time,
 * and the elapsed hours and minutes. Finished sessions end at their stop time and show a sync
 * label unless the entry reports isAlwaysParse. Sessions still running show an end 24 hours after
 * the start but count elapsed time up to now.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.DynamicMeasureTable;
import com.draralor.vitaphone.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Only the three-argument constructor sets the context, list, layout and inflater; getCount and
 * getView rely on all of them.
 */
public class DynamicMeasureAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<DynamicMeasureTable> tables;

    private int layoutId;

    public DynamicMeasureAdapter() {
        super();
    }

    public DynamicMeasureAdapter(Context context, List<DynamicMeasureTable> tables, int layoutId) {
        super();
        this.context = context;
        this.tables = tables;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Needs a non-null list; an empty one yields 0 rows, otherwise the list size.
        if (tables.isEmpty() || tables.size() == 0) {
            return 0;
        } else {
            return tables.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return tables.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply the positions, so they are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        DynamicMeasureViewHolder holder = null;
        // A new row looks up every view once and stores them in the tag; a recycled row reads them
        // back from that tag.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
            holder = new DynamicMeasureViewHolder();
            holder.measureOverText = (TextView) convertView.findViewById(R.id.tv_measure_over);
            holder.measureOverLayout = convertView.findViewById(R.id.ll_measure_over);
            holder.beginTimeText = (TextView) convertView.findViewById(R.id.tv_begin_time);
            holder.endTimeText = (TextView) convertView.findViewById(R.id.tv_end_time);

            holder.beginHourText = (TextView) convertView.findViewById(R.id.tv_begin_hour);
            holder.endHourText = (TextView) convertView.findViewById(R.id.tv_end_hour);

            holder.hourText = (TextView) convertView.findViewById(R.id.tv_measure_hour);
            holder.minuteText = (TextView) convertView.findViewById(R.id.tv_measure_minite);
            holder.syncText = (TextView) convertView.findViewById(R.id.tv_is_sync);

            holder.actMeasureLayout = convertView.findViewById(R.id.ll_act_measure);
            holder.singleMeasureLayout = convertView.findViewById(R.id.ll_single_measure);
            holder.sysText = (TextView) convertView.findViewById(R.id.tv_sys);
            holder.diaText = (TextView) convertView.findViewById(R.id.tv_dia);
            holder.hrText = (TextView) convertView.findViewById(R.id.tv_hr);

            convertView.setTag(holder);
        } else {
            holder = (DynamicMeasureViewHolder) convertView.getTag();
        }


        if (tables.size() > 0) {
            DynamicMeasureTable table = tables.get(position);

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

            long beginTime = table.getStartTime();
            // Start date and time are formatted separately through DateUtils with the same
            // patterns used for the end labels.
            String beginDate = DateUtils.formatMillis(beginTime, "yyyy/MM/dd");
            String beginHour = DateUtils.formatMillis(beginTime, "HH:mm");

            long endTimeLong = table.getStopTime();
            String endDate = "";
            String endHour = "";

            holder.endTimeText.setVisibility(View.VISIBLE);
            holder.endHourText.setVisibility(View.VISIBLE);

            // Colors, background, text and the sync label are set in both branches, so a recycled
            // row shows only the current session's state.
            if (table.isMeasureStop()) {
                holder.measureOverText.setText(context.getResources().getString(R.string.measure_end));
                holder.measureOverLayout.setBackgroundResource(R.drawable.bg_dark_green_line_just_left);
                holder.endTimeText.setTextColor(context.getResources().getColor(R.color.new_text_color_gray));
                holder.endHourText.setTextColor(context.getResources().getColor(R.color.new_text_color_gray));

                // Finished sessions show their real stop time as the end.
                endDate = dateFormat.format(endTimeLong);
                endHour = timeFormat.format(endTimeLong);

                if (table.isAlwaysParse()) {
                    holder.syncText.setVisibility(View.GONE);
                } else {
                    holder.syncText.setVisibility(View.VISIBLE);
                }


            } else {
                holder.measureOverText.setText(context.getResources().getString(R.string.auto_dynamic_measure_dynamic_measure_ing));
                holder.measureOverLayout.setBackgroundResource(R.drawable.bg_green_line_just_left);
                holder.endTimeText.setTextColor(context.getResources().getColor(R.color.empty_text_color));
                holder.endHourText.setTextColor(context.getResources().getColor(R.color.empty_text_color));
                // Running sessions display an end one day (86,400,000 ms) after start; a session
                // started at 21:30 shows the next day at 21:30.
                endTimeLong = beginTime + 24*60*60*1000L;
                endDate = dateFormat.format(endTimeLong);
                endHour = timeFormat.format(endTimeLong);
                // After the labels are set, the end is moved to the current time, so the duration
                // shows elapsed time so far and not the planned 24 hours.
                endTimeLong = System.currentTimeMillis();
                holder.syncText.setVisibility(View.GONE);
            }

            // Both ends are formatted to the minute and parsed back, dropping seconds; 08:15:40 to
            // 10:47:10 becomes 08:15 to 10:47, which is 152 minutes.
            SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy:MM:dd:HH:mm");
            String beginDateHour = DateUtils.formatMillis(beginTime, "yyyy:MM:dd:HH:mm");
            String endDateHour = DateUtils.formatMillis(endTimeLong, "yyyy:MM:dd:HH:mm");
            int hour = 0;
            int minite = 0;
            try {
                Date beginD = fullDateFormat.parse(beginDateHour);
                Date endD = fullDateFormat.parse(endDateHour);
                long measureTime = endD.getTime() - beginD.getTime();
                // Whole hours come first and minutes are the remainder, so 152 minutes gives hour
                // 2 and minute 32.
                hour = (int) (measureTime / (60 * 60 * 1000));
                minite = (int) ((measureTime - (long) hour * 1000 * 60 * 60) / (60 * 1000));

            } catch (ParseException e) {
                e.printStackTrace();
            }

             // Every row uses the session layout and hides the single-measurement layout.
             holder.actMeasureLayout.setVisibility(View.VISIBLE);
             holder.singleMeasureLayout.setVisibility(View.GONE);


            holder.beginTimeText.setText(beginDate);
            holder.beginHourText.setText(beginHour);

            holder.endTimeText.setText(endDate);
            holder.endHourText.setText(endHour);

            holder.hourText.setText(String.valueOf(hour));
            holder.minuteText.setText(String.valueOf(minite));

        }

        return convertView;
    }

    /**
     * Holds the views of one inflated row so getView looks them up once.
     */
    private class DynamicMeasureViewHolder {

        TextView measureOverText;
        View measureOverLayout;
        TextView beginTimeText;
        TextView endTimeText;
        TextView beginHourText;
        TextView endHourText;
        TextView hourText;
        TextView minuteText;
        TextView syncText;

        View actMeasureLayout;
        View singleMeasureLayout;
        TextView sysText;
        TextView diaText;
        TextView hrText;

    }
}
