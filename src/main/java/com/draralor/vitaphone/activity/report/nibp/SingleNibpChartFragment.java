/*
 * Shows blood pressure, heart rate and ECG summaries for one person over a day, week, month or
 * year window, with arrows to step to the previous or next window. Choosing a period or stepping
 * calls navigate, which recomputes startTime and endTime through SingleNibpDataLoader.getTimeRange
 * and then calls refreshViews. refreshViews puts every tip view into progress, sets the date label
 * and the next arrow, starts the matching loader request and hides the navigation controls. The
 * loader callback restores the controls and hands the three lists to the show methods. startTime,
 * endTime and period are shared by all of these and must be set before refreshViews reads them.
 */
package com.draralor.vitaphone.activity.report.nibp;

import android.os.Bundle;
import android.support.annotation.IntRange;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.bean.SingleNibpChartDataBean;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.views.ReportTipView;
import com.draralor.vitaphone.widget.wave.SingleNibpChartView;
import com.draralor.vitaphone.widget.wave.SingleNibpRingPieView;
import com.bravitec.frame.ui.BasePresenterFragment;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment - SingleNibpChartFragment
 * 心电血压单项图表展示
 */
public class SingleNibpChartFragment extends BasePresenterFragment {

    /**
     * Created in initData and cleared in onDestroy; refreshViews checks it for null, so a refresh
     * before initData shows progress but starts no load.
     */
    private SingleNibpDataLoader loader;
    @BindView(R.id.sncv_nibp)
    SingleNibpChartView mNibpView;
    @BindView(R.id.sncv_hr)
    SingleNibpChartView mHrView;
    @BindView(R.id.snrpv_ecg)
    SingleNibpRingPieView mEcgView;
    @BindView(R.id.nibp_tip)
    ReportTipView mNibpTipTv;
    @BindView(R.id.hr_tip)
    ReportTipView mHrTipTv;
    @BindView(R.id.ecg_tip)
    ReportTipView mEcgTipTv;
    @BindView(R.id.tv_current)
    TextView mCurTimeTv;
    @BindView(R.id.iv_next)
    ImageView mNextIv;
    @BindView(R.id.iv_previous)
    ImageView mPreviousIv;
    @BindView(R.id.rb_period_month)
    RadioButton mMonthRb;
    @BindView(R.id.rg_period)
    RadioGroup mPeriodRg;

    /**
     * Format pattern filled with a measurement name through String.format, as the show methods do.
     */
    @BindString(R.string.single_report_no_data)
    String nodata;
    @BindString(R.string.single_report_loading_fail)
    String loadingfail;

    private long startTime;
    private long endTime;
    // 0: day, 1: week, 2: month, 3: year
    private int period;

    /**
     * Zero means no person was chosen, and initData then falls back to the signed-in user's pid,
     * so setPid must run before initData to take effect.
     */
    long pid = 0l;

    public void setPid(long pid) {
        this.pid = pid;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Pairs each tip view with the chart whose loading, empty and failure states it reports.
        mNibpTipTv.setContentView(mNibpView);
        mHrTipTv.setContentView(mHrView);
        mEcgTipTv.setContentView(mEcgView);

    }

