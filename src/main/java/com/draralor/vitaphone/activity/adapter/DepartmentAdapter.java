/*
 * Supplies an AdapterView with one row per SecondDepartmentBean, showing its name in the
 * tv_department_name TextView of the layout the caller passes in. Rows are reused through a holder
 * kept in the view tag. The row whose index equals selectedPosition is drawn in a blue text color,
 * and all other rows use the base middle text color resource.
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
import com.draralor.vitaphone.bean.SecondDepartmentBean;

import java.util.List;

/**
 * 科室适配器
 *
 */
public class DepartmentAdapter extends BaseAdapter {
	private Context context;
	/**选中的位置*/
	private int selectedPosition = -1;
	/**视图*/
	private LayoutInflater inflater;
	/**相关信息*/
	private List<SecondDepartmentBean> departments;
	/**item布局*/
	private int itemLayoutId;

	/***********************************************
	*构造函数
	*
	*@param context
	*@param departments
	*@param itemId
	*
	 */
	public DepartmentAdapter(Context context,List<SecondDepartmentBean> departments,int itemId) {
		super();
		this.context = context;
		this.departments = departments;
		inflater = LayoutInflater.from(context);
		itemLayoutId = itemId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and getView index departments directly, so
		// they need a non-null list.
		if(null == departments){
			return 0;
		}
		return departments.size();
	}

	@Override
	public Object getItem(int position) {
		return departments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DepartmentHolder holder = null;
		if(null == convertView){
			// Inflated without a parent; the holder made here is stored in the tag so recycled
			// rows skip the findViewById lookup.
			convertView = inflater.inflate(itemLayoutId, null);
			holder = new DepartmentHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_department_name);
			
			convertView.setTag(holder);
		}else{
			holder = (DepartmentHolder)convertView.getTag();
		}
		
		String departmentName = departments.get(position).getName();
		
		holder.nameView.setText(departmentName);
		// selectedPosition starts at -1, which matches no row, so nothing is highlighted until
		// setSelectedPosition is called.
		if(position == selectedPosition){
            holder.nameView.setTextColor(Color.rgb(46, 169, 251));
        }else{
            holder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_base_middle));
        }
		return convertView;
	}

	
	/**
	 * Only stores the index; the new highlight appears once the widget calls getView again, for
	 * example after notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position){
        selectedPosition = position;
    }
	
	class DepartmentHolder{
		TextView nameView;
	}
	
}
