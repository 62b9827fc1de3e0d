package com.quararex.tt.friendmsg;

import android.view.View;

final class EditorFocusListener implements View.OnFocusChangeListener {

	final FriendComposeMessageActivity activity;

	EditorFocusListener(FriendComposeMessageActivity activity) {
		this.activity = activity;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.hideEmoPanel();
		}
	}
}
