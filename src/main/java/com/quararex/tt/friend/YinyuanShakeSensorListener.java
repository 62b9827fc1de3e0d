/*
 * Counts large jumps between sampled accelerometer readings in activity.state, while a
 * fixed-length shake window is open. All counters and thresholds live on YinyuanActivity, so
 * resets there and here share them. Readings are skipped while the activity is paused or the
 * keyguard is locked.
 */
package com.quararex.tt.friend;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.quararex.tt.util.SystemUtils;

/**
 * Counts shakes from accelerometer readings and posts message 0 to stateHandler after five of
 * them.
 */
class YinyuanShakeSensorListener implements SensorEventListener {
	final YinyuanActivity activity;

	YinyuanShakeSensorListener(YinyuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent testSensor) {
		// sensor's reading
		if (testSensor.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			if (activity.paused)
				return;
			final boolean keyguard = SystemUtils.isKeyguardLocked(activity);
			if (keyguard == true)
				return;
			long currentTime = System.currentTimeMillis();
			// lastSensorTime of 0 means no window is open. Once a window has lasted timeoutMillis,
			// every counter is reset and this reading is dropped.
			if (activity.lastSensorTime != 0
					&& currentTime - activity.lastSensorTime >= activity.timeoutMillis) {
				activity.state = 0;
				activity.lastShakeTime = 0;
				activity.lastSensorTime = 0;
				activity.firstShake = true;
				return;
			}
			// The first reading after a reset opens the window that the timeout check measures.
			if (activity.firstShake) {
				activity.lastSensorTime = currentTime;
				activity.firstShake = false;
			}
			// Samples at most once per shakeDuration. A startTime of -1 means nothing has been
			// sampled yet.
			if (activity.startTime == -1
					|| (currentTime - activity.startTime) > activity.shakeDuration) {
				activity.startTime = currentTime;

				float preX = activity.lastX, preY = activity.lastY, preZ = activity.lastZ;
				activity.lastX = testSensor.values[0];
				activity.lastY = testSensor.values[1];
				activity.lastZ = testSensor.values[2];
				// An endTime of -1 means there was no earlier sample, so the first sample only
				// stores its values.
				if (activity.endTime != -1) {

					boolean shaked = false;
					// A change on any one axis is enough. For example, lastX going from 1.0 to 9.0
					// against a threshold of 5 counts as a shake.
					if (Math.abs(activity.lastX - preX) > activity.shakeThresholdX
							|| Math.abs(activity.lastY - preY) > activity.shakeThresholdY
							|| Math.abs(activity.lastZ - preZ) > activity.shakeThresholdZ) {
						shaked = true;
					}
					if (shaked) {
						activity.state++;
						activity.lastShakeTime = currentTime;
					} else if (activity.lastShakeTime != 0
							&& currentTime - activity.lastShakeTime > 2000) {
						// A calm sample more than 2000 ms after the last shake clears the count,
						// so the shakes must come close together.
						activity.state = 0;
						activity.lastShakeTime = 0;
						activity.lastSensorTime = 0;
						activity.firstShake = true;
					}
				}
				activity.endTime = currentTime;
			}
			// Reaching the count also cancels shakeTimer if it is set, and resets the counters so
			// the next round starts from zero.
			if (activity.state > 4) {
				if (activity.shakeTimer != null)
					activity.shakeTimer.cancel();
				activity.stateHandler.sendEmptyMessage(0);
				activity.state = 0;
				activity.lastShakeTime = 0;
				activity.lastSensorTime = 0;
				activity.firstShake = true;
				return;
			}
		}
	}
}
