/*
 * Long-press handler for ChatHiListAdapter rows that opens the activity's context menu for the
 * pressed view's parent.
 */
package com.quararex.tt.chat.adapter;

import android.app.Activity;
import android.view.View;

class ChatListLongClickListener implements View.OnLongClickListener {

	final ChatHiListAdapter adapter;

	ChatListLongClickListener(ChatHiListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		// Any exception, such as from a context that is not an Activity, is only printed;
		// returning true consumes the press.
		try {
			((Activity) adapter.context).openContextMenu((View) v.getParent());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}
}
