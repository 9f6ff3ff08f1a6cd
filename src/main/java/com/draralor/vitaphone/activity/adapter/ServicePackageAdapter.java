/*
 * Lists service packages in a RecyclerView, each row showing name, price, a duration label or a
 * device icon, and a nested ServiceDetailAdapter of the package's items. bindPackage fills a row
 * from the ServiceMainGood at that position and wires clicks: a tap on the row, or a finished
 * touch on the nested list, is passed to the listener set through setListener along with the bound
 * position. timeUnits is loaded once in the constructor from a string array and supplies the
 * duration suffixes.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.ServiceGood;
import com.draralor.vitaphone.bean.ServiceMainGood;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家服务套餐包列表适配器
 *
 */
public class ServicePackageAdapter extends RecyclerView.Adapter {

	private Context context;
	private List<ServiceMainGood> packages;
	private BaseRecyclerAdapter.OnItemClickListener listener;//点击监听器
	/**时间单位*/
	String[] timeUnits;
	/**
	 * 调试标识
	 */
	private static final String TAG = "ServicePackageAdapter";

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindPackage((ServicePackageHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createPackageHolder(parent, viewType);
	}
	
	public ServicePackageAdapter(Context context,List<ServiceMainGood> packages){
		this.context = context;
		this.packages = packages;
		// timeUnits needs at least three entries, since bindPackage reads indices 0, 1 and 2.
		timeUnits = context.getResources().getStringArray(R.array.service_time);
	}
	
	
	public BaseRecyclerAdapter.OnItemClickListener getListener() {
		return listener;
	}

	public void setListener(BaseRecyclerAdapter.OnItemClickListener listener) {
		this.listener = listener;
	}



	public ServicePackageHolder createPackageHolder(ViewGroup parent, int itemViewType) {
		return new ServicePackageHolder(View.inflate(context, R.layout.layout_wallet_service_package, null));
	}

	public void bindPackage(final ServicePackageHolder holder,final int position) {
		ServiceMainGood servicePackage = packages.get(position);
		holder.nameView.setText(servicePackage.getName());

		// The price is prefixed with a currency sign, so a price of 99 shows as that sign followed
		// by 99.
		holder.priceView.setText("￥"+servicePackage.getPrice());
		// The device icon is hidden first so a recycled row does not keep it; it is shown again
		// only when time and cycle are both 0.
		holder.deviceIcon.setVisibility(View.GONE);

		// A non-zero time takes priority, for example 3 becomes "3" followed by timeUnits[0].
		// Otherwise the cycle is used, with unit 1 or 2 picking the suffix. Any other unit leaves
		// timeView empty.
		holder.timeView.setText("");
		if(servicePackage.getTime() != 0){
			holder.timeView.setText(servicePackage.getTime() + timeUnits[0]);
		}else {
			if(servicePackage.getCycle() != 0){
				// For example, cycle 6 with unit 2 shows "6" followed by timeUnits[2].
				switch (servicePackage.getUnit()){
					case 1:
						holder.timeView.setText(servicePackage.getCycle() + timeUnits[1]);
						break;
					case 2:
						holder.timeView.setText(servicePackage.getCycle() + timeUnits[2]);
						break;
					default:
						break;
				}
			}else {
				holder.deviceIcon.setVisibility(View.VISIBLE);
			}
		}

		// A new LinearLayoutManager is set on every bind, replacing the one from any earlier bind
		// of this holder.
		holder.detailList.setLayoutManager(new LinearLayoutManager(context));
		if(null != servicePackage.getSaasList()){

			// drop the first entry whose said is 1
			List saasList = new ArrayList(servicePackage.getSaasList());
			int delIndex = -1;
			for (int i = 0; i < saasList.size(); i++) {
				if(((ServiceGood) saasList.get(i)).getSaid() == 1L){
					delIndex = i;
					break;
				}
			}

			if(-1 != delIndex){
				saasList.remove(delIndex);
			}

			holder.detailList.setAdapter(new ServiceDetailAdapter(context, saasList));

		}
		// Draws the original price struck through while keeping anti-aliasing.
		holder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

		holder.detailList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A finished touch on the nested list is passed on as a click on the whole row, so
				// taps over the details still select the package; returning false leaves the event
				// to the nested list as well.
				if(event.getAction() == MotionEvent.ACTION_UP){
					holder.itemView.performClick();
				}

				return false;
			}
		});

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != listener){
					// position is the value captured at bind time, not the holder's current
					// adapter position.
					listener.onItemClick(position);
				}
			}
		});
	}

	public String getPackageName(int position){
		return packages.get(position).getName();
	}
	
	@Override
	public int getItemCount() {
		return packages.size();
	}



	class ServicePackageHolder extends RecyclerView.ViewHolder{
		private RelativeLayout contentLayout;//内布布局
		private TextView nameView;//服务套餐名称
		private TextView priceView;//现价
		private TextView oldPriceView;//原价
		private ImageView deviceIcon;//设备图标
		private TextView timeView;//服务时间
		private RecyclerView detailList;//套餐详情列表

		public ServicePackageHolder(View convertView) {
			super(convertView);
			contentLayout = (RelativeLayout)convertView.findViewById(R.id.rl_service_package_content);
			nameView = (TextView)convertView.findViewById(R.id.service_package_name);
			priceView = (TextView)convertView.findViewById(R.id.tv_price);
			oldPriceView = (TextView)convertView.findViewById(R.id.tv_old_price);
			deviceIcon = (ImageView)convertView.findViewById(R.id.iv_device);
			timeView = (TextView)convertView.findViewById(R.id.service_package_time);
			detailList = (RecyclerView)convertView.findViewById(R.id.rv_detail);
		}
	}

	private int dpToPx(float dp){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}
}
