/*
 * Lists plain strings as relation rows in list_item_relations and highlights one selected row.
 * getView sets each row's text. It gives the row at selectedPosition the add_friend_line_color
 * background and every other row a white one.
 */
package com.draralor.vitaphone.activity.friends.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draralor.vitah1.R;

public class StringRelationAdapter extends ArrayAdapter<String> {

    private ViewHolder holder;
    /**
     * Defaults to 0, so the first string is highlighted until setSelectedPosition is called. A
     * change shows only after the list rebinds.
     */
    private int        selectedPosition;
    private Context    context;

    public StringRelationAdapter(Context context, String[] strings) {
        // Resource 0 is passed because getView inflates list_item_relations itself instead of
        // using ArrayAdapter's own layout.
        super(context, 0, strings);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.list_item_relations, null);
            holder = new ViewHolder();
            holder.relationView = (TextView) convertView.findViewById(R.id.tv_user_relation);
            holder.selectedBackground = convertView.findViewById(R.id.fl_relation);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String item = getItem(position);
        holder.relationView.setText(item);
        if (selectedPosition == position) {
            holder.selectedBackground.setBackgroundColor(context.getResources().getColor(
                    R.color.add_friend_line_color));
        } else {
            // White is set explicitly so that a recycled row which was selected loses the
            // highlight.
            holder.selectedBackground.setBackgroundColor(Color.WHITE);
        }

        return convertView;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    private class ViewHolder {
        TextView relationView;
        View     selectedBackground;
    }
}
