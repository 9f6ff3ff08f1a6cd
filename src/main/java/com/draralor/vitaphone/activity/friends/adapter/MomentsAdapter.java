/*
 * Binds MomentsDataItem entries into feed rows with an image, a user name, a title, body text and
 * a date. getView inflates list_item_moments only when no row is recycled, and caches its five
 * views in a ViewHolder stored as the view tag. On every call it sets each of those views from the
 * current item, so no value from a row's earlier item survives.
 */
package com.draralor.vitaphone.activity.friends.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.friends.bean.MomentsDataItem;
import com.draralor.vitaphone.util.DateUtils;

import java.util.List;

public class MomentsAdapter extends ArrayAdapter<MomentsDataItem> {

    private ViewHolder holder;

    public MomentsAdapter(Context context, int resource, List<MomentsDataItem> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent; the ListView attaches the returned view itself.
            convertView = View.inflate(getContext(), R.layout.list_item_moments, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById((R.id.iv_context_image));
            holder.userNameView = (TextView) convertView.findViewById(R.id.tv_username);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MomentsDataItem item = getItem(position);
        // The value is a drawable resource id and is passed straight to setImageResource.
        int imageId = item.getContextImageResid();
        // A zero resource id, null text or zero time clears the matching view in the
        // recycled row.
        if (imageId != 0) {
            holder.imageView.setImageResource(imageId);
        } else {
            holder.imageView.setImageDrawable(null);
        }

        String userName = item.getUserName();
        if (userName != null) {
            holder.userNameView.setText(userName);
        } else {
            holder.userNameView.setText(null);
        }

        String title = item.getTitleContext();
        if (title != null) {
            holder.titleView.setText(title);
        } else {
            holder.titleView.setText(null);
        }

        String content = item.getContextText();
        if (content != null) {
            holder.contentView.setText(content);
        } else {
            holder.contentView.setText(null);
        }

        if (item.getTime() != 0) {
            // The MM-dd HH:mm pattern shows month, day, hour and minute, but no year.
            String time = DateUtils.formatMillisPlain(item.getTime(), "MM-dd HH:mm");
            holder.dateView.setText(time);
        } else {
            holder.dateView.setText(null);
        }

        return convertView;
    }

    /**
     * Holds the row's views so that findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        ImageView imageView;
        TextView  userNameView;
        TextView  dateView;
        TextView  titleView;
        TextView  contentView;
    }
}
