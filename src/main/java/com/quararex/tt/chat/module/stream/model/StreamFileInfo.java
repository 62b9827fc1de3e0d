/*
 * Serializable pair of a message id and a file name; the name can be set but has no getter here.
 */
package com.quararex.tt.chat.module.stream.model;

import java.io.Serializable;

public class StreamFileInfo implements Serializable {
	public long getMsgId() {
		return msgId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	long msgId;
	String fileName;
}
