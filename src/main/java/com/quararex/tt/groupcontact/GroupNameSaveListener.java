/*
 * Creates a new group through GroupContactDao, named with the edit field's text exactly as typed,
 * then closes the dialog.
 */
package com.quararex.tt.groupcontact;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class GroupNameSaveListener implements android.view.View.OnClickListener {

	final EditText editText;
	final Dialog dialog;
	final GroupContactDialogs owner;

	GroupNameSaveListener(GroupContactDialogs dialog, EditText editText,
			Dialog dialog1) {
		super();
		owner = dialog;
		this.editText = editText;
		this.dialog = dialog1;
	}

	@Override
	public void onClick(View v) {
		String name = editText.getText().toString();
		(new GroupContactDao(owner.context)).addGroup(name);
		dialog.dismiss();
	}

}
