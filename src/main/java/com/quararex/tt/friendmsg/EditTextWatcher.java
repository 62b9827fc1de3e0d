package com.quararex.tt.friendmsg;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * The send button is enabled only while the editor holds text.
 */
class EditTextWatcher implements TextWatcher {

	final FriendComposeMessageActivity activity;

	EditTextWatcher(FriendComposeMessageActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (activity.sendButton != null) {
			activity.sendButton.setEnabled(!TextUtils.isEmpty(s));
		}
	}
}
