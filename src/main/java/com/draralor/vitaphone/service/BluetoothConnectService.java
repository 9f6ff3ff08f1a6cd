/*
 * Once created, runs a background thread that checks every 12 seconds whether a device is bound
 * and connected. While it is bound but disconnected, the thread asks the application's
 * DeviceConnection to reconnect. On the third failed check the service stops and reports failure
 * to the device's receive handler; a connected check stops it without that report. While no device
 * is bound the thread only sleeps, and the static running flag answers isRunning.
 */
package com.draralor.vitaphone.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.device.DeviceConnection;
import com.bravitec.frame.util.LogUtils;

/**
 * 蓝牙服务
 * 
 * Discription ：
 * */
public class BluetoothConnectService extends Service {
    public final static String LOG_TAG = BluetoothConnectService.class.getSimpleName();
    
    private VitaPhoneApplication app; 
    
    private DeviceConnection device;

    private boolean keepRunning = true;
    
    private static boolean running;
    
    private int retryCount;
    
    public void onCreate(){
    	super.onCreate();
    	startMonitoring();
    }
    
    /**
     * keepRunning is cleared only when a device was held, and the thread sees it after its current
     * sleep.
     */
    public void onDestroy(){
    	super.onDestroy();
    	if(device != null){
        	keepRunning = false;
        	device = null;
    	}
    	
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    private void startMonitoring() {
    	app = (VitaPhoneApplication) getApplication();
    	device = app.getDevice();
    	running = true;
    	ConnectMonitorThread connectMonitor = new ConnectMonitorThread();
    	connectMonitor.start();
    }
    
    private void shutdown(boolean isConnected) {
        retryCount = 0;
    	keepRunning = false;
    	running = false;
		if (!isConnected) {
			if (device != null && device.getReceiveHandler() != null) {
				LogUtils.info(LOG_TAG, "BluetoothConnectService 发送连接失败状态：");
				// Sent only when the shutdown follows failed attempts and a handler exists.
				device.getReceiveHandler().obtainMessage(100003, 0, 0).sendToTarget();
			}
		}
		stopSelf();
		LogUtils.info(LOG_TAG, "关闭服务");
    }
    
    public static boolean isRunning() {
    	return running;
    }
    
    class ConnectMonitorThread extends Thread{
		public void run() {
			while (keepRunning) {
				// 如果绑定设备成功后开启服务进行监控
				if (DeviceInfo.getInstance().isBind()) {
					if (!DeviceInfo.getInstance().isConnectState()){
						if(device != null) {
							LogUtils.info(LOG_TAG, "蓝牙连接服务连接");
							retryCount++;
							// Checks one and two raise the count to 1 and 2 and reconnect; check
							// three reaches 3 and shuts down.
							if(retryCount > 2) {
								shutdown(false);
							}
							else {
								// 启动连接
								device.connectBondedDevice();
							}
						}
					}
					else {
						shutdown(true);
					}
				}
				try {
					// The loop condition is tested only after this sleep, so a stop takes effect
					// up to 12 seconds later.
					Thread.sleep(12000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
    }

}
