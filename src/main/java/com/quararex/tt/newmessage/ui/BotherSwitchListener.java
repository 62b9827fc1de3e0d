/*
 * Reacts to the do-not-disturb switch by showing or hiding the start and end time rows in the
 * settings activity, then saves the new on/off state to FriendSettings.
 */
package com.quararex.tt.newmessage.ui;

import com.quararex.tt.baseui.SlipButton;
import com.quararex.tt.settings.FriendSettings;

/**
 * 免打扰提醒开关切换监听
 */
class BotherSwitchListener implements SlipButton.OnSwitchListener{

	/** 设置界面 */
	final SettingMsgActivity activity;
	
	BotherSwitchListener(SettingMsgActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSwitched(boolean isSwitchOn) {
		activity.updateBotherLayout(isSwitchOn);
		FriendSettings.getInstance()
				.setMsgHaveNoDisturbTime(isSwitchOn);
	}
}
