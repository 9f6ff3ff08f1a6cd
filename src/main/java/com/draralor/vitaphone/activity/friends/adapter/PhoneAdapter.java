/*
 * Lists PhoneItem entries by name in list_item_phone rows. getView inflates a row only when none
 * is recycled and keeps its two text views in a ViewHolder tag. On each call it writes just the
 * item's name into the display-name view.
 */
package com.draralor.vitaphone.activity.friends.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.friends.bean.PhoneItem;

import java.util.List;

public class PhoneAdapter extends ArrayAdapter<PhoneItem> {

    private ViewHolder holder;

    public PhoneAdapter(Context context, int resource, List<PhoneItem> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.list_item_phone, null);
            holder = new ViewHolder();
            holder.displayNameView = (TextView) convertView
                    .findViewById(R.id.tv_phone_display_name);
            holder.addView = (TextView) convertView.findViewById(R.id.tv_phone_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem reads from the list that was passed to the constructor.
        PhoneItem item = getItem(position);
        holder.displayNameView.setText(item.getName());

        return convertView;
    }

    private class ViewHolder {
        TextView displayNameView;
        TextView addView;
    }

}
