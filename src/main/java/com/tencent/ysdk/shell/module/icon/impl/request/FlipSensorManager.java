/*
 * Detects the phone being flipped over from the accelerometer's z axis, and calls one outer
 * FlipListener when a flip follows the previous flip within 1.5 seconds. A lazily built singleton
 * owns one SensorEventListener and registers it only while an outer listener is set. onPause and
 * onResume unregister and register it again without dropping the outer listener, and
 * mIsSensorReged keeps both steps idempotent. The inner listener passes on z jumps larger than 10
 * that happen within 2 seconds to judgeIsFlip, which checks for a sign change against the z of the
 * last flip.
 */
package com.tencent.ysdk.shell.module.icon.impl.request;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.framework.YSDKSystem;

/**
 * 翻转手机传感器管理
 * 
 */
public final class FlipSensorManager {
	private static final String TAG = "FlipSensorManager";
	/**
	 * Volatile so that the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile FlipSensorManager instance;
	private FlipSensorListener mFlipSensorListener;
	private SensorManager mSensorManager;
	private boolean mIsSensorReged = false;
	/**
	 * z at the last detected flip; it starts at 0, so the first qualifying jump to any nonzero z
	 * counts as a sign change.
	 */
	private float mZValue;
	private FlipListener mOuterFlipListener;
	/**
	 * Time of the last detected flip; starting at 0 means the first flip only records its time and
	 * never fires the listener.
	 */
	private long mLastTime = 0L;

	// 单例
	private FlipSensorManager() {
		mFlipSensorListener = new FlipSensorListener();
		// The SensorManager comes from the activity YSDKSystem holds when the singleton is first
		// built, and is kept for the singleton's lifetime.
		mSensorManager = (SensorManager) YSDKSystem.getInstance().getActivity().getSystemService(Activity.SENSOR_SERVICE);

	}

	public static FlipSensorManager getInstance() {
		if (instance == null) {

			synchronized (FlipSensorManager.class) {
				if (instance == null) {

					instance = new FlipSensorManager();
				}

			}

		}

		return instance;
	}

	/**
	 * 注册手机翻转监听
	 * 
	 * @param flipListener
	 */
	public void regFlipListener(FlipListener flipListener) {

		// Replaces any earlier listener; passing null clears it but leaves the sensor as it was.
		mOuterFlipListener = flipListener;

		if (mOuterFlipListener != null) {
			regSensor();
		}
	}

	/**
	 * 移除手机翻转监听
	 * 
	 */
	public void removeFlipListener() {
		removeSensor();
		mOuterFlipListener = null;
	}

	/**
	 * Keeps the outer listener, so onResume registers the sensor again.
	 */
	public void onPause() {
		// Without an outer listener the sensor was never registered, so there is nothing to
		// remove.
		if (mOuterFlipListener != null) {
			removeSensor();
		}
	}

	public void onResume() {
		if (mOuterFlipListener != null) {
			regSensor();
		}
	}

	private void regSensor() {

		// Guards against registering the same listener twice when regFlipListener and onResume
		// both run.
		if (!mIsSensorReged) {
			mSensorManager.registerListener(mFlipSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
			mIsSensorReged = true;

		}

	}

	private void removeSensor() {

		if (mIsSensorReged) {
			mSensorManager.unregisterListener(mFlipSensorListener);
			mIsSensorReged = false;

		}

	}

	class FlipSensorListener implements SensorEventListener {
		private long lastSensorTime = 0L;
		/**
		 * 0 means no baseline yet, so a reading of exactly 0 is also treated as having no
		 * baseline.
		 */
		private float lastZLocation = 0;

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				float zValue = event.values[2];
				if (lastZLocation == 0) {
					lastZLocation = zValue;
					lastSensorTime = System.currentTimeMillis();
					return;
				}
				long curTime = System.currentTimeMillis();
				// Example: baseline 9.8 (face up) and reading -9.6 (face down) differ by 19.4, so
				// this counts as a jump; if the baseline is over 2000 ms old, the reading only
				// becomes the new baseline.
				if (Math.abs(lastZLocation - zValue) > 10) {
					if ((curTime - lastSensorTime) > 2000) {
						lastZLocation = zValue;
						lastSensorTime = curTime;
						return;
					}
					judgeIsFlip(zValue);
					// Clears the baseline so that the next reading starts a fresh comparison
					// instead of being measured against the post-flip value.
					lastZLocation = 0;
					lastSensorTime = 0;
				} else {
					lastZLocation = zValue;
					lastSensorTime = curTime;
				}

			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

	}

	private void judgeIsFlip(float cur) {
		long curT = System.currentTimeMillis();
		// Zero on either side matches, so the first jump after construction always passes this
		// check.
		if ((mZValue >= 0 && cur < 0) || (mZValue <= 0 && cur > 0)) {
			Logger.d(TAG, "Phone Flipped");
			// Example: flips detected at 1000 ms and 2200 ms are 1200 ms apart, so the second one
			// fires onFlip; a third at 4000 ms would not.
			if (curT - mLastTime < 1500) {
				if (mOuterFlipListener != null) {
					Logger.d(TAG, "Phone Flipped active listener");
					mOuterFlipListener.onFlip();
				}
			}
			mLastTime = curT;
			mZValue = cur;
		}

	}
}
