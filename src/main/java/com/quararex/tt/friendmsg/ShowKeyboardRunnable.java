package com.quararex.tt.friendmsg;

final class ShowKeyboardRunnable implements Runnable {

	final FriendComposeMessageActivity activity;

	ShowKeyboardRunnable(FriendComposeMessageActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.switchToKeyboard();
	}
}
