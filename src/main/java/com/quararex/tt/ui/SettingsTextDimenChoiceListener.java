/*
 * Records the tapped row of the text-size dialog in SettingsNewActivity.mTextDimen without saving
 * it; the confirm listener applies it.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

class SettingsTextDimenChoiceListener
	implements android.content.DialogInterface.OnClickListener
{

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.mTextDimen = which;
	}

	final SettingsNewActivity activity;

	SettingsTextDimenChoiceListener(SettingsNewActivity settingsnewactivity)
	{
		super();
		activity = settingsnewactivity;
	}
}
