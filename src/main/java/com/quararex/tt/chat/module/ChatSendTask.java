/*
 * Drives the handling of one message through an action object and a controller object that are
 * both built by factories from the message and an isSending flag. start asks the controller
 * whether to run. If it should, the action's start hook runs and the controller executes.
 * Otherwise the controller auto-downloads and the task releases at once. The controller then calls
 * back onStart, onEnd or onCountChanged, and each of these ends in release.
 */
package com.quararex.tt.chat.module;

import com.quararex.tt.chat.module.action.ChatActionBase;
import com.quararex.tt.chat.module.factory.ChatActionFactory;
import com.quararex.tt.chat.module.factory.RevControlerFactory;
import com.quararex.tt.chat.module.revcontrol.BaseRevControler;

public class ChatSendTask implements ChatViewListener {

	private ChatMessage message;
	private ChatActionBase action;
	private BaseRevControler controler;

	/**
	 * Same as the two-argument constructor with isSending set to false.
	 */
	public ChatSendTask(ChatMessage msg) {
		message = msg;
		action = ChatActionFactory.createAction(message, false);
		controler = RevControlerFactory.createControler(message, false, this);
	}

	public ChatSendTask(ChatMessage msg, boolean isSending) {
		message = msg;
		action = ChatActionFactory.createAction(message, isSending);
		controler = RevControlerFactory.createControler(message, isSending, this);
	}

	/**
	 * The controller is released before the action's cleanup hook runs.
	 */
	public void release() {
		controler.release();
		action.onCleanup(message);
	}

	@Override
	public void onCountChanged(int oldCount, int newCount) {
		action.onFinish(message);
		release();
	}

	@Override
	public void onStateChanged(boolean active) {
		action.onSetup(message, active);
	}

	public void start() {
		if (controler.shouldSkip()) {
			action.onStart(message);
			controler.execute();
		} else {
			// When shouldSkip is false, the action's start and finish hooks never run; only
			// cleanup does, through release.
			controler.autoDownload();
			release();
		}
	}

	@Override
	public void onStart() {
		// The action's finish result decides whether the controller auto-downloads before release.
		if (action.onFinish(message))
			controler.autoDownload();
		release();
	}

	@Override
	public void onEnd() {
		action.onRelease(message);
		release();
	}
}
