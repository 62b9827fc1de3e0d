/*
 * Forwards each SlipButton toggle to ChatInfoInvoke.setThreadTopWithType, passing the activity's
 * groupId as read at that moment, the fixed type 1 and the new on/off state.
 */
package com.quararex.tt.group.ui;

import com.quararex.tt.baseui.SlipButton;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;

class ChatSwitchListener implements SlipButton.OnSwitchListener {

	final GroupManagerActivity activity;
	
	ChatSwitchListener(GroupManagerActivity context) {
		activity = context;
	}
	
	@Override
	public void onSwitched(boolean isOn) {
		ChatInfoInvoke.setThreadTopWithType(activity.groupId, 1, isOn);
	}

}
