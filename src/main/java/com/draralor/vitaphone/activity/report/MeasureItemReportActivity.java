/*
 * Shows a read-only detail page for one measurement, built entirely from the launching intent's
 * extras, and lets the user edit that measurement's remark label. Values go from the extras into
 * the views once, in fillFromExtras. noticeLabel is the state shared by the screen, the remark
 * dialog and the submit callback. Submitting sends the label through ApiClient.updateLabel with
 * the user's pid and the MID extra. On result code 0 it broadcasts "action.Report.Adapter" with
 * POSITION and LABEL, which MeasureReportActivity's receiver uses to update the matching row in
 * its list.
 */
package com.draralor.vitaphone.activity.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseControlActivity;
import com.draralor.vitaphone.dialog.BigDialog;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.DialogHelper;

/**
 * 测量条目详情报告页面
 */


public class MeasureItemReportActivity extends BaseControlActivity implements View.OnClickListener {
    private EditText environmentTempInput;
    private EditText environmentHumidityInput;
    private EditText handTempInput;
    private EditText atmPressureInput;
    private TextView nurseSys1Text;
    private TextView nurseDia1Text;
    private TextView nurseSys2Text;
    private TextView nurseDia2Text;
    private TextView measureSysText;
    private TextView measureDiaText;
    private TextView measureHrText;
    private TextView calibrateSysText;
    private TextView calibrateDiaText;
    private TextView environmentTempLabel;
    private TextView environmentHumidityLabel;
    private TextView handTempLabel;
    private TextView atmosLabel;
    private TextView contact1Text;
    private TextView contact2Text;
    private TextView symbol1Text;
    private TextView symbol2Text;
    private TextView timeText;
    private Button extraButton;
    private Button finishButton;
    private int recordId;
    /**
     * Unlike the other readings, the two calibration values are always written to their views, so
     * a missing extra shows as "0".
     */
    private int calibrateSys;
    private int calibrateDia;
    private long startTime;
    private long endTime;
    private String fileName;
    private VitaPhoneApplication vitaPhoneApp;
    private String account;
    private LinearLayout noticeLayout;
    private TextView noticeText;
    private BigDialog noticeDialog;
    /**
     * Remark text. It starts as the LABEL extra, is replaced by the dialog input on submit, and is
     * what the success callback shows and broadcasts.
     */
    private String noticeLabel;
    private EditText noticeInput;
    /**
     * Server-side id of the measurement, passed to updateLabel. When it is null or empty, tapping
     * the remark row does nothing.
     */
    private String measureId;
    /**
     * Index sent back in the broadcast so the list screen can find which row's label to replace.
     */
    private int reportPosition;

