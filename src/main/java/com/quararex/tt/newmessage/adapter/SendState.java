package com.quararex.tt.newmessage.adapter;

/**
 * Send state of an outgoing message as its row shows it.
 */
public enum SendState {
	SENDING, SENT, FAKE_SEND, FAILED
}
