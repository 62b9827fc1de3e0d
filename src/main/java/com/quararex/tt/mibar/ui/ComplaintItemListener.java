package com.quararex.tt.mibar.ui;

import android.content.DialogInterface;

import com.quararex.tt.mibar.logic.MibarCallManager;

/**
 * A reason picked from the complaint list is reported against the room's host; the reason is the
 * item's index in mibar_complaint.
 */
class ComplaintItemListener implements DialogInterface.OnClickListener {

	final MibarRoomActivity activity;

	ComplaintItemListener(MibarRoomActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		MibarCallManager.complain(activity.getHostId(), which);
		dialog.dismiss();
	}
}
