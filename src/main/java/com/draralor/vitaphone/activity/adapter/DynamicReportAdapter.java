/*
 * Lists blood-pressure records as swipeable rows: each row shows date, time, pressure, heart rate
 * and mean pressure on a foreground layout, with a delete or restore button beside it. Data,
 * context, inflater and onViewClickListener come from BaseRecyclerAdapter. onCreateViewHolder and
 * onBindViewHolder forward to the typed createHolder and bindViewHolder. As a SwipeListener, the
 * adapter tells the swipe handling which view to move and how far: contentLayout, by the button's
 * width. The button's label, icon and background follow the record's isdelete flag, and its click
 * goes to onViewClickListener.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.draralor.vitaphone.evaluation.HeartRateRangeUtil;
import com.draralor.vitaphone.bean.DynamicDetailDateTable;
import com.draralor.vitaphone.evaluation.BloodPressureClassifier;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.views.swipe.SwipeListener;

import java.util.List;

public class DynamicReportAdapter extends BaseRecyclerAdapter implements SwipeListener {

    /**
     * Four-digit year taken at construction. It decides whether a record's date is shown without
     * its year.
     */
    private String currentYear;
    /**
     * Keyed by BloodPressureClassifier levels. A level missing from the table reads as color 0,
     * which is fully transparent.
     */
    private SparseIntArray bpRankColors;
    /**
     * Maps heart-rate ranks 0 through 6 to colors, with the same zero-color fallback for other
     * ranks.
     */
    private SparseIntArray hrRankColors;

    /**
     * One Drawable instance is shared by every delete button that shows it, and likewise for
     * restoreIcon.
     */
    Drawable deleteIcon;
    Drawable restoreIcon;


    public DynamicReportAdapter(Context context, List dataList) {
        super(context, dataList);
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

        deleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_delete);
        // setCompoundDrawables draws a drawable at its own bounds, and a fresh Drawable's bounds
        // are empty. Without these fixed 73 by 90 pixel bounds, the icon would not appear beside
        // the text.
        deleteIcon.setBounds(0, 0, 73, 90);

        restoreIcon = ContextCompat.getDrawable(context, R.drawable.ic_restore);
        restoreIcon.setBounds(0, 0, 73, 90);

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((DynamicReportViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public DynamicReportViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against parent without attaching, so the row's layout params fit the
        // RecyclerView.
        return new DynamicReportViewHolder(inflater.inflate(R.layout.list_item_dynamic_report_detail, parent, false));
    }


    /**
     * Fills the row from the DynamicDetailDateTable at position. A null entry skips the content
     * but still wires the button click.
     */
    public void bindViewHolder(@NonNull DynamicReportViewHolder viewHolder, int position) {
        // BaseRecyclerAdapter's own binding runs before this row's fields are set.
        super.onBindViewHolder(viewHolder, position);

        DynamicDetailDateTable dynamicData = (DynamicDetailDateTable) dataList.get(position);
        if (dynamicData != null) {
            // Both patterns have one space between date and time, so index 0 of the split is the
            // date and index 1 the time. A string containing the current year is redone as MM/dd
            // HH:mm:ss.
            String timeStr = DateUtils.formatMillis(dynamicData.getSts(), "yyyy/MM/dd HH:mm:ss");
            if (timeStr.contains(currentYear)) {
                timeStr = DateUtils.formatMillis(dynamicData.getSts(), "MM/dd HH:mm:ss");
            }
            viewHolder.timeView.setText(timeStr.split(" ")[1]);
            viewHolder.dateView.setText(timeStr.split(" ")[0]);
            // Each side's formatter gets both values, and the two results are joined with a slash.
            String systolicStr = ValueFormatter.formatSystolic(dynamicData.getSys(), dynamicData.getDia());
            String diastolicStr = ValueFormatter.formatDiastolic(dynamicData.getSys(), dynamicData.getDia());
            viewHolder.nibpView.setText(systolicStr + "/" + diastolicStr);
            // The classify level and the heart-rate rank below are each looked up in their color
            // table.
            viewHolder.nibpView.setTextColor(bpRankColors.get(BloodPressureClassifier.classify(dynamicData.getSys(), dynamicData.getDia())));
            viewHolder.hrView.setText(ValueFormatter.formatPressureValueAlt(dynamicData.getHr()));
            viewHolder.hrView.setTextColor(hrRankColors.get(HeartRateRangeUtil.getRank(dynamicData.getHr())));
            viewHolder.averageView.setText(ValueFormatter.formatMeanPressure(dynamicData.getSys(), dynamicData.getDia()));
            // Mirrors nibpView's selected state onto averageView.
            viewHolder.averageView.setSelected(viewHolder.nibpView.isSelected());

            // deleted records are dimmed and offer a restore action instead of delete
            if (1 == dynamicData.getIsdelete()) {
                viewHolder.timeView.setAlpha(0.2f);
                viewHolder.dateView.setAlpha(0.2f);
                viewHolder.nibpView.setAlpha(0.2f);
                viewHolder.hrView.setAlpha(0.2f);
                viewHolder.averageView.setAlpha(0.2f);
                viewHolder.deleteButton.setText(R.string.public_restore);
                viewHolder.deleteButton.setCompoundDrawables(restoreIcon, null, null, null);
                viewHolder.deleteButton.setBackgroundColor(ContextCompat.getColor(context, R.color.text_color_rank_normal_high));

            } else {
                // This branch resets every alpha and the button state because holders are
                // recycled. Without it, a row that once showed a deleted record would stay dimmed
                // and keep its restore button.
                viewHolder.timeView.setAlpha(1f);
                viewHolder.dateView.setAlpha(1f);
                viewHolder.nibpView.setAlpha(1f);
                viewHolder.hrView.setAlpha(1f);
                viewHolder.averageView.setAlpha(1f);
                viewHolder.deleteButton.setCompoundDrawables(deleteIcon, null, null, null);
                viewHolder.deleteButton.setText(R.string.public_delete);
                viewHolder.deleteButton.setBackgroundColor(ContextCompat.getColor(context, R.color.text_color_rank_high));
            }

            // bringToFront moves contentLayout last in its parent's child order, so it is drawn
            // above its siblings.
            viewHolder.contentLayout.bringToFront();
        }

        // Delete and restore send the same call, onViewClick(position, 0, null). The listener must
        // read isdelete to tell which action was meant. The position is the one captured at bind
        // time.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onViewClickListener!=null){
                    onViewClickListener.onViewClick(position,0,null);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public View getForegroundView(RecyclerView.ViewHolder viewHolder) {
        DynamicReportViewHolder vh = (DynamicReportViewHolder) viewHolder;
        return vh.contentLayout;
    }

    @Override
    public int getSwipeWidth(RecyclerView.ViewHolder viewHolder) {
        DynamicReportViewHolder vh = (DynamicReportViewHolder) viewHolder;
        return vh.deleteButton.getWidth();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {

    }

    @Override
    public void onItemSwap(int fromPosition, int toPosition) {

    }

    /**
     * Caches the row's text views, the swiped contentLayout and the delete button, so findViewById
     * runs once per holder.
     */
    public class DynamicReportViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView timeView;
        TextView nibpView;
        TextView hrView;
        TextView averageView;
        LinearLayout contentLayout;
        TextView deleteButton;

        public DynamicReportViewHolder(View v) {
            super(v);
            timeView = (TextView) v.findViewById(R.id.tv_time);
            dateView = (TextView) v.findViewById(R.id.tv_date);
            nibpView = (TextView) v.findViewById(R.id.tv_nibp);
            hrView = (TextView) v.findViewById(R.id.tv_hr);
            averageView = (TextView) v.findViewById(R.id.tv_average);
            contentLayout = (LinearLayout) v.findViewById(R.id.ll_content);
            deleteButton = (TextView) v.findViewById(R.id.tv_delete);
        }
    }
}
