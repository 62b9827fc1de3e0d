/*
 * Runnable that reloads the system message screen's list each time it runs.
 */
package com.quararex.tt.ui;

class MessageRefreshRunnable implements Runnable {

	final ViewTTSystemMessage owner;

	MessageRefreshRunnable(ViewTTSystemMessage systemMessage) {
		this.owner = systemMessage;
	}

	@Override
	public void run() {
		owner.updateMsgList();
	}
}
