/*
 * Receives each StreamTask's result for a key and its segment index flag.
 */
package com.quararex.tt.chat.module.stream;

import com.quararex.tt.newmessage.packet2.MsgBody;

public interface StreamListener {
	void onError(StreamKey key, int flag);
	void onSuccess(StreamKey key, int flag, MsgBody segment, long serverTime);
}
