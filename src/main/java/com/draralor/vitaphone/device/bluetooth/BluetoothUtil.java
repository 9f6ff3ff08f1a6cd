/*
 * Connects to a bracelet over Bluetooth LE, turns on notifications for its receive characteristic,
 * and feeds the incoming bytes through a packet unpacker into BraceletParseHelper. A connect call
 * arms a 15 s timeout, and then a worker thread removes any existing bond and opens GATT. Once
 * services are found, the callback builds the command sender and, 2 s later, posts the first step
 * of a start-up sequence to a private Handler. handleMessage links the steps through the result
 * codes it switches on: work state, time sync, version and serial number. Each step posts the next
 * one, until MSG_BLE_CONNECT marks the device connected. Connection results reach
 * messageDispatcher as 100003, with arg1 1 on success and 0 on failure, while a 300 ms timer
 * samples the rate of received bytes.
 */
package com.draralor.vitaphone.device.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.measure.main.events.MeasureStateEvent;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.DeviceWorkInfo;
import com.draralor.vitaphone.bean.WatchVersionBean;
import com.draralor.vitaphone.device.BluetoothDeviceController;
import com.draralor.vitaphone.device.DeviceCallback;
import com.draralor.vitaphone.device.bluetooth.bracelet.BraceletGattSender;
import com.draralor.vitaphone.device.bluetooth.bracelet.BraceletParseHelper;
import com.draralor.vitaphone.sync2.SyncNibpTimePlanManager;
import com.draralor.vitaphone.sync2.SyncNibpTimePlanManager2;
import com.draralor.vitaphone.device.BluetoothReflect;
import com.draralor.vitaphone.util.DevicePrefs;
import com.bravitec.frame.util.LogUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * The object is the Callback of its own handler, so all delayed steps and result codes are handled
 * on the thread that constructed it, through that thread's Looper.
 */
public class BluetoothUtil implements Handler.Callback {

  private final static String LOG_TAG = "BluetoothUtil";

  /**
   * These private step codes share one switch with the result codes 30005, 30008, 60000 and 60003,
   * which come in on the same handler.
   */
  private static final int MSG_BLE_CONNECT = 2000;
  private static final int MSG_CONNECT_TIMEOUT = 2001;
  private static final int MSG_START_SYNC_TASK = 2002;
  private static final int MSG_SYNC_TIME = 2003;
  private static final int MSG_START_SERIAL_TASK = 2004;
  private static final int MSG_GET_SERIAL = 2005;

  /**
   * Each connect call posts this timeout before it checks its arguments, so even a rejected call
   * reports failure 15 s later. The timeout is cleared when services are discovered or the link
   * drops.
   */
  private static final int CONNECT_TIMEOUT_MS = 15 * 1000;

  private Context context;

  private static final boolean DEBUG_ENABLED = false;
  private FileWriter logWriter;
  private BluetoothGatt gatt;
  private BraceletParseHelper parseHelper = null;
  private BluetoothReceiveHandler messageDispatcher = null;
  private DeviceCallback deviceProtocol;
  private Timer rateTimer;
  /**
   * The GATT callback adds to this counter and the timer thread zeroes it, so it only ever holds
   * the bytes of the window in progress.
   */
  private int byteCounter;
  /**
   * This field is static, so it is shared by all instances and holds the byte count of the last
   * completed 300 ms window.
   */
  private static int lastByteCount;
  /**
   * The count goes up on every disconnect and every timeout and is reset only by MSG_BLE_CONNECT,
   * so it counts the failed attempts since the last complete connection.
   */
  private int reconnectCount;
  private Handler handler;
  private SyncNibpTimePlanManager2 syncTask;
  private SyncNibpTimePlanManager serialTask;

  /**
   * This address is the key under which DevicePrefs stores the device type, which the version step
   * writes and the work-state step reads back.
   */
  private String deviceAddress;

  /**
   * The parse helper needs the dispatcher, so the dispatcher is created first; the byte timer
   * starts at once and runs until release() or a restart.
   */
  public BluetoothUtil(Context context) {
    messageDispatcher = new BluetoothReceiveHandler();
    parseHelper = new BraceletParseHelper(messageDispatcher);
    handler = new Handler(this);
    this.context = context;
    setup();
    startByteCounter();

  }

