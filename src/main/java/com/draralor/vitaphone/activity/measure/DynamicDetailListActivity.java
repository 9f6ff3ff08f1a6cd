/*
 * Lists the measurement items held in MeasureDataCache through a DataSheetAdapter, and shows one
 * status line built from two cache flags. The items and the flags are read once, in onCreate.
 */
package com.draralor.vitaphone.activity.measure;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.adapter.DataSheetAdapter;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.sync.MeasureDataCache;

/**
 * @description 动态测量详情列表页面
 */
public class DynamicDetailListActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_detail_list);
        setTitle(R.string.measure_result);

        ListView lvData = (ListView) findViewById(R.id.lv_data);
        // The adapter receives whatever getCachedItems returns at creation time; nothing in this
        // activity refreshes it later.
        DataSheetAdapter dataSheetAdapter = new DataSheetAdapter(this, MeasureDataCache.getCachedItems());
        lvData.setAdapter(dataSheetAdapter);

        TextView tvMeasureEndSyncState = (TextView) findViewById(R.id.tv_measure_end_sync_state);
        // 测量结束状态
        String measureEndState = getString(MeasureDataCache.isDataReady() ? R.string.measure_over : R.string.measure_ing);
        // 数据同步状态
        String syncState = getString(MeasureDataCache.isUploadPending() ? R.string.data_is_synchronized : R.string.synchronized_data);
        // The two strings are joined with a comma and no space, for example "<measure state>,<sync
        // state>".
        tvMeasureEndSyncState.setText(new StringBuffer().append(measureEndState).append(",").append(syncState).toString());

    }
}
