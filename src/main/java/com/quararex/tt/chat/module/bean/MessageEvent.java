package com.quararex.tt.chat.module.bean;

/**
 * Event naming one message by chat type, owner and sender.
 */
public class MessageEvent {
	public int chatType;
	public long ownerId;
	public long senderId;
}
