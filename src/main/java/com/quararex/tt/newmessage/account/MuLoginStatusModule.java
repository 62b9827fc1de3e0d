/*
 * Keeps the latest login status in a lazily created singleton. setLoginStatus replaces the status
 * with a new snapshot built from a MessageMeta and posts a MuLoginStatusEvent on the default
 * EventBus. isLoggedIn and isReady read whatever snapshot was stored last.
 */
package com.quararex.tt.newmessage.account;

import de.greenrobot.event.EventBus;

import com.quararex.tt.newmessage.event.MuLoginStatusEvent;
import com.quararex.tt.newmessage.packet2.MessageMeta;
import com.quararex.tt.util.AppLogger;

public class MuLoginStatusModule {
	private MuLoginStatus status;
	private static MuLoginStatusModule instance;

	public static MuLoginStatusModule getInstance() {
		if (instance == null)
			synchronized (MuLoginStatusModule.class) {
				if (instance == null)
					instance = new MuLoginStatusModule();
			}
		return instance;
	}

	public void setLoginStatus(MessageMeta mm) {
		AppLogger.debug("TTMuLoginStatusModule", "setCurMuLoginStatus() " + mm);
		// A null meta keeps the previous status and posts no event.
		if (mm != null) {
			AppLogger.debug("TTMuLoginStatusModule", "setCurMuLoginStatus() "
					+ mm.id + ", " + mm.kind + ", " + mm.flagA + ", "
					+ mm.flagB + ", " + mm.text);
			this.status = new MuLoginStatus();
			status.uin = mm.id;
			status.loginType = mm.kind;
			status.loginFlag = mm.flagA;
			status.loginState = mm.flagB;
			status.token = mm.text;
			EventBus.getDefault().post(new MuLoginStatusEvent(this.status));
		}
	}

	/**
	 * True only for loginState 5 with loginType 1; false until setLoginStatus has stored a status.
	 */
	public boolean isLoggedIn() {
		return this.status != null && status.loginState == 5
				&& status.loginType == 1;
	}

	/**
	 * Adds loginFlag == 1 to the isLoggedIn test.
	 */
	public boolean isReady() {
		return isLoggedIn() && this.status != null && status.loginFlag == 1;
	}
}
