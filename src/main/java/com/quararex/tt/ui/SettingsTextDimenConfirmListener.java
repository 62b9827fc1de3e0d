/*
 * Confirms the text size held in SettingsNewActivity.mTextDimen. It saves the size to AppSettings,
 * refreshes the activity's text, then passes the value to FriendEvents.notifyIntValue.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.settings.AppSettings;

class SettingsTextDimenConfirmListener
	implements android.content.DialogInterface.OnClickListener
{

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		AppSettings.getInstance().setTextDimen(activity.mTextDimen);
		activity.refreshTextDimen();
		com.quararex.tt.newmessage.event.FriendEvents.notifyIntValue(activity.mTextDimen);
	}

	final SettingsNewActivity activity;

	SettingsTextDimenConfirmListener(SettingsNewActivity settingsnewactivity)
	{
		super();
		activity = settingsnewactivity;
	}
}
