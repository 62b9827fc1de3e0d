package com.quararex.tt.chat.model;


/**
 * Event: the new-hi flag changed.
 */
public class ThreadFlag {
	boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
