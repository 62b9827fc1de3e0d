package com.quararex.tt.ui;

import android.content.Intent;

class StartMainRunnable
	implements Runnable
{

	final WelcomeBackgroundTask task;

	StartMainRunnable(WelcomeBackgroundTask welcomebackgroundtask)
	{
		task = welcomebackgroundtask;
	}

	/**
	 * The welcome screen finishes so Back does not return to it.
	 */
	public void run()
	{
		Intent intent = new Intent(task.activity, MainActivity.class);
		task.activity.startActivity(intent);
		task.activity.finish();
	}
}
