/*
 * Turns a list of TransactionRecord refunds into item_refund_record rows for a RecyclerView.
 * onCreateViewHolder and onBindViewHolder only delegate to createHolder and bindViewHolder, which
 * do the work. Binding fills the order number, a masked trade number, three timestamps, the remark
 * and the amount. It then picks the state text, and whether the reason and deal-time lines show,
 * from the record's type.
 */
package com.draralor.vitaphone.activity.wallet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.adapter.BaseRecyclerAdapter;
import com.draralor.vitaphone.activity.wallet.bean.TransactionRecord;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.PhoneUtils;

import java.util.List;

public class RefundRecordAdapter extends BaseRecyclerAdapter {

    public RefundRecordAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    /**
     * Looks up the row's child views once, when the row is created, so each rebind only sets text
     * and visibility.
     */
    class RefundViewHolder extends RecyclerView.ViewHolder {

        TextView tvOrderApplyTime;
        ImageView ivBankCard;
        TextView tvApplyTime;
        TextView tvRefundBankName;
        TextView tvRefundCardNo;
        TextView tvRefundState;
        TextView tvCashNumber;
        TextView tvDealTime;
        TextView tvRefundReason;
        TextView tvRefundOrderNo;

        public RefundViewHolder(View itemView) {
            super(itemView);

            tvOrderApplyTime = itemView.findViewById(R.id.tv_order_apply_time);
            ivBankCard = itemView.findViewById(R.id.iv_bank_card);
            tvApplyTime = itemView.findViewById(R.id.tv_apply_time);
            tvRefundBankName = itemView.findViewById(R.id.tv_refund_bank_name);
            tvRefundCardNo = itemView.findViewById(R.id.tv_refund_card_no);
            tvRefundState = itemView.findViewById(R.id.tv_refund_state);
            tvCashNumber = itemView.findViewById(R.id.tv_cash_number);
            tvDealTime = itemView.findViewById(R.id.tv_deal_time);
            tvRefundReason = itemView.findViewById(R.id.tv_refund_reason);

            tvRefundOrderNo = itemView.findViewById(R.id.tv_refund_order_no);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place holders are made, and it makes a
        // RefundViewHolder for any viewType.
        bindViewHolder((RefundViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RefundViewHolder createHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params while leaving
        // attachment to the RecyclerView.
        RefundViewHolder viewHolder = new RefundViewHolder(inflater.inflate(R.layout.item_refund_record, parent, false));

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // The item count follows dataList directly, so dataList must not be null.
        return dataList.size();
    }

    public void bindViewHolder(RefundViewHolder holder, int position) {
        super.onBindViewHolder((RecyclerView.ViewHolder) holder, position);

        // Every item must be a TransactionRecord. A null item skips all of the setters below.
        TransactionRecord transactionRecord = (TransactionRecord) dataList.get(position);

        if (null != transactionRecord) {
            holder.tvRefundOrderNo.setText(String.format(context.getString(R.string.order_no_label), transactionRecord.getTradeNo()));
            // The raw trade number is set first and then replaced by PhoneUtils.maskCardNumber's
            // result when it is non-empty. An empty or null value is shown unmasked.
            holder.tvRefundCardNo.setText(transactionRecord.getTradeNo());
            if (!TextUtils.isEmpty(transactionRecord.getTradeNo())) {
                holder.tvRefundCardNo.setText(PhoneUtils.maskCardNumber(transactionRecord.getTradeNo()));
            }
            // All three timestamps use the pattern yyyy-MM-dd HH:mm:ss. Pay time fills the apply
            // time, create time fills the order apply time, and refund time fills the deal time.
            holder.tvApplyTime.setText(String.format(context.getString(R.string.public_apply_time), DateUtils.formatMillis(transactionRecord.getPayTime(), "yyyy-MM-dd HH:mm:ss")));

            holder.tvOrderApplyTime.setText(String.format(context.getString(R.string.public_order_apply_time), DateUtils.formatMillis(transactionRecord.getCreateTime(), "yyyy-MM-dd HH:mm:ss")));

            holder.tvDealTime.setText(String.format(context.getString(R.string.public_deal_time), DateUtils.formatMillis(transactionRecord.getRefundTime(), "yyyy-MM-dd HH:mm:ss")));

            holder.tvRefundBankName.setText(transactionRecord.getRemark());

            // "%.2f" gives exactly two decimals in the default locale. For example, 12.5 becomes
            // "12.50".
            holder.tvCashNumber.setText(String.format(context.getString(R.string.public_money_number), String.format("%.2f", transactionRecord.getAmount())));

            // Recycled holders keep their last visibility, so both lines are reset before the
            // switch. Otherwise a failed row's reason could show on a reused row.
            holder.tvRefundReason.setVisibility(View.GONE);
            holder.tvDealTime.setVisibility(View.VISIBLE);
            // Type 0 is in progress and hides the deal time, type 1 is success, and type 2 is
            // failure and shows the reason. Any other type leaves the state text as the holder
            // last showed it.
            switch (transactionRecord.getType()) {
                case 0:
                    holder.tvRefundState.setText(R.string.refund_dealing);
                    holder.tvDealTime.setVisibility(View.GONE);
                    break;

                case 1:
                    holder.tvRefundState.setText(R.string.refund_success);
                    break;

                case 2:
                    holder.tvRefundState.setText(R.string.refund_fail);
                    holder.tvRefundReason.setVisibility(View.VISIBLE);
                    // The failure reason is taken from the record's title field.
                    holder.tvRefundReason.setText(String.format(context.getString(R.string.public_reason), transactionRecord.getTitle()));
                    break;
            }
        }
    }

}
