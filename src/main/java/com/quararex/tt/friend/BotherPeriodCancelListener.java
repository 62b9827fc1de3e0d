package com.quararex.tt.friend;

import android.view.View;

class BotherPeriodCancelListener implements View.OnClickListener {

	final FriendSettingUsingActivity activity;

	BotherPeriodCancelListener(FriendSettingUsingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.dismissDialog(18);
	}
}
