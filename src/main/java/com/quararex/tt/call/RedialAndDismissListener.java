/*
 * Ends the current call, redials the same number as a system call, then dismisses the dialog. The
 * number comes from the session after hangUp, so the session must still hold it at that point.
 */
package com.quararex.tt.call;

import android.view.View;

import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallSession;

class RedialAndDismissListener implements View.OnClickListener {
	final CallActivity activity;
	final int     dialogId;
	
	RedialAndDismissListener(CallActivity act, int id) {
		this.activity = act;
		this.dialogId = id;
	}
	
	@Override
	public void onClick(View v) {
		CallSession controller = CallCenter.getCallController();
		controller.setNeedSwitchSysCall(false);
		controller.setNeedSwitchNetwork(false);
		activity.hangUp();
		controller.makeSysCall(controller.getPhoneNumber());
		activity.dismissDialog(dialogId);
	}
}
