/*
 * RecyclerView version of the blood-pressure data sheet: each DynamicDetailDateTable becomes a
 * list_item_datasheet row with date, time, pressure, heart rate and mean pressure. The constructor
 * fixes the current year and builds the rank-to-color tables. onCreateViewHolder inflates the row
 * through createHolder. Both onBindViewHolder overloads end in the payload variant, which rebinds
 * the whole row. Unlike DataSheetAdapter, the pressure text comes from a single
 * ValueFormatter.formatBloodPressure call.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.draralor.vitaphone.bean.DynamicDetailDateTable;
import com.draralor.vitaphone.evaluation.HeartRateRangeUtil;
import com.draralor.vitaphone.evaluation.BloodPressureClassifier;
import com.draralor.vitaphone.util.DateUtils;

import java.util.Arrays;
import java.util.List;

public class DataSheetRecyclerAdapter extends RecyclerView.Adapter{

    /**
     * Held by reference to the caller's list. getItemCount and binding read it directly, so the
     * caller must notify the adapter after changing it.
     */
    private List<DynamicDetailDateTable> dataList;

    /**
     * Four-digit year, taken once at construction. It decides whether a record's date is shown
     * with or without its year.
     */
    private String currentYear;
    /**
     * Keyed by BloodPressureClassifier levels. SparseIntArray.get returns 0, which is a fully
     * transparent color, for any level not put here.
     */
    private SparseIntArray bpRankColors;
    /**
     * Maps heart-rate ranks 0 through 6 to colors. Any other rank gets the same zero-color
     * fallback.
     */
    private SparseIntArray hrRankColors;

    /**
     * The context is used only to resolve colors here and is not kept. Inflation later takes the
     * parent view's context.
     */
    public DataSheetRecyclerAdapter(Context context, List<DynamicDetailDateTable> dataList) {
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


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Routes the plain bind into the payload overload with a one-element list. That overload
        // never reads payloads, so the list's content has no effect and every bind redraws the
        // full row.
        onBindViewHolder(viewHolder,position, Arrays.asList("balala"));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        DataSheetRecyclerViewHolder dataSheetRecyclerViewHolder = (DataSheetRecyclerViewHolder) holder;
        DynamicDetailDateTable dynamicData = dataList.get(position);
        // Both patterns have one space between date and time, so index 0 of the split is the date
        // and index 1 the time. If the current year appears in the full string, the record is
        // reformatted as MM/dd HH:mm:ss.
        String timeStr = DateUtils.formatMillis(dynamicData.getSts(), "yyyy/MM/dd HH:mm:ss");
        if (timeStr.contains(currentYear)) {
            timeStr = DateUtils.formatMillis(dynamicData.getSts(), "MM/dd HH:mm:ss");
        }
        dataSheetRecyclerViewHolder.timeView.setText(timeStr.split(" ")[1]);
        dataSheetRecyclerViewHolder.dateView.setText(timeStr.split(" ")[0]);
        dataSheetRecyclerViewHolder.nibpView.setText(ValueFormatter.formatBloodPressure(dynamicData.getSys(), dynamicData.getDia()));
        // The level from classify is looked up in bpRankColors. The heart-rate rank below goes
        // through hrRankColors the same way.
        dataSheetRecyclerViewHolder.nibpView.setTextColor(bpRankColors.get(BloodPressureClassifier.classify(dynamicData.getSys(), dynamicData.getDia())));
        dataSheetRecyclerViewHolder.hrView.setText(ValueFormatter.formatPressureValueAlt(dynamicData.getHr()));
        dataSheetRecyclerViewHolder.hrView.setTextColor(hrRankColors.get(HeartRateRangeUtil.getRank(dynamicData.getHr())));
        dataSheetRecyclerViewHolder.averageView.setText(ValueFormatter.formatMeanPressure(dynamicData.getSys(), dynamicData.getDia()));
        // Mirrors nibpView's selected state onto averageView.
        dataSheetRecyclerViewHolder.averageView.setSelected(dataSheetRecyclerViewHolder.nibpView.isSelected());

    }

    @NonNull
    public DataSheetRecyclerAdapter.DataSheetRecyclerViewHolder createHolder(@NonNull ViewGroup parent, int viewType){
        // Inflating against parent with attachToRoot false lets the row's root layout params be
        // resolved for the RecyclerView, while leaving the attaching to RecyclerView itself.
        return new DataSheetRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_datasheet,parent,false));
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the position itself, so an id identifies a slot rather than a record.
        return position;
    }


    /**
     * Caches the five TextViews of list_item_datasheet, so findViewById runs only when a holder is
     * created.
     */
    private class DataSheetRecyclerViewHolder extends RecyclerView.ViewHolder{
        TextView dateView;
        TextView timeView;
        TextView nibpView;
        TextView hrView;
        TextView averageView;

        public DataSheetRecyclerViewHolder(View v) {
            super(v);
            dateView = (TextView) v.findViewById(R.id.tv_date);
            timeView = (TextView) v.findViewById(R.id.tv_time);
            nibpView = (TextView) v.findViewById(R.id.tv_nibp);
            hrView = (TextView) v.findViewById(R.id.tv_hr);
            averageView = (TextView) v.findViewById(R.id.tv_average);
        }
    }
}
