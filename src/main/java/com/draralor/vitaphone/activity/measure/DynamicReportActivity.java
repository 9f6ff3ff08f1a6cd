/*
 * Shows the records of one dynamic measurement in a swipeable list, lets the user mark each record
 * deleted or restore it, and starts report generation. init reads the measurement table from the
 * intent or the database and takes cached show and delete lists from DynamicDataManager. bindView
 * then either loads records through DynamicDataPresenter or renders that cache, and the presenter
 * is given this activity as its DynamicDataCallback. Toggling a record moves it between
 * showMeasureTables and deleteTables, merges both into continuousReportLists for the adapter and
 * writes copies back to DynamicDataManager. The title's right button checks that the measurement
 * is finished and complete, asks for a get-up time, sends it to the server and opens
 * PrintReportActivity.
 */
package com.draralor.vitaphone.activity.measure;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.adapter.BaseRecyclerAdapter;
import com.draralor.vitaphone.activity.adapter.ContinuousReportAdapter;
import com.draralor.vitaphone.activity.adapter.DynamicReportAdapter;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DynamicDetailDateTable;
import com.draralor.vitaphone.bean.DynamicMeasureTable;
import com.draralor.vitaphone.bean.reportbeans.DynamicDataManager;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.presenter.DynamicDataCallback;
import com.draralor.vitaphone.presenter.DynamicDataPresenter;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.ErrorMessageHelper;
import com.draralor.vitaphone.util.PhoneUtils;
import com.draralor.vitaphone.views.SlideView;
import com.draralor.vitaphone.views.swipe.RecyclerItemTouchHelper;
import com.draralor.vitaphone.views.swipe.SwipeCallback;
import com.bravitec.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The activity is its own listener: it handles title-button clicks and row slides, and it is the
 * callback handed to the presenter.
 */
public class DynamicReportActivity extends BaseTitleActivity implements View.OnClickListener, ContinuousReportAdapter.ContinuousRefreshListener, DynamicDataCallback, SlideView.SlideListener {
    private final String TAG = DynamicReportActivity.class.getSimpleName();
    private BottomSheetDialog pickerDialog;

