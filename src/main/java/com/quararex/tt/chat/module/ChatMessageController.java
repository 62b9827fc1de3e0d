/*
 * Runs one outgoing chat message through two parts built by factories: a step object that receives
 * lifecycle hooks and a sender that does the transfer and calls back into this controller. execute
 * starts the step, unless cancelled, and always starts the sender. The sender's completion
 * callbacks run the step's finish hook, post the message on the EventBus and release everything.
 * release tells the registered task callback once, then clears it, so later release calls only
 * repeat the step cleanup and sender release.
 */
package com.quararex.tt.chat.module;

import com.quararex.tt.chat.model.ChatKeyHolderC;
import com.quararex.tt.chat.module.action.ChatStepBase;
import com.quararex.tt.chat.module.factory.SenderFactory;
import com.quararex.tt.chat.module.factory.ChatActionFactory;
import com.quararex.tt.chat.module.send.BaseSender;

import de.greenrobot.event.EventBus;

public class ChatMessageController implements ChatTask, ChatViewCallback {

	private ChatMessage message;
	private ChatStepBase step;
	private BaseSender sender;
	private ChatTaskCallback listener;
	boolean closed = false;

	/**
	 * The sender gets this controller as its callback, so onBegin, onCountChanged and onFinish
	 * arrive from it.
	 */
	public ChatMessageController(ChatMessage msg) {
		message = msg;
		step = ChatActionFactory.createStep(message);
		sender = SenderFactory.createSender(message, this);
	}

	/**
	 * This may run more than once; only the first call reaches the listener, because the listener
	 * is nulled after use.
	 */
	public void release() {
		if (listener != null) {
			listener.onFinished();
			listener = null;
		}
		step.onCleanup(message);
		sender.release();
	}

	@Override
	public void onCountChanged(int oldCount, int newCount) {
		// Same completion path as onBegin: finish the step, then publish the message, then
		// release.
		step.onFinish(message);
		postResult();
		release();
	}

	/** Tells the screens that the message is sent (state 4) or failed (state 3). */
	private void postResult() {
		// The message goes out wrapped in a ChatKeyHolderC on the default EventBus; subscribers
		// read the state from the message itself.
		ChatKeyHolderC holder = new ChatKeyHolderC();
		holder.setMessage(message);
		EventBus.getDefault().post(holder);
	}

	@Override
	public void addListener(ChatTaskCallback callback) {
		listener = callback;
	}

	@Override
	public void onStateChanged(boolean state) {
		step.onSetup(message, state);
	}

	@Override
	public void execute() {
		// closed only skips the step's start hook; the sender still runs.
		if (!closed)
			step.onStart(message);
		sender.send();
	}

	@Override
	public void cancel() {
		closed = true;
		step.onStart(message);
	}

	@Override
	public void onBegin() {
		step.onFinish(message);
		postResult();
		release();
	}

	@Override
	public void onFinish() {
		release();
	}
}
