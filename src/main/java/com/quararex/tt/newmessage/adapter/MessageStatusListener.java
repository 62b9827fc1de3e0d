package com.quararex.tt.newmessage.adapter;

/**
 * Sending progress of one message.
 */
public interface MessageStatusListener {
	void onSendFailed(long msgId, int errorCode);

	void onStatusChanged(long msgId, int state);

	void onUploadProgress(long msgId, long uploaded, long currentTotal);
}