    @Override
    public void initData() {
        super.initData();


        // A pid from setPid wins; the application's user info is read only when none was set.
        if (0 == pid) {
            pid = ((VitaPhoneApplication) getActivity().getApplication()).getUserInfo().getPid();
        }

        // The pid is passed as a string. The callback first re-enables the controls that
        // refreshViews disabled, then draws each list with the period current when the callback
        // runs.
        loader = new SingleNibpDataLoader("" + pid, new SingleNibpDataLoader.DataCallback() {
            @Override
            public void onDataLoaded(List<SingleNibpChartDataBean> nibps,
                                     List<SingleNibpChartDataBean> hrs,
                                     List<SingleNibpChartDataBean> ecgs) {

                enableControls();

                showNibpData(nibps, period);
                showHrData(hrs, period);
                showEcgData(ecgs);
            }
        });

        if (mMonthRb == null)
            return;

        // select the month period once the button has been laid out
        mMonthRb.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may be unbound before the posted task runs, hence the second null
                // check; checking the month button fires onCheckedChanged, which sets period to 2
                // and loads the current month.
                if (mMonthRb != null)
                    mMonthRb.setChecked(true);
            }
        });

    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_singlenibp_chart;
    }

    public void showNibpData(List<SingleNibpChartDataBean> nibps, int n) {

        if (mNibpView == null)
            return;

        // Null means the load failed and an empty list means no records; either way the chart is
        // left untouched and a formatted message is shown instead.
        if (nibps == null) {

            mNibpTipTv.showTip(String.format(loadingfail, getString(R.string.nibp)));
            return;

        } else if (nibps.size() == 0) {
            mNibpTipTv.showTip(String.format(nodata, getString(R.string.nibp)));

        } else {

            mNibpTipTv.hide();

            // If the chart rejects the data, the tip is shown again over it with the failure text.
            try {
                mNibpView.setSysDiaData(nibps, n, startTime, endTime);
            } catch (Exception e) {
                mNibpTipTv.show();
                mNibpTipTv.showTip(String.format(loadingfail, getString(R.string.nibp)));
            }
        }

    }

    public void showHrData(List<SingleNibpChartDataBean> hrs, int n) {

        if (mHrView == null)
            return;

        // Same null, empty and data branching as showNibpData, with the heart rate label as the
        // format argument.
        if (hrs == null) {

            mHrTipTv.showTip(String.format(loadingfail, "心率"));

        } else if (hrs.size() == 0) {

            mHrTipTv.showTip(String.format(nodata, "心率"));

        } else {

            mHrTipTv.hide();

            try {
                mHrView.setHrData(hrs, n, startTime, endTime);
            } catch (Exception e) {
                mHrTipTv.show();
                mHrTipTv.showTip(String.format(loadingfail, "心率"));
            }
        }
    }

    public void showEcgData(List<SingleNibpChartDataBean> ecgs) {

        if (mEcgView == null)
            return;

        if (ecgs == null) {

            mEcgTipTv.showTip(String.format(loadingfail, "心电"));

        } else {

            // Only the first element is read: it carries the total, normal and abnormal counts,
            // and a total of zero counts as no data.
            SingleNibpChartDataBean count = ecgs.get(0);

            if (count.getAll() == 0) {

                mEcgTipTv.showTip(String.format(nodata, "心电"));

            } else {

                mEcgTipTv.hide();
                mEcgView.setValues(count.getNormal(), count.getAbnormal());

            }

        }

    }

    @OnClick({R.id.iv_goto_list, R.id.iv_next, R.id.iv_previous})
    public void onClick(View view) {

        // Previous and next step the window using the current period; the list button hands off
        // through an EventBus string event.
        switch (view.getId()) {
            case R.id.iv_previous:
                navigate(2);
                break;
            case R.id.iv_next:
                navigate(3);
                break;
            case R.id.iv_goto_list:
                EventBus.getDefault().post("goto_single_list_report");
                break;
        }

    }

    // 1: current period, 2: previous period, 3: next period
    private void navigate(@IntRange(from = 1, to = 3) int type) {

        // Picks a moment inside the wanted window; for previous and next it lies one second
        // outside the current startTime to endTime range, so the range computed from it is the
        // neighbouring one, e.g. a month starting at midnight on its first day steps back from
        // 23:59:59 on the last day of the month before.
        long base;

        switch (type) {

            case 1:
                base = System.currentTimeMillis();
                break;

            case 2:
                base = startTime - 1000;
                break;

            case 3:
            default:
                base = endTime + 1000;
                break;

        }

        // Element 0 becomes the new start and element 1 the new end.
        long[] sae = SingleNibpDataLoader.getTimeRange(base, period);
        startTime = sae[0];
        endTime = sae[1];

        refreshViews();

    }

    public void refreshViews() {

        if (mNibpTipTv == null)
            return;

        // All three tips switch to progress before loading, so stale charts stay covered until the
        // callback arrives.
        mNibpTipTv.show();
        mHrTipTv.show();
        mEcgTipTv.show();

        mNibpTipTv.showProgress();
        mHrTipTv.showProgress();
        mEcgTipTv.showProgress();

        switch (period) {
            case 0:
                mCurTimeTv.setText(DateUtils.formatMillis(endTime, "yyyy/MM/dd"));
                // Next is enabled only once a whole period after startTime has begun: for a day
                // starting at midnight, startTime + 86,400,000 ms must not be later than now, so
                // today's window cannot step forward.
                mNextIv.setEnabled(startTime + 24 * 60 * 60 * 1000 <= System.currentTimeMillis());
                if (loader != null)
                    loader.loadDay(startTime, endTime);
                break;
            case 1:
                mCurTimeTv.setText(DateUtils.formatMillis(startTime, "yyyy/MM/dd").concat(" - ")
                        .concat(DateUtils.formatMillis(endTime, "yyyy/MM/dd")));
                // 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, which still fits in an int.
                mNextIv.setEnabled(startTime + 7 * 24 * 60 * 60 * 1000 <= System.currentTimeMillis());
                if (loader != null)
                    loader.loadWeek(startTime, endTime);
                break;
            case 2:
                mCurTimeTv.setText(DateUtils.formatMillis(startTime, "yyyy/MM/dd").concat(" - ")
                        .concat(DateUtils.formatMillis(endTime, "yyyy/MM/dd")));
                // The month length comes from Calendar for startTime's month, e.g. 30 days gives
                // 30 * 86,400,000 = 2,592,000,000 ms; holding the day count in a long keeps that
                // product from overflowing int.
                long dayOfMonth = getTimeUnit(startTime, Calendar.DAY_OF_MONTH);
                mNextIv.setEnabled(startTime + dayOfMonth * 24 * 60 * 60 * 1000 <= System.currentTimeMillis());
                if (loader != null)
                    loader.loadMonth(startTime, endTime);
                break;
            case 3:
                mCurTimeTv.setText(DateUtils.formatMillis(startTime, "yyyy/MM/dd").concat(" - ")
                        .concat(DateUtils.formatMillis(endTime, "yyyy/MM/dd")));
                // Same check with the number of days in startTime's year, 365 or 366.
                long dayOfYear = getTimeUnit(startTime, Calendar.DAY_OF_YEAR);
                mNextIv.setEnabled(startTime + dayOfYear * 24 * 60 * 60 * 1000 <= System.currentTimeMillis());
                if (loader != null)
                    loader.loadYear(startTime, endTime);
                break;
            // Any other period only relabels the range and starts no load.
            default:
                mCurTimeTv.setText(DateUtils.formatMillis(startTime, "yyyy/MM/dd").concat(" - ")
                        .concat(DateUtils.formatMillis(endTime, "yyyy/MM/dd")));
                break;
        }

        // Controls stay hidden and the period group disabled until the loader callback calls
        // enableControls.
        disableControls();

    }

    /**
     * Returns the largest value the given Calendar field can take for the date of time in the
     * default time zone, e.g. 29 for DAY_OF_MONTH in a leap-year February.
     */
    private long getTimeUnit(long time, int unit) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.getActualMaximum(unit);
    }

    private void disableControls() {

        if (mPeriodRg == null)
            return;

        mPeriodRg.setEnabled(false);
        mPreviousIv.setVisibility(View.INVISIBLE);
        mNextIv.setVisibility(View.INVISIBLE);
    }

    private void enableControls() {

        if (mPeriodRg == null)
            return;

        mPeriodRg.setEnabled(true);
        mPreviousIv.setVisibility(View.VISIBLE);
        mNextIv.setVisibility(View.VISIBLE);
    }

    @OnCheckedChanged({R.id.rb_period_day, R.id.rb_period_month, R.id.rb_period_week, R.id.rb_period_year})
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Checking one button also unchecks another, whose call is ignored here. Codes are 0 day,
        // 1 week, 2 month, 3 year, and each choice reloads the window containing now.
        if (!checked) return;
        switch (button.getId()) {
            case R.id.rb_period_day:
                period = 0;
                navigate(1);
                break;
            case R.id.rb_period_week:
                period = 1;
                navigate(1);
                break;
            case R.id.rb_period_month:
                period = 2;
                navigate(1);
                break;
            case R.id.rb_period_year:
                period = 3;
                navigate(1);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(String event) {
        // Resets to the window containing now and reloads it.
        if (TextUtils.equals("ReportLoadSingleMeasure", event)) {
            navigate(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls clear on the loader and drops the reference, so later refreshViews calls skip
        // loading.
        if (loader != null) {
            loader.clear();
            loader = null;
        }
    }

}
