/*
 * Lets the user enter a reference systolic and diastolic pressure, checks it, then uploads a
 * calibration record three times in a row through ApiClient. The record is built from those values
 * and the logged-in user's profile. Each reply arrives in response(), which sends the next upload
 * until the counter reaches three. It then either opens the binding screen or shows a tip dialog
 * offering single or dynamic measurement. Values passed in the launching intent pre-fill the
 * fields and submit at once, and onLastCalibrateNibp stores a returned calibration bean and picks
 * the next measurement screen from the stored calibration type and the wear-tip preference.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.measure.autodynamic.NibpAutoAndDynamicSurveyActivity;
import com.draralor.vitaphone.activity.measure.autodynamic.NibpDynamicSurveyActivity;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.ChangeCaliValueBean;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.network.ResponseMessages;
import com.draralor.vitaphone.sync.CaliValueManager;
import com.draralor.vitaphone.sync.CalibrationHandler;
import com.draralor.vitaphone.sync.SettingsHolder;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.UserPrefs;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.bravitec.frame.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Network replies arrive in response(), and calibration results arrive in onLastCalibrateNibp()
 * through the CalibrationListener interface.
 */
public class SyncNibpActivity extends BaseTitleActivity implements Handler.Callback, View.OnClickListener, ResponseCodes, CalibrationHandler.CalibrationListener {

    private CalibrationHandler nibpManager;
    private UserInfo userInfo;
    /**
     * Calibration record read from the intent extra "changeCaliValueBean"; uplaodCalibrateValue
     * writes into this same object for every upload without a null check, so the extra must be
     * supplied.
     */
    private ChangeCaliValueBean changeCaliValueBean;

    private EditText etInputSys1;
    private EditText etInputDia1;
    private Button btnSubmit;

