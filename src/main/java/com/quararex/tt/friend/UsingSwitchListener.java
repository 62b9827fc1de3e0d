package com.quararex.tt.friend;

import com.quararex.tt.baseui.SlipButton;
import com.quararex.tt.friend.setting.YinyuanSetting;

class UsingSwitchListener implements SlipButton.OnSwitchListener {

	final FriendSettingUsingActivity activity;

	UsingSwitchListener(FriendSettingUsingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSwitched(boolean isOn) {
		YinyuanSetting.setSwitchOn(isOn);
		activity.updateSwitchState(isOn);
	}
}
