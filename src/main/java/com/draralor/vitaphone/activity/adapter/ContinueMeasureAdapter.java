/*
 * Lists measurement entries in a ListView. Each row shows the date and clock time of its start
 * value, a systolic/diastolic pair and a heart rate. The caller supplies the row layout, and
 * ContinueViewHolder looks up a fixed set of view ids inside it. Rows are recycled through the
 * view tag. Every bind first hides the optional labels and restores the default colours, then
 * fills in the text, so a reused view never carries over state from the row it showed before.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.ContinueItemBean;
import com.draralor.vitaphone.bean.DynamicDetailDateTable;
import com.draralor.vitaphone.util.DateUtils;

import java.util.List;

public class ContinueMeasureAdapter extends BaseAdapter {

    private Context context;
    private List<ContinueItemBean> items;
    private LayoutInflater inflater;
    /**
     * Inflated for every new row. It must contain the ids that getView writes to, because
     * findViewById returns null for an id the layout lacks.
     */
    private int layoutRes;
    private int measureType;

    public ContinueMeasureAdapter(Context context, List<ContinueItemBean> items, int layoutRes, int measureType) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
        this.measureType = measureType;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // Always equals items.size(); an empty list yields 0.
        return (items.isEmpty() || items.size() == 0) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the ids cannot be used to tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ContinueViewHolder holder;
        if(convertView == null) {
            convertView = inflater.inflate(layoutRes, null);
            holder = new ContinueViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContinueViewHolder) convertView.getTag();
        }

        // The time, continue and fail labels are hidden and both colours are reset on every bind,
        // whatever a previous row set on this recycled view.
        holder.timeText.setVisibility(View.GONE);
        holder.continueText.setVisibility(View.GONE);
        holder.failText.setVisibility(View.GONE);
        holder.sysDiaText.setTextColor(context.getResources().getColor(R.color.text_color_14));
        holder.unit1Text.setTextColor(context.getResources().getColor(R.color.text_color_12));

        if(items.size()>0) {
            ContinueItemBean data = items.get(position);
            long millis = data.getSts();
            String dateStr = DateUtils.formatMillis(millis, "yyyy/MM/dd");
            String timeStr = DateUtils.formatMillis(millis, "HH:mm:ss");
            holder.dateText.setText(dateStr);
            holder.clockText.setText(timeStr);
            // A value of zero or below counts as missing and prints "- -". For example, sys 120
            // and dia 0 give "120/- -", and hr -1 gives "- -".
            String sysStr = data.getSys() <= 0? "- -" : data.getSys()+"";
            String diaStr = data.getDia() <=0? "- -" : data.getDia()+"";
            String hrStr = data.getHr() <= 0 ? "- -" : data.getHr()+"";
            holder.sysDiaText.setText(sysStr+"/"+diaStr);
            holder.hrText.setText(hrStr);
        }
        return convertView;
    }

    /**
     * Holds one row's views, looked up once when the row is inflated. Any id missing from
     * layoutRes leaves its field null.
     */
    private class ContinueViewHolder {
        TextView dateText;
        TextView clockText;
        TextView timeText;
        TextView sysDiaText;
        TextView hrText;
        TextView unit1Text;
        TextView unit2Text;
        TextView continueText;
        public TextView deleteText;
        LinearLayout hrLayout;
        LinearLayout sysDiaLayout;
        TextView failText;
        TextView averageText;
        public ContinueViewHolder(View itemView) {
            deleteText = itemView.findViewById(R.id.tv_delete);
            dateText = itemView.findViewById(R.id.tv_date_measure);
            clockText = itemView.findViewById(R.id.tv_clock);
            timeText = itemView.findViewById(R.id.tv_time);
            sysDiaText = itemView.findViewById(R.id.tv_sys_dys);
            hrText = itemView.findViewById(R.id.tv_hr);
            unit1Text = itemView.findViewById(R.id.tv_unit1);
            unit2Text = itemView.findViewById(R.id.tv_unit2);
            continueText = itemView.findViewById(R.id.tv_continue);
            hrLayout = itemView.findViewById(R.id.ll_hr);
            sysDiaLayout = itemView.findViewById(R.id.ll_sys_dia);
            failText = itemView.findViewById(R.id.tv_fail);
            averageText = itemView.findViewById(R.id.tv_average);
        }
    }

    /**
     * Callback that receives a single DynamicDetailDateTable record.
     */
    public interface ContinueRefreshListener{
        void refreshList(DynamicDetailDateTable list);
    }


}
