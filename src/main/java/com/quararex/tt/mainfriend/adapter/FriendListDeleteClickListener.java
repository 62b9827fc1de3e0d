/*
 * Forwards a delete-button click, together with its row's ChatMessage, to the adapter's action
 * listener.
 */
package com.quararex.tt.mainfriend.adapter;

import android.view.View;

import com.quararex.tt.newmessage.account.ChatMessage;

class FriendListDeleteClickListener implements View.OnClickListener {
	
	final FriendListAdapter adapter;
	final ChatMessage item;
	FriendListDeleteClickListener(FriendListAdapter adapter, ChatMessage item) {
		this.adapter = adapter;
		this.item = item;
	}
	public void onClick(View v) {
		  // The listener is read at click time; if it is null, the click does nothing.
		  if ( adapter.actionListener != null )
		      adapter.actionListener.onItemAction(v, item );
	}
}
