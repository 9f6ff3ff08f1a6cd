/*
 * Schedules periodic uploads on a java.util.Timer: the first run is ten minutes after creation,
 * then one every thirty minutes, on the timer's own thread. Each run starts
 * UploadManager.startUpload(1) only when the network is connected; otherwise it waits for the next
 * period. onDestroy cancels the timer so no later run happens.
 */
package com.draralor.vitaphone.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.draralor.vitaphone.sync.UploadManager;
import com.draralor.vitaphone.util.AppUtils;
import com.bravitec.frame.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class TimerManagerService extends Service implements UploadManager.UploadListener {
	private static final String LOG_TAG = TimerManagerService.class.getSimpleName();

	private static final long PERIOD_MS = 30 * 60 * 1000;// 1800000

	private static final long INITIAL_DELAY_MS = 10 * 60 * 1000;// 600000

	private Timer timer;

	public void onCreate() {
		super.onCreate();
		scheduleUpload();
	}

	public void onDestroy() {
		super.onDestroy();

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	private void scheduleUpload() {
		timer = new Timer();

		UploadTask uploadTask = new UploadTask(TimerManagerService.this);

		timer.schedule(uploadTask, INITIAL_DELAY_MS, PERIOD_MS);

	}

	class UploadTask extends TimerTask {
		private Context context;

		public UploadTask(Context context) {
			super();
			this.context = context;
		}

		public void run() {
			if (AppUtils.isNetworkConnected(context)) {
				LogUtils.info(LOG_TAG, "有网络开始上传数据");
				// A new UploadManager is created on every run.
				UploadManager report = new UploadManager();
				report.startUpload(1);
			} else {
				LogUtils.info(LOG_TAG, "没有网络不能上传数据");
			}
		}
	}

	@Override
	public void onFinished() {

	}

}
