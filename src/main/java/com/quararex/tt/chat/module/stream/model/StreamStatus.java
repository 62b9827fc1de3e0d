/*
 * Serializable pair of a message id and an integer status, with a getter and a setter for each.
 */
package com.quararex.tt.chat.module.stream.model;

import java.io.Serializable;

public class StreamStatus implements Serializable {
	public long getMsgId() {
		return msgId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public int getStatus() {
		return status;
	}
	long msgId;
	int status;
}
