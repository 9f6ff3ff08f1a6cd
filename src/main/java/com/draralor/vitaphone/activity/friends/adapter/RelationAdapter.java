/*
 * Shows AddRelationBean entries as selectable relation labels, with one row marked as selected.
 * getView sets each row's background from the bean's color value. The row at selectedPosition gets
 * an enabled background view and white text, while other rows get a disabled background and
 * text_color_3 text.
 */
package com.draralor.vitaphone.activity.friends.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.friends.bean.AddRelationBean;

import java.util.List;

public class RelationAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<AddRelationBean> relations;
    private ViewHolder holder;
    /**
     * Starts at 0, so the first row shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition;
    private Context  context;
    private int      defaultBackgroundRes = R.drawable.selector_circle_bg_empty;

    public RelationAdapter(Context context, List<AddRelationBean> relations) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.relations = relations;
    }

    @Override
    public int getCount() {
        // A null list yields no rows instead of an exception.
        if (relations == null) {
            return 0;
        } else {
            return relations.size();
        }
    }

    @Override
    public Object getItem(int index) {
        return relations.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Every row reports id 0.
        return 0L;
    }

    /**
     * setBackground(Drawable) exists only from API 16 (Jelly Bean), which this annotation
     * acknowledges.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_relations, null);
            holder = new ViewHolder();
            holder.relationView = (TextView) convertView.findViewById(R.id.tv_user_relation);
            holder.selectedBackground = convertView.findViewById(R.id.fl_relation);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String relation = relations.get(position).getRelation();
        holder.relationView.setText(relation);
        // A bean color of zero or more is used as a drawable resource id; a negative value falls
        // back to selector_circle_bg_empty.
        if(relations.get(position).getColor() >= 0){
            holder.selectedBackground.setBackground(context.getResources().getDrawable(relations.get(position).getColor()));
        } else {
            holder.selectedBackground.setBackground(context.getResources().getDrawable(defaultBackgroundRes));
        }

        if (selectedPosition == position) {
            holder.selectedBackground.setEnabled(true);
            holder.relationView.setTextColor(Color.WHITE);
        } else {
            holder.selectedBackground.setEnabled(false);
            holder.relationView.setTextColor(context.getResources().getColor(R.color.text_color_3));
        }
        return convertView;
    }

    /**
     * Only records the index. Rows change only after the list rebinds, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    private class ViewHolder {
        TextView relationView;
        View     selectedBackground;
    }
}
