/*
 * Handles a pick in a system message's long-press dialog. Whichever item is chosen, it deletes
 * that message by id and then reloads the screen's list.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.dataprovider.SystemMessageDb;

class MessageActionListener implements DialogInterface.OnClickListener {

	final MessageLongClickListener owner;

	final ContactInfo2 item;

	MessageActionListener(MessageLongClickListener messageLongClickListener,
			ContactInfo2 message) {
		this.owner = messageLongClickListener;
		this.item = message;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// owner.owner is the system message screen, passed to the delete call and then used to
		// refresh its own list.
		SystemMessageDb.deleteMessageById(owner.owner, item.msgId);
		owner.owner.updateMsgList();
	}
}
