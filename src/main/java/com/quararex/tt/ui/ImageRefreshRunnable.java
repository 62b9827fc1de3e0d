package com.quararex.tt.ui;

class ImageRefreshRunnable
	implements Runnable
{

	final BaseContactActivity activity;

	ImageRefreshRunnable(BaseContactActivity basecontactactivity)
	{
		activity = basecontactactivity;
	}

	public void run()
	{
		// Sends what code 1 to the activity's own handler instead of updating here.
		activity.mSelfhandler.sendEmptyMessage(1);
	}
}
