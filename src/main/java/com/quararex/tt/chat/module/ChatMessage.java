package com.quararex.tt.chat.module;

import com.quararex.tt.newmessage.packet2.MsgDetail;

public abstract class ChatMessage extends ChatItem {

	public ChatMessage() {
	}

	public ChatMessage(MsgDetail packet) {
		super(packet);
	}
}
