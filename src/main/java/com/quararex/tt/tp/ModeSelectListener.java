/*
 * Handles a tap in the call-mode list: item 0 places a direct VoIP call, item 1 a call back, and
 * any other index does nothing.
 */
package com.quararex.tt.tp;

import android.content.DialogInterface;

final class ModeSelectListener implements DialogInterface.OnClickListener {
	final String number;

	ModeSelectListener(String number) {
		this.number = number;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			TPCallCenter.sendDirectVoipCall(number);
			break;
		case 1:
			TPCallCenter.sendBackVoipCall(number);
			break;
		default:
			break;
		}
	}
}
