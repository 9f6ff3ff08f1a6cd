/*
 * Lists other people's calibration readings in a RecyclerView under a fixed header row that holds
 * the column titles. Adapter position 0 is the header, and position n shows calibrations.get(n -
 * 1). Full and partial binds both go through updateViewHolder, which reads the holder's current
 * adapter position and ignores any payload. Taps on data rows report the index into the
 * calibration list, never the adapter position.
 */
package com.draralor.vitaphone.activity.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.OtherPeopleCalibrationTable;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.assessment.ValueFormatter;

import java.util.Collections;
import java.util.List;

public class OtherPeopleCalibrationAdapter extends RecyclerView.Adapter {

    private List<OtherPeopleCalibrationTable> calibrations;

    /**
     * The list is kept by reference, so changes the caller makes show up after the adapter is
     * notified.
     */
    public OtherPeopleCalibrationAdapter(@NonNull List<OtherPeopleCalibrationTable> calibrations) {
        this.calibrations = calibrations;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CalibrationViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Partial binds redraw the whole row, same as a full bind.
        updateViewHolder((CalibrationViewHolder) holder, position, payloads);
    }

    @NonNull
    public CalibrationViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CalibrationViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.list_item_other_calibrate, parent, false));
    }

    public void updateViewHolder(@NonNull CalibrationViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The passed position is replaced by the holder's current adapter position, so both bind
        // paths use the same value.
        position = holder.getAdapterPosition();
        if (position == 0) {
            holder.timeText.setText(R.string.report_list_measure_time);
            // INVISIBLE, unlike GONE, keeps the checkbox's space in the header row.
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.sysText.setText(R.string.sys_unit_bar);
            holder.diaText.setText(R.string.dia_unit_bar);
        } else {
            // The header shifts data rows by one; adapter position 1 shows the first calibration.
            OtherPeopleCalibrationTable calibrate = calibrations.get(position - 1);
            holder.timeText.setText(DateUtils.formatMillis(calibrate.getSts(), "yyyy/MM/dd HH:mm:ss"));

            holder.checkBox.setVisibility(View.VISIBLE);
            // The image is reset to unchecked before checking isSelect, so a recycled row never
            // keeps an earlier checked mark.
            holder.checkBox.setImageResource(R.drawable.circle_unchecked);
            if (calibrate.isSelect()) {
                holder.checkBox.setImageResource(R.drawable.circle_checked);
            }

            // Both formatters receive systolic and diastolic together, even though each fills only
            // one column.
            holder.sysText.setText(ValueFormatter.formatSystolic(calibrate.getSys(), calibrate.getDia()));
            holder.diaText.setText(ValueFormatter.formatDiastolic(calibrate.getSys(), calibrate.getDia()));
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; an empty list still shows the header alone.
        return calibrations.size() + 1;
    }

    public void bindViewHolder(@NonNull CalibrationViewHolder holder, int position) {
        // The payload "1" only satisfies the signature; updateViewHolder does not read it.
        updateViewHolder(holder, position, Collections.singletonList("1"));
    }


    private OnItemClickListener listener;

    class CalibrationViewHolder extends RecyclerView.ViewHolder {

        ImageView checkBox;
        TextView sysText;
        TextView diaText;
        TextView timeText;

        CalibrationViewHolder(View itemView) {
            super(itemView);
            checkBox = (ImageView) itemView.findViewById(R.id.iv_other_calibrate_checkbox);
            sysText = (TextView) itemView.findViewById(R.id.tv_other_calibrate_nibp_sys);
            diaText = (TextView) itemView.findViewById(R.id.tv_other_calibrate_nibp_dia);
            timeText = (TextView) itemView.findViewById(R.id.tv_other_calibrate_sts);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requiring a position above 0 ignores header taps and rows without a position
                    // (-1); clicking adapter position 2 reports index 1.
                    if (listener != null && getAdapterPosition() > 0) {
                        listener.onItemClick(getAdapterPosition() - 1);
                    }
                }
            });
        }
    }

    /**
     * With no listener set, taps are ignored.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
