package com.quararex.tt.chat.model;

import com.quararex.tt.chat.module.ChatMessage;

/**
 * Event: one of the user's own chat messages was stored.
 */
public class MessageChatKeyHolder {
	ChatMessage key;

	public ChatMessage getKey() {
		return key;
	}

	public void setKey(ChatMessage key) {
		this.key = key;
	}
}
