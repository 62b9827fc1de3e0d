package com.quararex.tt.ui;

class SignRefreshRunnable
	implements Runnable
{

	final BaseContactActivity activity;

	SignRefreshRunnable(BaseContactActivity basecontactactivity)
	{
		activity = basecontactactivity;
	}

	public void run()
	{
		// Sends what code 0 to the activity's own handler instead of updating here.
		activity.mSelfhandler.sendEmptyMessage(0);
	}
}
