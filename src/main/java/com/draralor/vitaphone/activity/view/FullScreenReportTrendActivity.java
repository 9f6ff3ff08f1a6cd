/*
 * Shows a MeasureTrendView on its own screen, filled from the launching intent: the parcelable
 * list stored under "LIST" and the int under "TYPE", which falls back to 0 when absent.
 */
package com.draralor.vitaphone.activity.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.views.MeasureTrendView;

import java.util.List;

public class FullScreenReportTrendActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_trend);

        final MeasureTrendView trendView = (MeasureTrendView) findViewById(R.id.iv_trend);
        final List dataList = getIntent().getParcelableArrayListExtra("LIST");
        final int trendType =  getIntent().getIntExtra("TYPE", 0);
        // setData is posted to the view's queue, so it runs on the UI thread after onCreate has
        // returned rather than during it.
        trendView.post(new Runnable() {
            @Override
            public void run() {
                trendView.setData(dataList,true,trendType,null);
            }
        });

    }
}
