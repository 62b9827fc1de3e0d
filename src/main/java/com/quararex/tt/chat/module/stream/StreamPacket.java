/*
 * Holds one queued chunk of stream bytes and its send state, owned by a StreamSendController.
 */
package com.quararex.tt.chat.module.stream;

public class StreamPacket {

	public StreamPacket(StreamSendController controller) {
		this.controller = controller;
	}

	final StreamSendController controller;
	byte[] data;
	int offset;
	byte endFlag;
	boolean sending;
	int failCount;
}
