package com.quararex.tt.newmessage;

import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.newmessage.db.AccountWork;
import com.quararex.tt.settings.FriendSettings;

/** Signs a user in through the account store that the app reads its own id from. */
public final class SignedIn {
	public static final long SELF = 5001L;

	private SignedIn() {
	}

	public static ContactProfile as(long imid, String name) {
		ContactProfile me = new ContactProfile();
		me.uid = 9001L;
		me.updateTime = imid;
		me.remark = name;
		AccountWork.saveAccountInfo(me);
		FriendSettings.getInstance().clearCache();
		return me;
	}

	public static void out() {
		AccountWork.clearAccountInfo();
		FriendSettings.getInstance().clearCache();
	}
}
