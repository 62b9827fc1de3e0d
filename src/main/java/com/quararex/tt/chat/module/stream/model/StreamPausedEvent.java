package com.quararex.tt.chat.module.stream.model;

/**
 * Event: the stream streamId of chat chatId paused. Receivers match the chat against a message's
 * peer id and the stream against its sender id.
 */
public class StreamPausedEvent {
	long chatId;
	long streamId;

	public void setChatId(long chatId) {
		this.chatId = chatId;
	}

	public void setStreamId(long streamId) {
		this.streamId = streamId;
	}

	public long getPeerId() {
		return chatId;
	}

	public long getSenderId() {
		return streamId;
	}
}
