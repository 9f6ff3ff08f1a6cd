/*
 * Lists purchased service records with a name, an end time and a status label whose text and
 * colour depend on the record's status and remaining time. Binding first restores the default
 * visibility, with the small name and end time shown and the big name hidden. It then overrides
 * that for records with no end time or with unlimited time, because holders are reused across
 * rows. The context is kept for reading strings and colours during binding.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.BuyServiceRecord;
import com.draralor.vitaphone.util.DateUtils;

import java.util.List;

public class BuyServiceRecordAdapter extends RecyclerView.Adapter {
    private List<BuyServiceRecord> records;
    private Context context;

    public BuyServiceRecordAdapter(@NonNull Context context, @NonNull List<BuyServiceRecord> records) {
        this.context = context;
        this.records = records;
    }

    @NonNull
    @Override
    public BuyServiceRecordViewHolder onCreateViewHolder(@NonNull ViewGroup recyclerView, int position) {
        return createHolder(recyclerView, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((BuyServiceRecordViewHolder) viewHolder, position);
    }

    @NonNull
    public BuyServiceRecordViewHolder createHolder(@NonNull ViewGroup recyclerView, int position) {
        return new BuyServiceRecordViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.list_item_wallet_buy_service_record, recyclerView, false));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Looks up the record by the holder's adapter position; a null entry leaves the row untouched.
     */
    public void bindViewHolder(@NonNull BuyServiceRecordViewHolder notificationViewHolder, int position) {
        int index = notificationViewHolder.getAdapterPosition();
        BuyServiceRecord buyServiceRecord = records.get(index);
        if (null != buyServiceRecord) {
            notificationViewHolder.nameView.setText(buyServiceRecord.getName());
            notificationViewHolder.bigNameView.setText(buyServiceRecord.getName());
            // The buy_service_end_time format string receives the end timestamp rendered as
            // yyyy-MM-dd HH:mm:ss.
            notificationViewHolder.timeView.setText(String.format(context.getString(R.string.buy_service_end_time), DateUtils.formatMillis(buyServiceRecord.getEts(), "yyyy-MM-dd HH:mm:ss")));
            notificationViewHolder.timeView.setVisibility(View.VISIBLE);
            notificationViewHolder.bigNameView.setVisibility(View.GONE);
            notificationViewHolder.nameView.setVisibility(View.VISIBLE);
            // An end time of 0 switches to the single large name with no end-time line.
            if (0 == buyServiceRecord.getEts()) {
                notificationViewHolder.timeView.setVisibility(View.GONE);
                notificationViewHolder.nameView.setVisibility(View.GONE);
                notificationViewHolder.bigNameView.setVisibility(View.VISIBLE);
            }
            // Status 3 and status 2 show fixed labels in neutral colours, and status 1 shows the
            // remaining time in red; any other status skips the label.
            switch (buyServiceRecord.getStatus()) {
                case 3:
                    notificationViewHolder.leaveNumOrTimeView.setTextColor(ContextCompat.getColor(context, R.color.text_color_base_middle));
                    notificationViewHolder.leaveNumOrTimeView.setText(R.string.buy_service_is_permission_denied);
                    break;
                case 1:
                    notificationViewHolder.leaveNumOrTimeView.setTextColor(ContextCompat.getColor(context, R.color.text_color_price_red));
                    // A time of -1 means unlimited: the large name replaces the name and end time,
                    // and both the label and the end-time text use service_package_forevery.
                    if (-1 == buyServiceRecord.getTime()) {
                        notificationViewHolder.timeView.setVisibility(View.GONE);
                        notificationViewHolder.nameView.setVisibility(View.GONE);
                        notificationViewHolder.bigNameView.setVisibility(View.VISIBLE);
                        notificationViewHolder.leaveNumOrTimeView.setText(R.string.service_package_forevery);
                        notificationViewHolder.timeView.setText(String.format(context.getString(R.string.buy_service_end_time), context.getString(R.string.service_package_forevery)));
                    } else if (buyServiceRecord.getTime() >= 0) {
                        notificationViewHolder.leaveNumOrTimeView.setText(String.format(context.getString(R.string.buy_service_record_leave_time), "" + buyServiceRecord.getTime()));
                    } else {
                        notificationViewHolder.leaveNumOrTimeView.setTextColor(ContextCompat.getColor(context, R.color.text_color_base_middle));
                        notificationViewHolder.leaveNumOrTimeView.setText(context.getString(R.string.public_bloodstype_null));
                    }
                    break;
                case 2:
                    notificationViewHolder.leaveNumOrTimeView.setTextColor(ContextCompat.getColor(context, R.color.text_color_base_light));
                    notificationViewHolder.leaveNumOrTimeView.setText(R.string.buy_service_is_over);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holds the four text views; nameView and bigNameView show the same name, and binding keeps
     * one of them visible at a time.
     */
    class BuyServiceRecordViewHolder extends RecyclerView.ViewHolder {
        TextView leaveNumOrTimeView;
        TextView nameView;
        TextView timeView;
        TextView bigNameView;

        BuyServiceRecordViewHolder(View itemView) {
            super(itemView);
            leaveNumOrTimeView = itemView.findViewById(R.id.tv_leave_num_or_time);
            nameView = itemView.findViewById(R.id.tv_buy_service_record_name);
            timeView = itemView.findViewById(R.id.tv_buy_service_record_time);
            bigNameView = itemView.findViewById(R.id.tv_buy_service_big_name);
        }
    }
}
