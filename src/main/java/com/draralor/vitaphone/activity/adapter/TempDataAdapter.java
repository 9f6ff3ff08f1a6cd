/*
 * Lists temperature readings, one row per TempDataBean, each with an icon for the source device,
 * the temperature and a formatted time label. getView reuses rows through a holder in the view tag
 * and works out the displayed value from the bean on every call.
 */
package com.draralor.vitaphone.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.TempDataBean;
import com.draralor.vitaphone.common.DataChecker;
import com.draralor.vitaphone.util.PhoneUtils;

import java.util.List;

/**
 * 	体温数据列表适配器
 *
 */
public class TempDataAdapter extends BaseAdapter {

	private  Context context;
	private  List<TempDataBean> tempData;
    private  LayoutInflater inflater ;
    private  int itemLayoutId;



/***********************************************
*构造函数
*
*@param context
*@param data
*@param layoutId
*
 */

public TempDataAdapter(Context context,List<TempDataBean> data,int layoutId){
    this.context = context;
    this.tempData = data;
    this.itemLayoutId = layoutId;
    inflater = LayoutInflater.from(context);
}

	@Override
	public int getCount() {
		if (null == tempData) {
			return 0;
		}
		return tempData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TempDataHolder holder = null;
        if(null == convertView){
            convertView = inflater.inflate(itemLayoutId, null);
            holder = new TempDataHolder();

            holder.sourceIcon = (ImageView)convertView.findViewById(R.id.iv_measure_source);
			holder.tempView = (TextView)convertView.findViewById(R.id.tv_temp);
			holder.dateView = (TextView)convertView.findViewById(R.id.tv_measure_date);


            convertView.setTag(holder);
        }else{
            holder = (TempDataHolder)convertView.getTag();
        }


        // deviceType 2 selects the watch icon; every other value, including 0, selects the pad
        // icon.
        if(tempData.get(position).getDeviceType() == 2){
            holder.sourceIcon.setBackgroundResource(R.drawable.ic_data_form_watch);
        }else{
            holder.sourceIcon.setBackgroundResource(R.drawable.ic_data_form_pad);
        }

		// The stored value is in tenths, so 365 becomes 36.5f and shows as "36.5". Casting to
		// float before dividing keeps the decimal that integer division would drop.
		float temp = ((float)tempData.get(position).getTemp() / 10);

		// Values that DataChecker rejects are shown as "--" instead of a number.
		if (DataChecker.isInvalid(temp)) {
			holder.tempView.setText("--");
		} else {
			// Joining with an empty string uses Float.toString, so 37.0 keeps its trailing zero
			// and shows as "37.0".
			holder.tempView.setText(temp + "");
		}





        // The label comes from the reading's stop time, formatted by PhoneUtils with the adapter's
        // context.
        String date = PhoneUtils.formatTimeLabel(context, tempData.get(position).getStopTime());
        holder.dateView.setText(date);
        return convertView;
    }

    class TempDataHolder {

		ImageView sourceIcon;
		TextView tempView;
		TextView dateView;
	}

}
