package com.quararex.tt.adapter;

import android.content.DialogInterface;

import com.quararex.tt.dataprovider.ContactInfo3;

/**
 * Stores the choice as a byte index, so a value of which above 127 wraps when cast. The click
 * listener has already added the contact under the preselected number, so the selection is taken
 * out under the old index and put back under the chosen one.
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
		adapter.adapter.selectedItems.remove(contact);
		adapter.adapter.selectedNumbers.remove(contact.getSelectedPhone().label);
		contact.setSelectedPhoneIndex((byte) which);
		adapter.adapter.selectedItems.add(contact);
		adapter.adapter.selectedNumbers.add(contact.getSelectedPhone().label);

		dialog.dismiss();
	}
}
