/*
 * Handles a dialog click by stopping the call activity's talk, then placing a system call to its
 * context item's number.
 */
package com.quararex.tt.call;

import android.content.DialogInterface;

import com.quararex.tt.call.base.CallCenter;

class SystemCallConfirmListener implements DialogInterface.OnClickListener {
	final CallActivity activity;
	
	SystemCallConfirmListener(CallActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Runs for any clicked button, since id is ignored.
		activity.stopTalk();
		CallCenter.getCallController().makeSysCall(activity.contextItem.number);
	}
}
