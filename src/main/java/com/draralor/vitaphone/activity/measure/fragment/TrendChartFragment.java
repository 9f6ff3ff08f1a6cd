/*
 * Draws a trend chart of InfoModel points and shows the day and sleep intervals and time ranges of
 * a DynamicMeasureTable. Both come from the host, which is a PrintReportActivity or, in every
 * other case, a CompositeReportActivity. The drawing type starts as 0 only for a print report
 * whose table has measure type 0. It is switched to 1 when the first two points lie close together
 * in time.
 */
package com.draralor.vitaphone.activity.measure.fragment;

import android.view.View;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.measure.PrintReportActivity;
import com.draralor.vitaphone.activity.report.composite.CompositeReportActivity;
import com.draralor.vitaphone.bean.DynamicMeasureTable;
import com.draralor.vitaphone.model.InfoModel;
import com.draralor.vitaphone.views.MeasureTrendView;
import com.bravitec.frame.ui.BasePresenterFragment;

import java.util.List;

public class TrendChartFragment extends BasePresenterFragment {

    private MeasureTrendView measureTrendView;

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_trend;
    }

    @Override
    public void initData() {
        super.initData();
        measureTrendView = (MeasureTrendView) findViewById(R.id.measure_trend_view);
        List<InfoModel> infoModels;
        int type;
        DynamicMeasureTable measureTable ;
        // Any other host is cast to CompositeReportActivity, which throws for anything else; that
        // path forces type 1 and hides the interval row.
        if (getActivity() instanceof PrintReportActivity) {
            infoModels = ((PrintReportActivity)getActivity()).getInfoModelList();
            measureTable = ((PrintReportActivity) getActivity()).getTable();
            type = measureTable.getMeasureType() == 0 ? 0 : 1;
        } else {
            infoModels = ((CompositeReportActivity) getActivity()).getInfoModels();
            measureTable = ((CompositeReportActivity) getActivity()).getMeasureTable();
            type = 1;
            findViewById(R.id.ll_interval_time).setVisibility(View.GONE);
        }

        TextView tvDayInterval = (TextView) findViewById(R.id.tv_day_interval);
        TextView tvSleepInterval = (TextView) findViewById(R.id.tv_sleep_inter);
        TextView tvDayRange = (TextView) findViewById(R.id.tv_day_range);
        TextView tvSleepRange = (TextView) findViewById(R.id.tv_sleep_range);

        int time = measureTable.getNinterval();
        int time1 = measureTable.getDinterval();
        String dataString = measureTable.getDperiod();
        // The period needs at least one '-', or split[1] throws. For "a-b" the day range shows
        // "a-b" and the sleep range shows the reversed "b-a".
        String[] split = dataString.split("-");
        String first = split[1];
        String second = split[0];
        tvSleepRange.setText(first + "-" + second);
        tvDayRange.setText(second + "-" + first);
        // The day interval comes from getDinterval and the sleep interval from getNinterval, each
        // through the minute format string.
        tvDayInterval.setText(getString(R.string.minute_format, time1+""));
        tvSleepInterval.setText(getString(R.string.minute_format, time+""));

        //判断如果间隔时间大于2000ms，就用原始的绘制
        if(type==0 && infoModels.size()>1){
            InfoModel sec = infoModels.get(1);
            InfoModel first1 = infoModels.get(0);
            long seconfTime = sec.getTimestamp();
            long firstTime = first1.getTimestamp();
            // Points at 1000 and 2500 ms are 1500 ms apart, which is at most 2000, so type becomes
            // 1; points at 1000 and 4000 keep type 0.
            if(seconfTime-firstTime<=2000){
                type =1;
            }
        }
        measureTrendView.setData(infoModels ,false, type, "line.png");
    }
}
