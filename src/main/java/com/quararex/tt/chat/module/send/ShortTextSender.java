/*
 * Sends a short text message in one step, in the same way as PlainTextSender: it registers a
 * transaction in state 1 while offline, otherwise it dispatches in state 2, and BaseSender handles
 * the reply.
 */
package com.quararex.tt.chat.module.send;

import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatViewCallback;
import com.quararex.tt.newmessage.friendlist.MessageInterface;

public class ShortTextSender extends BaseSender {

	private final int sendTimeout = 30;
	private final int recvTimeout = 30;

	public ShortTextSender(ChatMessage chatItem, ChatViewCallback l) {
		super(chatItem, l);
	}

	@Override
	public boolean send() {
		boolean succ;
		if (!MessageInterface.isConnReadyLoose()) {
			chatItem.setState(1);
			listener.onStateChanged(true);
			succ = startRequest(sendTimeout);
		} else {
			chatItem.setState(2);
			listener.onStateChanged(true);
			succ = dispatchRequest(recvTimeout);
		}
		return succ;
	}
}
