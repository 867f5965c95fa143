/*
 * Reports the phone's heading from the orientation sensor to a single OnOrientationListener and
 * skips changes of one degree or less. start registers at UI rate and stop unregisters, so the two
 * calls must be paired with the screen's lifecycle.
 */
package com.lannotor.eyed.home.search.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器：手机朝向变化时回调（地图上“我的位置”的方向）
 */
public class MyOrientationListener implements SensorEventListener {

    private SensorManager sensorManager;
    private float lastX;
    private OnOrientationListener onOrientationListener;

    public MyOrientationListener(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        if (sensorManager != null) {
            // If the device has no TYPE_ORIENTATION sensor, start registers nothing and no
            // callback ever fires.
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float x = event.values[SensorManager.DATA_X];
            // Each reading is compared with the previous event, not the last reported value,
            // because lastX updates on every event. After a reading of 10.0, readings of 10.8 and
            // then 11.6 report nothing.
            if (Math.abs(x - lastX) > 1.0) {
                if (onOrientationListener != null) {
                    onOrientationListener.onOrientationChanged(x);
                }
            }
            lastX = x;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setOnOrientationListener(OnOrientationListener listener) {
        this.onOrientationListener = listener;
    }

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }
}
