package com.quararex.tt.friendmsg;

import android.view.View;

/**
 * Deletes the character, or the whole emoticon, before the cursor.
 */
class EmoDeleteClickListener implements View.OnClickListener {

	final FriendComposeMessageActivity activity;

	EmoDeleteClickListener(FriendComposeMessageActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		int cursor = activity.editText.getSelectionStart();
		if (cursor <= 0) {
			return;
		}
		int pos = activity.deleteBeforeCursor(cursor);
		activity.editText.setSelection(Math.min(pos, activity.editText.length()));
	}
}
