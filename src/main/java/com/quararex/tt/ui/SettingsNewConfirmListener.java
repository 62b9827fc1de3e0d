/*
 * Confirm-button handler in SettingsNewActivity that calls MessageInterface.logout. It does not
 * dismiss the dialog or read the activity.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.newmessage.friendlist.MessageInterface;

class SettingsNewConfirmListener
	implements android.content.DialogInterface.OnClickListener
{

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		MessageInterface.logout();
	}

	final SettingsNewActivity activity;

	SettingsNewConfirmListener(SettingsNewActivity settingsnewactivity)
	{
		super();
		activity = settingsnewactivity;
	}
}
