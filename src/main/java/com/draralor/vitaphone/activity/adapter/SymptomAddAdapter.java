/*
 * Shows an editable list of symptoms followed by one extra "add" row. Each symptom row shows a
 * checked or unchecked circle, the name, and start and end times. Every tap on a child view is
 * reported through OnViewClickListener with the row position and one of the TYPE constants in
 * place of a view id. The adapter changes no data itself; the listener has to update the list and
 * refresh.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.symptom.SymptomBean;
import com.draralor.vitaphone.util.DateUtils;

import java.util.List;

public class SymptomAddAdapter extends BaseRecyclerAdapter<SymptomBean, SymptomAddAdapter.SymptomViewHolder> {

    /**
     * Codes passed as the viewId argument of onViewClick: TYPE_ADD for the add row, TYPE_TIME for
     * either time field, TYPE_CHECK for the circle icon.
     */
    public static final int TYPE_ADD = 2;

    public static final int TYPE_CHECK = 4;

    public static final int TYPE_TIME = 3;

    class SymptomViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout layout;

        ImageView iconView;

        TextView nameView;

        TextView startTimeView;

        TextView endTimeView;

        TextView addView;

        public SymptomViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.cl_symptom_add_modify);

            nameView = itemView.findViewById(R.id.tv_symptom_add_name);

            startTimeView = itemView.findViewById(R.id.tv_symptom_add_sts_time);

            endTimeView = itemView.findViewById(R.id.tv_symptom_add_ets_time);

            addView = itemView.findViewById(R.id.tv_symptom_add);

            iconView = itemView.findViewById(R.id.iv_symptom_add);

        }
    }

    public SymptomAddAdapter(Context context, List<SymptomBean> list) {
        super(context, list);
    }

    /**
     * Sets the listener that receives every child-view tap.
     */
    public SymptomAddAdapter(Context context, List<SymptomBean> list, OnViewClickListener listener) {
        super(context, list, listener);
    }

    @Override
    public void onBindViewHolder(SymptomViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public SymptomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public SymptomViewHolder createHolder(ViewGroup viewGroup, int viewType) {

        return new SymptomViewHolder(inflater.inflate(R.layout.item_symptom_add, viewGroup, false));
    }

    // one extra row at the end holds the "add" entry
    @Override
    public int getItemCount() {
        // With three symptoms this returns 4, and position 3 is the add row.
        return dataList.size() + 1;
    }

    public void bindHolder(final SymptomViewHolder symptomViewHolder, final int position) {
        // The base bind wires whole-row click listeners for every position, including the add row.
        super.onBindViewHolder(symptomViewHolder, position);

        // True only for the add row, whose position equals dataList.size().
        if (position == getItemCount() - 1) {
            // The symptom block is hidden so only the add control remains; the other branch makes
            // it visible again for reused holders.
            symptomViewHolder.layout.setVisibility(View.GONE);
            symptomViewHolder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (onViewClickListener != null) {
                        // Here the position is dataList.size() and no data object is passed.
                        onViewClickListener.onViewClick(position, TYPE_ADD, null);
                    }
                }
            });
        } else {
            symptomViewHolder.layout.setVisibility(View.VISIBLE);
            SymptomBean bean = dataList.get(position);
            // A null bean skips filling the views, but the click listeners below are still set.
            if (bean != null) {
                symptomViewHolder.iconView.setImageResource(bean.isSelect() ? R.drawable.circle_checked : R.drawable.circle_unchecked);

                symptomViewHolder.nameView.setText(bean.getSymptom());

                // A timestamp of 0 means unset and shows "--:--"; otherwise only hours and minutes
                // are shown, e.g. 09:30.
                if ( 0 == bean.getSts()) {
                    symptomViewHolder.startTimeView.setText("--:--");
                } else {
                    symptomViewHolder.startTimeView.setText(DateUtils.formatMillis(bean.getSts(), "HH:mm"));
                }

                if ( 0 == bean.getEts()) {
                    symptomViewHolder.endTimeView.setText("--:--");
                } else {
                    symptomViewHolder.endTimeView.setText(DateUtils.formatMillis(bean.getEts(), "HH:mm"));
                }

            }

            symptomViewHolder.startTimeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (onViewClickListener != null) {
                        // Start and end both send TYPE_TIME, so the listener gets the same code
                        // for either field.
                        onViewClickListener.onViewClick(position, TYPE_TIME, null);
                    }
                }
            });
            symptomViewHolder.endTimeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (onViewClickListener != null) {
                        onViewClickListener.onViewClick(position, TYPE_TIME, null);
                    }
                }
            });
            symptomViewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (onViewClickListener != null) {
                        // The check state is not toggled here; the listener has to flip isSelect
                        // and rebind to change the icon.
                        onViewClickListener.onViewClick(position, TYPE_CHECK, null);
                    }
                }
            });
        }
    }
}
