package com.quararex.tt.chat.model;

import com.quararex.tt.chat.module.ChatMessage;

/**
 * Event: a chat message was stored in its thread (ChatEventPoster.postStoredEvent).
 */
public class StoredChatKeyHolder {
	ChatMessage key;

	public ChatMessage getKey() {
		return key;
	}

	public void setKey(ChatMessage key) {
		this.key = key;
	}
}
