/*
 * Passes each SlipButton toggle to GroupHandleInterface.setNotifyEnabled, using the activity's
 * groupId as read at the moment of the switch.
 */
package com.quararex.tt.group.ui;

import com.quararex.tt.baseui.SlipButton;
import com.quararex.tt.group.member.GroupHandleInterface;

class GroupSwitchListener implements SlipButton.OnSwitchListener {

	final GroupManagerActivity activity;
	
	GroupSwitchListener(GroupManagerActivity context) {
		activity = context;
	}
	
	@Override
	public void onSwitched(boolean isOn) {
		GroupHandleInterface.getInstance().setNotifyEnabled(activity.groupId, isOn);
	}

}
