/*
 * Reports the phone's heading from the orientation sensor to a single callback, and only when the
 * heading has moved by more than one degree. setOnOrientionListener does both jobs: passing a
 * listener registers with the sensor, and passing null unregisters it. A caller must pass null to
 * stop the sensor.
 */
package com.lannotor.eyed.home.mine.activity.biadumap;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Tells the map which way the phone points (degrees around the vertical axis), from the orientation sensor. */
public class MyOrientionListener implements SensorEventListener {

    public interface OnOrientionListener {
        void onOrientionChanged(float x);
    }

    private final SensorManager sensorManager;
    private OnOrientionListener listener;
    /**
     * The previous reading. It is updated on every event, including events that fired no callback.
     */
    private float lastX;

    public MyOrientionListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** Starts listening to the sensor, when the phone has one; passing null stops listening. */
    public void setOnOrientionListener(OnOrientionListener listener) {
        this.listener = listener;
        if (listener == null) {
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
            return;
        }
        // A device may lack this sensor. In that case nothing is registered and the callback never
        // fires.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For this sensor, DATA_X is the azimuth in degrees.
        float x = event.values[SensorManager.DATA_X];
        // The threshold compares against the previous reading, not the last one reported, so a
        // steady turn of under one degree per event goes unreported. Example: readings 10.0, 10.8
        // and 11.6 report only 10.0, whose difference from the starting 0 is large. A wrap from
        // 359 to 1 counts as a change of 358 and is reported.
        if (Math.abs(x - lastX) > 1.0 && listener != null) {
            listener.onOrientionChanged(x);
        }
        lastX = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
