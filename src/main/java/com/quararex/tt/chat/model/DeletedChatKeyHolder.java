package com.quararex.tt.chat.model;

import com.quararex.tt.chat.module.ChatMessage;

/**
 * Event: a chat message was deleted from the store (ChatEventPoster.postDeletedEvent).
 */
public class DeletedChatKeyHolder {
	ChatMessage key;

	public ChatMessage getKey() {
		return key;
	}

	public void setKey(ChatMessage key) {
		this.key = key;
	}
}
