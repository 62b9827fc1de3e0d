package com.quararex.tt.ui;

/**
 * Wraps the device-occupied UI call so it can run as a Runnable.
 */
class DeviceOccupyRunnable
	implements Runnable
{

	final BaseContactActivity activity;

	DeviceOccupyRunnable(BaseContactActivity basecontactactivity)
	{
		activity = basecontactactivity;
	}

	public void run()
	{
		activity.showDeviceOccupyUI();
	}
}
