package com.quararex.tt.ui;

import android.content.DialogInterface;

class DeleteContactCancelListener
	implements android.content.DialogInterface.OnClickListener
{

	final BaseContactActivity activity;

	DeleteContactCancelListener(BaseContactActivity basecontactactivity)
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