    private DynamicReportAdapter adpter;
    private DynamicMeasureTable dynamicMeasureModeTable;
    /**
     * The record last confirmed in the delete dialog; refreshList sets it and delete() reads it,
     * so delete() must not run before a record has been chosen.
     */
    private DynamicDetailDateTable deleteTable;
    /**
     * Get-up time in epoch milliseconds; init reads it from the table, and the picker replaces it
     * before it is sent to the server.
     */
    private long getuptime;
    private long dynaId;
    private long pid;
    private String measureNumber;
    private SlideView mLastSlideViewWithStatusOn;
    /**
     * Merged and sorted show-plus-delete list that the adapter renders; the adapter holds this
     * same list object, so it is cleared and refilled in place, never reassigned after init.
     */
    private List<DynamicDetailDateTable> continuousReportLists;
    /**
     * Records that count toward the report (isdelete 0); shared with DynamicDataManager through
     * copies.
     */
    private List<DynamicDetailDateTable> showMeasureTables;
    /**
     * Records marked deleted (isdelete 1); they stay visible in the list so they can be restored.
     */
    private List<DynamicDetailDateTable> deleteTables;
    private DynamicDataPresenter dynamicImp;
    AlertDialog mDialog;

    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_dynamic_report);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initTitle();
        bindView();
    }

    private void initTitle() {
        setTitle(getString(R.string.dynamic_report));
        setBtnRightVisibile();
        setRightBackgroundId(R.drawable.bg_title_button);
        setRightTextId(R.string.generate_report);
        setRightTextColorId(R.color.text_color_base_middle);
        setRightButtonListener(this);
    }

    private void bindView() {
        RecyclerView reportList = (RecyclerView) findViewById(R.id.lv_measure_report);
        // continuousReportLists must already exist, so this depends on init having run before
        // initView.
        adpter = new DynamicReportAdapter(this, continuousReportLists);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        reportList.setLayoutManager(layoutManager);
        reportList.setAdapter(adpter);
        SwipeCallback swipeCallback = new SwipeCallback(adpter);
        RecyclerItemTouchHelper itemTouchHelper = new RecyclerItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(reportList);
        adpter.setOnViewClickListener(new BaseRecyclerAdapter.OnViewClickListener() {
            @Override
            public void onViewClick(int position, int subPosition, Object extraData) {
                // The click position can be stale after the list shrinks, so out-of-range or null
                // entries are ignored.
                if (continuousReportLists.size() <= position || continuousReportLists.get(position) == null) {
                    return;
                }
                showDeleteDialog(position);
            }
        });
        // Both lists being null means DynamicDataManager had no cache, so records are loaded from
        // storage by measure number; otherwise the cached lists are shown without a reload.
        if (showMeasureTables == null && deleteTables == null) {
            showMeasureTables = new ArrayList<>();
            deleteTables = new ArrayList<>();
            dynamicImp.loadLocalDynamic(measureNumber);
        } else {
            changeTableToViews();
        }
    }

    private void showDeleteDialog(final int position) {
        String title = getString(R.string.whether_delete_data);
        // A record already marked deleted gets a restore prompt instead of a delete prompt;
        // confirming either one goes through refreshList.
        if (1 == continuousReportLists.get(position).getIsdelete()) {
            title = getString(R.string.whether_reset_data);
        }
        mDialog = DialogHelper.createChoiceDialog(this, title);
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        // The dialog is widened to 90% of the display width, so on a 1080-pixel-wide screen it is
        // 972 pixels wide; its height is kept.
        dialogWindow.setLayout(((int) (d.getWidth() * 0.9)), dialogWindow.getAttributes().height);
        mDialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The position captured when the dialog opened selects the record.
                refreshList(continuousReportLists.get(position));
                mDialog.dismiss();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed so its window does not outlive the activity.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The table comes from the "TABLE" extra, and measureNumber is then taken from it.
        // Otherwise it is looked up by the "UUID" measure number.
        dynamicMeasureModeTable = (DynamicMeasureTable) getIntent().getSerializableExtra("TABLE");
        // Cached lists from an earlier visit; either may be null, and bindView and
        // changeTableToViews handle that.
        showMeasureTables = DynamicDataManager.getListShow();
        deleteTables = DynamicDataManager.getListDelete();

        if (dynamicMeasureModeTable == null) {
            measureNumber = getIntent().getStringExtra("UUID");
            dynamicMeasureModeTable = DynamicMeasureTable.findDateByMeaNumber(measureNumber);

        } else {
            measureNumber = dynamicMeasureModeTable.getMeaNumber();
        }
        // An empty stored get-up time leaves getuptime at 0 rather than failing to parse.
        if (!TextUtils.isEmpty(dynamicMeasureModeTable.getGetTime())) {
            getuptime = Long.parseLong(dynamicMeasureModeTable.getGetTime());
        }
        dynaId = dynamicMeasureModeTable.getDynId();
        // A table without a server id is read again from the database by measure number to pick up
        // the id.
        if (dynaId == 0) {
            dynamicMeasureModeTable = DynamicMeasureTable.findDateByMeaNumber(measureNumber);
            dynaId = dynamicMeasureModeTable.getDynId();
        }
        LogUtils.info(TAG, dynaId + "");
        continuousReportLists = new ArrayList<>();
        // The user's pid is sent with every server request made here.
        pid = VitaPhoneApplication.getVitaInstance().getUserInfo().getPid();

        // The presenter is created last, after measureNumber is set, because bindView uses both.
        dynamicImp = new DynamicDataPresenter(this);

    }

    private void changeTableToViews() {
        // Null source lists are replaced by empty ones so later add/remove calls do not fail.
        continuousReportLists.clear();
        if (showMeasureTables != null) {
            continuousReportLists.addAll(showMeasureTables);
        } else {
            showMeasureTables = new ArrayList<>();
        }
        if (deleteTables != null) {
            continuousReportLists.addAll(deleteTables);
        } else {
            deleteTables = new ArrayList<>();
        }

        // Ordering comes from DynamicDetailDateTable's own compareTo, so shown and deleted records
        // are interleaved rather than grouped.
        Collections.sort(continuousReportLists);
        adpter.notifyDataSetChanged();
    }

    /**
     * Returns the number of records a complete measurement is expected to hold, or -1 when there
     * is no table, the span is under 24 hours, or the period or interval values cannot be parsed.
     */
    public int getMeasureCount(long start, long stop) {
        if (dynamicMeasureModeTable == null) {
            return -1;
        }
        long scope = stop - start;
        if (scope < (60 * 60 * 1000 * 24)) {
            return -1;
        }
        int betweenCount = 0;
        int nightCount = 0;
        int size = -1;
        try {
            String stringPeriod = dynamicMeasureModeTable.getNperiod();
            // Nperiod is parsed as "HH:mm-HH:mm", and only the hours are used; a malformed value
            // throws and is caught below, leaving size at -1.
            String[] period = stringPeriod.split("-");
            String perioidStart = period[0];
            String periodStop = period[1];
            String[] startTime = perioidStart.split(":");
            String[] stopTime = periodStop.split(":");
            int startHour = Integer.valueOf(startTime[0]);
            int stopHout = Integer.valueOf(stopTime[0]);
            // A period that wraps past midnight counts through 24, so "22:00-07:00" gives 7 + (24
            // - 22) = 9 hours; equal start and stop hours give 24.
            if (stopHout > startHour) {
                betweenCount = stopHout - startHour;
            } else {
                betweenCount = stopHout + (24 - startHour);

            }
            nightCount = 24 - betweenCount;
            String dayuint = dynamicMeasureModeTable.getNinterval() + "";
            String nightuint = dynamicMeasureModeTable.getDinterval() + "";
            // Records per hour come from integer division of 60 by the interval in minutes, so 15
            // gives 4 and 40 gives 1; an interval of 0 throws and ends with -1.
            int dayUintValue = 60 / (Integer.valueOf(dayuint));
            int nightUintValue = 60 / (Integer.valueOf(nightuint));
            // For example, 9 period hours at an Ninterval of 30 and 15 other hours at a Dinterval
            // of 15 give 9*2 + 15*4 = 78 expected records.
            size = betweenCount * dayUintValue + nightCount * nightUintValue;
        } catch (Exception e) {
        }
        return size;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_right_btn) {
            if (dynamicMeasureModeTable != null) {
                long starttime = dynamicMeasureModeTable.getStartTime();
                long stoptime = dynamicMeasureModeTable.getStopTime();
                int userUploadSize = deleteTables.size();
                int listSize = showMeasureTables.size();

                // With a span under a day this is -1, so the record-count check below can never
                // block report generation.
                int deserveSize = getMeasureCount(starttime, stoptime);
                // The checks run in this order: measurement still running, no records at all,
                // unsynced table with fewer records than expected, measurement not stopped, and
                // finally no visible records.
                if (stoptime == 0) {
                    DialogHelper.showToast(this, getResources().getString(R.string.measure_not_over));
                } else if (continuousReportLists.size() < 1) {
                    DialogHelper.showToast(this, getResources().getString(R.string.no_measurement_data));
                    return;
                } else if (dynamicMeasureModeTable.getSyncState() != 2 && (userUploadSize + listSize) < deserveSize) {
                    DialogHelper.showToast(this, getResources().getString(R.string.produce_report_failed_because_of_data_no_sync_all));
                } else if (!dynamicMeasureModeTable.isMeasureStop()) {
                    DialogHelper.showToast(this, getResources().getString(R.string.produce_report_failed_because_of_data_no_sync_all));
                } else if (showMeasureTables == null || showMeasureTables.size() == 0) {
                    DialogHelper.showToast(this, getResources().getString(R.string.no_measurement_data));
                } else {
                    // Only the start date, formatted as yyyy/MM/dd, is handed to the picker; the
                    // stop date is passed in but not used there.
                    String start = DateUtils.formatMillisPlain(starttime, "yyyy/MM/dd");
                    String stop = DateUtils.formatMillisPlain(stoptime, "yyyy/MM/dd");
                    showPickerDialog(start, stop);
                }
            } else {
                DialogHelper.showToast(this, getResources().getString(R.string.no_measurement_data));
            }
        }
    }

    private void showPickerDialog(String start, String stop) {
        pickerDialog = new BottomSheetDialog(this, R.style.Appcompat_GetupDialog);
        pickerDialog.setContentView(R.layout.dialog_choose_date_and_time);
        final RadioGroup datePicker = (RadioGroup) pickerDialog.findViewById(R.id.date_picker);
        final TimePicker timePicker = (TimePicker) pickerDialog.findViewById(R.id.time_picker);
        final TextView tvPrevious = (TextView) pickerDialog.findViewById(R.id.tv_previous);
        final TextView tvNext = (TextView) pickerDialog.findViewById(R.id.tv_next);
        // default time 07:00
        timePicker.setCurrentHour(7);
        timePicker.setCurrentMinute(0);
        // keep the start date
        datePicker.setTag(start);
        // hide date picker
        datePicker.setVisibility(View.INVISIBLE);
        // show the time picker
        timePicker.setVisibility(View.VISIBLE);
        // show previous button
        tvPrevious.setVisibility(View.VISIBLE);
        // show next button
        tvNext.setVisibility(View.VISIBLE);
        // set the time picker use 24 hours system
        timePicker.setIs24HourView(true);
        pickerDialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickerDialog.dismiss();
            }
        });

        tvPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back hides both navigation buttons and shows the date group instead of the
                // time picker.
                timePicker.setVisibility(View.INVISIBLE);
                datePicker.setVisibility(View.VISIBLE);
                tvPrevious.setVisibility(View.INVISIBLE);
                tvNext.setVisibility(View.INVISIBLE);
            }
        });
        pickerDialog.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds "yyyy/MM/dd H:m" from the tag and the picker, then parses it as
                // yyyy/MM/dd HH:mm.
                String stringTime = datePicker.getTag() + " " + timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute();
                getuptime = DateUtils.parseMillis(stringTime, "yyyy/MM/dd HH:mm");
                ApiClient apiClient = new ApiClient(new ResponseCodes() {
                    @Override
                    public void response(int code, Object result, int urlId, int connectionId) {
                        DialogHelper.dismissLoadingDialog();
                        // Only code 0 counts as success; the table then carries the new time
                        // locally, in the database, to EventBus subscribers and to
                        // PrintReportActivity, and this screen finishes.
                        if (code == 0) {
                            pickerDialog.dismiss();
                            dynamicMeasureModeTable.setGetTime(String.valueOf(getuptime));
                            Intent intent = new Intent(DynamicReportActivity.this, PrintReportActivity.class);
                            intent.putExtra("TABLE", dynamicMeasureModeTable);
                            DynamicMeasureTable.updateGetTime(dynamicMeasureModeTable.getMeaNumber(), String.valueOf(getuptime));
                            org.greenrobot.eventbus.EventBus.getDefault().post(dynamicMeasureModeTable);
                            startActivity(intent);
                            finish();
                        } else {
                            showMsg(ErrorMessageHelper.getErrorMessage(code, null));
                        }
                    }
                });
                DialogHelper.showLoadingDialog(DynamicReportActivity.this, getString(R.string.public_wait));

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(getuptime);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                long time = 1000 * 60 * 60 * 24;

                // One day after the chosen moment, with seconds and milliseconds cleared: choosing
                // 07:00 on the start date gives 07:00 on the next day.
                long startDate = calendar.getTimeInMillis() + time;

                // The time is moved one day later only if the measurement stops after that point;
                // otherwise the picked time is kept.
                if (dynamicMeasureModeTable.getStopTime() > startDate) {
                    getuptime = startDate;
                }

                // The adjusted time is saved locally before the request, so it stays stored even
                // if the server call fails.
                dynamicMeasureModeTable.setGetTime(getuptime + "");
                dynamicMeasureModeTable.save();
                apiClient.putDynamicTime(pid, dynaId, getuptime);
            }
        });
        pickerDialog.show();
    }

    @Override
    public void onSlide(View view, int status) {
        // 如果不为空且不等于点击的View则关闭
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            // Only one row may be slid open at a time; opening another row resets the one opened
            // before it.
            mLastSlideViewWithStatusOn.reset();
        }
        // status 2: slid open
        if (status == 2) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }

    @Override
    public void refreshList(DynamicDetailDateTable table) {
        // delete() reads this field, so it must be set before either branch runs.
        deleteTable = table;
        // Server records go through the presenter, which restores or deletes the
        // item on the server. Local records are toggled at once.
        if (PhoneUtils.isDigitsOnly(deleteTable.getMeaNumber())) {
            if (1 == deleteTable.getIsdelete()) {
                dynamicImp.restoreDynamicItem(pid, dynaId, table.getMeaNumber());
            } else {
                dynamicImp.deleteDynamicItem(pid, dynaId, table.getMeaNumber());
            }
        } else {
            delete();
        }

    }

    @Override
    public void success(ArrayList showList, ArrayList deleteList) {
        // The shown list is replaced outright, while new deleted records are appended to the
        // existing list.
        showMeasureTables.clear();
        showMeasureTables.addAll(showList);
        deleteTables.addAll(deleteList);

        changeTableToViews();
        adpter.notifyDataSetChanged();
        List<DynamicDetailDateTable> showTempList = new ArrayList<>();
        List<DynamicDetailDateTable> deleteTempList = new ArrayList<>();
        showTempList.addAll(showMeasureTables);
        deleteTempList.addAll(deleteTables);
        // Copies are cached so that the shared lists are not the same objects this activity keeps
        // changing.
        DynamicDataManager.setListShow(showTempList);
        DynamicDataManager.setListDelete(deleteTempList);
    }

    @Override
    public void failed(int status, String msg) {
        // The loading dialog is dismissed in both failure callbacks because the picker's server
        // request and presenter calls may have shown it.
        DialogHelper.dismissLoadingDialog();
        showMsg(msg);

    }

    @Override
    public void failed(String msg) {
        DialogHelper.dismissLoadingDialog();
        showMsg(msg);

    }

    @Override
    public void delete() {
        // Toggles the record: a deleted one returns to the shown list with isdelete 0, and a shown
        // one moves to the deleted list with isdelete 1.
        if (1 == deleteTable.getIsdelete()) {
            try {
                deleteTables.remove(deleteTable);
            } catch (Exception e) {

            }
            deleteTable.setIsdelete(0);
            showMeasureTables.add(deleteTable);
        } else {
            try {
                showMeasureTables.remove(deleteTable);
            } catch (Exception e) {

            }

            deleteTable.setIsdelete(1);
            deleteTables.add(deleteTable);
        }
        // Report generation is offered only while at least one record remains shown.
        if (showMeasureTables.size() == 0) {
            btnRight.setVisibility(View.GONE);
        } else {
            btnRight.setVisibility(View.VISIBLE);
        }


        // The matching entry in the merged list is found by measure number, and only the first
        // match gets the new flag, so the row reflects it without a full re-merge.
        for (DynamicDetailDateTable table : continuousReportLists) {
            if (deleteTable.getMeaNumber().equals(table.getMeaNumber())) {
                table.setIsdelete(deleteTable.getIsdelete());
                break;

            }
        }
        // Only local records are saved here; the state of server records is changed through the
        // presenter.
        if (!PhoneUtils.isDigitsOnly(deleteTable.getMeaNumber())) {
            deleteTable.save();
        }
        adpter.notifyDataSetChanged();
        // Fresh copies go to DynamicDataManager, as in success, so a later visit sees the same
        // split.
        List<DynamicDetailDateTable> showTempList = new ArrayList<>();
        List<DynamicDetailDateTable> deleteTempList = new ArrayList<>();
        showTempList.addAll(showMeasureTables);
        deleteTempList.addAll(deleteTables);
        DynamicDataManager.setListShow(showTempList);
        DynamicDataManager.setListDelete(deleteTempList);


    }

    @Override
    public void success(List list, int what) {

    }

}
