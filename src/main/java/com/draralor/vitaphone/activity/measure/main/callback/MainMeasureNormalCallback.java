/*
 * Shows the main measuring screen and keeps it in step with EventBus events. It shows the latest
 * blood pressure and heart rate result, the selected calendar date, a device connection tip and a
 * notice while dynamic measuring runs. onAttach finds the calendar and tip views and registers
 * with the bus. onViewCreate wires the buttons and finds the result views. onDetach unregisters.
 * Sticky subscriptions receive the last posted event as soon as registration happens, so the tip
 * views found before register are already in place. Every handler null-checks the views it
 * touches.
 */
package com.draralor.vitaphone.activity.measure.main.callback;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.measure.main.events.DeviceConnectStateEvent;
import com.draralor.vitaphone.activity.measure.main.events.MeasureStateEvent;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.draralor.vitaphone.evaluation.BloodPressureClassifier;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.ResultTable;
import com.draralor.vitaphone.common.calendar.HorizontalScrollCalendarView;
import com.draralor.vitaphone.common.calendar.CalendarSelectEvent;
import com.draralor.vitaphone.util.DateUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 自动测量模块正常显示
 */
public class MainMeasureNormalCallback extends com.kingja.loadsir.callback.Callback {


    /**
     * 日历控件
     */
    private HorizontalScrollCalendarView mHorizontalScrollCalendarView;

    /**
     * Connection tip row: shown while the device is connecting or disconnected, hidden once it is
     * connected.
     */
    private View mDeviceTipTv;

    private TextView tvTips;

    private TextView mSysTv;
    private TextView mDiaTv;
    private TextView mHrTv;
    private TextView mTimeTv;
    private TextView mNibpTipTv;


    /**
     * Row shown only while the work state reports dynamic measuring (states 3 or 5); tapping it
     * posts "DynamicMeasureMonitor".
     */
    private LinearLayout mMeasureTipLl;
    private TextView mMeasureTipTv;

    /**
     * Saved in onAttach and used by the handlers to resolve strings and colours.
     */
    private Context context;

    /**
     * Millis of the last date chosen in the calendar; stays 0 until a CalendarSelectEvent arrives,
     * and is used as the displayed date whenever results are cleared.
     */
    private long date;
    /**
     * True only between a "DeviceConnecting" event and the next connect, disconnect or success
     * event. It picks which tip text a "DeviceConnectStateUpdateView" refresh shows.
     */
    private boolean connecting = false;

