/*
 * Lists the host activity's detail table rows in a RecyclerView, adding them 40 at a time as the
 * user reaches the bottom. initData takes the full list, gives the adapter an empty working list,
 * and loads the first page directly. Each later load-more callback copies the next slice of the
 * full list into the working list. Pull-to-refresh is off, and load-more is disabled once the rest
 * of the list fits within one page.
 */
package com.draralor.vitaphone.activity.measure.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.adapter.DataSheetRecyclerAdapter;
import com.draralor.vitaphone.activity.measure.PrintReportActivity;
import com.draralor.vitaphone.activity.report.composite.CompositeReportActivity;
import com.draralor.vitaphone.bean.DynamicDetailDateTable;
import com.bravitec.frame.ui.BasePresenterFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class DataSheetFragment extends BasePresenterFragment implements OnLoadmoreListener {


    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private DataSheetRecyclerAdapter adapter;
    private List<DynamicDetailDateTable> currentTables;
    private List<DynamicDetailDateTable> continuousMeasureTables;
    /**
     * Page size, in rows.
     */
    private int page = 40;
    /**
     * Start index in the full list of the next page; it grows by page after each full page.
     */
    private int offset;

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_datasheet;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        recyclerView = (RecyclerView) findViewById(R.id.lv_data);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        smartRefreshLayout.setOnLoadmoreListener(this);
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setDragRate(0.0F);
        // Auto load-more fires onLoadmore when the list scrolls to its end, without a pull
        // gesture.
        smartRefreshLayout.setEnableAutoLoadmore(true);

    }

    @Override
    public void initData() {
        super.initData();
        if(getActivity() instanceof PrintReportActivity){
            PrintReportActivity activity = (PrintReportActivity) getActivity();
            continuousMeasureTables = activity.getList();

        }else{
            CompositeReportActivity activity = (CompositeReportActivity) getActivity();
            continuousMeasureTables = activity.getDetailTables();
        }
        currentTables = new ArrayList<>();
        // The adapter holds currentTables, so the later addAll calls on that list are what it
        // displays.
        adapter = new DataSheetRecyclerAdapter(getActivity(),currentTables);
        recyclerView.setAdapter(adapter);
        // The first page is loaded by hand, since no scroll has happened yet.
        onLoadmore(smartRefreshLayout);

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // With a null or empty full list nothing happens, and finishLoadmore is not called.
        if(continuousMeasureTables!=null && continuousMeasureTables.size()>0){
            // Example with 95 rows: the first call takes rows 0–40 and the second takes 40–80
            // (offset becomes 80). On the third call, 80+40>95, so it takes 80–95 and disables
            // load-more. With exactly 80 rows, the second call is still a full page; the next call
            // appends an empty slice and then disables load-more.
            if ((offset + page) > continuousMeasureTables.size()) {
                //没数据了

                smartRefreshLayout.setEnableLoadmore(false);
                currentTables.addAll(continuousMeasureTables.subList(offset, continuousMeasureTables.size()));
                adapter.notifyItemRangeChanged(offset, currentTables.size() - offset, "balala");
            } else {

                currentTables.addAll(continuousMeasureTables.subList(offset, offset + page));
                adapter.notifyItemRangeChanged(offset, currentTables.size() - offset, "balala");
                offset +=page;
            }


            // Ends the footer's loading state so the next load-more can be triggered.
            smartRefreshLayout.finishLoadmore();
        }
    }
}
