/*
 * Detects shakes from accelerometer readings and reports each one to an OnShakeListener. start
 * registers this object with the sensor service and stop unregisters it. Between those calls
 * onSensorChanged samples at most every 100 ms, compares each reading with the previous one, and
 * fires when the change rate reaches the threshold, then waits one second before reporting again.
 * The last readings and times live in fields, so one instance tracks one sensor stream.
 */
package com.draralor.vitaphone.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    private static final int SHAKE_THRESHOLD = 3000;// 摇晃检测阈值，决定了对摇晃的 敏感程度，越小越敏感
    private static final int MIN_INTERVAL_MS = 100;// 两次检测的时间间隔
    private static final int SHAKE_COOLDOWN_MS = 1000;//摇晃时间间隔
    static final String TAG = "ShakeDetector";
    private SensorManager sensorManager;
    private Sensor sensor;
    private OnShakeListener listener;
    private Context context;
    private long lastShakeTime = 0;
    private long lastSensorTime = 0;//上次检测的时间
    private float lastX = 0; //上次检测时，加速度在x轴上的值
    private float lastY = 0; //上次检测时，加速度在y轴上的值
    private float lastZ = 0; //上次检测时，加速度在z轴上的值

    public ShakeDetector(Context context) {
        this.context = context;
    }

    //注册监听
    public void start() {
        // The manager and accelerometer are fetched on the first start and reused by later calls.
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    //解除监听
    public void stop() {
        // Does nothing if start was never called.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        // 两次检测的时间间隔
        long diffTime = currentTime - lastSensorTime;
        // 判断是否达到了检测时间间隔
        if (diffTime < MIN_INTERVAL_MS) {
            return;
        }
        // 现在的时间变成last时间
        lastSensorTime = currentTime;
        // 获得x,y,z坐标
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // 获得x,y,z的变化值
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        // 将现在的坐标变成last坐标
        lastX = x;
        lastY = y;
        lastZ = z;
        // Change magnitude per elapsed millisecond, scaled by 10000: a change of 30 over 100 ms
        // gives 30 / 100 * 10000 = 3000, just reaching SHAKE_THRESHOLD. Because lastSensorTime
        // starts at 0, the first reading is divided by a very long interval and only seeds the
        // last values.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / diffTime * 10000;
        // 达到速度阀值，发出提示
        if (speed >= SHAKE_THRESHOLD && currentTime - lastShakeTime > SHAKE_COOLDOWN_MS) {
            if (listener != null) {
                listener.onShake();
            }
            lastShakeTime = currentTime;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OnShakeListener {
        void onShake();
    }
}