  private void setup() {
  }

  // 每300ms记录一次收到的字节数
  private void startByteCounter() {
    // Each tick moves the running count into lastByteCount and zeroes it; for example, 60 bytes in
    // one window read as 60 until the next tick. With a delay of 0, the first tick fires
    // immediately.
    rateTimer = new Timer();
    TimerTask timerTask = new TimerTask() {
      @Override
      public void run() {
        lastByteCount = byteCounter;
        byteCounter = 0;

      }
    };

    rateTimer.schedule(timerTask, 0, 300);
  }

  /**
   * Because the field is static, this returns the value written by whichever instance's timer
   * ticked last.
   */
  public static int getLastByteCount() {
    return lastByteCount;
  }

  /**
   * This stops the byte timer and both sync managers but leaves the GATT connection alone;
   * disconnect() closes that.
   */
  public void release() {
    if (null != logWriter) {
      try {
        logWriter.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    if (rateTimer != null) {
      rateTimer.cancel();
    }
    if (syncTask != null) {
      syncTask.release();
    }
    if (serialTask != null) {
      serialTask.release();
      serialTask = null;
    }
  }

  /**
   * The steps run in order: disconnect, clear the service cache through the hidden refresh method,
   * then close. Any exception is swallowed, so the caller sees no error.
   */
  public void disconnect() {
    try {
      if (gatt != null) {
        LogUtils.info(LOG_TAG, "主动断开蓝牙");
        gatt.disconnect();
        refreshGattCache();
        gatt.close();
      }
    } catch (Exception e) {

    }
  }

  /**
   * This calls the hidden BluetoothGatt.refresh() by reflection and returns its result. It returns
   * false when gatt is null or when the lookup or the call throws.
   */
  public synchronized boolean refreshGattCache() {
    try {
      final Method refresh = BluetoothGatt.class.getMethod("refresh");
      if (refresh != null && gatt != null) {
        final boolean success = (Boolean) refresh.invoke(gatt);
        LogUtils.info(LOG_TAG, "Refreshing result: " + success);
        return success;
      }
    } catch (Exception e) {
      LogUtils.error(LOG_TAG, "An exception occured while refreshing device" + e);
    }
    return false;
  }

  /**
   * The device lookup and connectGatt run on a new thread so the caller does not block, and the
   * gatt field is assigned from that thread.
   */
  public void connectByAddress(final BluetoothAdapter adapter, final String address) {
    handler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, CONNECT_TIMEOUT_MS);
    deviceAddress = address;
    if (adapter == null || TextUtils.isEmpty(address)) {
      LogUtils.warn(LOG_TAG, "BluetoothAdapter not initialized or unspecified address.");
      return;
    }
    new Thread(new Runnable() {

      @Override public void run() {
        final BluetoothDevice device = adapter.getRemoteDevice(address);
        if (device == null) {
          LogUtils.error(LOG_TAG, "Device not found.  Unable to connect.");
          return;
        }
        // A bonded device has its bond removed through BluetoothReflect before connecting; if the
        // removal fails, the exception is printed and the connection still goes ahead.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
          try {
            BluetoothReflect.removeBond(device.getClass(), device);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        // With autoConnect set to false this is a direct connection attempt, and every result
        // comes back through gattCallback.
        gatt = device.connectGatt(context, false, gattCallback);
      }
    }).start();
  }

  /**
   * This works like connectByAddress, except that deviceAddress is read from the device on the
   * worker thread, after the null checks.
   */
  public void connectByDevice(final BluetoothAdapter adapter, final BluetoothDevice device) {
    LogUtils.info(LOG_TAG, "开始连接蓝牙设备");
    handler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, CONNECT_TIMEOUT_MS);
    if (adapter == null || device == null) {
      LogUtils.warn(LOG_TAG, "BluetoothAdapter not initialized or unspecified address.");
      return;
    }
    new Thread(new Runnable() {

      @Override public void run() {
        deviceAddress = device.getAddress();
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
          try {
            BluetoothReflect.removeBond(device.getClass(), device);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        gatt = device.connectGatt(context, false, gattCallback);
      }
    }).start();
  }

  public DeviceCallback getDeviceProtocol() {
    return this.deviceProtocol;
  }

  public BluetoothReceiveHandler getMessageDispatcher() {
    return this.messageDispatcher;
  }

  /**
   * Listeners registered on the old dispatcher stop getting messages; parsed packets and the
   * managers built from now on use the new one.
   */
  public void resetDispatcher() {
    this.messageDispatcher = new BluetoothReceiveHandler();
    if (parseHelper == null) {
      parseHelper = new BraceletParseHelper(messageDispatcher);
    } else {
      parseHelper.setListener(messageDispatcher);
    }
  }

  private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
    // Counts consecutive notifications that carried bytes while the last timer window still read
    // zero.
    int changeCount = 0;

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
      // This calls discoverServices on the gatt field rather than the callback parameter.
      if (newState == BluetoothProfile.STATE_CONNECTED) {
        if (BluetoothUtil.this.gatt.discoverServices()) {
          LogUtils.info(LOG_TAG, "discoverServices已经开始了");
        }
      } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
        // A drop is reported as a failure whether or not the link had connected. Removing the
        // pending timeout keeps the same attempt from reporting failure a second time.
        if (handler != null) {
          handler.removeMessages(MSG_CONNECT_TIMEOUT);
        }
        reconnectCount++;
        DeviceInfo.getInstance().setConnectState(false);
        LogUtils.info(LOG_TAG, "BluetoothGattCallback蓝牙连接失败");
        messageDispatcher.obtainMessage(100003, 0, 0)
            .sendToTarget();//发送连接失败的命令
      }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
      LogUtils.info(LOG_TAG, "---连接成功 status，" + status);
      // If the service or the characteristic is missing, the method returns without clearing the
      // timeout, so the failure is reported 15 s later.
      if (status == BluetoothGatt.GATT_SUCCESS) {
        BluetoothGattService service =
            gatt.getService(UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"));

        if (service == null) {
          return;
        }

        BluetoothGattCharacteristic characteristic =
            service.getCharacteristic(UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"));

        if (characteristic == null) {
          return;
        }

        // Both steps are needed: the local flag routes notifications to onCharacteristicChanged,
        // and writing ENABLE_NOTIFICATION_VALUE to the client configuration descriptor tells the
        // device to send them.
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(clientConfig);

        ((BluetoothDeviceController) VitaPhoneApplication.getVitaInstance().getDevice()).onGattServicesReady();
        handler.removeMessages(MSG_CONNECT_TIMEOUT);
        LogUtils.info(LOG_TAG, "---连接成功，停止蓝牙连接服务");
        // MSG_START_SYNC_TASK hands deviceProtocol to the sync manager, so the sender must exist
        // before that message runs; reInit resets the unpacker before the new byte stream starts.
        deviceProtocol = new BraceletGattSender(gatt, null);

        BraceletParseHelper.reInit();
        if (handler != null) {
          handler.sendEmptyMessageDelayed(MSG_START_SYNC_TASK, 2000);
        }

      } else {
        Log.w(LOG_TAG, "onServicesDiscovered received: " + status);
      }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
        int status) {
      LogUtils.error(LOG_TAG, "运行：onCharacteristicRead()->BluetoothGattCallback回调");
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
        BluetoothGattCharacteristic characteristic) {
      // UUID.toString() gives lowercase hex, so the comparison with this lowercase literal
      // matches.
      boolean isReceiveUuid = characteristic.getUuid().toString()
          .equals("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
      if (isReceiveUuid) {
        byte[] blueRecivebytes = characteristic.getValue();
        byteCounter += blueRecivebytes.length;
        // 计数器连续10次未更新时重启计数器
        if (byteCounter != 0 && lastByteCount == 0) {
          changeCount++;
          if (changeCount == 10) {
            LogUtils.info(LOG_TAG, "onCharacteristicChanged 重启计数器: timer");
            if (rateTimer != null) {
              rateTimer.cancel();
              rateTimer = null;
              startByteCounter();
            }
          }
        } else {
          changeCount = 0;
        }
        // Each byte goes to the static unpacker one at a time. A return of 1 copies the assembled
        // packet into a 255-byte buffer and parses it, -2 copies the data out and drops it, and
        // any other value does nothing here.
        for (int i = 0; i < blueRecivebytes.length; i++) {
          // Casting a byte to char sign-extends it, so the byte 0x80 reaches the unpacker as
          // 0xFF80.
          byte temp = (byte) BraceletParseHelper.UnPack((char) blueRecivebytes[i]);
          if (temp == 1) {
            byte[] otherValue = new byte[255];
            BraceletParseHelper.getDataArray(otherValue);
            parseHelper.parsePacket(otherValue);
          } else if (temp == -2) {
            byte[] byteArray = new byte[255];
            BraceletParseHelper.getDataArray(byteArray);
          }
        }
      }

    }

    @Override public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
      // The RSSI goes in arg1 and the GATT status in arg2.
      messageDispatcher.obtainMessage(100005, rssi, status)
          .sendToTarget();
    }
  };

  public int getReconnectCount() {
    return reconnectCount;
  }

  /**
   * Returning false lets the Handler also run its own handleMessage, which does nothing for a
   * plain Handler.
   */
  @Override public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case MSG_START_SYNC_TASK:
        // Any earlier manager is released before a new one is built, so a reconnect never leaves
        // two running; getWorkStatus is the first step of the sequence.
        if (syncTask != null) {
          syncTask.release();
          syncTask = null;
        }
        syncTask = new SyncNibpTimePlanManager2(context, messageDispatcher, deviceProtocol, handler);
        syncTask.getWorkStatus();
        break;
      case MSG_CONNECT_TIMEOUT:
        // The timeout only counts the attempt and reports failure; it does not disconnect or close
        // the GATT connection.
        reconnectCount++;
        if (messageDispatcher != null) {
          messageDispatcher.obtainMessage(100003, 0, 0)
              .sendToTarget();
        }
        break;
      case MSG_BLE_CONNECT:
        LogUtils.debug(LOG_TAG, "BLEREVICEDATA HANDLER_BLE_CONNECT");
        // This is the final step: the attempt counter is cleared, the device is marked connected,
        // and 100003 is sent with arg1 1.
        reconnectCount = 0;
        //修改设备连接状态
        DeviceInfo.getInstance().setConnectState(true);
        if (messageDispatcher != null) {
          messageDispatcher.obtainMessage(100003, 1, 0)
              .sendToTarget();
        }
        break;

      case MSG_SYNC_TIME:
        LogUtils.debug(LOG_TAG, "BLEREVICEDATA 同步时间");
        // Without a sync manager this step does nothing, and the sequence stops here.
        if (syncTask != null) {
          syncTask.sendEnd();
        }
        break;
      case 60003://序列号
        // Both branches post MSG_BLE_CONNECT 30 ms later, so a missing serial number never fails
        // the connection. When arg1 is positive but the value is empty, "" is stored, which
        // overwrites any earlier serial.
        if (msg.arg1 > 0) {
          LogUtils.info(LOG_TAG, "BLEREVICEDATA  获取到序列号 " + msg.obj);
          if (null != msg.obj && !TextUtils.isEmpty(msg.obj.toString())) {
            DeviceInfo.getInstance().setDeviceSerialNumber(msg.obj.toString());
            DevicePrefs.setSaveDeviceSerialNumber(
                DeviceInfo.getInstance().getDeviceSerialNumber());
          } else {
            DeviceInfo.getInstance().setDeviceSerialNumber("");
            DevicePrefs.setSaveDeviceSerialNumber("");
          }
          if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_BLE_CONNECT, 30);
          }
        } else {
          if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_BLE_CONNECT, 30);
          }
        }
        break;
      case 30005:// 同步时间结果
        LogUtils.debug(LOG_TAG, "BLEREVICEDATA 同步了时间");
        // Success moves on to the serial task and failure reports 100003 with arg1 0. Either way
        // the sync manager is released, because it has no further steps.
        if (msg.arg1 > 0) {
          if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_START_SERIAL_TASK, 30);
          }
        } else {
          if (messageDispatcher != null) {
            messageDispatcher.obtainMessage(100003, 0, 0)
                .sendToTarget();
          }
        }
        if (syncTask != null) {
          syncTask.release();
          syncTask = null;
        }
        break;
      // This case and MSG_GET_SERIAL both build a fresh SyncNibpTimePlanManager, but this one
      // calls startMeasure and the other calls queryStatus.
      case MSG_START_SERIAL_TASK:
        if (serialTask != null) {
          serialTask.release();
          serialTask = null;
        }
        serialTask = new SyncNibpTimePlanManager(messageDispatcher, deviceProtocol, handler);
        serialTask.startMeasure();
        break;

      case MSG_GET_SERIAL:
        LogUtils.debug(LOG_TAG, "BLEREVICEDATA 开始获取序列号");
        if (serialTask != null) {
          serialTask.release();
          serialTask = null;
        }
        serialTask = new SyncNibpTimePlanManager(messageDispatcher, deviceProtocol, handler);
        serialTask.queryStatus();
        break;
      case 60000:// 获取版本号
        LogUtils.debug(LOG_TAG, "BLEREVICEDATA 收到版本号");
        if (msg.arg1 > 0) {
          if (handler != null) {
            WatchVersionBean bean = (WatchVersionBean) msg.obj;
            String watchSoft = bean.getWatchSoft();
            String parameterSoft = bean.getParameterSoft();
            String watchHardware = bean.getWatchHardware();
            StringBuffer sb = new StringBuffer();
            sb.append(watchSoft).append("@").append(parameterSoft).append("@").append(watchHardware);
            DeviceInfo.getInstance().setVersion(sb.toString());
            DevicePrefs.setSaveDeviceVersion(DeviceInfo.getInstance().getVersion());
            // TextUtils.isEmpty also treats null as empty, so a missing parameter version keeps
            // the previously set type and goes straight to the serial query.
            if (TextUtils.isEmpty(parameterSoft)) {
              if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_GET_SERIAL, 30);
              }
            } else {
              // Only the first character matters: "0" gives type 5 and anything else gives type 3,
              // so "2.3" yields 3. The type is saved under deviceAddress for the work-state step.
              String s = parameterSoft.substring(0, 1);
              if (TextUtils.equals(s, "0")) {
                DeviceInfo.getInstance().setType(5);
                DevicePrefs.setDeviceType(deviceAddress, 5);
              } else if (TextUtils.equals(s, "2")) {
                DeviceInfo.getInstance().setType(3);
                DevicePrefs.setDeviceType(deviceAddress, 3);
              } else {
                DeviceInfo.getInstance().setType(3);
                DevicePrefs.setDeviceType(deviceAddress, 3);
              }
              if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_GET_SERIAL, 30);
              }
            }
          }
        } else {
          if (messageDispatcher != null) {
            messageDispatcher.obtainMessage(100003, 0, 0)
                .sendToTarget();
          }
        }
        // MSG_GET_SERIAL was only posted with a 30 ms delay, so this release happens first and the
        // new manager is built when that message arrives.
        if (serialTask != null) {
          serialTask.release();
          serialTask = null;
        }

        break;
      case 30008:// 工作状态
        LogUtils.debug(LOG_TAG, "BLEREVICEDATA 获取到工作状态");
        if (msg.arg1 > 0) {
          DeviceWorkInfo info = (DeviceWorkInfo) msg.obj;
          if (info != null) {
            int i = info.getState();
            DeviceInfo.getInstance().setWorkState(i);
            // State 0 goes on to the time sync. Any other state skips sync, version and serial,
            // takes the type saved for this address on an earlier connection, and finishes the
            // connection.
            if (i == 0) {
              handler.sendEmptyMessageDelayed(MSG_SYNC_TIME, 30);
            } else {
              DeviceInfo.getInstance().setType(DevicePrefs.getDeviceType(deviceAddress));
              handler.sendEmptyMessageDelayed(MSG_BLE_CONNECT, 30);
            }
            // The event is posted with the raw state whichever path was taken; a null info or a
            // non-positive arg1 reports failure instead.
            EventBus.getDefault().post(new MeasureStateEvent(i));
          } else {
            if (messageDispatcher != null) {
              messageDispatcher.obtainMessage(100003, 0, 0)
                  .sendToTarget();
            }
          }
        } else {
          if (messageDispatcher != null) {
            messageDispatcher.obtainMessage(100003, 0, 0)
                .sendToTarget();
          }
        }
        break;
      default:
        break;
    }
    return false;
  }

}
