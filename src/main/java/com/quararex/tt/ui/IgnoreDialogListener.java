package com.quararex.tt.ui;

import android.content.DialogInterface;

class IgnoreDialogListener
	implements android.content.DialogInterface.OnClickListener
{
	final BaseContactActivity activity;

	IgnoreDialogListener(BaseContactActivity basecontactactivity)
	{
		activity = basecontactactivity;
	}

	/**
	 * Takes no action.
	 */
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
