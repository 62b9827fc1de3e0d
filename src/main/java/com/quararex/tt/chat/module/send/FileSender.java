/*
 * Sends a file through PictureSender's check, upload and dispatch flow, but init only sets state 0
 * and does not thumbnail or copy the file.
 */
package com.quararex.tt.chat.module.send;

import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatViewCallback;

public class FileSender extends PictureSender {
	public FileSender(ChatMessage chatItem, ChatViewCallback l) {
		super(chatItem, l);
	}

	@Override
	public void init() {
		chatItem.setState(0);
	}
}
