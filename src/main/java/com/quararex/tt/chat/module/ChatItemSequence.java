/*
 * Runs chat tasks one after another. Each message becomes a task that reports back to this
 * sequence; runHead executes the first task, and onFinished removes it and starts the next. When
 * the list runs out, the list is released.
 */
package com.quararex.tt.chat.module;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatItemSequence implements ChatTaskCallback, ChatTask, Serializable {

	private ArrayList items = new ArrayList();

	public ChatItemSequence(ArrayList objs) {
		for (Object obj : objs) {
			ChatTask task = ChatTaskFactory.createTask((ChatMessage) obj);
			task.addListener(this);
			task.cancel();
			items.add(task);
		}
	}

	/**
	 * An empty list or a null head clears the list and sets it to null, which ends the sequence.
	 */
	public void runHead() {

		if (items.size() == 0) {
			releaseItems();
			return;
		}

		ChatTask task = (ChatTask) items.get(0);
		if (task != null) {
			task.execute();
		} else {
			releaseItems();
		}

	}

	public void releaseItems() {
		if (items != null) {
			items.clear();
			items = null;
		}
	}

	@Override
	public void addListener(ChatTaskCallback listener) {
	}

	@Override
	public void execute() {
		runHead();
	}

	@Override
	public void cancel() {
	}

	@Override
	public void onFinished() {

		if (items.size() > 0) {
			items.remove(0);
		}

		runHead();

	}

}
