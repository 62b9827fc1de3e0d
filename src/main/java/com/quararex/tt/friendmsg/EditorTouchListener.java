package com.quararex.tt.friendmsg;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the editor brings the keyboard back in place of the emoticon panel; the touch itself
 * still goes to the editor.
 */
final class EditorTouchListener implements View.OnTouchListener {

	final FriendComposeMessageActivity activity;

	EditorTouchListener(FriendComposeMessageActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.switchToKeyboard();
		}
		return false;
	}
}
