/*
 * List adapter that shows device names, inflating the caller-supplied layout and filling only its
 * tv_name text view. Names longer than five characters are shown without their first five
 * characters.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.DeviceInfo;

import java.util.List;

public class DeviceInfoAdapter extends BaseAdapter {
    private List<DeviceInfo> devices;
    private LayoutInflater inflater;
    private Context context;
    private DeviceInfo deviceInfo;
    //设备列表item布局
    private int layoutId;
    /**
     * The layout given here must contain a TextView with id tv_name, since getView looks it up by
     * that id.
     */
    public DeviceInfoAdapter(Context context,List<DeviceInfo> devices,int layoutId){
        this.context = context;
        this.devices = devices;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }
    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        if(devices == null){
            return 0;
        }
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceInfoViewHolder mHolder;
        if(convertView == null){
            convertView = inflater.inflate(layoutId,null);
            mHolder = new DeviceInfoViewHolder();
            mHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(mHolder);
        }else{
            mHolder = (DeviceInfoViewHolder) convertView.getTag();
        }

        String devName = devices.get(position).getDeviceName();

        String cutName = devName;
        // For "ABCDEFGH" the row shows "FGH"; a name of five characters or fewer, or an empty one,
        // is shown unchanged.
        if(!TextUtils.isEmpty(devName) && devName.length() >5){
            cutName = devName.substring(5);

        }
        mHolder.nameView.setText(cutName);

        return convertView;
    }
    class DeviceInfoViewHolder{
        TextView nameView;

    }
}
