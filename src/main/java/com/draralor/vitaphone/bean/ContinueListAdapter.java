/*
 * Shows a list of ContinueReportBean items in an ArrayAdapter, with each row giving the item's sts
 * to ets span formatted as MM/dd HH:mm. Each row view is inflated from list_item_dynamic only when
 * no recycled view is supplied. Its views are then found once and kept in a ViewHolder stored as
 * the view's tag for reuse.
 */
package com.draralor.vitaphone.bean;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.util.DateUtils;

import java.util.List;

public class ContinueListAdapter extends ArrayAdapter<ContinueReportBean> {
    private Context context;
    /**
     * A single field overwritten on every getView call; it refers to the current row's holder only
     * during that call.
     */
    private ViewHolder holder;

    public ContinueListAdapter(Context context, List<ContinueReportBean> value) {
        // Resource id 0 is passed because getView inflates its own layout rather than relying on
        // ArrayAdapter's.
        super(context, 0, value);
        this.context = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.list_item_dynamic, null);
            holder = new ViewHolder();
            holder.measureDateTv = (TextView) convertView.findViewById(R.id.tv_celiangshijian);
            holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries its holder in the tag, so the lookups by id are
            // skipped.
            holder = (ViewHolder) convertView.getTag();
        }
        Log.i("NibpListAdapter", "position = " + position);
        ContinueReportBean bean = getItem(position);
        // Both ends use the same pattern, so a span that crosses midnight still shows both days.
        String sts = DateUtils.formatMillis(bean.getSts(), "MM/dd HH:mm");
        String ets = DateUtils.formatMillis(bean.getEts(), "MM/dd HH:mm");
        holder.measureDateTv.setText(sts + " - " + ets);
        // The state label is hidden on every row this adapter binds.
        holder.tvState.setVisibility(View.GONE);
        return convertView;
    }

    private class ViewHolder {
        TextView measureDateTv;
        ImageView deviceIconIv;
        TextView tvState;
    }
}
