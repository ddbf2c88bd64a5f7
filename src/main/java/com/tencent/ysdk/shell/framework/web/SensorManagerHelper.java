/*
 * Listens to the accelerometer between start and stop and turns strong jolts into onShake calls.
 * For each reading, the length of the acceleration vector minus standard gravity is compared with
 * the threshold. The time of the last shake enforces a minimum gap between reports.
 */
package com.tencent.ysdk.shell.framework.web;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.tencent.ysdk.shell.libware.file.Logger;

/**
 * Shake detection for the JS call setShake: the accelerometer reports a shake when the
 * acceleration, gravity taken out, goes over SHAKE_THRESHOLD, at most once per SHAKE_INTERVAL.
 */
public class SensorManagerHelper implements SensorEventListener {

    private static final String TAG = "SensorManagerHelper";

    /** m/s², about 1.3 g beyond gravity */
    private static final float SHAKE_THRESHOLD = 13f;

    /**
     * In milliseconds, compared with SystemClock.elapsedRealtime, so changes to the wall clock do
     * not affect it.
     */
    private static final long SHAKE_INTERVAL = 1000;

    public interface OnShakeListener {
        void onShake();
    }

    private final SensorManager mSensorManager;

    private OnShakeListener mOnShakeListener;

    /**
     * Starts at 0, so the first shake passes the gap check once more than a second has passed
     * since boot.
     */
    private long mLastShakeTime;

    public SensorManagerHelper(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer nothing is registered and onShake never fires.
        if (sensor == null) {
            Logger.w(TAG, "no accelerometer");
            return;
        }
        mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        mSensorManager.unregisterListener(this);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mOnShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Example: a reading of (0, 0, 25) gives 25 − 9.81 ≈ 15.2, which is over 13, so it counts
        // as a shake if more than 1000 ms have passed since the last one. A device lying still
        // gives about 0.
        double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = SystemClock.elapsedRealtime();
        if (acceleration > SHAKE_THRESHOLD && now - mLastShakeTime > SHAKE_INTERVAL) {
            // The time is updated even when no listener is set, so a listener set right after
            // still waits out the gap.
            mLastShakeTime = now;
            if (mOnShakeListener != null) {
                mOnShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
