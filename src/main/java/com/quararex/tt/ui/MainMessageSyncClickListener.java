package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.newmessage.friendlist.MessageInterface;

class MainMessageSyncClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	MainMessageSyncClickListener(MainActivity activity) { this.activity = activity; }
	
	/**
	 * Logs out. which is ignored, so every button logs out.
	 */
	public void onClick(DialogInterface dialog, int which) {
		MessageInterface.logout();
	}
}
