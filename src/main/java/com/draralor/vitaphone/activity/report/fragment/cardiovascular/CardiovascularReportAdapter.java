/*
 * Shows a list of ResultTable rows in a RecyclerView. Each entry gets one inflated
 * list_item_cardiovascular_report row that shows its sts time and a normal or maybe-abnormal
 * verdict. The view holder caches the row's text views and passes taps to an optional
 * ItemClickListener, along with the tapped adapter position. The adapter reads the caller's list
 * directly, so the caller must change it on the main thread and then notify the adapter.
 */
package com.draralor.vitaphone.activity.report.fragment.cardiovascular;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.ResultTable;
import com.draralor.vitaphone.util.DateUtils;

import java.util.Collections;
import java.util.List;

public class CardiovascularReportAdapter extends RecyclerView.Adapter<CardiovascularReportAdapter.CardiovascularViewHolder> {
    private List<ResultTable> results;
    private ItemClickListener itemClickListener;
    /**
     * Used only to resolve colour resources through ContextCompat.getColor while binding.
     */
    Context context;

    public CardiovascularReportAdapter(@NonNull List<ResultTable> results, Context context){
        this.results = results;
        this.context = context;
    }

    @NonNull
    @Override
    public CardiovascularViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardiovascularViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_cardiovascular_report,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardiovascularViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Shows sts on a 24-hour clock with seconds.
        holder.startText.setText(DateUtils.formatMillis(results.get(position).getSts(), "yyyy-MM-dd HH:mm:ss"));

        // Only a result of exactly 1 counts as normal. Any other value, such as 0, 2 or -1, shows
        // the maybe-abnormal text in the text_color_4 colour.
        if (1 == results.get(position).getCardiovscularResult()) {
            holder.durationText.setText(R.string.public_normal);
            holder.durationText.setTextColor(ContextCompat.getColor(context,R.color.text_color_middle));
        }else {
            holder.durationText.setText(R.string.public_maybe_abnormal);
            holder.durationText.setTextColor(ContextCompat.getColor(context,R.color.text_color_4));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CardiovascularViewHolder holder, int position) {
        // Routes the plain bind through the payload overload with a one-element list, so both
        // entry points set the same views.
        onBindViewHolder(holder, position, Collections.singletonList("1"));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * Each holder reads this field at tap time, so a replacement takes effect on the next tap and
     * null stops delivery.
     */
    public void setOnItemClickListener(ItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
    class CardiovascularViewHolder extends RecyclerView.ViewHolder {
        TextView startText;
        TextView endText;
        TextView durationText;

        CardiovascularViewHolder(View itemView) {
            super(itemView);
            startText = itemView.findViewById(R.id.tv_sts);
            endText = itemView.findViewById(R.id.tv_ets);
            durationText = itemView.findViewById(R.id.tv_duration);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row was
                        // removed before the tap is handled, so a listener that indexes the list
                        // should check for it.
                        itemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });

        }
    }
}
