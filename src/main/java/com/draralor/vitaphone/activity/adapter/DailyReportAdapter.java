/*
 * Builds one card per day of pressure reports in a RecyclerView, titled with the day's date. When
 * the day has a report (rid above 0), the card shows a detail link and three sub-rows for the
 * morning, evening and night periods, each saying whether that period has data. Otherwise the
 * sub-rows are hidden and the card says there is no data. Taps are reported to onViewClickListener
 * with the row position and one of the CLICK_ codes. dataList, inflater, context and
 * onViewClickListener all come from BaseRecyclerAdapter.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.reportbeans.NibpDailyReportListBean;
import com.draralor.vitaphone.util.DateUtils;

import java.util.List;

public class DailyReportAdapter extends BaseRecyclerAdapter {

    /**
     * Passed as the second argument of onViewClick to tell which part of a card was tapped.
     */
    public static final int CLICK_DAILY = 0;
    public static final int CLICK_MORNING = 1;
    public static final int CLICK_EVENING = 2;
    public static final int CLICK_NIGHT = 3;

    public DailyReportAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    public DailyReportAdapter(Context context, List dataList, OnViewClickListener onViewClickListener) {
        super(context, dataList, onViewClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createDailyViewHolder(viewGroup,viewType);
    }

    /**
     * 创建ViewHolder
     */
    public DailyReportViewHolder createDailyViewHolder(ViewGroup viewGroup, int viewType) {
        return new DailyReportViewHolder(inflater.inflate(R.layout.list_item_daily_report, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // dataList is an untyped List. Each item must be a NibpDailyReportListBean, because
        // bindViewHolder casts it to that type.
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int position) {
        bindViewHolder((DailyReportViewHolder)recyclerViewHolder,position);
    }

    /**
     * 绑定ViewHolder
     */
    public void bindViewHolder(DailyReportViewHolder recyclerViewHolder, int position) {
        // The base class binds first, and then this method overwrites the views it owns.
        super.onBindViewHolder(recyclerViewHolder, position);
        // RecyclerView only binds positions below getItemCount, so this check matters only for
        // direct calls with an out-of-range position.
        if(position < getItemCount()) {
            NibpDailyReportListBean dailyReportListBean = (NibpDailyReportListBean) dataList.get(position);
            recyclerViewHolder.titleText.setText(DateUtils.formatMillis(dailyReportListBean.getMsts(), "yyyy-MM-dd"));
            if(dailyReportListBean.getRid() > 0) {
                recyclerViewHolder.container.setVisibility(View.VISIBLE);
                recyclerViewHolder.dailyStatusText.setText(R.string.public_detail);
                // The pairings are: morning with measureDuration1 in the duration2 views, evening
                // with measureDuration2 in the duration3 views, and night with measureDuration3 in
                // the duration1 views. Keep these pairs together when editing.
                recyclerViewHolder.duration2Title.setText(context.getString(R.string.public_morning)+dailyReportListBean.getMeasureDuration1());
                // Each sub-row reads its own rid. For example, rid 5, rid1 0, rid2 7 and rid3 0
                // show no data for morning, detail for evening and no data for night.
                recyclerViewHolder.duration2Status.setText(dailyReportListBean.getRid1() > 0? R.string.public_detail : R.string.no_measurement_data);

                recyclerViewHolder.duration3Title.setText(context.getString(R.string.public_evening)+dailyReportListBean.getMeasureDuration2());
                recyclerViewHolder.duration3Status.setText(dailyReportListBean.getRid2() > 0? R.string.public_detail : R.string.no_measurement_data);

                recyclerViewHolder.duration1Title.setText(context.getString(R.string.public_night)+dailyReportListBean.getMeasureDuration3());
                recyclerViewHolder.duration1Status.setText(dailyReportListBean.getRid3()>0? R.string.public_detail : R.string.no_measurement_data);
                // These listeners capture this bind's position and are replaced each time a row
                // with rid above 0 is bound; a row without data clears the daily one.
                recyclerViewHolder.dailyStatusText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(onViewClickListener != null) {
                            onViewClickListener.onViewClick(position, CLICK_DAILY, null);
                        }
                    }
                });
                recyclerViewHolder.duration1Status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(onViewClickListener != null) {
                            // Sub-row listeners are attached even when that sub-row's rid is 0, so
                            // a tap on a "no data" label is still reported. The receiver has to
                            // check the rid itself.
                            onViewClickListener.onViewClick(position, CLICK_NIGHT, null);
                        }
                    }
                });
                recyclerViewHolder.duration2Status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(onViewClickListener != null) {
                            onViewClickListener.onViewClick(position, CLICK_MORNING, null);
                        }
                    }
                });
                recyclerViewHolder.duration3Status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(onViewClickListener != null) {
                            onViewClickListener.onViewClick(position, CLICK_EVENING, null);
                        }
                    }
                });
            } else {
                // Sub-row listeners set by an earlier bind stay attached, but the container
                // holding them is hidden.
                recyclerViewHolder.container.setVisibility(View.GONE);
                recyclerViewHolder.dailyStatusText.setText(R.string.no_measurement_data);
                recyclerViewHolder.dailyStatusText.setOnClickListener(null);
            }
        }

    }


    /**
     * Holds one card's views, each looked up once when the card is inflated.
     */
    class DailyReportViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout container;
        TextView titleText;
        TextView dailyStatusText;
        TextView duration1Title;
        TextView duration1Status;
        TextView duration2Title;
        TextView duration2Status;
        TextView duration3Title;
        TextView duration3Status;
        TextView duration4Title;

        TextView duration4Status;

        private DailyReportViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.cl_daily_report_child);
            titleText = itemView.findViewById(R.id.tv_daily_title);
            dailyStatusText = itemView.findViewById(R.id.tv_daily_data_status);
            duration1Title = itemView.findViewById(R.id.tv_duration1_title);
            duration1Status = itemView.findViewById(R.id.tv_duration1_data_status);
            duration2Title = itemView.findViewById(R.id.tv_duration2_title);
            duration2Status = itemView.findViewById(R.id.tv_duration2_data_status);
            duration3Title = itemView.findViewById(R.id.tv_duration3_title);
            duration3Status = itemView.findViewById(R.id.tv_duration3_data_status);
            duration4Title = itemView.findViewById(R.id.tv_duration4_title);
            duration4Status = itemView.findViewById(R.id.tv_duration4_data_status);
        }
    }
}
