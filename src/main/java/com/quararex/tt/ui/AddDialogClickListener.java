package com.quararex.tt.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.quararex.tt.dataprovider.ContactUtil;
import com.quararex.tt.groupcontact.GroupContactDialogs;

/**
 * The contact_add_dialog items: 0 opens the new contact screen, 1 the add group dialog.
 */
class AddDialogClickListener implements DialogInterface.OnClickListener {

	final MainTTFriendActivity activity;

	AddDialogClickListener(MainTTFriendActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			ContactUtil.startInsertContact((Context) activity);
			break;
		case 1:
			new GroupContactDialogs(activity.getParent()).showAddDialog();
			break;
		}
		dialog.dismiss();
	}
}
