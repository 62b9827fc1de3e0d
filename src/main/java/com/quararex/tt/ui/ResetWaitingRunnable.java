package com.quararex.tt.ui;

class ResetWaitingRunnable
	implements Runnable
{
	final BaseContactActivity activity;

	ResetWaitingRunnable(BaseContactActivity basecontactactivity)
	{
		activity = basecontactactivity;
	}

	/**
	 * The flag is cleared first so the refresh sees it off.
	 */
	public void run()
	{
		activity.mIsWaiting = false;
		activity.updateSelf();
	}
}