    /**
     * Order matters. initViews() binds the views and builds the remark dialog, fillFromExtras() then
     * fills those views from the extras, and showAccountName() shows the user's name.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_value);
        initViews();
        fillFromExtras();
        showAccountName();
    }

    private void showAccountName() {
        vitaPhoneApp = (VitaPhoneApplication) getApplication();
        TextView accoutTextView = (TextView) findViewById(R.id.tv_account);
        // First name and surname are joined with no separator, first name first: "Ann" and "Lee"
        // give "AnnLee".
        accoutTextView.setText(vitaPhoneApp.getUserInfo().getFirstname() + vitaPhoneApp.getUserInfo().getSurname());
    }

    private void initViews() {
        // The dialog is built before fillFromExtras() reads the extras, so noticeLabel is still
        // unset here. The dialog input gets the real label each time it is opened (see onClick).
        initNoticeDialog();
        environmentTempInput = (EditText) findViewById(R.id.et_environment_temp);
        environmentHumidityInput = (EditText) findViewById(R.id.et_environment_umidity);
        handTempInput = (EditText) findViewById(R.id.et_hand_temp);
        atmPressureInput = (EditText) findViewById(R.id.et_atm_pressure);
        nurseSys1Text = (TextView) findViewById(R.id.tv_ssy_1);
        nurseDia1Text = (TextView) findViewById(R.id.tv_szy_1);
        nurseSys2Text = (TextView) findViewById(R.id.tv_ssy_2);
        nurseDia2Text = (TextView) findViewById(R.id.tv_szy_2);
        measureSysText = (TextView) findViewById(R.id.tv_measure_ssy);
        measureDiaText = (TextView) findViewById(R.id.tv_measure_szy);
        measureHrText = (TextView) findViewById(R.id.tv_measure_hr);
        calibrateSysText = (TextView) findViewById(R.id.tv_calibration_ssy);
        calibrateDiaText = (TextView) findViewById(R.id.tv_calibration_szy);
        environmentTempLabel = (TextView) findViewById(R.id.tv_environment_temp);
        environmentHumidityLabel = (TextView) findViewById(R.id.tv_environment_umidity);
        handTempLabel = (TextView) findViewById(R.id.tv_hand_temp);
        atmosLabel = (TextView) findViewById(R.id.tv_atmos);
        contact1Text = (TextView) findViewById(R.id.tv_contact1);
        contact2Text = (TextView) findViewById(R.id.tv_contact2);
        symbol1Text = (TextView) findViewById(R.id.tv_symbol1);
        symbol2Text = (TextView) findViewById(R.id.tv_symbol2);
        timeText = (TextView) findViewById(R.id.tv_time);

        finishButton = (Button) findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(this);
        // The labels and the four inputs get the same color so the disabled inputs read like plain
        // text.
        environmentTempLabel.setTextColor(getResources().getColor(R.color.text_color_14));
        environmentHumidityLabel.setTextColor(getResources().getColor(R.color.text_color_14));
        handTempLabel.setTextColor(getResources().getColor(R.color.text_color_14));
        atmosLabel.setTextColor(getResources().getColor(R.color.text_color_14));
        contact1Text.setTextColor(getResources().getColor(R.color.text_color_14));
        contact2Text.setTextColor(getResources().getColor(R.color.text_color_14));
        symbol1Text.setTextColor(getResources().getColor(R.color.text_color_14));
        symbol2Text.setTextColor(getResources().getColor(R.color.text_color_14));

        environmentTempInput.setTextColor(getResources().getColor(R.color.text_color_14));
        environmentHumidityInput.setTextColor(getResources().getColor(R.color.text_color_14));
        handTempInput.setTextColor(getResources().getColor(R.color.text_color_14));
        atmPressureInput.setTextColor(getResources().getColor(R.color.text_color_14));

        // The four environment inputs are disabled, so the only editable thing on this screen is
        // the remark, through the dialog.
        environmentTempInput.setEnabled(false);
        environmentHumidityInput.setEnabled(false);
        handTempInput.setEnabled(false);
        atmPressureInput.setEnabled(false);
        // INVISIBLE rather than GONE, so the hidden finish button still takes up its space in the
        // layout.
        finishButton.setVisibility(View.INVISIBLE);
        noticeLayout = (LinearLayout) findViewById(R.id.ll_notice);
        noticeText = (TextView) findViewById(R.id.tv_notice);
        // The remark row opens the remark dialog; the handling is in onClick under ll_notice.
        noticeLayout.setOnClickListener(this);
        //关闭
        ImageView close = (ImageView) findViewById(R.id.iv_close);
        // This iv_close is the activity's own close icon and finishes the screen. The dialog's
        // iv_close is looked up inside the dialog and has its own listener.
        close.setOnClickListener(this);
    }

    private void fillFromExtras() {
        // Assumes the intent carries extras. A missing int or long key reads as 0, which the
        // checks below treat as "no value".
        Bundle bundle = getIntent().getExtras();
        account = bundle.getString("ACCOUNT");
        int nurseSys1 = bundle.getInt("NURSE_SYS_1");
        int nurseDia1 = bundle.getInt("NURSE_DIA_1");
        int nurseSys2 = bundle.getInt("NURSE_SYS_2");
        int nurseDia2 = bundle.getInt("NURSE_DIA_2");
        int measureSys = bundle.getInt("MEASURE_SYS");
        int measureDia = bundle.getInt("MEASURE_DIA");
        int measureHr = bundle.getInt("MEASURE_HR");
        calibrateSys = bundle.getInt("CALIBRATE_SYS");
        calibrateDia = bundle.getInt("CALIBRATE_DIA");
        String temperature = bundle.getString("TEMPERATURE");
        String humidity = bundle.getString("UMIDITY");
        String handTemp = bundle.getString("HAND_TEMP");
        String airPressure = bundle.getString("AIR");
        noticeLabel = bundle.getString("LABEL");
        startTime = bundle.getLong("STS");
        endTime = bundle.getLong("ETS");
        fileName = bundle.getString("FILE_NAME");

        measureId = bundle.getString("MID");
        reportPosition = bundle.getInt("POSITION");
        // A missing posture reads as 0 and falls through to the sitting image below.
        int postureCode = bundle.getInt("MEASURE_POSTURE",0);
        //设置view
        if (nurseSys1 != 0) {
            nurseSys1Text.setText(nurseSys1 + "");
        }
        if (nurseDia1 != 0) {
            nurseDia1Text.setText(nurseDia1 + "");
        }
        if (nurseSys2 != 0) {
            nurseSys2Text.setText(nurseSys2 + "");
        }
        if (nurseDia2 != 0) {
            nurseDia2Text.setText(nurseDia2 + "");
        }
        if (measureSys != 0) {
            measureSysText.setText(measureSys + "");
        }
        if (measureDia != 0) {
            measureDiaText.setText(measureDia + "");
        }
        if (measureHr != 0) {
            measureHrText.setText(measureHr + "");
        }
        calibrateSysText.setText(calibrateSys + "");
        calibrateDiaText.setText(calibrateDia + "");
        // An environment string is shown when it is null or empty, or when it parses to a value
        // above zero. "0" or "-3" leaves the input blank. A non-numeric string makes Float.valueOf
        // throw NumberFormatException.
        if (TextUtils.isEmpty(temperature)||Float.valueOf(temperature) > 0) {
            environmentTempInput.setText(temperature);
        }
        if (TextUtils.isEmpty(humidity)||Float.valueOf(humidity) > 0) {
            environmentHumidityInput.setText(humidity);
        }
        if (TextUtils.isEmpty(handTemp)||Float.valueOf(handTemp) > 0) {
            handTempInput.setText(handTemp);
        }
        if (TextUtils.isEmpty(airPressure)||Float.valueOf(airPressure) > 0) {
            atmPressureInput.setText(airPressure);
        }

        // The remark row is always visible, but its text is replaced only when a label exists;
        // otherwise the layout's default text stays.
        noticeLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(noticeLabel)) {
            noticeText.setText(noticeLabel);
        }
        // The displayed time comes from the ETS extra, not STS.
        timeText.setText(DateUtils.formatMillis(endTime, "yyyy-MM-dd HH:mm"));
        ImageView posture = (ImageView) findViewById(R.id.iv_posture);
        // Posture codes map as follows: 1 is standing, 2 is lying, and any other value, including
        // the default 0, is sitting.
        if(postureCode == 1) {
            posture.setImageResource(R.drawable.ic_cali_stand);
        } else if (postureCode == 2){
            posture.setImageResource(R.drawable.ic_cali_lay);
        }else  {
            posture.setImageResource(R.drawable.ic_cali_sit);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_finish:
                finish();
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.ll_notice:
                // With no measurement id there is nothing to update on the server, so the tap is
                // ignored.
                if (TextUtils.isEmpty(measureId)) {

                } else {
                    if (noticeDialog != null) {
                        if (!noticeDialog.isShowing()) {
                            // The input is pre-filled with the current label each time the dialog
                            // opens, so it shows the latest text even though the dialog was built
                            // before the extras were read.
                            AppUtils.showSoftInput(noticeInput);
                            if (!TextUtils.isEmpty(noticeLabel)) {
                                noticeInput.setText(noticeLabel);
                            }
                            noticeDialog.show();
                        }
                    }

                }
                break;
        }
    }

    private void initNoticeDialog() {
        // The dialog is built once in initViews and reused for every open; show and dismiss are
        // guarded with isShowing.
        noticeDialog = new BigDialog(this, 0.9f, 0.8f);
        noticeDialog.setContentView(R.layout.dialog_add_notice);
        noticeInput = (EditText) noticeDialog.findViewById(R.id.et_text);
        noticeInput.setText(noticeLabel);
        ImageView close = (ImageView) noticeDialog.findViewById(R.id.iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noticeDialog != null) {
                    if (noticeDialog.isShowing()) {
                        noticeDialog.dismiss();
                    }
                }
                // Closing the dialog also hides the keyboard that was opened for the input when
                // the dialog was shown.
                AppUtils.hideSoftInput(MeasureItemReportActivity.this);
            }
        });

        Button submitButton = (Button) noticeDialog.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                noticeLabel = noticeInput.getText().toString();
                String noticeInfo = noticeLabel;
                if (!noticeInfo.matches("[a-zA-Z0-9\\u4e00-\\u9fa5\\p{P}]+") && !TextUtils.isEmpty(noticeInfo)) {
                    DialogHelper.showToast(MeasureItemReportActivity.this, getString(R.string.the_tag_contains_illegal_characters));
                } else {
                    // The submit button stays disabled until the response arrives, and is
                    // re-enabled in the callback whatever the result, so a double tap cannot send
                    // two requests.
                    v.setEnabled(false);
                    DialogHelper.showLoadingDialog(MeasureItemReportActivity.this, getString(R.string.public_wait_please));
                    // The request uses the user's pid as a string, the new label and the
                    // measurement id. The keyboard is hidden right after the request starts,
                    // without waiting for the response.
                    new ApiClient(new ResponseCodes() {
                        @Override
                        public void response(int code, Object obj, int urlId, int connectionId) {
                            DialogHelper.dismissLoadingDialog();
                            // Only code 0 updates the row and notifies the list; any other code
                            // shows the failure toast. In both cases the dialog is closed.
                            if (code == 0) {
                                noticeText.setText(noticeLabel);
                                Intent intent = new Intent();
                                intent.setAction("action.Report.Adapter");
                                // setPackage limits delivery of the broadcast to receivers in this
                                // app's own package.
                                intent.setPackage(getPackageName());
                                intent.putExtra("POSITION", reportPosition);
                                intent.putExtra("LABEL", noticeLabel);
                                sendBroadcast(intent);

                            } else {
                                DialogHelper.showToast(MeasureItemReportActivity.this, getString(R.string.failed_to_update_remarks));
                            }
                            v.setEnabled(true);
                            if (noticeDialog != null) {
                                if (noticeDialog.isShowing()) {
                                    noticeDialog.dismiss();
                                }
                            }
                        }
                    }).updateLabel("" + vitaPhoneApp.getUserInfo().getPid(), noticeLabel,measureId);
                    AppUtils.hideSoftInput(MeasureItemReportActivity.this);

                }
            }
        });
    }
}
