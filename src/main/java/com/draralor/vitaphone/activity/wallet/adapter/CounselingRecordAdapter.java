package com.draralor.vitaphone.activity.wallet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.adapter.BaseRecyclerAdapter;
import com.draralor.vitaphone.activity.wallet.bean.CounselingBean;
import com.draralor.vitaphone.im.data.CounselingConversionTable;
import com.draralor.vitaphone.sync.ImageLoader;
import com.draralor.vitaphone.util.DateUtils;

import java.util.List;

/**
 * Binds counseling orders. getStatus picks the state text and which time fields show, and getState
 * (refund progress) then overrides the text.
 */
public class CounselingRecordAdapter extends BaseRecyclerAdapter {

    /**
     * This product is worked out in int: 432,000,000 fits, but 25 days (2,160,000,000) would
     * overflow before widening to long.
     */
    private static final long FIVE_DAYS_MILLIS = 1000 * 60 * 60 * 24 * 5;

    public CounselingRecordAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    public CounselingRecordAdapter(Context context, List data, OnViewClickListener onViewClickListener) {
        super(context, data, onViewClickListener);
    }

    class CounselingViewHolder extends RecyclerView.ViewHolder {

        ImageView ivDoctorHead;
        TextView tvOrderNo;
        TextView tvName;
        TextView tvMoney;
        TextView tvTime;
        TextView tvApplyTime;
        TextView tvStartTime;
        TextView tvEndTime;
        TextView tvState;

        TextView tvRefund;

        TextView tvAgain;

        TextView tvUnreadNum;

        public CounselingViewHolder(View itemView) {
            super(itemView);

            ivDoctorHead = itemView.findViewById(R.id.iv_doctor_head);
            tvOrderNo = itemView.findViewById(R.id.tv_counseling_order_no);
            tvName = itemView.findViewById(R.id.tv_counseling_name);
            tvMoney = itemView.findViewById(R.id.tv_counseling_money);
            tvTime = itemView.findViewById(R.id.tv_counseling_time);
            tvApplyTime = itemView.findViewById(R.id.tv_apply_time);
            tvStartTime = itemView.findViewById(R.id.tv_start_time);
            tvEndTime = itemView.findViewById(R.id.tv_end_time);
            tvState = itemView.findViewById(R.id.tv_counseling_state);

            tvRefund = itemView.findViewById(R.id.tv_counseling_refund);

            tvAgain = itemView.findViewById(R.id.tv_counseling_again);

            tvUnreadNum = itemView.findViewById(R.id.tv_counseling_unread_num);
        }
    }

    /**
     * Keyed by the order's aid. It records which aids have had their unread count queried, so each
     * aid is queried once until clearUnReadCache. Later binds of a cached aid leave the badge as
     * the holder already shows it.
     */
    private LongSparseArray mUnReadCache = new LongSparseArray();

