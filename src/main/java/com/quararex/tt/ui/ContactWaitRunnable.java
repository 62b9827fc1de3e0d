/*
 * Marks the contact activity as waiting, and refreshes its waiting view only while the friend
 * service reports no login. The flag is set in both cases.
 */
package com.quararex.tt.ui;

import com.quararex.tt.newmessage.friendlist.MessageInterface;

class ContactWaitRunnable implements Runnable {
	final BaseContactActivity activity;

	ContactWaitRunnable(BaseContactActivity baseContactActivity) {
		this.activity = baseContactActivity;
	}

	@Override
	public void run() {
		activity.mIsWaiting = true;
		if (!MessageInterface.isFriLoggedIn()) {
			activity.updateWaitingView();
		}
		
	}
}
