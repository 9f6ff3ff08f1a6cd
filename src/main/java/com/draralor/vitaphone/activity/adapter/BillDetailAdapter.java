/*
 * Shows a list of bill entries, one row each, with the entry's name, its order time formatted to
 * the second, and its total fee prefixed with a minus sign. onCreateViewHolder and
 * onBindViewHolder delegate to the public createHolder and bindViewHolder, which a caller can also
 * use directly.
 */
package com.draralor.vitaphone.activity.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.BillDetailBean;
import com.draralor.vitaphone.util.DateUtils;

import java.util.List;

public class BillDetailAdapter extends RecyclerView.Adapter {
    private List<BillDetailBean> billList;

    public BillDetailAdapter(@NonNull List<BillDetailBean> billList) {
        this.billList = billList;
    }

    /**
     * Caches the three text views of list_item_bill_detail so binding does not search the layout
     * again.
     */
    class BillDetailViewHolder extends RecyclerView.ViewHolder {
        TextView typeView;
        TextView timeView;
        TextView moneyView;

        BillDetailViewHolder(View itemView) {
            super(itemView);
            typeView = itemView.findViewById(R.id.tv_bill_detail_type);
            timeView = itemView.findViewById(R.id.tv_bill_detail_ts);
            moneyView = itemView.findViewById(R.id.tv_bill_detail_money);
        }
    }

    @NonNull
    @Override
    public BillDetailViewHolder onCreateViewHolder(@NonNull ViewGroup recyclerView, int position) {
        return createHolder(recyclerView, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((BillDetailViewHolder) viewHolder, position);
    }

    @NonNull
    public BillDetailViewHolder createHolder(@NonNull ViewGroup recyclerView, int position) {
        // Inflates against the parent with attachToRoot false, so the row gets the parent's layout
        // params and RecyclerView attaches it itself.
        return new BillDetailViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.list_item_bill_detail, recyclerView, false));
    }

    @Override
    public int getItemCount() {
        return billList.size();
    }

    public void bindViewHolder(@NonNull BillDetailViewHolder billDetailViewHolder, int position) {
        // Uses the holder's adapter position rather than the position argument to pick the bill
        // entry.
        int index = billDetailViewHolder.getAdapterPosition();
        billDetailViewHolder.typeView.setText(billList.get(index).getName());
        billDetailViewHolder.timeView.setText(DateUtils.formatMillis(billList.get(index).getOrder_sts(),"yyyy-MM-dd HH:mm:ss"));
        // A fee of 12.5 is shown as "-12.5"; the minus is added to the text, not computed from the
        // value.
        billDetailViewHolder.moneyView.setText(TextUtils.concat("-", String.valueOf(billList.get(index).getTotal_fee())).toString());
        // The selected state follows whether the text contains a minus, which the row layout can
        // use to style the amount.
        billDetailViewHolder.moneyView.setSelected(billDetailViewHolder.moneyView.getText().toString().contains("-"));
    }
}
