package com.quararex.tt.newmessage.event;

import com.quararex.tt.newmessage.account.MuLoginStatus;

/**
 * EventBus event carrying the latest login status.
 */
public class MuLoginStatusEvent {
	public final MuLoginStatus status;

	public MuLoginStatusEvent(MuLoginStatus status) {
		this.status = status;
	}
}
