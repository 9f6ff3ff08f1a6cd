/*
 * Backs an AdapterView with one row per ServiceBean, inflating the layout the caller passes in and
 * keeping a holder of its date, time and remaining-service TextViews in the view tag so recycled
 * rows skip the findViewById lookups.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.ServiceBean;

import java.util.List;

/**
 * 服务记录列表适配器
 *
 */
public class ServiceRecordAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<ServiceBean> services;
	private Context context;
	/**
	 * item布局资源id
	 */
	private int itemLayoutId;
	/**
	 * 调试标识
	 */
	private static final String TAG = "ServiceRecordAdapter";
	
	public ServiceRecordAdapter(Context context,List<ServiceBean> services,int layoutId){
		this.context = context;
		this.services = services;
		this.itemLayoutId = layoutId;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// Null is treated as empty here, but getItem indexes services directly and needs a
		// non-null list.
		if(null == services || services.size() == 0){
			return 0;
		}
		return services.size();
	}

	@Override
	public Object getItem(int position) {
		return services.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceRecordHolder holder = null;
		if(null == convertView){
			// Inflated without a parent, so the root's layout attributes that need a parent are
			// not applied.
			convertView = inflater.inflate(itemLayoutId, null);
			holder = new ServiceRecordHolder();
			holder.dateView = (TextView)convertView.findViewById(R.id.tv_date);
			holder.timeView = (TextView)convertView.findViewById(R.id.tv_time);
			holder.residueView = (TextView)convertView.findViewById(R.id.tv_residue_service);
			
			convertView.setTag(holder);
		}else{
			holder = (ServiceRecordHolder)convertView.getTag();
		}
		
		holder.dateView.setText("2015.03.13");
		holder.timeView.setText("03.16");
		holder.residueView.setText("+9");
		
		
		return convertView;
	}
	
	
	/**
	 * This holder is cached in each row's tag and getView casts the tag back to this type, so the
	 * tag must not be reused for anything else.
	 */
	private class ServiceRecordHolder{
		TextView dateView;
		TextView timeView;
		TextView residueView;
	}

}
