/*
 * Lists one user's composite reports page by page, with pull-to-refresh and load-more, and opens
 * the detail report for a chosen entry. The presenter fetches the data and reports back through
 * the view methods here. showPagedReportList fills the list after a 2000 ms delay and advances
 * pageOffset, and showReportList marks report dates in the calendar dialog. showDynamicReport and
 * showDynamicTable store the detail rows in DynamicDataManager and start CompositeReportActivity
 * or PrintReportActivity. selectedReport is set both by list taps and by calendar date picks, and
 * showDynamicReport reads its start and end times.
 */
package com.draralor.vitaphone.activity.report.composite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.adapter.ComposiveReportAdapter;
import com.draralor.vitaphone.activity.measure.PrintReportActivity;
import com.draralor.vitaphone.bean.ComposiveReportBean;
import com.draralor.vitaphone.bean.DynamicDetailDateTable;
import com.draralor.vitaphone.bean.DynamicMeasureTable;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.bean.reportbeans.DynamicDataManager;
import com.draralor.vitaphone.dialog.CalendarDialog;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.views.ReportTipView;
import com.draralor.vitaphone.widget.RefreshFooterListener;
import com.draralor.vitaphone.widget.RefreshHeaderListener;
import com.bravitec.frame.app.AppComponent;
import com.bravitec.frame.ui.BasePresenterFragment;
import com.pelveno.PdfDataBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 综合报告列表
 */
public class CompositeReportFragment extends BasePresenterFragment<CompositeReportPresenter> implements CompositeReportContract.CompositeReportView {

