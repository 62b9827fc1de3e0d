/*
 * Single-choice handler for a contact's number dialog. It stores the tapped row as the selected
 * phone index, closes the dialog, then passes the contact to the activity's getQuickNumber.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.dataprovider.ContactInfo3;

class SelectQuickNumberChoiceListener
	implements android.content.DialogInterface.OnClickListener
{

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The row index equals the phone's index, because the dialog labels were copied from
		// contact.phones in order.
		item.setSelectedPhoneIndex((byte)which);
		dialog.dismiss();
		parent.activity.getQuickNumber(item);
	}

	final SelectQuickNumberItemClickListener parent;
	final ContactInfo3 item;

	SelectQuickNumberChoiceListener(SelectQuickNumberItemClickListener parent, ContactInfo3 item)
	{
		super();
		this.parent = parent;
		this.item = item;
	}
}
