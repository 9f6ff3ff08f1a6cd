/*
 * Binds blood pressure readings into list rows that show time, date, pressure and heart rate. Text
 * colours come from two rank-to-colour tables, both filled once in the constructor. getView keeps
 * each row's child views in a ViewHolder stored as the row's tag, so recycled rows skip the view
 * lookups.
 */
package com.draralor.vitaphone.activity.report.nibp;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.reportbeans.NibpDatabean;
import com.draralor.vitaphone.evaluation.HeartRateRangeUtil;
import com.draralor.vitaphone.evaluation.BloodPressureClassifier;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.assessment.ValueFormatter;

import java.util.List;

public class SingleNibpListAdapter extends ArrayAdapter<NibpDatabean> {

    /**
     * Keys are ranks from BloodPressureClassifier.classify; a rank with no entry reads as 0, a fully
     * transparent colour, so the text would vanish.
     */
    private SparseIntArray pressureColors = new SparseIntArray();
    /**
     * Maps heart rate ranks to colour ints resolved once in the constructor.
     */
    private SparseIntArray heartRateColors;

    public SingleNibpListAdapter(Context context, List<NibpDatabean> datas) {
        // Resource id 0 is passed because getView always inflates its own layout and never uses
        // ArrayAdapter's default view.
        super(context, 0, datas);

        pressureColors.put(BloodPressureClassifier.LEVEL_NONE, ContextCompat.getColor(context, R.color.text_color_rank_invalid));
        pressureColors.put(BloodPressureClassifier.LEVEL_LOW, ContextCompat.getColor(context, R.color.text_color_rank_low));
        pressureColors.put(BloodPressureClassifier.LEVEL_NORMAL, ContextCompat.getColor(context, R.color.text_color_rank_normal));
        pressureColors.put(BloodPressureClassifier.LEVEL_NORMAL_HIGH, ContextCompat.getColor(context, R.color.text_color_rank_normal_high));
        pressureColors.put(BloodPressureClassifier.LEVEL_HIGH, ContextCompat.getColor(context, R.color.text_color_rank_high));

        // Keys are ranks from HeartRateRangeUtil.getRank, 0 to 6; the same default of 0
        // applies to others.
        heartRateColors = new SparseIntArray();
        heartRateColors.put(0, ContextCompat.getColor(context, R.color.text_color_rank_invalid));
        heartRateColors.put(1, ContextCompat.getColor(context, R.color.text_color_rank_slow_abnormal));
        heartRateColors.put(2, ContextCompat.getColor(context, R.color.text_color_rank_low));
        heartRateColors.put(3, ContextCompat.getColor(context, R.color.text_color_rank_normal));
        heartRateColors.put(4, ContextCompat.getColor(context, R.color.text_color_rank_slow_quick));
        heartRateColors.put(5, ContextCompat.getColor(context, R.color.text_color_rank_fast_quick));
        heartRateColors.put(6, ContextCompat.getColor(context, R.color.text_color_rank_fast_abnormal));

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row inflates and looks up its views; a recycled convertView already carries
        // its holder in the tag.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.list_item_single_nibp, null);
            holder = new ViewHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            holder.nibpView = (TextView) convertView.findViewById(R.id.tv_nibp);
            holder.hrView = (TextView) convertView.findViewById(R.id.tv_hr);
            holder.replayView = (ImageView) convertView.findViewById(R.id.iv_replay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NibpDatabean data = getItem(position);
        String text = DateUtils.formatMillis(data.getSts(), "yyyy/MM/dd HH:mm");
        // A reading whose formatted text contains the current year is reformatted as MM/dd HH:mm,
        // while older readings keep the year.
        if (text.contains(DateUtils.formatMillis(System.currentTimeMillis(), "yyyy"))) {
            text = DateUtils.formatMillis(data.getSts(), "MM/dd HH:mm");
        }
        // Both formats contain exactly one space, so index 1 is the time part and index 0 the date
        // part.
        holder.timeView.setText(text.split(" ")[1]);
        holder.dateView.setText(text.split(" ")[0]);
        int sys = data.getSys();
        int dia = data.getDia();
        holder.nibpView.setText(ValueFormatter.formatBloodPressure(data.getSys(), data.getDia()));
        // The pressure colour depends on systolic and diastolic together, through the single rank
        // the classifier returns.
        holder.nibpView.setTextColor(pressureColors.get(BloodPressureClassifier.classify(sys, dia)));
        holder.hrView.setText(ValueFormatter.formatPressureValueAlt(data.getHr()));
        // The heart rate colour uses getRank on the same value shown in hrView.
        holder.hrView.setTextColor(heartRateColors.get(HeartRateRangeUtil.getRank(data.getHr())));
        return convertView;
    }

    /**
     * Caches one row's child views; a holder is created once per inflated row and kept as its tag.
     */
    private class ViewHolder {
        TextView timeView;
        TextView dateView;
        TextView nibpView;
        TextView extraView;
        TextView hrView;
        ImageView replayView;
    }

}
