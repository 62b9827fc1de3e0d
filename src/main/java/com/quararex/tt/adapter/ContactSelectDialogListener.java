package com.quararex.tt.adapter;

import android.content.DialogInterface;

import com.quararex.tt.dataprovider.ContactInfo3;

/**
 * Stores the choice as a byte index, so a value of which above 127 wraps when cast.
 */
class ContactSelectDialogListener implements DialogInterface.OnClickListener
{
	final ContactSelectClickListener adapter;
	final ContactInfo3 contact;

	ContactSelectDialogListener(final ContactSelectClickListener adapter, final ContactInfo3 contact)
	{
		this.adapter = adapter;
		this.contact = contact;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		contact.setSelectedPhoneIndex((byte) which);

		dialog.dismiss();
	}
}
