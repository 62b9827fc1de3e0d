/*
 * On a button click, clears the session's system-call and network switch flags, hangs up, and
 * dismisses the dialog whose id was given at construction. The flags are cleared first so that
 * hangUp runs with no switch requested.
 */
package com.quararex.tt.call;

import android.view.View;

import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallSession;

/**
 * 挂断并关闭对话框
 * **/
class HangUpClickListener implements View.OnClickListener {
	final CallActivity activity;
	final int      dialogId;
	
	HangUpClickListener(CallActivity act, int id) {
		this.activity = act;
		this.dialogId = id;
	}
	
	@Override
	public void onClick(View v) {
		CallSession controller = CallCenter.getCallController();
		controller.setNeedSwitchSysCall(false);
		controller.setNeedSwitchNetwork(false);
		activity.hangUp();
		activity.dismissDialog(dialogId);
	}
}
