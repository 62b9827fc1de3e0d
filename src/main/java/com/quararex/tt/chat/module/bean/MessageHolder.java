/*
 * Mutable, non-serializable holder around one ChatMessage reference, which stays null until
 * setMessage is called.
 */
package com.quararex.tt.chat.module.bean;

import com.quararex.tt.chat.module.ChatMessage;

public class MessageHolder {
	ChatMessage message;

	public ChatMessage getMessage() {
		return message;
	}

	public void setMessage(ChatMessage message) {
		this.message = message;
	}
}
