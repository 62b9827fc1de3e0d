package com.quararex.tt.newmessage.adapter;

/**
 * What a conversation row shows; peer id 0 marks the combined greeting entry.
 */
public class ConvItemData {
	private final long convId;
	private final long peerId;
	private final NotificationAdapterHelper conv;

	public ConvItemData(NotificationAdapterHelper conv) {
		this.conv = conv;
		this.convId = conv.getConvId();
		this.peerId = Long.parseLong(conv.getPeerId());
	}

	public long getConvId() {
		return convId;
	}

	public long getPeerId() {
		return peerId;
	}

	public NotificationAdapterHelper getConv() {
		return conv;
	}
}
