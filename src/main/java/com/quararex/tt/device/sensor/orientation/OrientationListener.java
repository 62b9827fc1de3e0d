package com.quararex.tt.device.sensor.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

/**
 * Proposes a screen rotation (0 to 3, as Surface.ROTATION_*) from the accelerometer and reports
 * each change through onProposedRotationChanged on the given handler's thread.
 */
public abstract class OrientationListener implements SensorEventListener {

	private static final float MIN_TILT_GRAVITY = 3.0f;
	private static final int MAX_DEVIATION_DEGREES = 30;

	private final SensorManager sensorManager;
	private final Sensor sensor;
	private final Handler handler;
	private int currentRotation = -1;
	private boolean registered = false;

	public OrientationListener(Context context, Handler handler) {
		this.handler = handler;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	public boolean isAvailable() {
		return sensor != null;
	}

	public void register() {
		if (sensor != null && !registered) {
			registered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI, handler);
		}
	}

	public void unregister() {
		if (sensor != null && registered) {
			sensorManager.unregisterListener(this);
			registered = false;
		}
	}

	public void setCurrentOrientation(int rotation) {
		currentRotation = rotation;
	}

	public abstract void onProposedRotationChanged(int rotation);

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		// Lying flat gives no direction.
		if (Math.sqrt(x * x + y * y) < MIN_TILT_GRAVITY) {
			return;
		}
		int angle = (int) Math.round(Math.toDegrees(Math.atan2(-x, y)));
		if (angle < 0) {
			angle += 360;
		}
		int rotation = ((angle + 45) / 90) % 4;
		int deviation = Math.abs(angle - rotation * 90);
		if (deviation > 180) {
			deviation = 360 - deviation;
		}
		if (deviation > MAX_DEVIATION_DEGREES || rotation == currentRotation) {
			return;
		}
		currentRotation = rotation;
		onProposedRotationChanged(rotation);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
