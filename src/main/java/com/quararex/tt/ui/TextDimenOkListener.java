package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.settings.AppSettings;

/**
 * Saves the pending size, shows it and broadcasts it, as on the main settings screen.
 */
class TextDimenOkListener implements DialogInterface.OnClickListener {

	final DisplaySettingsActivity activity;

	TextDimenOkListener(DisplaySettingsActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		AppSettings.getInstance().setTextDimen(activity.mTextDimen);
		activity.refreshTextDimen();
		com.quararex.tt.newmessage.event.FriendEvents.notifyIntValue(activity.mTextDimen);
	}
}
