/*
 * Saves the new state of the notification-content switch to FriendSettings each time the switch
 * flips, and changes nothing else on the screen.
 */
package com.quararex.tt.newmessage.ui;

import com.quararex.tt.baseui.SlipButton;
import com.quararex.tt.settings.FriendSettings;

/**
 * 通知开关切换监听
 */
class NotifySwitchListener implements SlipButton.OnSwitchListener{

	/** 设置界面 */
	final SettingMsgActivity activity;
	
	NotifySwitchListener(SettingMsgActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSwitched(boolean isSwitchOn) {
		FriendSettings.getInstance().setMsgNtfShowContent(isSwitchOn);
	}
}
