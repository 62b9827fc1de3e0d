/*
 * Dismisses the dialog passed to its constructor on any click; the GroupContactDialogs owner
 * reference is kept but never read here.
 */
package com.quararex.tt.groupcontact;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements android.view.View.OnClickListener {

	final GroupContactDialogs owner;
	final Dialog dialog;

	DismissClickListener(GroupContactDialogs dialog, Dialog dialog1) {
		super();
		owner = dialog;
		this.dialog = dialog1;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
