package com.quararex.tt.groupcontact;

import android.content.DialogInterface;

/**
 * Deletes the currently selected group once the user confirms. The button index is ignored.
 */
class GroupDeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
	final GroupManagerDialogListener dialogListener;
	
	GroupDeleteConfirmListener(GroupManagerDialogListener listener)
	{
		this.dialogListener = listener;
	}
	
	public void onClick(DialogInterface dialog, int v) {
		new GroupContactDao(dialogListener.activity).deleteGroup(dialogListener.activity.selectedGroupId);
	}
	

}
