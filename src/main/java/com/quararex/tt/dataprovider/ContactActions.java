package com.quararex.tt.dataprovider;

import android.content.Context;
import android.content.Intent;

import com.quararex.tt.ui.ContactsDetails;

public class ContactActions {

	/**
	 * Shows the card of the number's contact by its uri, else the details screen for the number,
	 * which reads it from the "phone_number" extra.
	 */
	public static void open(Context context, String number) {
		int contactId = ContactDataManager.getContactIdByNumber(number);
		if (contactId > 0) {
			ContactUtil.viewContact(context, contactId);
			return;
		}
		Intent intent = new Intent(context, ContactsDetails.class);
		intent.putExtra("phone_number", number);
		context.startActivity(intent);
	}
}
