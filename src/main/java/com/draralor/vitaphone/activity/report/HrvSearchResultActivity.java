/*
 * Lists HRV history records handed over in an Intent Bundle and shows the date span they cover.
 * initViews binds the list view to an adapter over hrvDataList. showDateRange then fills that same
 * list from the Bundle, sets the range text and tells the adapter to refresh.
 */
package com.draralor.vitaphone.activity.report;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.report.fragment.HrvReportFragment;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.reportbeans.HrvListAdapter;
import com.draralor.vitaphone.bean.reportbeans.ListViewHrvDataBean;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.views.listview.PullAndLoadListView;

import java.util.LinkedList;

/**
 * HRV 历史记录
 */
@SuppressLint("ResourceAsColor")
public class HrvSearchResultActivity extends BaseTitleActivity {

    private TextView dateRangeView;                                         // 时间范围

    private PullAndLoadListView listView;                                   // 列表
    /**
     * Shared with the adapter, so items added to it appear after notifyDataSetChanged.
     */
    private LinkedList<ListViewHrvDataBean> hrvDataList;                        // 数据列表
    private HrvListAdapter adapter;                                         // HRV 的Adapter

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hrv_search);

        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
        setTitle("HRV");
        initViews();

        showDateRange();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        listView = (PullAndLoadListView) findViewById(R.id.lv_hrv_report);
        hrvDataList = new LinkedList<>();
        adapter = new HrvListAdapter(this, 0, hrvDataList);
        listView.setAdapter(adapter);

        dateRangeView = (TextView) findViewById(R.id.tv_date_to_date);
    }

    protected void showDateRange() {
        // Items are expected under the keys KEY_ITEM_PREFIX plus an index from 0 to n-1, where n
        // is the number of keys in the Bundle.
        Bundle bundle = getIntent().getBundleExtra("Bundle");

        if (bundle == null) {
            return;
        }
        int size = bundle.keySet().size();
        if (size == 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            hrvDataList.add((ListViewHrvDataBean) bundle.getSerializable(HrvReportFragment.KEY_ITEM_PREFIX + i));
        }
        if (hrvDataList.size() == 0) {
            return;
        }
        // The last item's start date goes before '~' and the first item's after it, so a list
        // ordered newest-first reads oldest~newest; a single item gives the same date on both
        // sides.
        long firstSts = hrvDataList.getFirst().getSts();
        String dateRange = DateUtils.formatMillisPlain(hrvDataList.getLast().getSts(), "yyyy-MM-dd") + "~";
        dateRange += DateUtils.formatMillisPlain(firstSts, "yyyy-MM-dd");
        dateRangeView.setText(dateRange);
        // A refresh is needed because the items were added after setAdapter.
        adapter.notifyDataSetChanged();

    }

}
