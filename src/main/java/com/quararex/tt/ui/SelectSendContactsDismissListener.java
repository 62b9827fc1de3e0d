/*
 * Dialog button handler for SelectSendContactsActivity that dismisses the dialog on any button and
 * changes no activity state.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

class SelectSendContactsDismissListener
	implements android.content.DialogInterface.OnClickListener
{

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}

	final SelectSendContactsActivity activity;

	SelectSendContactsDismissListener(SelectSendContactsActivity selectsendcontactsactivity)
	{
		super();
		activity = selectsendcontactsactivity;
	}
}