    @Override
    public void onAttach(Context context, View view) {
        this.context = context;
        super.onAttach(context, view);
        mHorizontalScrollCalendarView = (HorizontalScrollCalendarView) view.findViewById(R.id.hscv_main_measure_calendar);
        mDeviceTipTv = view.findViewById(R.id.tv_main_measure_normal_tip);
        tvTips = view.findViewById(R.id.tv_tips);
        mMeasureTipLl = view.findViewById(R.id.tv_main_measure_tip);
        mMeasureTipTv = view.findViewById(R.id.tv_measure_tip);

        // Registering delivers any pending sticky events at once. The sys/dia/hr/time views are
        // found later, in onViewCreate, so a result arriving before then is skipped by the null
        // checks.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        // The other view fields are kept. Handlers can still run until unregister below, and only
        // the calendar is used without a check on its own callback's state.
        mHorizontalScrollCalendarView = null;

        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    protected int onCreateView() {
        return R.layout.layout_main_measure_normal;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return true;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);

        view.findViewById(R.id.bt_main_measure_normal_single_measure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post("SingleMeasure");
            }
        });
        view.findViewById(R.id.bt_main_measure_normal_dynamic_measure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post("DynamicMeasure");
            }
        });
        view.findViewById(R.id.tv_main_measure_normal_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post("DeviceRetryConnect");
            }
        });
        view.findViewById(R.id.tv_main_measure_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post("DynamicMeasureMonitor");
            }
        });
        mSysTv = (TextView) view.findViewById(R.id.tv_main_measure_normal_systolic_pressure_value);
        mDiaTv = (TextView) view.findViewById(R.id.tv_main_measure_normal_diastolic_pressure_value);
        mHrTv = (TextView) view.findViewById(R.id.tv_main_measure_normal_hr_value);
        mTimeTv = (TextView) view.findViewById(R.id.tv_main_measure_normal_time);
        // Before any result or calendar event arrives, the time view shows today's date.
        mTimeTv.setText(DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd"));
        mNibpTipTv = (TextView) view.findViewById(R.id.tv_main_measure_normal_nibp_tip);

    }

    @Override
    protected View onBuildView(Context context) {
        return super.onBuildView(context);
    }

    /**
     * Non-sticky with default thread mode, so it runs on the poster's thread. A date of -1 is
     * ignored entirely, including any scroll request. Otherwise the date is stored and the values
     * are reset to placeholders before the optional scroll.
     */
    @Subscribe
    public void onCalendarSelectEvents(CalendarSelectEvent event) {
        if (event != null) {
            if (-1 == event.getDate()) {
                return;
            } else {
                date = event.getDate();
                initMeasureView();
            }
            if (event.isScrollToDate()) {
                if (mHorizontalScrollCalendarView != null) {
                    // Local name shadows the field; this is the formatted string passed to the
                    // calendar, while the field keeps the millis.
                    String date = DateUtils.formatMillis(event.getDate(), "yyyy-MM-dd");
                    mHorizontalScrollCalendarView.setCurrentDate(date);
                }
            }
        }
    }

    /**
     * Runs on the main thread and is sticky, so the last posted work state shows as soon as this
     * callback registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDeviceWorkStateEvents(MeasureStateEvent event) {
        if (event != null) {
            int workState = event.getWorkState();
            // 3、5 为动态测量中的状态
            if (workState == 3 || workState == 5) {
                mMeasureTipLl.setVisibility(View.VISIBLE);
                mMeasureTipTv.setText(R.string.auto_dynamic_measure_dynamic_measure_ing);
            } else {
                mMeasureTipLl.setVisibility(View.GONE);
                mMeasureTipTv.setText("");
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDeviceConnectStateEvents(DeviceConnectStateEvent event) {
        if (event != null) {
            // Both branches clear connecting, so after any connect-state event a later refresh
            // shows the connect-fail text rather than the connecting text.
            if (event.isConnect()) {
                connecting = false;
                if (mDeviceTipTv != null) {
                    mDeviceTipTv.setVisibility(View.GONE);
                }

            } else {
                connecting = false;
                if (mDeviceTipTv != null) {
                    mDeviceTipTv.setVisibility(View.VISIBLE);
                }
                if (tvTips != null) {
                    tvTips.setText(context.getString(R.string.bluetooth_connect_fail));
                }
            }

        }
    }


    /**
     * Sticky string events: only the latest posted string replays on register, so a stale key such
     * as "DeviceDisconnect" can set the tip on attach. Keys not listed fall through with no
     * effect.
     */
    @Subscribe(sticky = true)
    public void onEvent(String eventKey) {
        switch (eventKey) {
            case "DeviceConnecting":
                connecting = true;
                if (mDeviceTipTv != null) {
                    mDeviceTipTv.setVisibility(View.VISIBLE);
                }
                if (tvTips != null) {
                    tvTips.setText(context.getString(R.string.main_bluetooth_state_off));
                }
                break;
            case "ConnectDeviceSuccess":
            case "BindDeviceSuccess":
                connecting = false;
                if (mDeviceTipTv != null) {
                    mDeviceTipTv.setVisibility(View.GONE);
                }
                break;
            case "DeviceConnectStateUpdateView":
                // Reads the shared DeviceInfo singleton rather than an event payload. For example,
                // when disconnected with connecting true, the tip shows main_bluetooth_state_off;
                // with connecting false, it shows bluetooth_connect_fail.
                if (!DeviceInfo.getInstance().isConnectState()) {
                    if (mDeviceTipTv != null) {
                        mDeviceTipTv.setVisibility(View.VISIBLE);
                    }
                    if (tvTips != null) {
                        int tip = connecting ? R.string.main_bluetooth_state_off : R.string.bluetooth_connect_fail;
                        tvTips.setText(context.getString(tip));
                    }
                } else {
                    if (mDeviceTipTv != null) {
                        mDeviceTipTv.setVisibility(View.GONE);
                    }
                }
                break;
            case "DeviceDisconnect":
                connecting = false;
                if (mDeviceTipTv != null) {
                    mDeviceTipTv.setVisibility(View.VISIBLE);
                }
                if (tvTips != null) {
                    tvTips.setText(context.getString(R.string.bluetooth_connect_fail));
                }
                break;
            // Clears the values to placeholders and shows the stored calendar date.
            case "NoMeasureResult":
                initMeasureView();
                break;
        }
    }

    /**
     * A non-null result fills all values, shows its timestamp with hour and minute, and sets the
     * classification tip. A null result only puts the stored calendar date back in the time view
     * and leaves the older values.
     */
    @Subscribe
    public void onMeasureResultEvent(ResultTable resultTable) {
        if (resultTable != null) {
            if (mSysTv != null) {
                mSysTv.setText(ValueFormatter.formatSystolic(resultTable.getSys(), resultTable.getDia()));
            }
            if (mDiaTv != null) {
                mDiaTv.setText(ValueFormatter.formatDiastolic(resultTable.getSys(), resultTable.getDia()));
            }
            if (mHrTv != null) {
                mHrTv.setText(ValueFormatter.formatPressureValueAlt(resultTable.getHr()));
            }

            if (mTimeTv != null) {
                mTimeTv.setText(DateUtils.formatMillis(resultTable.getSts(), "yyyy-MM-dd HH:mm"));
            }
            if (mNibpTipTv != null) {
                int nibpDef;
                // Only the four named levels show a tip. Low and high use red with the warning
                // text, normal-high uses black with the warning text, and normal uses black with
                // the normal text. Any other level hides the tip.
                nibpDef = BloodPressureClassifier.classify(resultTable.getSys(), resultTable.getDia());
                mNibpTipTv.setVisibility(View.VISIBLE);
                // 1:偏低 2:正常 3:正常偏高 4:偏高
                if (nibpDef == BloodPressureClassifier.LEVEL_LOW) {
                    mNibpTipTv.setText(String.format(context.getString(R.string.main_measure_nibp_waring_tip), context.getString(R.string.nibp_low)));
                    mNibpTipTv.setTextColor(ContextCompat.getColor(context, R.color.red));
                } else if (nibpDef == BloodPressureClassifier.LEVEL_NORMAL) {
                    mNibpTipTv.setText(String.format(context.getString(R.string.main_measure_nibp_normal_tip), context.getString(R.string.nibp_normal)));
                    mNibpTipTv.setTextColor(ContextCompat.getColor(context, R.color.black));
                } else if (nibpDef == BloodPressureClassifier.LEVEL_NORMAL_HIGH) {
                    mNibpTipTv.setText(String.format(context.getString(R.string.main_measure_nibp_waring_tip), context.getString(R.string.nibp_normal_high)));
                    mNibpTipTv.setTextColor(ContextCompat.getColor(context, R.color.black));
                } else if (nibpDef == BloodPressureClassifier.LEVEL_HIGH) {
                    mNibpTipTv.setText(String.format(context.getString(R.string.main_measure_nibp_waring_tip), context.getString(R.string.nibp_high)));
                    mNibpTipTv.setTextColor(ContextCompat.getColor(context, R.color.red));
                } else {
                    mNibpTipTv.setVisibility(View.GONE);
                }

            }
        } else {
            if (mTimeTv != null) {
                mTimeTv.setText(DateUtils.formatMillisPlain(date, "yyyy-MM-dd"));
            }
        }

    }

    /**
     * Resets to placeholders: three-character invalid strings for the pressures, the default edit
     * string for heart rate, and the stored date in the time view. The classification tip's
     * visibility and text are left unchanged.
     */
    private void initMeasureView() {
        if (mTimeTv != null) {
            mTimeTv.setText(DateUtils.formatMillisPlain(date, "yyyy-MM-dd"));
        }
        if (mSysTv != null) {
            mSysTv.setText(context.getResources().getString(R.string.public_invalid_string_three));
        }
        if (mDiaTv != null) {
            mDiaTv.setText(context.getResources().getString(R.string.public_invalid_string_three));
        }
        if (mHrTv != null) {
            mHrTv.setText(context.getResources().getString(R.string.public_defult_edit));
        }
    }

}
