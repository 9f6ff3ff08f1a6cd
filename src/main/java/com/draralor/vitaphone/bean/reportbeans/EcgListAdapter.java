/*
 * Renders ListViewEcgDataBean items as ECG list rows. Each row gets a device icon, a normal or
 * abnormal label with matching text colors, one heart-rate finding label and a measurement time.
 * The row's views are cached in a ViewHolder stored as its tag, so recycled rows skip the
 * findViewById lookups.
 */
package com.draralor.vitaphone.bean.reportbeans;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.util.DateUtils;

import java.util.List;

public class EcgListAdapter extends ArrayAdapter<ListViewEcgDataBean> {
    private static final  String Tag="EcgListAdapter";
    private Context mContext;
    private ViewHolder holder;

    /**
     * Computed once in the constructor, so every row compares against the year that was current
     * when the adapter was created.
     */
    private String year;


    public EcgListAdapter(final Context context, List<ListViewEcgDataBean> list) {
        super(context, 0, list);
        mContext = context;
        year = DateUtils.formatMillis(System.currentTimeMillis(), "yyyy");

    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.list_item_ecg, null);
            holder = new ViewHolder();
            holder.deviceIcon = (ImageView) convertView.findViewById(R.id.iv_device_icon);
            holder.tvEcgResult = (TextView) convertView.findViewById(R.id.tv_ecg_result);
            holder.tvEcgHrResult = (TextView) convertView.findViewById(R.id.tv_ecg_hr_reuslt);
            holder.tvMeasureTime = (TextView) convertView.findViewById(R.id.tv_date);



            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ListViewEcgDataBean emt = getItem(position);
        if (null == emt) return convertView;
        // device type 1 is the pad
        if (emt.getDeviceType() == 1) {
            holder.deviceIcon.setImageResource(R.drawable.spo2_pad);
        } else {
            holder.deviceIcon.setImageResource(R.drawable.spo2_watch);
        }
        // All three text views are recolored in both branches, so a recycled row never keeps the
        // colors of its previous item.
        if (emt.getIsnormal() ==1) {
            holder.tvEcgResult.setTextColor(mContext.getResources().getColor(R.color.text_color_3));
            holder.tvEcgHrResult.setTextColor(mContext.getResources().getColor(R.color.text_color_3));
            holder.tvMeasureTime.setTextColor(mContext.getResources().getColor(R.color.text_color_3));
            holder.tvEcgResult.setText(mContext.getString(R.string.result_ecg_normal));
        }
        else {
            holder.tvEcgResult.setTextColor(mContext.getResources().getColor(R.color.text_color_4));
            holder.tvEcgHrResult.setTextColor(mContext.getResources().getColor(R.color.text_color_4));
            holder.tvMeasureTime.setTextColor(mContext.getResources().getColor(R.color.text_color_4));
            holder.tvEcgResult.setText(mContext.getString(R.string.result_ecg_abnormal));

        }
        // Cleared first so that a row whose item has none of the four flags shows no text rather
        // than a label left over from recycling.
        holder.tvEcgHrResult.setText("");
        // These are separate ifs, not else-ifs, so when several flags are 1 the last match in the
        // order dxxl, xdgs, xlbq, xdgh decides the text; for example, dxxl 1 together with xlbq 1
        // shows the xlbq label.
        if(emt.getDxxl() == 1){
            holder.tvEcgHrResult.setText(mContext.getString(R.string.result_hr_dongxingxinlv));
        }if(emt.getXdgs() == 1){
            holder.tvEcgHrResult.setText(mContext.getString(R.string.result_hr_xindongguosu));
        }if(emt.getXlbq() == 1){
            holder.tvEcgHrResult.setText(mContext.getString(R.string.result_hr_xinlvbuqi));
        }if(emt.getXdgh() == 1){
            holder.tvEcgHrResult.setText(mContext.getString(R.string.result_hr_xindongguohuan));
        }




        String dateStr = DateUtils.formatMillis(emt.getCeliangshijian(), "yyyy-MM-dd HH:mm");
        // When the formatted date starts with the stored year, the year is dropped and only month,
        // day and time are shown.
        if (dateStr.startsWith(year)) {
            dateStr = DateUtils.formatMillis(emt.getSts(), "MM-dd HH:mm");
        }
        holder.tvMeasureTime.setText(dateStr);

        return convertView;
    }

    private class ViewHolder {
        ImageView deviceIcon;
        TextView tvEcgResult;
        TextView tvEcgHrResult;
        TextView tvMeasureTime;
    }
}