    /**
     * Reference pressures are first taken from the intent extras, then overwritten by invild()
     * from the text fields on each submit.
     */
    private int sys;
    private int dia;
    /**
     * Number of uploads sent in the current round; it becomes the record's bptagNumber (1, 2, 3)
     * and drives the repeat in response(). It goes back to 0 only when an upload fails.
     */
    private int count;
    private ApiClient mAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_nibp);

        initTitle();
        // inits must run before bindViews, because bindViews reads sys and dia and may trigger a
        // submit that needs mAction and changeCaliValueBean.
        inits();
        bindViews();
    }

    private void inits() {
        userInfo = ((VitaPhoneApplication) getApplication()).getUserInfo();
        changeCaliValueBean = (ChangeCaliValueBean) getIntent().getSerializableExtra("changeCaliValueBean");
        // A missing extra gives 0, which bindViews treats as no pre-fill.
        sys = getIntent().getIntExtra("sys", 0);
        dia = getIntent().getIntExtra("dia", 0);
        count = 0;
        mAction = new ApiClient(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // No messages are processed; returning false leaves them unhandled.
        return false;
    }

    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(R.string.my_watch_calibrate_nibp);
        // The title's back button goes through onBackPressed, so it gets the same quit
        // confirmation as the system back key.
        btnTitleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void bindViews() {
        etInputSys1 = (EditText) findViewById(R.id.et_sync_sys);
        etInputDia1 = (EditText) findViewById(R.id.et_sync_dia);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

        // Zero or negative extras leave the field empty for manual entry.
        if (sys > 0) {
            etInputSys1.setText(sys + "");
        }

        if (dia > 0) {
            etInputDia1.setText(dia + "");
        }

        // With both values pre-filled, the form submits immediately, running the same validation
        // and upload as a tap. The text watchers are added only after this, so the setText calls
        // above do not move focus.
        if (sys > 0 && dia > 0) {
            btnSubmit.performClick();
        }

        etInputSys1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The systolic field hands focus to the diastolic field once its value is large
                // enough; the diastolic field passes null, so the keyboard is hidden instead.
                gotoNextEdittext(s, etInputDia1);
            }
        });

        etInputDia1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                gotoNextEdittext(s, null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the tip dialog here keeps its window from outliving the activity.
        if (mDeviceFailTipDialog != null && mDeviceFailTipDialog.isShowing()) {
            mDeviceFailTipDialog.dismiss();
        }
        LogUtils.info("onDestroy", "onDestroy");
    }

    @Override
    public void onBackPressed() {
        // Back no longer finishes directly: only the dialog's yes button cancels it and finishes
        // the screen.
        final AlertDialog dialog = DialogHelper.createChoiceDialog(this, R.string.quit_calibration);
        dialog.show();
        dialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // invild() returns true when input is bad, so the upload starts only for valid
                // values. The loading dialog stays up until response() or onLastCalibrateNibp
                // dismisses it.
                if (!invild()) {
                    DialogHelper.showLoadingDialog(this, getString(R.string.public_wait));
                    uplaodCalibrateValue();
                }

                break;

            default:
                break;
        }
    }

    private void uplaodCalibrateValue() {
        // Incremented before the record is built, so the first upload carries bptagNumber 1 and
        // the third carries 3.
        count++;
        changeCaliValueBean.setUserId(String.valueOf(userInfo.getPid()));
        int age = com.draralor.vitaphone.util.NameUtils.getAgeFromBirthdate(userInfo.getBirthdate());
        // A negative age from the birthdate is stored as 0.
        if (age >= 0)
            changeCaliValueBean.setAge(age);
        else
            changeCaliValueBean.setAge(0);
        // Sex is 108 only when the profile string is exactly "108"; any other value, including
        // null, becomes 107.
        if ("108".equals(userInfo.getSex())) {
            changeCaliValueBean.setSex(108);
        } else {
            changeCaliValueBean.setSex(107);
        }

        // An empty height or weight becomes 0; non-empty text is parsed as an int for height and
        // as a float for weight.
        if (TextUtils.isEmpty(userInfo.getHeight())) {
            changeCaliValueBean.setHeight(0);
        } else {
            changeCaliValueBean.setHeight(Integer.valueOf(userInfo.getHeight()));
        }
        if (TextUtils.isEmpty(userInfo.getWeight())) {
            changeCaliValueBean.setWeight(0);
        } else {
            changeCaliValueBean.setWeight(Float.valueOf(userInfo.getWeight()));
        }
        // Position and gxyyclm are always sent as 0.
        changeCaliValueBean.setPsition(0);
        changeCaliValueBean.setGxyyclm(0);
        changeCaliValueBean.setDia(dia);
        changeCaliValueBean.setSys(sys);
        // Start time, end time and tag name come from the shared SettingsHolder singleton, so all
        // three uploads of a round carry the same values.
        changeCaliValueBean.setSts(SettingsHolder.getInstance().getStartTime());
        changeCaliValueBean.setEts(SettingsHolder.getInstance().getEndTime());
        changeCaliValueBean.setBptagNumber(count);
        changeCaliValueBean.setBptag(SettingsHolder.getInstance().getName());


        // The upload is asynchronous; its reply arrives in response() with urlId
        // R.string.upload_three_calibrate.
        mAction.uploadThreeCalibrate(true, changeCaliValueBean);
    }


    /**
     * Returns true when input is rejected, after a toast naming the first failed check: empty
     * field, non-numeric text, systolic range, diastolic range, then systolic-versus-diastolic
     * order. sys and dia are overwritten as soon as both parse, even if a later range check fails.
     */
    private boolean invild() {
        String strSys = etInputSys1.getText().toString();
        String strDia = etInputDia1.getText().toString();

        if (TextUtils.isEmpty(strSys) || TextUtils.isEmpty(strDia)) {
            DialogHelper.showToast(this, getString(R.string.please_input_nibp));
            return true;
        } else {
            try {
                sys = Integer.parseInt(etInputSys1.getText().toString());
                dia = Integer.parseInt(etInputDia1.getText().toString());
            } catch (NumberFormatException e) {
                // Both fields are cleared, not just the bad one, so the pair is entered again
                // together.
                etInputSys1.getText().clear();
                etInputDia1.getText().clear();
                DialogHelper.showToast(this, getString(R.string.please_re_input_nibp));
                return true;
            }


            if (!ValueFormatter.isSystolicValid(sys)) {
                DialogHelper.showToast(this, getString(R.string.sys_range_is_not_correct));
                return true;
            }

            if (!ValueFormatter.isDiastolicValid(dia)) {
                DialogHelper.showToast(this, getString(R.string.dia_range_is_not_correct));
                return true;
            }


            if (!ValueFormatter.isPressureOrderValid(sys, dia)) {
                DialogHelper.showToast(this, getString(R.string.nibp_not_correct));
                return true;
            }
        }

        return false;
    }

    @Override
    public void response(int responseCode, Object response, int urlId, int connectionId) {
        // Only replies for the calibration upload are handled; other urlIds are ignored.
        if (urlId == R.string.upload_three_calibrate) {
            // A success before the third upload sends the next one at once, so one tap produces
            // three uploads tagged 1, 2 and 3.
            if (responseCode == 0) {
                if (count >= 3) {
                    // After the third success, device type 4 goes to the binding screen and
                    // finishes. Other types keep this screen and show the tip dialog.
                    if (DeviceInfo.getInstance().getType() == 4) {
                        Intent intent = new Intent(this, AddBindActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        DialogHelper.dismissLoadingDialog();
                        showFailTipDialog();
                    }
                } else {
                    uplaodCalibrateValue();
                }
            } else {
                // Any failure stops the round and resets count, so the next submit starts again at
                // tag 1.
                DialogHelper.dismissLoadingDialog();
                DialogHelper.showToast(this, getString(R.string.calibration_error));
                count = 0;
            }
        }

    }



    /**
     * Deletes a lone "0" so a value cannot start with zero, and treats any value of 31 or more as
     * complete. For example, typing 1, 2, 0 for systolic stays put at 1 and 12, then moves focus
     * to the diastolic field with the cursor at its end at 120. Typing 8, 0 for diastolic hides
     * the keyboard at 80.
     */
    private void gotoNextEdittext(Editable s, final EditText next) {
        String value = s.toString();
        if (!TextUtils.isEmpty(value)) {
            if (TextUtils.equals(value, "0")) {
                s.delete(0, 1);
            } else if (Integer.parseInt(value) >= 31) {
                if (next != null) {
                    next.requestFocus();
                    next.setSelection(next.length());
                } else {
                    AppUtils.hideSoftInput(SyncNibpActivity.this);
                }
            }
        }
    }

    /**
     * The dialog is created lazily once and then reused; onDestroy and onLastCalibrateNibp dismiss
     * it.
     */
    private AlertDialog mDeviceFailTipDialog;

    private void showFailTipDialog() {
        if (null == mDeviceFailTipDialog) {
            final View view = LayoutInflater.from(this).inflate(R.layout.dialog_calibrate_success_tip, null);
            view.findViewById(R.id.tv_device_connect_fail_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeviceFailTipDialog != null) {
                        mDeviceFailTipDialog.dismiss();
                    }
                    finish();
                }
            });
            view.findViewById(R.id.bt_main_measure_normal_single_measure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts the string "SingleMeasure" on the default EventBus before finishing;
                    // the dynamic button below does the same with "DynamicMeasure".
                    EventBus.getDefault().post("SingleMeasure");
                    finish();
                }
            });
            view.findViewById(R.id.bt_main_measure_normal_dynamic_measure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post("DynamicMeasure");
                    finish();
                }
            });
            // The dialog is not cancelable, so it can only be left through its three buttons, all
            // of which finish the activity.
            mDeviceFailTipDialog = new AlertDialog.Builder(this, R.style.Translucent_Dialog).setView(view).setCancelable(false).create();
        }
        mDeviceFailTipDialog.show();
    }

    /**
     * Hides the loading dialog first. With result 0, flag 1 applies the calibration and navigates,
     * while flag 0 or any other flag only shows a toast and leaves the screen open.
     */
    @Override
    public void onLastCalibrateNibp(int result, int flag, ChangeCaliValueBean bean) {
        DialogHelper.dismissLoadingDialog();
        if (result == 0) {
            if (flag == 1) {
                if (null != mDeviceFailTipDialog) {
                    mDeviceFailTipDialog.dismiss();
                }
                // The bean is stored before navigation so the next screen can read it from
                // CaliValueManager.
                CaliValueManager.getInstance().setCaliValue(bean);
                Intent intent = null;
                // The wear-tip preference takes priority over the calibration type.
                if (UserPrefs.isAlwaysShowWearTip()) {
                    intent = new Intent(this, WearActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Calibration type 1 opens the single measurement screen and type 7 opens a
                    // dynamic screen; any other type stays here without navigating.
                    if (CaliValueManager.getInstance().getCaliType() == 1) {
                        intent = new Intent(this, NibpSingleSurveyActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (CaliValueManager.getInstance().getCaliType() == 7) {
                        int interval = UserPrefs.getDynamicMeasureSettingInterval();
                        // A positive saved interval is copied to both the day and night settings,
                        // and the type is switched to 9 before the dynamic screen opens. For
                        // example, interval 30 makes day and night 30. Zero or less opens the
                        // auto-and-dynamic screen instead.
                        if (interval > 0) {
                            UserPrefs.setDynamicMeasureSettingDayInterval(interval);
                            UserPrefs.setDynamicMeasureSettingNightInterval(interval);
                            CaliValueManager.getInstance().setCaliType(9);
                            intent = new Intent(this, NibpDynamicSurveyActivity.class);
                        } else {
                            intent = new Intent(this, NibpAutoAndDynamicSurveyActivity.class);
                        }
                        startActivity(intent);
                        finish();
                    }
                }
            } else if (flag == 0) {
                DialogHelper.showToast(this, "标定计算中，请稍等...");
            } else {
                DialogHelper.showToast(this, "标定计算失败，请稍等...");
            }
        } else {
            // A non-zero result is turned into text by ResponseMessages and shown.
            showMsg(ResponseMessages.getErrorMessage(result, ""));
        }
    }
}
