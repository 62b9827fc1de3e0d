/*
 * Declining the WAP-to-net switch only clears NetWorkReceiver's flag that a switch is needed;
 * nothing else changes.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.service.NetWorkReceiver;

class MainWapSwitchCancelListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	MainWapSwitchCancelListener(MainActivity activity) { this.activity = activity; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		NetWorkReceiver.setNeedChangeWapToNet(false);
	}
}
