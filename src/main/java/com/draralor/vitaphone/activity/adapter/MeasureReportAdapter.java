/*
 * Backs a ListView of blood pressure readings, each row showing the reading's date and time from
 * its sts field. Each row also shows systolic and diastolic as one formatted string and the heart
 * rate. Rows are reused through a holder stored in each view's tag.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.MeasureReportBean;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.assessment.ValueFormatter;

import java.util.List;

public class MeasureReportAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<MeasureReportBean> measureReports;

    private int layoutId;

    /**
     * This field is replaced on every getView call, so it describes only the row being bound at
     * that moment.
     */
    private MeasureReportViewHolder holder;

    public MeasureReportAdapter() {
        super();
    }

    public MeasureReportAdapter(Context context, List<MeasureReportBean> measureReports, int layoutId) {
        super();
        this.context = context;
        this.measureReports = measureReports;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must not be null; an empty list gives 0 rows.
        if (measureReports.isEmpty() || measureReports.size() == 0) {
            return 0;
        } else {
            return measureReports.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return measureReports.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
            holder = new MeasureReportViewHolder();
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.measureText = (TextView) convertView.findViewById(R.id.tv_measure);
            holder.measureHrText = (TextView) convertView.findViewById(R.id.tv_measure_hr);
            convertView.setTag(holder);
        } else {
            holder = (MeasureReportViewHolder) convertView.getTag();
        }

        if (measureReports.size() > 0) {
            MeasureReportBean measureReport = measureReports.get(position);
            // The same sts value feeds both the time pattern with seconds and the date pattern.
            long sts = measureReport.getSts();
            String time = DateUtils.formatMillis(sts, "HH:mm:ss");
            String date = DateUtils.formatMillis(sts, "yyyy/MM/dd");

            holder.dateText.setText(date);
            holder.timeText.setText(time);
            // Systolic and diastolic are passed together and come back as one display string; the
            // heart rate is formatted separately and turned into text by concatenating with "".
            String bp = ValueFormatter.formatBloodPressure(measureReport.getSys(), measureReport.getDia());
            String hr = "" + ValueFormatter.formatPressureValueAlt(measureReport.getHr());
            holder.measureText.setText(bp);
            holder.measureHrText.setText(hr);
        }

        return convertView;
    }

    /**
     * Caches the four text views of one row.
     */
    private class MeasureReportViewHolder {
        TextView dateText;
        TextView timeText;
        TextView measureText;
        TextView measureHrText;
    }
}
