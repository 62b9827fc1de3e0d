/*
 * Turns the current call into a VoIP call from a dialog button, but only while group sync is
 * active. Otherwise it shows the bind-phone dialog and leaves this dialog open.
 */
package com.quararex.tt.call;

import android.view.View;

import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallSession;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.CallDialogs;

class CallWithCheckClickListener implements View.OnClickListener {
	final CallActivity activity;
	final int     dialogId;
	
	CallWithCheckClickListener(CallActivity act, int id) {
		this.activity = act;
		this.dialogId = id;
	}
	
	@Override
	public void onClick(View v) {
		if (MessageInterface.isGroupSyncActive()) {
			CallSession controller = CallCenter.getCallController();
			// Both switch flags are cleared before hangUp, so the hang-up runs with no switch
			// pending. The number for the VoIP call is read from the session after the hang-up.
			controller.setNeedSwitchSysCall(false);
			controller.setNeedSwitchNetwork(false);
			activity.hangUp();
			CallCenter.sendVoipCall(activity, controller.getPhoneNumber());
			activity.dismissDialog(dialogId);
		} else {
        	CallDialogs.showBindPhoneDialog(activity);
		}
	}
}
