/*
 * Lets the user choose, for six kinds of recorded data, whether each is saved, and sends the
 * choices to the device. Each RadioGroup listener writes 1 (save) or 2 (don't save) into its own
 * int field, and 0 means not chosen yet. On OK, any field still at 0 brings up a toast asking for
 * every choice. Otherwise the six fields become booleans passed to
 * SyncNibpTimePlanManager.setAlarmFlags, and a loading dialog is shown. The manager is built from
 * the device's receive handler, send thread and this activity's Handler, so its reply arrives in
 * handleMessage, which closes the dialog and toasts success or failure.
 */
package com.draralor.vitaphone.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.sync2.SyncNibpTimePlanManager;
import com.draralor.vitaphone.util.DialogHelper;
import com.bravitec.frame.util.LogUtils;

public class WriteFileSwitchActivity extends BaseTitleActivity implements Handler.Callback, View.OnClickListener {

	private VitaPhoneApplication appContext;
	private SyncNibpTimePlanManager fileSwitchCommand;
	private Handler handler;
	private RadioGroup calibrateGroup;
	/**
	 * Stays 0 until the user picks, then holds 1 for save or 2 for don't save; the other five Mode
	 * fields use the same values.
	 */
	private int calibrateMode;
	private RadioGroup singleGroup;
	private int singleMode;
	private RadioGroup dynProcessGroup;
	private int dynProcessMode;
	private RadioGroup dynResultGroup;
	private int dynResultMode;
	private RadioGroup counProcessGroup;
	private int counProcessMode;
	private RadioGroup counResultGroup;
	private int counResultMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_file_switch);
		initTitle();
		initData();
		initListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != fileSwitchCommand) {
			fileSwitchCommand.release();
			fileSwitchCommand = null;
		}
	}

	private void initTitle() {
		setTitle(getString(R.string.setting_write_file_switch));
	}

	private void initData() {
		handler = new Handler(this);
		appContext = (VitaPhoneApplication) getApplication();
		// The Handler created just above is handed to the manager, so its replies come back to
		// handleMessage on the main thread.
		fileSwitchCommand = new SyncNibpTimePlanManager(appContext.getDevice().getReceiveHandler(), appContext.getDevice().getSendThread(),
				handler);
	}

	private void initListeners() {
		findViewById(R.id.btn_ok).setOnClickListener(this);
		calibrateGroup = (RadioGroup) findViewById(R.id.rg_calibrate);
		calibrateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the group's current checked id rather than the checkedId argument; an id
				// matching neither case, such as -1 when the group is cleared, leaves
				// calibrateMode unchanged.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.rb_calibrate_save:
					LogUtils.info("----", "保存");
					calibrateMode = 1;
					break;
				case R.id.rb_calibrate_no_save:
					calibrateMode = 2;
					LogUtils.info("----", "不保存");
				}

			}
		});

		singleGroup = (RadioGroup) findViewById(R.id.rg_single);
		singleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.rb_single_save:
					singleMode = 1;
					break;
				case R.id.rb_single_no_save:
					singleMode = 2;
				}

			}
		});

		dynProcessGroup = (RadioGroup) findViewById(R.id.rg_dyn_process);
		dynProcessGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.rb_dyn_process_save:
					dynProcessMode = 1;
					break;
				case R.id.rb_dyn_process_no_save:
					dynProcessMode = 2;
				}

			}
		});

		dynResultGroup = (RadioGroup) findViewById(R.id.rg_dyn_result);
		dynResultGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.rb_dyn_result_save:
					dynResultMode = 1;
					break;
				case R.id.rb_dyn_result_no_save:
					dynResultMode = 2;
				}

			}
		});

		counProcessGroup = (RadioGroup) findViewById(R.id.rg_coun_process);
		counProcessGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.rb_coun_process_save:
					LogUtils.info("----", "保存");
					counProcessMode = 1;
					break;
				case R.id.rb_coun_process_no_save:
					counProcessMode = 2;
					LogUtils.info("----", "不保存");
				}

			}
		});

		counResultGroup = (RadioGroup) findViewById(R.id.rg_coun_result);
		counResultGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.rb_coun_result_save:
					LogUtils.info("----", "保存");
					counResultMode = 1;
					break;
				case R.id.rb_coun_result_no_save:
					counResultMode = 2;
					LogUtils.info("----", "不保存");
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// A single unchosen group blocks sending: with five groups set and counResultMode
			// still 0, only the toast appears and no command goes out.
			if (calibrateMode == 0 || singleMode == 0 || dynProcessMode == 0 || dynResultMode == 0
					|| counProcessMode == 0 || counResultMode == 0) {
				DialogHelper.showToast(this, "请全部选择");
				return;
			}
			boolean isSaveCalibrate = false;
			boolean isSaveSingle = false;
			boolean isSaveDynResult = false;
			boolean isSaveDynProcess = false;
			boolean isSaveCounResult = false;
			boolean isSaveCounProcess = false;

			// Only 1 becomes true, so calibrateMode 2 gives isSaveCalibrate false; 0 cannot reach
			// here because of the check above.
			isSaveCalibrate = calibrateMode == 1 ? true : false;
			isSaveSingle = singleMode == 1 ? true : false;
			isSaveDynProcess = dynProcessMode == 1 ? true : false;
			isSaveDynResult = dynResultMode == 1 ? true : false;
			isSaveCounProcess = counProcessMode == 1 ? true : false;
			isSaveCounResult = counResultMode == 1 ? true : false;

			// onDestroy sets the field to null, so this rebuilds the manager from the same three
			// inputs initData used whenever it is missing.
			if (null == fileSwitchCommand) {
				fileSwitchCommand = new SyncNibpTimePlanManager(appContext.getDevice().getReceiveHandler(), appContext.getDevice()
						.getSendThread(), handler);
			}
			// The flags are passed in the order calibrate, single, dynProcess, dynResult,
			// counProcess, counResult; keep this in step with setAlarmFlags' parameters or choices
			// land on the wrong kind.
			fileSwitchCommand.setAlarmFlags(isSaveCalibrate, isSaveSingle, isSaveDynProcess, isSaveDynResult,
					isSaveCounProcess, isSaveCounResult);
			// The dialog stays up until the MSG_CMD7_DONE reply reaches handleMessage.
			DialogHelper.showLoadingDialog(this, getString(R.string.public_wait));
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// MSG_CMD7_DONE is the reply to setAlarmFlags. An arg1 above zero is reported as success;
		// zero or negative is reported as failure.
		if (msg.what == SyncNibpTimePlanManager.MSG_CMD7_DONE) {
			// Dismissed before either toast, so the dialog opened in onClick closes on success and
			// on failure alike.
			DialogHelper.dismissLoadingDialog();

			if (msg.arg1 > 0) {
				DialogHelper.showToast(this, getString(R.string.cmd_send_success));
			} else {
				DialogHelper.showToast(this, getString(R.string.cmd_send_fail));
			}
		}
		// Returning false still lets the Handler's own handleMessage run after this callback.
		return false;
	}
}
