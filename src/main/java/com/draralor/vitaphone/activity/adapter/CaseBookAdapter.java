/*
 * List adapter for case-book drafts: each row shows a date label and a grid of the draft's
 * records. The grid uses a separate CaseBookAdapter from the casebook package, created afresh on
 * each getView from the draft's records.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.archives.casebook.CaseBookDraft;
import com.draralor.vitaphone.util.AppUtils;

import java.util.List;

public class CaseBookAdapter extends ArrayAdapter<CaseBookDraft> {

    public CaseBookAdapter(Context context, List<CaseBookDraft> drafts) {
        super(context, 0, drafts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CaseBookViewHolder holder;

        if (convertView == null) {
            // Inflated without a parent, so no parent layout params are applied to the row's root
            // when it is inflated.
            convertView = View.inflate(getContext(), R.layout.list_item_case_book, null);
            holder = new CaseBookViewHolder();
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_cbDate);
            holder.gridView = (GridView) convertView.findViewById(R.id.gv_gridview);
            convertView.setTag(holder);
        } else {
            holder = (CaseBookViewHolder) convertView.getTag();
        }
        // ArrayAdapter returns the draft at this position from the list given to the constructor.
        final CaseBookDraft draft = getItem(position);

        //设置图片
        if (holder.gridView != null) {
            // Fully qualified because this class has the same simple name.
            com.draralor.vitaphone.activity.archives.casebook.CaseBookAdapter imageAdapter
                    = new com.draralor.vitaphone.activity.archives.casebook.CaseBookAdapter(getContext(), draft.getRecords());
            holder.gridView.setAdapter(imageAdapter);
        }

        // The date text comes from AppUtils.formatDateLabel, using the draft's timestamp and the
        // context.
        String dateText = AppUtils.formatDateLabel(draft.getTimestamp(), getContext());
        holder.dateView.setText(dateText);

        return convertView;
    }

    private class CaseBookViewHolder {
        TextView dateView;
        GridView gridView;
    }
}
