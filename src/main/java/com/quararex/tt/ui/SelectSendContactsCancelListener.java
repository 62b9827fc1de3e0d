/*
 * Cancel listener for a SelectSendContactsActivity dialog that calls dismiss when the dialog is
 * cancelled, such as by the back key.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

class SelectSendContactsCancelListener
	implements android.content.DialogInterface.OnCancelListener
{

	@Override
	public void onCancel(DialogInterface dialog)
	{
		dialog.dismiss();
	}

	final SelectSendContactsActivity activity;

	SelectSendContactsCancelListener(SelectSendContactsActivity selectsendcontactsactivity)
	{
		super();
		activity = selectsendcontactsactivity;
	}
}
