package com.quararex.tt.chat.model;

import com.quararex.tt.chat.module.ChatMessage;

/**
 * Event: a stored chat message changed.
 */
public class UpdatedChatKeyHolder {
	ChatMessage key;

	public ChatMessage getKey() {
		return key;
	}

	public void setKey(ChatMessage key) {
		this.key = key;
	}
}
