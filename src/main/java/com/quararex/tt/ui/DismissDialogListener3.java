package com.quararex.tt.ui;

import android.content.DialogInterface;

class DismissDialogListener3
	implements android.content.DialogInterface.OnClickListener
{

	final BaseContactActivity activity;

	DismissDialogListener3(BaseContactActivity basecontactactivity)
	{
		activity = basecontactactivity;
	}

	/**
	 * Takes no action.
	 */
	public void onClick(DialogInterface dialoginterface, int i)
	{
	}
}
