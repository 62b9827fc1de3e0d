package com.quararex.tt.friendmsg;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable implements Runnable {

	final FriendComposeMessageActivity activity;

	ShowKeyboardRunnable(FriendComposeMessageActivity activity) {
		this.activity = activity;
	}

	public void run() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(activity.editText, 0);
	}
}
