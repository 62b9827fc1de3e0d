/*
 * Dialog button handler that, for any button, asks the GroupHandleInterface singleton to
 * requestGroupSync for the id passed at construction. Because the id is copied then, later changes
 * to the activity's groupId do not affect it.
 */
package com.quararex.tt.group.ui;

import android.content.DialogInterface;

import com.quararex.tt.group.member.GroupHandleInterface;

class GroupDeleteClickListener implements DialogInterface.OnClickListener {

	final GroupManagerActivity activity;
	final long groupId;

	GroupDeleteClickListener(GroupManagerActivity context, long id) {
		activity = context;
		groupId = id;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {		
		GroupHandleInterface.getInstance().requestGroupSync(groupId);
	}

}
