/*
 * Handles the choice of how to send the contacts at uri through SelectSendContactsActivity: index
 * 0 sends by Bluetooth and index 1 by email.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;
import android.net.Uri;

class SendContactsChoiceListener
	implements android.content.DialogInterface.OnClickListener
{

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (which == 0)
			activity.sendContactsByBlueTooth(uri);
		else
		if (which == 1)
			activity.sendContactsByEmail(uri);
		// Other indices send nothing, but the dialog is still dismissed.
		dialog.dismiss();
	}

	final Uri uri;
	final SelectSendContactsActivity activity;

	SendContactsChoiceListener(SelectSendContactsActivity selectsendcontactsactivity, Uri uri)
	{
		super();
		activity = selectsendcontactsactivity;
		this.uri = uri;
	}
}
