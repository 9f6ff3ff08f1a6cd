/*
 * Sets up the watch firmware screen. onCreate inflates the layout and styles the title bar. It
 * looks up the app device's Bluetooth receive handler and creates a Handler that routes messages
 * to handleMessage. It then binds the update button and the version label. handleMessage puts the
 * version string from an upgrade-progress message into the label, and the FirmwareUpdater
 * reference is released both by releaseCommand and in onDestroy.
 */
package com.draralor.vitaphone.activity.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.sync2.FirmwareUpdater;

/**
 * 手表升级
 */
@SuppressLint("ResourceAsColor")
public class WatchUpdateActivity extends BaseTitleActivity implements Handler.Callback, View.OnClickListener {

	private VitaPhoneApplication appContext;
	private BluetoothReceiveHandler bluetoothDevice;
	private Button updateButton;
	private FirmwareUpdater updateCommand;
	private Handler handler;
	private TextView versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_update);
		initData();
		// findViewById only finds views once setContentView has inflated the layout, so this call
		// must come after it.
		initViews();
		releaseCommand();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != updateCommand) {
			updateCommand.release();
		}
	}

	/**
	 * 标题栏及数据初始化
	 */
	protected void initData() {
		setTitle(getString(R.string.setting_watch_update));
		setTitleColor(R.color.three_level_title_color);
		setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
		setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
		appContext = (VitaPhoneApplication) getApplication();
		bluetoothDevice = appContext.getDevice().getReceiveHandler();
		// Handler(Callback) binds to the creating thread's Looper, which is the main thread here,
		// so handleMessage may touch views directly.
		this.handler = new Handler(this);
	}

	private void initViews() {
		updateButton = (Button) findViewById(R.id.btn_update);
		updateButton.setOnClickListener(this);
		versionText = (TextView) findViewById(R.id.tv_version_name);
	}

	/**
	 * Clears the field after releasing, so a later call or onDestroy skips the release instead of
	 * repeating it.
	 */
	private void releaseCommand() {
		if (null != updateCommand) {
			updateCommand.release();
			updateCommand = null;
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// MSG_UPGRADE_PROGRESS carries the firmware version as a String in obj, shown as-is. Messages are
		// handled only after onCreate returns, so versionText is already bound.
		if (msg.what == FirmwareUpdater.MSG_UPGRADE_PROGRESS) {
			String firmwareVersion = (String) msg.obj;
			versionText.setText(firmwareVersion);
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

}
