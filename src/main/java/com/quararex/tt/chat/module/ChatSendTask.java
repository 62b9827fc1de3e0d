package com.quararex.tt.chat.module;

import com.quararex.tt.chat.module.action.ChatActionBase;
import com.quararex.tt.chat.module.factory.ChatActionFactory;
import com.quararex.tt.chat.module.factory.RevControlerFactory;
import com.quararex.tt.chat.module.revcontrol.BaseRevControler;

public class ChatSendTask implements ChatViewListener {

	private ChatMessage message;
	private ChatActionBase cacheTask;
	private BaseRevControler stateTask;

	public ChatSendTask(ChatMessage msg) {
		message = msg;
		cacheTask = ChatActionFactory.createAction(message, false);
		stateTask = RevControlerFactory.createControler(message, false, this);
	}

	public ChatSendTask(ChatMessage msg, boolean isSending) {
		message = msg;
		cacheTask = ChatActionFactory.createAction(message, isSending);
		stateTask = RevControlerFactory.createControler(message, isSending, this);
	}

	public void release() {
		stateTask.release();
		cacheTask.onCleanup(message);
	}

	@Override
	public void onCountChanged(int oldCount, int newCount) {
		cacheTask.onFinish(message);
		release();
	}

	@Override
	public void onStateChanged(boolean active) {
		cacheTask.onSetup(message, active);
	}

	public void start() {
		if (stateTask.shouldSkip()) {
			cacheTask.onStart(message);
			stateTask.execute();
		} else {
			stateTask.autoDownload();
			release();
		}
	}

	@Override
	public void onStart() {
		if (cacheTask.onFinish(message))
			stateTask.autoDownload();
		release();
	}

	@Override
	public void onEnd() {
		cacheTask.onRelease(message);
		release();
	}
}
