package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.newmessage.friendlist.MessageInterface;

class MainMessageSyncClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	MainMessageSyncClickListener(MainActivity activity) { this.activity = activity; }
	
	/**
	 * Stops message sync. which is ignored, so every button stops it.
	 */
	public void onClick(DialogInterface dialog, int which) {
		MessageInterface.stopSync();
	}
}
