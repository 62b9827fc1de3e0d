package com.quararex.tt.call;

import android.content.DialogInterface;

import com.quararex.tt.call.base.CallCenter;

class DeleteCallRecordListener implements DialogInterface.OnClickListener {
	final CallActivity activity;
	
	DeleteCallRecordListener(CallActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		activity.stopTalk();
		CallCenter.getCallController().makeSysCall(activity.contextItem.number);
	}
}
