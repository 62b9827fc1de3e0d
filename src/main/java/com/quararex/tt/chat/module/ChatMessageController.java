package com.quararex.tt.chat.module;

import com.quararex.tt.chat.module.action.ChatStepBase;
import com.quararex.tt.chat.module.factory.ChatFileViewFactory;
import com.quararex.tt.chat.module.factory.ChatItemViewFactory;
import com.quararex.tt.chat.module.send.BaseSender;

public class ChatMessageController implements ChatTask, ChatViewCallback {

	private ChatMessage message;
	private ChatStepBase cache;
	private BaseSender helper;
	private ChatTaskCallback listener;
	boolean closed = false;

	public ChatMessageController(ChatMessage msg) {
		message = msg;
		cache = ChatItemViewFactory.createChatBinder(message);
		helper = ChatFileViewFactory.createFileView(message, this);
	}

	public void release() {
		if (listener != null) {
			listener.onFinished();
			listener = null;
		}
		cache.onCleanup(message);
		helper.release();
	}

	@Override
	public void onCountChanged(int oldCount, int newCount) {
		cache.onFinish(message);
		release();
	}

	@Override
	public void addListener(ChatTaskCallback callback) {
		listener = callback;
	}

	@Override
	public void onStateChanged(boolean state) {
		cache.onSetup(message, state);
	}

	@Override
	public void execute() {
		if (!closed)
			cache.onStart(message);
		helper.send();
	}

	@Override
	public void cancel() {
		closed = true;
		cache.onStart(message);
	}

	@Override
	public void onBegin() {
		cache.onFinish(message);
		release();
	}

	@Override
	public void onFinish() {
		release();
	}
}
