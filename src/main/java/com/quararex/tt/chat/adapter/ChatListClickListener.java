/*
 * Click handler for a ChatHiListAdapter row. It keeps that row's record and, on click, starts the
 * chat for it through ChatListActivity.startChattingWithThreadRedirect, using the adapter's
 * context.
 */
package com.quararex.tt.chat.adapter;

import android.view.View;

import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.chat.ui.ChatListActivity;

class ChatListClickListener implements View.OnClickListener {

	final ChatHiListAdapter adapter;
	final ChatMessageRecord msgRecord;

	ChatListClickListener(ChatHiListAdapter adapter, ChatMessageRecord msgRecord) {
		this.adapter = adapter;
		this.msgRecord = msgRecord;
	}

	@Override
	public void onClick(View v) {
		ChatListActivity.startChattingWithThreadRedirect(adapter.context, msgRecord,
				false);
	}
}
