package com.quararex.tt.newmessage.dataprovider;

/**
 * Hears changes of the message data; speak tells whether voice plays through the speaker.
 */
public interface MessageDataListener {
	void onMessageEvent(long eventType, boolean speak);
}
