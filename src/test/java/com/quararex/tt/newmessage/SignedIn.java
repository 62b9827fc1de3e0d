package com.quararex.tt.newmessage;

import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.newmessage.db.AccountWork;
import com.quararex.tt.settings.FriendSettings;

/** A registered account in the account store that the app reads its own id and state from. */
public final class SignedIn {
	public static final long SELF = 5001L;

	private SignedIn() {
	}

	public static ContactProfile as(long imid, String name) {
		ContactProfile me = new ContactProfile();
		me.uid = 9001L;
		me.updateTime = imid;
		me.remark = name;
		me.verified = true;
		AccountWork.saveAccountInfo(me);
		FriendSettings.getInstance().clearCache();
		return me;
	}

	public static void out() {
		AccountWork.clearAccountInfo();
		FriendSettings.getInstance().clearCache();
	}
}
