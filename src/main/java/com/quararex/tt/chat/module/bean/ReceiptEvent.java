package com.quararex.tt.chat.module.bean;

/**
 * Event: the peer has read the messages up to seqEnd of the chat msgId.
 */
public class ReceiptEvent {
	public long seqEnd;
	public long msgId;
	public int chatType;

	public ReceiptEvent(long seqEnd, long msgId, int chatType) {
		this.seqEnd = seqEnd;
		this.msgId = msgId;
		this.chatType = chatType;
	}
}
