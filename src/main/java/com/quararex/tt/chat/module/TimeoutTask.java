/*
 * Base class for work that needs a 60-second timeout tracked by TransactionManager. It registers
 * on the EventBus when constructed. startTimer stores a fresh transaction id as the token, and a
 * TransInfo carrying that id calls onTimeout. A token of 0 means no timer is running.
 */
package com.quararex.tt.chat.module;

import de.greenrobot.event.EventBus;

public abstract class TimeoutTask {

	final int timeoutSeconds;
	private long timerToken;

	public TimeoutTask() {
		timeoutSeconds = 60;
		EventBus.getDefault().register(this);
	}

	public void unregister() {
		EventBus.getDefault().unregister(this);
		// Zeroing the token without completing the transaction means any later timeout event for
		// it is ignored.
		timerToken = 0L;
	}

	protected boolean matchesToken(long token) {
		return timerToken != 0L && timerToken == token;
	}

	protected final long startTimer() {
		// Each start takes a new id, so an event from an earlier timer no longer matches.
		timerToken = TransactionManager.nextTransId();
		TransactionManager.addTrans(timerToken, timeoutSeconds);
		return timerToken;
	}

	protected final void stopTimer() {
		TransactionManager.completeTrans(timerToken);
		timerToken = 0L;
	}

	protected abstract void onTimeout();
	
	public void onEvent(TransInfo timerEvent) {
		if (matchesToken(timerEvent.transId)) {
			// The token is cleared before onTimeout, so a subclass can call startTimer inside
			// onTimeout without the new token being wiped.
			timerToken = 0L;
			onTimeout();
		}
	}
}