    /**
     * A fresh map makes the next bind of every row query its unread count again.
     */
    public void clearUnReadCache() {
        mUnReadCache = new LongSparseArray();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindViewHolder((CounselingViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CounselingViewHolder createHolder(ViewGroup parent, int viewType) {

        CounselingViewHolder holder = new CounselingViewHolder(inflater.inflate(R.layout.item_counseling_record, parent, false));

        return holder;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void bindViewHolder(CounselingViewHolder holder, final int position) {

        super.onBindViewHolder((RecyclerView.ViewHolder) holder, position);

        CounselingBean counselingBean = (CounselingBean) dataList.get(position);

        if (null != counselingBean) {
            String deivceId = context.getResources().getString(R.string.download_photo, "" + counselingBean.getDpid()
            );

            ImageLoader.loadAvatarWithPlaceholder(context, deivceId, holder.ivDoctorHead, R.drawable.main_title_doctor, "");

            holder.tvOrderNo.setText(String.format(context.getString(R.string.order_no_label), counselingBean.getOid()));

            holder.tvName.setText(counselingBean.getDocName());

            // Example: price 12.5 and time 30 give "12.50/" followed by minute_format filled with
            // "30", wrapped in the money and pay labels.
            holder.tvMoney.setText(String.format(context.getString(R.string.public_serve_pay), String.format(context.getString(R.string.public_money_number), String.format("%.2f", counselingBean.getServerPrice()) + "/" + String.format(context.getString(R.string.minute_format), counselingBean.getServerTime() + ""))));

            holder.tvApplyTime.setText(String.format(context.getString(R.string.public_order_apply_time), DateUtils.formatMillis(counselingBean.getApplyTs(), "yyyy-MM-dd HH:mm:ss")));

            holder.tvStartTime.setText(String.format(context.getString(R.string.public_start_time), DateUtils.formatMillis(counselingBean.getSts(), "yyyy-MM-dd HH:mm:ss")));

            holder.tvEndTime.setText(String.format(context.getString(R.string.public_stop_time), DateUtils.formatMillis(counselingBean.getEts(), "yyyy-MM-dd HH:mm:ss")));

            // Holders are recycled, so every visibility is reset to its default before the status
            // switch hides or shows fields. A status not listed keeps these defaults, and tvState
            // keeps its previous text.
            holder.tvStartTime.setVisibility(View.VISIBLE);

            holder.tvEndTime.setVisibility(View.VISIBLE);

            holder.tvRefund.setVisibility(View.VISIBLE);

            holder.tvAgain.setVisibility(View.GONE);

            holder.tvTime.setVisibility(View.GONE);

            switch (counselingBean.getStatus()) {

                case 1: //刚申请状态
                    holder.tvState.setText(R.string.counseling_state_apply);
                    holder.tvStartTime.setVisibility(View.GONE);
                    holder.tvEndTime.setVisibility(View.GONE);

                    break;

                case 2: //正在进行的问诊
                case 4:
                    holder.tvState.setText(R.string.counseling_state_ing);
                    holder.tvEndTime.setVisibility(View.GONE);

                    // Elapsed whole minutes since start, using integer division. Example: 29 min
                    // 59 s gives 29, so a 30-minute service still counts as running. At 30 min 0 s
                    // it counts as over.
                    long minutes = (counselingBean.getNowTime() - counselingBean.getSts()) / 1000 / 60;

                    if (minutes >= counselingBean.getServerTime()) {
                        holder.tvState.setText(R.string.counseling_state_over);
                        holder.tvAgain.setVisibility(View.VISIBLE);

                        // An Ets of 0 means no end is recorded, so the end is taken as start plus
                        // serverTime minutes. For 30 minutes that adds 1,800,000 ms, and the 60L
                        // keeps the arithmetic in long.
                        if (0 == counselingBean.getEts()) {
                            holder.tvEndTime.setVisibility(View.VISIBLE);
                            holder.tvEndTime.setText(String.format(context.getString(R.string.public_stop_time), DateUtils.formatMillis(counselingBean.getSts() + counselingBean.getServerTime() * 60L * 1000L, "yyyy-MM-dd HH:mm:ss")));
                        }

                        holder.tvTime.setVisibility(View.VISIBLE);
                        // formatDuration takes seconds, so 30 minutes is passed as 1800.
                        holder.tvTime.setText(String.format(context.getString(R.string.counseling_time_length), DateUtils.formatDuration(context, counselingBean.getServerTime() * 60L)));
                    }

                    break;

                case 3:
                    holder.tvEndTime.setVisibility(View.GONE);
                    holder.tvStartTime.setVisibility(View.GONE);
                    holder.tvState.setText(R.string.counseling_state_over);

                    holder.tvTime.setVisibility(View.GONE);

                    break;

                case 5://已完成的问诊
                    holder.tvState.setText(R.string.counseling_state_over);
                    holder.tvAgain.setVisibility(View.VISIBLE);

                    holder.tvTime.setVisibility(View.VISIBLE);
                    // Ets and Sts are in milliseconds, so dividing by 1000 gives seconds. Example:
                    // a 45-minute gap gives 2700.
                    holder.tvTime.setText(String.format(context.getString(R.string.counseling_time_length), DateUtils.formatDuration(context, (counselingBean.getEts() - counselingBean.getSts()) / 1000)));
                    break;

            }

            // Runs after the status switch so a refund state replaces the status text and hides
            // the refund button.
            if (1 == counselingBean.getState() || 2 == counselingBean.getState()) {
                holder.tvRefund.setVisibility(View.GONE);
                switch (counselingBean.getState()) {
                    case 1:
                        holder.tvState.setText(R.string.refund_dealing);
                        break;

                    case 2:
                        holder.tvState.setText(R.string.refund_success);
                        break;
                }
            }

            // An ApplyTs of 0 skips this check and keeps the button. Example: 6 days after
            // applying the gap is 518,400,000 ms, above 432,000,000, so refund is hidden.
            if (0 != counselingBean.getApplyTs() && counselingBean.getNowTime() - counselingBean.getApplyTs() > FIVE_DAYS_MILLIS) { //大于五天不可退款
                holder.tvRefund.setVisibility(View.GONE);
            }

            holder.tvRefund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets 1 for a refund tap and 2 for an again tap, each with the
                    // position captured at bind time.
                    onViewClickListener.onViewClick(position, 1, null);
                }
            });

            holder.tvAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onViewClickListener.onViewClick(position, 2, null);
                }
            });

            if (null == mUnReadCache) {

                mUnReadCache = new LongSparseArray();
            }

            //设置红点
            if (null == mUnReadCache.get(counselingBean.getAid())) {
                // The unread count is looked up by this order's aid and the logged-in user's aid,
                // both passed as strings.
                int unRead = CounselingConversionTable.getUnRead(counselingBean.getAid() + "", VitaPhoneApplication.getVitaInstance().getUserInfo().getAid() + "");

                if (unRead > 0) {
                    // Counts above 99 show as "99+", so 150 displays "99+" and 99 displays "99".
                    if (unRead > 99) {
                        holder.tvUnreadNum.setText("99+");
                    } else {
                        holder.tvUnreadNum.setText(unRead + "");
                    }

                    holder.tvUnreadNum.setVisibility(View.VISIBLE);
                } else {
                    holder.tvUnreadNum.setVisibility(View.GONE);
                }

                mUnReadCache.put(counselingBean.getAid(), "1");
            }

        }
    }


}
