/*
 * Deletes every stored system message, then reloads the screen's list so it shows the emptied
 * store. The pressed button index is not checked.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.dataprovider.SystemMessageDb;

class MessageDeleteListener implements DialogInterface.OnClickListener {

	final ViewTTSystemMessage owner;

	MessageDeleteListener(ViewTTSystemMessage systemMessage) {
		this.owner = systemMessage;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SystemMessageDb.deleteAllMessages(owner);
		owner.updateMsgList();

	}
}
