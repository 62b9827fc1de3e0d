package com.quararex.tt.newmessage.adapter;

/**
 * Read and playback state of one message.
 */
public interface MessageStateListener {
	void onRead(long msgId);

	void onProgress(long msgId, long audioPlayedTime);
}
