/*
 * Dialog button handler that clears the messages of the activity's threadId through
 * ChatInfoInvoke.clearThreadMessages with type 1, ignoring which button was pressed.
 */
package com.quararex.tt.group.ui;

import android.content.DialogInterface;

import com.quararex.tt.chat.invoke.ChatInfoInvoke;

class ClearHistoryClickListener implements DialogInterface.OnClickListener {

	final GroupManagerActivity activity;

	ClearHistoryClickListener(GroupManagerActivity context) {
		activity = context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ChatInfoInvoke.clearThreadMessages(activity.threadId, 1);
	}

}
