package com.quararex.tt.friend;

import android.content.DialogInterface;

import com.quararex.tt.core.account.AccountHelper;
import com.quararex.tt.friendmsg.dataprovider.FriendProfile;

/**
 * Unbinds the weibo account from the own card and shows the card's weibo state again.
 */
class UnbindConfirmListener implements DialogInterface.OnClickListener {

	final MycardActivity activity;

	UnbindConfirmListener(MycardActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		FriendProfile profile = AccountHelper.getProfile();
		if (profile == null) {
			activity.handler5.post(activity.unbindFailureRunnable);
			return;
		}
		profile.weiboId = 0L;
		profile.weiboVerified = false;
		AccountHelper.updateProfile(profile);
		activity.handler5.post(activity.unbindSuccessRunnable);
	}
}
