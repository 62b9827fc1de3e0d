/*
 * Dialog button handler that opens the system settings screen through SystemUtils, using the
 * stored BaseContactActivity as context.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.util.SystemUtils;

class BaseContactDialogListener
	implements android.content.DialogInterface.OnClickListener
{

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The button index is ignored, so every button wired to this listener opens settings.
		SystemUtils.openSettings(activity);
	}

	final BaseContactActivity activity;

	BaseContactDialogListener(BaseContactActivity basecontactactivity)
	{
		super();
		activity = basecontactactivity;
	}
}
