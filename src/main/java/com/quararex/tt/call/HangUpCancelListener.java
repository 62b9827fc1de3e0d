/*
 * Handles cancelling the dialog, for example with the back key. It clears both switch flags on the
 * session, hangs up, then dismisses the dialog by the id given at construction.
 */
package com.quararex.tt.call;

import android.content.DialogInterface;

import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallSession;

class HangUpCancelListener implements DialogInterface.OnCancelListener {
	final CallActivity activity;
	final int      dialogId;
	
	HangUpCancelListener(CallActivity act, int id) {
		this.activity = act;
		this.dialogId = id;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		CallSession controller = CallCenter.getCallController();
		controller.setNeedSwitchSysCall(false);
		controller.setNeedSwitchNetwork(false);
		activity.hangUp();
		activity.dismissDialog(dialogId);
	}
}
