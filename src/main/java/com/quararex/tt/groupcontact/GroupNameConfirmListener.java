/*
 * Renames the group whose id was fixed at construction to the text currently in the edit field,
 * then dismisses the dialog. The text is passed as typed, with no trimming or empty check here.
 */
package com.quararex.tt.groupcontact;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.quararex.tt.util.AppLogger;

class GroupNameConfirmListener implements android.view.View.OnClickListener {

	final int groupId;
	final EditText editText;
	final Dialog dialog;
	final GroupContactDialogs owner;

	GroupNameConfirmListener(GroupContactDialogs dialog, EditText editText,
			int groupId, Dialog dialog1) {
		super();
		owner = dialog;
		this.editText = editText;
		this.groupId = groupId;
		this.dialog = dialog1;
	}

	@Override
	public void onClick(View v) {
		String name;
		AppLogger.debug("GroupDialog", "GroupDialog.onClick");
		name = editText.getText().toString();
		GroupContactDao dao = new GroupContactDao(owner.context);
		dao.renameGroup(Integer.valueOf(groupId), name);
		dialog.dismiss();
	}

}
