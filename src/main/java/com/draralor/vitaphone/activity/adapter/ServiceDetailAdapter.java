/*
 * Shows the description of each ServiceGood in a RecyclerView, one row per list entry, and is
 * nested inside each ServicePackageAdapter row. onCreateViewHolder and onBindViewHolder only
 * forward to createGoodHolder and bindGood, which can also be called directly.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.ServiceGood;

import java.util.List;

/**
 * 商家服务套餐详情列表适配器
 *
 */
public class ServiceDetailAdapter extends RecyclerView.Adapter {
	
	private Context context;
	private List<ServiceGood> goods;
	/**
	 * 调试标识
	 */
	private static final String TAG = "ServiceDetailAdapter";

	public ServiceDetailAdapter(Context context,List<ServiceGood> services){
		this.context = context;
		this.goods = services;
	}


	public ServiceDetailHolder createGoodHolder(ViewGroup parent, int itemViewType) {
		// Inflated with no parent, so the layout root's attributes that need a parent are not
		// applied.
		return new ServiceDetailHolder(View.inflate(context, R.layout.layout_wallet_service_package_item, null));
	}

	public void bindGood(ServiceDetailHolder holder,final int position) {
		ServiceGood servicePackage = goods.get(position);

		holder.descView.setText(servicePackage.getDesc());

	}

	/**
	 * Reads the name straight from the list; nothing in this adapter displays it.
	 */
	public String getGoodName(int position){
		return goods.get(position).getName();
	}
	
	@Override
	public int getItemCount() {
		return goods.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindGood((ServiceDetailHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createGoodHolder(parent, viewType);
	}

	class ServiceDetailHolder extends RecyclerView.ViewHolder{

		private TextView descView;//描述


		public ServiceDetailHolder(View convertView) {
			super(convertView);
			descView = (TextView)convertView.findViewById(R.id.tv_service_package_item);

		}
	}
}
