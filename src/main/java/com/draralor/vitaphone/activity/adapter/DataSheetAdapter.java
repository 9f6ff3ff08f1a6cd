/*
 * Backs a ListView of blood-pressure readings, one row per DynamicDetailDateTable, showing date,
 * time, systolic/diastolic, heart rate and mean pressure. The constructor reads the current year
 * and builds two rank-to-color tables once. getView then formats each record and colors the
 * pressure and heart-rate text by the ranks that BloodPressureClassifier and HeartRateRangeUtil
 * return for it. Rows are recycled through a DataSheetViewHolder kept in the view's tag, so every
 * bind must set every field it uses.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.draralor.vitaphone.bean.DynamicDetailDateTable;
import com.draralor.vitaphone.evaluation.HeartRateRangeUtil;
import com.draralor.vitaphone.evaluation.BloodPressureClassifier;
import com.draralor.vitaphone.util.DateUtils;

import java.util.List;

public class DataSheetAdapter extends BaseAdapter {

    /**
     * The constructor stores the caller's list by reference. getCount, getItem and getView all
     * index straight into it, so changes made by the caller show only after the adapter is told to
     * refresh.
     */
    private List<DynamicDetailDateTable> dataList;

    private Context context;
    /**
     * Four-digit year, computed once in the constructor. getView uses it to decide whether a
     * record's date must show its year.
     */
    private String currentYear;
    /**
     * Keyed by the rank from BloodPressureClassifier.classify. SparseIntArray.get returns 0 for a key
     * not put here, so an unmapped rank draws the text in color 0, which is fully transparent.
     */
    private SparseIntArray bpRankColors;
    /**
     * Maps heart-rate ranks to text colors, with keys 0 through 6 as filled in the constructor. A
     * rank outside that set falls back to color 0, as with bpRankColors.
     */
    private SparseIntArray hrRankColors;

    public DataSheetAdapter(Context context, List<DynamicDetailDateTable> dataList) {
        this.context = context;
        this.dataList = dataList;
        currentYear = DateUtils.formatMillis(System.currentTimeMillis(), "yyyy");

        bpRankColors = new SparseIntArray();
        bpRankColors.put(BloodPressureClassifier.LEVEL_NONE, ContextCompat.getColor(context, R.color.text_color_rank_invalid));
        bpRankColors.put(BloodPressureClassifier.LEVEL_LOW, ContextCompat.getColor(context, R.color.text_color_rank_low));
        bpRankColors.put(BloodPressureClassifier.LEVEL_NORMAL, ContextCompat.getColor(context, R.color.text_color_rank_normal));
        bpRankColors.put(BloodPressureClassifier.LEVEL_NORMAL_HIGH, ContextCompat.getColor(context, R.color.text_color_rank_normal_high));
        bpRankColors.put(BloodPressureClassifier.LEVEL_HIGH, ContextCompat.getColor(context, R.color.text_color_rank_high));

        hrRankColors = new SparseIntArray();
        hrRankColors.put(0, ContextCompat.getColor(context, R.color.text_color_rank_invalid));
        hrRankColors.put(1, ContextCompat.getColor(context, R.color.text_color_rank_slow_abnormal));
        hrRankColors.put(2, ContextCompat.getColor(context, R.color.text_color_rank_low));
        hrRankColors.put(3, ContextCompat.getColor(context, R.color.text_color_rank_normal));
        hrRankColors.put(4, ContextCompat.getColor(context, R.color.text_color_rank_slow_quick));
        hrRankColors.put(5, ContextCompat.getColor(context, R.color.text_color_rank_fast_quick));
        hrRankColors.put(6, ContextCompat.getColor(context, R.color.text_color_rank_fast_abnormal));

    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position as the id, so an id follows its slot in the list rather than its
        // record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataSheetViewHolder holder = null;
        // Inflates and looks up child views only for a fresh row. A recycled convertView already
        // carries its holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_datasheet, null);
            holder = new DataSheetViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DataSheetViewHolder) convertView.getTag();
        }

        DynamicDetailDateTable dynamicData = dataList.get(position);
        // Both patterns put exactly one space between date and time, so split(" ") gives the date
        // at index 0 and the time at index 1. When the full string contains the current year, the
        // record is reformatted without the year, so the date part becomes MM/dd instead of
        // yyyy/MM/dd.
        String timeStr = DateUtils.formatMillis(dynamicData.getSts(), "yyyy/MM/dd HH:mm:ss");
        if (timeStr.contains(currentYear)) {
            timeStr = DateUtils.formatMillis(dynamicData.getSts(), "MM/dd HH:mm:ss");
        }
        holder.timeView.setText(timeStr.split(" ")[1]);
        holder.dateView.setText(timeStr.split(" ")[0]);
        // Each side's formatter receives both values, so ValueFormatter can decide a side's text
        // from the pair. The two results are joined with a slash.
        String systolicStr = ValueFormatter.formatSystolic(dynamicData.getSys(), dynamicData.getDia());
        String diastolicStr = ValueFormatter.formatDiastolic(dynamicData.getSys(), dynamicData.getDia());
        holder.nibpView.setText(systolicStr + "/" + diastolicStr);
        // classify yields a BloodPressureClassifier level, which is then looked up in the color
        // table.
        holder.nibpView.setTextColor(bpRankColors.get(BloodPressureClassifier.classify(dynamicData.getSys(), dynamicData.getDia())));
        holder.hrView.setText(ValueFormatter.formatPressureValueAlt(dynamicData.getHr()));
        holder.hrView.setTextColor(hrRankColors.get(HeartRateRangeUtil.getRank(dynamicData.getHr())));
        holder.averageView.setText(ValueFormatter.formatMeanPressure(dynamicData.getSys(), dynamicData.getDia()));
        // Copies nibpView's selected state onto averageView, so the two views carry the same
        // selected state.
        holder.averageView.setSelected(holder.nibpView.isSelected());

        return convertView;
    }

    /**
     * Caches the five TextViews of list_item_datasheet, so findViewById runs only once per
     * inflated row.
     */
    class DataSheetViewHolder {

        TextView dateView;
        TextView timeView;
        TextView nibpView;
        TextView hrView;
        TextView averageView;

        public DataSheetViewHolder(View v) {
            dateView = (TextView) v.findViewById(R.id.tv_date);
            timeView = (TextView) v.findViewById(R.id.tv_time);
            nibpView = (TextView) v.findViewById(R.id.tv_nibp);
            hrView = (TextView) v.findViewById(R.id.tv_hr);
            averageView = (TextView) v.findViewById(R.id.tv_average);
        }
    }
}
