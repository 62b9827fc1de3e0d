/*
 * Saves the voice-message speaker setting when its switch flips, in inverted form: switch on
 * stores speaker off. This matches the inverted initial state the activity sets.
 */
package com.quararex.tt.newmessage.ui;

import com.quararex.tt.baseui.SlipButton;
import com.quararex.tt.settings.FriendSettings;

/**
 * 语音扬声器开关切换监听
 */
class SpeakSwitchListener implements SlipButton.OnSwitchListener {

	final SettingMsgActivity activity;

	SpeakSwitchListener(SettingMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSwitched(boolean isSwitchOn) {
		FriendSettings.getInstance().setVoiceMsgSpeakerOn(
				!isSwitchOn);
	}
}
