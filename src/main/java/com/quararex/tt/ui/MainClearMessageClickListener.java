/*
 * Button listener for a MainActivity dialog; a click acts only on the static MessageInterface, not
 * on the activity.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.newmessage.friendlist.MessageInterface;

class MainClearMessageClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	MainClearMessageClickListener(MainActivity activity) { this.activity = activity; }
	
	/**
	 * Confirming resumes messaging through MessageInterface. which is not checked.
	 */
	public void onClick(DialogInterface dialog, int which) {
		MessageInterface.resumeMessaging();
	}
}
