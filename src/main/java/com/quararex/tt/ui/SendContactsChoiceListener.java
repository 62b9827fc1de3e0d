package com.quararex.tt.ui;

import android.content.DialogInterface;
import android.net.Uri;

/**
 * Send-method choice: 0 is Bluetooth, 1 is email, and any other value only closes.
 */
class SendContactsChoiceListener
	implements android.content.DialogInterface.OnClickListener
{

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		if (i == 0)
			activity.sendContactsByBlueTooth(uri);
		else
		if (i == 1)
			activity.sendContactsByEmail(uri);
		// Closes the dialog after every choice.
		dialoginterface.dismiss();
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
