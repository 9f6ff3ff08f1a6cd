/*
 * Supplies a LoadSir status view for the dynamic-measure settings. When the view is created, it
 * replaces the default day and night intervals with the values stored in UserPrefs. It then looks
 * up the text views for the day begin time, the day end time and the two intervals. The night
 * window is held as separate hour and minute fields.
 */
package com.draralor.vitaphone.activity.measure.autodynamic.callback;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.util.UserPrefs;
import com.kingja.loadsir.callback.Callback;

public class DynamicMeasureHeaderCallback extends Callback {

    TextView mDayBeginTimeTv;

    TextView mDayEndTimeTv;

    TextView mDayIntervalTimeTv;

    TextView mNightIntervalTimeTv;

    /**
     * The night window defaults to 22:00 to 07:00, so it spans midnight.
     */
    int nightStartH = 22;
    int nightStartM = 0;

    int nightStopH = 7;
    int nightStopM = 0;

    /**
     * These defaults apply only until onViewCreate overwrites both values from UserPrefs.
     */
    int nightInterval = 30;
    int dayInterval = 20;

    @Override
    protected int onCreateView() {
        return R.layout.layout_dynamic_measure_setting;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return true;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);

        dayInterval = UserPrefs.getDynamicMeasureSettingDayInterval();
        nightInterval = UserPrefs.getDynamicMeasureSettingNightInterval();

        // These lookups need the inflated layout_dynamic_measure_setting view, so they run here
        // rather than at construction.
        mDayBeginTimeTv = (TextView) view.findViewById(R.id.tv_begin_time);
        mDayEndTimeTv = (TextView) view.findViewById(R.id.tv_end_time);
        mDayIntervalTimeTv = (TextView) view.findViewById(R.id.tv_day_interval_time);
        mNightIntervalTimeTv = (TextView) view.findViewById(R.id.tv_night_interval_time);
    }
}
