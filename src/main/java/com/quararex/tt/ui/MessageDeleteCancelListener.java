/*
 * Dialog button handler that only dismisses its dialog, changing no stored messages or screen
 * state.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

class MessageDeleteCancelListener implements DialogInterface.OnClickListener {

	final ViewTTSystemMessage owner;

	MessageDeleteCancelListener(ViewTTSystemMessage systemMessage) {
		this.owner = systemMessage;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}
}
