package com.quararex.tt.chat.model;

import com.quararex.tt.chat.module.ChatMessage;

/**
 * Event: the picture of a chat message finished downloading, or a sent message's sending ended
 * (its state 4, sent, or 3, failed).
 */
public class ChatKeyHolderC {
	ChatMessage message;

	public void setMessage(ChatMessage message) {
		this.message = message;
	}

	public ChatMessage getKey() {
		return message;
	}
}
