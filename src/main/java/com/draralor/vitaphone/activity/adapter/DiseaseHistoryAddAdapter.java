/*
 * Fills a RecyclerView with a person's past illnesses followed by one extra trailing row that
 * offers to add a new entry. Lists, the inflater, the context and the click listener come from the
 * BaseRecyclerAdapter base class. Each row forwards taps to the listener as a position plus one of
 * three action codes. The listener decides what adding, editing or selecting means.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.disease.DiseaseHistoryBean;

import java.util.List;

public class DiseaseHistoryAddAdapter extends BaseRecyclerAdapter {

    /**
     * Action codes go out as the second argument of onViewClick, so one listener can tell add,
     * modify and select taps apart.
     */
    public static final int ACTION_ADD = 2;
    public static final int ACTION_MODIFY = 3;
    public static final int ACTION_SELECT = 4;

    public DiseaseHistoryAddAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    public DiseaseHistoryAddAdapter(Context context, List dataList, OnViewClickListener onViewClickListener) {
        super(context, dataList, onViewClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row, including the trailing add row, uses the same layout; the two kinds differ
        // only by what bindViewHolder shows.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this holder type.
        bindViewHolder((DiseaseHistoryAddViewHolder) holder, position);
    }

    public DiseaseHistoryAddViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new DiseaseHistoryAddViewHolder(inflater.inflate(R.layout.item_disease_history_add, parent, false));
    }

    public void bindViewHolder(DiseaseHistoryAddViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        // The last position never indexes dataList; with 3 illnesses there are 4 rows, and
        // position 3 is the add row.
        if (position == getItemCount() - 1) {
            // Both branches set modifyLayout's visibility, so a recycled holder never keeps the
            // state of the other row kind.
            holder.modifyLayout.setVisibility(View.GONE);
            holder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onViewClickListener != null) {
                        onViewClickListener.onViewClick(position, ACTION_ADD, null);
                    }
                }
            });
        } else {
            holder. modifyLayout.setVisibility(View.VISIBLE);
            // Items are cast to DiseaseHistoryBean, so dataList must hold only that type; a null
            // entry keeps the old text and image but still gets click listeners.
            DiseaseHistoryBean diseaseHistoryBean = (DiseaseHistoryBean) dataList.get(position);
            if (diseaseHistoryBean != null) {
                holder.selectImage.setImageResource(diseaseHistoryBean.isSelect() ? R.drawable.circle_checked :R.drawable.circle_unchecked);
                holder.nameView.setText(diseaseHistoryBean.getIllness());

                // A time of 0 means no duration is shown; otherwise the number is followed by the
                // year string, so 5 becomes "5" plus that text.
                if (diseaseHistoryBean.getIllnesstime() == 0) {
                    holder.timeView.setText("");
                } else {
                    holder.timeView.setText(diseaseHistoryBean.getIllnesstime() + context.getString(R.string.year));
                }
            }
            // The listener receives the captured position, and null as the third argument, for
            // both modify and select taps.
            holder.modifyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onViewClickListener != null) {
                        onViewClickListener.onViewClick(position, ACTION_MODIFY, null);
                    }
                }
            });
            holder.selectImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onViewClickListener != null) {
                        onViewClickListener.onViewClick(position, ACTION_SELECT, null);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One more than the data size to make room for the add row; an empty list still shows that
        // single row.
        return dataList.size() + 1;
    }

    /**
     * Caches the row's views once per inflated item so binding avoids repeated findViewById
     * lookups.
     */
    class DiseaseHistoryAddViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView timeView;
        TextView addView;
        ImageView selectImage;
        RelativeLayout modifyLayout;

        public DiseaseHistoryAddViewHolder(View itemView) {
            super(itemView);
            modifyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_disease_history_add_modify);
            nameView = (TextView) itemView.findViewById(R.id.tv_disease_history_add_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_disease_history_add_time);
            addView = (TextView) itemView.findViewById(R.id.tv_disease_history_add);
            selectImage = (ImageView) itemView.findViewById(R.id.iv_disease_history_add);
        }
    }
}