    @BindView(R.id.lv_composite)
    ListView lvComposite;
    @BindView(R.id.srl_composite_report)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.tip_view)
    ReportTipView mTipView;

    /**
     * Backs the adapter: a refresh replaces its contents and load-more appends to it.
     */
    private List<ComposiveReportBean> reportList = new ArrayList<>();

    /**
     * The reports of the month last loaded for the calendar dialog, used to find which report a
     * picked date belongs to.
     */
    private List<ComposiveReportBean> cachedReports = new ArrayList<>();

    /**
     * Zero means unset; initData then falls back to the logged-in user's pid.
     */
    private long userPid;
    private ComposiveReportAdapter adapter;

    private ComposiveReportBean selectedReport;
    /**
     * The calendar month last requested; both stay zero until the calendar is first opened.
     */
    private long startTime;
    private long endTime;

    private CalendarDialog loadingDialog;
    /**
     * The number of reports loaded so far, sent as the offset of the next page. For example, a
     * first page of 10 sets it to 10, and a load-more that returns 4 sets it to 14.
     */
    private int pageOffset = 0;
    private int pageSize = 10;
    public static final int TYPE_REFRESH = 1;
    public static final int TYPE_LOAD = 2;


    public void setUserPid(long userPid) {
        this.userPid = userPid;
    }

    @Override
    public void initData() {
        super.initData();
        if (0 == userPid) {
            UserInfo userInfo = VitaPhoneApplication.getVitaInstance().getUserInfo();
            userPid = userInfo.getPid();
        }
        pageOffset = 0;
        // No request is made while no presenter is set.
        if (presenter != null) {
            presenter.loadPagedReports(userPid, pageOffset, pageSize, TYPE_REFRESH);
        }

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        adapter = new ComposiveReportAdapter(reportList);
        lvComposite.setAdapter(adapter);

        loadingDialog = new CalendarDialog(getActivity());
    }


    @Override
    protected void initListener(Bundle savedInstanceState) {
        super.initListener(savedInstanceState);
        smartRefreshLayout.setRefreshHeader(new RefreshHeaderListener(getActivity()));
        smartRefreshLayout.setRefreshFooter(new RefreshFooterListener(getActivity()));
        smartRefreshLayout.setOnRefreshLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // A pull restarts from offset 0; the delayed result then replaces the list and
                // sets the offset to the new page size.
                pageOffset = 0;
                presenter.loadPagedReports(userPid, pageOffset, pageSize, TYPE_REFRESH);
            }

            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                presenter.loadPagedReports(userPid, pageOffset, pageSize, TYPE_LOAD);
            }
        });
        loadingDialog.setListener(new CalendarDialog.OnDateRangeListener() {
            @Override
            public void onMonthChanged(long startTime, long endTime) {
                // Remembers the month so that reopening the calendar shows the same month.
                presenter.loadReports(userPid, startTime, endTime);
                CompositeReportFragment.this.startTime = startTime;
                CompositeReportFragment.this.endTime = endTime;
            }

            @Override
            public void onDateSelected(long startTime, long endTime) {
                // If several cached reports start strictly inside the picked range, the last one
                // in list order wins; if none do, selectedReport keeps its earlier value.
                for (ComposiveReportBean report : cachedReports) {
                    if (report.getSts() > startTime && report.getSts() < endTime) {
                        selectedReport = report;
                    }
                }
                presenter.loadDynamicTable(userPid, startTime, endTime);
            }
        });

    }


    @Override
    protected void setupFragmentComponent(AppComponent appComponent) {
        DaggerCompositeReportComponent
            .builder()
            .setAppComponent(appComponent)
            .setModule(new CompositeReportModule(this))
            .build()
            .inject(this);
    }

    @Override
    public void showListLoading() {
        if (smartRefreshLayout == null) {
            return;
        }
        // The full progress tip appears only for a first-page load that no pull gesture started,
        // since a pull shows its own header or footer.
        if (pageOffset == 0 && !smartRefreshLayout.isRefreshing() && !smartRefreshLayout.isLoading()) {
            mTipView.showProgress();
        }
    }

    @Override
    public void showListError(String msg, int type) {
        if (smartRefreshLayout == null) {
            return;
        }
        // A refresh error shows a persistent tip unless a pull is in progress, in which case the
        // header closes after 2000 ms; a load-more error only closes the footer.
        if (type == TYPE_REFRESH) {
            if (!smartRefreshLayout.isRefreshing()) {
                mTipView.showPersistentTip(msg);
            } else {
                smartRefreshLayout.finishRefresh(2000);
            }
        } else if (type == TYPE_LOAD) {
            smartRefreshLayout.finishLoadmore(2000);
        }
    }

    @Override
    public void showPagedReportList(final List<ComposiveReportBean> reports, final int type) {
        if (smartRefreshLayout == null) {
            return;
        }
        if (type == TYPE_REFRESH) {
            // The result is applied 2000 ms later, on the refresh layout's handler.
            smartRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (smartRefreshLayout == null) return; // the page was destroyed (unbound) meanwhile
                    reportList.clear();
                    reportList.addAll(reports);
                    pageOffset += reports.size();
                    // A refresh turns load-more back on in case an earlier short page had turned
                    // it off.
                    smartRefreshLayout.setEnableLoadmore(true);
                    if (smartRefreshLayout.isRefreshing()) {
                        smartRefreshLayout.finishRefresh();
                        if (reportList.size() > 0) {
                            mTipView.dismissTip(true);
                        } else {
                            mTipView.dismissTip(false);
                            mTipView.showTip(mContext.getString(R.string.no_data));
                        }
                    } else {
                        if (reportList.size() == 0) {
                            mTipView.dismissTip(false);
                            mTipView.showTip(mContext.getString(R.string.no_data));
                        } else {
                            mTipView.dismissTip(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }, 2000);

        } else if (type == TYPE_LOAD) {
            smartRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (smartRefreshLayout == null) return; // the page was destroyed (unbound) meanwhile
                    if (reports.size() == 0) {
                        // An empty page replaces a persistent tip with the "no more data" text;
                        // otherwise the tip is dismissed.
                        if (mTipView.isPersistent()) {
                            mTipView.dismissTip(false);
                            mTipView.showTip(mContext.getString(R.string.no_more_data));
                        } else {
                            mTipView.dismissTip(true);
                        }
                    } else {
                        mTipView.dismissTip(true);
                    }
                    reportList.addAll(reports);
                    // A page shorter than pageSize is taken as the last one: for example, 4 rows
                    // against a pageSize of 10 turns load-more off.
                    if (pageSize > reports.size()) {
                        smartRefreshLayout.setEnableLoadmore(false);
                    }
                    smartRefreshLayout.finishLoadmore();
                    pageOffset += reports.size();
                    adapter.notifyDataSetChanged();
                }
            }, 2000);

        }
    }

    @Override
    public void showDataLoading() {
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
    }

    @Override
    public void showLoadError(String msg) {
        DialogHelper.showToast(getActivity(), msg);
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
    }


    @Override
    public void showReportList(List<ComposiveReportBean> reportList) {
        // Results that arrive after the calendar dialog has closed are dropped, so the cache keeps
        // the earlier month.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            return;
        }

        cachedReports.clear();
        cachedReports.addAll(reportList);
        // The start time of each report, marked as a date in the calendar.
        List<Long> dateList = new ArrayList<>();

        for (ComposiveReportBean report : reportList) {
            dateList.add(report.getSts());
        }
        loadingDialog.hideLoading();
        loadingDialog.markDates(dateList);

    }

    @Override
    public void showDynamicLoading() {
        DialogHelper.showLoadingDialog(getActivity(),
            VitaPhoneApplication.getVitaInstance().getString(
                R.string.public_wait));
    }

    @Override
    public void showDynamicReportError(String msg) {
        DialogHelper.dismissLoadingDialog();
        DialogHelper.showToast(getActivity(), msg);
    }

    @Override
    public void showDynamicReport(List<DynamicDetailDateTable> tables, DynamicMeasureTable measureTable, PdfDataBean pdfBean) {
        // An empty result goes through the error path, which closes the loading dialog and shows a
        // toast.
        if (tables == null || tables.size() == 0) {
            showDynamicReportError("没有测量数据");
            return;
        }
        DialogHelper.dismissLoadingDialog();
        // The detail rows travel through DynamicDataManager rather than the intent;
        // CompositeReportActivity reads them back with getListShow.
        DynamicDataManager.setListShow(tables);
        measureTable.setMeaUserPid(userPid + "");
        // selectedReport was set by onItemClick before the request, so the PDF times are the start
        // and end of the tapped report.
        pdfBean.startTime = DateUtils.formatMillis(selectedReport.getSts(), "yyyy/MM/dd HH:mm:ss");
        pdfBean.stopTime = DateUtils.formatMillis(selectedReport.getEts(), "yyyy/MM/dd HH:mm:ss");
        Intent intent = new Intent(getActivity(), CompositeReportActivity.class);
        intent.putExtra("TABLE", measureTable);
        intent.putExtra("PDF", pdfBean);
        startActivity(intent);
    }

    @Override
    public void showPdfLoading() {
        loadingDialog.showLoading();
    }


    @Override
    public void showDynamicTableError(String msg) {
        loadingDialog.hideLoading();
    }

    @Override
    public void showDynamicTable(List<DynamicDetailDateTable> tables, DynamicMeasureTable measureTable) {
        if (tables == null || tables.size() == 0) {
            showDynamicTableError("没有测量数据");
            return;
        }
        loadingDialog.hideLoading();
        DynamicDataManager.setListShow(tables);
        // Resets the shared delete list before PrintReportActivity opens.
        DynamicDataManager.setListDelete(new ArrayList<DynamicDetailDateTable>());
        measureTable.setMeaUserPid(userPid + "");
        Intent intent = new Intent(getActivity(), PrintReportActivity.class);
        intent.putExtra("TABLE", measureTable);
        intent.putExtra("TYPE", "composite");
        startActivity(intent);
    }


    @OnItemClick(R.id.lv_composite)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedReport = reportList.get(position);
        presenter.loadDynamicReport(userPid, selectedReport.getSts(), selectedReport.getEts());
    }


    @OnClick(R.id.iv_compose_report_calender)
    public void onClick(View view) {
        loadingDialog.show();
        // On first open, defaults to the current month. It starts at 00:00:00 on the 1st and ends
        // one second before the next month's 1st, so in a 30-day month it ends at 23:59:59 on the
        // 30th.
        if (startTime == 0 && endTime == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            startTime = calendar.getTimeInMillis();

            calendar.add(Calendar.MONTH, 1);
            calendar.add(Calendar.SECOND, -1);
            endTime = calendar.getTimeInMillis();
        }
        presenter.loadReports(userPid, startTime, endTime);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(String message) {
        if ("ReportLoadSingleMeasure".equals(message)) {
            isFirst = true;
            isPrepared = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(DynamicMeasureTable measureTable) {
        if (measureTable == null || measureTable.getMeasureType() != 1) {
            return;
        }
        isFirst = true;
        isPrepared = true;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_compose_report;
    }
}
