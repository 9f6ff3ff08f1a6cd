/*
 * Shows a selectable list of past illnesses from DiseaseHistoryBean entries, each row with a check
 * mark, the illness name, the onset year and the number of years since onset. The list, context,
 * inflater and item-click listener come from BaseRecyclerAdapter. onCreateViewHolder and
 * onBindViewHolder forward to the typed createHolder and bindViewHolder. A tap reports the row's
 * position to the listener; this adapter itself never changes isSelect.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.disease.DiseaseHistoryBean;

import java.util.Calendar;
import java.util.List;

public class DiseaseHistoryAdapter extends BaseRecyclerAdapter{


	public DiseaseHistoryAdapter(Context context, List dataList) {
		super(context, dataList);
	}

	public DiseaseHistoryAdapter(Context context, List dataList, OnItemClickListener onItemClickListener) {
		super(context, dataList, onItemClickListener);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((DiseaseHistoryViewHolder) holder,position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent,viewType);
	}

	public DiseaseHistoryViewHolder createHolder(ViewGroup parent, int viewType){
		// Inflates against parent without attaching, so the row's layout params fit the
		// RecyclerView.
		return new DiseaseHistoryViewHolder(inflater.inflate(R.layout.item_disease_history_complete_user_info,parent,false));
	}
	@Override
	public int getItemCount() {
		return dataList.size();
	}


	public void bindViewHolder(DiseaseHistoryViewHolder viewHolder, final int position){
		// Runs BaseRecyclerAdapter's own binding before this row is filled in.
		super.onBindViewHolder(viewHolder,position);
		final DiseaseHistoryBean diseaseHistoryBean = (DiseaseHistoryBean) dataList.get(position);
		if (diseaseHistoryBean!=null){
			// The check image is chosen from isSelect on every bind, so a recycled row never keeps
			// another entry's state.
			viewHolder.checkView.setImageResource(diseaseHistoryBean.isSelect() ? R.drawable.circle_checked : R.drawable.circle_unchecked);
			viewHolder.illnessView.setText(diseaseHistoryBean.getIllness());
			// Years since onset are the current calendar year minus getIllnesstime. An onset in
			// the current year shows 0, and one three years back shows 3.
			int yearNow =Calendar.getInstance().get(Calendar.YEAR);
			viewHolder.timeView.setText(String.format(context.getString(R.string.my_disease_length_format), yearNow-diseaseHistoryBean.getIllnesstime()));
			viewHolder.yearView.setText(String.format(context.getString(R.string.my_disease_time_format), diseaseHistoryBean.getIllnesstime()));
			// The listener captures the position passed to this bind. If onItemClickListener is
			// null, a tap does nothing.
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (onItemClickListener!=null){
						onItemClickListener.onItemClick(position);
					}
				}
			});
		}
	}

	/**
	 * Holds the four views looked up from item_disease_history_complete_user_info once per
	 * inflated row.
	 */
	class DiseaseHistoryViewHolder extends RecyclerView.ViewHolder{
		TextView illnessView;
		TextView yearView;
		TextView timeView;
		ImageView checkView;
		ImageView iconView;

		public DiseaseHistoryViewHolder(View v) {
			super(v);
			illnessView = (TextView) v.findViewById(R.id.tv_disease_history_complete_user_info_name);
			yearView = (TextView) v.findViewById(R.id.tv_disease_history_complete_user_info_year);
			timeView = (TextView) v.findViewById(R.id.tv_disease_history_complete_user_info_time);
			checkView = (ImageView) v.findViewById(R.id.iv_disease_history_complete_user_info);
		}
	}

}
