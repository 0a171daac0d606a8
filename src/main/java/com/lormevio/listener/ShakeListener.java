/*
 * Accelerometer listener that reports shakes. Samples are throttled to one per shake_interval ms,
 * and the change in acceleration since the last accepted sample is turned into a speed. When that
 * speed reaches shake_speed, the OnShakeListener is called at most once per 900 ms. The
 * constructor registers immediately; start and stop register and unregister, and release also
 * drops the callback.
 */
package com.lormevio.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.lormevio.lottery.R;

/**
 * @Description: 摇号监听器
 */
public class ShakeListener implements SensorEventListener {
    /**
     * Static, so the thresholds loaded by the most recently constructed instance apply to every
     * instance.
     */
    private static int shakeInterval;
    private static int shakeSpeed;
    private float lastX;
    private float lastY;
    private float lastZ;
    private SensorManager sensorManager;
    private Sensor sensor;
    private long lastUpdateTime;
    private Context context;
    private OnShakeListener shakeListener;
    private long lastShakeTime;

    public ShakeListener(Context context) {
        this.context = context;
        registerListener();

        //加载震动偏移域值
        shakeSpeed = context.getResources().getInteger(R.integer.shake_speed);
        //加载震动检测间隔
        shakeInterval = context.getResources().getInteger(R.integer.shake_interval);
    }

    /**
     * @Description: 注册事件
     */
    public void registerListener() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // 获取加速度传感器
        if (null != sensorManager) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        // 注册
        if (null != sensor) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * @Description: 反注册事件
     */
    public void unregisterListener() {
        sensorManager.unregisterListener(this);
    }

    /** Starts listening for shakes: the sensor listener is registered. */
    public void start() {
        registerListener();
    }

    /** Stops listening for shakes: the sensor listener is unregistered. */
    public void stop() {
        unregisterListener();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.shakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // Skipped samples leave lastUpdateTime and the last readings untouched, so the next
        // accepted sample measures change across the whole gap.
        if (timeInterval < shakeInterval) { //检测频率
            return;
        }
        lastUpdateTime = currentUpdateTime;

        // 传感器信息
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        // Example: deltas of 3, 4 and 0 give a magnitude of 5, and over 50 ms that is 5 / 50 *
        // 10000 = 1000. On the first sample the last readings and lastUpdateTime are zero, so the
        // huge interval keeps the speed near zero.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        // 达到速度阀值，发出提示
        if (speed >= shakeSpeed && shakeListener != null) {
            // A shake is reported only if 900 ms have passed since the previous report, so one
            // continuous shake yields at most one callback per 900 ms.
            if (lastShakeTime == 0 || System.currentTimeMillis() - lastShakeTime >= 900) {
                shakeListener.onShake();
                lastShakeTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {

        void onShake();
    }

    /**
     * Also clears the callback, so later shakes go unreported until setOnShakeListener is called
     * again.
     */
    public void release() {
        if (sensor != null) {
            sensorManager.unregisterListener(this, sensor);
        }
        shakeListener = null;
    }
}
