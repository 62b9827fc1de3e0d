/*
 * Serializable holder for a chunk of stream bytes with its message id and a separately stored
 * length.
 */
package com.quararex.tt.chat.module.stream.model;

import java.io.Serializable;

public class StreamData implements Serializable {
	public long getMsgId() {
		return msgId;
	}

	/**
	 * dataLength is set on its own and is not checked against the array's length.
	 */
	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public int getDataLength() {
		return dataLength;
	}
	long msgId;
	byte[] data;
	int dataLength;	
}
