package com.quararex.tt.ui;

import com.quararex.tt.dataprovider.SystemMessageDb;

/**
 * Runs on the UI thread after a new system message (change 45): the invite and delete buttons then
 * act on it.
 */
class UpdateMsgViewRunnable implements Runnable {

	final SettingsActivity activity;

	UpdateMsgViewRunnable(SettingsActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.mSystemMessage = SystemMessageDb.getMessage(activity);
	}
}
