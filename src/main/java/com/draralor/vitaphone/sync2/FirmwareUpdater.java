/*
 * Runs a firmware upgrade over Bluetooth as a chain of request and reply steps: version query,
 * battery query, MD5 of the local package, batch-number request, start command, 100-byte data
 * chunks, and the end command. Each step sends a command through DeviceCallback and records the
 * reply it awaits in state. handleReceiveMessage matches incoming message codes against that state
 * to take the next step. Chunks are read from the package file at batchIndex * CHUNK_SIZE.
 * Progress goes to uiHandler as MSG_UPGRADE_PROGRESS and is stored per account in DevicePrefs.
 * checkVersion starts the chain, and release detaches the listener.
 */
package com.draralor.vitaphone.sync2;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.bean.WatchVersionBean;
import com.draralor.vitaphone.ecg.file.RandomFileAccessor;
import com.draralor.vitaphone.device.DeviceCallback;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.DevicePrefs;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.ValueChecker;
import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.net.download.FileDownloader;
import com.bravitec.frame.crypto.DigestUtil;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.PathUtils;

/**
 * 
 * 
 * 设备升级
 * 
 * 
 */

public class FirmwareUpdater implements ResponseCodes,
		BluetoothReceiveHandler.BluetoothListener, FileDownloader.DownloadListener {
 
	private final static String TAG = "FirmwareUpdater";

	private final static int TIMEOUT_MS = 3000;
	private final static int STEP_GET_VERSION = 1;
	private final static int STEP_GET_BATTERY = 2;
	private final static int STEP_SEND_MD5 = 3;
	private final static int STEP_REQUEST_BATCH = 4; // 获取批次号
	private final static int STEP_SEND_MTK_START = 5; // 开始命令
	private final static int STEP_SEND_DATA = 6; // 传输数据
	private final static int STEP_SEND_END = 7; // 结束命令

	/**
	 * Batch n covers file offsets n*100 through n*100+99; for example, batch 3 starts at byte 300.
	 */
	private final static int CHUNK_SIZE = 100;

	public final static int MSG_UPGRADE_PROGRESS = 40001;

	// workflow 1: check version, check level, send md5, send clock, send data,
	// send flag
	private int resumeState = 2000;
	/**
	 * 0 means no reply is awaited; otherwise it holds the STEP_* value whose reply is expected.
	 */
	private int state = 0;
	private Context context;
	private ApiClient commandSender;
	private BluetoothReceiveHandler bluetoothManager;
	private CountDownTimer watchdogTimer;
	private DeviceCallback device;
	private RandomFileAccessor firmwareReader;
	private Handler uiHandler;
	/**
	 * Zero-based batch number. It is first set from the device's batch reply and goes up by one
	 * for each acknowledged chunk.
	 */
	private int batchIndex;
	/**
	 * The buffer is reused for every chunk, and bytes beyond the last read keep stale data, so
	 * bytesRead must always travel with it.
	 */
	private byte[] chunkBuffer;
	private String account;

	public FirmwareUpdater(Context context, BluetoothReceiveHandler bleManager,
			Handler handler, DeviceCallback listener) {
		this.context = context;
		this.bluetoothManager = bleManager;
		this.device = listener;
		this.uiHandler = handler;
		this.initCommands();
	}

	private void initCommands() {
		commandSender = new ApiClient(this);
		// Requires context to be an Activity whose Application is a VitaPhoneApplication;
		// otherwise the cast throws.
		account = ((VitaPhoneApplication) ((Activity) context).getApplication())
				.getUserInfo().getAccount();
		if (bluetoothManager != null)
			this.bluetoothManager.addListener(this);
		firmwareReader = new RandomFileAccessor(); // 随机文件读入
		// firmwarePath is a field initializer, so it is already set here even though it is
		// declared at the end of the class.
		firmwareReader.open(firmwarePath); // MTK 升级包
		chunkBuffer = new byte[CHUNK_SIZE];
	}

	public void release() {
		if (bluetoothManager != null) {
			bluetoothManager.removeListener(this);
		}
		if (watchdogTimer != null) {
			watchdogTimer.cancel();
			watchdogTimer = null;
		}
	}

	/* step 1: check version */
	public void checkVersion() {
		String tip = "开始检查版本";
		LogUtils.info(TAG, tip);
		// get device's current version
		device.queryVersionInfo();
		state = STEP_GET_VERSION;
	}

	@Override
	public void response(int state, Object object, int requestCode,
			int statusCode) {
		// Every server reply sets resumeState to 4, whatever its arguments, and asks for the
		// version again if this account's stored MTK version is lower.
		resumeState = 4;
		if (resumeState > DevicePrefs.getMtkVersion(account)) {
			device.queryVersionInfo();
		}
	}

	@Override
	public void handleReceiveMessage(Message msg) {
		String tip = null;
		switch (msg.what) {
		// A version reply always moves on to the battery query, even when state was not
		// STEP_GET_VERSION.
		case 16:
			if (state == STEP_GET_VERSION) {
				state = 0;
			}
			if (watchdogTimer != null) {
				watchdogTimer.cancel();
				watchdogTimer = null;
			}
			WatchVersionBean watchVersion = (WatchVersionBean) msg.obj;// 手表固件版本号
			LogUtils.info(TAG, "固件版本号：" + watchVersion);
			device.queryVoltage();
			state = STEP_GET_BATTERY;
			break;

		case 17:

			if (state == STEP_GET_BATTERY) {
				state = 0;
			}
			if (watchdogTimer != null) {
				watchdogTimer.cancel();
				watchdogTimer = null;
			}
			int batteryLevel = msg.arg1;
			LogUtils.info(TAG, "手表电量：" + batteryLevel);
			// Only a level accepted by ValueChecker sends the MD5. Otherwise state stays 0 and the
			// chain stops here.
			if (ValueChecker.isValid(batteryLevel, 1)) {
				String md5 = PathUtils.getFileMd5(firmwarePath);
				LogUtils.info(TAG, "MD5:" + md5);
				device.onMd5(md5); // 发送MD5给固件
				state = STEP_SEND_MD5;
			}
			break;

		// arg1 of 0 means the device gave no batch; otherwise arg2 is the batch to start from. The
		// reply is only acted on while STEP_REQUEST_BATCH is awaited.
		case 48:
			if (state == STEP_REQUEST_BATCH) {
				state = 0;
				if (msg.arg1 == 0) {
					tip = "获取批次号失败";
					LogUtils.info(TAG, tip);
				} else {
					tip = "获取到的批次号为：" + msg.arg2;
					LogUtils.info(TAG, tip);
					// 获取的批次号
					batchIndex = msg.arg2;
					device.sendFirmwareStart(batchIndex);
					state = STEP_SEND_MTK_START;
				}
			}
			break;

		// This acknowledgement advances the chain only while the MD5 reply is awaited; at other
		// steps it is only logged.
		case 94:
			LogUtils.info(TAG, "指令发送成功！");
			if (state == STEP_SEND_MD5) {
				state = 0;
				LogUtils.info(TAG, "指令发送成功！开始发送MTK开始命令");
				if (watchdogTimer != null) {
					watchdogTimer.cancel();
					watchdogTimer = null;
				}
				device.requestFirmwareBatch(); // 开始发送固件

				state = STEP_REQUEST_BATCH;
			}
			break;

		/***
		 * 开始命令/结束命令的响应
		 */
		case 30:
			// This branch does not check state. A zero flag starts the transfer, and any other
			// flag is treated as the end response.
			int flag;
			if (state == STEP_SEND_MTK_START || state == STEP_SEND_END) {
				state = 0;
			}
			if (watchdogTimer != null) {
				watchdogTimer.cancel();
				watchdogTimer = null;
			}
			flag = msg.arg1;
			LogUtils.info(TAG, "固件开始/结束传输响应:" + flag);
			if (flag == 0) {
				LogUtils.info(TAG, "固件开始" + flag);
				int index = batchIndex;
				// Sends the batch the device asked for; for example, batchIndex 5 reads up to 100
				// bytes from offset 500.
				int bytesRead = firmwareReader.read(chunkBuffer,
						index * CHUNK_SIZE, CHUNK_SIZE);
				device.handleEvent(batchIndex, chunkBuffer, bytesRead);
				state = STEP_SEND_DATA;
			} else {
				firmwareReader.close(); // 关闭
				String info = "结束传输响应:" + flag;
				LogUtils.info(TAG, info);
				tip = "固件升级完成";
				DialogHelper.showToast(context, tip);
				if (uiHandler != null) {
					String message1 = "本机升级完成";
					uiHandler.obtainMessage(MSG_UPGRADE_PROGRESS, message1)
							.sendToTarget();
				}
			}
			break;

		case 31:
			LogUtils.info(TAG, "传送mtk数据状态：" + msg.arg1);
			if (state == STEP_SEND_DATA) {
				state = 0;
			}
			if (watchdogTimer != null) {
				watchdogTimer.cancel();
				watchdogTimer = null;
			}
			// A zero status means the current chunk was acknowledged; any other status only stops
			// the watchdog and leaves state at 0.
			if (msg.arg1 == 0) {
				// mtk传输响应成功
				// resetting retry logic
				if (retryCount != 0) {
					retryCount = 0;
				}
				// Saved before the increment, so the stored number is the last acknowledged batch.
				DevicePrefs.setMtkVersionSerialNumber(account, resumeState,
						batchIndex);
				if (uiHandler != null) {
					String message = "完成批次号：" + batchIndex;
					uiHandler.obtainMessage(MSG_UPGRADE_PROGRESS, message)
							.sendToTarget();
				}
				batchIndex++;
				LogUtils.info(TAG, "批次号：" + batchIndex);

				int bytesRead = firmwareReader.read(chunkBuffer, batchIndex
						* CHUNK_SIZE, CHUNK_SIZE);
				// When nothing more can be read, the end command carries the last batch that was
				// sent. For a 250-byte file, batches 0 to 2 go out (batch 2 holds 50 bytes), then
				// the read at offset 300 yields nothing and sendFirmwareEnd(2) follows.
				if (bytesRead > 0) {
					device.handleEvent(batchIndex, chunkBuffer, bytesRead);

					state = STEP_SEND_DATA;
				} else {
					device.sendFirmwareEnd(batchIndex - 1);
					state = STEP_SEND_END;
				}
			}
			break;
		case 95:
			// A failed chunk is resent only while a data reply is awaited. firstFailedBatch
			// records the batch at which the current run of failures began.
			if (state == STEP_SEND_DATA) {
				if (retryCount == 0) {
					this.firstFailedBatch = batchIndex;
				}
				LogUtils.info(TAG, "重发次数：" + retryCount + ",批次号：" + batchIndex);
				if (retryCount < 3) { // three times
					int bytesRead = firmwareReader.read(chunkBuffer, batchIndex
							* CHUNK_SIZE, CHUNK_SIZE);

					if (bytesRead > 0) {
						device.handleEvent(batchIndex, chunkBuffer, bytesRead);
						state = STEP_SEND_DATA;
					} else {
						device.sendFirmwareEnd(batchIndex - 1);
						state = STEP_SEND_END;
					}

					// The counter rises after each resend, so at most three resends happen (counts
					// 0, 1 and 2). After that the failure is only logged and state stays
					// STEP_SEND_DATA.
					++retryCount;
				} else {
					LogUtils.info(TAG, "重发次数失败：" + retryCount);
				}
			}
			break;
		case 37:
			// arg1 from 0 to 3 picks the message text; any other value leaves tip null.
			switch (msg.arg1) {
			case 0:
				tip = "固件升级成功";
				break;
			case 1:
				tip = "固件升级失败";
				break;
			case 2:
				tip = "MD5校验成功";
				break;
			case 3:
				tip = "MD5校验失败";
				break;
			}
			LogUtils.info(TAG, tip);
			DialogHelper.showToast(context, tip);
			break;
		}
	}

	private String downloadUrl;
	private String downloadPath;
	private String tempPath; 

	private void startDownload() {
		FileDownloader downloader = BravitecApplication.getInstance().getAppComponent()
				.getDownloadManager();
		downloader.download(downloadUrl, downloadPath, this);
	}

	@Override
	public void onDownloadComplete(boolean success, String url, String path) {
		if (success) {
			// The check runs only when the download succeeded.
			DigestUtil.verifyFileMd5(tempPath, downloadPath);
		}
	}

	private int firstFailedBatch = 0;
	private int retryCount = 0;

	/**
	 * One-shot timer whose interval equals its length. On expiry it logs which step went
	 * unanswered and clears the field, so the handlers' null checks skip cancelling it.
	 */
	private void startWatchdog(long timeout, final int step) {
		watchdogTimer = new CountDownTimer(timeout, timeout) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				String tip = null;
				int current = 0;
				switch (step) {
				// 获取手表版本状态
				case STEP_GET_VERSION:
					tip = "获取设备固件版本号无响应";
					break;
				case STEP_GET_BATTERY:
					tip = "获取设备电量无响应";
					break;
				case STEP_SEND_MD5:
					tip = "发送md5值，无响应";
					break;
				case STEP_SEND_MTK_START:
					tip = "发送mtk开始无响应";
					break;
				case STEP_SEND_DATA:
					tip = "发送mtk数据无响应";
					current = batchIndex;
					break;
				case STEP_SEND_END:
					tip = "发送mtk结束无响应";
					break;
				}
				LogUtils.info(TAG, tip);
				watchdogTimer = null;
			}
		}.start();
	}
	
	/**
	 * Field initializers run before the constructor body, which is why initCommands can open this
	 * path.
	 */
	private String firmwarePath = PathUtils.getFullPathByRes(R.string.path_watch_data);

}
