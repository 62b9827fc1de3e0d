package com.quararex.tt.mmstransaction;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quararex.tt.dataprovider.DataCenter;

/**
 * Hands the outcome of the verification-code search to the screens as data change 70: a found
 * code (what 1) with result 0 and the code, a failure (what -1) with result -1.
 */
class RegisterSmsHandler extends Handler {
	RegisterSmsHandler(PrivilegedSmsReceiver receiver) {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			DataCenter.notifyDataChange(70, 0, msg.obj);
		} else {
			DataCenter.notifyDataChange(70, msg.what, null);
		}
	}
}
