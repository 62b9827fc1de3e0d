package com.quararex.tt.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.ContactUtil;

/**
 * Deletes the contact shown on the card; the detail screen closes when rows were removed, else a
 * failure toast is shown.
 */
class DeleteContactConfirmListener implements DialogInterface.OnClickListener {

	final ContactsDetailsCard activity;

	DeleteContactConfirmListener(ContactsDetailsCard activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		int ret = ContactUtil.deleteRawContacts(activity, ContactsDetailsCard.contactID);
		if (ret > 0) {
			Activity parent = activity.getParent();
			(parent != null ? parent : activity).finish();
		} else {
			Toast.makeText(activity, R.string.delete_failure_prompt, Toast.LENGTH_LONG).show();
		}
	}
}
