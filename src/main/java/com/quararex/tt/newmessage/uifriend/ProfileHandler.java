package com.quararex.tt.newmessage.uifriend;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

/**
 * 0 puts the focus and the keyboard on the nickname input that was just enabled; 1 hides the
 * keyboard again.
 */
class ProfileHandler extends Handler {
	final MyProfileEditActivity activity;

	ProfileHandler(MyProfileEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (msg.what) {
			case 0:
				activity.nicknameInput.requestFocus();
				imm.showSoftInput(activity.nicknameInput, InputMethodManager.SHOW_IMPLICIT);
				break;
			case 1:
				imm.hideSoftInputFromWindow(activity.nicknameInput.getWindowToken(), 0);
				break;
			default:
				break;
		}
	}
}
