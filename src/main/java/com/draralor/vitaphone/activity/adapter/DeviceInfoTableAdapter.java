/*
 * List adapter for scanned device entries, showing each entry's name and its RSSI value in the
 * caller's layout. The layout passed in must hold tv_name, tv_rssi and tv_connected text views.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.DeviceInfoTable;

import java.util.List;

public class DeviceInfoTableAdapter extends BaseAdapter {
    private List<DeviceInfoTable> tables;
    private LayoutInflater inflater;
    private Context context;
    //设备列表item布局
    private int layoutId;
    public DeviceInfoTableAdapter(Context context,List<DeviceInfoTable> tables,int layoutId){
        this.context = context;
        this.tables = tables;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }
    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        if(tables == null){
            return 0;
        }
        return tables.size();
    }

    @Override
    public Object getItem(int position) {
        return tables.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are not used; every row returns 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceInfoTableViewHolder mHolder;
        // The holder caches the three text views in the row's tag, so reused rows skip
        // findViewById.
        if(convertView == null){
            convertView = inflater.inflate(layoutId,null);
            mHolder = new DeviceInfoTableViewHolder();
            mHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            mHolder.rssiView = (TextView) convertView.findViewById(R.id.tv_rssi);
            mHolder.connectedView = (TextView) convertView.findViewById(R.id.tv_connected);
            convertView.setTag(mHolder);
        }else{
            mHolder = (DeviceInfoTableViewHolder) convertView.getTag();
        }

        // The connection text is the same fixed string for every row; nothing from the entry is
        // read for it.
        String isConnect = "未连接";
        mHolder.connectedView.setText(isConnect);

        String devName = tables.get(position).getDeviceName();
        // Shown as "Rssi = " followed by the value, e.g. "Rssi = -67".
        mHolder.rssiView.setText("Rssi = " + tables.get(position).getRssi());

        mHolder.nameView.setText(devName);

        return convertView;
    }
    class DeviceInfoTableViewHolder{
        TextView nameView;
        TextView connectedView;
        TextView rssiView;

    }
}
