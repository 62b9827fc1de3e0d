/*
 * Handles a pick in the phone-number dialog shown by PhoneNumberClickListener: it starts the
 * invite SMS for the chosen number and dismisses the dialog.
 */
package com.quararex.tt.adapter;

import android.content.DialogInterface;

import com.quararex.tt.dataprovider.NamedEntry;
import com.quararex.tt.util.SystemUtils;

import java.util.List;

class PhoneNumberChoiceListener implements DialogInterface.OnClickListener
{
	final PhoneNumberClickListener clickListener;
	final List phoneNumbers;

	PhoneNumberChoiceListener(final PhoneNumberClickListener clickListener, final List phoneNumbers)
	{
		this.clickListener = clickListener;
		this.phoneNumbers = phoneNumbers;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// which indexes phoneNumbers directly because the dialog labels were built from this same
		// list in the same order.
		String phoneNumber = ((NamedEntry) phoneNumbers.get(which)).label;
		SystemUtils.startInviteSmsNoPosition(clickListener.adapter.context, phoneNumber);
		dialog.dismiss();
	}

}
