/*
 * Feeds a list widget with department names, inflating the caller's row layout and reusing rows
 * through a view holder kept in each row's tag. One row can be marked through setSelectedPosition;
 * getView paints that row with a white background and highlight text color, and every other row
 * with a light grey background and the base text color.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.FirstDepartmentBean;

import java.util.List;

public class DepartmentAdapter2 extends BaseAdapter {
    private Context context;
    private List<FirstDepartmentBean> departments;
    private LayoutInflater inflater;
    private int itemLayoutId;
    /**
     * -1 marks no row because positions start at 0. Setting a new value does not redraw anything,
     * so callers need notifyDataSetChanged afterwards for visible rows to repaint.
     */
    private int selectedPosition = -1;

    class DepartmentViewHolder {
        TextView nameView;
    }

    public DepartmentAdapter2(Context context, List<FirstDepartmentBean> departments, int itemLayoutId) {
        super();
        this.context = context;
        this.departments = departments;
        inflater = LayoutInflater.from(context);
        this.itemLayoutId = itemLayoutId;
    }

    public int getCount() {
        // A null list counts as empty, so an adapter built with null shows no rows.
        if (departments == null) {
            return 0;
        } else {
            return departments.size();
        }
    }

    public Object getItem(int position) {
        return departments.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        DepartmentViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(itemLayoutId, null);
            viewHolder = new DepartmentViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_department_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DepartmentViewHolder) convertView.getTag();
        }

        String name = departments.get(position).getName();
        viewHolder.nameView.setText(name);

        // Both branches set the background and the text color because a recycled row keeps the
        // colors it had at its previous position.
        if (position==selectedPosition){
            convertView.setBackgroundColor(Color.WHITE);
            viewHolder.nameView.setTextColor(Color.rgb(46,169,251));
        }else {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_base_middle));
            convertView.setBackgroundColor(Color.rgb(245,245,245));
        }

        return convertView;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
